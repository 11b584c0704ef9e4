/*
 * A Timer started from onCreate and aligned to the next whole minute runs a task each minute on
 * its own thread. Each run opens DBStore, loads today's active medicines and their alarm rows, and
 * decides from each alarm's date and repeat kind whether it fires now. It then loads today's
 * appointment alarms and fires those whose time matches. Every hit goes through showNotification,
 * whose tap target is ToolsAlarmDialogActivity, and onDestroy cancels the timer.
 */
package com.dorronia.docapp.enhancement;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.LauncherUtils;
import com.zalsafen.FelipeACetina_41.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background service that checks every minute for due medicine dose and
 * appointment alarms and shows a notification for each.
 */
public class DocAppAlarmServiceNew extends Service {

	/**
	 * Fetched in onCreate before the timer starts, because showNotification relies on it.
	 */
	NotificationManager mNM;

	/**
	 * One minute in milliseconds: the timer period, and also the margin that the weekly and
	 * monthly repeat loops subtract from the current time.
	 */
	private static final long UPDATE_INTERVAL = 60000;
	private Timer timer = new Timer();
	static boolean isRunning = false;
	
	private final IBinder mBinder = new DocAppBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Lets a client in the same process that binds through onBind reach this service instance
	 * directly.
	 */
	public class DocAppBinder extends Binder {
		DocAppAlarmServiceNew getService() {
			return DocAppAlarmServiceNew.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// onCreate runs once per service instance, so repeated startService calls from the
		// receiver do not schedule extra timers.
		pollForUpdates();
	}

	boolean isFirstRun = true;
	private void pollForUpdates() {
		
		isRunning = true;
		
		int delay = 0;
		long period = UPDATE_INTERVAL; // repeat every 60 sec.

		if (isFirstRun) {

			// calculate the starting 'seconds' difference to get the alarm
			// start in synchronized
			Calendar cal = Calendar.getInstance();
			int itemp = cal.get(Calendar.SECOND);
			
			// Aligns the first run with the start of the next minute: at 10:15:42 the delay is
			// 18000 ms, so the first run is at 10:16:00; at second 0 it waits a full 60000 ms.
			delay = (60 - itemp) * 1000;

		}

		// Runs on the Timer's own thread; with fixed-rate scheduling, runs that were delayed are
		// followed by catch-up runs in quick succession.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				
				DBStore objDB = null;
				String showMEssage = "";
				try {
					String todayDate;
					String currentTimeString;
					try {
						// A new DBStore is opened on each run and is closed in the finally block
						// below.
						objDB = new DBStore(DocAppAlarmServiceNew.this);

						todayDate = Utilities.getFormattedDateForDB(new Date());
						currentTimeString = Utilities.getFormattedTime(new Date());
						
						
						// Begin - Medicine						
						String query = "SELECT MedDoseId,Medicine,Dose,Note,TOD,Starting,Ending,Direction,Frequency FROM tblDoseReminder ";
						
						// A medicine is active today when it started on or before today and either
						// has Ending 'Never' or ends today or later.
						query += " WHERE date(Starting) <= date('%s') AND (Ending = 'Never' OR date('%s') <= date(Ending) )";
						query = String.format(query, todayDate, todayDate);

						ArrayList<MedDoseHolder> mMedDoses = objDB.getMedDoseInfo(query);

						if (mMedDoses != null && mMedDoses.size() > 0) {

							showMEssage += "Dose:" + mMedDoses.size() + ",";
							// Loop - Medicine
							for (MedDoseHolder medData : mMedDoses) {

								query = "SELECT DoseDetailsId,MedDoseId, DoseDtTm, Alarm, Repeat FROM tblDoseDetails";
								query += " where MedDoseId = %s ";
								query = String.format(query, medData.MedDoseId);
								ArrayList<MedDoseDataHolder> mAlarms = objDB.getMedDoseAlarms(query);

								if (mAlarms != null && mAlarms.size() > 0) {

									Calendar calSTime = Calendar.getInstance();
									calSTime.setTime(Utilities.getDateFromDBString(medData.Starting));

									// Reset for each alarm due this minute before its repeat kind
									// decides it.
									boolean isRepeatAlarm = Boolean.FALSE;
									showMEssage += " Alarms:" + mAlarms.size() + ",";
									// Today's date string; each alarm's date is compared with it
									// in the same format.
									String startDate = Utilities.getFormattedDate(new Date(), "MM-dd-yyyy");
									String startingDate = Utilities.getFormattedDate(calSTime.getTime(), "MM-dd-yyyy");

									startDate.equals(startingDate);

									for (MedDoseDataHolder alarmData : mAlarms) {

										Date alarmTime = Utilities.getDateFromDBString(alarmData.DoseDtTm);

										Calendar calTime = Calendar.getInstance();
										calTime.setTime(alarmTime);

										if ("1".equalsIgnoreCase(alarmData.Alarm)) {

											// Check whether date equal to
											// current day
											boolean isStartDay = startDate.equals(Utilities.getFormattedDate(alarmTime, "MM-dd-yyyy"));

											// Compare time with alarm
											if (currentTimeString.equalsIgnoreCase(Utilities.getFormattedTime(alarmTime))) {

												Calendar tempDate = Calendar.getInstance();
												
												// tempDate is a working copy, so the monthly loop
												// can keep restarting from the untouched calTime.
												tempDate.setTime(calTime.getTime());
												isRepeatAlarm = Boolean.FALSE;
												
												// An alarm dated today fires whatever its repeat
												// kind. Otherwise Repeat "1" does not fire, "2"
												// fires on every day the medicine is active, and "3"
												// and "4" fire only when a whole number of weeks or
												// months lands on today; any other value leaves it
												// off.
												if (isStartDay) {
													// Should always repeat alarm in case
													// of Today date
													isRepeatAlarm = Boolean.TRUE;
												} else if ("1".equals(alarmData.Repeat)) {
													isRepeatAlarm = Boolean.FALSE;
												} else if ("2".equals(alarmData.Repeat)) {
													isRepeatAlarm = Boolean.TRUE;
												} else if ("3".equals(alarmData.Repeat)) {
													// Incremented date by a week until it is no longer
													// before this minute, so any whole number of weeks
													// after the alarm's date can match today
													while (tempDate.getTimeInMillis() < System.currentTimeMillis() - UPDATE_INTERVAL)
														tempDate.add(Calendar.DAY_OF_MONTH, 7);

													// For example, an alarm dated Monday the 1st at
													// 08:00, checked on Monday the 15th at 08:00, moves
													// to the 8th and then to the 15th, which is not more
													// than a minute past, so the dates match and it
													// fires.
													startDate = Utilities.getFormattedDate(new Date(), "MM-dd-yyyy");
													startingDate = Utilities.getFormattedDate(tempDate.getTime(), "MM-dd-yyyy");

													if (startDate.equals(startingDate)) {
														isRepeatAlarm = Boolean.TRUE;
													}
												} else if ("4".equals(alarmData.Repeat)) {
													// Incremented date by whole months from the alarm's
													// own date until it is no longer before this minute
													for (int months = 1; tempDate.getTimeInMillis() < System.currentTimeMillis() - UPDATE_INTERVAL; months++) {
														// Restarting from calTime on each pass avoids
														// day-of-month drift: from 31 January, one month
														// gives the end of February and two months give 31
														// March. If the alarm itself is not yet past, the
														// loop body never runs.
														tempDate.setTime(calTime.getTime());
														tempDate.add(Calendar.MONTH, months);
													}

													startDate = Utilities.getFormattedDate(new Date(), "MM-dd-yyyy");
													startingDate = Utilities.getFormattedDate(tempDate.getTime(), "MM-dd-yyyy");

													if (startDate.equals(startingDate)) {
														isRepeatAlarm = Boolean.TRUE;
													}
												}
												
												// The notification id is the dose detail row id, so
												// a repeat for the same row replaces its earlier
												// notification.
												if (isRepeatAlarm) {
													// set the end message
													String endMessage = String.format("Friendly reminder to take %s %s at %s", medData.Medicine, medData.Frequency, Utilities.getFormattedDate(new Date(),"MM-dd-yyyy hh:mm aa"));

													showNotification(Integer.valueOf(alarmData.DoseDetailsId),
																									getString(R.string.app_name),
																									endMessage);
												}

											}

										}
									}
								}
							}
						} else {
							showMEssage += "Dose:0,";
						}
						// End - Medicine

					} catch (Exception e) {
						// Any failure in the medicine part ends this run here, so the appointment
						// check waits until the next minute; the finally block still closes the
						// database.
						return;
					}

					// Appointment
					try {
						String query = "SELECT AppointmentDetailsId,AppointmentId, AppointmentDtTm, Alarm, IsDefault FROM tblAppointmentDetails";
						// Only appointment detail rows dated today are loaded; the loop below
						// narrows them to the current time and the alarm flag.
						query += " WHERE date(AppointmentDtTm) = date('%s')";
						query = String.format(query, todayDate);
						ArrayList<AppointmentDataHolder> mAppointments = objDB.getAppointmentAlarms(query);

						if (mAppointments != null && mAppointments.size() > 0) {

							// Loop - Appointments
							for (AppointmentDataHolder alarmData : mAppointments) {
								
								String currentDate = Utilities.getFormattedDate(new Date(), "MM-dd-yyyy");
								String appointmentDate = Utilities.getFormattedDateFromDB(alarmData.AppointmentDtTm);
									 
								String appointmentTime = Utilities.getFormattedTime(Utilities.getDateFromDBString(alarmData.AppointmentDtTm));
								
								boolean isDate = currentDate.equals(appointmentDate);
								boolean isTime = currentTimeString.equalsIgnoreCase(appointmentTime);
								
								
								// check for date, time and that the alarm is on
								if(isDate && isTime && "1".equals(alarmData.Alarm))
								{
									query = "SELECT AppointmentId, DoctorName,Speciality, Notes, AppointmentDtTm from tblAppointment WHERE AppointmentId = '%d'";
									// A non-numeric AppointmentId makes Integer.valueOf throw, and
									// the empty catch below absorbs it, which skips the remaining
									// appointments for this run.
									query = String.format(query, Integer.valueOf(alarmData.AppointmentId));
									
									ArrayList<AppointmentHolder> appointments = objDB.getAppointments(query);
									
									if(appointments != null && appointments.size() > 0)
									{
										
										AppointmentHolder apmt = appointments.get(0);
										
										String endMessage = String.format("You have an appointment with %s at %s", apmt.DoctorName, Utilities.getFormattedDate(Utilities.getDateFromDBString(apmt.AppointmentDtTm), "MM-dd-yyyy hh:mm aa"));
										
										showNotification(Integer.valueOf(alarmData.AppointmentDetailsId), getString(R.string.app_name), endMessage);
									}
								}
							}
						}
						// END - Appointment

					} catch (Exception e) {
					}

				} finally {
					// Runs on every path out of the task, including the early return, so each
					// run's connection is closed.
					if (objDB != null) {
						objDB.close();
						objDB = null;
					}
				}

			}
		}, delay, period);
		
		Log.i(getClass().getSimpleName(), "Timer started.");

	}

	public void onDestroy() {
		super.onDestroy();

		if (timer != null) {
			timer.cancel();
		}

		Log.i(getClass().getSimpleName(), "Timer stopped.");
	}

	/*
	 * showing the system notification
	 */
	private void showNotification(int notificationID, String title, String body) {
		// The notification id is also the PendingIntent request code, and FLAG_UPDATE_CURRENT
		// refreshes the extras of a matching intent, so a tap opens the dialog with this call's
		// title and message.
		CharSequence notificationTitle = title;
		CharSequence notificationText = body;
		
		Notification notification = new Notification(R.drawable.status_icon, // icon
			notificationTitle, // notification title
			System.currentTimeMillis()); // notification time

		// hide the notification after its selected
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// set the pending intent
		PendingIntent intent = PendingIntent.getActivity(this, 
			notificationID, 
				new Intent(this, ToolsAlarmDialogActivity.class)
				.putExtra("notificationID", notificationID)
				.putExtra("title", title)
				.putExtra("message", body),
				PendingIntent.FLAG_UPDATE_CURRENT);

		// set the notification title, test and pending intent
		notification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.status_icon)
			.setContentTitle(notificationTitle).setContentText(notificationText).setContentIntent(intent).setAutoCancel(true).build();

		// trigger the system notification
		mNM.notify(notificationID, notification);
		
		// A failure while playing the sound is swallowed after the notification has already been
		// posted.
		try
		{
			LauncherUtils.playNotificationSound(this);
		}
		catch(Exception ex)
		{
		}
		
	}
}
