/*
 * Adapter that shows each downloadable secured video as a row with its title and a download
 * button. The button calls DownloadFile on mPatEdu with the row's position, which indexes the same
 * list the owning view filtered, so mPatEdu must be set before any button is pressed.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.view.View;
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

public class PatientSecuredVidListRow extends ArrayAdapter<PatientDataHolder>{

	public PatientSecuredEduVideoView mPatEdu;
	public ArrayList<DataHolder> mDownloaded;
	
	public PatientSecuredVidListRow(Context context, int textViewResourceId,
			List<PatientDataHolder> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Final copy captured by the click listener below.
		final int pos = position;
		// Each call inflates a new row from the layout rather than reusing convertView.
		RelativeLayout row = (RelativeLayout) MtUtils.getViewFromXML((MtActivity) this.getContext(), R.layout.pat_vid_list_row);
		PatientDataHolder data = this.getItem(position);
		
		TextView t = (TextView)row.findViewById(R.id.pat_vid_list_dwnld_name);
		t.setText(data.mTitle);
		
		ImageView button = (ImageView)row.findViewById(R.id.pat_vid_list_dwnld_btn);
		button.setBackgroundResource(R.drawable.download);
		
		button.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					mPatEdu.DownloadFile(pos);
				
				
			}
		});
		
		return row;
		
	}
}
