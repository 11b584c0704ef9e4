/*
 * Robolectric tests that drive the reminder tools (appointments, medication doses and health logs)
 * through their screens and check the results in the app's database and in the portal server's
 * outbox. They also check that the alarm service starts, and what one alarm check raises as
 * notifications. A portal server is started before each test and stopped after it. reminders()
 * opens the medication tools screen that most tests begin from. The helpers below find a shown
 * view by id, click or fill it, let the app run, answer the newest dialog or date picker, and
 * count matching rows with SQL.
 */
package com.dorronia.docapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.Utilities;
import com.dorronia.docapp.enhancement.DocAppAlarmBroadcastReceiver;
import com.dorronia.docapp.enhancement.DocAppAlarmServiceNew;
import com.dorronia.docapp.enhancement.ToolsAlarmDialogActivity;
import com.dorronia.docapp.enhancement.ToolsMedDoseAddViewNew;
import com.mt.mtframework.MtNavigationController;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import portal.PortalServer;

/**
 * Every test runs with the w480dp-h800dp resource qualifiers, so all of them lay out on the same
 * screen size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class RemindersTest {

	/**
	 * A fresh server start before every test means each one begins with the portal reachable, even
	 * after a test that stops it part way.
	 */
	@Before
	public void up() throws Exception {
		PortalServer.start();
	}

	@After
	public void down() {
		PortalServer.stop();
	}

	@Test
	public void appointmentRemindersAddAndEditWithAlarms() {
		// The returned activity already shows the medication tools screen, which holds the
		// appointment, dose and log tiles.
		DOCMain main = reminders();
		// find compares view ids, so this taps the tile whose view id was set to this drawable's
		// resource id.
		tap(main, R.drawable.appointment_icon);
		// No appointments are stored yet, so the empty placeholder is what shows.
		assertTrue(shown(main, R.id.tools_empty));
		tap(main, R.id.tools_add_appointment);
		// An empty doctor name is the first check on save, and it stops the save with the toast
		// asserted below.
		type(main, R.id.tools_appointment_doctor_name_text, "");
		tap(main, R.id.tools_save_appointment_button);
		assertEquals("Please enter doctor name", ShadowToast.getTextOfLatestToast());
		tap(main, R.id.tools_appointment_date_text);
		// Yesterday is refused as soon as it is picked, before any save is tried.
		pickDate(day(-1));
		assertEquals("Appointment Date should be greater than today", ShadowToast.getTextOfLatestToast());
		type(main, R.id.tools_appointment_doctor_name_text, "Dr. Lee");
		type(main, R.id.tools_appointment_speciality_text, "Retina");
		tap(main, R.id.tools_appointment_alarm_add);
		// The alarm dialog is accepted as it opens, so this first appointment's own alarm is
		// stored switched on and its row reads "ON".
		button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppRunner.texts(main).contains("ON"));
		tap(main, R.id.tools_save_appointment_button);
		tap(main, R.id.tools_add_appointment);
		type(main, R.id.tools_appointment_doctor_name_text, "Dr. Kim");
		tap(main, R.id.tools_appointment_alarm_add);
		((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tools_alarm_onoff_text)).setChecked(false);
		button(AlertDialog.BUTTON_POSITIVE);
		tap(main, R.id.tools_save_appointment_button);
		assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("Dr. Lee", "Dr. Kim")));
		// each new appointment keeps its default alarm a week ahead of it, besides the user's alarm
		assertEquals(2, count(main, "tblAppointmentDetails WHERE IsDefault = 1 AND Alarm = 1"));
		// Of the two user alarms, only the second appointment's is off, so exactly one row has
		// IsDefault 0 and Alarm 0.
		assertEquals(1, count(main, "tblAppointmentDetails WHERE IsDefault = 0 AND Alarm = 0"));

		// List position 1 holds the appointment added first, as the name check on the next line
		// confirms.
		item(main, R.id.tools_appointment_list, 1);
		assertEquals("Dr. Lee", ((EditText) view(main, R.id.tools_appointment_doctor_name_text)).getText().toString());
		assertTrue(AppRunner.texts(main).contains("ON"));
		type(main, R.id.tools_appointment_notes_text, "Bring glasses");
		tap(main, R.id.tools_appointment_date_text);
		// The new date is 14 days ahead, so the default alarm should move to 14 - 7 = 7 days
		// ahead, as checked below.
		pickDate(day(14));
		tap(main, R.id.tools_save_appointment_button);
		assertEquals(1, count(main, "tblAppointment WHERE DoctorName = 'Dr. Lee' AND Notes = 'Bring glasses'"));
		// Saving the edit updates the row in place, so there are still two appointments and not
		// three.
		assertEquals(2, count(main, "tblAppointment"));
		// the edit keeps the default alarm, moved to a week before the new date, and the user's alarm
		assertEquals(2, count(main, "tblAppointmentDetails WHERE IsDefault = 1"));
		// day(7) is formatted as yyyy-MM-dd to match SQLite's date(), which drops the time part of
		// the stored timestamp.
		assertEquals(1, count(main, "tblAppointmentDetails WHERE IsDefault = 1 AND date(AppointmentDtTm) = '" + Utilities.getFormattedDate(day(7).getTime(), "yyyy-MM-dd") + "'"));
		// One user alarm per appointment, as before the edit, so editing did not add a second user
		// alarm.
		assertEquals(2, count(main, "tblAppointmentDetails WHERE IsDefault = 0"));
	}

	@Test
	public void medicationRemindersAddAndEditWithDoseAlarms() {
		// Same start as the appointment test; here the dose tile opens the medication list.
		DOCMain main = reminders();
		tap(main, R.drawable.meddose_icon);
		tap(main, R.id.tools_add_meddose);
		// Saving an empty form is stopped by the missing drug name before any other field is
		// checked.
		tap(main, R.id.tools_save_meddose_button);
		assertEquals("Please enter drug name", ShadowToast.getTextOfLatestToast());
		tap(main, R.id.tools_drug_ending_text);
		pickDate(day(-1));
		// An end date of yesterday is refused when it is earlier than the dose's start date.
		assertEquals("End Date should be greater than Dose start date", ShadowToast.getTextOfLatestToast());
		// with the end still Never, a later start date is taken
		tap(main, R.id.tools_drug_starting_text);
		pickDate(day(1));
		// The starting field shows the picked day as MM-dd-yyyy.
		assertEquals(Utilities.getFormattedDate(day(1).getTime(), "MM-dd-yyyy"), ((TextView) view(main, R.id.tools_drug_starting_text)).getText().toString());
		type(main, R.id.tools_drug_name_text, "Aspirin");
		type(main, R.id.tools_drug_dosage_text, "81 mg");
		type(main, R.id.tools_drug_directions_text, "With food");
		tap(main, R.id.tools_drug_frequency_text);
		// Frequency item 2 is the choice the list later shows as "Frequency:Weekly".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		tap(main, R.id.tools_meddose_alarm_add);
		// The reference is kept because the repeat picker opened next becomes the latest dialog,
		// and the alarm dialog's own positive button must still be pressed.
		AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
		alarm.findViewById(R.id.tools_alarm_repeat_text).performClick();
		// Repeat item 1 is stored as Repeat = 2 (Daily in the key used further down), as the last
		// check of this test shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		alarm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.run(200);
		assertTrue(AppRunner.texts(main).contains("ON"));
		tap(main, R.id.tools_save_meddose_button);
		tap(main, R.id.tools_add_meddose);
		type(main, R.id.tools_drug_name_text, "Timolol");
		// A reminder with only a drug name is accepted, so the name is the only required field.
		tap(main, R.id.tools_save_meddose_button);
		List<String> texts = AppRunner.texts(main);
		assertTrue(texts.containsAll(Arrays.asList("Aspirin", "Timolol")));
		assertTrue(texts.toString().contains("Frequency:Weekly, Time:"));
		// The end date was never picked, so it is saved as the text 'Never'.
		assertEquals(1, count(main, "tblDoseReminder WHERE Medicine = 'Aspirin' AND Dose = '81 mg' AND Ending = 'Never'"));

		// Position 1 is the reminder added first.
		item(main, R.id.tools_meddose_list, 1);
		assertEquals("Aspirin", ((EditText) view(main, R.id.tools_drug_name_text)).getText().toString());
		type(main, R.id.tools_drug_notes_text, "Morning");
		tap(main, R.id.tools_save_meddose_button);
		// The note is written into the existing row, so there is still one such row.
		assertEquals(1, count(main, "tblDoseReminder WHERE Medicine = 'Aspirin' AND Note = 'Morning'"));
		// The edit keeps the alarm chosen earlier: Repeat 2, switched on, and not duplicated.
		assertEquals(1, count(main, "tblDoseDetails WHERE Repeat = 2 AND Alarm = 1"));
	}

	@Test
	public void healthLogsWithEntriesAreSentToThePractice() throws Exception {
		// Logs are reached from the same medication tools screen through the log tile.
		DOCMain main = reminders();
		tap(main, R.drawable.log_icon);
		tap(main, R.id.tools_add_log);
		// Adding a log with no name is refused with a toast.
		tap(main, R.id.tools_log_add_button);
		assertEquals("Please enter log name", ShadowToast.getTextOfLatestToast());
		type(main, R.id.tools_log_name_text, "Blood pressure");
		tap(main, R.id.tools_log_add_button);
		tap(main, R.id.tools_add_log);
		type(main, R.id.tools_log_name_text, "Glucose");
		tap(main, R.id.tools_log_add_button);
		assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("Blood pressure", "Glucose")));
		// Ticking a log's checkbox opens the popup, and ticking it again closes it.
		tap(main, R.id.tools_log_selected);
		assertTrue(shown(main, R.id.popup_window));
		tap(main, R.id.tools_log_selected);
		assertFalse(shown(main, R.id.popup_window));
		// a checked row rebuilt after scrolling off and back is still checked, and a tap clears it
		tap(main, R.id.tools_log_selected);
		ListView logs = (ListView) view(main, R.id.tools_log_list);
		// Calling getView with no view to reuse builds a new row, as after scrolling. Its checkbox
		// must take its checked state from the adapter, so this click clears it.
		logs.getAdapter().getView(0, null, logs).findViewById(R.id.tools_log_selected).performClick();
		AppRunner.run(400);
		assertFalse(shown(main, R.id.popup_window));

		// Opens the first log, whose detail screen has its own add and send buttons.
		item(main, R.id.tools_log_list, 0);
		assertTrue(AppRunner.texts(main).contains("Blood pressure"));
		tap(main, R.id.tools_send_log);
		// A log with no entries is not sent.
		assertEquals("No log details found.", ShadowToast.getTextOfLatestToast());
		// On the detail screen the same button id adds an entry instead of a log.
		tap(main, R.id.tools_log_add_button);
		type(main, R.id.tools_log_result_text, "120/80");
		tap(main, R.id.tools_save_log_button);
		// An entry without a date is refused even when it has a result.
		assertEquals("Please select a date and try again", ShadowToast.getTextOfLatestToast());
		tap(main, R.id.tools_log_date_text);
		pickDate(day(0));
		type(main, R.id.tools_log_comments_text, "morning");
		// The first entry is dated today and has a comment.
		tap(main, R.id.tools_save_log_button);
		tap(main, R.id.tools_log_add_button);
		tap(main, R.id.tools_log_date_text);
		pickDate(day(-1));
		type(main, R.id.tools_log_result_text, "135/90");
		// The second entry is dated yesterday, with no comment.
		tap(main, R.id.tools_save_log_button);
		assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("120/80", "135/90")));

		// Position 0 holds today's entry: after the edit 125/80 is shown and 135/90, at position
		// 1, is deleted.
		item(main, R.id.tools_log_list, 0);
		type(main, R.id.tools_log_result_text, "125/80");
		tap(main, R.id.tools_save_log_button);
		item(main, R.id.tools_log_list, 1);
		tap(main, R.id.tools_log_info_delete);
		// Accepts the delete confirmation; the deleted toast follows.
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals(StaticData.logDeleted, ShadowToast.getTextOfLatestToast());
		List<String> texts = AppRunner.texts(main);
		assertTrue(texts.contains("125/80"));
		assertFalse(texts.contains("135/90"));

		// A range of today to today holds only the edited entry, so the body has one entry with
		// its comment.
		send(main, day(0), day(0));
		assertEquals(StaticData.sendLogSucc, ShadowToast.getTextOfLatestToast());
		// The mail is a form post: the practice address, the sender name and the URL-encoded log
		// body as "logname".
		Map<String, String> mail = PortalServer.outbox().get(0);
		assertEquals("office@lakeside-eye.example", mail.get("toemail"));
		assertEquals("DocApp LOG", mail.get("fromname"));
		// Decoding once gives the app's own encoding of the body, which still holds the plain XML
		// fragment.
		assertTrue(URLDecoder.decode(mail.get("logname"), "UTF-8").contains("<Result>125/80</Result><Comment>morning</Comment>"));

		// with the practice unreachable the user is told the log was not sent
		PortalServer.stop();
		// The same send with the server stopped.
		send(main, day(0), day(0));
		assertEquals(StaticData.sendLogFailed, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSentLogHoldsTheWholeDaysOfItsRangeNewestFirst() throws Exception {
		DOCMain main = reminders();
		// The log row is inserted directly, so the test can use times on the edges of its days.
		main.dbStore.executeSQL("INSERT INTO tblLogs (LogId, LogName, LogDate) VALUES (1, 'Weight', '2026-01-01 08:00:00')");
		// Each entry is a day offset, a time and a result. The comments hold <, > and & so the
		// body's escaping is tested too.
		String[][] entries = { { "-3", "23:59:59", "80" }, { "-2", "00:00:00", "81" }, { "-1", "23:59:59", "82" }, { "0", "00:00:00", "83" } };
		// The LogDate is the offset day formatted as "yyyy-MM-dd " with the entry's time after it.
		for (String[] e : entries)
			main.dbStore.executeSQL("INSERT INTO tblLogDetails (LogId, Comments, Result, LogDate) VALUES (1, 'kg <" + e[2] + "> & up', '" + e[2] + "', '"
					+ Utilities.getFormattedDate(day(Integer.parseInt(e[0])).getTime(), "yyyy-MM-dd ") + e[1] + "')");
		tap(main, R.drawable.log_icon);
		item(main, R.id.tools_log_list, 0);
		// The range is day -2 to day -1. It takes -2 at 00:00:00 and -1 at 23:59:59, so whole days
		// count, and leaves out -3 at 23:59:59 and 0 at 00:00:00.
		send(main, day(-2), day(-1));
		assertEquals(1, PortalServer.outbox().size());
		// The expected body lists the newest entry first (82, then 81), with dates as MM-dd-yyyy
		// and <, > and & written as entities.
		String body = "<LODATA><Log><Date>" + Utilities.getFormattedDate(day(-1).getTime(), "MM-dd-yyyy") + "</Date><Result>82</Result><Comment>kg &lt;82&gt; &amp; up</Comment></Log>"
				+ "<Log><Date>" + Utilities.getFormattedDate(day(-2).getTime(), "MM-dd-yyyy") + "</Date><Result>81</Result><Comment>kg &lt;81&gt; &amp; up</Comment></Log></LODATA>";
		// the body is URL-encoded by the app, and once more as a form field
		assertEquals(URLEncoder.encode(body, "UTF-8"), PortalServer.outbox().get(0).get("logname"));

		// A range of tomorrow to the day after holds no entries, so nothing is posted and the
		// outbox still has one mail.
		send(main, day(1), day(2));
		assertEquals("No records found. Try another date interval", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PortalServer.outbox().size());
	}

	@Test
	public void theAlarmServiceStartsAtLaunchAndAfterBoot() {
		// Setting up the launcher activity is what should start the alarm service.
		Robolectric.buildActivity(DOCAppMain.class).setup();
		List<String> started = new ArrayList<String>();
		// Every started-service intent is drained, because the launch may start other services
		// before or after the alarm service.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			started.add(i.getComponent().getClassName());
		assertTrue(started.contains(DocAppAlarmServiceNew.class.getName()));
		// A boot-completed broadcast given straight to the receiver must start the alarm service
		// again.
		new DocAppAlarmBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(DocAppAlarmServiceNew.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void eachMinuteTheDueAlarmsRaiseNotificationsThatOpenTheMessage() throws Exception {
		Calendar now = Calendar.getInstance();
		// Past second 54 the test waits until one second into the next minute. For example, at
		// second 57 it sleeps (61 - 57) * 1000 = 4000 ms, so the rows stamped with now and the
		// tick fall in the same minute.
		if (now.get(Calendar.SECOND) > 54) {
			Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
			now = Calendar.getInstance();
		}
		// The rows are written through a separate DBStore, before the service is built.
		DBStore db = new DBStore(RuntimeEnvironment.getApplication());
		// dose detail id: days back (negative: months back), repeat (1 Never, 2 Daily, 3 Weekly, 4 Monthly), alarm on, minutes off now
		int[][] doses = { { 1, 0, 1, 1, 0 }, { 2, 0, 1, 0, 0 }, { 3, 1, 1, 1, 0 }, { 4, 1, 2, 1, 0 }, { 5, 7, 3, 1, 0 }, { 6, 6, 3, 1, 0 }, { 7, -1, 4, 1, 0 }, { 8, 0, 1, 1, 1 },
				{ 10, 14, 3, 1, 0 }, { 11, -2, 4, 1, 0 }, { 12, 13, 3, 1, 0 } };
		// For example, {5, 7, 3, 1, 0} is a Weekly alarm switched on and set exactly 7 days ago at
		// this minute, so it is due. {6, 6, 3, 1, 0}, set 6 days ago, is not.
		for (int[] d : doses) {
			Calendar at = (Calendar) now.clone();
			// A negative d[1] counts months back, so the Monthly rows 7 and 11 fall on this day of
			// the month one and two months ago.
			if (d[1] < 0)
				at.add(Calendar.MONTH, d[1]);
			else
				at.add(Calendar.DATE, -d[1]);
			at.add(Calendar.MINUTE, d[4]);
			// Every dose reminder is given the same start date, no end date and Daily frequency,
			// so only the detail rows decide which alarms are due.
			db.executeSQL("INSERT INTO tblDoseReminder (MedDoseId, Medicine, Starting, Ending, Frequency) VALUES (" + d[0] + ", 'Drug" + d[0] + "', '2026-01-01 00:00:00', 'Never', 'Daily')");
			// tblDoseDetails takes its values by position: detail id, dose id, time, then d[3]
			// (alarm on) and then d[2] (repeat).
			db.executeSQL("INSERT INTO tblDoseDetails VALUES (" + d[0] + ", " + d[0] + ", '" + Utilities.getFormattedDateForDB(at.getTime()) + "', " + d[3] + ", " + d[2] + ")");
		}
		// a daily alarm of a dose that ended yesterday
		db.executeSQL("INSERT INTO tblDoseReminder (MedDoseId, Medicine, Starting, Ending) VALUES (9, 'Old', '2026-01-01 00:00:00', '" + Utilities.getFormattedDateForDB(day(-1).getTime()) + "')");
		// Dose 9 is Daily, switched on and set for this minute, but its reminder ended yesterday.
		db.executeSQL("INSERT INTO tblDoseDetails VALUES (9, 9, '" + Utilities.getFormattedDateForDB(now.getTime()) + "', 1, 2)");
		db.executeSQL("INSERT INTO tblAppointment VALUES (1, '2027-01-05 09:30:00', 'Dr. Lee', '', '')");
		for (int[] a : new int[][] { { 101, 1, 0 }, { 102, 0, 0 }, { 103, 1, 1 } }) {
			Calendar at = (Calendar) now.clone();
			at.add(Calendar.MINUTE, a[2]);
			// Three appointment alarms: switched on at this minute (101), switched off at this
			// minute (102), and switched on one minute ahead (103).
			db.executeSQL("INSERT INTO tblAppointmentDetails VALUES (" + a[0] + ", 1, '" + Utilities.getFormattedDateForDB(at.getTime()) + "', " + a[1] + ", 0)");
		}
		db.close();

		// The array gives the anonymous Timer below a slot it can write the task into.
		final TimerTask[] tick = new TimerTask[1];
		ServiceController<DocAppAlarmServiceNew> service = Robolectric.buildService(DocAppAlarmServiceNew.class);
		Field timer = DocAppAlarmServiceNew.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// The private timer is replaced before create() schedules on it. The replacement only
		// keeps the task, so no alarm check runs on a thread unless the test runs it.
		timer.set(service.get(), new Timer() {
			@Override
			public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
				tick[0] = task;
			}
		});
		service.create();
		// Runs a single alarm check on the test thread.
		tick[0].run();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		List<Integer> raised = new ArrayList<Integer>();
		// Notification ids are looked up as the dose and appointment detail ids, so every inserted
		// row is checked.
		for (int id : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 101, 102, 103 })
			if (notifications.getNotification(id) != null)
				raised.add(id);
		// Raised: the Never alarm set for now (1), the Daily one from yesterday (4), the Weekly
		// ones 7 and 14 days back (5, 10), the Monthly ones one and two months back (7, 11), and
		// the appointment alarm due now (101).
		assertEquals(Arrays.asList(1, 4, 5, 7, 10, 11, 101), raised);

		Intent open = shadowOf(notifications.getNotification(101).contentIntent).getSavedIntent();
		// The notification's saved intent opens the alarm dialog activity, which shows the message
		// it carries.
		Activity dialog = Robolectric.buildActivity(ToolsAlarmDialogActivity.class, open).setup().get();
		// The stored time 2027-01-05 09:30:00 is shown as 01-05-2027 09:30 AM.
		assertEquals("You have an appointment with Dr. Lee at 01-05-2027 09:30 AM", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		dialog.findViewById(R.id.add).performClick();
		// Pressing the dialog's button finishes the activity.
		assertTrue(dialog.isFinishing());
		// A dose alarm's message names the drug and its frequency.
		assertTrue(shadowOf(notifications.getNotification(4).contentIntent).getSavedIntent().getStringExtra("message").startsWith("Friendly reminder to take Drug4 Daily at "));
	}

	@Test
	public void toolsViewAndAppointmentNotesWorkWhenCreatedLikeTheirSiblings() {
		DOCMain main = reminders();
		// The navigation controller is taken from the view that holds tl1, so new views are pushed
		// onto the stack in use.
		MtNavigationController nav = ((MtView) view(main, R.id.tl1).getParent()).mNavigationController;
		// The view is built from its layout and given the shared DBStore by hand, as its sibling
		// views get theirs, before it is pushed.
		ToolsView tools = (ToolsView) MtUtils.getViewFromXML(main, ToolsView.VIEW_RESOURCE_ID);
		tools.db = main.dbStore;
		nav.pushView(tools, true);
		tap(main, R.id.tools_info);
		assertTrue(shown(main, R.id.about_us_header_text));

		ToolsAppointmentsTakerView taker = (ToolsAppointmentsTakerView) MtUtils.getViewFromXML(main, ToolsAppointmentsTakerView.VIEW_RESOURCE_ID);
		taker.db = main.dbStore;
		// INSERT with empty text puts the note taker in add mode.
		taker.mQueryType = "INSERT";
		taker.mText = "";
		taker.mBanner = "Appointments";
		nav.pushView(taker, true);
		type(main, R.id.tools_appointments_taker_edit_text, "Eye exam on Friday at the clinic");
		tap(main, R.id.tools_appointments_taker_done);
		ArrayList<DataHolder> rows = main.dbStore.getAppointmentsInfo("SELECT AppointmentId,AppointmentDtTm,Note,DayBefore,WeekBefore,OnTime FROM tblAppointments");
		View row = new ToolsAppointmentsListRow(main, 0, rows).getView(0, null, null);
		// The row shows the note cut short with an ellipsis: "Eye exam on Friday at the clinic"
		// becomes "Eye exam on Friday at...".
		assertEquals("Eye exam on Friday at...", ((TextView) row.findViewById(R.id.tools_appointments_text)).getText().toString());

		taker = (ToolsAppointmentsTakerView) MtUtils.getViewFromXML(main, ToolsAppointmentsTakerView.VIEW_RESOURCE_ID);
		taker.db = main.dbStore;
		// UPDATE, a position and the stored note text put the taker in edit mode for the row just
		// read.
		taker.mQueryType = "UPDATE";
		taker.mPos = 1;
		taker.mText = rows.get(0).mString3;
		taker.mBanner = "Appointments";
		nav.pushView(taker, true);
		tap(main, R.id.tools_appointments_taker_delete);
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Appointment deleted", ShadowToast.getTextOfLatestToast());
		// The confirmed delete leaves the table empty.
		assertEquals(0, count(main, "tblAppointments"));
	}

	@Test
	public void medDoseAddViewNewListsItsAlarmsWhenCreatedLikeItsSibling() {
		DOCMain main = reminders();
		MtNavigationController nav = ((MtView) view(main, R.id.tl1).getParent()).mNavigationController;
		// As for ToolsView above, the add view is built and given the DBStore by hand, then
		// pushed.
		ToolsMedDoseAddViewNew add = (ToolsMedDoseAddViewNew) MtUtils.getViewFromXML(main, ToolsMedDoseAddViewNew.VIEW_RESOURCE_ID);
		add.db = main.dbStore;
		nav.pushView(add, true);
		AppRunner.run(400);
		type(main, R.id.tools_drug_name_text, "Metformin");
		tap(main, R.id.tools_meddose_alarm_add);
		AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
		alarm.findViewById(R.id.tools_alarm_repeat_text).performClick();
		// Repeat item 2 is stored as Repeat = 3, checked after the edit below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		alarm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.run(400);
		assertTrue(AppRunner.texts(main).contains("ON"));
		tap(main, R.id.tools_save_meddose_button);
		// No end date was picked, so Ending is saved as 'Never'.
		assertEquals(1, count(main, "tblDoseReminder WHERE Medicine = 'Metformin' AND Ending = 'Never'"));

		ToolsMedDoseAddViewNew edit = (ToolsMedDoseAddViewNew) MtUtils.getViewFromXML(main, ToolsMedDoseAddViewNew.VIEW_RESOURCE_ID);
		edit.db = main.dbStore;
		// Setting mCurrentDose before the push opens the view in edit mode on the first stored
		// reminder.
		edit.mCurrentDose = main.dbStore.getMedDoseInfo("SELECT MedDoseId,Medicine,Dose,Note,TOD,Starting,Ending,Direction,Frequency FROM tblDoseReminder").get(0);
		nav.pushView(edit, true);
		AppRunner.run(400);
		assertEquals("Metformin", ((EditText) view(main, R.id.tools_drug_name_text)).getText().toString());
		assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("Never", "ON")));
		tap(main, R.id.tools_save_meddose_button);
		// Saving the unchanged edit keeps one alarm with the same repeat and does not add a second
		// one.
		assertEquals(1, count(main, "tblDoseDetails WHERE Repeat = 3 AND Alarm = 1"));
		assertEquals(1, count(main, "tblDoseReminder WHERE Ending = 'Never'"));
	}

	/**
	 * The flag is stored as 0, which the launch tests treat as an accepted EULA, so no EULA screen
	 * covers the app. The launcher activity is set up before the main activity, so its startup
	 * work has run first.
	 */
	private static DOCMain reminders() {
		RuntimeEnvironment.getApplication().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		Robolectric.buildActivity(DOCAppMain.class).setup();
		AppRunner.run(2500);
		// The main activity opens on its about tab, and the medication tile is tapped from there.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DOCMain.class).putExtra(DOCAppMain.SELECTED_TAB_PARAM_NAME, DOCAppMain.ABOUT_VIEW_ID);
		DOCMain main = Robolectric.buildActivity(DOCMain.class, intent).setup().get();
		AppRunner.run(2000);
		tap(main, R.drawable.medication);
		return main;
	}

	/**
	 * Depth-first search that returns the first matching view that is shown. A view that is not
	 * shown hides its whole subtree, so that subtree is skipped. Returns null when nothing
	 * matches.
	 */
	private static View find(View v, int id) {
		if (!v.isShown())
			return null;
		if (v.getId() == id)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return null;
	}

	/**
	 * Fails with the resource name of the id, which is easier to read than the number.
	 */
	private static View view(Activity a, int id) {
		View v = find(a.getWindow().getDecorView(), id);
		if (v == null)
			throw new AssertionError("not shown: " + a.getResources().getResourceName(id));
		return v;
	}

	private static boolean shown(Activity a, int id) {
		return find(a.getWindow().getDecorView(), id) != null;
	}

	/**
	 * Each tap lets the app run afterwards, so screens opened by the click are present for the
	 * next lookup.
	 */
	private static void tap(Activity a, int id) {
		view(a, id).performClick();
		AppRunner.run(400);
	}

	/**
	 * Sets the text directly, with no key events or focus change.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	/**
	 * Presses a button on the newest AlertDialog; after a nested picker, that is the picker and
	 * not the dialog under it.
	 */
	private static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		AppRunner.run(200);
	}

	/**
	 * The argument is pasted after FROM, so it may carry a WHERE clause; "tblAppointment" becomes
	 * "SELECT count(*) FROM tblAppointment".
	 */
	private static int count(DOCMain main, String from) {
		return main.dbStore.getCount("SELECT count(*) FROM " + from);
	}

	/**
	 * Today's date and current time of day shifted by offset days; for example, day(-1) is this
	 * time yesterday.
	 */
	private static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return c;
	}

	/**
	 * A fresh row view is built for the click, and the position is passed as the row id too.
	 */
	private static void item(Activity a, int listId, int position) {
		ListView list = (ListView) view(a, listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRunner.run(400);
	}

	/**
	 * Opens the send dialog, picks the start and end dates in order, and accepts the range. It
	 * then accepts the confirmation dialog, which by then is the newest AlertDialog, and lets the
	 * post finish.
	 */
	private static void send(Activity a, Calendar from, Calendar to) {
		tap(a, R.id.tools_send_log);
		AlertDialog range = ShadowAlertDialog.getLatestAlertDialog();
		range.findViewById(R.id.tools_log_start_date_text).performClick();
		pickDate(from);
		range.findViewById(R.id.tools_log_end_date_text).performClick();
		pickDate(to);
		range.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.run(200);
		button(AlertDialog.BUTTON_POSITIVE);
		AppRunner.run(1500);
	}

	/**
	 * The newest dialog must be a DatePickerDialog. Calendar months and updateDate months both
	 * start at 0, so the month is passed unchanged.
	 */
	private static void pickDate(Calendar c) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppRunner.run(200);
	}
}
