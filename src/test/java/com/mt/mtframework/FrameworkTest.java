/*
 * Exercises the navigation stack, tab activity, back-key handling and bitmap cache through small
 * test doubles. Screen counts its viewWillAppear and viewWillDisappear calls and returns a
 * settable answer from onBackKeyPressed. Tabs supplies two lazily built Screens, each set as the
 * root of its own navigation controller. The assertions fix exactly how many appear and disappear
 * callbacks each push, pop or tab switch fires, what the back key returns at each depth, and that
 * cached bitmaps outlive the server.
 */
package com.mt.mtframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * The rules the screens rest on: the navigation stack, titles, the back key, the tabs and the
 * image cache.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * The counters start at 0 and rise by one per callback, so a test can tell a call that fired
	 * twice from one that fired once.
	 */
	static class Screen extends MtView {
		int appeared, disappeared;
		/**
		 * When false, the back tests show the key being swallowed with the view left in place;
		 * when true, the view is popped.
		 */
		boolean allowBack = true;

		Screen(Context context) {
			super(context);
		}

		@Override
		public void viewWillAppear() {
			appeared++;
		}

		@Override
		public void viewWillDisappear() {
			disappeared++;
		}

		@Override
		public boolean onBackKeyPressed() {
			return allowBack;
		}
	}

	/**
	 * Each tab's Screen is built on first request and cached, so repeated calls return the same
	 * object. setView on a new controller is what gives the Screen the mNavigationController the
	 * tests read.
	 */
	static class Tabs implements MtTabDataProvider {
		Screen[] mViews = new Screen[2];
		MtActivity mActivity;

		public int getTabCount() {
			return 2;
		}

		public MtView getViewForTab(int nTab) {
			if (mViews[nTab] == null) {
				mViews[nTab] = new Screen(mActivity);
				new MtNavigationController(mActivity).setView(mViews[nTab], false);
			}
			return mViews[nTab];
		}

		/**
		 * A fresh 4x4 bitmap on each call, since the tests never look at the icons.
		 */
		public Bitmap getBitmapForTab(int nTab) {
			return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * Only the ACTION_DOWN event is sent, straight to onKeyDown; its return value is what the back
	 * test checks.
	 */
	private static boolean back(MtActivity activity) {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pushAndPopKeepTheStackAndItsTitles() {
		MtActivity activity = Robolectric.buildActivity(MtActivity.class).setup().get();
		MtNavigationController nav = new MtNavigationController(activity);
		Screen root = new Screen(activity), second = new Screen(activity), third = new Screen(activity);
		nav.setView(root, true);
		nav.setHomeTitle("Home");
		nav.setTitle("Root");
		// setView alone fires one appear on the root.
		assertEquals(1, root.appeared);

		nav.pushView(second, false);
		assertEquals(1, root.disappeared);
		assertEquals(1, second.appeared);
		assertSame(second, nav.mFlipper.getCurrentView());
		// The toolbar keeps the root's title after the push until setTitle is called for the new
		// level.
		assertEquals("Root", nav.getToolbar().mTitleView.getText().toString());
		nav.setTitle("Second");
		nav.pushView(third, true);
		assertEquals("Second", nav.getToolbar().mTitleView.getText().toString());

		nav.popView(false);
		nav.popView(false);
		assertSame(root, nav.mFlipper.getCurrentView());
		assertEquals(1, nav.mFlipper.getChildCount());
		// 2 is one appear from setView plus one when both pushed screens are popped off it.
		assertEquals(2, root.appeared);
		assertEquals("Root", nav.getToolbar().mTitleView.getText().toString());
	}

	@Test
	public void backKeyPopsConsumesOrLeavesToTheActivity() {
		MtTabActivity activity = Robolectric.buildActivity(MtTabActivity.class).setup().get();
		Tabs tabs = new Tabs();
		tabs.mActivity = activity;
		activity.setTabDataProvider(tabs);
		activity.hideLoadingScreen(0);
		// Tab 0's root exists here because hideLoadingScreen(0) asked the provider for it.
		MtNavigationController nav = tabs.mViews[0].mNavigationController;
		Screen pushed = new Screen(activity);
		nav.pushView(pushed, false);

		pushed.allowBack = false;
		// Both the refused and the accepted back press return false; only the current view tells
		// them apart.
		assertFalse(back(activity));
		assertSame(pushed, nav.mFlipper.getCurrentView());

		pushed.allowBack = true;
		assertFalse(back(activity));
		assertSame(tabs.mViews[0], nav.mFlipper.getCurrentView());

		Screen modal = new Screen(activity);
		modal.allowBack = false;
		activity.presentModalView(modal);
		assertFalse(back(activity));
		activity.removeModalView(modal);
		assertEquals(1, modal.disappeared);

		// With the modal gone and only the tab root left, back reports true.
		assertTrue(back(activity));
	}

	@Test
	public void tabBarSwitchesTheShownTab() {
		MtTabActivity activity = Robolectric.buildActivity(MtTabActivity.class).setup().get();
		Tabs tabs = new Tabs();
		tabs.mActivity = activity;
		activity.setTabDataProvider(tabs);
		activity.hideLoadingScreen(1);
		Screen second = tabs.mViews[1];
		assertEquals(1, second.appeared);
		assertSame(second.mNavigationController.getContent(), activity.mContentLayout.getChildAt(0));

		((RadioGroup) activity.mTabBar.getChildAt(0)).check(0);
		assertEquals(1, second.disappeared);
		assertEquals(1, tabs.mViews[0].appeared);
		assertSame(tabs.mViews[0].mNavigationController.getContent(), activity.mContentLayout.getChildAt(0));

		// 7 is past the two tabs, yet tab 0 appears again, raising its count from 1 to 2.
		activity.hideLoadingScreen(7);
		assertEquals(2, tabs.mViews[0].appeared);
	}

	@Test
	public void imagesFetchedAtOnceAllStayInTheCache() throws Exception {
		final MtDrawableManager cache = MtDrawableManager.getInstance();
		// The query number makes each of the 1600 URLs a separate cache entry.
		final String url = "http://portal-host.example/UserImages/41-EyeDiagnosis/logo.png?n=";
		PortalServer.start();
		// 16 threads each fetch their own 100 URLs, so every one of the 1600 entries is written
		// concurrently with the others.
		Thread[] threads = new Thread[16];
		for (int t = 0; t < threads.length; t++) {
			final int first = t * 100;
			threads[t] = new Thread(() -> {
				for (int i = first; i < first + 100; i++)
					cache.fetchBitmap(url + i);
			});
			threads[t].start();
		}
		for (Thread thread : threads)
			thread.join();
		// With the server stopped, a non-null result below can come only from the cache, so every
		// entry the threads added must have been kept.
		PortalServer.stop();
		for (int i = 0; i < threads.length * 100; i++)
			assertNotNull(url + i, cache.fetchBitmap(url + i));
	}
}
