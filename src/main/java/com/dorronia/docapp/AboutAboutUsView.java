/*
 * Shows the About Us screen. Each time it appears, it logs an analytics event, shows a blocking
 * spinner, and hands downloadData and updateUI to MtThread as its thread function and UI function.
 * downloadData decides between online and cached mode and loads the About Us entries into fields.
 * updateUI reads those fields, so it depends on downloadData having run first. It then fills in
 * the header, the description and the logo, which comes from its URL when online or from the
 * Images folder of the download directory when offline.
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

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutAboutUsView extends MtView 
{
	public static final int VIEW_RESOURCE_ID = R.layout.about_aboutus_view;
	/**
	 * Created anew on every appearance and not cancelable, so the spinner stays up until updateUI
	 * dismisses it.
	 */
	private ProgressDialog mLoading;
	private String imageName;

	public AboutAboutUsView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public AboutAboutUsView(Context context) 
	{
		super(context);
	}

	ArrayList<AboutDataHolder> mDoctorData;
	/**
	 * Set by the reachability check in downloadData and read again in updateUI to choose between
	 * network and cache for the logo.
	 */
	private boolean isNetwork;

	String mLogoURL, mDescription;

	@Override
	public void OnInflated() 
	{
		
	}

	@Override
	public void viewWillAppear()
	{	
		HashMap<String, String> parameters1 = new HashMap<String, String>();
		parameters1.put("Appeared ", "AboutUs:About Us Page Loaded");
		FlurryAgent.onEvent("ABOUT US", parameters1);
		
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		mLoading.setCancelable(false);
		mLoading.show();
	
		VoidFunction threadFunc = new VoidFunction() {
			public void Function() {
				downloadData();
			}
		};

		VoidFunction uiFunc = new VoidFunction() {
			public void Function() {
				// Any exception from updateUI is printed and swallowed here. One example is the
				// exception thrown when no entry was loaded and mLogoURL is still null.
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		new MtThread().execute(threadFunc, uiFunc);
	}

	@Override
	public void viewWillDisappear() {
		
	}

	protected void updateUI() 
	{
		// Dismissed before anything else, so the spinner closes even if a later step throws.
		mLoading.dismiss();

		ImageView logoImage = (ImageView) findViewById(R.id.about_aboutus_image);
		TextView desc = (TextView) findViewById(R.id.about_aboutus_desc_text);
		TextView text = (TextView)findViewById(R.id.about_aboutus_header_text);
		
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(25);
		text.setTextColor(Color.DKGRAY);

		// Each entry overwrites the previous values, so the last entry wins. An empty list leaves
		// both fields as they were.
		for (AboutDataHolder d : mDoctorData) 
		{
			mLogoURL = d.mLogo;
			mDescription = d.mDesc;	
		}
		text.setText(R.string.aboutus);
		

		// Strips the base image URL and the docId-appName prefix, with spaces removed from the app
		// name. Example: with docId 12 and app name "My App", a logo URL of base + "12-MyApp" +
		// "logo.png" becomes "logo.png".
		imageName = mLogoURL.replace(StaticStringURLs.baseImageUrl, "").replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "");

		
		// If nothing is left after stripping, there is no image name, so the logo view is hidden.
		if("".equals(imageName))
		{
			logoImage.setVisibility(View.GONE);
		}
		else
		{
			if(isNetwork)
			{
				// Online, the bitmap is shown straight from the URL and a copy is also requested
				// into Images under imageName, which is the same path the offline branch decodes.
				MtDrawableManager.getInstance().fetchBitmapOnThread(mLogoURL, logoImage);
				VoidFunction threadFunc = new VoidFunction() {
					public void Function() {
						ContentDownLoader.DownloadFromUrl(mLogoURL,imageName, StaticStringURLs.mDownloadDir + "/Images");
					}
				};
		
				VoidFunction uiFunc = new VoidFunction() {		
					public void Function() {
					}
				};
		
				new MtThread().execute(threadFunc, uiFunc);
			}
			else 
			{
				// BitmapFactory.decodeFile returns null when the cached file is missing or
				// unreadable, which leaves the image view empty.
				Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir + "/Images/" + imageName);
				logoImage.setImageBitmap(myBitmap);
			}			
		}
		desc.setText(mDescription);

	}

	protected void downloadData() 
	{
		// Whether the data-check URL is reachable decides if getAboutUs reads the network or the
		// cached file.
		isNetwork = MtUtils.hitURL(StaticStringURLs.mDataCheck);

		mDoctorData = AboutDataHolder.getAboutUs(StaticData.varDocId, isNetwork);
	}

}
