/*
 * Checks the app's offline paths. A start with the portal up writes page files into a Cache folder
 * under StaticStringURLs.mDownloadDir, and the screens save their images. Later starts with the
 * portal stopped read these back through the launcher screens and through the AboutDataHolder,
 * InfoDataHolder and PatientDataHolder getters, which the tests call with false. Each test points
 * mDownloadDir at its own temporary folder and restores it afterwards, and resets
 * DOCMain.isNetwork and the EULA preference so every start begins alike.
 */
package com.dorronia.docapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.InitialActivity;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.zalsafen.FelipeACetina_41.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import portal.PortalServer;

/** Offline use: LoadingView caches the portal's pages and the screens save their images on the normal start; both are read back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	/**
	 * Keeps the original download path so down() can put it back.
	 */
	private String mDownloadDir;

	@Before
	public void up() throws Exception {
		// The download folder is a fixed /sdcard path shared by every run; each test gets its own.
		mDownloadDir = StaticStringURLs.mDownloadDir;
		StaticStringURLs.mDownloadDir = mFolder.getRoot().getPath();
		// A new process: no launcher has checked the network yet.
		DOCMain.isNetwork = false;
		RuntimeEnvironment.getApplication().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		// The portal starts last, after the path and flags are set, so the cache is written into
		// this test's folder.
		PortalServer.start();
	}

	@After
	public void down() {
		PortalServer.stop();
		// Restored so that later tests in other classes see the usual path.
		StaticStringURLs.mDownloadDir = mDownloadDir;
	}

	private static void startOnlineThenLoseTheNetwork() {
		Robolectric.buildActivity(DOCAppMain.class).setup();
		// 3000 ms lets the cache be written; stopping the portal afterwards means any further read
		// must come from the cache.
		AppRunner.run(3000);
		PortalServer.stop();
	}

	/** A returning user's start: DOCAppMain opens DOCMain on Home. */
	private static DOCMain startOnHome() {
		DOCAppMain main = Robolectric.buildActivity(DOCAppMain.class).setup().get();
		AppRunner.run(2500);
		// Builds DOCMain from the intent the launcher started, as the system would.
		DOCMain docMain = Robolectric.buildActivity(DOCMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppRunner.run(2000);
		return docMain;
	}

	@Test
	public void theSecondLauncherStartedOnlineCachesThePagesToo() {
		Robolectric.buildActivity(InitialActivity.class).setup();
		AppRunner.run(3500);
		// An online start of the second launcher on its own writes 16 cache files.
		assertEquals(16, new File(StaticStringURLs.mDownloadDir, "Cache").list().length);
	}

	@Test
	public void pagesCachedOnTheNormalStartShowOnTheSecondLauncherWithoutNetwork() {
		startOnlineThenLoseTheNetwork();
		assertEquals(16, new File(StaticStringURLs.mDownloadDir, "Cache").list().length);

		InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
		AppRunner.run(3500);
		assertTrue(AppRunner.texts(initial).toString().contains("Eye physician and surgeon caring for families"));
		// Tapping the info image starts DOCMain, which must show the cached doctor name.
		initial.findViewById(R.id.info_image).performClick();
		DOCMain docMain = Robolectric.buildActivity(DOCMain.class, shadowOf(initial).getNextStartedActivity()).setup().get();
		AppRunner.run(1000);
		assertTrue(AppRunner.texts(docMain).toString().contains("Jordan B. Avery"));

		// The staff tile must also show its cached text offline.
		docMain.findViewById(R.drawable.staff_about).performClick();
		AppRunner.run(1500);
		assertTrue(AppRunner.texts(docMain).toString().contains("Sam Ortega, Optometrist, Priya Nair"));
	}

	@Test
	public void everyOtherCachedPageReadsBackOfflineThroughItsHolder() {
		startOnlineThenLoseTheNetwork();
		// Each getter called with false returns the cached page's content; get(1) is the second
		// entry of its list.
		assertEquals("appointments@lakeside-eye.example", AboutDataHolder.getDocMailsInfo(StaticData.varDocId, false).get(0).mAppointMail);
		assertEquals("Clear sight, close to home.", AboutDataHolder.getMission(StaticData.varDocId, false).get(0).mSlogan);
		assertTrue(AboutDataHolder.getHistory(StaticData.varDocId, false).get(0).mDesc.startsWith("Lakeside Eye Care opened in 2004"));
		assertTrue(AboutDataHolder.getAboutUs(StaticData.varDocId, false).get(0).mDesc.startsWith("Lakeside Eye Care is a family eye practice"));
		assertEquals("Lake Street Office", AboutDataHolder.getLocation(StaticData.varDocId, false).get(1).mHospitalName);
		assertEquals("Eye drops for myopia", InfoDataHolder.getResearchInfo(StaticData.varDocId, false).get(1).mTitle);
		assertEquals("Glaucoma screening study", InfoDataHolder.getStudyInfo(StaticData.varDocId, false).get(1).mTitle);
		assertEquals("New optical shop", InfoDataHolder.getNewsInfo(StaticData.varDocId, false).get(1).mTitle);
		assertEquals("Glaucoma", PatientDataHolder.getEducationInfo(StaticData.varDocId, false).get(1).mTitle);
		assertEquals("Contact lens fitting", PatientDataHolder.getServicesInfo(StaticData.varDocId, false).get(1).mTitle);
		assertEquals("Sunrise Vision Plan", PatientDataHolder.getAccInsuranceInfo(StaticData.varDocId, false).get(1).mTitle);
		assertEquals("Great with kids", PatientDataHolder.getTestimonialsInfo(StaticData.varDocId, false).get(1).mTitle);
		assertEquals("1", InfoDataHolder.getSettingsData(StaticData.varDocId, false).get(0).Rate_Doctor);
	}

	@Test
	public void pagesLeftOutOfTheCacheFindNoDataOfflineInsteadOfAnotherPage() {
		startOnlineThenLoseTheNetwork();
		// Items and icon pages are not cached, so their getters give an empty list or null rather
		// than some other page's data.
		assertTrue(InfoDataHolder.getItemInfo(StaticData.varDocId, false).isEmpty());
		assertNull(InfoDataHolder.getIconInfo(StaticData.varDocId, false, 1));
		assertNull(PatientDataHolder.getIconInfo(StaticData.varDocId, false));
		assertTrue(PatientDataHolder.getItemInfo(StaticData.varDocId, false, 1).isEmpty());
	}

	@Test
	public void withoutNetworkNothingIsCachedAndTheHoldersFindNoData() {
		PortalServer.stop();
		Robolectric.buildActivity(DOCAppMain.class).setup();
		AppRunner.run(2500);
		// With the portal down from the start, no Cache folder is created and the getters find
		// nothing.
		assertFalse(new File(StaticStringURLs.mDownloadDir, "Cache").exists());
		assertNull(AboutDataHolder.getDocInfo(StaticData.varDocId, false));
		assertTrue(AboutDataHolder.getStaff(StaticData.varDocId, false).isEmpty());
		assertTrue(InfoDataHolder.getNewsInfo(StaticData.varDocId, false).isEmpty());
		assertTrue(PatientDataHolder.getTestimonialsInfo(StaticData.varDocId, false).isEmpty());
		assertNull(InfoDataHolder.getIconInfo(StaticData.varDocId, false, 1));
	}

	@Test
	public void homeScreensShownWithoutNetworkOrCachedDataWarnAndCanBeLeft() {
		PortalServer.stop();
		// A new process: nothing loaded either.
		DOCAppMain.mCheckData = null;
		DOCMain docMain = startOnHome();
		View home = docMain.findViewById(R.id.about_name);
		// Walks up from the header view to its AboutView ancestor, which owns the navigation
		// controller.
		while (!(home instanceof AboutView))
			home = (View) home.getParent();
		for (int layout : new int[] { R.layout.medication_refills, R.layout.services_offered, R.layout.social_media }) {
			// Cleared before each push, so the assertion sees the toast from this push and not one
			// from an earlier push.
			ShadowToast.reset();
			((AboutView) home).mNavigationController.pushView((MtView) MtUtils.getViewFromXML(docMain, layout), false);
			assertEquals(StaticData.ConnError, ShadowToast.getTextOfLatestToast());
			docMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AppRunner.run(300);
			// Back must pop the screen and leave Home visible again.
			assertTrue(home.isShown());
		}
	}

	@Test
	public void imagesSavedOnlineShowOfflineAndHomeCanBeLeft() {
		// The first start runs online so the screens save their images.
		startOnHome();
		PortalServer.stop();

		DOCMain docMain = startOnHome();
		assertFalse(DOCMain.isNetwork);
		// The second, offline start must still show the saved image as a bitmap.
		assertNotNull(((BitmapDrawable) ((ImageView) docMain.findViewById(R.id.var_image)).getDrawable()).getBitmap());
		docMain.findViewById(R.id.about_name).performClick();
		AppRunner.run(1000);
		assertNotNull(docMain.findViewById(R.id.drprofile_desc_text));

		// Switching the tab removes the profile screen from the window.
		docMain.onCheckedChanged(null, 1);
		AppRunner.run(1500);
		assertNull(docMain.findViewById(R.id.drprofile_desc_text));
	}
}
