/*
 * Shows the practice's research items and opens a detail screen for the tapped one. loadInfo puts
 * up a blocking spinner and passes downloadData and updateUI to an MtThread, in that order.
 * updateUI closes the spinner, binds mResearchDataList to an InfoResearchListRow adapter, and
 * starts a second MtThread that saves every item's image to disk for offline use. onItemClick logs
 * a Flurry event and pushes an InfoSelectedResearchView filled with the tapped item's title,
 * description and image URL.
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

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoResearchView extends MtView implements AdapterView.OnItemClickListener{

	public static final int VIEW_RESOURCE_ID = R.layout.info_research_view;

	/**
	 * Filled by downloadData and read by updateUI, DownloadImages and onItemClick; tapped
	 * positions index this same list the adapter shows.
	 */
	ArrayList<InfoDataHolder> mResearchDataList;
	private ProgressDialog mLoading;
	private String imageName;

	public InfoResearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfoResearchView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated() {
		
		TextView text = (TextView) findViewById(R.id.info_research_header_text);
		Typeface tf = Typeface.create("georgia", Typeface.BOLD_ITALIC);
		text.setTypeface(tf, Typeface.BOLD_ITALIC);
		text.setTextSize(22);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.research);
		
		ListView myListView = (ListView) findViewById(R.id.info_research_list);
		// Attached once at inflation; updateUI only replaces the adapter, so the listener is kept.
		myListView.setOnItemClickListener(this);
	}

	@Override
	public void viewWillAppear() {

	}


	@Override
	public void viewWillDisappear() {

	}

	public void loadInfo() {
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The user cannot dismiss the spinner; it stays until updateUI cancels it.
		mLoading.setCancelable(false);
		mLoading.show();


		VoidFunction threadFunc = new VoidFunction() {
			public void Function() {
				downloadData();
			}
		};

		VoidFunction uiFunc = new VoidFunction() {
			public void Function() {
				try {

					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		MtThread mtThread = new MtThread();
		// updateUI binds the list that downloadData fills, so the two are passed in this order;
		// its exceptions are printed rather than rethrown.
		mtThread.execute(threadFunc, uiFunc);
	}

	/**
	 * Needs mLoading from loadInfo; it is nulled here, so each call needs a fresh loadInfo before
	 * it.
	 */
	protected void updateUI() {

		mLoading.cancel();
		mLoading = null;

		ListView myListView = (ListView) findViewById(R.id.info_research_list);

		myListView.setAdapter(new InfoResearchListRow(getContext(), 0, mResearchDataList));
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
        // Image caching runs separately with an empty finishing function, so the rows appear
        // before the files are written.
        new MtThread().execute( myFunc,endFunc);
	}




	/**
	 * Works only online. Each item's image is saved under its URL with the base image URL and the
	 * doc-id/app-name string removed, which is the name the offline branches decode.
	 */
	protected void DownloadImages()
	 {

		if (DOCMain.isNetwork) {
			
			for(int x=0;x<mResearchDataList.size();x++){
			
			imageName=mResearchDataList.get(x).mImageURL.replace(StaticStringURLs.baseImageUrl, "").replace(""+ StaticData.varDocId+ "-"+ StaticData.varAppName.replace(" ", ""), "");
			ContentDownLoader.DownloadFromUrl(mResearchDataList.get(x).mImageURL, imageName, StaticStringURLs.mDownloadDir+"/Images");
		
		}} 
	 
	 
	 }

	protected void downloadData() {

		// Passes the network flag along, so getResearchInfo can choose how to load the items.
		mResearchDataList = InfoDataHolder.getResearchInfo(StaticData.varDocId, DOCMain.isNetwork);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		
		HashMap<String, String> parameters1 = new HashMap<String, String>();
		parameters1.put("Appeared ", "Home:Practice News:Research:" +mResearchDataList.get(pos).mTitle+ " viewed");
		FlurryAgent.onEvent("PRACTICE NEWS-RESEARCH", parameters1);
		
		
		// Title, description and image URL are copied onto the detail view before the push,
		// because its viewWillAppear reads them straight away.
		InfoSelectedResearchView view = (InfoSelectedResearchView) MtUtils.getViewFromXML((MtActivity) getContext(),
				R.layout.info_selected_research_view);
		
		view.mResName = mResearchDataList.get(pos).mTitle;
		view.mDesc = mResearchDataList.get(pos).mDescription;
		view.mImage = mResearchDataList.get(pos).mImageURL;

		
		
		mNavigationController.pushView(view, true);
	}
}
