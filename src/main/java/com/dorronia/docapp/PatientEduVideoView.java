/*
 * Shows a doctor's patient-education videos in three lists: server videos that can still be
 * downloaded, YouTube links with thumbnails, and videos already saved on the device. loadInfo
 * shows a spinner and runs downloadData on an MtThread worker to fill mVideosList, mVideosList1,
 * mDownloaded and the static bitmaps table. updateUI then cancels the spinner and attaches the
 * adapters. DownloadFile copies the chosen video's link, file name, id and title into the public
 * fields and starts an MtFileDownloader that reports to onProgress and onFinished; onFinished
 * records the video in tblDownloadedVideo and reloads. Tapping a saved video opens
 * PatientVideoPlayView on its local file.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDownloadProgressListener;
import com.mt.mtframework.MtFileDownloader;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class PatientEduVideoView extends MtView implements AdapterView.OnItemClickListener,
		MtDownloadProgressListener {

	public static final int VIEW_RESOURCE_ID = R.layout.patient_edu_video_view;

	/**
	 * Must be assigned before loadInfo runs: downloadData reads the saved videos through it,
	 * onFinished inserts into it and onItemClick hands it to the play view.
	 */
	public DBStore dbStore;
	private ProgressDialog mLoading;

	/**
	 * Instance Variables
	 */
	ArrayList<PatientDataHolder> mVideosList;

	/**
	 * YouTube entries; each entry's position is the string key of its thumbnail in bitmaps.
	 */
	ArrayList<PatientDataHolder> mVideosList1;

	/**
	 * Rows of tblDownloadedVideo; onItemClick reads mString1, mString2 and mString3 as link, id
	 * and title, the column order of the query in downloadData.
	 */
	ArrayList<DataHolder> mDownloaded;

	/**
	 * The selected video's details, written by DownloadFile or onItemClick; onFinished inserts
	 * whatever they hold when the download ends.
	 */
	public String mURL;

	public String mFileName;

	public String mPath;

	public String mId;

	public String mTitle;

	/** Instance Methods **/

	/**
	 * @param context
	 */
	public PatientEduVideoView(Context context) {
		super(context);

	}

	public PatientEduVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * @see com.mt.mtframework.MtView#OnInflated()
	 */
	@Override
	public void OnInflated() {

		TextView head = (TextView) findViewById(R.id.patient_edu_vid_header_text);

		head.setTypeface(
				Typeface.create("georgia", Typeface.BOLD_ITALIC),
				Typeface.BOLD_ITALIC);
		head.setTextSize(25);
		head.setTextColor(Color.DKGRAY);
		head.setText(R.string.videos);

		ListView lstDownload = (ListView) findViewById(R.id.pat_edu_vid_list_downloaded);
		// Only the downloaded list gets this view as its click listener, and onItemClick acts on
		// that list's id alone.
		lstDownload.setOnItemClickListener(this);
	}

	/**
	 * @see com.mt.mtframework.MtView#viewWillAppear()
	 */
	@Override
	public void viewWillAppear() {

		// Only warns; loading happens in loadInfo, which still fills the saved-videos list when
		// offline.
		if (DOCMain.isNetwork == false) {
			Toast.makeText(getContext(), StaticData.ConnError, Toast.LENGTH_LONG).show();
		}

	}

	protected void loadInfo() {

		// The spinner can't be cancelled by the user and stays until updateUI cancels it, so
		// updateUI expects loadInfo to have set mLoading.
		mLoading = new ProgressDialog(getContext());

		mLoading.setMessage("Loading data ...");

		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);

		mLoading.show();

		VoidFunction threadFunc = new VoidFunction() {

			@Override
			public void Function() {

				downloadData();

			}
		};

		VoidFunction uiFunc = new VoidFunction() {

			@Override
			public void Function() {
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		MtThread thread = new MtThread();
		thread.execute(threadFunc, uiFunc);
	}

	/**
	 * #Download Data
	 */
	protected void downloadData() {

		// Exceptions are printed and swallowed so uiFunc still runs; offline, the two video lists
		// keep their earlier values and only mDownloaded is re-read.
		try {
			if (DOCMain.isNetwork == true) {
				mVideosList = PatientDataHolder.getEduVideosInfo(StaticData.varDocId);
				mVideosList1 = PatientDataHolder.getYouTubeVideos(StaticData.varDocId);
				// The thumbnails are fetched here on the worker, as the network can't be used on the
				// UI thread that runs updateUI.
				for (int i = 0; i < mVideosList1.size(); i++) {
					String tempUrl = mVideosList1.get(i).mVideoURL;
					String img_url = "http://img.youtube.com/vi/" + youTubeId(tempUrl)
							+ "/1.jpg";
					
					// A failed thumbnail is printed and skipped, leaving its index without an
					// entry; a null from decodeStream also lands here, since Hashtable rejects
					// null values.
					try {
						URL thumb_u = new URL(img_url);
						try {
							Bitmap bmImg11 = BitmapFactory.decodeStream(thumb_u
									.openConnection().getInputStream());
							// bitmaps is static, so a reload overwrites the same-numbered keys and
							// keeps higher ones left by a longer earlier list.
							bitmaps.put("" + i, bmImg11);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			String query1 = "SELECT LinkUrl,Id,Title FROM tblDownloadedVideo";
			mDownloaded = dbStore.getDownloadInfo(query1); // reads the already downloaded videos
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The video id of a YouTube link: the text after "v=", cut at the first "&". For example,
	 * "watch?v=abc12&t=5" gives "abc12". A link without "v=", such as "http://youtu.be/abc12?t=5",
	 * has the id as its last path part, before any "?".
	 */
	static String youTubeId(String url) {
		String strArray[] = url.split("v=");
		// Without "v=" the split yields one element; the regex drops everything up to the last "/"
		// and from the first "?", and the pair mimics a split result so the "&" cut below serves
		// both forms.
		if (strArray.length < 2)
			strArray = new String[] { url, url.replaceAll(".*/|\\?.*", "") };
		if ((strArray[1]).contains("&")) {
			strArray[1] = strArray[1].split("&")[0];
		}
		return strArray[1];
	}

	/**
	 * Last percentage seen by onProgress; it carries over from one download to the next.
	 */
	int oldPercentage = 0;
	private ProgressDialog mVidLoading;
	
	/**
	 * Filled by downloadData on the worker thread and shared by every instance; Hashtable
	 * synchronizes each call.
	 */
	static Hashtable<String, Bitmap> bitmaps = new Hashtable<String, Bitmap>();
	// update UI
	protected void updateUI() {

		try {
			mLoading.cancel();
			mLoading = null;
			// Offline, only the saved-videos adapter is attached; the two online lists keep their
			// previous adapters.
			if (DOCMain.isNetwork == true) {
				PatientVidListRow vidRow = new PatientVidListRow(getContext(),
						0, mVideosList);
				
				PatientYouTubeListRow youtube = new PatientYouTubeListRow(
						getContext(), 0, mVideosList1);

				
				vidRow.mDownloaded = mDownloaded;
				try {
					int x1 = mVideosList.size();
					// With nothing saved, each of the x1 passes removes the first .mov entry:
					// [a.mp4, b.mov, c.mov] gives x1 = 3, and the passes drop b, then c, then
					// nothing.
					if(mDownloaded.size()==0){
						for (int i = 0; i < x1; i++) {
							for (int x = 0; x < mVideosList.size(); x++) {
								if (mVideosList.get(x).mVideoURL.endsWith(".mov")) {
									int index = mVideosList.indexOf(mVideosList
											.get(x));
									mVideosList.remove(index);
									break;
								}
							}
						}	
					}
					else{
						// For each saved record, up to x1 passes each remove the first entry that
						// is .mov or has that record's title: saved title T and [A.mp4 titled T,
						// B.mov, C.mp4] leave [C].
						for (int x = 0; x < mDownloaded.size(); x++) {
							for (int i = 0; i < x1; i++) {
								for (int y = 0; y < mVideosList.size(); y++) {
									if (mVideosList.get(y).mVideoURL.endsWith(".mov") || mVideosList.get(y).mTitle.equals(mDownloaded.get(x).mString3)) {
										int index = mVideosList.indexOf(mVideosList
												.get(y));
										mVideosList.remove(index);
										break;
									}
								}
							}
	
						}
					}
					
					// The adapter wraps mVideosList itself, so the removals show after this
					// notification.
					vidRow.notifyDataSetChanged();
				} catch (Exception e) {
					// The error is shown, but the adapters below are still attached.
					MtUtils.showMsgBox(e.getLocalizedMessage(), getContext());
				}

				vidRow.notifyDataSetChanged();
				vidRow.mPatEdu = this;

				ListView lstVideos = (ListView) findViewById(R.id.pat_edu_vid_list);
				lstVideos.setAdapter(vidRow);
				
				ListView lstYoutube = (ListView) findViewById(R.id.youtube_videos);
				lstYoutube.setAdapter(youtube);
			}
			PatEduVidDwnldedListRow vidDwnldRow = new PatEduVidDwnldedListRow(
					getContext(), 0, mDownloaded);

			vidDwnldRow.notifyDataSetChanged();

			ListView lstDownload = (ListView) findViewById(R.id.pat_edu_vid_list_downloaded);
			lstDownload.setAdapter(vidDwnldRow);
		} catch (Exception e) {
			MtUtils.showMsgBox(e.getLocalizedMessage(), getContext());
		}

	}

	/**
	 * @see com.mt.mtframework.MtView#viewWillDisappear()
	 */
	@Override
	public void viewWillDisappear() {

	}

	/**
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		switch (parent.getId()) {
		
		case R.id.pat_edu_vid_list_downloaded:

			mURL = mDownloaded.get(pos).mString1;
			// The name uses the same replacements DownloadFile applies when saving: for docId 12
			// and app name "My App", "UserImages/12-MyApp/clip.mp4" loses "UserImages/", then
			// "12-MyApp", then every "/", giving "clip.mp4".
			if (mURL.startsWith("UserImages/")) {
				mFileName = mURL.replace("UserImages/", "").replace(
						StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "").replace("/", "");
			} else {
				mFileName = mURL.replace(StaticStringURLs.baseImageUrl, "").replace(
						StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "").replace("/", "");
			}

			mPath = StaticStringURLs.mDownloadDir + "/Videos";
			mId = mDownloaded.get(pos).mString2;
			mTitle = mDownloaded.get(pos).mString3;
			
			HashMap<String, String> vidParams2 = new HashMap<String, String>();
			vidParams2.put("Appeared ", "Home:Patient Education:Videos:" + mTitle
					+ " played");
			FlurryAgent.onEvent("PATIENT EDUCATION-VIDEOS", vidParams2);

			PatientVideoPlayView playView = (PatientVideoPlayView) MtUtils
					.getViewFromXML((MtActivity) getContext(),
							R.layout.pat_vid_play_view);
			playView.dbStore = dbStore;
			playView.eduVideoView = this;
			playView.setPlayingVideoData(mPath, mTitle, mFileName, mId);
			mNavigationController.pushView(playView, true);

			
			break;
		}
		
	}
	
	
	/*  (non-Javadoc)
	 * @see com.mt.mtframework.MtDownloadProgressListener#onFinished(java.lang.Long, byte[], java.lang.Exception)
	 */
	@Override
	public void onFinished(Long result, byte[] mDownloadedData, Exception mEx) {
		// The dialog closes before the result is checked; result 1 counts as success, and any
		// other value shows mEx's message.
		mVidLoading.cancel();
		mVidLoading = null;
		if (result == 1) {
			try {
				Log.d("ContentDownLoader", "download begining");
				Log.d("VideoDownload", " Completed");
				HashMap<String, String> vidParams2 = new HashMap<String, String>();
				vidParams2.put("Clicked ", "Home:Patient Education:Videos:" + mTitle
						+ " downloaded");
				FlurryAgent.onEvent("PATIENT EDUCATION-VIDEOS", vidParams2);

				// single quotes are doubled so the values stay inside the SQL literals
				String query2 = String
						.format("INSERT INTO tblDownloadedVideo VALUES ('%s','%s','%s')",
								String.valueOf(mURL).replace("'", "''"),
								String.valueOf(mId).replace("'", "''"),
								String.valueOf(mTitle).replace("'", "''"));
				dbStore.executeSQL(query2);
				// The reload runs updateUI's title filter again, which drops the new video from
				// the downloadable list while it joins the saved ones.
				refreshView();
				Toast.makeText(getContext(), "Video downloaded Successfully...",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				MtUtils.showMsgBox(e.getLocalizedMessage(), getContext());
			}

		} else {
			Toast.makeText(getContext(), mEx.getLocalizedMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	public void refreshView() {
		loadInfo();
	}

	/*  (non-Javadoc)
	 * @see com.mt.mtframework.MtDownloadProgressListener#onProgress(int)
	 */
	@Override
	public void onProgress(int nPercentage) {

		// The bar moves one step per change of percentage, not to the value itself: with
		// oldPercentage 0, reports 10, 10, 11 move it two steps.
		if (oldPercentage != nPercentage) {

			// Update the loading progress bar
			mVidLoading.incrementProgressBy(1);
			Log.d("VideoDownload", String.valueOf(nPercentage) + "%");
		}
		oldPercentage = nPercentage;
	}
	
	
	/**
	 * pos indexes the filtered mVideosList; offline nothing happens. The file name is taken before
	 * a relative link gets baseUrl, so that prefix never reaches the name.
	 */
	public void DownloadFile(int pos) {
		try {
			if (DOCMain.isNetwork==true) {
				
				mURL = mVideosList.get(pos).mVideoURL;
				if (mURL.startsWith("UserImages/")) {
					mFileName = mURL.replace("UserImages/", "").replace(
							StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "").replace("/", "");
					mURL = StaticStringURLs.baseUrl + mURL;
				} else {
					mFileName = mURL.replace(StaticStringURLs.baseImageUrl, "").replace(
							StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "").replace("/", "");
				}

				mPath = StaticStringURLs.mDownloadDir + "/Videos";
				mId = mVideosList.get(pos).mId;
				mTitle = mVideosList.get(pos).mTitle;

				
				mVidLoading = new ProgressDialog(getContext());
				mVidLoading.setMessage("Download in progress...");

				mVidLoading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mVidLoading.setCancelable(false);
				mVidLoading.show();
				
				String filePath = String.format("%s/%s", mPath, mFileName);
				File directory = new File(mPath);
				if (!directory.exists())
					directory.mkdirs();
				File file = new File(filePath);
				// Any file already at the path is deleted and recreated empty; an IOException here
				// is shown, yet the download below still starts.
				try {
					if (file.exists())
						file.delete();
					file.createNewFile();
					
				} catch (IOException e) {
					MtUtils.showMsgBox(e.getLocalizedMessage(), getContext());
					e.printStackTrace();
				}
				
				MtFileDownloader fileDownloader = new MtFileDownloader(this, filePath);
				
				try {
					fileDownloader.execute(mURL);
				} catch (Exception ex) {
					MtUtils.showMsgBox(ex.getLocalizedMessage(), getContext());
				}
			} 

		} catch (Exception e) {
			MtUtils.showMsgBox(e.getLocalizedMessage(), getContext());
			e.printStackTrace();
		}
	}

	
}
