/*
 * Screen for one stored video: it shows the title, plays the stored file through a system view
 * intent and deletes it. setPlayingVideoData must be called before the view appears, since
 * viewWillAppear reads mName and both actions build the file path from mPath and mDownloadedFile.
 * Deleting runs through MtThread: deleteVideo removes the file and its tblDownloadedVideo row,
 * then previousScreen closes the spinner, reloads eduVideoView and pops back. The opener sets
 * dbStore and eduVideoView.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.io.File;

public class PatientSecuredVideoPlayView extends MtView{

	public static final int VIEW_RESOURCE_FROM_ID = R.layout.pat_secured_vid_play_view;
	
	public String mName;
	public String mId;
	
	private String mDownloadedFile;
	
	public PatientSecuredEduVideoView eduVideoView;
	
	private ProgressDialog mLoading;
	
	public DBStore dbStore;
	
	public String mPath;
	
	public PatientSecuredVideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PatientSecuredVideoPlayView(Context context) {
		super(context);
		}

	@Override
	public void OnInflated() {
		
	}
	
	@Override
	public void viewWillAppear() {
		TextView header = (TextView)findViewById(R.id.patient_edu_vidplay_header_text); 
		header.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		header.setTextSize(15.0f);
		header.setTextColor(Color.DKGRAY);
		
		// Titles of 20 or more characters show their first 16 plus "...": a 25-character title
		// shows as 19 characters, while titles of 17 to 19 characters show in full.
		if (mName.length()>= 20){
			String temp = mName.substring(0, 16);
			header.setText(temp+"...");
		}else{
			header.setText(mName);
		}
		
		ImageView delete = (ImageView)findViewById(R.id.patient_edu_vidplay_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				mLoading = new ProgressDialog(PatientSecuredVideoPlayView.this.getContext());
				mLoading.setMessage("Deleting Video ...");
				mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mLoading.setCancelable(false);
				mLoading.show();
				
				VoidFunction threadFunc = new VoidFunction()
				{
					public void Function()
					{
						deleteVideo();	
					}
				};

				VoidFunction mMainThread = new VoidFunction()
				{
					public void Function()
					{
						try {
							previousScreen();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				
				MtThread t = new MtThread();
				// deleteVideo runs before previousScreen, so the reloaded list no longer holds the
				// deleted row.
				t.execute(new VoidFunction[] { threadFunc, mMainThread });
			}
		});
		ImageView play = (ImageView)findViewById(R.id.patient_edu_vidplay_btn);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideo();
			}
		});
	}
	
	protected void playVideo1() 
	{
		getContext().startActivity(
				new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.youtube.com/watch?v=2uCHAeh36Dw&feature=g-all-xit")));
		
	}

	private void previousScreen() {
		mLoading.cancel();
		mLoading = null;
		
		// Reloads the list screen so the deleted video drops out of its stored list.
		eduVideoView.loadInfo();
		eduVideoView.dbStore = dbStore;
		mNavigationController.popView(true);
	}
	
	/**
	 * The table row is removed only when the file is gone, deleted now or already missing, so a
	 * file that can't be deleted keeps its entry listed.
	 */
	protected void deleteVideo() {
	    try {
			File file = new File(mPath + "/" + mDownloadedFile);
			boolean deleted = file.delete();
			
			// A failed delete still counts as done when the file is missing, so the row for a file
			// that is already gone is removed too.
			if(deleted == false && file.exists()) {
				return;
			}
		} catch (Exception e) {
			MtUtils.showMsgBox(StaticData.videoNotFound,
					this.getContext());
			return;
		}
	    try{
		// mId must be numeric: an Id such as "abc" makes parseInt throw, the error is swallowed
		// and the row stays.
		String sqlStr = String.format("DELETE FROM tblDownloadedVideo WHERE Id = '%d'", Integer.parseInt(mId));
		dbStore.executeSQL(sqlStr);
	    }catch(Exception e)
	    {}
	}
	
	protected void playVideo() {
	    try {
	    	Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			File file = new File(mPath + "/" + mDownloadedFile);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			this.getContext().startActivity(intent);
		} catch (Exception e) {
			MtUtils.showMsgBox(e.getLocalizedMessage(), this.getContext());
		}
	}

	@Override
	public void viewWillDisappear() {
		
	}

	/**
	 * All four values come from the stored-video row that was tapped.
	 */
	public void setPlayingVideoData(String path, String name,
			String downloadedFile, String id) {
		
		mName = name;
		mPath = path;
		mDownloadedFile = downloadedFile;
		mId = id;
	}
}
