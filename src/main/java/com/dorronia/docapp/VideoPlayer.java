/*
 * View-based version of the same playback for use inside the navigation stack. The caller sets
 * mPath and mDownloadedFile before pushing the view. Playback starts each time the view is about
 * to appear, and completion pops the view. Leaving the view sets the hosting activity back to
 * portrait orientation.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;

import java.io.File;

public class VideoPlayer extends MtView implements MediaPlayer.OnCompletionListener
{
	public static final int VIEW_RESOURCE_ID = R.layout.video_player;
	public String mDownloadedFile;
	public String mPath;

	public VideoPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VideoPlayer(Context context)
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
		try
		{
			VideoView mVideoView = (VideoView)findViewById(R.id.video_view);
			mVideoView.setOnCompletionListener(this);
			mVideoView.setVisibility(View.VISIBLE);
			// Both fields must be set before viewWillAppear, since the path is mPath + "/" +
			// mDownloadedFile. Any failure here, including a missing video view, is reported in a
			// message box.
			File path1 = new File(mPath + "/" + mDownloadedFile);
			mVideoView.setVideoPath(path1.getAbsolutePath());
			MediaController mediaController = new MediaController(getContext());
		    mediaController.setMediaPlayer(mVideoView);
		    mediaController.setAnchorView(mVideoView);
			mVideoView.setMediaController(mediaController);
			mVideoView.requestFocus();
			mVideoView.start();	
		}
 		catch (Exception e)
		{
			String message = e.getLocalizedMessage();
			MtUtils.showMsgBox(message, getContext());
		}
	}

	/**
	 * Forces portrait when the view goes away. The context must be an MtActivity, or the cast
	 * throws.
	 */
	@Override
	public void viewWillDisappear()
	{
		((MtActivity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// When playback completes, this view is removed from the navigation stack.
		mNavigationController.popView(true);
	}
}
