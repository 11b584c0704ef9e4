/*
 * Handles push messaging callbacks. Incoming messages become a notification with sound, and
 * registration changes go to DeviceRegistrar so the backend and shared preferences stay in step.
 * onRegistered stores the new id locally before contacting the server, and onUnregistered sends
 * whatever id was stored.
 */
package com.zalsafen.FelipeACetina_41;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GCMIntentService extends GCMBaseIntentService {


  private static final String TAG = "GCMIntentService";

  public GCMIntentService() {
    super(DeviceRegistrar.SENDER_ID);
  }

  @Override
  protected void onError(Context context, String errorId) {
  }

  @Override
  protected void onMessage(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    // A message without extras is ignored. A "debug" extra triggers a GET carrying the
    // collapse_key, with network errors dropped, and a "message" extra becomes the notification
    // text under the app name.
    if (extras != null) {

      String text = (String)extras.get("message");

      String debugId = (String)extras.get("debug");
      if(debugId != null) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet("http://push-debug.example/docapp3/debug?id=" + extras.get("collapse_key"));
        try {
          client.execute(get);

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
      }
      if (text != null) {

        LauncherUtils.generateNotification(context, text, context.getString(R.string.app_name), null);
        LauncherUtils.playNotificationSound(context);
      }

    }
  }

  @Override
  protected void onRegistered(Context context, String registrationId) {
    if(registrationId != null) {
      try {
        SharedPreferences settings = Prefs.get(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("deviceRegistrationID", registrationId);
        editor.commit();
      } catch(Exception e) {
      }
    }
    // If playing the sound throws ActivityNotFoundException, the method returns and the server is
    // never told of the new id, which then stays only in preferences.
    try {
      LauncherUtils.playNotificationSound(context);
    } catch (ActivityNotFoundException e) {
      return;
    }
    DeviceRegistrar.registerWithServer(context, registrationId);
  }

  @Override
  protected void onUnregistered(Context context, String registrationId) {
    SharedPreferences prefs = Prefs.get(context);
    // The stored id is sent, not the registrationId argument; it is null when none was saved.
    String oldRegId = prefs.getString("deviceRegistrationID", null);
    DeviceRegistrar.unregisterWithServer(context, oldRegId);
  }
}
