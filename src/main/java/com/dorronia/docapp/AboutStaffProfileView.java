/*
 * Shows one staff member's profile, built from an AboutDataHolder passed in through setStaffData
 * before the view is pushed. viewWillAppear picks an image source, either hidden, fetched from the
 * network or decoded from the cache, and then fills the header, speciality and description.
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

/*
 * This class displays the profile of a particular selected staff
 */
public class AboutStaffProfileView extends MtView
{
	public static final int VIEW_RESOURCE_ID = R.layout.about_staff_profile_view;

	public AboutStaffProfileView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Must be set through setStaffData before viewWillAppear; otherwise the first dereference
	 * fails.
	 */
	AboutDataHolder mDataHolder;

	public AboutStaffProfileView(Context context)
	{
		super(context);
	}

	public int itemNo;
	MtDrawableManager mDrawableManager;

	@Override
	public void OnInflated()
	{

	}

	@Override
	public void viewWillAppear()
	{
		mDrawableManager = MtDrawableManager.getInstance();
		ImageView staffImage = (ImageView) findViewById(R.id.staff_profile_image);

		String imageName = mDataHolder.mImageURL.replace(
				StaticStringURLs.baseImageUrl, "");
		imageName = imageName.replace(StaticData.varDocId + "-"
				+ StaticData.varAppName.replace(" ", ""), "");

		// An empty cache name hides the photo. Online, it is fetched from the full URL; offline,
		// it is decoded from mDownloadDir/Images.
		if ("".equals(imageName))
		{
			staffImage.setVisibility(View.GONE);
		} else if (DOCMain.isNetwork)
		{

			MtDrawableManager.getInstance().fetchBitmapOnThread(
					mDataHolder.mImageURL, staffImage);
			
		} else
		{
			Bitmap myBitmap = BitmapFactory
					.decodeFile(StaticStringURLs.mDownloadDir + "/Images/"
							+ imageName);
			staffImage.setImageBitmap(myBitmap);
		}

		TextView text = (TextView) findViewById(R.id.about_staff_header_profile_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
				Typeface.BOLD_ITALIC);
		text.setTextSize(20);
		text.setTextColor(Color.DKGRAY);
		// Names of 25 or more characters show their first 21 characters plus "..."; shorter names
		// are padded with a space on each side.
		if (mDataHolder.mDocName.length() >= 25)
		{
			String temp1 = mDataHolder.mDocName.substring(0, 21);
			text.setText(temp1 + "...");
		} else
			text.setText(" " + mDataHolder.mDocName + " ");

		TextView speciality = (TextView) findViewById(R.id.staff_profile_speciality);
		speciality.setText(mDataHolder.mSpeciality);

		TextView description = (TextView) findViewById(R.id.staff_desc);
		description.setText(mDataHolder.mDesc);
	}

	@Override
	public void viewWillDisappear()
	{
	}

	/**
	 * Keeps the holder itself rather than copying its fields, so the view shows the holder's
	 * values as they are when it appears.
	 */
	public void setStaffData(AboutDataHolder data)
	{
		mDataHolder = data;
	}
}
