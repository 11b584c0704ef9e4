/*
 * Supplies the tab host with a tab count, a view for each tab and a tab icon. On the first
 * request, the views for tabs 0 to 4 are inflated from XML, each wrapped in its own navigation
 * controller, and cached in fields so later calls return the same instance. dbStore and
 * fromHomeScreen must be assigned before the first request for the tabs that read them, because
 * their values are copied into a view only when it is built.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorronia.docapp.addon.PatientMessagesView;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtNavigationController;
import com.mt.mtframework.MtTabDataProvider;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;

public class TabViewFactory implements MtTabDataProvider {

	Context mContext = null;
	/**
	 * Copied into AboutView only when tab 0 is first built, so changes made afterwards do not
	 * reach the cached view.
	 */
	boolean fromHomeScreen = false;
	public DBStore dbStore;
	
	public TabViewFactory(Context c) {
		mContext = c;
	}

	/**
	 * Read from StaticData on each call, while getViewForTab returns null for any index outside 0
	 * to 4.
	 */
	public int getTabCount() {
		return StaticData.var_TabCount;
	}

	AboutView mAboutView;
	InfoView mInfoView;
	RequestView mRequestView;
	MapsView mapsView;
	ToolsView mToolsView;
	PatientView mPatientView;
	AboutUs maboutus;
	AboutLocationMapsView maboutlocmapview;
	PatientMessagesView messagesView;
		
	public MtView getViewForTab(int nTab) {

		MtView v;
		v = null;
		mPatientView = new PatientView(mContext);
		
		switch (nTab) {

		case 0:
			if (mAboutView == null) {
				mAboutView = (AboutView) MtUtils.getViewFromXML(
						(MtActivity) mContext, R.layout.about_view);
				mAboutView.fromHomeScreen = fromHomeScreen; 
				MtNavigationController n = new MtNavigationController(
						(MtActivity) mContext);
				n.setView(mAboutView, false);
				// Assigns a static field of AboutView, not a field of this instance, so it affects
				// every AboutView object.
				AboutView.db = dbStore;
				v = mAboutView;
			} else {
				v = mAboutView;
			}

			break;
			
		case 1:
		if (maboutus == null) {
			maboutus = (AboutUs) MtUtils.getViewFromXML(
					(MtActivity) mContext, R.layout.about_us);
			MtNavigationController n = new MtNavigationController(
					(MtActivity) mContext);
			n.setView(maboutus, false);
			v = maboutus;
		} else {
			v = maboutus;
		}		
		break;
		
		case 2:
		if (mInfoView == null) {
			mInfoView = (InfoView) MtUtils.getViewFromXML(
					(MtActivity) mContext, R.layout.info_view);
			MtNavigationController n = new MtNavigationController(
					(MtActivity) mContext);
			n.setView(mInfoView, false);
			v = mInfoView;
		} else {
			v = mInfoView;
		}		
		break;
		
		
		case 3:
			if (maboutlocmapview == null) {
				maboutlocmapview = (AboutLocationMapsView) MtUtils.getViewFromXML(
						(MtActivity) mContext, R.layout.about_location_maps_view);
				// LoadInfo runs only on first creation, so later tab switches reuse whatever the
				// view loaded then.
				maboutlocmapview.LoadInfo();
				MtNavigationController n = new MtNavigationController(
						(MtActivity) mContext);
				n.setView(maboutlocmapview, false);
				v = maboutlocmapview;
			} else {
				v = maboutlocmapview;
			}		
			break;	
			
		case 4: 
			if (messagesView == null) {
				messagesView = (PatientMessagesView) MtUtils.getViewFromXML(
						(MtActivity) mContext, R.layout.patient_messages_view);
				// db must be set here because loadInfo runs right after it, and only once.
				messagesView.db = dbStore;
				messagesView.loadInfo();
				MtNavigationController n = new MtNavigationController(
						(MtActivity) mContext);
				n.setView(messagesView, false);
				v = messagesView;				
			} else {					
				v = messagesView;	
			}
				
			break;
			
			
		}

		// Stays null for any nTab outside 0 to 4, since no default case assigns it.
		return v;
	}

	public Bitmap getBitmapForTab(int nTab) {
		
		// Decodes a fresh bitmap on every call; indices 0 to 3 map to their own drawables, and any
		// other value, including 4 or a negative index, falls through to tab_message.
		return nTab == 0 ? BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.tab_promo)
				: nTab == 1 ? BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.tab_about)
						: nTab == 2 ? BitmapFactory.decodeResource(
								mContext.getResources(), R.drawable.tab_request)
								: nTab == 3 ? BitmapFactory.decodeResource(
										mContext.getResources(), R.drawable.tab_map)
								: BitmapFactory.decodeResource(
										mContext.getResources(), R.drawable.tab_message);
		
	}
}
