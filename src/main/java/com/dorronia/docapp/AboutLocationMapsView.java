/*
 * Screen that lists locations and routes to their detail pages. OnInflated styles the header.
 * viewWillAppear logs analytics and attaches the list-click and patient-info handlers. LoadInfo
 * shows a spinner and passes downloadData and updateUI to MtThread; updateUI then binds the loaded
 * mDataList to an AboutLocationListRow adapter. When online, updateUI also starts a second
 * MtThread that saves each location image locally for offline rows. Tapping an item copies that
 * record's fields into a new AboutSelectedLocationView and pushes it. showMap pushes a map view
 * for one record when online and shows a toast when offline.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.HashMap;

public class AboutLocationMapsView extends MtView implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	public final static int VIEW_RESOURCE_ID = R.layout.about_location_maps_view;

	private ProgressDialog mLoading;
	/**
	 * List positions index straight into this list, because the adapter is built from the same
	 * list.
	 */
	ArrayList<AboutDataHolder> mDataList;
	private String imageName;
	public Location loc;
	double currentLatitude;  // latitude
	double currentLongitude;  // longitude

	public AboutLocationMapsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AboutLocationMapsView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated()
	{
		TextView text = (TextView) findViewById(R.id.about_location_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(25);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.locations);
	}

	@Override
	public void viewWillAppear() {
		// Logs the "MAP" event twice, once without parameters and once with an "Appeared"
		// parameter.
		FlurryAgent.onEvent("MAP") ;
	    HashMap<String, String> parameters1 = new HashMap<String, String>();
        parameters1.put("Appeared ", "Map View");
		FlurryAgent.onEvent("MAP", parameters1);
		
		// Listeners are attached each time the view appears; each new attachment replaces the
		// previous one.
		ListView locationList = (ListView) findViewById(R.id.locationlist);
		locationList.setOnItemClickListener(this);
		ImageView patient_info = (ImageView) findViewById(R.id.patient_info);
		patient_info.setOnClickListener(this);
	}

	@Override
	public void viewWillDisappear() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		HashMap<String, String> parameters2 = new HashMap<String, String>();
        parameters2.put("Clicked ", "Map:"+mDataList.get(pos).mHospitalName);
		FlurryAgent.onEvent("MAP", parameters2);
		
		// Every field is copied onto the new view before it is pushed, so the detail view already
		// has its data when it is shown.
		AboutSelectedLocationView view = (AboutSelectedLocationView) MtUtils.getViewFromXML((MtActivity) getContext(),
				R.layout.about_selected_location_view);
		
		view.hospitalName = mDataList.get(pos).mHospitalName; 
		view.address = mDataList.get(pos).mAddress;
		view.phone = mDataList.get(pos).mPhone;
		view.visitDays = mDataList.get(pos).mVisitDays;
		view.visitTime = mDataList.get(pos).mVisitTiming;
		view.imageURL = mDataList.get(pos).mImageURL;
		view.zipCode = mDataList.get(pos).mZip;
		view.Address1 = mDataList.get(pos).Address1;
		view.Address2 = mDataList.get(pos).Address2;
		view.fax = mDataList.get(pos).mFax;
		view.mPhone2 = mDataList.get(pos).mPhone2;
		view.Monday = mDataList.get(pos).Monday;
		view.Tuesday = mDataList.get(pos).Tuesday;
		view.Wednesday = mDataList.get(pos).Wednesday;
		view.Thursday = mDataList.get(pos).Thursday;
		view.Friday = mDataList.get(pos).Friday;
		view.Saturday = mDataList.get(pos).Saturday;
		view.Sunday = mDataList.get(pos).Sunday;
		view.City = mDataList.get(pos).City;
		view.State = mDataList.get(pos).State;
		mNavigationController.pushView(view, true);
		
	}

	public void LoadInfo() {
		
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
		
		new MtThread().execute(threadFunc, uiFunc);
	}

	protected void updateUI() {
		// The dialog is cancelled and the reference cleared; LoadInfo creates a new dialog for
		// each load.
		mLoading.cancel();
		mLoading=null;
		// Resource id 0 is passed because the adapter's getView inflates its own row layout rather
		// than using one supplied here.
		AboutLocationListRow row = new AboutLocationListRow(getContext(), 0, mDataList);
		row.mapView=this;
		ListView myListView = (ListView) findViewById(R.id.locationlist);
		myListView.setAdapter(row);
		
		// Image caching runs on a separate MtThread with an empty end function, so the list
		// appears without waiting for downloads.
		if (DOCMain.isNetwork) {
			// cache the location images for offline use
			VoidFunction myFunc = new VoidFunction() {
				@Override
				public void Function() {
					// A single try wraps the whole loop, so the first failed download stops the
					// remaining images from being saved.
					try
					{
						for(int x=0;x<mDataList.size();x++)
						{
						// Strips the base URL and the "<doc id>-<app name without spaces>" prefix,
						// the same rule the row adapter uses to find the saved file.
						imageName = mDataList.get(x).mImageURL.replace(StaticStringURLs.baseImageUrl,"").replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "");
						ContentDownLoader.DownloadFromUrl(mDataList.get(x).mImageURL, imageName,StaticStringURLs.mDownloadDir+"/Images");
					}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			};

			VoidFunction endFunc = new VoidFunction() {
				@Override
				public void Function() {
				}
			};
			
			new MtThread().execute(myFunc, endFunc);
		}
	}

	/**
	 * Same caching loop without a try block, so a failed download throws to the caller; it runs on
	 * the caller's thread.
	 */
	protected void DownloadImages() {
		if (DOCMain.isNetwork) {
		for(int x=0;x<mDataList.size();x++)
		{
			imageName = mDataList.get(x).mImageURL.replace(StaticStringURLs.baseImageUrl,"").replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "");
			ContentDownLoader.DownloadFromUrl(mDataList.get(x).mImageURL, imageName,StaticStringURLs.mDownloadDir+"/Images");
		}
		}
	}

	protected void downloadData() {
		try
		{
			// If this fails, for example on a cut-off page, the list is left empty, as with no data.
			mDataList = AboutDataHolder.getLocation(StaticData.varDocId, DOCMain.isNetwork);
		}
		catch(Exception e){
			mDataList = new ArrayList<AboutDataHolder>();
		}
	}
	
	/**
	 * position indexes mDataList; the record's latitude, longitude and name are handed to the map
	 * view before it is pushed.
	 */
	public void showMap(int position){
		if(DOCMain.isNetwork){
			GoogleMapView view = (GoogleMapView) MtUtils.getViewFromXML((MtActivity) getContext(),
					R.layout.google_map_view);
			view.setLocation(mDataList.get(position).mLatitude, mDataList.get(position).mLongitude, mDataList.get(position).mHospitalName);
			mNavigationController.pushView(view, true);
		}
		else if(!DOCMain.isNetwork){
			Toast.makeText(getContext(), StaticData.internetnotFound , Toast.LENGTH_SHORT).show();
		}
	}


	@Override
    public void onClick(View v) {

        // Only the patient_info image is handled; it opens the about-us view, and any other id
        // does nothing.
        switch(v.getId()) {
        
        case R.id.patient_info:
        	AboutUsView view = (AboutUsView) MtUtils.getViewFromXML((MtActivity) getContext(),
    				R.layout.about_us_view);
    			mNavigationController.pushView(view, true);
        	break;
           
        default:
            break;
        }
    }
}
