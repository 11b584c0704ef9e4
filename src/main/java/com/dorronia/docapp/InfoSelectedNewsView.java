/*
 * Detail screen for a single news entry, showing its title, description, image and a shortened
 * header. The caller sets mTitle, mDesc and mImageURL before the view appears, and viewWillAppear
 * reads all three; a null field would throw on replace or length.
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

public class InfoSelectedNewsView extends MtView {

    public static final int VIEW_RESOURCE_ID = R.layout.info_sel_news_view;

    MtDrawableManager mDrawables;
    
    public String mTitle, mDesc, mImageURL;
    
    
    
	public InfoSelectedNewsView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public InfoSelectedNewsView(Context context) 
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
		
		TextView title = (TextView)findViewById(R.id.info_sel_news_title);
		ImageView imageView = (ImageView)findViewById(R.id.info_sel_news_image);
		TextView desc = (TextView)findViewById(R.id.info_sel_news_desc);
		
		title.setText(mTitle);
		desc.setText(mDesc);
		// Strips the base image URL and the doc-id/app-name string, leaving the file name under
		// which the image is cached.
		String imageName=mImageURL.replace(StaticStringURLs.baseImageUrl, "").replace(""+ StaticData.varDocId+ "-"+ StaticData.varAppName.replace(" ", ""), "");
		// If nothing remains after stripping, the image view is hidden instead of loaded.
		if ("".equals(imageName)) 
		{
			
			imageView.setVisibility(View.GONE);
		} 
		else 
		{
			
			// Online, the bitmap is fetched from the full URL; offline, it is decoded from the
			// download directory's Images folder.
			if(DOCMain.isNetwork)
				MtDrawableManager.getInstance().fetchBitmapOnThread(mImageURL, imageView);
			else
			{
				
				Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+ imageName);
				imageView.setImageBitmap(myBitmap);
			}
		}
		
		
		TextView text = (TextView) findViewById(R.id.info_sel_news_header_text);
		Typeface tf = Typeface.create("georgia", Typeface.BOLD_ITALIC);
		text.setTypeface(tf, Typeface.BOLD_ITALIC);
		text.setTextSize(20);
		text.setTextColor(Color.DKGRAY);
		
		// A title of 25 or more chars becomes the first 21 plus "...", so a 40-char title shows 24
		// chars in the header; the body title stays complete.
		if(mTitle.length() >= 25)
		{
			
			String temp = mTitle.substring(0, 21);
			text.setText(temp + "...");
		}
		else
		{
			
			text.setText(mTitle);
		}
    }

	@Override
	public void viewWillDisappear() 
	{
		
		
	}

}
