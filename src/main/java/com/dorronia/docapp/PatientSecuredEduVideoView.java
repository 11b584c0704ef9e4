/*
 * Lists secured education videos in two lists: those available to download and those already
 * stored on the device. loadInfo shows a spinner and hands MtThread downloadData, which fetches
 * the remote list when online and reads tblDownloadedVideo through dbStore, then updateUI, which
 * filters the remote list and binds both adapters. A row's download button calls DownloadFile,
 * which prepares the target file and starts MtFileDownloader with this view as listener;
 * onProgress moves the bar and onFinished records the video and reloads through refreshView.
 * Tapping a stored video opens PatientSecuredVideoPlayView with dbStore and a link back to this
 * view.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDownloadProgressListener;
import com.mt.mtframework.MtFileDownloader;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class PatientSecuredEduVideoView extends MtView implements AdapterView.OnItemClickListener,MtDownloadProgressListener  {
	
	private ProgressDialog mLoading;
	private ProgressDialog mVidLoading;
	
	public static final int VIEW_RESOURCE_ID = R.layout.patient_secured_edu_video_view;
	
	ArrayList<PatientDataHolder> mVideosList,mVideosList1;
	
	/**
	 * Rows read from tblDownloadedVideo: by the SELECT's column order, mString1 is LinkUrl,
	 * mString2 Id and mString3 Title.
	 */
	ArrayList<DataHolder> mDownloaded;
	
	/**
	 * Last percentage reported, so the bar advances only when the value changes.
	 */
	int oldPercentage = 0;
	
	/**
	 * mTitle, mId, mPath, mURL and mFileName describe the video being downloaded or opened;
	 * onFinished stores mURL, mId and mTitle, so they must stay unchanged while a download runs.
	 */
	public String mTitle;
	public String mId;
	public String mPath;
	public String mURL;
	public String mFileName;
	
	/**
	 * Never assigned in this class; it must be set before loadInfo, since downloadData queries
	 * through it.
	 */
	public DBStore dbStore;
	
	static Hashtable<String, Bitmap> bitmaps = new Hashtable<String, Bitmap>();
	
	public PatientSecuredEduVideoView(Context context) {
		super(context);
	}
	
	public PatientSecuredEduVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void OnInflated() 
	{
		
	TextView text = (TextView)findViewById(R.id.patient_edu_vid_header_text);
    text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),
            Typeface.BOLD_ITALIC);
    text.setTextSize(25.0f);
    text.setTextColor(Color.DKGRAY);
    text.setText(R.string.videos);
    
    ListView myListView1 = (ListView) findViewById(R.id.pat_edu_vid_list_downloaded);
    myListView1.setOnItemClickListener(this);
        
	}

	@Override
	public void viewWillAppear() {
		// Only warns; the stored-video list still loads from the database.
		if(!DOCMain.isNetwork){
			Toast.makeText(this.getContext(), StaticData.ConnError, Toast.LENGTH_LONG).show();
		}
	}
	
	protected void loadInfo() {

		mLoading = new ProgressDialog(this.getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();

		VoidFunction threadFunc = new VoidFunction() {
			public void Function() {
				PatientSecuredEduVideoView.this.downloadData();
			}
		};

		VoidFunction uiFunc = new VoidFunction() {
			public void Function() {
				try {
					PatientSecuredEduVideoView.this.updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		MtThread myThread = new MtThread();
		myThread.execute(new VoidFunction[] { threadFunc, uiFunc });

	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
	{
		switch (arg0.getId())
		{
		
		
		case R.id.pat_edu_vid_list_downloaded:
			 // The file name strips the "UserImages/" prefix or baseImageUrl, then the
			 // "<docId>-<app name>" tag, then every slash: "UserImages/12-MyApp/clip.mp4" with
			 // docId 12 and app "My App" becomes "12-MyApp/clip.mp4", then "/clip.mp4", then
			 // "clip.mp4".
			 mURL = mDownloaded.get(pos).mString1;
			 if (mURL.startsWith("UserImages/")){
					mFileName = mURL.replace("UserImages/", "");
					mFileName = mFileName.replace(StaticData.varDocId + "-"+ StaticData.varAppName.replace(" ", ""), "");
					mFileName = mFileName.replace("/", "");					
				}else{
					mFileName = mURL.replace(StaticStringURLs.baseImageUrl, "");
					mFileName = mFileName.replace(StaticData.varDocId + "-"+ StaticData.varAppName.replace(" ", ""), "");
					mFileName = mFileName.replace("/", "");//to remove slash chars from the filename
				}
				mPath = String.format("%s/Videos", StaticStringURLs.mDownloadDir);
				mId =    mDownloaded.get(pos).mString2;
				mTitle = mDownloaded.get(pos).mString3; 
				
				// The play view gets the shared dbStore and this view, so it can reload these
				// lists after a delete.
				PatientSecuredVideoPlayView videoPlay = (PatientSecuredVideoPlayView)MtUtils.getViewFromXML((MtActivity)this.getContext(), PatientSecuredVideoPlayView.VIEW_RESOURCE_FROM_ID);
				videoPlay.dbStore = dbStore;
				videoPlay.eduVideoView = PatientSecuredEduVideoView.this;
				videoPlay.setPlayingVideoData(mPath, mTitle, mFileName, mId);
				
				mNavigationController.pushView(videoPlay, true);
				break;
		default:
			break;
		}
	}

	@Override
	public void viewWillDisappear() {
	}
	

	protected void downloadData() {
		try{
		if(DOCMain.isNetwork){
			// When offline, mVideosList keeps its earlier value; updateUI reads it only when
			// online.
			mVideosList = PatientDataHolder.getSecuredEduVideosInfo(StaticData.varDocId);
		}
		String sqlStr = String.format("SELECT LinkUrl,Id,Title FROM tblDownloadedVideo");
		mDownloaded = dbStore.getDownloadInfo(sqlStr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	protected void updateUI() {
		try{
			mLoading.cancel();
			mLoading = null;
            
			if(DOCMain.isNetwork){
				PatientSecuredVidListRow myAdapter = new PatientSecuredVidListRow(this.getContext(), 0, mVideosList);
				// The adapter wraps mVideosList itself, so the removals below appear after
				// notifyDataSetChanged.
				myAdapter.mDownloaded = mDownloaded;
				
				try{//Remove .mov videos and videos that are already downloaded from the list
					// x is the starting size, used as a repeat count: each inner pass removes at
					// most one match and then breaks, so x passes are enough to remove every
					// match. With no stored videos and 5 entries of which 2 end in ".mov", the
					// first two passes remove one each and the rest find nothing.
					int x = mVideosList.size();
					if(mDownloaded.size() == 0){
						for(int y = 0; y < x; y++){
							for (int z = 0; z < mVideosList.size() ; z++)
							{
								if(mVideosList.get(z).mVideoURL.endsWith(".mov"))
								{
									int removeAt = mVideosList.indexOf(mVideosList.get(z));
									mVideosList.remove(removeAt);
									break;
								}
							}
						}
					}else{
						// With stored videos present, entries are removed when they end in ".mov"
						// or their title equals a stored row's title; the title is the only key
						// compared.
						for(int y = 0; y < mDownloaded.size(); y++){
							for(int z = 0; z < x; z++){
								for (int v = 0; v < mVideosList.size() ; v++)
								{
									if(mVideosList.get(v).mVideoURL.endsWith(".mov") || mVideosList.get(v).mTitle.equals(mDownloaded.get(y).mString3))
									{	
										int removeAt = mVideosList.indexOf(mVideosList.get(v));
										mVideosList.remove(removeAt);
										break;
									}	
								}
							}
						}
					}
					myAdapter.notifyDataSetChanged();
				}catch(Exception e){
					// A failure here shows a message, but both lists are still bound.
					MtUtils.showMsgBox(e.getLocalizedMessage(), this.getContext());
				}
				myAdapter.notifyDataSetChanged();
				// Lets the adapter's download buttons call back into DownloadFile.
				myAdapter.mPatEdu = this;
				ListView myListView = (ListView) findViewById(R.id.pat_edu_vid_list);
				myListView.setAdapter(myAdapter);
				}	
			// The stored-video list is bound even when offline.
			PatEduVidDwnldedListRow myAdapter1 = new PatEduVidDwnldedListRow(this.getContext(), 0, mDownloaded);
			myAdapter1.notifyDataSetChanged();
			ListView myListView1 = (ListView) findViewById(R.id.pat_edu_vid_list_downloaded);
			myListView1.setAdapter(myAdapter1);
		}catch(Exception e){
			MtUtils.showMsgBox(e.getLocalizedMessage(), this.getContext());
		}
	}
	
	@Override
	public void onProgress(int nPercentage) 
	{
		// Repeated percentages are skipped, and each new value adds one step to the bar.
		if(oldPercentage != nPercentage){
			mVidLoading.incrementProgressBy(1);
			Log.d("VideoDownload", String.valueOf(nPercentage)+"%");
		}
		oldPercentage = nPercentage;
	}

	@Override
	public void onFinished(Long result,byte[] mDownloadedData, Exception mEx) {
		// The dialog is closed whatever the outcome.
		mVidLoading.cancel();
		mVidLoading = null;
		// A result of 1 counts as success: the video is recorded with the values set by
		// DownloadFile and both lists are reloaded.
		if(result == 1){
			try{
				
				Log.d("ContentDownLoader","download begining");
					
						Log.d("VideoDownload"," Completed");
						String sqlStr = String.format("INSERT INTO tblDownloadedVideo VALUES ('%s','%s','%s')", escapeSql(mURL),escapeSql(mId),escapeSql(mTitle));
						dbStore.executeSQL(sqlStr);
						refreshView();
						Toast.makeText(this.getContext(), "Video downloaded Successfully...", Toast.LENGTH_SHORT).show();
					
				
			} catch (Exception ex) {
				MtUtils.showMsgBox(ex.getLocalizedMessage(), this.getContext());
						
			}
		}else{
			// Any other result shows the message of the exception passed in.
			Toast.makeText(this.getContext(), mEx.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * A full reload, with its own spinner, through loadInfo.
	 */
	public void refreshView(){
		loadInfo();
		}
	
	public void DownloadFile(int pos){
		try{
			if(DOCMain.isNetwork){
				mURL = mVideosList.get(pos).mVideoURL;
				// For "UserImages/" paths the file name is taken first, then baseUrl is prefixed,
				// so mURL, which is later stored, holds the full address.
				if (mURL.startsWith("UserImages/")){
					mFileName = mURL.replace("UserImages/", "");
					mFileName = mFileName.replace(StaticData.varDocId + "-"+ StaticData.varAppName.replace(" ", ""), "");
					mFileName = mFileName.replace("/", "");
					mURL = StaticStringURLs.baseUrl + mURL;
				}else{
					mFileName = mURL.replace(StaticStringURLs.baseImageUrl, "");
					mFileName = mFileName.replace(StaticData.varDocId + "-"+ StaticData.varAppName.replace(" ", ""), "");
					mFileName = mFileName.replace("/", "");//to remove slash chars from the filename
				}
				mPath = String.format("%s/Videos", StaticStringURLs.mDownloadDir);
				mId = mVideosList.get(pos).mId;
				mTitle = mVideosList.get(pos).mTitle;
				mVidLoading = new ProgressDialog(this.getContext());
				mVidLoading.setMessage("Download in progress...");
				mVidLoading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mVidLoading.setCancelable(false);
				mVidLoading.show();
				// The file is saved as <download dir>/Videos/<mFileName>.
				String filePath = String.format("%s/%s", mPath,mFileName);
				File file = new File(mPath);
				// Creates the Videos folder on first use.
				if (!file.exists())
					file.mkdirs();
				File file1 = new File(filePath);
				try {
					// Any earlier copy is replaced by a new empty file before the download writes
					// to it.
					if(file1.exists()){
					file1.delete();
					}
					file1.createNewFile();
				} catch (IOException e) {
					MtUtils.showMsgBox(e.getLocalizedMessage(), this.getContext());
					e.printStackTrace();
				}
				
				// This view receives onProgress and onFinished for this download.
				MtFileDownloader filedown = new MtFileDownloader(this,filePath);
				try{
					filedown.execute(mURL);
				}catch(Exception e){
					MtUtils.showMsgBox(e.getLocalizedMessage(), this.getContext());
				}
				
			}
			}catch(Exception ex){
				MtUtils.showMsgBox(ex.getLocalizedMessage(), this.getContext());	
				ex.printStackTrace();
			}
		}

}
