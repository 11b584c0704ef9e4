/*
 * Detail screen for one study, showing a shortened header, the full title, an image and a
 * description. A button on it opens an InfoEnrollmentRequestView addressed to mEmail. The caller
 * must set mTitle, mImage, mDesc and mEmail before the view appears; mTitle and mImage are
 * dereferenced without null checks.
 */
package com.dorronia.docapp;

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
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;

public class InfoSelectedStudyView extends MtView {

    public static final int VIEW_RESOURCE_ID = R.layout.info_sel_study_view;

    MtDrawableManager mDrawables;
    
    public String mTitle, mDesc, mImage, mEmail;
    
    
    
	public InfoSelectedStudyView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public InfoSelectedStudyView(Context context) 
	{
		super(context);
	}

	@Override
	public void OnInflated() 
	{
		
	
	}
	
	@Override
    public void viewWillAppear()
    {
		
		TextView text = (TextView) findViewById(R.id.info_sel_study_header_text);
		Typeface tf = Typeface.create("georgia", Typeface.BOLD_ITALIC);
		text.setTypeface(tf, Typeface.BOLD_ITALIC);
		text.setTextSize(20);
		text.setTextColor(Color.DKGRAY);
		
		// A title of 25 or more chars becomes the first 21 plus "...", e.g. a 28-char title shows
		// 24 chars in the header.
		if(mTitle.length() >= 25)
		{
			
			String temp = mTitle.substring(0, 21);
			text.setText(temp + "...");
		}
		else
		{
			
			text.setText(mTitle);
		}
		
		
		TextView title = (TextView)findViewById(R.id.info_sel_study_title);
		title.setText(mTitle);
		
		mDrawables = MtDrawableManager.getInstance();
		ImageView imageView = (ImageView)findViewById(R.id.info_sel_study_image);
		// Removes the base image URL and the doc-id/app-name string, leaving the cached file name.
		String imageName=mImage.replace(StaticStringURLs.baseImageUrl, "").replace(""+ StaticData.varDocId+ "-"+ StaticData.varAppName.replace(" ", ""), "");
		// If nothing remains after stripping, the image view is hidden.
		if ("".equals(imageName)) 
		{
			
			imageView.setVisibility(View.GONE);
		} 
		else 
		{
			// Online, the image is fetched from the full URL; offline, it is decoded from the
			// Images folder in the download directory.
			if(DOCMain.isNetwork)
				MtDrawableManager.getInstance().fetchBitmapOnThread(mImage, imageView);
			else
			{
				Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+ imageName);
				imageView.setImageBitmap(myBitmap);
			}
		}
		
		TextView desc = (TextView)findViewById(R.id.info_sel_study_desc);
		desc.setText(mDesc);
		
		ImageView studyCoordinator = (ImageView)findViewById(R.id.info_sel_study_button);
		// The listener is attached on each appearance, which replaces any earlier one on the same
		// button.
		studyCoordinator.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				navigateToEnRequest();
			}
		});
    }

	/**
	 * The enrollment view is inflated and given mEmail as its recipient before the push, so mEmail
	 * must already be set.
	 */
	protected void navigateToEnRequest() 
	{
		
		InfoEnrollmentRequestView view = (InfoEnrollmentRequestView) MtUtils.getViewFromXML((MtActivity)getContext(), 
							R.layout.info_enrollment_request_view);
		
		view.mToEmail = mEmail;
		mNavigationController.pushView(view, true);
	}

	@Override
	public void viewWillDisappear() 
	{
		
		
	}

}
