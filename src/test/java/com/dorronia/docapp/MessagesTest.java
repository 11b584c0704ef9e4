/*
 * Tests push-message handling under Robolectric by handing intents straight to GCMIntentService or
 * C2DMReceiver, as the system would, and then reading notifications from the shadow
 * NotificationManager and rows from tblMessages through DBStore. Other tests start the launcher
 * and the Messages tab over the stored rows, follow a notification's PendingIntent into
 * PushMessageView, and compare the registration id saved in Prefs with the posts the local
 * PortalServer records. The portal is started and stopped around each test.
 */
package com.dorronia.docapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.dorronia.docapp.addon.DOCAppMain;
import com.dorronia.docapp.addon.PushMessageView;
import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;
import com.zalsafen.FelipeACetina_41.C2DMReceiver;
import com.zalsafen.FelipeACetina_41.DeviceRegistrar;
import com.zalsafen.FelipeACetina_41.GCMIntentService;
import com.zalsafen.FelipeACetina_41.Prefs;
import com.zalsafen.FelipeACetina_41.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import portal.PortalServer;

/** Push messages (received, stored, notified, listed) and the device's registration. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Action of the push intents passed to both services.
	 */
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Before
	public void up() throws Exception {
		PortalServer.start();
	}

	@After
	public void down() {
		PortalServer.stop();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Hands the intent to the service the way the system does. */
	private static void deliver(Class<? extends IntentService> service, Intent intent) {
		// Creates the service and runs its handling on the test thread, so its notifications and
		// rows can be checked on the next line.
		Robolectric.buildIntentService(service, intent).create().handleIntent();
	}

	private static void push(Class<? extends IntentService> service, String message) {
		// Only the message extra is set, which is what raises a stored message and a notification.
		deliver(service, new Intent(RECEIVE).putExtra("message", message));
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static List<DataHolder> stored() {
		DBStore db = new DBStore(app());
		// Ordered by MessageId, so rows come back in arrival order; the tests read the message
		// text from mString4 and the read flag from mString5, the fourth and fifth columns
		// selected.
		List<DataHolder> rows = db.getMessagesInfo("SELECT MessageId,MessageDtTm,Title,Message,IsRead FROM tblMessages ORDER BY MessageId");
		db.close();
		return rows;
	}

	/** The last service the app started; those before it are dropped. */
	private static Intent lastStartedService() {
		// Drains the queue of started services and keeps the last one, or null if none was
		// started.
		Intent last = null, next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			last = next;
		return last;
	}

	private static String regId() {
		// Null when no registration id is saved.
		return Prefs.get(app()).getString("deviceRegistrationID", null);
	}

	@Test
	public void pushMessagesAreStoredAndNotified() {
		push(GCMIntentService.class, "Office closed Friday");
		push(GCMIntentService.class, "Flu shots are in");
		List<Notification> shown = notifications();
		assertEquals(2, shown.size());
		for (Notification n : shown) {
			assertEquals(R.drawable.status_icon, n.getSmallIcon().getResId());
			assertEquals("Dr. Office", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		}
		List<DataHolder> rows = stored();
		assertEquals(2, rows.size());
		assertEquals("Office closed Friday", rows.get(0).mString4);
		assertEquals("Flu shots are in", rows.get(1).mString4);
		// A new message is stored unread, with IsRead "0".
		assertEquals("0", rows.get(1).mString5);
	}

	@Test
	public void messagesTabListsNewestFirstOpensAndDeletes() {
		push(GCMIntentService.class, "Office closed Friday");
		push(GCMIntentService.class, "Flu shots are in");
		app().getSharedPreferences("DOCAPP", Context.MODE_PRIVATE).edit().putInt("eula_displayed", 0).commit();
		Robolectric.buildActivity(DOCAppMain.class).setup();
		AppRunner.run(2500);
		// TOOLS_VIEW_ID opens DOCMain on the Messages tab, which lists the stored rows.
		Intent intent = new Intent(app(), DOCMain.class).putExtra(DOCAppMain.SELECTED_TAB_PARAM_NAME, DOCAppMain.TOOLS_VIEW_ID);
		Activity docMain = Robolectric.buildActivity(DOCMain.class, intent).setup().get();
		AppRunner.run(1000);
		ListView list = (ListView) docMain.findViewById(R.id.patient_messages_list);
		assertEquals(2, list.getAdapter().getCount());

		// Row 0 is the newer push, so the list is newest first; opening it sets IsRead to "1" on
		// its stored row, which is second by MessageId.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppRunner.run(300);
		assertTrue(AppRunner.texts(docMain).contains("Flu shots are in"));
		assertEquals("1", stored().get(1).mString5);

		docMain.findViewById(R.id.patient_sel_message_delete).performClick();
		// Delete asks for confirmation, and the positive button removes the opened message,
		// leaving only the older one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.run(1000);
		assertEquals("Message deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ListView) docMain.findViewById(R.id.patient_messages_list)).getAdapter().getCount());
		assertEquals("Office closed Friday", stored().get(0).mString4);
	}

	@Test
	public void notificationOpensTheMessageDialog() {
		push(GCMIntentService.class, "Flu shots are in");
		// The notification's content intent is what starts PushMessageView.
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		PushMessageView view = Robolectric.buildActivity(PushMessageView.class, open).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Dr. Office", shadowOf(dialog).getTitle().toString());
		assertEquals("Flu shots are in", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.run(0);
		// Closing the dialog with its positive button finishes the activity.
		assertTrue(view.isFinishing());
	}

	@Test
	public void deviceRegistersAndUnregistersWithThePortal() {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		Robolectric.buildActivity(DOCAppMain.class).setup();
		// The launcher's start begins registration; the service it last started is delivered to
		// GCMIntentService, and the registration_id that intent carries must end up in Prefs and
		// in the last post.
		Intent registration = lastStartedService();
		deliver(GCMIntentService.class, registration);
		AppRunner.run(1000);
		String id = registration.getStringExtra("registration_id");
		assertEquals(id, regId());
		List<Map<String, String>> posts = PortalServer.registrations();
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("isreg", "1");
		expected.put("devregid", id);
		expected.put("docid", "41");
		expected.put("deviceid", "9774d56d682e549c");
		expected.put("deviceName", "Phone");
		// The post must hold exactly these five fields, with isreg "1" for a registration.
		assertEquals(expected, posts.get(posts.size() - 1));

		// posts is read again after unregistering, so the test counts on that list growing with
		// later posts.
		GCMRegistrar.unregister(app());
		deliver(GCMIntentService.class, lastStartedService());
		AppRunner.run(1000);
		expected.put("isreg", "0");
		// Unregistering posts the same fields with isreg "0" and removes the saved id.
		assertEquals(expected, posts.get(posts.size() - 1));
		assertNull(regId());
	}

	@Test
	public void onlyAPushWithTextRaisesAMessage() {
		// A push without a message extra raises no notification and stores no row.
		deliver(GCMIntentService.class, new Intent(RECEIVE).putExtra("debug", "1").putExtra("collapse_key", "k"));
		assertTrue(notifications().isEmpty());
		assertTrue(stored().isEmpty());
		// Text with a quote and semicolons must be stored verbatim through C2DMReceiver.
		push(C2DMReceiver.class, "It's 50% off; DROP TABLE tblMessages;");
		assertEquals(1, notifications().size());
		assertEquals("It's 50% off; DROP TABLE tblMessages;", stored().get(0).mString4);
	}

	@Test
	public void registrationIsKeptOnlyOn200AndUnregistrationClearsItWhateverTheReply() throws Exception {
		PortalServer.stop();
		Prefs.get(app()).edit().putString("deviceRegistrationID", "old").commit();
		// Takes the portal's host and port with a server that answers 500 and no body, so the
		// register and unregister calls get a failing reply.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("portal-host.example"), PortalServer.PORT), 0);
		failing.createContext("/", ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		DeviceRegistrar.registerWithServer(app(), "new");
		AppRunner.run(1000);
		// A failed registration keeps the old saved id.
		assertEquals("old", regId());
		DeviceRegistrar.unregisterWithServer(app(), "old");
		AppRunner.run(1000);
		// Unregistering clears the id even though the reply failed.
		assertNull(regId());
		failing.stop(0);

		Prefs.get(app()).edit().putString("deviceRegistrationID", "old").commit();
		// With no server listening at all, unregistering still clears the id.
		DeviceRegistrar.unregisterWithServer(app(), "old");
		AppRunner.run(1000);
		assertNull(regId());

		PortalServer.start();
		DeviceRegistrar.registerWithServer(app(), "new");
		AppRunner.run(1000);
		// Only the real portal's reply stores the new id.
		assertEquals("new", regId());
	}
}
