/*
 * Shows a video's name and a play button that plays the file at mPath/mName through a MediaPlayer.
 * setPlayingVideoData must supply both values before viewWillAppear runs, because the header reads
 * mName.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtView;

import java.io.IOException;

public class PatientVidPlayView extends MtView{
	public String mName;
	public String mPath;
	public static final int VIEW_RESOURCE_FROM_ID = R.layout.pat_vid_play_view2;
	public PatientVidPlayView(Context context, AttributeSet atts)
	{
		super(context, atts);
	}
	public PatientVidPlayView(Context context) {
		super(context);
	}
	public void OnInflated() {
		
	}
	@Override
	public void viewWillAppear() 
	{
		TextView text = (TextView) findViewById(R.id.patient_edu_vidplay_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);		
		// Names of 25 or more characters are cut to their first 21 followed by "...". A
		// 30-character name shows as 24 characters, while a 24-character name is shown whole.
		if(mName.length()>=25)
		{
			String temp = mName.substring(0, 21);
			text.setText(temp+"...");
		}
		else
			text.setText(mName);
		
		ImageView play = (ImageView) this.findViewById(R.id.patient_edu_vidplay_btn);
		// Each tap calls playVideo, which builds a new player; nothing here stops one that was
		// started earlier.
		play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playVideo();
			}
		});
	}
	/**
	 * The file path is mPath + "/" + mName; a failure to open or prepare is only printed and
	 * nothing plays. Each player is released when its file ends or when it fails.
	 */
	protected void playVideo()
	{
		MediaPlayer mp = new MediaPlayer();      
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
      try {
			mp.setDataSource(mPath+"/"+mName);
			// prepare() is the synchronous form, so the file is opened and ready before start() is
			// called.
			mp.prepare();      
		    mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mp.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mp.release();
		} catch (IOException e) {
			e.printStackTrace();
			mp.release();
		}
	}

	@Override
	public void viewWillDisappear() 
	{

	}
	
	/**
	 * Must be called before the view appears.
	 */
	public void setPlayingVideoData(String path,String name)
	{
		mName = name;
		mPath = path;
	}
}
