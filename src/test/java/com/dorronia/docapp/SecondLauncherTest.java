/*
 * Tests that launch the app through its second entry activity, starting from a state like a new
 * process. Each test clears the static settings and network flag that another launch may have
 * left, and starts the portal server. launchAccepted stores the EULA flag before building the
 * activity, so the home screen shows at once. Other tests check the first run, offline behavior,
 * and the activities each home button starts.
 */
package com.dorronia.docapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.DrProfileViewActivity;
import com.dorronia.docapp.addon.EulaViewActivity;
import com.dorronia.docapp.addon.InitialActivity;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;
import com.zalsafen.FelipeACetina_41.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The second launcher InitialActivity, its home screen InitialView, and the EULA and profile activities. */
@RunWith(RobolectricTestRunner.class)
public class SecondLauncherTest {

	@Before
	public void up() throws Exception {
		// As in a fresh process started on this launcher: nothing set by DOCAppMain
		DOCAppMain.language = null;
		DOCAppMain.mSettingsData = null;
		DOCAppMain.mCheckData = null;
		InitialView.mCheckData = null;
		// Cleared so the first-run test can see the launch set it to true.
		DOCMain.isNetwork = false;
		PortalServer.start();
	}

	@After
	public void down() {
		PortalServer.stop();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns -1 while no flag is stored and 0 once the EULA is accepted.
	 */
	private static int eulaFlag() {
		return app().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).getInt("eula_displayed", -1);
	}

	/**
	 * Storing 0 before the build skips the EULA, so the home screen shows.
	 */
	private static InitialActivity launchAccepted() {
		app().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		InitialActivity main = Robolectric.buildActivity(InitialActivity.class).setup().get();
		AppRunner.run(3500);
		return main;
	}

	@Test
	public void firstRunShowsLoadingThenEulaOverHomeUntilAgree() {
		InitialActivity main = Robolectric.buildActivity(InitialActivity.class).setup().get();
		AppRunner.run(1000);
		// Early in startup only the loading screen is shown; the home text is not yet there.
		assertNull(main.findViewById(R.id.home_text));
		AppRunner.run(2500);
		// The launch reached the portal, which sets the network flag.
		assertTrue(DOCMain.isNetwork);
		main.findViewById(R.id.agree_btn).performClick();
		AppRunner.run(500);
		assertEquals(0, eulaFlag());
		// After agreeing, the EULA is gone and the home screen shows data loaded from the portal.
		assertNull(main.findViewById(R.id.agree_btn));
		assertTrue(AppRunner.texts(main).toString().contains("Jordan B. Avery"));
		assertTrue(AppRunner.texts(main).contains("Ophthalmology"));
	}

	@Test
	public void acceptedEulaShowsHomeWhoseButtonsOpenDocMainOnTheirTabs() {
		InitialActivity main = launchAccepted();
		assertNull(main.findViewById(R.id.agree_btn));
		// Button i opens the main activity on tab ABOUT_VIEW_ID + i; for example, the tools image
		// (i = 4) opens ABOUT_VIEW_ID + 4, whose first text is "Messages".
		int[] buttons = {R.id.about_image, R.id.info_image, R.id.patient_image, R.id.requests_image, R.id.tools_image};
		String[] titles = {"Home", "About Us", "Contact Us", "Locations", "Messages"};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(DOCMain.class.getName(), next.getComponent().getClassName());
			assertEquals(DOCAppMain.ABOUT_VIEW_ID + i, next.getIntExtra(DOCAppMain.SELECTED_TAB_PARAM_NAME, 0));
			Activity docMain = Robolectric.buildActivity(DOCMain.class, next).setup().get();
			AppRunner.run(1500);
			// The first text in the opened screen is the tab's title.
			assertEquals(titles[i], AppRunner.texts(docMain).get(0));
		}
	}

	@Test
	public void doctorHeaderOpensTheProfile() {
		InitialActivity main = launchAccepted();
		main.findViewById(R.id.var_image).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DrProfileViewActivity.class.getName(), next.getComponent().getClassName());
		Activity profile = Robolectric.buildActivity(DrProfileViewActivity.class, next).setup().get();
		assertTrue(AppRunner.texts(profile).toString().contains("Dr. Avery treats cataract"));
	}

	@Test
	public void withoutNetworkTheEulaStillShowsAndHomeWarns() throws Exception {
		PortalServer.stop();
		// No cache of an earlier run either
		String downloadDir = StaticStringURLs.mDownloadDir;
		// An empty temporary download directory means no files cached by earlier runs are found.
		// The old value is restored in the finally block.
		StaticStringURLs.mDownloadDir = java.nio.file.Files.createTempDirectory("nocache").toString();
		try {
			InitialActivity main = Robolectric.buildActivity(InitialActivity.class).setup().get();
			AppRunner.run(3500);
			assertFalse(DOCMain.isNetwork);
			assertEquals(StaticData.ConnError, ShadowToast.getTextOfLatestToast());
			main.findViewById(R.id.agree_btn).performClick();
			assertNull(main.findViewById(R.id.agree_btn));
			// Without the portal, the home screen has none of its loaded data.
			assertFalse(AppRunner.texts(main).toString().contains("Jordan B. Avery"));

			// the patient education screen, with nothing to show, can be left again
			View home = main.findViewById(R.id.home_text);
			// Walks up from the home text to the home view, whose navigation controller pushes the
			// next screen.
			while (!(home instanceof InitialView))
				home = (View) home.getParent();
			((MtView) home).mNavigationController.pushView((MtView) MtUtils.getViewFromXML(main, PatientView1.VIEW_RESOURCE_ID), false);
			assertNotNull(main.findViewById(R.id.patient_text));
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Back pops the pushed screen, so its text is gone again.
			assertNull(main.findViewById(R.id.patient_text));
		} finally {
			StaticStringURLs.mDownloadDir = downloadDir;
		}
	}

	@Test
	public void eulaActivityStoresTheAcceptance() {
		Activity eula = Robolectric.buildActivity(EulaViewActivity.class).setup().get();
		// The EULA text names the practice from StaticData.
		assertTrue(AppRunner.texts(eula).toString().contains("practice of " + StaticData.varDoctorName));
		eula.findViewById(R.id.agree_btn).performClick();
		assertEquals(0, eulaFlag());
	}
}
