package com.mt.mtframework;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the user's position with the GPS and network providers. Creating it asks both providers
 * for updates; the first position that arrives goes to the listener, then the updates stop.
 */
public class MtLocation {

	/** Only the first position is used, so ask for it without time or distance limits */
	static final long		MIN_TIME = 0;
	static final float		MIN_DISTANCE = 0;
	
	/**
	 * GPS is first. In getUserLocation a later provider wins only when strictly newer, so GPS wins
	 * a tie.
	 */
	static final String[]	PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	
	LocationManager			mLocationManager;
	MtLocationListener		mListener;
	/**
	 * One listener serves both providers, so a single removeUpdates cancels both requests.
	 */
	LocationListener		mProviderListener = new ProviderListener();
	
	public MtLocation(Context context, MtLocationListener listener)
	{
		mListener = listener;
		mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		// Without a location service, no updates are asked for and getUserLocation returns null.
		if (mLocationManager == null)
			return;
		
		for (int i=0; i<PROVIDERS.length; i++)
		{
			try
			{
				// Updates are delivered on the main looper, whichever thread made this object
				mLocationManager.requestLocationUpdates(PROVIDERS[i], MIN_TIME, MIN_DISTANCE, mProviderListener, Looper.getMainLooper());
			}
			catch (IllegalArgumentException e)
			{
				//No such provider on this device
			}
			catch (SecurityException e)
			{
				//Location permission not granted
			}
		}
	}
	
	/**
	 * Returns the newest last known position of the GPS and network providers, or null when
	 * neither has one (or location access is not allowed).
	 */
	public Location getUserLocation()
	{
		Location bestLocation = null;
		if (mLocationManager == null)
			return bestLocation;
		
		for (int i=0; i<PROVIDERS.length; i++)
		{
			Location location = null;
			try
			{
				location = mLocationManager.getLastKnownLocation(PROVIDERS[i]);
			}
			catch (IllegalArgumentException e)
			{
			}
			catch (SecurityException e)
			{
			}
			
			if (location != null && (bestLocation == null || location.getTime() > bestLocation.getTime()))
				bestLocation = location;
		}
		return bestLocation;
	}
	
	/**
	 * Passes the first position a provider reports to the listener.
	 */
	class ProviderListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location location)
		{
			if (location == null)
				return;
		
			// One position is enough for the callers; stop both providers
			try
			{
				mLocationManager.removeUpdates(mProviderListener);
			}
			catch (SecurityException e)
			{
			}
		
			// The updates stop even when no listener was given.
			if (mListener != null)
				mListener.updateWithNewLocation(location);
		}
	
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
	
		@Override
		public void onProviderEnabled(String provider)
		{
		}
	
		@Override
		public void onProviderDisabled(String provider)
		{
		}
	}
}
