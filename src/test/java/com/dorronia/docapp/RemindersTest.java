package com.dorronia.docapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class RemindersTest {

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
		DOCMain main = reminders();
		tap(main, R.drawable.appointment_icon);
		assertTrue(shown(main, R.id.tools_empty));
		tap(main, R.id.tools_add_appointment);
		type(main, R.id.tools_appointment_doctor_name_text, "");
		tap(main, R.id.tools_save_appointment_button);
		assertEquals("Please enter doctor name", ShadowToast.getTextOfLatestToast());
		tap(main, R.id.tools_appointment_date_text);
		pickDate(day(-1));
		assertEquals("Appointment Date should be greater than today", ShadowToast.getTextOfLatestToast());
		type(main, R.id.tools_appointment_doctor_name_text, "Dr. Lee");
		type(main, R.id.tools_appointment_speciality_text, "Retina");
		tap(main, R.id.tools_appointment_alarm_add);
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
		assertEquals(1, count(main, "tblAppointmentDetails WHERE IsDefault = 0 AND Alarm = 0"));

		item(main, R.id.tools_appointment_list, 1);
		assertEquals("Dr. Lee", ((EditText) view(main, R.id.tools_appointment_doctor_name_text)).getText().toString());
		assertTrue(AppRunner.texts(main).contains("ON"));
		type(main, R.id.tools_appointment_notes_text, "Bring glasses");
		tap(main, R.id.tools_save_appointment_button);
		assertEquals(1, count(main, "tblAppointment WHERE DoctorName = 'Dr. Lee' AND Notes = 'Bring glasses'"));
		assertEquals(2, count(main, "tblAppointment"));
	}

	@Test
	public void medicationRemindersAddAndEditWithDoseAlarms() {
		DOCMain main = reminders();
		tap(main, R.drawable.meddose_icon);
		tap(main, R.id.tools_add_meddose);
		tap(main, R.id.tools_save_meddose_button);
		assertEquals("Please enter drug name", ShadowToast.getTextOfLatestToast());
		tap(main, R.id.tools_drug_ending_text);
		pickDate(day(-1));
		assertEquals("End Date should be greater than Dose start date", ShadowToast.getTextOfLatestToast());
		type(main, R.id.tools_drug_name_text, "Aspirin");
		type(main, R.id.tools_drug_dosage_text, "81 mg");
		type(main, R.id.tools_drug_directions_text, "With food");
		tap(main, R.id.tools_drug_frequency_text);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		tap(main, R.id.tools_meddose_alarm_add);
		AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
		alarm.findViewById(R.id.tools_alarm_repeat_text).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		alarm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRunner.run(200);
		assertTrue(AppRunner.texts(main).contains("ON"));
		tap(main, R.id.tools_save_meddose_button);
		tap(main, R.id.tools_add_meddose);
		type(main, R.id.tools_drug_name_text, "Timolol");
		tap(main, R.id.tools_save_meddose_button);
		List<String> texts = AppRunner.texts(main);
		assertTrue(texts.containsAll(Arrays.asList("Aspirin", "Timolol")));
		assertTrue(texts.toString().contains("Frequency:Weekly, Time:"));
		assertEquals(1, count(main, "tblDoseReminder WHERE Medicine = 'Aspirin' AND Dose = '81 mg' AND Ending = 'Never'"));

		item(main, R.id.tools_meddose_list, 1);
		assertEquals("Aspirin", ((EditText) view(main, R.id.tools_drug_name_text)).getText().toString());
		type(main, R.id.tools_drug_notes_text, "Morning");
		tap(main, R.id.tools_save_meddose_button);
		assertEquals(1, count(main, "tblDoseReminder WHERE Medicine = 'Aspirin' AND Note = 'Morning'"));
		assertEquals(1, count(main, "tblDoseDetails WHERE Repeat = 2 AND Alarm = 1"));
	}

	@Test
	public void healthLogsWithEntriesAreSentToThePractice() throws Exception {
		DOCMain main = reminders();
		tap(main, R.drawable.log_icon);
		tap(main, R.id.tools_add_log);
		tap(main, R.id.tools_log_add_button);
		assertEquals("Please enter log name", ShadowToast.getTextOfLatestToast());
		type(main, R.id.tools_log_name_text, "Blood pressure");
		tap(main, R.id.tools_log_add_button);
		tap(main, R.id.tools_add_log);
		type(main, R.id.tools_log_name_text, "Glucose");
		tap(main, R.id.tools_log_add_button);
		assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("Blood pressure", "Glucose")));
		tap(main, R.id.tools_log_selected);
		assertTrue(shown(main, R.id.popup_window));
		tap(main, R.id.tools_log_selected);
		assertFalse(shown(main, R.id.popup_window));

		item(main, R.id.tools_log_list, 0);
		assertTrue(AppRunner.texts(main).contains("Blood pressure"));
		tap(main, R.id.tools_send_log);
		assertEquals("No log details found.", ShadowToast.getTextOfLatestToast());
		tap(main, R.id.tools_log_add_button);
		type(main, R.id.tools_log_result_text, "120/80");
		tap(main, R.id.tools_save_log_button);
		assertEquals("Please select a date and try again", ShadowToast.getTextOfLatestToast());
		tap(main, R.id.tools_log_date_text);
		pickDate(day(0));
		type(main, R.id.tools_log_comments_text, "morning");
		tap(main, R.id.tools_save_log_button);
		tap(main, R.id.tools_log_add_button);
		tap(main, R.id.tools_log_date_text);
		pickDate(day(-1));
		type(main, R.id.tools_log_result_text, "135/90");
		tap(main, R.id.tools_save_log_button);
		assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("120/80", "135/90")));

		item(main, R.id.tools_log_list, 0);
		type(main, R.id.tools_log_result_text, "125/80");
		tap(main, R.id.tools_save_log_button);
		item(main, R.id.tools_log_list, 1);
		tap(main, R.id.tools_log_info_delete);
		button(AlertDialog.BUTTON_POSITIVE);
		assertEquals(StaticData.logDeleted, ShadowToast.getTextOfLatestToast());
		List<String> texts = AppRunner.texts(main);
		assertTrue(texts.contains("125/80"));
		assertFalse(texts.contains("135/90"));

		send(main, day(0), day(0));
		assertEquals(StaticData.sendLogSucc, ShadowToast.getTextOfLatestToast());
		Map<String, String> mail = PortalServer.outbox().get(0);
		assertEquals("office@lakeside-eye.example", mail.get("toemail"));
		assertEquals("DocApp LOG", mail.get("fromname"));
		assertTrue(URLDecoder.decode(mail.get("logname"), "UTF-8").contains("<Result>125/80</Result><Comment>morning</Comment>"));
	}

	@Test
	public void aSentLogHoldsTheWholeDaysOfItsRangeNewestFirst() throws Exception {
		DOCMain main = reminders();
		main.dbStore.executeSQL("INSERT INTO tblLogs (LogId, LogName, LogDate) VALUES (1, 'Weight', '2026-01-01 08:00:00')");
		String[][] entries = { { "-3", "23:59:59", "80" }, { "-2", "00:00:00", "81" }, { "-1", "23:59:59", "82" }, { "0", "00:00:00", "83" } };
		for (String[] e : entries)
			main.dbStore.executeSQL("INSERT INTO tblLogDetails (LogId, Comments, Result, LogDate) VALUES (1, 'kg <" + e[2] + ">', '" + e[2] + "', '"
					+ Utilities.getFormattedDate(day(Integer.parseInt(e[0])).getTime(), "yyyy-MM-dd ") + e[1] + "')");
		tap(main, R.drawable.log_icon);
		item(main, R.id.tools_log_list, 0);
		send(main, day(-2), day(-1));
		assertEquals(1, PortalServer.outbox().size());
		String body = "<LODATA><Log><Date>" + Utilities.getFormattedDate(day(-1).getTime(), "MM-dd-yyyy") + "</Date><Result>82</Result><Comment>kg <82></Comment></Log>"
				+ "<Log><Date>" + Utilities.getFormattedDate(day(-2).getTime(), "MM-dd-yyyy") + "</Date><Result>81</Result><Comment>kg <81></Comment></Log></LODATA>";
		// the body is URL-encoded by the app, and once more as a form field
		assertEquals(URLEncoder.encode(body, "UTF-8"), PortalServer.outbox().get(0).get("logname"));

		send(main, day(1), day(2));
		assertEquals("No records found. Try another date interval", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PortalServer.outbox().size());
	}

	private static DOCMain reminders() {
		RuntimeEnvironment.getApplication().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		Robolectric.buildActivity(DOCAppMain.class).setup();
		AppRunner.run(2500);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DOCMain.class).putExtra(DOCAppMain.SELECTED_TAB_PARAM_NAME, DOCAppMain.ABOUT_VIEW_ID);
		DOCMain main = Robolectric.buildActivity(DOCMain.class, intent).setup().get();
		AppRunner.run(2000);
		tap(main, R.drawable.medication);
		return main;
	}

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

	private static View view(Activity a, int id) {
		View v = find(a.getWindow().getDecorView(), id);
		if (v == null)
			throw new AssertionError("not shown: " + a.getResources().getResourceName(id));
		return v;
	}

	private static boolean shown(Activity a, int id) {
		return find(a.getWindow().getDecorView(), id) != null;
	}

	private static void tap(Activity a, int id) {
		view(a, id).performClick();
		AppRunner.run(400);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	private static void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		AppRunner.run(200);
	}

	private static int count(DOCMain main, String from) {
		return main.dbStore.getCount("SELECT count(*) FROM " + from);
	}

	private static Calendar day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return c;
	}

	private static void item(Activity a, int listId, int position) {
		ListView list = (ListView) view(a, listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRunner.run(400);
	}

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

	private static void pickDate(Calendar c) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppRunner.run(200);
	}
}
