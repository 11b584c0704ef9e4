package com.zalsafen.FelipeACetina_41;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.addon.PushMessageView;
import com.dorronia.docapp.addon.Utilities;

import java.util.Date;

/**
 * Shows push messages: each one is kept in tblMessages for the Messages tab and raised as a
 * notification.
 */
public class LauncherUtils {
  private static final String TAG = "LauncherUtils";

  /**
   * Stores the message in tblMessages (the next MessageId, the current time in the database form,
   * title, message, IsRead 0), then posts a notification with the status icon whose tap opens
   * intent, or PushMessageView showing title and message when intent is null. The MessageId is
   * also the notification id and request code, so every message keeps its own notification and
   * extras. When the message cannot be stored, the notification is still raised.
   */
  public static void generateNotification(Context context, String message, String title, Intent intent) {
    int notificationId;
    try {
      notificationId = storeMessage(context, title, message);
    } catch (RuntimeException e) {
      Log.w(TAG, "Message not stored: " + e.getMessage());
      // Masking to 31 bits keeps the id a non-negative int; the message has no row but still gets
      // its own notification.
      notificationId = (int) (System.currentTimeMillis() & 0x7fffffff);
    }

    Intent launchIntent;
    if (intent == null) {
      launchIntent = new Intent(context, PushMessageView.class);
      launchIntent.putExtra("title", title);
      launchIntent.putExtra("message", message);
    } else {
      // A copy, so the added flag never changes the caller's intent.
      launchIntent = new Intent(intent);
    }
    // The activity starts from the notification, outside any task of the app.
    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // A distinct request code per message keeps each PendingIntent's extras apart; FLAG_IMMUTABLE
    // is required when targeting Android 12 and later.
    PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, launchIntent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    Notification notification = new Notification.Builder(context)
        .setSmallIcon(R.drawable.status_icon)
        .setTicker(message)
        .setContentTitle(title)
        .setContentText(message)
        .setWhen(System.currentTimeMillis())
        .setContentIntent(contentIntent)
        .setAutoCancel(true)
        .build();

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(notificationId, notification);
  }

  /**
   * Plays the default notification sound once. A device without one, or a failure to play it,
   * only logs a warning.
   */
  public static void playNotificationSound(Context context) {
    try {
      Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      if (uri == null) {
        return;
      }
      Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
      if (ringtone != null) {
        // Played on the notification stream, so the notification volume controls it.
        ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
        ringtone.play();
      }
    } catch (RuntimeException e) {
      Log.w(TAG, "Notification sound not played: " + e.getMessage());
    }
  }

  /**
   * Inserts the message and answers its MessageId. tblMessages has no key of its own, so the id
   * is the largest one plus 1, taken in the same statement; the values are bound as parameters.
   */
  private static int storeMessage(Context context, String title, String message) {
    DBStore db = new DBStore(context);
    try {
      // On an empty table IFNULL gives 0 and the first message gets MessageId 1; after ids 1 to 5
      // the next one is 6.
      db.executeSQL("INSERT INTO tblMessages (MessageId, MessageDtTm, Title, Message, IsRead) "
          + "SELECT IFNULL(MAX(MessageId), 0) + 1, ?, ?, ?, 0 FROM tblMessages",
          new Object[] { Utilities.getFormattedDateForDB(new Date()), title, message });
      // The largest MessageId after the insert is the one the insert just gave.
      return db.getCount("SELECT IFNULL(MAX(MessageId), 0) FROM tblMessages");
    } finally {
      // Closed on the failure path too; the caller then falls back to a time-based id.
      db.close();
    }
  }
}
