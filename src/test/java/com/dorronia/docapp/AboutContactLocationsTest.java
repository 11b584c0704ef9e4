/*
 * Drives the About Us, Contact Us and Locations tabs of DOCMain under Robolectric, running the
 * main looper and the app's worker threads through AppRunner.run after every user step. Most tests
 * start the app afresh through DOCAppMain, then tap tiles, list rows, form buttons and the back
 * key, and check the shown texts, toasts, started intents and what PortalServer's outbox holds
 * after a form is posted. FORMS lets one set of helpers fill, submit and check seven request forms
 * alike. Several tests change static fields such as DOCMain.isNetwork, DOCAppMain.mDefaultMail and
 * StaticStringURLs.mDownloadDir while they run.
 */
package com.dorronia.docapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorronia.docapp.addon.DOCAppMain;
import com.zalsafen.FelipeACetina_41.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import portal.PortalServer;

/** The About Us, Contact Us and Locations tabs against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AboutContactLocationsTest {

	/**
	 * Indexes of the children of the tab bar's RadioGroup, passed to tab(); tests that only need
	 * the app started pass 0.
	 */
	private static final int ABOUT_US = 1, CONTACT_US = 2, LOCATIONS = 3;

	/** Tile, id prefix, text field, posted field, practice address, sent/missing/offline/failed texts. */
	private static final Object[][] FORMS = {
		{R.drawable.medicationrefill_request, "req_medi", "comment", "medrefillcomments", "refills@lakeside-eye.example",
			StaticData.MediRefillSucc, StaticData.checkMediComment, StaticData.medRefillNoNetwork, StaticData.MediRefillFailed},
		{R.drawable.requestrecord_request, "req_record", "comment", "recordcomments", "records@lakeside-eye.example",
			StaticData.recordSucc, StaticData.checkRecordComment, StaticData.recordsNoNetwork, StaticData.recordFailed},
		{R.drawable.askaquestion_request, "req_ask_ques", "question", "question", "questions@lakeside-eye.example",
			StaticData.askQuesSucc, StaticData.checkQuetion, StaticData.askQuesNoNetwork, StaticData.askQuesFailed},
		{R.drawable.refersomeone_request, "req_refer_friend", "comment", "referfriendcomments", "referrals@lakeside-eye.example",
			StaticData.refFriendSucc, StaticData.checkRefFriendComment, StaticData.referNoNetwork, StaticData.refFriendFailed},
		{R.drawable.request_information, "req_info", "question", "information", "info@lakeside-eye.example",
			StaticData.reqInfoSucc, StaticData.checkReqInfo, StaticData.reqInfoNoNetwork, StaticData.reqInfoFailed},
		{R.drawable.testresult_request, "req_test", "comment", "testresultcomments", "results@lakeside-eye.example",
			StaticData.testResSucc, StaticData.checkTestComment, StaticData.testResNoNetwork, StaticData.TestResFailed},
		{R.drawable.request_billing, "req_billing", "comment", "billingcomments", "billing@lakeside-eye.example",
			StaticData.billingSucc, StaticData.checkBillingComment, StaticData.billingNoNetwork, StaticData.billingFailed},
	};

	/**
	 * Starts PortalServer before every test; down stops it, so each test talks to a server it
	 * started itself.
	 */
	@Before
	public void up() throws Exception {
		PortalServer.start();
	}

	@After
	public void down() {
		PortalServer.stop();
	}

	/** Starts the app as a returning user (DOCAppMain opens DOCMain on Home), then taps the tab. */
	private static DOCMain open(int tab) {
		// eula_displayed goes into "DOCAPP", the file Prefs.get also opens, with commit() so it is
		// written before DOCAppMain is built and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		DOCAppMain main = Robolectric.buildActivity(DOCAppMain.class).setup().get();
		// 2500 ms of app time lets DOCAppMain's start run until it starts DOCMain; the next line
		// builds DOCMain from that started intent, so it gets the same extras.
		AppRunner.run(2500);
		DOCMain docMain = Robolectric.buildActivity(DOCMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppRunner.run(2000);
		return tab(docMain, tab);
	}

	/**
	 * Clicks the child at index tab of the first RadioGroup found under the decor view, then gives
	 * the tab 2000 ms to load.
	 */
	private static DOCMain tab(DOCMain m, int tab) {
		find(m.getWindow().getDecorView(), RadioGroup.class).getChildAt(tab).performClick();
		AppRunner.run(2000);
		return m;
	}

	/**
	 * Depth-first and parent before children: answers v itself when it has the type, else the
	 * first match among its children in order, else null; a view that is no ViewGroup ends the
	 * loop at once.
	 */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Tiles are found by their image resource ids (the tests pass R.drawable values), so a tile's
	 * view id is its drawable id; a missing view throws NullPointerException here.
	 */
	private static void tap(DOCMain m, int id) {
		m.findViewById(id).performClick();
		AppRunner.run(1500);
	}

	/**
	 * getChildAt counts visible rows, so pos matches the adapter position only while the list sits
	 * at its top; pos also serves as the row id.
	 */
	private static void row(DOCMain m, int listId, int pos) {
		ListView list = (ListView) m.findViewById(listId);
		list.performItemClick(list.getChildAt(pos), pos, pos);
		AppRunner.run(1500);
	}

	/**
	 * Only the key-down event is sent, straight to DOCMain.onKeyDown, so the activity's own back
	 * handling decides whether a view is popped.
	 */
	private static void back(DOCMain m) {
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRunner.run(500);
	}

	/**
	 * List.toString joins the texts as "[a, b]", so a contains check may also match across two
	 * neighbouring texts.
	 */
	private static String shown(DOCMain m) {
		return AppRunner.texts(m).toString();
	}

	/**
	 * Form ids are built from strings, so they are looked up by name; an unknown name gives 0 and
	 * the caller's findViewById then finds nothing.
	 */
	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	/** Types name, email, phone and text into the open form and taps its done button. */
	private static void submit(DOCMain m, Object[] form, String... fields) {
		// For FORMS[2] the ids become req_ask_ques_name, req_ask_ques_e_mail, req_ask_ques_phone
		// and req_ask_ques_question; fields needs at least four values in that order.
		String[] names = {"_name", "_e_mail", "_phone", "_" + form[2]};
		for (int i = 0; i < 4; i++)
			((EditText) m.findViewById(id(form[1] + names[i]))).setText(fields[i]);
		m.findViewById(id(form[1] + "_done")).performClick();
		AppRunner.run(1000);
	}

	/**
	 * Sends one filled form from Contact Us and expects the success toast, exactly one posted mail
	 * to the practice address, the sender's three fields, the text under the form's own key, and
	 * an emptied name field afterwards.
	 */
	private static void sends(Object[] form) {
		DOCMain m = open(CONTACT_US);
		tap(m, (Integer) form[0]);
		submit(m, form, "Pat Lee", "pat@mail.example", "217-555-0199", "Please help with " + form[3]);
		assertEquals(form[5], ShadowToast.getTextOfLatestToast());
		assertEquals(1, PortalServer.outbox().size());
		Map<String, String> mail = PortalServer.outbox().get(0);
		assertEquals(form[4], mail.get("toemail"));
		assertEquals("Pat Lee", mail.get("fromname"));
		assertEquals("pat@mail.example", mail.get("fromemail"));
		assertEquals("217-555-0199", mail.get("fromphone"));
		assertEquals("Please help with " + form[3], mail.get(form[3]));
		assertEquals("", ((EditText) m.findViewById(id(form[1] + "_name"))).getText().toString());
	}

	/**
	 * Tapping the doctor's name header should bring the profile page, with its header shown and
	 * the profile text present.
	 */
	@Test
	public void doctorHeaderOpensTheProfile() {
		DOCMain m = open(ABOUT_US);
		tap(m, R.id.about_name);
		assertTrue(m.findViewById(R.id.drprofile_header_text).isShown());
		assertTrue(shown(m).contains("Dr. Avery treats cataract"));
	}

	/**
	 * Row 1 of the staff list should open that member's profile with name and description.
	 */
	@Test
	public void staffListOpensAProfile() {
		DOCMain m = open(ABOUT_US);
		tap(m, R.drawable.staff_about);
		assertTrue(shown(m).contains("Sam Ortega"));
		row(m, R.id.stafflist, 1);
		assertTrue(shown(m).contains("Priya Nair"));
		assertTrue(shown(m).contains("Priya handles scheduling, billing and insurance questions."));
	}

	/**
	 * Both office-hours rows list name, days and time; row 1 opens that location's details with
	 * its first phone.
	 */
	@Test
	public void officeHoursRowsOpenTheLocation() {
		DOCMain m = open(ABOUT_US);
		tap(m, R.drawable.officehours_info);
		String list = shown(m);
		assertTrue(list.contains("Main Street Clinic") && list.contains("Mon - Fri") && list.contains("8:00 AM - 5:00 PM"));
		assertTrue(list.contains("Lake Street Office") && list.contains("Tue, Thu, Sat") && list.contains("9:00 AM - 1:00 PM"));
		row(m, R.id.office_hours_list, 1);
		assertTrue(shown(m).contains("PHONE1 : 217-555-0151"));
	}

	/**
	 * Each info tile shows its text; back returns to the tile page so the next tile can be tapped.
	 */
	@Test
	public void historyMissionAboutUsAndAboutPagesShowTheirTexts() {
		DOCMain m = open(ABOUT_US);
		tap(m, R.drawable.history_about);
		assertTrue(shown(m).contains("moved to its larger Main Street clinic in 2012."));
		back(m);
		tap(m, R.drawable.mission_about);
		assertTrue(shown(m).contains("Clear sight, close to home."));
		back(m);
		tap(m, R.drawable.aboutus_about);
		assertTrue(shown(m).contains("a staff of twelve."));
		back(m);
		tap(m, R.id.about_info);
		assertTrue(m.findViewById(R.id.about_us_header_text).isShown());
	}

	/**
	 * The flags are set to "0" before either tab is opened in this activity; the test then expects
	 * no view with the hidden tiles' ids while their neighbours remain.
	 */
	@Test
	public void tilesWhoseFlagIsZeroAreHidden() {
		DOCMain m = open(0);
		DOCAppMain.mSettingsData.get(0).staff = "0";
		DOCAppMain.mSettingsData.get(0).Request_Billing = "0";
		tab(m, ABOUT_US);
		assertNull(m.findViewById(R.drawable.staff_about));
		assertNotNull(m.findViewById(R.drawable.officehours_info));
		tab(m, CONTACT_US);
		assertNull(m.findViewById(R.drawable.request_billing));
		assertNotNull(m.findViewById(R.drawable.testresult_request));
	}

	/**
	 * The call icon in row 1 starts ACTION_CALL with a tel: URI of that row's phone; row 0 then
	 * opens its location's details.
	 */
	@Test
	public void phoneDirectoryListsCallsAndOpensALocation() {
		DOCMain m = open(CONTACT_US);
		tap(m, R.drawable.directory_about);
		assertTrue(shown(m).contains("Lake Street Office"));
		((ListView) m.findViewById(R.id.phonedirlist)).getChildAt(1).findViewById(R.id.phonedir_call_image).performClick();
		// Takes the intent the click started, so the next check sees the call and not an earlier
		// start.
		Intent call = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:217-555-0151", call.getDataString());
		row(m, R.id.phonedirlist, 0);
		assertTrue(shown(m).contains("PHONE1 : 217-555-0141"));
	}

	/**
	 * The appointment form has no text field, only name, e-mail and phone, so it is filled here
	 * rather than through FORMS.
	 */
	@Test
	public void appointmentRequestIsSent() {
		DOCMain m = open(CONTACT_US);
		tap(m, R.drawable.appointment_request);
		((EditText) m.findViewById(R.id.req_app_name)).setText("Pat Lee");
		((EditText) m.findViewById(R.id.req_app_e_mail)).setText("pat@mail.example");
		((EditText) m.findViewById(R.id.req_app_phone)).setText("217-555-0199");
		tap(m, R.id.req_app_done);
		assertEquals(StaticData.appointSucc, ShadowToast.getTextOfLatestToast());
		Map<String, String> mail = PortalServer.outbox().get(0);
		assertEquals("appointments@lakeside-eye.example", mail.get("toemail"));
		assertEquals("Pat Lee", mail.get("fromname"));
	}

	@Test
	public void medicationRefillIsSent() {
		sends(FORMS[0]);
	}

	@Test
	public void recordsRequestIsSent() {
		sends(FORMS[1]);
	}

	@Test
	public void questionIsSent() {
		sends(FORMS[2]);
	}

	@Test
	public void referralIsSent() {
		sends(FORMS[3]);
	}

	@Test
	public void informationRequestIsSent() {
		sends(FORMS[4]);
	}

	@Test
	public void testResultRequestIsSent() {
		sends(FORMS[5]);
	}

	@Test
	public void billingRequestIsSent() {
		sends(FORMS[6]);
	}

	@Test
	public void eachFormRefusesMissingFieldsABadEmailAndNoNetworkAndSendsNothing() {
		DOCMain m = open(CONTACT_US);
		// Rows leave out, in turn, the name, e-mail, phone and text, and the last gives an e-mail
		// with no dot in its domain; says holds the toast expected for each row, in the same
		// order.
		String[][] typed = {{"", "pat@mail.example", "1", "x"}, {"Pat", "", "1", "x"}, {"Pat", "pat@mail.example", "", "x"},
				{"Pat", "pat@mail.example", "1", ""}, {"Pat", "pat@mail", "1", "x"}};
		for (Object[] form : FORMS) {
			tap(m, (Integer) form[0]);
			Object[] says = {StaticData.enterName, StaticData.enterEmail, StaticData.enterPhone, form[6], StaticData.invalidEmailId};
			for (int i = 0; i < typed.length; i++) {
				submit(m, form, typed[i]);
				assertEquals(says[i], ShadowToast.getTextOfLatestToast());
			}
			// Offline, a complete form should give that form's no-network toast; the flag is set
			// back before the check so later forms are sent online.
			DOCMain.isNetwork = false;
			submit(m, form, "Pat", "pat@mail.example", "1", "x");
			DOCMain.isNetwork = true;
			assertEquals(form[7], ShadowToast.getTextOfLatestToast());
			// Back closes the form so the next tile can be tapped from the Contact Us page.
			back(m);
		}
		// No refused or offline submission may reach the portal.
		assertEquals(0, PortalServer.outbox().size());
	}

	/** Types an address into each named field of the open form, taps done twice before the app runs on, and goes back. */
	private static void tapsTwice(DOCMain m, String form, String... fields) {
		for (String field : fields)
			((EditText) m.findViewById(id(form + field))).setText("pat@mail.example");
		m.findViewById(id(form + "_done")).performClick();
		m.findViewById(id(form + "_done")).performClick();
		AppRunner.run(1000);
		back(m);
	}

	@Test
	public void eachFormTappedTwiceQuicklySendsTwiceAndClosesBothSpinners() {
		DOCMain m = open(CONTACT_US);
		for (Object[] form : FORMS) {
			tap(m, (Integer) form[0]);
			tapsTwice(m, (String) form[1], "_name", "_e_mail", "_phone", "_" + form[2]);
		}
		tap(m, R.drawable.appointment_request);
		tapsTwice(m, "req_app", "_name", "_e_mail", "_phone");
		// Each of the seven forms and the appointment form post twice: 2 * 7 + 2 = 16 mails.
		assertEquals(2 * FORMS.length + 2, PortalServer.outbox().size());
		// Every spinner dialog shown during the sends must be closed again.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
	}

	@Test
	public void emptyAddressesFallBackToTheDoctorsMailAndAPortalZeroShowsTheFailure() {
		DOCMain m = open(CONTACT_US);
		AboutDataHolder mails = DOCAppMain.mMailData.get(0);
		// Empties all seven form addresses in the first mail record, so every form has to fall
		// back to DOCAppMain.mDefaultMail.
		mails.mMedRefillMail = mails.mReqRecordMail = mails.mQuestMail = mails.mReferFriendMail = "";
		mails.mReqInfoMail = mails.mTestResMail = mails.mReqBilMail = "";
		for (Object[] form : FORMS) {
			tap(m, (Integer) form[0]);
			DOCAppMain.mDefaultMail = "office@lakeside-eye.example";
			submit(m, form, "Pat", "pat@mail.example", "1", "x");
			// remove(0) takes the mail out, so the emptiness check below sees only the second
			// submission.
			assertEquals("office@lakeside-eye.example", PortalServer.outbox().remove(0).get("toemail"));
			DOCAppMain.mDefaultMail = "";
			submit(m, form, "Pat", "pat@mail.example", "1", "x");
			// With both the form address and mDefaultMail empty, the form's failure toast is
			// expected and nothing is posted.
			assertEquals(form[8], ShadowToast.getTextOfLatestToast());
			assertTrue(PortalServer.outbox().isEmpty());
			back(m);
		}
	}

	@Test
	public void locationsListOpensDetailsWithAndWithoutAddress1() {
		DOCMain m = open(LOCATIONS);
		assertTrue(shown(m).contains("Main Street Clinic") && shown(m).contains("Lake Street Office"));
		row(m, R.id.locationlist, 0);
		String detail = shown(m);
		// Row 0 has Address1, so its details show the address lines and a schedule with
		// tab-separated weekdays.
		assertTrue(detail.contains("Suite 200") && detail.contains("Thursday\t\t:8:00 AM - 7:00 PM"));
		back(m);
		// With Address1 of the second location cleared, the test expects the other form of
		// details: Phone, Visit Days and Visit Time labels, and no PHONE2 line.
		m.mTabFactory.maboutlocmapview.mDataList.get(1).Address1 = "";
		row(m, R.id.locationlist, 1);
		detail = shown(m);
		assertTrue(detail.contains("45 Lake Street, Springfield 62704") && detail.contains("Phone : 217-555-0151"));
		assertTrue(detail.contains("Visit Days : Tue, Thu, Sat") && detail.contains("Visit Time : 9:00 AM - 1:00 PM"));
		assertFalse(detail.contains("PHONE2"));
	}

	/**
	 * A GPS fix at the given coordinates, stamped with the current time.
	 */
	private static Location gps(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		return here;
	}

	private static ShadowLocationManager locations() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	private static void lastKnown(double lat, double lon) {
		locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, gps(lat, lon));
	}

	/**
	 * The last known fix becomes saddr and the row's address, URL-encoded with %20 for spaces and
	 * %2C for the comma, becomes daddr.
	 */
	@Test
	public void directionsButtonOpensTheMapsUrlFromTheLastKnownLocation() {
		DOCMain m = open(LOCATIONS);
		lastKnown(39.75, -89.6);
		View directions = ((ListView) m.findViewById(R.id.locationlist)).getChildAt(1).findViewById(R.id.location_marker_image);
		directions.performClick();
		Intent maps = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("http://maps.google.com/maps?saddr=39.75,-89.6&daddr=45%20Lake%20Street%2C%20Springfield%2062704", maps.getDataString());
		// A second tap adds no listener, and the first fix stops the providers
		directions.performClick();
		// After two taps only one GPS listener is registered; the simulated fix below must then
		// remove every listener.
		assertEquals(1, locations().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		locations().simulateLocation(gps(39.75, -89.6));
		AppRunner.run(100);
		assertTrue(locations().getLocationUpdateListeners().isEmpty());
	}

	/**
	 * Points the download folder at a fresh temporary one holding a cached locations file cut off
	 * mid-element, and expects an empty list when the tab loads offline.
	 */
	@Test
	public void locationsThatFailToLoadLeaveAnEmptyList() throws Exception {
		DOCMain m = open(0);
		String downloadDir = StaticStringURLs.mDownloadDir;
		StaticStringURLs.mDownloadDir = Files.createTempDirectory("cutcache").toString();
		try {
			// Offline, the cached locations page was cut off while it was written
			File cache = new File(StaticStringURLs.mDownloadDir, "Cache/" + StaticStringURLs.mLocationAndPhoneURLFile);
			cache.getParentFile().mkdirs();
			Files.write(cache.toPath(), "<AllLocations><Location id=\"1\" name=\"Main".getBytes());
			DOCMain.isNetwork = false;
			tab(m, LOCATIONS);
			assertEquals(0, ((ListView) m.findViewById(R.id.locationlist)).getAdapter().getCount());
		} finally {
			DOCMain.isNetwork = true;
			StaticStringURLs.mDownloadDir = downloadDir;
		}
	}

	/**
	 * With a last known fix, showMap(1) should show the location's name, the user's position and
	 * directions from it to the location's coordinates in four decimals.
	 */
	@Test
	public void showMapFillsTheDirectionsPageWithTheUsersPosition() {
		DOCMain m = open(LOCATIONS);
		lastKnown(39.75, -89.6);
		m.mTabFactory.maboutlocmapview.showMap(1);
		AppRunner.run(500);
		String page = shown(m);
		assertTrue(page.contains("Lake Street Office"));
		assertTrue(page.contains("Location: 39.75,-89.6 "));
		assertTrue(page.contains("Get directions (39.75,-89.6 to 39.7810,-89.6700)"));
	}

	/**
	 * With no last known fix, the map should load once GPS is enabled and its first fix arrives
	 * after showMap.
	 */
	@Test
	public void showMapLoadsTheMapAsSoonAsTheFirstFixArrives() {
		DOCMain m = open(LOCATIONS);
		m.mTabFactory.maboutlocmapview.showMap(1);
		AppRunner.run(500);
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations().simulateLocation(gps(39.75, -89.6));
		AppRunner.run(500);
		assertTrue(shown(m).contains("Get directions (39.75,-89.6 to 39.7810,-89.6700)"));
	}

	/**
	 * A one-element array serves as a counter the anonymous class can change; one refreshMap on a
	 * fresh view must call loadMap exactly once.
	 */
	@Test
	public void refreshBeforeTheFirstFixLoadsTheMapOnce() {
		int[] loads = {0};
		GoogleMapView map = new GoogleMapView(RuntimeEnvironment.getApplication()) {
			@Override
			public void loadMap() {
				loads[0]++;
			}
		};
		map.refreshMap(gps(39.75, -89.6));
		assertEquals(1, loads[0]);
	}
}
