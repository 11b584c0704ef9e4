/*
 * Builds the rows of PatientItemView's list: title, shortened description and image for each
 * PatientDataHolder. Online, the image loads through MtDrawableManager. Offline, it is decoded
 * from the Images folder under the name from PatientItemView.savedImageName, which is how
 * DownloadImages stored it.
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

public class PatientItemListRow extends ArrayAdapter<PatientDataHolder> {

	/**
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public PatientItemListRow(Context context, int textViewResourceId,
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

		// Every call inflates a new row and ignores the recycled view argument.
		RelativeLayout v = (RelativeLayout) MtUtils.getViewFromXML(
				(MtActivity) getContext(), R.layout.patient_item_list_row);

		PatientDataHolder data = this.getItem(position);

		TextView txtTitle = (TextView) v.findViewById(R.id.patient_item_title);
		txtTitle.setText(data.mTitle);

		TextView txtDesc = (TextView) v.findViewById(R.id.patient_item_desc);

		// Text of 40 or more characters keeps its first 35 plus "..." (a 50-character text shows
		// 38); shorter text is padded with a space on each side.
		if (data.mDescription.length() >= 40) {
			String temp = data.mDescription.substring(0, 35);
			txtDesc.setText(temp + "...");
		} else {
			txtDesc.setText(" " + data.mDescription + " ");
		}

		ImageView imgItem = (ImageView) v.findViewById(R.id.patient_item_image);
		// Offline, the image is read from the local Images folder under the name that
		// PatientItemView.DownloadImages saved.
		imageName = PatientItemView.savedImageName(data.mImageURL);
		if (DOCMain.isNetwork == true) {

			MtDrawableManager.getInstance().fetchBitmapOnThread(data.mImageURL,
					imgItem);

		} else {
			// A missing file makes decodeFile return null, so the row shows no image.
			Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"
					+ imageName);

			imgItem.setImageBitmap(myBitmap);
		}
		return v;
	}
}
