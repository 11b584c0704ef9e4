/*
 * Launches the launcher activity against the portal server, which is started before and stopped
 * after each test, and lets the app's pending work run for a fixed span through AppRunner. It then
 * checks which activity is started next and what that activity shows. The EULA state lives in the
 * "DOCAPP" shared preferences under "eula_displayed". Tests that skip the agreement write 0 there
 * before launching, and a missing key reads as -1.
 */
package com.dorronia.docapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorronia.docapp.addon.DOCAppMain;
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

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void up() throws Exception {
		// The launch fetches from this server; the no-network test relies on stopping it to get
		// the connection error instead of a started activity.
		PortalServer.start();
	}

	@After
	public void down() {
		PortalServer.stop();
	}

	/**
	 * setup() takes the activity through create, start and resume, and the 2500 ms of AppRunner
	 * time let its timers and threads finish before any assertion.
	 */
	private static DOCAppMain launch() {
		DOCAppMain main = Robolectric.buildActivity(DOCAppMain.class).setup().get();
		AppRunner.run(2500);
		return main;
	}

	/**
	 * -1 is only the default for a missing key, so it means the flag was never written, not a
	 * stored value.
	 */
	private static int eulaFlag() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).getInt("eula_displayed", -1);
	}

	@Test
	public void firstRunShowsEulaAndAgreeOpensDocMainOnHome() {
		DOCAppMain main = launch();
		assertNotNull(main.findViewById(R.id.webview));
		// With the webview inflated and the flag still -1, the agreement screen is up and has not
		// been accepted.
		assertEquals(-1, eulaFlag());
		main.findViewById(R.id.agree_btn).performClick();
		AppRunner.run(200);
		assertEquals(0, eulaFlag());
		// getIntExtra falls back to 0, so this also fails if the extra is missing, unless
		// ABOUT_VIEW_ID were 0.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DOCMain.class.getName(), next.getComponent().getClassName());
		assertEquals(DOCAppMain.ABOUT_VIEW_ID, next.getIntExtra(DOCAppMain.SELECTED_TAB_PARAM_NAME, 0));

		// Building DOCMain from the captured intent hands it the selected-tab extra, which is why
		// the about screen's field is found.
		DOCMain docMain = Robolectric.buildActivity(DOCMain.class, next).setup().get();
		AppRunner.run(2000);
		assertTrue(AppRunner.texts(docMain).toString().contains("Jordan B. Avery"));
		assertNotNull(docMain.findViewById(R.id.about_name));
	}

	@Test
	public void acceptedEulaGoesStraightToDocMain() {
		// commit() writes at once, so the launcher reads 0 when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		DOCAppMain main = launch();
		assertNull(main.findViewById(R.id.webview));
		assertEquals(DOCMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheConnectionErrorShows() {
		// Stopped before the launch so the portal is unreachable from the first request; down()
		// stops it again afterwards.
		PortalServer.stop();
		DOCAppMain main = launch();
		assertEquals(StaticData.ConnError, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void selectedTabPicksTheTab() {
		RuntimeEnvironment.getApplication().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		launch();
		// The intent is built here rather than taken from the launcher, so the extra chooses the
		// patient tab. info_text being present while about_name is absent shows that tab replaced
		// the about one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DOCMain.class).putExtra(DOCAppMain.SELECTED_TAB_PARAM_NAME, DOCAppMain.PATIENT_VIEW_ID);
		Activity docMain = Robolectric.buildActivity(DOCMain.class, intent).setup().get();
		AppRunner.run(1000);
		assertNotNull(docMain.findViewById(R.id.info_text));
		assertNull(docMain.findViewById(R.id.about_name));
	}
}
