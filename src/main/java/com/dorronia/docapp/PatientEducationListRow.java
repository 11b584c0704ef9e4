/*
 * Turns PatientDataHolder items into list rows with a title, a shortened description and an image.
 * Online, the image is fetched through MtDrawableManager; offline, it is decoded from the local
 * Images folder under a name derived from its URL.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtUtils;

import java.util.List;

public class PatientEducationListRow extends ArrayAdapter<PatientDataHolder> {

	/**
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public PatientEducationListRow(Context context, int textViewResourceId,
			List<PatientDataHolder> objects) {
		super(context, textViewResourceId, objects);

	}

	MtDrawableManager mDrawables = MtDrawableManager.getInstance();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */

	private String imageName; // short name with extension here

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {

		// A fresh row is inflated on every call; the recycled view passed in is not reused.
		RelativeLayout v = (RelativeLayout) MtUtils.getViewFromXML(
				(MtActivity) getContext(), R.layout.patient_edu_list_row);

		PatientDataHolder data = this.getItem(position);

		TextView txtTitle = (TextView) v.findViewById(R.id.patient_edu_name);
		txtTitle.setText(data.mTitle);

		TextView txtDesc = (TextView) v.findViewById(R.id.patient_edu_desc);

		// Descriptions of 25 or more characters show their first 21 plus "...": a 30-character
		// text becomes 24 characters.
		if (data.mDescription.length() >= 25) {
			String temp = data.mDescription.substring(0, 21);
			txtDesc.setText(temp + "...");
		} else {
			txtDesc.setText(data.mDescription);
		}

		ImageView imgItem = (ImageView) v.findViewById(R.id.patient_edu_image);
		// The base image URL and the "docId-AppName" segment are stripped, while slashes stay.
		imageName = data.mImageURL.replace(StaticStringURLs.baseImageUrl, "").replace(
				StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "");
		if (DOCMain.isNetwork == true) {

			MtDrawableManager.getInstance().fetchBitmapOnThread(data.mImageURL,
					imgItem);

		} else {
			// decodeFile gives null for a missing file, which leaves the image empty.
			Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"
					+ imageName);

			imgItem.setImageBitmap(myBitmap);
		}

		return v;
	}

}
