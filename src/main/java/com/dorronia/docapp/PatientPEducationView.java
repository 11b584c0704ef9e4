/*
 * Shows a list of patient brochures and opens a detail view for the tapped one. loadInfo shows a
 * blocking spinner and hands MtThread two functions: downloadData fills mEducationDataList through
 * the secured or plain query chosen by DOCAppMain.secured, and updateUI closes the spinner and
 * binds the list. updateUI then starts a second MtThread pass that saves each item's image under
 * the Images folder when DOCMain.isNetwork is set. Taps read the same mEducationDataList, so it
 * must be filled before a row can be clicked.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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

public class PatientPEducationView extends MtView implements AdapterView.OnItemClickListener {

	/**
	 * Overwritten on each pass of the DownloadImages loop, so it only ever holds the last computed
	 * file name.
	 */
	private String imageName;
	private ProgressDialog mLoading;

	public static int VIEW_RESOURCE_ID = R.layout.patient_education_view;
	
	/**
	 * Set only by downloadData; it stays as it was when DOCAppMain.secured is neither 0 nor 1.
	 */
	ArrayList<PatientDataHolder> mEducationDataList;
	
	public PatientPEducationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PatientPEducationView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated() {
		
		TextView text = (TextView)findViewById(R.id.patient_edu_header_text);
        text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
                Typeface.BOLD_ITALIC);
        text.setTextSize(25.0f);
        text.setTextColor(Color.DKGRAY);
        text.setText(R.string.patientbrochure);
        
        ListView myListView = (ListView) findViewById(R.id.patient_edu_list);
        // Taps on brochure rows are handled by this view's onItemClick.
        myListView.setOnItemClickListener(this);
	}

	@Override
	public void viewWillAppear() {
	}
	
	@Override
	public void viewWillDisappear() {
		
	}
	
	public void loadInfo() {

		// The dialog can't be cancelled by the user and stays up until updateUI cancels it;
		// calling loadInfo again before then replaces the only reference to the first dialog.
		mLoading = new ProgressDialog(this.getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();

		VoidFunction threadFunc = new VoidFunction() {
			public void Function() {
				PatientPEducationView.this.downloadData();
			}
		};

		VoidFunction uiFunc = new VoidFunction() {
			public void Function() {
				try {
					PatientPEducationView.this.updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		MtThread myThread = new MtThread();
		// Order in the array matters: updateUI builds the adapter from mEducationDataList, so
		// downloadData has to come first.
		myThread.execute(new VoidFunction[] { threadFunc, uiFunc });

	}
	
	protected void updateUI() 
	{
		// mLoading is cleared here, so updateUI must run exactly once for each loadInfo call.
		mLoading.cancel();
		mLoading = null;
		
		ListView myListView = (ListView) findViewById(R.id.patient_edu_list);
		PatientEducationListRow myAdapter = new PatientEducationListRow(this.getContext(), 0, mEducationDataList);
		myListView.setAdapter(myAdapter);
		
		// Images are fetched after the list is already bound, with an empty finishing step, so the
		// list shows without waiting for them.
		VoidFunction myFunc = new VoidFunction() {
			public void Function() {
				try {
					DownloadImages();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		VoidFunction endFunc = new VoidFunction() {
			public void Function() {
			}
		};
		
		MtThread myThread = new MtThread();
		myThread.execute(new VoidFunction[] { myFunc, endFunc });
}
	
	protected void DownloadImages() 
	{
		if(DOCMain.isNetwork)
		{
		for (int x = 0; x < mEducationDataList.size(); x++)
		 	{
				// The local name is the URL minus baseImageUrl, then minus the tag "<docId>-<app
				// name without spaces>"; for docId 12 and app name "My App" the tag removed is
				// "12-MyApp".
				imageName = mEducationDataList.get(x).mImageURL.replace(StaticStringURLs.baseImageUrl, "");
				imageName = imageName.replace(StaticData.varDocId + "-"+ StaticData.varAppName.replace(" ", ""), "");
				
				// Every image goes into the same Images folder under mDownloadDir.
				String filePath = String.format("%s/Images", StaticStringURLs.mDownloadDir);
			
				 String imgUrl = mEducationDataList.get(x).mImageURL;
			    ContentDownLoader.DownloadFromUrl(imgUrl,imageName,filePath);
		 	}
		}
	}
	
	protected void downloadData() {
		// A value of 0 selects the plain query and 1 the secured one; both get DOCMain.isNetwork.
		if(DOCAppMain.secured == 0){
			mEducationDataList = PatientDataHolder.getEducationInfo(StaticData.varDocId, DOCMain.isNetwork);
		}else if(DOCAppMain.secured == 1){
			mEducationDataList = PatientDataHolder.getSecuredEducationInfo(StaticData.varDocId, DOCMain.isNetwork);
		}
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
	{

		HashMap<String, String> eventMap = new HashMap<String, String>();
		// Analytics event carrying the tapped brochure's title.
		eventMap.put("Appeared ",
				"Home:Patient Education:Brochure:"+mEducationDataList.get(pos).mTitle+" viewed" );
		FlurryAgent.onEvent("PATIENT EDUCATION-BROCHURE", eventMap);
		
		// The detail view gets the tapped item's title, image URL and description before it is
		// pushed.
		PatientSelEduView eduView = (PatientSelEduView)MtUtils.getViewFromXML((MtActivity)this.getContext(), PatientSelEduView.VIEW_RESOURCE_ID);
		
		eduView.mTitle = mEducationDataList.get(pos).mTitle;
		
		eduView.mImageURL = mEducationDataList.get(pos).mImageURL;
		
		eduView.mDesc = mEducationDataList.get(pos).mDescription;
		
		mNavigationController.pushView(eduView, true);

	}

}
