/*
 * Adapter that builds one video-list row per PatientDataHolder, showing its title and a thumbnail
 * taken from PatientEduVideoView.bitmaps, keyed by the row position as a string. Tapping the
 * thumbnail opens the item's video URL through an ACTION_VIEW intent.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

public class PatientYouTubeListRow extends ArrayAdapter<PatientDataHolder> 
{

	public PatientYouTubeListRow(Context context, int textViewResourceId,List<PatientDataHolder> objects)
	{
		super(context, textViewResourceId, objects);
	}

	public  ArrayList<DataHolder> mDownloaded;
	public PatientEduVideoView mPatEdu;
	
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) 
	{
		final int pos = position;
		// A fresh row is inflated on every call; the view passed in for reuse is not used.
		RelativeLayout l = (RelativeLayout) MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.pat_youtube_list_row);
		final PatientDataHolder data = getItem(position);
		ImageView i = (ImageView)l.findViewById(R.id.thumb_img);
		// The key is the position in decimal, e.g. "3" for the fourth row; a missing entry gives
		// null, and the thumbnail then shows no image.
		Bitmap bitmap = PatientEduVideoView.bitmaps.get(""+pos);
		
 		TextView t = (TextView)l.findViewById(R.id.pat_vid_list_dwnld_name);
		t.setText(data.mTitle);	        				
        i.setImageBitmap(bitmap);
        i.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View arg0) 
			{
				
				// Only the thumbnail is clickable; the system picks the app that handles the
				// parsed URI.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.mVideoURL)));			  	
			}
		});
		return l;
	}

}
