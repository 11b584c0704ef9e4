/*
 * Robolectric tests for the services and patient education menus, starting on the main activity's
 * about tab with the EULA marked accepted and the portal server running. They check lists and
 * details, printing of office forms through a print manager shadow that captures the job, notes,
 * feedback mail, patient login, and video download, playback and delete. Most checks read the
 * texts on screen or the app's database through AboutView.db. down() stops the server and deletes
 * downloaded videos, so no test sees another test's files.
 */
package com.dorronia.docapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorronia.docapp.addon.DOCAppMain;
import com.zalsafen.FelipeACetina_41.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import portal.PortalServer;

/** The Services and Patient Education menus, their lists, forms, notes, feedback, videos and the patient area. */
@RunWith(RobolectricTestRunner.class)
public class ServicesEducationTest {

	/**
	 * The app's download folder for videos; files downloaded here are deleted after each test.
	 */
	private static final File VIDEOS = new File(StaticStringURLs.mDownloadDir + "/Videos");
	/**
	 * The main activity built in up(); every helper looks up views in it.
	 */
	private Activity mMain;

	@Before
	public void up() throws Exception {
		PortalServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		Robolectric.buildActivity(DOCAppMain.class).setup();
		AppRunner.run(2500);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DOCMain.class).putExtra(DOCAppMain.SELECTED_TAB_PARAM_NAME, DOCAppMain.ABOUT_VIEW_ID);
		mMain = Robolectric.buildActivity(DOCMain.class, intent).setup().get();
		AppRunner.run(1500);
	}

	@After
	public void down() {
		PortalServer.stop();
		// list() returns null when the folder does not exist, so an empty array is used. Only
		// files directly inside the folder are deleted.
		for (String name : VIDEOS.list() == null ? new String[0] : VIDEOS.list())
			new File(VIDEOS, name).delete();
	}

	@Test
	public void servicesListAndDetail() {
		// Several ids in one call tap through menus in order: the services menu, then its services
		// tile.
		tap(R.drawable.services_patient, R.drawable.services_patient);
		assertShown("Comprehensive eye exams", "Contact lens fitting");
		pick(R.id.patient_ser_list, 1);
		assertShown("Soft, toric and multifocal lenses fitted and followed up.");
	}

	@Test
	public void testimonialsListAndDetail() {
		tap(R.drawable.services_patient, R.drawable.testimonials_patient);
		assertShown("Kind and thorough", "Great with kids");
		pick(R.id.patient_testimonial_list, 1);
		assertShown("My son actually enjoyed his eye exam. - J. T.");
	}

	@Test
	public void insurancePlansListAndDetail() {
		tap(R.drawable.services_patient, R.drawable.insuranceplans_patient);
		assertShown("Prairie Health Plan", "Sunrise Vision Plan");
		pick(R.id.patient_acc_ins_list, 1);
		assertShown("Covers yearly exams and an allowance for frames.");
	}

	@Test
	@Config(shadows = CapturingPrintManager.class)
	public void officeFormShowsAndPrintsTheDownloadedPdfUnderItsTitle() throws Exception {
		tap(R.drawable.services_patient, R.drawable.office_forms);
		assertShown("New patient form", "Medical history form");
		pick(R.id.pdflist, 1);
		// The form is shown through a viewer URL built around the PDF's address on the portal.
		assertShown("https://docs.google.com/gview?embedded=true&url=" + StaticStringURLs.baseUrl + "UserImages/41-EyeDiagnosis/medical-history.pdf");
		tap(R.id.print);
		Intent print = shadowOf(mMain).getNextStartedActivity();
		assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
		assertEquals("application/pdf", print.getType());
		// The print intent points at the downloaded file, which must match the served file byte
		// for byte.
		assertArrayEquals(served("medical-history.pdf"), Files.readAllBytes(new File(print.getData().getPath()).toPath()));

		Robolectric.buildActivity(PrintActivity.class, print).setup();
		// The print job is named after the form's title.
		assertEquals("Medical history form", CapturingPrintManager.sName);
		File out = File.createTempFile("printed", ".pdf");
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE);
		// The captured adapter writes all pages to a temporary file, which must hold the same
		// bytes as the served PDF.
		CapturingPrintManager.sAdapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, fd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {});
		assertArrayEquals(served("medical-history.pdf"), Files.readAllBytes(out.toPath()));

		// a failed download prints nothing and closes its spinner
		PortalServer.stop();
		shadowOf(mMain).clearNextStartedActivities();
		tap(R.id.print);
		// With the server stopped, the download fails: no print activity starts and the progress
		// dialog is closed.
		assertNull(shadowOf(mMain).getNextStartedActivity());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void notesAreAddedEditedAndDeleted() {
		tap(R.drawable.services_patient, R.drawable.notetaker_tools);
		addNote("Ask about the new eye drops before Friday");
		addNote("Bring old glasses");
		// An empty note is not saved, so two notes remain.
		addNote("");
		// The long note is shown cut short with an ellipsis.
		assertShown("Ask about the new eye...", "Bring old glasses");
		assertEquals(2, notes().size());

		pick(R.id.tools_notes_list, 1);
		type(R.id.tools_note_taker_edit_text, "Bring both pairs");
		tap(R.id.tools_notes_taker_done);
		assertShown("Bring both pairs");
		// mString3 holds the note's text.
		assertEquals("Bring both pairs", notes().get(1).mString3);

		pick(R.id.tools_notes_list, 1);
		tap(R.id.tools_notes_taker_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(StaticData.deleteAlert, shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.run(1000);
		assertEquals(StaticData.noteDeleted, ShadowToast.getTextOfLatestToast());
		assertEquals(1, notes().size());

		pick(R.id.tools_notes_list, 0);
		// Saving an emptied note deletes it, which leaves the list empty and shows the add button.
		type(R.id.tools_note_taker_edit_text, "");
		tap(R.id.tools_notes_taker_done);
		assertEquals(0, notes().size());
		assertNotNull(find(R.id.tools_add_notes));
	}

	@Test
	public void feedbackIsCheckedThenMailedToTheFeedbackAddress() {
		tap(R.drawable.services_patient, R.id.feedback);
		type(R.id.tools_feedback_name, "Ann Lee");
		type(R.id.tools_feedback_e_mail, "ann@example.org");
		type(R.id.tools_feedback_phone, "555-0100");
		// Without a question the feedback is refused and nothing is mailed.
		tap(R.id.tools_feedback_done);
		assertEquals(StaticData.checkFeedback, ShadowToast.getTextOfLatestToast());
		assertTrue(PortalServer.outbox().isEmpty());

		type(R.id.tools_feedback_question, "Very friendly staff");
		tap(R.id.tools_feedback_done);
		assertEquals(StaticData.feedbackSucc, ShadowToast.getTextOfLatestToast());
		Map<String, String> mail = PortalServer.outbox().get(0);
		assertEquals("feedback@lakeside-eye.example", mail.get("toemail"));
		assertEquals("Very friendly staff", mail.get("feedback"));
		assertEquals("Ann Lee", mail.get("fromname"));
		// After a successful send, the question field is cleared.
		assertEquals("", ((EditText) find(R.id.tools_feedback_question)).getText().toString());
	}

	@Test
	public void patientAreaLoginChecksStoresOrClearsThePassword() {
		prefs().edit().putString("name", "patient41").putString("pass", "old").commit();
		tap(R.drawable.services_patient, R.drawable.password_protect);
		type(R.id.username, "patient41");
		type(R.id.password, "wrong");
		tap(R.id.signin);
		assertEquals("Invalid Username or Password", ShadowToast.getTextOfLatestToast());
		// A failed login sets both stored values to empty strings; a null for either would add the
		// text "null" here.
		assertEquals("", prefs().getString("name", null) + prefs().getString("pass", null));
		assertNotNull(find(R.id.signin));

		type(R.id.password, "clearview");
		tap(R.id.signin);
		// A good login stores the password and replaces the login form with the patient area.
		assertEquals("clearview", prefs().getString("pass", null));
		assertNull(find(R.id.signin));
		tap(R.drawable.patient_brochure);
		assertShown("After cataract surgery", "Your glaucoma plan");
	}

	@Test
	public void aStoredPasswordOpensTheAreaOnlyWhileItMatchesThePortal() {
		prefs().edit().putString("name", "patient41").putString("pass", "clearview").commit();
		tap(R.drawable.services_patient, R.drawable.password_protect);
		// A stored name and password that match open the area without the login form.
		assertNull(find(R.id.signin));
		assertNotNull(find(R.drawable.patient_brochure));
		back();

		// Once the stored password no longer matches the portal, the login form shows again.
		prefs().edit().putString("pass", "changed").commit();
		tap(R.drawable.password_protect);
		assertNotNull(find(R.id.signin));
	}

	@Test
	public void patientEducationShowsBrochuresAndForms() {
		tap(R.drawable.patient_education_patient, R.drawable.patient_brochure);
		assertShown("Cataracts", "Glaucoma");
		pick(R.id.patient_edu_list, 1);
		assertShown("Glaucoma damages the optic nerve, often without symptoms; regular checks find it early.");
		back();
		back();
		tap(R.drawable.office_forms);
		assertShown("New patient form", "Medical history form");
	}

	@Test
	public void securedAreaShowsSecuredContentAndNoFormsOrCustomTile() {
		tap(R.drawable.patient_education_patient);
		// The public education menu has the office forms and the custom tile.
		assertNotNull(find(R.drawable.office_forms));
		assertNotNull(find(R.id.custom_image));
		back();
		tap(R.drawable.services_patient, R.drawable.password_protect);
		type(R.id.username, "patient41");
		type(R.id.password, "clearview");
		tap(R.id.signin);
		// The secured area has neither the forms nor the custom tile, and its videos list is its
		// own.
		assertNull(find(R.drawable.office_forms));
		assertNull(find(R.id.custom_image));
		tap(R.drawable.patient_educational_videos_patient);
		assertShown("Recovering from cataract surgery", "Using glaucoma drops");
		assertFalse(shown().contains("Your first eye exam"));
	}

	@Test
	public void educationVideoDownloadsPlaysAndIsDeleted() throws Exception {
		tap(R.drawable.patient_education_patient, R.drawable.patient_educational_videos_patient);
		assertShown("Your first eye exam", "Caring for contact lenses", "What happens in an eye exam");
		ListView youtube = (ListView) find(R.id.youtube_videos);
		assertEquals(3, youtube.getAdapter().getCount());
		// One thumbnail is kept per video.
		assertEquals(3, PatientEduVideoView.bitmaps.size());
		youtube.getAdapter().getView(1, null, youtube).findViewById(R.id.thumb_img).performClick();
		assertEquals("http://www.youtube.com/watch?v=lkEyeDrops02&feature=share", shadowOf(mMain).getNextStartedActivity().getDataString());
		// a short link without "v=" gets its thumbnail too
		assertNotNull(PatientEduVideoView.bitmaps.get("2"));

		downloadRow(0);
		assertArrayEquals(served("eye-exam.mp4"), Files.readAllBytes(new File(VIDEOS, "eye-exam.mp4").toPath()));
		DataHolder row = downloads().get(0);
		assertEquals(StaticStringURLs.baseUrl + "UserImages/41-EyeDiagnosis/eye-exam.mp4", row.mString1);
		assertEquals("1", row.mString2);
		assertEquals("Your first eye exam", row.mString3);
		// Downloading stores the URL, the id and the title, and removes the video from the
		// downloadable list, which drops from 2 rows to 1.
		assertEquals(1, ((ListView) find(R.id.pat_edu_vid_list)).getAdapter().getCount());

		pick(R.id.pat_edu_vid_list_downloaded, 0);
		tap(R.id.patient_edu_vidplay_btn);
		Intent play = shadowOf(mMain).getNextStartedActivity();
		assertEquals(new File(VIDEOS, "eye-exam.mp4").getPath(), play.getData().getPath());
		assertEquals("video/*", play.getType());
		tap(R.id.patient_edu_vidplay_delete);
		assertFalse(new File(VIDEOS, "eye-exam.mp4").exists());
		assertEquals(0, downloads().size());
		// Deleting removes the file and its row, and the video becomes downloadable again.
		assertEquals(2, ((ListView) find(R.id.pat_edu_vid_list)).getAdapter().getCount());
	}

	@Test
	public void securedVideoFromAFullUrlDownloadsAndIsDeleted() throws Exception {
		prefs().edit().putString("name", "patient41").putString("pass", "clearview").commit();
		tap(R.drawable.services_patient, R.drawable.password_protect, R.drawable.patient_educational_videos_patient);
		downloadRow(1);
		assertArrayEquals(served("contact-lens.mp4"), Files.readAllBytes(new File(VIDEOS, "contact-lens.mp4").toPath()));
		// A video given as a full URL is stored under baseImageUrl.
		assertEquals(StaticStringURLs.baseImageUrl + "41-EyeDiagnosis/contact-lens.mp4", downloads().get(0).mString1);
		assertEquals("Using glaucoma drops", downloads().get(0).mString3);

		pick(R.id.pat_edu_vid_list_downloaded, 0);
		tap(R.id.patient_edu_vidplay_delete);
		assertFalse(new File(VIDEOS, "contact-lens.mp4").exists());
		assertEquals(0, downloads().size());
	}

	@Test
	public void eachMenusCustomTileListsItsOwnItems() {
		// Each custom tile is reached from its own menu. The back presses return to the top menu,
		// one per screen opened.
		tap(R.drawable.services_patient, R.id.custom_image);
		assertShown("Dry eye clinic", "Low vision aids");
		pick(R.id.patient_item_list, 1);
		assertShown("Magnifiers and reading aids for patients with low vision.");
		back();
		back();
		back();
		tap(R.drawable.patient_education_patient, R.id.custom_image);
		assertShown("Driving after dilation", "Prescription renewals");
		back();
		back();
		tap(R.drawable.currentnews_info, R.id.custom_image);
		assertShown("Parking", "Accessibility");
	}

	/** Stands in for the print service: keeps the job's name and adapter; no print dialog opens. */
	@Implements(PrintManager.class)
	public static class CapturingPrintManager {
		/**
		 * Set by the last print call; tests read them after starting the print activity.
		 */
		static String sName;
		static PrintDocumentAdapter sAdapter;

		/**
		 * Keeps the name and adapter and returns no job.
		 */
		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
			sName = name;
			sAdapter = adapter;
			return null;
		}
	}

	/**
	 * Clicks a row's download button. The progress dialog must be showing before the app runs and
	 * hidden once the download has finished.
	 */
	private void downloadRow(int pos) {
		ListView list = (ListView) find(R.id.pat_edu_vid_list);
		list.getAdapter().getView(pos, null, list).findViewById(R.id.pat_vid_list_dwnld_btn).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		AppRunner.run(2000);
		assertFalse(progress.isShowing());
		assertEquals("Video downloaded Successfully...", ShadowToast.getTextOfLatestToast());
	}

	private void addNote(String text) {
		tap(R.id.tools_add_notes);
		type(R.id.tools_note_taker_edit_text, text);
		tap(R.id.tools_notes_taker_done);
	}

	/**
	 * Reads the notes table through the DBStore held in AboutView.db.
	 */
	private static List<DataHolder> notes() {
		return AboutView.db.getNotesInfo("SELECT NoteId,NoteDtTm,Note FROM tblNotes");
	}

	private static List<DataHolder> downloads() {
		return AboutView.db.getDownloadInfo("SELECT LinkUrl,Id,Title FROM tblDownloadedVideo");
	}

	/**
	 * The files the stub portal serves, read relative to the working directory.
	 */
	private static byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/portal/data/UserImages/41-EyeDiagnosis/" + name).toPath());
	}

	/**
	 * The preferences file where the patient area keeps the name and password.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("docdetails", Context.MODE_PRIVATE);
	}

	private String shown() {
		return AppRunner.texts(mMain).toString();
	}

	/**
	 * The failure message lists everything shown.
	 */
	private void assertShown(String... texts) {
		for (String text : texts)
			assertTrue(text + " in " + shown(), shown().contains(text));
	}

	/** Taps the shown views with these ids one after the other, letting the app run after each. */
	private void tap(int... ids) {
		for (int id : ids) {
			View view = find(id);
			assertNotNull("view " + id + " in " + shown(), view);
			view.performClick();
			AppRunner.run(1500);
		}
	}

	private void type(int id, String text) {
		((EditText) find(id)).setText(text);
	}

	/**
	 * Builds a fresh row view for the given position and clicks it as a list item.
	 */
	private void pick(int listId, int pos) {
		ListView list = (ListView) find(listId);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		AppRunner.run(1500);
	}

	/**
	 * Sends a back key down to the activity and lets it run.
	 */
	private void back() {
		mMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRunner.run(1000);
	}

	private View find(int id) {
		return find(mMain.getWindow().getDecorView(), id);
	}

	/**
	 * Depth-first search for the first shown view with this id; subtrees that are not shown are
	 * skipped, and null is returned when nothing matches.
	 */
	private static View find(View view, int id) {
		if (!view.isShown())
			return null;
		if (view.getId() == id)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}
}
