/*
 * Lists services and procedures and opens a detail view for the tapped one. loadInfo shows a
 * non-cancelable spinner and gives MtThread two steps: downloadData fills mServicesList, then
 * updateUI closes the spinner, binds the list to a PatientServicesListRow adapter and starts a
 * second task that saves each image under the Images folder. Offline rows read those saved images
 * back, and onItemClick indexes the same mServicesList that backs the adapter.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PatientServicesView  extends MtView implements OnItemClickListener {
	public static final int VIEW_RESOURCE_ID = R.layout.patient_ser_view;
	private String imageName;
	/**
	 * Null until downloadData runs; updateUI, DownloadImages and onItemClick all read it.
	 */
	ArrayList<PatientDataHolder>	mServicesList;
	/**
	 * Created in loadInfo and cancelled in updateUI, so updateUI must only run after loadInfo.
	 */
	private ProgressDialog mLoading;
	public PatientServicesView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public PatientServicesView (Context context)
	{
		super(context);
	}

	@Override
	public void OnInflated() {
		
	}

	@Override
	public void viewWillDisappear() {
		
	}

	@Override
	public void viewWillAppear()  
	{
		// Only styles the header and registers the click listener; the rows come later from
		// loadInfo.
		TextView	text;
		ListView myListView;
		
		text = (TextView)findViewById(R.id.patient_ser_header_text);
	    text.setTypeface(Typeface.create("georgia",  Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
	    text.setTextSize(25.0f);
	    text.setTextColor(Color.DKGRAY);
	    text.setText(R.string.services_and_procedures);
	    myListView = (ListView) findViewById(R.id.patient_ser_list);
	    myListView.setOnItemClickListener(this);
	}
	
	
	public void loadInfo() 
	{
		// Not cancelable, so the spinner stays up until updateUI cancels it.
		mLoading = new ProgressDialog(this.getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		VoidFunction threadFunc = new VoidFunction()
			{
				@Override
				public void Function() 
				{
					downloadData();
				}
			};  
		VoidFunction uiFunc = new  VoidFunction()
			{
				@Override
				public void Function() 
				{
					// Exceptions from updateUI are printed instead of propagated, so a failure
					// leaves the spinner up if it happens before the cancel.
					try
					{
						updateUI(); 
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}	
			};
		// Order matters: the list must be loaded before the adapter is created from it.
		new MtThread().execute(threadFunc,uiFunc); 
	}
	
	
	
	protected void updateUI()
	{ 
		mLoading.cancel();
		mLoading = null;
		
		ListView myListView = (ListView) findViewById(R.id.patient_ser_list);
    	// The adapter is given mServicesList itself, so row positions line up with indexes into
    	// that list.
    	myListView.setAdapter(new PatientServicesListRow(getContext(), 0, mServicesList));
    	VoidFunction myFunc = new VoidFunction()
    	{ 
			@Override
			public void Function()
			{
				try
				{
					DownloadImages(); 
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			} 
		};
		
		// The second task has nothing to do afterwards, so its end step is empty.
		VoidFunction endFunc = new VoidFunction()
		{
			@Override
			public void Function()
			{
			}
		}; 
		
		new MtThread().execute(myFunc,endFunc);
	}
	
	/**
	 * Only runs with a network; offline, the images already on disk are used as they are.
	 */
	protected void DownloadImages() 
	{
		if(DOCMain.isNetwork == true)
		{
			for(int x = 0; x < mServicesList.size(); x++) 
			{
				// local file name: URL without the base URL and the doctor/app prefix
				imageName = mServicesList.get(x).mImageURL.replace(StaticStringURLs.baseImageUrl,"").replace(StaticData.varDocId + "-" + StaticData.varAppName.replace(" ",""),"");
				// Names whose canonical path leaves the Images folder are skipped, including an
				// empty name, which resolves to the folder itself.
				if(!isInsideFolder(StaticStringURLs.mDownloadDir + "/Images", imageName))
					continue;
				ContentDownLoader.DownloadFromUrl(mServicesList.get(x).mImageURL, imageName , StaticStringURLs.mDownloadDir + "/Images");
			}
		}
	}
	
	/**
	 * Resolves both paths canonically, so ".." and symlinks are collapsed before comparing.
	 */
	static boolean isInsideFolder(String folder, String name)
	{
		try
		{
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, name).getCanonicalPath();
			// Appending the separator stops a sibling such as folder "Images2" from passing a
			// check against "Images"; a file directly inside gives "…/Images/x.png", which
			// matches.
			return target.startsWith(base + File.separator);
		}
		catch(IOException e)
		{
			// If a path cannot be resolved, the item is treated as outside the folder and skipped.
			return false;
		}
	}
	
	protected void downloadData() 
	{
		// Whether the service information is fetched online or read locally is decided by
		// DOCMain.isNetwork, which is passed to getServicesInfo.
		mServicesList = PatientDataHolder.getServicesInfo(StaticData.varDocId,DOCMain.isNetwork); 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int pos,
			long id) {
		// Records which service was viewed, keyed by its title, as an analytics event.
		HashMap<String, String> parameters1 = new HashMap<String, String>();
		parameters1.put("Appeared ", "Home:Services and Procedures Offered:Services:" + mServicesList.get(pos).mTitle + " viewed");
        FlurryAgent.onEvent("SERVICES/PROCEDURES OFFERED-SERVICES", parameters1);
		// Title, description and URL are copied into the new view before the push, because its
		// viewWillAppear reads them.
		PatientSelSerView view = (PatientSelSerView) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.patient_sel_ser_view);
	    view.mTitle =  mServicesList.get(pos).mTitle;
	    view.mDesc =  mServicesList.get(pos).mDescription;
	    view.mImageURL =  mServicesList.get(pos).mImageURL;
	    mNavigationController.pushView(view, true);
	}
}
