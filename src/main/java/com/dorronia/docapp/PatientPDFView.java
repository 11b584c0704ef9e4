/*
 * Shows a list of PDF forms. OnInflated styles the header and registers this view as the list's
 * click listener. loadInfo shows a spinner while downloadData fills mFormsList from getPDFInfo,
 * then updateUI binds a PatientPDFListRow adapter. A tap logs an analytics event and opens a
 * PatientPDFPageView for the chosen form.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientPDFView extends MtView implements AdapterView.OnItemClickListener {
    public static final int VIEW_RESOURCE_ID = R.layout.patient_pdf_view;
    private ProgressDialog mLoading;
    private PatientDataHolder iconInfo = null;
    public DBStore db;
	/**
	 * Filled by downloadData and read by both updateUI and onItemClick, so the adapter and the
	 * click positions see the same list.
	 */
	ArrayList<PatientDataHolder> mFormsList;
	ArrayList<PatientDataHolder> mlist;
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Static, so every instance shares the user and pass values that getLoginDetails writes.
	 */
	static String user;
	static String pass;
	


    public PatientPDFView(Context context) {
        super(context);
    }

    public PatientPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

   String s="drawable-en-rFR-port-mdpi";

    @Override
    public void OnInflated(){
	TextView text = (TextView) findViewById(R.id.patient_text);
	ListView myListView=(ListView)findViewById(R.id.pdflist);	    	   	    
	   myListView.setOnItemClickListener(this);
	        text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
	                Typeface.BOLD_ITALIC);
	        text.setTextSize(20);
	        text.setTextColor(Color.DKGRAY);
	        text.setText(R.string.reference);

	        
	        TextView iconlabel = (TextView) findViewById(R.id.icon_label);
	        iconlabel.setTypeface(Typeface.create("arial", Typeface.BOLD),
	                Typeface.BOLD);
	        iconlabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf("9.5"));

    }
@Override
	   public void viewWillAppear() {
	   
	   // Here the offline check only shows a toast; the list and its listener are set up anyway.
	   if(DOCMain.isNetwork==false && DOCAppMain.mCheckData == null){
			Toast.makeText(getContext(),StaticData.ConnError , Toast.LENGTH_SHORT).show();
			}
	    }
@Override
	    public void viewWillDisappear() {
	}
/**
 * Walks the whole list, so the last entry's values win: entries A then B leave B's user and pass.
 * A null list leaves the earlier values in place.
 */
private void getLoginDetails(){
    mlist=PatientDataHolder.getLoginInfo(StaticData.varDocId, DOCMain.isNetwork);
    
    if (mlist != null) {
    for (PatientDataHolder s : mlist) { 
    	user=s.user;
    	pass=s.pass;
               }   
    
    }
}
	public void loadInfo() {
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();

		VoidFunction threadFunc = new VoidFunction() {
			@Override
			public void Function() {
				downloadData();
			}
		};

		VoidFunction uiFunc = new VoidFunction() {
			@Override
			public void Function() {
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		MtThread thread = new MtThread();
		thread.execute(threadFunc, uiFunc);

	}

	protected void updateUI() {
		mLoading.cancel();
		mLoading = null;

        ListView myListView = (ListView)findViewById(R.id.pdflist);
        // Id 0 is passed because PatientPDFListRow builds its rows from its own layout.
        myListView.setAdapter(new PatientPDFListRow(getContext(), 0, mFormsList));

	}

	protected void downloadData() {
		try {
			// A failure is swallowed, so mFormsList keeps its earlier value, which is null on the
			// first load.
			mFormsList = PatientDataHolder.getPDFInfo(StaticData.varDocId);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		 
       
       // position indexes mFormsList directly, which matches the row order because the adapter was
       // built from this same list.
       PatientDataHolder Data = mFormsList.get(position);
    	HashMap<String, String> parameters2 = new HashMap<String, String>();
        // The key is used as it stands, with a trailing space; a form titled "Consent" gives
        // "Home:Patient Education:Forms:Consent viewed".
        parameters2.put("Appeared ", "Home:Patient Education:Forms:"+Data.mTitle+" viewed");
           FlurryAgent.onEvent("PATIENT EDUCATION-FORMS", parameters2);
       	PatientPDFPageView patientPDF = (PatientPDFPageView) MtUtils.getViewFromXML((MtActivity) getContext(),
                       R.layout.patient_pdf_page_view);
		// Must come before pushView, because the page view reads this holder's URL when it
		// appears.
		patientPDF.setFormData(Data);		
		mNavigationController.pushView(patientPDF, true);

	}
}
