package com.mt.mtframework;

import android.graphics.Bitmap;

/**
 * Supplies the tabs of an MtTabActivity: their number, each tab's image and each tab's view.
 */
public interface MtTabDataProvider {

	/**
	 * The other two methods take a tab index, nTab, for each of these tabs.
	 */
	public int getTabCount();
	
	/**
	 * Returns the tab's root view. A view that already has its MtNavigationController is shown
	 * through the controller's content; the same view should be returned for the same tab.
	 */
	public MtView getViewForTab(int nTab);
	
	public Bitmap getBitmapForTab(int nTab);
}
