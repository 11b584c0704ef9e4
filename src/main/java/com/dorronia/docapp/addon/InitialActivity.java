package com.dorronia.docapp.addon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.DOCMain;
import com.dorronia.docapp.LoadingView;
import com.dorronia.docapp.StaticStringURLs;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtUtils;

import java.util.Locale;

/**
 * Tab-based launch activity: shows the loading screen, checks network, then after three seconds
 * shows the tabs and, if not yet accepted, the EULA as a modal.
 */
public class InitialActivity extends InitialTabActivity
{
	// Local Database
	public DBStore dbStore;
	NewEULAView mEula;
	private TimerHandler mTimerHandler = new TimerHandler();
	InitialTabViewFactory mTabFactory;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DOCAppMain.language = Locale.getDefault().getDisplayLanguage();
		dbStore = new DBStore(this);
		// Create the initial loading view ..
		LoadingView loadingView = new LoadingView(this);
		
		// This reachability check runs on the calling thread, before the loading view starts
		// caching and before the timer is queued.
		DOCMain.isNetwork = MtUtils.hitURL(StaticStringURLs.mNetworkCheck);
		showLoadingScreen(loadingView);
		// The delay gives the loading screen three seconds before loadTabs hides it.
		mTimerHandler.sendMessageDelayed(new Message(), 3000);
		
		mTabFactory = new InitialTabViewFactory(this);
		// The factory needs the store before it is handed to the tab activity.
		mTabFactory.dbStore = dbStore;
		
		// Setting up the tab factory for the Initial Tab Activity
		setTabDataProvider(mTabFactory);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Leaving within the three seconds drops the pending loadTabs
		mTimerHandler.removeCallbacksAndMessages(null);
	}
	
	// Called when the loading timer fires
	public void onLoadingTimerExpire()
	{
		loadTabs();
	}
	
	public void loadTabs()
	{
		// Hide the loading screen and show the tabs on
		// Initial tab activity
		hideLoadingScreen();
		
		// Check if EULA has been displayed
		if (showEula() == true) 
		{
			// This local hides the mEula field, which stays null.
			NewEULAView mEula = (NewEULAView) MtUtils.getViewFromXML(this, R.layout.new_eula_view);
			presentModalView(mEula);
		}
	}
	
	public boolean showEula() 
	{
        // Load the information from the Preferences
        // to determine if the user has already displayed (accepted)
        // the EULA information
        SharedPreferences prefs = getSharedPreferences("DOCAPP", MODE_PRIVATE);
        int displayEula = prefs.getInt("eula_displayed", -1);
        
        // The EULA information has not been displayed yet
        if (displayEula == -1)
        {
            return true;
        } 
        else
        	// EULA information has already been displayed
        	return false;
    }
	
	private class TimerHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			onLoadingTimerExpire();
		}
	}
}
