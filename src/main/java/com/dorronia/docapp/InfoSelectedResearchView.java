/*
 * Detail screen for one research item, opened by InfoResearchView, which sets mResName, mDesc and
 * mImage before pushing it. viewWillAppear loads the image, shortens the title for the header, and
 * shows the full title and description.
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
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtView;

public class InfoSelectedResearchView extends MtView{
	
	public static final int VIEW_RESOURCE_ID = R.layout.info_selected_research_view;
	
	public 	MtDrawableManager mDrawables;
	/**
	 * Must be set before the view appears: mImage and mResName are dereferenced without null
	 * checks.
	 */
	public String mResName,mDesc,mImage;
	
	
	public InfoSelectedResearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public InfoSelectedResearchView(Context context) 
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
		
		mDrawables = MtDrawableManager.getInstance();
		ImageView image = (ImageView) findViewById(R.id.info_sel_research_image);
		
		// Removes the base image URL and the doc-id/app-name string to get the cached file name.
		String imageName=mImage.replace(StaticStringURLs.baseImageUrl, "").replace(""+ StaticData.varDocId+ "-"+ StaticData.varAppName.replace(" ", ""), "");
		// If nothing remains after stripping, the image view is hidden.
		if ("".equals(imageName)) 
		{
			
			image.setVisibility(View.GONE);
		} 
		else 
		{
			// The network flag decides between fetching from the full URL and decoding the locally
			// cached file.
			if(DOCMain.isNetwork)
				MtDrawableManager.getInstance().fetchBitmapOnThread(mImage, image);
			else
			{
				Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+ imageName);
				image.setImageBitmap(myBitmap);
			}
		}
				
		TextView text = (TextView) findViewById(R.id.info_sel_research_header_text);
		Typeface tf = Typeface.create("georgia", Typeface.BOLD_ITALIC);
		text.setTypeface(tf, Typeface.BOLD_ITALIC);
		text.setTextSize(20);
		text.setTextColor(Color.DKGRAY);
		
		// A title of 25 or more chars is cut to 21 plus "...", e.g. 30 chars become 24 in the
		// header; the full title appears below it.
		if(mResName.length() >= 25)
		{
			
			String temp = mResName.substring(0, 21);
			text.setText(temp+"...");
		}
		else
		{
			
			text.setText(mResName);
		}
		
		TextView title = (TextView) findViewById(R.id.info_sel_research_text);
		title.setText(mResName);
		
		TextView desc = (TextView) findViewById(R.id.info_sel_research_desc);
		desc.setText(mDesc);	
		
	
	}

	@Override
	public void viewWillDisappear() 
	{
		
		
	}

}
