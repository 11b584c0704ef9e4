/*
 * Reports this device's push registration id to the app's backend and keeps shared preferences in
 * step with the result. registerWithServer and unregisterWithServer each start a background thread
 * that calls makeRequest. makeRequest builds the form parameters and sends them through
 * AppEngineClient under the stored account name. A successful registration saves the id under
 * "deviceRegistrationID", and unregistration clears that key and "accountName" whatever the
 * outcome.
 */
package com.zalsafen.FelipeACetina_41;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import com.dorronia.docapp.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceRegistrar {
  // this is the project number you got from the API Console
  public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
  private static final String TAG = "DeviceRegistrar";
  private static final String REGISTER_PATH  = "/iPushRegistration.aspx";
  private static final String UNREGISTER_PATH  = "/iPushRegistration.aspx";
  public static final String STATUS_EXTRA = "Status";
  public static final int REGISTERED_STATUS = 1;
  public static final int AUTH_ERROR_STATUS = 2;
  public static final int UNREGISTERED_STATUS = 3;
  public static final int ERROR_STATUS = 4;
  public static void registerWithServer(final Context context, final String deviceRegistrationID) {
    System.out.println("Device reg id is:" + deviceRegistrationID);

    // The method returns at once; callers see no result, only the preference write when the
    // request succeeds.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // A PendingAuthException is swallowed without logging, and any other exception is logged
        // as a registration error.
        try {
          HttpResponse res = makeRequest(context, deviceRegistrationID, REGISTER_PATH, true);

          // Only status 200 stores the id. A 400 is ignored without logging, and any other code is
          // only logged.
          if (res.getStatusLine().getStatusCode() == 200) {
            SharedPreferences settings = Prefs.get(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("deviceRegistrationID", deviceRegistrationID);
            editor.commit();
          } else if(res.getStatusLine().getStatusCode() == 400) {
          } else {
            Log.w(TAG, "Registration error " + String.valueOf(res.getStatusLine().getStatusCode()));
          }

        } catch (AppEngineClient.PendingAuthException e) {
        } catch (Exception e) {
          Log.w(TAG, "Registration error " + e.getMessage());
        }
      }
    }).start();
  }

  public static void unregisterWithServer(final Context context, final String deviceRegistrationID) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          HttpResponse res = makeRequest(context, deviceRegistrationID, UNREGISTER_PATH, false);
          if (res.getStatusLine().getStatusCode() != 200) {
            Log.w(TAG, "Unregistration error " + String.valueOf(res.getStatusLine().getStatusCode()));
          }
        } catch (Exception e) {
          Log.w(TAG, "Unregistration error " + e.getMessage());
          // Returning from the catch still runs the finally block, so the id and account name are
          // removed even when the request failed.
          return;
        } finally {
          SharedPreferences settings = Prefs.get(context);
          SharedPreferences.Editor editor = settings.edit();
          editor.remove("deviceRegistrationID");
          editor.remove("accountName");
          editor.commit();
        }

      }
    }).start();
  }

  private static HttpResponse makeRequest(Context context,
                                          String deviceRegistrationID,
                                          String urlPath, boolean register) throws Exception {
    SharedPreferences prefs = Prefs.get(context);
    // This is null if no account was stored, and it is handed to AppEngineClient as is.
    String accountName = prefs.getString("accountName", null);
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    // Both paths are the same page; isreg tells a registration (1) from an unregistration (0).
    if(register) {
      params.add(new BasicNameValuePair("isreg", "1"));
    } else {
      params.add(new BasicNameValuePair("isreg", "0"));
    }
    params.add(new BasicNameValuePair("devregid", deviceRegistrationID));
    // The value is read from StaticData.varDocId at request time, so it reflects whatever is set
    // when the thread runs.
    params.add(new BasicNameValuePair("docid", String.valueOf(StaticData.varDocId)));

    String deviceId = Settings.Secure.getString(context.getContentResolver(),
      Settings.Secure.ANDROID_ID);
    // If ANDROID_ID is null, the deviceid parameter is left out rather than sent empty.
    if(deviceId != null) {
      params.add(new BasicNameValuePair("deviceid", deviceId));
    }
    // This is "Tablet" only for xlarge screens as judged by isTablet; every other size is reported
    // as "Phone".
    params.add(new BasicNameValuePair("deviceName",(isTablet(context)? "Tablet": "Phone")));
    AppEngineClient client =
      new AppEngineClient(context, accountName);
    return client.makeRequest(urlPath, params);

  }
  static boolean isTablet(Context context) {
    // Masking with SCREENLAYOUT_SIZE_XLARGE (4) means only
    // xlarge screens count as tablets.
    int xlargeBit = Configuration.SCREENLAYOUT_SIZE_XLARGE;
    Configuration config = context.getResources().getConfiguration();
    return (config.screenLayout & xlargeBit) == xlargeBit;
  }
}
