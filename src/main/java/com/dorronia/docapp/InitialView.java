/*
 * Builds the home screen: a doctor's photo, name, speciality and short bio, plus five buttons that
 * open DOCMain on a chosen tab. Inflation starts the load at once: a blocking spinner, then
 * downloadData fetches the doctor, mail and data-check records and DOCAppMain's data, and updateUI
 * fills the screen. updateUI also publishes the doctor fields to DOCMain's statics. When
 * DOCMain.isNetwork is true, the photo comes from the network and is saved to the download folder
 * at the same time, so an offline start can decode it from disk. Tapping the photo or the bio
 * opens the doctor profile activity.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.DrProfileViewActivity;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;

public class InitialView extends MtView implements View.OnClickListener{

	public static final int VIEW_RESOURCE_ID = R.layout.main_screen;
	
	/**
	 * Tab ids sent as the SELECTED_TAB extra; onClick maps each button to one of them.
	 */
	public static final int ABOUT_VIEW_ID = 101;
	public static final int INFO_VIEW_ID = 102;
	public static final int PATIENT_VIEW_ID = 103;
	public static final int REQUESTS_VIEW_ID = 104;
	public static final int TOOLS_VIEW_ID = 105;
	/**
	 * These are static, so they outlive this view; mCheckData stays null until a download has run,
	 * which viewWillAppear checks.
	 */
	public static ArrayList<AboutDataHolder> mMailData;
	public static ArrayList<InfoDataHolder> mCheckData;
	public String mDescription;
	public static String mDefaultMail;
	
	public static final String SELECTED_TAB_PARAM_NAME = "SELECTED_TAB";
	public static final String FROM_HOME_SCREEN_PARAM_NAME = "FROM_HOME_SCREEN";
	
	ArrayList<AboutDataHolder> mDoctorData;
	
	String docName;
	String docSpeciality;
	String docImageUrl;
	String briefBio;
	String imageName;
	ProgressDialog mLoading;
	/**
	 * Created on the first button tap and reused for all later ones, so extras put by earlier taps
	 * stay on it.
	 */
	private Intent _docMain = null;

	public InitialView(Context context) {
		super(context);
	}
	public InitialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 
	@Override
	public void OnInflated() {
		TextView text = (TextView) findViewById(R.id.home_text);
		Typeface tf = Typeface.create("georgia", Typeface.BOLD_ITALIC);
		text.setTypeface(tf, Typeface.BOLD_ITALIC);
		text.setTextSize(25);
		text.setTextColor(Color.DKGRAY);
		text.setText("Home");
		
		// The spinner cannot be cancelled and stays up until updateUI closes it.
		mLoading = new ProgressDialog(this.getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();

		VoidFunction f = new VoidFunction()
		{
			public void Function()
			{				
				downloadData();
			}
		};

		VoidFunction f1 = new VoidFunction()
		{
			public void Function()
			{				
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};


		MtThread thread = new MtThread();
		// updateUI reads mDoctorData, which downloadData assigns, so the two steps must run in
		// this order; exceptions in updateUI are printed, not raised.
		thread.execute(f,f1);
	}

	@Override
	public void viewWillAppear() {
		// Only the toast depends on this condition: it shows when offline with no data-check
		// result loaded. The listener setup below runs on every appearance.
		if(DOCMain.isNetwork == false && mCheckData == null)
			Toast.makeText(getContext(), StaticData.ConnError, Toast.LENGTH_SHORT).show();
			ImageView officeView = (ImageView) findViewById(R.id.about_image);
			officeView.setOnClickListener(this);
		
			ImageView infoView = (ImageView) findViewById(R.id.info_image);
			infoView.setOnClickListener(this);
		
			ImageView patientView = (ImageView) findViewById(R.id.patient_image);
			patientView.setOnClickListener(this);
		
			ImageView requestsView = (ImageView) findViewById(R.id.requests_image);
			requestsView.setOnClickListener(this);
		
			ImageView toolsView = (ImageView) findViewById(R.id.tools_image);
			toolsView.setOnClickListener(this);
	}

	@Override
	public void viewWillDisappear() {
		
	}
	protected void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
		ImageView image = (ImageView) findViewById(R.id.var_image);
		TextView name = (TextView) findViewById(R.id.home_name);
		TextView speciality = (TextView) findViewById(R.id.home_speciality);
		TextView knowDoctor = (TextView) findViewById(R.id.home_msg);
		// If several records come back, the last one wins; with none, the fields keep their
		// earlier values.
		for (AboutDataHolder s:mDoctorData){
			docName = s.mDocName;
			docSpeciality = s.mSpeciality;
			docImageUrl = s.mImageURL;
			mDescription = s.mDesc;
			mDefaultMail = s.mEmail;
			briefBio = s.mBriefBio;
		}
		DOCMain.name = docName;
		DOCMain.image = docImageUrl;
		DOCMain.mDescription = mDescription;
		DOCMain.speciality = docSpeciality;
		// knowDoctor keeps its existing text unless a non-empty bio came back.
		if(briefBio!=null && briefBio.length()>0)
			knowDoctor.setText(briefBio);

		// Names of 22 or more characters become the first 21 plus "...", so a 30-character name
		// shows as 24; shorter ones get one space of padding on each side.
		if(docName.length()>=22){
			String temp = docName.substring(0,21);
			name.setText(temp+"...");
		}
		else
			name.setText(" "+docName+" ");
		// Specialities of 28 or more characters are cut to 27 plus "..." (30 shown); shorter ones
		// get the same space padding.
		if(docSpeciality.length()>= 28){
			String temp = docSpeciality.substring(0,27);
			speciality.setText(temp+"...");
		}
		else
			speciality.setText(" "+docSpeciality+" ");
		
		// Local file name: the image URL without the base URL and the "<docId>-<appName>" prefix
		imageName = docImageUrl.replace(StaticStringURLs.baseImageUrl, "").replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""),"");
		// Online, the photo is both shown from its URL and saved as imageName under the Images
		// folder; the second MtThread step does nothing.
		if(DOCMain.isNetwork)
		{
			MtDrawableManager.getInstance().fetchBitmapOnThread(docImageUrl, image);
			VoidFunction f = new VoidFunction()
			{
				public void Function()
				{				
					ContentDownLoader.DownloadFromUrl(docImageUrl, imageName, StaticStringURLs.mDownloadDir+"/Images");
				}
			};

			VoidFunction f1 = new VoidFunction()
			{
				public void Function()
				{				
				}
			};

			MtThread thread = new MtThread();
			thread.execute(f,f1);
		}
		else
		{
			// Offline, the photo is read from the file an earlier online load saved;
			// BitmapFactory.decodeFile returns null if the file is missing or unreadable, which
			// leaves the image view empty.
			Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+imageName);
			image.setImageBitmap(myBitmap);
		}

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateToDrProfile();
			}
		});
		
		knowDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateToDrProfile();
			}
		});
	}
	protected void downloadData()
	{
		mDoctorData = AboutDataHolder.getDocInfo(StaticData.varDocId, DOCMain.isNetwork);
		mMailData = AboutDataHolder.getDocMailsInfo(StaticData.varDocId, DOCMain.isNetwork);
		mCheckData = InfoDataHolder.getDataCheck(StaticData.varDocId, DOCMain.isNetwork);
		// The DOCMain tabs that the buttons open read the settings and data in DOCAppMain's statics.
		DOCAppMain.downloadData();
	}
	
	protected void navigateToDrProfile()
	{
		Intent myIntent = new Intent(getContext(), DrProfileViewActivity.class);
		getContext().startActivity(myIntent);
	}
	@Override
	public void onClick(View v) {
		if ( _docMain == null ) {
			_docMain = new Intent(this.getContext(), DOCMain.class); 
		}
		Intent myIntent = _docMain;
		switch(v.getId())
		{
			case R.id.about_image:
				myIntent.putExtra(SELECTED_TAB_PARAM_NAME, ABOUT_VIEW_ID);
				// Only the About button sets FROM_HOME_SCREEN. Because the Intent is reused, once
				// About has been tapped, later taps on other buttons still carry false.
				myIntent.putExtra(FROM_HOME_SCREEN_PARAM_NAME, false);
				this.getContext().startActivity(myIntent);
				break;
			case R.id.info_image:
				myIntent.putExtra(SELECTED_TAB_PARAM_NAME, INFO_VIEW_ID);
				this.getContext().startActivity(myIntent);
				break;
			case R.id.patient_image:
				myIntent.putExtra(SELECTED_TAB_PARAM_NAME, PATIENT_VIEW_ID);
				this.getContext().startActivity(myIntent);
				break;
			case R.id.requests_image:
				myIntent.putExtra(SELECTED_TAB_PARAM_NAME, REQUESTS_VIEW_ID);
				this.getContext().startActivity(myIntent);
				break;
			case R.id.tools_image:
				myIntent.putExtra(SELECTED_TAB_PARAM_NAME, TOOLS_VIEW_ID);
				this.getContext().startActivity(myIntent);
				break;
			// Any other view id falls back to the About tab.
			default:
				myIntent.putExtra(SELECTED_TAB_PARAM_NAME, ABOUT_VIEW_ID);
				this.getContext().startActivity(myIntent);
				break;
		}
		
	}
}
