/*
 * A loading screen that shows a loading background and then fetches a fixed set of per-doctor data
 * files into a cache folder on a background thread, but only while the network flag is set.
 * viewWillAppear sets the drawable and hands downloadData to MtThread as the thread function,
 * paired with an empty UI function, so nothing on screen changes when the downloads end. Each
 * file's URL is a base URL from StaticStringURLs with StaticData.varDocId appended.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.util.AttributeSet;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

public class LoadingView extends MtView {
	/**
	 * Only the one-argument constructor assigns this; a view built from XML through the
	 * two-argument constructor leaves it null.
	 */
	Context mContext;
	public DOCMain mDocMain;
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LoadingView(Context context) {
		super(context);
		mContext = context;
	}
	public void OnInflated() {}
	public void viewWillAppear() {
		// Set before the thread starts, so the loading image is already showing while the
		// downloads run.
		this.setBackgroundResource(R.drawable.var_loading);
		VoidFunction threadFunc = new VoidFunction()
		{
		  public void Function()
		  {downloadData();}
		};
		// Empty, so finishing the downloads triggers no UI work from this view.
		VoidFunction uiFunc = new VoidFunction()
		{
		  public void Function()
		  { }
		};
		MtThread thread1 = new MtThread();
    	thread1.execute(threadFunc, uiFunc);
	}
	public void viewWillDisappear() {}
    
    /**
     * Downloads Required Files  
     */
    protected void downloadData() {
    		// With no network nothing is fetched, and whatever files are already in the Cache
    		// folder stay as they were.
    		if(DOCMain.isNetwork) {
    			// The sixteen calls run one after another with no check between them, and all
    			// write into the same download-directory "/Cache" folder. For example, a doctor id
    			// of "17" is appended to each base URL, and the result is saved under the matching
    			// file-name constant.
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mDoctorDetailsURL+StaticData.varDocId, StaticStringURLs.mDoctorDetailsURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mHistoryURL+StaticData.varDocId, StaticStringURLs.mHistoryURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mMissionURL+StaticData.varDocId, StaticStringURLs.mMissionURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mAboutUsURL+StaticData.varDocId, StaticStringURLs.mAboutUsURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mStaffListURL+StaticData.varDocId, StaticStringURLs.mStaffListURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mLocationAndPhoneURL+StaticData.varDocId, StaticStringURLs.mLocationAndPhoneURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mResearchURL+StaticData.varDocId, StaticStringURLs.mResearchURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mStudyURL+StaticData.varDocId, StaticStringURLs.mStudyURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mNewsURL+StaticData.varDocId, StaticStringURLs.mNewsURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mDataCheck+StaticData.varDocId, StaticStringURLs.mDataCheckFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mSettingsURL+StaticData.varDocId, StaticStringURLs.mSettingsURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mWebLinksURL+StaticData.varDocId, StaticStringURLs.mWebLinkURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mPEducationURL+StaticData.varDocId, StaticStringURLs.mPEducationURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mServicesURL+StaticData.varDocId, StaticStringURLs.mServicesURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mAccInsuranceURL+StaticData.varDocId, StaticStringURLs.mAccInsuranceURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    			ContentDownLoader.DownloadFromUrl(StaticStringURLs.mTesimonialsURL+StaticData.varDocId, StaticStringURLs.mTesimonialsURLFile, StaticStringURLs.mDownloadDir+"/Cache");
    		}
    }
}
