/*
 * Supplies the tab bar of MtTabActivity with a tab count, a view for each index and an icon for
 * each index. Only index 0 yields a view; any other index gives null, which MtTabActivity.showTab
 * skips.
 */
package com.dorronia.docapp.addon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.InitialView;
import com.dorronia.docapp.StaticData;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtNavigationController;
import com.mt.mtframework.MtTabDataProvider;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;

/**
 * Tabs of InitialActivity: StaticData.var_InitTabCount of them, the first being the home screen
 * InitialView.
 */
public class InitialTabViewFactory implements MtTabDataProvider {

	Context mContext = null;
	public DBStore dbStore;
	
	/**
	 * The context must be an MtActivity, since getViewForTab casts it to one.
	 */
	public InitialTabViewFactory(Context c) {
		mContext = c;
	}

	public int getTabCount() {
		return StaticData.var_InitTabCount;
	}

	/**
	 * Cached, so that returning to tab 0 or rebuilding the tabs reuses the same home screen and
	 * its navigation stack.
	 */
	InitialView mInitialView;
		
	public MtView getViewForTab(int nTab) {

		MtView v;
		v = null;
		
		switch (nTab) {

		case 0:
			if (mInitialView == null) {
				mInitialView = (InitialView) MtUtils.getViewFromXML(
						(MtActivity) mContext, R.layout.main_screen);
				MtNavigationController n = new MtNavigationController(
						(MtActivity) mContext);
				n.setView(mInitialView, false);
				v = mInitialView;
			} else {
				v = mInitialView;
			}

			break;
		}

		return v;
	}

	public Bitmap getBitmapForTab(int nTab) {
		
		// A new bitmap is decoded on each call, and every index gets the same icon.
		return BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.tab_promo);
		
	}
}
