/*
 * Adapter that builds one row per location record. Each row shows the name and address, shortened
 * to fit, plus an image loaded from the network or from the locally saved copy. A new row layout
 * is inflated on every getView call. Tapping a row's direction icon first runs
 * get_current_location, which reads the last known position from every enabled provider into
 * current_lati and current_longi. It then opens a maps directions URL from that position to the
 * row's address and zip. The shared listener only removes itself when a fix arrives; the
 * coordinates used come from last known locations.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtUtils;

import java.util.List;

public class AboutLocationListRow extends ArrayAdapter<AboutDataHolder> {

	/**
	 * Set by AboutLocationMapsView when it creates this adapter.
	 */
	public AboutLocationMapsView mapView;
	private String imageName;
	MtDrawableManager mDrawables;
	Context mContext;
	/**
	 * Stays 0.0 until some provider reports a last known location; a value found on an earlier tap
	 * is kept for later taps.
	 */
	double current_lati;
	double current_longi;
	// One listener for every tap and provider; it stops the providers once a fix arrives
	LocationListener mLocationListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		}
	};
	
	public AboutLocationListRow(Context context, int textViewResourceId,
			List<AboutDataHolder> objects) {
		super(context, textViewResourceId, objects);
		mContext=context;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		final RelativeLayout r = (RelativeLayout) MtUtils.getViewFromXML((MtActivity) getContext(),
				R.layout.about_location_list_row);
		
		final AboutDataHolder data = getItem(position);

		TextView t = (TextView) r.findViewById(R.id.location_name);
		// Names of 20 or more characters are cut to their first 17 plus "...". A 25-character name
		// shows as 20 characters; shorter names get a space on each side.
		if(data.mHospitalName.length()>=20){
			String temp = data.mHospitalName.substring(0, 17);
			t.setText(temp + "...");
		}
		else{
			t.setText(" "+data.mHospitalName+" ");
		}

		TextView t1 = (TextView) r.findViewById(R.id.location_address);
		// Addresses of 25 or more characters are cut to their first 21 plus "...", giving 24
		// characters in all.
		if(data.mAddress.length()>=25){
			String temp = data.mAddress.substring(0, 21);
			t1.setText(temp + "...");
		}
		else{
			t1.setText(" "+data.mAddress+" ");
		}

		ImageView i = (ImageView) r.findViewById(R.id.location_image);
		// Same file name rule as the views that save these images, so the offline branch finds the
		// file under Images.
		imageName = data.mImageURL.replace(StaticStringURLs.baseImageUrl,"").replace(StaticData.varDocId+"-"+StaticData.varAppName.replace(" ", ""), "");
		if (DOCMain.isNetwork) {
			MtDrawableManager.getInstance().fetchBitmapOnThread(data.mImageURL, i);
		}
		else {  
			Bitmap myBitmap = BitmapFactory.decodeFile(StaticStringURLs.mDownloadDir+"/Images/"+imageName);
			i.setImageBitmap(myBitmap);
		}

		ImageView i1 = (ImageView) r.findViewById(R.id.location_marker_image);
		i1.setBackgroundResource(R.drawable.direction_map);
		i1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs synchronously before the URL is built, so the start point is whatever last
				// known location exists at the moment of the tap.
				get_current_location();
				// open directions from the current position to this location
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,  
						Uri.parse("http://maps.google.com/maps?saddr="+current_lati+","+current_longi+"&daddr="+Uri.encode(data.mAddress+" "+data.mZip)));
				getContext().startActivity(intent);
			}
		});
		
		return r;
	}
	
	private void get_current_location() {
		Context context = getContext();
		LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are returned; if there are none, the coordinates keep their
		// earlier values.
		List<String> providers = locManager.getProviders(true);
		
	    for (String provider : providers) 
	    {
	        // Registers the one listener again; the first fix removes it.
	        locManager.requestLocationUpdates(provider, 1000L, 0.0F, mLocationListener);
	        Location location = locManager.getLastKnownLocation(provider);
	        // Each provider with a fix overwrites the coordinates, so the last such provider in
	        // the list wins.
	        if(location!=null){
	        	current_lati = location.getLatitude(); 
	    		current_longi = location.getLongitude();
	        }
	        
	    }
	}
}
