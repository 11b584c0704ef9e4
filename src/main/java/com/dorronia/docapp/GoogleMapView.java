/*
 * Shows directions from the user's position to a fixed destination in a WebView. setLocation must
 * be called first to supply the destination coordinates and name, which viewWillAppear and loadMap
 * read. viewWillAppear uses MtLocation's cached position when there is one; otherwise it shows a
 * spinner and starts a 20-second timer, and whichever comes first, a location callback to
 * updateWithNewLocation or the timer, loads the map, with mUserLocated making the timer do nothing
 * after a fix. loadMap reverse-geocodes the destination and fills the placeholders of an HTML
 * asset.
 */
package com.dorronia.docapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtLocation;
import com.mt.mtframework.MtLocationListener;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class GoogleMapView extends MtView implements MtLocationListener
{
	public static final int VIEW_RESOURCE_ID = R.layout.google_map_view;

	/**
	 * Member variables
	 */
	String add;
	/**
	 * Set once the map has been loaded from a real position; locationTimerExpired and
	 * updateWithNewLocation skip their first-load step when it is true.
	 */
	private boolean mUserLocated;
	private ProgressDialog mLoading;
	public LocationListener mLocation;
	public String mLat, mLon, mHName, userLoc,geoPoints;
	public double myLatitude, myLongitude;
	public Location mCurrentLocation;
	
	public GoogleMapView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	public GoogleMapView(Context context)
	{
		super(context);
	}

	/**
	 * Created with the view, so its messages are handled on the thread that built the view; the
	 * message contents are ignored.
	 */
	private TimerHandler mTimerHandler = new TimerHandler();

	// Fires when the user could not be located in time
	private class TimerHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			locationTimerExpired();
		}
	}

	public int mapPos;

	MtLocation mLocationServices;

	@Override
	public void OnInflated()
	{
		
	}
	
	public void locationTimerExpired()
	{
		if (!mUserLocated)
		{
			loadMap();
			// Coordinates still at 0,0 mean no fix arrived, so the map was drawn from 0,0 and the
			// user is told the location was not found.
			if (myLatitude == 0 && myLongitude == 0)
			{
				Toast.makeText(getContext(),
						StaticData.LocNotFound+"User Location found Latitude = " + myLatitude + " Longitude = " + myLongitude,
						Toast.LENGTH_LONG).show();
			}
			if (mLoading != null)
				mLoading.cancel();
		}
	}

	protected void makeUseOfNewLocation(Location location)
	{
	}

	@Override
	public void viewWillAppear()
	{
		 try
		  {
		    mLocationServices = new MtLocation(getContext(), this);
		    mUserLocated = false;
		    final Location cachedLocation = mLocationServices.getUserLocation();
		    if (cachedLocation == null)
		    {
		      mLoading = new ProgressDialog(getContext());
		      mLoading.setTitle("Locating User...");
		      mLoading.show();
		      // 20000 ms: if no fix arrives within 20 seconds, TimerHandler calls
		      // locationTimerExpired.
		      mTimerHandler.sendMessageDelayed(new Message(), 20000);
		     
		    } 
		    else 
		    {
		      mUserLocated = true;
		      myLatitude = cachedLocation.getLatitude();
		      myLongitude = cachedLocation.getLongitude();
		      loadMap();
		      updateWithNewLocation(cachedLocation);
		    }  
		 
		    TextView header = (TextView)findViewById(R.id.map_header_text);
			
		    header.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		    header.setTextSize(20f);
		    header.setTextColor(Color.DKGRAY);

		    // Names of 25 or more characters are cut to their first 21 plus "...", so a
		    // 30-character name shows as 24 characters; names of 22 to 24 characters are shown
		    // whole.
		    if (mHName.length() >= 25)
		    {
		      String temp = mHName.substring(0, 21);
		      header.setText(temp + "...");
		    }
		    else
		    {
		      header.setText(mHName);
		    }
		    ImageView mapRefresh = (ImageView)findViewById(R.id.map_refresh);
		    mapRefresh.setOnClickListener(new View.OnClickListener()
		    {
		      @Override
		      public void onClick(View v)
		      {
		        // Uses the cached location captured when the view appeared; if it was null,
		        // refreshMap does nothing.
		        refreshMap(cachedLocation);
		      }
		    });
		  } catch (Exception e)
		  {
		    // Any failure above, including a null mHName when setLocation was not called, ends
		    // here with the no-internet toast.
		    Toast.makeText(getContext(), StaticData.internetnotFound, Toast.LENGTH_SHORT).show();
		  }
		

		
	}

	public void loadMap()
	{
		try
		{
			Geocoder geoCoder = new Geocoder(getContext(), Locale.getDefault());
			try
			{
				List<Address> addresses = geoCoder.getFromLocation(Double.parseDouble(mLat), Double.parseDouble(mLon), 1);
				add = "";
				if (addresses.size() > 0)
				{
					for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++)
					{
						add += addresses.get(0).getAddressLine(i);
					}
				}
			}
			catch (Exception e)
			{
			}
			 String location = String.format("%s,%s",mLat, mLon);
			 
			 // %s prints the doubles with Double.toString, e.g. 40.5,-3.7; geo_Points reads "user
			 // to destination".
			 String userLocation = String.format("%s,%s",myLatitude, myLongitude);
			 String geo_Points = String.format("%s to %s", userLocation, location);

			AssetManager assets = getContext().getAssets();
			try
			{
				
				InputStream in = assets.open("google_map_direction.htm", AssetManager.ACCESS_STREAMING);
				String sHTML = MtUtils.StreamToString(in);
				// Each #...# token in the asset is replaced everywhere it occurs.
				String temp1= sHTML.replaceAll("#GEO_POINTS#", geo_Points);
				String temp2 = temp1.replaceAll("#USER_LOCATION#", userLocation);
				String temp3 = temp2.replaceAll("#ADDRESS#", add);
				
				
				in.close();
				WebView w = (WebView) findViewById(R.id.webview_map);
				// JavaScript is enabled before loading so scripts in the template can run.
				w.getSettings().setJavaScriptEnabled(true);
				w.loadDataWithBaseURL("file:///android_asset/", temp3, "text/html", "utf-8", null);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}	
		}
		catch (Exception e)
		{
		}
	}

	protected void refreshMap(Location location)
	{
		if (location != null)
		{
			// Located now, so only the load below draws the map
			mUserLocated = true;
			updateWithNewLocation(location);
			loadMap();
		}
	}

	@Override
	public void viewWillDisappear()
	{
		
	}

	public void setLocation(String lat, String lon, String mHospitalName)
	{
		mLat = lat;
		mLon = lon;
		mHName = mHospitalName;
	}

	@Override
	public void updateWithNewLocation(Location location)
	{
		myLatitude = location.getLatitude();
		myLongitude = location.getLongitude();
		// The first fix that arrives while the user is being located loads the map at once
		if (!mUserLocated)
		{
			mUserLocated = true;
			loadMap();
		}
		if (mLoading != null)
		{
			mLoading.cancel();
			mLoading = null;
		}
	}
}
