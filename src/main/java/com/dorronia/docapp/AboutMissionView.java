/*
 * Shows a mission page with a logo, slogan and description. viewWillAppear logs analytics, shows a
 * spinner the user cannot cancel, and passes downloadData and updateUI to MtThread. updateUI reads
 * mDoctorData, which may still be null if getMission threw; in that case every text is set to
 * empty and the logo is hidden. When online, the logo is displayed and also saved under Images;
 * when offline, it is decoded from that saved file.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutMissionView extends MtView{
	
	public final static int VIEW_RESOURCE_ID = R.layout.about_mission_view;
	
	private ProgressDialog mLoading;
	ArrayList<AboutDataHolder> mDoctorData;
	String mLogoURL, mSlogan, mDescription;
	private String imageName;

	public AboutMissionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AboutMissionView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated()
	{
		// Because && binds tighter than ||, the toast appears when offline with no data yet, or
		// when online with data already loaded.
		if(!DOCMain.isNetwork && mDoctorData==null || (DOCMain.isNetwork && mDoctorData!=null))
			Toast.makeText(getContext(), StaticData.ConnError, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void viewWillAppear() {
		
		HashMap<String, String> parameters1 = new HashMap<String, String>();
        parameters1.put("Appeared ", "AboutUs:Mission Page Loaded");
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
		// is caught by uiFunc.
		mLoading.dismiss();
		ImageView logoImage = (ImageView) findViewById(R.id.about_mission_image);
		TextView desc = (TextView) findViewById(R.id.about_mission_desc_text);
		
		TextView text = (TextView) findViewById(R.id.about_mission_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(25);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.mission);
		// mDoctorData is null when getMission threw on the first load. The empty strings then make
		// imageName empty, which hides the logo.
		if(mDoctorData!=null){
			// Each record overwrites the three fields, so only the last record is shown.
			for (AboutDataHolder s : mDoctorData) {
				mLogoURL = s.mLogo;
				mSlogan = s.mSlogan;
				mDescription = s.mDesc;
			}
		}
		else{
			mLogoURL="";
			mSlogan="";
			mDescription="";
		}

		TextView slogan = (TextView) findViewById(R.id.about_mission_speciality_text);
		slogan.setTypeface(Typeface.DEFAULT_BOLD);
		slogan.setText(mSlogan);
		
		// For example, base URL + "41-MyAppLogo.png" with doc id 41 and app name "My App" becomes
		// "Logo.png".
		imageName = mLogoURL.replace(StaticStringURLs.baseImageUrl,"").replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "");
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
				// BitmapFactory.decodeFile returns null when no saved copy exists, leaving the
				// image empty.
				Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+imageName);
				logoImage.setImageBitmap(myBitmap);
			}
		}

		desc.setText(mDescription);
	}
	
	protected void downloadData() {
		try
		{
			// Exceptions are swallowed, so mDoctorData keeps its earlier value, which is null on
			// the first load.
			mDoctorData = AboutDataHolder.getMission(StaticData.varDocId, DOCMain.isNetwork);
		}
		catch(Exception e){
			
		}
	}

	@Override
	public void viewWillDisappear() {
		
	}
}
