/*
 * Adapter that draws each YouTube link as a row with its title and a thumbnail image; tapping the
 * thumbnail hands the video URL to whatever app handles a VIEW intent.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.List;

public class InfoYouTubeListRow extends ArrayAdapter<InfoDataHolder>{

	public ArrayList<DataHolder> mDownloaded;
	public PatientEduVideoView mPatEdu;
	
	/**
	 * This getView inflates its own layout and never uses textViewResourceId; InfoYouTubeListView
	 * passes 0.
	 */
	public InfoYouTubeListRow(Context context, int textViewResourceId,
			List<InfoDataHolder> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		// A fresh row is inflated on every call, and the recycled contentView is not reused.
		RelativeLayout l = (RelativeLayout) MtUtils.getViewFromXML((MtActivity) this.getContext(), R.layout.pat_youtube_list_row);
		final InfoDataHolder data = getItem(position);
		ImageView i = (ImageView) l.findViewById(R.id.thumb_img);
		Bitmap bitmap = InfoYouTubeListView.bitmaps.get(""+position);
		TextView t = (TextView) l.findViewById(R.id.pat_vid_list_dwnld_name);
		t.setText(data.mTitle);
		// The video id, taken as on the patient education videos screen
		String url = "http://img.youtube.com/vi/"+PatientEduVideoView.youTubeId(data.mURL)+"/1.jpg"; 
		
		// The thumbnail URL is built from the id that PatientEduVideoView.youTubeId takes from the
		// link, and it is handed to MtDrawableManager along with the target ImageView.
		MtDrawableManager.getInstance().fetchBitmapOnThread(url, i);
		// This listener takes taps on the thumbnail itself; taps elsewhere on the row reach the
		// list's item click listener.
		i.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(data.mURL));
				getContext().startActivity(viewIntent);
			}
		});
		return l;
	}

}
