package com.mt.mtframework;

import android.location.Location;

/**
 * Receives the positions MtLocation gets from the location providers, on the UI thread.
 */
public interface MtLocationListener {

	/**
	 * MtLocation calls this only with a non-null position.
	 */
	public void updateWithNewLocation(Location location);
}
