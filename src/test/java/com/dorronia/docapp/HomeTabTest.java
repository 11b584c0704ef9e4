/*
 * Drives the Home tab of DOCMain under Robolectric against a local PortalServer, the way a user
 * taps through it. Each test opens DOCMain with home(), taps tiles and buttons found by id among
 * the views currently on screen, fills forms, and then checks toasts, shown text, started intents
 * and the mails the portal keeps in its outbox. Every helper works on the activity that home()
 * stores in mMain, so home() must run before any of them. Taps, list clicks and back presses each
 * wait on AppRunner.run so loads and sends settle before the next step. Tests that edit
 * DOCAppMain's static settings or mail data do it before home(), so the screens are built from the
 * edited values.
 */
package com.dorronia.docapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import portal.PortalServer;

/** The Home tab's jobs, driven from DOCMain through the tiles as a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * Null until home() builds DOCMain; shown(int), back(), shownText() and every helper built on
	 * them read the window of this activity.
	 */
	private Activity mMain;

	@Before
	public void up() throws Exception {
		// The portal is started before the launcher so the data the launcher fetches at start
		// comes from it.
		PortalServer.start();
		// Sets eula_displayed to 0 before any activity starts, so every test begins from the same
		// value of this preference.
		RuntimeEnvironment.getApplication().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		// The launcher runs for 2500 ms first; the tests count on this start to fill DOCAppMain's
		// static data, such as mSettingsData and mMailData, which some tests edit before calling
		// home().
		Robolectric.buildActivity(DOCAppMain.class).setup();
		AppRunner.run(2500);
	}

	@After
	public void down() {
		// Pairs with the start in up(), so each test talks to a server started for that test.
		PortalServer.stop();
	}

	private void home() {
		// SELECTED_TAB_PARAM_NAME set to ABOUT_VIEW_ID makes DOCMain open on the Home tab, and the
		// 2000 ms run lets its tiles fill in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DOCMain.class).putExtra(DOCAppMain.SELECTED_TAB_PARAM_NAME, DOCAppMain.ABOUT_VIEW_ID);
		mMain = Robolectric.buildActivity(DOCMain.class, intent).setup().get();
		AppRunner.run(2000);
	}

	/**
	 * Depth-first search that returns the first view with the id, skipping any subtree whose root
	 * is not shown, so an id that screens hidden behind the current one also use resolves to the
	 * visible view. Returns null when nothing visible matches; callers such as tap() then throw a
	 * NullPointerException, which fails the test.
	 */
	private View shown(View v, int id) {
		if (!v.isShown())
			return null;
		if (v.getId() == id)
			return v;
		// The instanceof test sits in the loop condition, so a leaf view ends the loop before any
		// cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id);
			if (found != null)
				return found;
		}
		return null;
	}

	private View shown(int id) {
		return shown(mMain.getWindow().getDecorView(), id);
	}

	/**
	 * Taps the ids in order and waits 1500 ms after each, so every id is looked up on the screen
	 * the previous tap opened. For example, tap(R.drawable.currentnews_info,
	 * R.drawable.currentnews_info) taps the Home tile, then the view with the same id on the
	 * screen that opened. Drawable ids and the number 1 are passed as well, matching views whose
	 * id was set to them.
	 */
	private void tap(int... ids) {
		for (int id : ids) {
			shown(id).performClick();
			AppRunner.run(1500);
		}
	}

	private void item(int listId, int position) {
		ListView list = (ListView) shown(listId);
		// The row view is built from the adapter, and position is passed as both the position and
		// the row id, so a listener that reads either gets the same number.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRunner.run(1500);
	}

	private void back() {
		// Calls the activity's onKeyDown directly instead of dispatching through the window, so
		// the activity's own back handling pops the current screen.
		mMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRunner.run(300);
	}

	/**
	 * Sets the text only and runs nothing, so nothing is checked or sent until a done button is
	 * tapped.
	 */
	private void type(int id, String text) {
		((EditText) shown(id)).setText(text);
	}

	private String text(int id) {
		return ((EditText) shown(id)).getText().toString();
	}

	private String shownText() {
		// Joins the texts of the views into one string, so contains() matches any substring of
		// anything shown.
		return AppRunner.texts(mMain).toString();
	}

	/**
	 * Returns the most recent mail the portal received; it throws IndexOutOfBoundsException when
	 * the outbox is empty.
	 */
	private Map<String, String> lastMail() {
		List<Map<String, String>> outbox = PortalServer.outbox();
		return outbox.get(outbox.size() - 1);
	}

	/** Fills a four-field form (name, email, phone, note) and sends it with its done button. */
	private void fill(int name, int email, int phone, int note, int done, String noteText) {
		type(name, "Ann Lee");
		type(email, "ann@mail.example");
		type(phone, "555-0101");
		type(note, noteText);
		tap(done);
	}

	/** Fills the shown form and taps done twice quickly. */
	private void fillAndTapTwice(int name, int email, int phone, int note, int done) {
		type(name, "Ann Lee");
		type(email, "ann@mail.example");
		type(phone, "555-0101");
		type(note, "Tapped twice");
		tapTwice(done);
	}

	/** Taps done twice quickly on the filled form: both are sent and no spinner stays up. */
	private void tapTwice(int done) {
		// Counts the mails first, because earlier sends in the same test are already in the
		// outbox.
		int sent = PortalServer.outbox().size();
		shown(done).performClick();
		// The second click comes before any AppRunner.run, so it lands while the first send is
		// still pending.
		shown(done).performClick();
		AppRunner.run(1000);
		assertEquals(sent + 2, PortalServer.outbox().size());
		// Checks every dialog shown so far, so a progress dialog left open by either send fails
		// the test.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
	}

	/** Taps done on the shown form with one more field filled each time; each tap shows the next refusal and sends nothing. */
	private void refuses(int done, int[] fields, String[] values, String... messages) {
		int sent = PortalServer.outbox().size();
		// Taps done once per message, filling one more field before each tap after the first.
		// Example with four fields and five messages: the empty form gives enterName, the name
		// added gives enterEmail, and so on, until all four are filled and the bad email
		// "ann@mail" gives invalidEmailId. So messages must hold one more entry than the fields
		// used, and the last value at the email position must be invalid.
		for (int i = 0; i < messages.length; i++) {
			if (i > 0)
				type(fields[i - 1], values[i - 1]);
			tap(done);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
		}
		// Not one refusal in the sequence may reach the portal.
		assertEquals(sent, PortalServer.outbox().size());
	}

	@Test
	public void headerOpensTheDoctorProfileAndInfoTheAboutPage() {
		home();
		// The Home header text includes the practice's specialty once the tiles have loaded.
		assertTrue(shownText().contains("Ophthalmology"));
		tap(R.id.about_name);
		assertNotNull(shown(R.id.drprofile_desc_text));
		assertTrue(shownText().contains("Dr. Avery treats cataract, glaucoma and dry eye"));
		back();
		tap(R.id.about_info);
		assertTrue(shownText().contains("About Us"));
	}

	@Test
	public void referMenuRefersSomeoneRecommendsTheAppAndOpensTheRating() {
		home();
		tap(R.id.about_refer, R.id.about_refer_someone);
		// fill() sends with the form's done button, so this line also asserts the success toast
		// that follows.
		fill(R.id.req_refer_friend_name, R.id.req_refer_friend_e_mail, R.id.req_refer_friend_phone, R.id.req_refer_friend_comment, R.id.req_refer_friend_done, "My neighbour needs an eye exam");
		assertEquals(StaticData.refFriendSucc, ShadowToast.getTextOfLatestToast());
		Map<String, String> mail = lastMail();
		assertEquals("referrals@lakeside-eye.example", mail.get("toemail"));
		assertEquals("Ann Lee", mail.get("fromname"));
		assertEquals("ann@mail.example", mail.get("fromemail"));
		assertEquals("555-0101", mail.get("fromphone"));
		assertEquals("My neighbour needs an eye exam", mail.get("referfriendcomments"));
		// After a successful send the form is emptied, which is why the name field reads "".
		assertEquals("", text(R.id.req_refer_friend_name));

		back();
		tap(R.id.about_refer_mail);
		// The recommend entry starts a chooser whose EXTRA_INTENT carries the ACTION_SEND intent,
		// so the test unwraps it to check the action and the text.
		Intent chooser = shadowOf(mMain).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(StaticData.my_app_link));

		tap(R.id.about_rate_myapp);
		assertNotNull(shown(R.id.ratingbar));
	}

	@Test
	public void rateTileSendsNameEmailRatingAndComment() {
		home();
		tap(R.drawable.rateyourdoc);
		((RatingBar) shown(R.id.ratingbar)).setRating(4);
		type(R.id.req_billing_name, "Bo Ray");
		type(R.id.req_billing_e_mail, "bo@mail.example");
		type(R.id.req_billing_comment, "Very clear explanations");
		tap(R.id.req_billing_done_button);
		assertEquals(StaticData.billingSucc, ShadowToast.getTextOfLatestToast());
		Map<String, String> mail = lastMail();
		assertEquals("ratings@lakeside-eye.example", mail.get("toemail"));
		assertEquals("Bo Ray", mail.get("fromname"));
		assertEquals("bo@mail.example", mail.get("fromemail"));
		assertEquals("4/5", mail.get("fromphone"));
		assertEquals("Very clear explanations", mail.get("apprate"));

		type(R.id.req_billing_name, "Bo Ray");
		type(R.id.req_billing_e_mail, "bo@mail.example");
		type(R.id.req_billing_comment, "Tapped twice");
		tapTwice(R.id.req_billing_done);
		// One mail from the first send plus two from tapTwice gives 3.
		assertEquals(3, PortalServer.outbox().size());
	}

	@Test
	public void practiceNewsListsTheNewsAndOpensAnArticle() {
		home();
		tap(R.drawable.currentnews_info, R.drawable.currentnews_info);
		String list = shownText();
		assertTrue(list.contains("Saturday hours at Lake Street"));
		assertTrue(list.contains("New optical shop"));
		// Position 1 is the second row of the news list, so its article text must be shown.
		item(R.id.info_news_list, 1);
		assertTrue(shownText().contains("Frames and lenses can now be ordered at the Main Street clinic."));
	}

	@Test
	public void practiceNewsListsTheResearchAndOpensOne() {
		home();
		tap(R.drawable.currentnews_info, R.drawable.research);
		assertTrue(shownText().contains("Blue light and sleep"));
		item(R.id.info_research_list, 1);
		assertTrue(shownText().contains("Low-dose drops may slow near-sightedness in children"));
	}

	@Test
	public void studyEnrollmentIsMailedToTheStudyAddress() {
		home();
		tap(R.drawable.currentnews_info, R.drawable.current_studies);
		assertTrue(shownText().contains("Dry eye treatment study"));
		item(R.id.info_studies_list, 1);
		assertTrue(shownText().contains("Free pressure and nerve checks"));
		// The button on a study's detail screen opens the enrollment form that fill() then
		// completes.
		tap(R.id.info_sel_study_button);
		fill(R.id.info_en_name, R.id.info_en_e_mail, R.id.info_en_phone, R.id.info_en_note, R.id.info_en_done, "My father has glaucoma");
		assertEquals(StaticData.reqSuccSent, ShadowToast.getTextOfLatestToast());
		Map<String, String> mail = lastMail();
		assertEquals("studies@lakeside-eye.example", mail.get("toemail"));
		assertEquals("Ann Lee", mail.get("fromname"));
		assertEquals("My father has glaucoma", mail.get("enrollnote"));
	}

	@Test
	public void practiceNewsListsTestimonialsAndOpensOne() {
		home();
		tap(R.drawable.currentnews_info, R.drawable.testimonials_patient);
		assertTrue(shownText().contains("Kind and thorough"));
		item(R.id.patient_testimonial_list, 1);
		assertTrue(shownText().contains("My son actually enjoyed his eye exam."));
	}

	@Test
	public void requestAppointmentSendsTheFormAsShownAndOffersReferral() {
		home();
		tap(R.drawable.appointment_request, R.drawable.appointment_request);
		type(R.id.req_app_name, "Ann Lee");
		type(R.id.req_app_e_mail, "ann@mail.example");
		type(R.id.req_app_phone, "555-0101");
		tap(R.id.req_app_done);
		assertEquals(StaticData.appointSucc, ShadowToast.getTextOfLatestToast());
		Map<String, String> mail = lastMail();
		assertEquals("appointments@lakeside-eye.example", mail.get("toemail"));
		// Without tapping an option, the form sends appointment type "1" and "One Week".
		assertEquals("1", mail.get("appointmenttype"));
		assertEquals("One Week", mail.get("schedulewithin"));
		assertEquals("555-0101", mail.get("fromphone"));
		// The name field is emptied after a successful send.
		assertEquals("", text(R.id.req_app_name));
		back();
		// The refer tile on the appointment screen opens the refer form.
		tap(R.drawable.refersomeone_request);
		assertNotNull(shown(R.id.req_refer_friend_comment));
	}

	@Test
	public void requestAppointmentOpenedOfflineWithoutCachedDataCanBeLeft() {
		home();
		// With isNetwork false and mCheckData null, the screen has neither network nor loaded data
		// and shows ConnError.
		DOCMain.isNetwork = false;
		DOCAppMain.mCheckData = null;
		tap(R.drawable.appointment_request);
		assertEquals(StaticData.ConnError, ShadowToast.getTextOfLatestToast());
		back();
		// Back must still return to Home, whose header is visible again.
		assertNotNull(shown(R.id.about_name));
	}

	@Test
	public void appointmentOptionsSendTheirTypeScheduleAndReference() {
		home();
		// The second radio button and the three-month choice change the type and schedule, and the
		// reschedule field becomes reschedulecomment.
		tap(R.drawable.appointment_request, R.drawable.appointment_request, R.id.req_app_radio2, R.id.req_three_month);
		fill(R.id.req_app_name, R.id.req_app_e_mail, R.id.req_app_phone, R.id.req_app_reschedule, R.id.req_app_done_button, "A-17");
		Map<String, String> mail = lastMail();
		assertEquals("2", mail.get("appointmenttype"));
		assertEquals("Three Month", mail.get("schedulewithin"));
		assertEquals("A-17", mail.get("reschedulecomment"));

		// Choosing the third option disables the schedule choices; its cancel field is sent as
		// cancelcomment with type "3".
		tap(R.id.req_app_radio3);
		assertFalse(shown(R.id.req_one_week).isEnabled());
		fill(R.id.req_app_name, R.id.req_app_e_mail, R.id.req_app_phone, R.id.req_app_cancel, R.id.req_app_done, "B-2");
		mail = lastMail();
		assertEquals("3", mail.get("appointmenttype"));
		assertEquals("B-2", mail.get("cancelcomment"));
	}

	@Test
	public void socialMediaOpensWebLinksSocialLinksAndYouTube() {
		home();
		tap(R.drawable.social_media, R.drawable.web_links);
		assertTrue(shownText().contains("Search eye care topics"));
		// Row 0 of the web links opens a screen showing that link's address.
		item(R.id.info_weblinks_list, 0);
		assertTrue(shownText().contains("http://portal-host.example/docapp3/links/eye-health.html"));
		back();
		back();
		// The social media tile's own list opens its first link the same way.
		tap(R.drawable.social_media);
		item(R.id.info_weblinks_list, 0);
		assertTrue(shownText().contains("http://portal-host.example/docapp3/links/news.html"));
		back();
		back();
		tap(R.drawable.youtube);
		assertTrue(shownText().contains("What happens in an eye exam"));
		// A YouTube row starts an ACTION_VIEW intent with the video's watch address.
		item(R.id.info_weblinks_list, 1);
		Intent video = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=lkEyeDrops02", video.getDataString());
	}

	@Test
	public void youTubeRowOfAShortLinkShowsAndOpensIt() {
		home();
		tap(R.drawable.social_media, R.drawable.youtube);
		ListView list = (ListView) shown(R.id.info_weblinks_list);
		((InfoDataHolder) list.getAdapter().getItem(0)).mURL = "http://youtu.be/lkEyeExam01";
		item(R.id.info_weblinks_list, 0);
		assertEquals("http://youtu.be/lkEyeExam01", shadowOf(mMain).getNextStartedActivity().getDataString());
	}

	@Test
	public void customTileOpensTheItemsAndTheEyeglassesAndContactLensForms() {
		home();
		// The view with id 1 opens the custom screen, and custom_image opens its item list.
		tap(1, R.id.custom_image);
		assertTrue(shownText().contains("Paying your bill"));
		item(R.id.patient_item_list, 0);
		assertTrue(shownText().contains("Photo ID, insurance card, glasses and a list of medicines."));
		back();
		back();
		tap(R.id.eyeglass);
		fill(R.id.req_refer_friend_name, R.id.req_refer_friend_e_mail, R.id.req_refer_friend_phone, R.id.req_refer_friend_comment, R.id.req_refer_friend_done, "New frames");
		assertEquals("New frames", lastMail().get("eyeglasscomment"));
		assertEquals("referrals@lakeside-eye.example", lastMail().get("toemail"));
		back();
		tap(R.id.contactlens);
		fill(R.id.req_refer_friend_name, R.id.req_refer_friend_e_mail, R.id.req_refer_friend_phone, R.id.req_refer_friend_comment, R.id.req_refer_friend_done, "Daily lenses");
		assertEquals("Daily lenses", lastMail().get("contactlensecomment"));
		// One eyeglass mail and one contact lens mail make two.
		assertEquals(2, PortalServer.outbox().size());
		// Double taps on the contact lens form, and then on the eyeglass form, must each send two
		// mails and leave no dialog open.
		fillAndTapTwice(R.id.req_refer_friend_name, R.id.req_refer_friend_e_mail, R.id.req_refer_friend_phone, R.id.req_refer_friend_comment, R.id.req_refer_friend_done);
		back();
		tap(R.id.eyeglass);
		fillAndTapTwice(R.id.req_refer_friend_name, R.id.req_refer_friend_e_mail, R.id.req_refer_friend_phone, R.id.req_refer_friend_comment, R.id.req_refer_friend_done);
	}

	@Test
	public void tilesWhoseFlagIsZeroAreLeftOut() {
		// The flags are edited on the first settings row before home(), so Home and its
		// sub-screens are built from them.
		InfoDataHolder flags = DOCAppMain.mSettingsData.get(0);
		flags.Rate_Doctor = "0";
		flags.Refer_Someone = "0";
		flags.Youtube = "0";
		flags.Research = "0";
		flags.Eye_Glass = "0";
		home();
		// Each flag set to "0" hides its tile, while web_links and contactlens, whose flags are
		// unchanged, stay shown.
		assertNull(shown(R.drawable.rateyourdoc));
		tap(R.drawable.appointment_request);
		assertNull(shown(R.drawable.refersomeone_request));
		back();
		tap(R.drawable.social_media);
		assertNull(shown(R.drawable.youtube));
		assertNotNull(shown(R.drawable.web_links));
		back();
		tap(R.drawable.currentnews_info);
		assertNull(shown(R.drawable.research));
		back();
		tap(1);
		assertNull(shown(R.id.eyeglass));
		assertNotNull(shown(R.id.contactlens));
	}

	@Test
	public void customTileWithTheCustomItemOffStillOffersTheForms() {
		// With Custom_Icon_Patient at "0", the custom screen drops its item image but still lists
		// both forms.
		DOCAppMain.mSettingsData.get(0).Custom_Icon_Patient = "0";
		home();
		tap(1);
		assertNull(shown(R.id.custom_image));
		String custom = shownText();
		assertTrue(custom.contains("Eyeglasses"));
		assertTrue(custom.contains("Contact Lenses"));
	}

	@Test
	public void formsRefuseEachMissingFieldAndABadEmailAndSendNothing() {
		home();
		int[] referFields = { R.id.req_refer_friend_name, R.id.req_refer_friend_e_mail, R.id.req_refer_friend_phone, R.id.req_refer_friend_comment };
		String[] values = { "Ann Lee", "ann@mail", "555-0101", "Note" };
		tap(R.drawable.rateyourdoc);
		// The rate form has no phone field, so its sequence skips enterPhone and uses
		// checkBillingComment for the missing comment.
		refuses(R.id.req_billing_done, new int[] { R.id.req_billing_name, R.id.req_billing_e_mail, R.id.req_billing_comment }, new String[] { "Ann Lee", "ann@mail", "Note" },
				StaticData.enterName, StaticData.enterEmail, StaticData.checkBillingComment, StaticData.invalidEmailId);
		back();
		tap(R.id.about_refer, R.id.about_refer_someone);
		refuses(R.id.req_refer_friend_done, referFields, values,
				StaticData.enterName, StaticData.enterEmail, StaticData.enterPhone, StaticData.checkRefFriendComment, StaticData.invalidEmailId);
		back();
		back();
		tap(1, R.id.eyeglass);
		refuses(R.id.req_refer_friend_done_button, referFields, values,
				StaticData.enterName, StaticData.enterEmail, StaticData.enterPhone, StaticData.checkRefFriendComment, StaticData.invalidEmailId);
		back();
		back();
		tap(R.drawable.appointment_request, R.drawable.appointment_request, R.id.req_app_radio2);
		refuses(R.id.req_app_done, new int[] { R.id.req_app_name, R.id.req_app_e_mail, R.id.req_app_phone, R.id.req_app_reschedule }, values,
				StaticData.enterName, StaticData.enterEmail, StaticData.enterPhone, StaticData.enterReqInfo, StaticData.invalidEmailId);
		// The refusals must not reset the chosen option.
		assertTrue(((CompoundButton) shown(R.id.req_app_radio2)).isChecked());
		back();
		back();
		tap(R.drawable.currentnews_info, R.drawable.current_studies);
		item(R.id.info_studies_list, 0);
		tap(R.id.info_sel_study_button);
		refuses(R.id.info_en_done, new int[] { R.id.info_en_name, R.id.info_en_e_mail, R.id.info_en_phone, R.id.info_en_note }, values,
				StaticData.enterName, StaticData.enterEmail, StaticData.enterPhone, StaticData.enterReqInfo, StaticData.invalidEmailId);
	}

	@Test
	public void aPortalAnswerOfZeroShowsTheFailureAndKeepsTheForm() {
		// Both the rate address and the default address are emptied before home(), so the send has
		// no address.
		DOCAppMain.mMailData.get(0).mapprate = "";
		DOCAppMain.mDefaultMail = "";
		home();
		tap(R.drawable.rateyourdoc);
		type(R.id.req_billing_name, "Ann Lee");
		type(R.id.req_billing_e_mail, "ann@mail.example");
		type(R.id.req_billing_comment, "Note");
		tap(R.id.req_billing_done);
		assertEquals(StaticData.billingFailed, ShadowToast.getTextOfLatestToast());
		// On failure the form keeps what was typed and the outbox stays empty.
		assertEquals("Ann Lee", text(R.id.req_billing_name));
		assertTrue(PortalServer.outbox().isEmpty());
	}
}
