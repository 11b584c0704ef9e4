/*
 * Shows one selected item with its title, description, image and a header that repeats the title.
 * The local image name comes from PatientItemView.savedImageName, so the offline path matches what
 * that class saves. Online, the image is fetched from mImageURL instead, and the local name is
 * only used to decide whether to show the image at all.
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

public class PatientSelectedItemView extends MtView {
	public static final int VIEW_RESOURCE_ID = R.layout.patient_sel_item_view;
	public String mTitle ;
	public String mDesc ;
	/**
	 * Must be non-null before viewWillAppear, as must mTitle, since both are dereferenced there.
	 */
	public String mImageURL ;
	MtDrawableManager		mDrawables;
	public PatientSelectedItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public PatientSelectedItemView(Context context)
	{
		super(context);
	}

	@Override
	public void OnInflated() {
		
	}

	@Override
	public void viewWillDisappear() {
		
	}
	
	@Override
	public void viewWillAppear() 
	{
		String temp;
		String imageName;
		mDrawables = MtDrawableManager.getInstance();
		TextView	text;
        
		TextView title = (TextView)findViewById(R.id.patient_sel_item_title);
        ImageView imageView = (ImageView)findViewById(R.id.patient_sel_item_image);
        TextView desc = (TextView)findViewById(R.id.patient_sel_item_desc);
        title.setText(mTitle);
        desc.setText(mDesc);
        // local file name, as PatientItemView.DownloadImages saves it
        imageName = PatientItemView.savedImageName(mImageURL);
        // An empty saved name removes the image view from the layout.
        if("".equals(imageName))
        {
        	imageView.setVisibility(View.GONE);
        }
        else
        {
        	if(DOCMain.isNetwork == true)
        		MtDrawableManager.getInstance().fetchBitmapOnThread(mImageURL, imageView);
        	else
        	{
        		// decodeFile gives null for an absent file, leaving the image blank rather than
        		// throwing.
        		Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir + "/Images/" + imageName);
	    	    imageView.setImageBitmap(myBitmap);
        	}
	    		
        }
        
        text = (TextView)findViewById(R.id.patient_sel_item_header_text);
	    text.setTypeface(Typeface.create("georgia",  Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
	    // This header is 18 points, smaller than the 20 used by the other detail views, but the
	    // truncation below is the same.
	    text.setTextSize(18.0f);
	    text.setTextColor(Color.DKGRAY);
	    // 25 characters or more are cut to the first 21 plus an ellipsis, so a 30-character title
	    // displays as 24 characters.
	    if(mTitle.length() >= 25)
	    {
	    	temp = mTitle.substring(0, 21);
	    	text.setText(temp + "...");
	    }
	    else
	    	text.setText(mTitle);
	}
}
