/*
 * Detail screen for a video already saved on the device, with buttons to play it and to delete it.
 * Play sends an ACTION_VIEW intent on the file so another app handles it. Delete shows a spinner
 * and runs two steps through MtThread: deleteVideo removes the file and its tblDownloadedVideo
 * row, then previousScreen reloads eduVideoView's list, passes it dbStore and pops back.
 * setPlayingVideoData, eduVideoView and dbStore must all be set before a button is pressed.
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.io.File;

public class PatientVideoPlayView extends MtView{
	public String mName;
	public String mPath;
	public static final int VIEW_RESOURCE_FROM_ID = R.layout.pat_vid_play_view;
	public String mId;
	public PatientVideoPlayView(Context context, AttributeSet atts)
	{
		super(context, atts);
	}
	public PatientVideoPlayView(Context context) {
		super(context);
	}
	public void OnInflated() {
		
	}
	@Override
	public void viewWillAppear() 
	{
		TextView text = (TextView) findViewById(R.id.patient_edu_vidplay_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(15);
		text.setTextColor(Color.DKGRAY);		
		// Names of 20 or more characters show their first 16 followed by "...". A 20-character
		// name therefore shows as 19 characters.
		if(mName.length()>=20)
		{
			String temp = mName.substring(0, 16);
			text.setText(temp+"...");
		}
		else
			text.setText(mName);
		ImageView delete = (ImageView) this.findViewById(R.id.patient_edu_vidplay_delete);
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This dialog cannot be cancelled and is closed only in previousScreen.
				mLoading = new ProgressDialog(getContext());
				mLoading.setMessage("Deleting Video ...");
				mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mLoading.setCancelable(false);
				mLoading.show();
				VoidFunction threadFunc = new VoidFunction() {
					
					@Override
					public void Function() {
							deleteVideo();			
					}
				};	
				VoidFunction uiFunc = new VoidFunction() {
					
					@Override
					public void Function() {
							try {
								// If returning to the list fails, the error is only printed and
								// the spinner stays up.
								previousScreen();
							} catch (Exception e) {
								e.printStackTrace();
							}				
					}
				};
				MtThread mtT = new MtThread();
				mtT.execute(new VoidFunction[] { threadFunc, uiFunc });
			}
		});
		ImageView play = (ImageView) this.findViewById(R.id.patient_edu_vidplay_btn);
		play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				playVideo();
			}
		});
	}
	protected void playVideo1()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=2uCHAeh36Dw&feature=g-all-xit"));
		getContext().startActivity(intent);
	}
	private ProgressDialog mLoading;
	private void previousScreen()
	{
		mLoading.cancel();
		mLoading = null;
		eduVideoView.loadInfo();
		eduVideoView.dbStore = dbStore;
		// Takes this screen off the navigation stack so the reloaded list shows again.
		this.mNavigationController.popView(true);
	}
	private String mDownloadedFile;
	protected void deleteVideo()
	{
		try
		{
			// The file on disk is mPath/mDownloadedFile; mName is used only as the displayed
			// title.
			File file = new File(mPath+"/"+mDownloadedFile);
			// the database entry is only removed once the file is gone, deleted now or already
			// missing
			if(!file.delete() && file.exists())
			{
				return;
			}
		}catch(Exception ex){
			// Any exception here shows the not-found message and leaves the database row in place.
			MtUtils.showMsgBox(StaticData.videoNotFound, getContext());
			return;
		}
		try
		{
			// mId must parse as an int; a non-numeric id throws, the error is swallowed, and the
			// row stays. For example, "12" gives "DELETE FROM tblDownloadedVideo WHERE Id = '12'".
			dbStore.executeSQL(String.format("DELETE FROM tblDownloadedVideo WHERE Id = '%d'", Integer.parseInt(mId)));
		}catch(Exception ex){}
	}
	protected void playVideo()
	{
		try
		{		
			Intent intent = new Intent();
		    intent.setAction(Intent.ACTION_VIEW);
		    
		    File file = new File(mPath+"/"+mDownloadedFile);
		    
			intent.setDataAndType(Uri.fromFile(file), "video/*");		
		    getContext().startActivity(intent);
		}
		catch(Exception ex){MtUtils.showMsgBox(ex.getLocalizedMessage(), getContext());}
	}
	@Override
	public void viewWillDisappear() 
	{

	}
	
	/**
	 * path and downloadedFile locate the file, name is only displayed, and id selects the database
	 * row to delete.
	 */
	public void setPlayingVideoData(String path,String name,String downloadedFile,String id)
	{
		mName = name;
		mPath = path;
		mDownloadedFile = downloadedFile;
		mId = id;
	}
	public PatientEduVideoView eduVideoView;
	public DBStore dbStore;
	
}
