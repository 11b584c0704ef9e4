package com.zalsafen.FelipeACetina_41;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.c2dm.C2DMBaseReceiver;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Legacy C2DM receiver; it handles messages the same way as GCMIntentService.
 */
public class C2DMReceiver extends C2DMBaseReceiver {
  public C2DMReceiver() {
    super(DeviceRegistrar.SENDER_ID);
  }

  // Called if there is an error with the registration or unregistration
  @Override
  public void onError(Context context, String errorId) {
  }

  // Called when your device receives a push message. If you want to show a notification, do it here.
  @Override
  protected void onMessage(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras != null) {

      String text = (String)extras.get("message");

      // A "debug" extra triggers a GET that reports the collapse_key; any failure of that request
      // is ignored.
      String debugId = (String)extras.get("debug");
      if(debugId != null) {
        DefaultHttpClient client = new DefaultHttpClient();
        // This network call runs on the thread that delivers the message.
        HttpGet get = new HttpGet("http://push-debug.example/docapp3/debug?id=" + extras.get("collapse_key"));
        try {
          client.execute(get);

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
      }
      // Only a payload with a "message" extra raises a notification and plays a sound.
      if (text != null) {

        LauncherUtils.generateNotification(context, text, context.getString(R.string.app_name), null);
        LauncherUtils.playNotificationSound(context);
      }

    }
  }

  // Called when the device has been registered for receiving push notifications
  @Override
  public void onRegistered(Context context, String registrationId) throws IOException {
    // The ID is stored locally before server registration, so onUnregistered can read it back
    // later.
    if(registrationId != null) {
      try {
        SharedPreferences settings = Prefs.get(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("deviceRegistrationID", registrationId);
        editor.commit();
      } catch(Exception e) {
      }
    }

    // This runs even when registrationId is null.
    DeviceRegistrar.registerWithServer(context, registrationId);
  }

  // Called when the device has been unregistered
  @Override
  public void onUnregistered(Context context) {
    // The stored ID is the one sent in the unregistration request.
    SharedPreferences prefs = Prefs.get(context);
    String oldRegId = prefs.getString("deviceRegistrationID", null);
    DeviceRegistrar.unregisterWithServer(context, oldRegId);
  }

}
