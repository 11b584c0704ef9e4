/*
 * Shows a list of office locations and opens a detail screen for the tapped one. loadInfo puts up
 * a blocking spinner and hands downloadData and updateUI to an MtThread as a pair. updateUI closes
 * the spinner, binds mOfficeDataList to an InfoOfficeHoursListRow adapter, and starts a second
 * MtThread that saves each location's image to disk. onItemClick reads the tapped entry from
 * mDataList, copies its fields onto an AboutSelectedLocationView and pushes that view onto the
 * navigation stack.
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

public class InfoOfficeHoursView extends MtView implements AdapterView.OnItemClickListener{

	public static final int VIEW_RESOURCE_ID = R.layout.info_office_hours_view;

	/**
	 * Bound to the list adapter; downloadData fills it, and updateUI and DownloadImages read it.
	 */
	public ArrayList<AboutDataHolder> mOfficeDataList;
	/**
	 * Loaded by the same getLocation call as mOfficeDataList; onItemClick reads tapped positions
	 * from this list, not from the adapter's.
	 */
	ArrayList<AboutDataHolder> mDataList;

	private ProgressDialog mLoading;
	private String imageName;

	public InfoOfficeHoursView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfoOfficeHoursView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated() {
		
		TextView text = (TextView) findViewById(R.id.info_office_header_text);
		Typeface tf = Typeface.create("georgia", Typeface.BOLD_ITALIC);
		text.setTypeface(tf, Typeface.BOLD_ITALIC);
		text.setTextSize(25);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.officehours);
		
		// The click listener is attached once, at inflation; updateUI later only replaces the
		// adapter, so the listener stays in place.
		ListView myListView = (ListView) findViewById(R.id.office_hours_list);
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
		// The spinner cannot be dismissed by the user and stays up until updateUI cancels it.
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
		// downloadData is passed first because updateUI binds the list it fills; exceptions from
		// updateUI are caught and printed so they stay inside the callback.
		mtThread.execute(threadFunc, uiFunc);
	}

	/**
	 * Needs loadInfo to have created mLoading; it is set to null here, so every updateUI needs its
	 * own preceding loadInfo.
	 */
	protected void updateUI() {

		mLoading.cancel();
		mLoading = null;

		ListView myListView = (ListView) findViewById(R.id.office_hours_list);

		myListView.setAdapter(new InfoOfficeHoursListRow(getContext(), 0, mOfficeDataList));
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
        // Image saving runs on its own MtThread with an empty finishing function, so the list is
        // shown before the images are written.
        new MtThread().execute( myFunc,endFunc);
	}




	/**
	 * Does nothing offline. Online, it saves each image under its URL with the base image URL and
	 * the doc-id/app-name string removed, in the Images folder that offline readers decode from.
	 */
	protected void DownloadImages()
	 {

		if (DOCMain.isNetwork) {
			
			for(int x=0;x<mOfficeDataList.size();x++){
			
			// imageName is a field that each pass overwrites, so afterwards it holds only the last
			// entry's name.
			imageName=mOfficeDataList.get(x).mImageURL.replace(StaticStringURLs.baseImageUrl, "").replace(""+ StaticData.varDocId+ "-"+ StaticData.varAppName.replace(" ", ""), "");
			ContentDownLoader.DownloadFromUrl(mOfficeDataList.get(x).mImageURL, imageName, StaticStringURLs.mDownloadDir+"/Images");
		
		}} 
	 
	 
	 }

	protected void downloadData() {

		mOfficeDataList = AboutDataHolder.getLocation(StaticData.varDocId, DOCMain.isNetwork);
		mDataList = AboutDataHolder.getLocation(StaticData.varDocId, DOCMain.isNetwork);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		HashMap<String, String> parameters1 = new HashMap<String, String>();
		parameters1.put("Clicked ", "AboutUs:Office Hours:Viewed "+mDataList.get(pos).mHospitalName+"'s Location");
		FlurryAgent.onEvent("ABOUT US", parameters1);
		// The detail view is inflated and filled field by field before the push, so it has all its
		// data by the time it appears.
		AboutSelectedLocationView view = (AboutSelectedLocationView) MtUtils.getViewFromXML((MtActivity) getContext(),
				R.layout.about_selected_location_view);
		view.hospitalName=mDataList.get(pos).mHospitalName;
		view.address=mDataList.get(pos).mAddress;
		view.phone=mDataList.get(pos).mPhone;
		view.visitDays=mDataList.get(pos).mVisitDays;
		view.visitTime=mDataList.get(pos).mVisitTiming;
		view.imageURL=mDataList.get(pos).mImageURL;
		view.zipCode=mDataList.get(pos).mZip;
		view.Address1=mDataList.get(pos).Address1;
		view.Address2=mDataList.get(pos).Address2;
		view.fax=mDataList.get(pos).mFax;
		view.mPhone2=mDataList.get(pos).mPhone2;
		view.Monday=mDataList.get(pos).Monday;
		view.Tuesday=mDataList.get(pos).Tuesday;
		view.Wednesday=mDataList.get(pos).Wednesday;
		view.Thursday=mDataList.get(pos).Thursday;
		view.Friday=mDataList.get(pos).Friday;
		view.Saturday=mDataList.get(pos).Saturday;
		view.Sunday=mDataList.get(pos).Sunday;
		view.City=mDataList.get(pos).City;
		view.State=mDataList.get(pos).State;
		mNavigationController.pushView(view, true);
		
	}
}
