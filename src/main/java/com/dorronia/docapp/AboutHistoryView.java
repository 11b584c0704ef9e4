/*
 * Shows a history page. When it appears, it logs an analytics event, shows a spinner the user
 * cannot cancel, and hands two functions to MtThread: downloadData fills mDoctorData, then
 * updateUI reads it to fill the header, logo and description. updateUI depends on mDoctorData, so
 * it must run only after downloadData has set it. When the network is up, the logo is fetched for
 * display and also saved under the download directory's Images folder. When offline, the logo is
 * decoded from that same saved file.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutHistoryView extends MtView{
	
	public final static int VIEW_RESOURCE_ID = R.layout.about_history_view;
	
	private ProgressDialog mLoading;
	/**
	 * Written by downloadData on the worker function and read by updateUI afterwards.
	 */
	ArrayList<AboutDataHolder> mDoctorData;
	String mLogoURL, mDescription;
	private String imageName;
	private boolean isNetwork;

	public AboutHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AboutHistoryView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated()
	{
		
	}

	@Override
	public void viewWillAppear() {
		
		HashMap<String, String> parameters1 = new HashMap<String, String>();
        parameters1.put("Appeared ", "AboutUs:History Loaded");
		FlurryAgent.onEvent("ABOUT US", parameters1);
		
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
		
		new MtThread().execute(threadFunc, uiFunc);
	}

	protected void updateUI() {
		// Dismisses the spinner first, so it closes even if a later step throws; such an exception
		// is caught and printed by uiFunc.
		mLoading.dismiss();
		ImageView logoImage = (ImageView) findViewById(R.id.about_history_image);
		TextView desc = (TextView) findViewById(R.id.about_history_desc_text);
		
		TextView text = (TextView) findViewById(R.id.about_history_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(25);
		text.setTextColor(Color.DKGRAY);
		
		// Each record overwrites the two fields, so only the last record's logo and description
		// are shown.
		for (AboutDataHolder s : mDoctorData) {
			mLogoURL = s.mLogo;
			mDescription = s.mDesc;
		}
		text.setText(R.string.history);
		// Builds the local file name by removing the base image URL and the text "<doc id>-<app
		// name without spaces>". For example, with doc id 41 and app name "My App", base URL +
		// "41-MyAppLogo.png" becomes "Logo.png".
		imageName = mLogoURL.replace(StaticStringURLs.baseImageUrl,"").replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "");
		// An empty name means the URL held nothing beyond those removed parts, so the logo view is
		// hidden instead of loading anything.
		if("".equals(imageName)){
			logoImage.setVisibility(View.GONE);
		}
		else{
			if (DOCMain.isNetwork) {
				MtDrawableManager.getInstance().fetchBitmapOnThread(mLogoURL,
						logoImage);

				// keep a local copy of the logo for offline use
				VoidFunction threadFunc = new VoidFunction() {
					@Override
					public void Function() {
						ContentDownLoader.DownloadFromUrl(mLogoURL, imageName, StaticStringURLs.mDownloadDir+"/Images");
					}
				};

				VoidFunction uiFunc = new VoidFunction() {
					@Override
					public void Function() {
					}
				};
				new MtThread().execute(threadFunc, uiFunc);
			} 
			else {  
				// Reads the copy saved on an earlier online visit; BitmapFactory.decodeFile
				// returns null when the file is missing or cannot be decoded, which leaves the
				// image empty.
				Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+imageName);
				logoImage.setImageBitmap(myBitmap);
			}
		}
		
		desc.setText(mDescription);
		// Turns web addresses, email addresses, phone numbers and map addresses in the description
		// into tappable links.
		Linkify.addLinks(desc,Linkify.ALL);
	}
	
	protected void downloadData() {
		// Passes the current network flag together with the doctor id, so the holder receives
		// both.
		mDoctorData = AboutDataHolder.getHistory(StaticData.varDocId, DOCMain.isNetwork);
	}

	@Override
	public void viewWillDisappear() {
		
	}
}
