/*
 * Lists the insurance plans the practice accepts and opens a detail view for the tapped plan.
 * loadInfo shows a non-cancelable spinner, fetches the list in MtThread's background function, and
 * then runs updateUI, which dismisses the spinner and attaches a PatientAccInsListRow adapter.
 * mAccInsuranceList is shared by downloadData, updateUI and onItemClick, so loadInfo must complete
 * before any tap indexes into it.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientAccInsuranceView extends MtView implements AdapterView.OnItemClickListener {
    public static final int VIEW_RESOURCE_ID = R.layout.patient_acc_ins_view;
    ArrayList<PatientDataHolder> mAccInsuranceList;
    /**
     * Created in loadInfo and nulled in updateUI, so each updateUI call needs a preceding
     * loadInfo.
     */
    private ProgressDialog mLoading;
    
    public void OnInflated(){}
    
    public PatientAccInsuranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PatientAccInsuranceView(Context context) {
        super(context);
    }
    public void viewWillAppear() {
    	TextView text = (TextView) findViewById(R.id.patient_acc_ins_header_text);
    	Typeface face = Typeface.create("georgia",Typeface.BOLD_ITALIC);
		text.setTypeface(face, Typeface.BOLD_ITALIC);
    	text.setTextSize(20);
    	text.setTextColor(android.graphics.Color.DKGRAY);
    	text.setText(R.string.insuranceplans);
    	ListView myListView = (ListView) findViewById(R.id.patient_acc_ins_list);
		myListView.setOnItemClickListener(this);
    }
    public void viewWillDisappear() {}
    
    public void loadInfo() {
    	mLoading = new ProgressDialog(this.getContext());
        mLoading.setMessage("Loading data ...");
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner cannot be dismissed by the user, so it stays until updateUI cancels it.
        mLoading.setCancelable(false);
        mLoading.show();
        VoidFunction threadFunc = new VoidFunction()
		{
		  public void Function()
		  {downloadData();}
		};
		
		VoidFunction uiFunc = new VoidFunction()
		{
		  // Any exception from updateUI is printed and swallowed rather than propagated.
		  public void Function()
		  {try{updateUI();}catch(Exception e){ e.printStackTrace();}}
		};
		
		MtThread thread1 = new MtThread();
		thread1.execute(threadFunc, uiFunc);
    }

    protected void updateUI() {
    	mLoading.cancel();
        mLoading = null;
        ListView myListView = (ListView) findViewById(R.id.patient_acc_ins_list);
		myListView.setAdapter(new PatientAccInsListRow(this.getContext(), 0, mAccInsuranceList));
    }
    
    protected void downloadData() {
    	mAccInsuranceList = PatientDataHolder.getAccInsuranceInfo(StaticData.varDocId, DOCMain.isNetwork);
    }

	/**
	 * arg2 is the tapped position. It indexes mAccInsuranceList directly, which matches the rows
	 * because the adapter wraps that same list. The plan's title goes into the Flurry event, and
	 * its title and description are copied into the detail view before it is pushed.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		HashMap<String, String> parameters1 = new HashMap<String, String>();
		parameters1.put("Appeared ", "Home:Services and Procedures Offered:Insurance:"+ mAccInsuranceList.get(arg2).mTitle +" viewed");
		FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED-INSURANCE", parameters1);
		PatientSelInsuranceView patAccInsView = (PatientSelInsuranceView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.patient_sel_ins_view);
		patAccInsView.mHeader = mAccInsuranceList.get(arg2).mTitle;
		patAccInsView.mDesc = mAccInsuranceList.get(arg2).mDescription;
		mNavigationController.pushView(patAccInsView , true);  
	}
}
