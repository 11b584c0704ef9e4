/*
 * Activity that plays a video file named in its launching intent and closes itself when playback
 * finishes. onCreate reads the "mPath" and "mDownloadedFile" extras, joins them into one path,
 * attaches a media controller and starts playback. Any exception along the way is shown in a
 * message box, and the activity stays open.
 */
package com.dorronia.docapp;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtUtils;

import java.io.File;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener
{
	public String mDownloadedFile;
	public String mPath;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
	        setContentView(R.layout.video_activity);
	        String mDownloadedFile = getIntent().getStringExtra("mDownloadedFile");
	        String mPath = getIntent().getStringExtra("mPath");
			VideoView mVideoView = (VideoView)findViewById(R.id.video_activity_view);
			mVideoView.setOnCompletionListener(this);
			// The path is mPath + "/" + file name. Under Java string concatenation, a missing
			// extra becomes the text "null" inside the path rather than failing at this line.
			File path1 = new File(mPath + "/" + mDownloadedFile);
			mVideoView.setVideoPath(path1.getAbsolutePath());
			MediaController mediaController = new MediaController(VideoActivity.this);
		    mediaController.setMediaPlayer(mVideoView);
		    mediaController.setAnchorView(mVideoView);
			mVideoView.setMediaController(mediaController);
			mVideoView.requestFocus();
			mVideoView.start();	
        }
 		catch (Exception e)
		{
			String message = e.getLocalizedMessage();
			MtUtils.showMsgBox(message, VideoActivity.this);
		}
    }

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// When playback completes the activity finishes, returning to whatever launched it.
		finish();
	}
}
