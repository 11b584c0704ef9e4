/*
 * Builds one list row per PatientDataHolder, showing its title and a download button. Pressing the
 * button calls mPatEdu.DownloadFile with the row's position, so mPatEdu must be set before any row
 * is tapped.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtUtils;

import java.util.ArrayList;
import java.util.List;

public class PatientVidListRow extends ArrayAdapter<PatientDataHolder> {

	
	public ArrayList<DataHolder> mDownloaded;
	/**
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public PatientVidListRow(Context context, int textViewResourceId,
			List<PatientDataHolder> objects) {
		super(context, textViewResourceId, objects);
	}

	public PatientEduVideoView mPatEdu;
	public View getView(final int position,android.view.View convertView, ViewGroup parent){
		// A new row is inflated on every call; convertView is never reused.
		RelativeLayout row = (RelativeLayout) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.pat_vid_list_row);
		// This copy of the position is what the click listener uses to tell mPatEdu which item to
		// download.
		final int pos = position;
		PatientDataHolder data = getItem(position);
		TextView titleText = (TextView) row.findViewById(R.id.pat_vid_list_dwnld_name);
		
		titleText.setText(data.mTitle);
		ImageView down = (ImageView) row.findViewById(R.id.pat_vid_list_dwnld_btn);
		down.setBackgroundResource(R.drawable.download);
		down.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPatEdu.DownloadFile(pos);
				
			}
		});
		
		
		return row;
		
		
		
	}
}
