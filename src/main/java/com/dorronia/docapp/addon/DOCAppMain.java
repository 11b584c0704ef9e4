/*
 * Launch activity that shows a loading screen, fetches doctor and settings data into static
 * fields, then shows the EULA, opens the tabbed DOCMain activity or shows a connection error.
 * onCreate hands downloadData and a UI step to MtThread. The UI step starts the loading view and
 * schedules TimerHandler to call loadMainScreen 1.5 seconds later. The static fields are filled
 * only when the reachability check succeeds. onCreate also starts the alarm service. Both onCreate
 * and onResume register for push messages, or send an existing registration id to the server.
 */
package com.dorronia.docapp.addon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorronia.docapp.AboutDataHolder;
import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.DOCMain;
import com.dorronia.docapp.EULAView;
import com.dorronia.docapp.InfoDataHolder;
import com.dorronia.docapp.LoadingView;
import com.dorronia.docapp.StaticData;
import com.dorronia.docapp.enhancement.DocAppAlarmServiceNew;
import com.zalsafen.FelipeACetina_41.DeviceRegistrar;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.Locale;

public class DOCAppMain extends MtActivity
{
	/**
	 * Extra key and tab ids for the DOCMain intent. Only ABOUT_VIEW_ID is sent from this class.
	 */
	public static final String SELECTED_TAB_PARAM_NAME = "SELECTED_TAB";
	public static final String FROM_HOME_SCREEN_PARAM_NAME = "FROM_HOME_SCREEN";
	public static final int ABOUT_VIEW_ID = 101;
	public static final int INFO_VIEW_ID = 102;
	public static final int PATIENT_VIEW_ID = 103;
	public static final int REQUESTS_VIEW_ID = 104;
	public static final int TOOLS_VIEW_ID = 105;
	
	public static final int VIEW_RESOURCE_ID = R.layout.main_screen; 
	private LoadingView loadingView = null;

	private Intent _docMain = null;

	public static ArrayList<AboutDataHolder> mMailData;
	public static ArrayList<InfoDataHolder> mCheckData;
	public static ArrayList<InfoDataHolder> mSettingsData;
	public static InfoDataHolder mHomeIconInfo;
	public static InfoDataHolder mCustomIconInfo;
	public static InfoDataHolder mPractiseIconInfo;
	public static InfoDataHolder mServiceIconInfo;
	public static InfoDataHolder mPatientIconInfo;
	public static String mDefaultMail;
	public static int secured = 0;
	public static String language;
	/**
	 * Set by downloadData and copied into DOCMain.isNetwork. loadMainScreen reads it to choose
	 * between the error toast and continuing.
	 */
	public static boolean isNetwork;
	static ArrayList<AboutDataHolder> mDoctorData;
	/**
	 * Created with the activity on the main thread, so the delayed message runs
	 * onLoadingTimerExpire on that thread.
	 */
	private TimerHandler mTimerHandler = new TimerHandler();
	ProgressDialog  mLoading;
	EULAView mEula;
	public String mDescription;
	String docName,docSpeciality,docImageUrl,imageName,briefBio;
	// Local Database
	public DBStore dbStore;
	
	@Override
	public void onStart() {
	       super.onStart();
	       FlurryAgent.onStartSession(this, StaticData.flurry_id);
	}
	  
	@Override
	public void onStop() {
	       super.onStop();
	       FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only the display name of the default locale is kept, for example "English".
		Locale loc = Locale.getDefault();
		language=loc.getDisplayLanguage();
		System.out.println("Selected lang in phone is: "+language);
		// Create the initial loading view ..
		loadingView = new LoadingView(this);
		loadingView.setBackgroundResource(R.drawable.var_loading);
		setContentView(loadingView);
		
		android.provider.Settings.System.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		
		VoidFunction threadFunc = new VoidFunction()
		{			
			@Override
			public void Function()
			{
				downloadData();
			}
		};

		VoidFunction uiFunc = new VoidFunction()
		{
			@Override
			public void Function()
			{
				try
				{
					// The loading view caches the pages once downloadData has set DOCMain.isNetwork.
					loadingView.viewWillAppear();
					// The 1500 ms delay keeps the loading view on screen for that long after the
					// UI step runs, before loadMainScreen replaces it.
					mTimerHandler.sendMessageDelayed(new Message(), 1500);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		MtThread thread = new MtThread();
		thread.execute(threadFunc, uiFunc);
		
		// Start the alarm service
		startService(new Intent(this, DocAppAlarmServiceNew.class));
		
		//Google Push Notifications
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		System.out.println("1.Reg id is:"+regId);
		// A null or empty id means there is no push registration yet, so one is requested.
		// Otherwise the stored id is sent to the server on every launch.
		if (regId == null || "".equals(regId))
		{
		    GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		else
		{
			System.out.println("2.Reg id is:"+regId);
			DeviceRegistrar.registerWithServer(this,regId);
		}
		
	}
	
	/**
	 * Static, so it writes only static fields. It first checks reachability by fetching a known
	 * URL. When that fails it skips every fetch and leaves the fields as they were.
	 */
	public static void downloadData()
	{
		// Get Application specific data
		isNetwork = MtUtils.hitURL("http://google.com");
		DOCMain.isNetwork = isNetwork;
		
		if(isNetwork)
		{
			mDoctorData = AboutDataHolder.getDocInfo(StaticData.varDocId, DOCMain.isNetwork);
			// The first doctor record supplies the default mail address. An empty result makes
			// get(0) throw IndexOutOfBoundsException.
			mDefaultMail = mDoctorData.get(0).mEmail;
			mMailData = AboutDataHolder.getDocMailsInfo(StaticData.varDocId, DOCMain.isNetwork);
			mCheckData = InfoDataHolder.getDataCheck(StaticData.varDocId, DOCMain.isNetwork);
			mSettingsData = InfoDataHolder.getSettingsData(StaticData.varDocId, DOCMain.isNetwork);
			
			// Each flag in the first settings row is compared with "1", and only flagged icons are
			// fetched: 1 and 2 for home and custom, 3 for patient, 5 for service, 4 for practice.
			// Unflagged icon fields keep their previous value, which is null on the first run.
			if(mSettingsData.get(0).Home_Custom_Icons.equals("1"))
			{
				mHomeIconInfo = InfoDataHolder.getIconInfo(StaticData.varDocId, DOCMain.isNetwork,1);
				mCustomIconInfo = InfoDataHolder.getIconInfo(StaticData.varDocId, DOCMain.isNetwork,2);
			}
			
			if(mSettingsData.get(0).Patient_Custom.equals("1"))
			{
				mPatientIconInfo = InfoDataHolder.getIconInfo(StaticData.varDocId, DOCMain.isNetwork,3);
			}
			
			if(mSettingsData.get(0).Service_Custom.equals("1"))
			{
				mServiceIconInfo = InfoDataHolder.getIconInfo(StaticData.varDocId, DOCMain.isNetwork,5);
			}
			
			if(mSettingsData.get(0).Practice_Custom.equals("1"))
			{
				mPractiseIconInfo = InfoDataHolder.getIconInfo(StaticData.varDocId, DOCMain.isNetwork,4);
			}
		}
	}
	
	private void showConnectionError()
	{
		Toast.makeText(this, StaticData.ConnError, Toast.LENGTH_SHORT).show();
	}
	  
	@Override
	protected void onResume()
	{
		super.onResume();
		// Same registration check as onCreate, so on a fresh start it runs twice in a row.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		System.out.println("1.Reg id is:"+regId);
		if (regId == null || "".equals(regId))
		{
		    GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		else
		{
			System.out.println("2.Reg id is:"+regId);
			DeviceRegistrar.registerWithServer(this,regId);
		}
	}
	
	// Used to defocus the home screen view and bring up the
	// main activity
	public void onLoadingTimerExpire()
	{
		loadMainScreen();
	}

	public void loadMainScreen()
	{
		 	// Dont focus on the home screen view, remove it
			// and show the main activity ..
			loadingView.viewWillDisappear();
			// loadingView is nulled here, so loadMainScreen must run at most once per onCreate, or
			// a second call dereferences null.
			loadingView = null;
			
			// Offline, both branches only show the connection error. Online, a first run (no
			// eula_displayed preference) replaces this activity's content with the EULA view, and
			// later runs start DOCMain.
			if (showEula() == true) 
			{
				if(isNetwork == false)
				{
					Toast toast = Toast.makeText(getBaseContext(), StaticData.ConnError, Toast.LENGTH_LONG);			
					toast.show();		
				}
				else
				{
					EULAView mEula = (EULAView) MtUtils.getViewFromXML(this, R.layout.eula_view);
					this.setContentView(mEula);
				    mEula.viewWillAppear();
				}
			} 
			else
			{
				if(isNetwork == false)
				{
					Toast toast = Toast.makeText(getBaseContext(), StaticData.ConnError, Toast.LENGTH_LONG);			
					toast.show();	
				}
				else
				{
					showInitialView();
				}
			}
	}
	
	// Used to just prepare the intent and start the first activity
	// where tab controller would be in scope
	public void showInitialView()
	{
		// The intent is built once and reused, so repeated calls start DOCMain with the same
		// intent object and tab extra.
		if (_docMain == null)
		{
			_docMain = new Intent(this, DOCMain.class);
		}
		
		Intent myIntent = _docMain;
		myIntent.putExtra(SELECTED_TAB_PARAM_NAME, ABOUT_VIEW_ID);
		startActivity(myIntent);
		
		GCMRegistrar.getRegistrationId(this);
	}
	
	/**
	 * Lets a modal view such as the EULA hand control back: it is told it is disappearing, and
	 * then DOCMain is started.
	 */
	public void removeModalView(MtView modalView)
	{
		modalView.viewWillDisappear();
		showInitialView();
	}
	
	public boolean showEula() 
	{
        // Load the information from the Preferences
        // to determine if the user has already displayed (accepted)
        // the EULA information
        SharedPreferences prefs = getSharedPreferences("DOCAPP", MODE_PRIVATE);
        // The value is -1 only when the key was never written. Any stored value, even 0, counts as
        // already shown.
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
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		
		switch(id)
		{
		// Id 1 builds a dialog showing the current push registration id, with an Ok button that
		// only closes it. Every other id returns null.
		case 1:
		{
			String deviceRegistrationID = GCMRegistrar.getRegistrationId(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Push Registration ID");
			builder.setMessage(deviceRegistrationID).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			       public void onClick(DialogInterface dialog, int whichButton) {
			       }
			   });
			dialog = builder.create();
			break;
		}
		}
		
		return dialog;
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
