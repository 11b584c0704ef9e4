// Stand-in for the Google Cloud Messaging client registrar (com.google.android.gcm.GCMRegistrar).
// No push server can be reached, so register() makes a registration id on the device and hands
// it to the app's GCMIntentService (<package>.GCMIntentService) the way a push server would: a
// REGISTRATION intent with the extra "registration_id". The id is kept in SharedPreferences.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFS_NAME = "gcm_registrar";
	private static final String KEY_REG_ID = "regId";
	private static final String SERVICE_NAME = ".GCMIntentService";

	private GCMRegistrar() {
	}

	/** Every device this stand-in runs on can take push messages. */
	public static void checkDevice(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
	}

	/** Throws when the app's manifest does not declare its GCMIntentService. */
	public static void checkManifest(Context context) {
		try {
			// The library checks the C2D_MESSAGE permission and the broadcast receivers; this stub
			// looks up only the service.
			context.getPackageManager().getServiceInfo(serviceComponent(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No service " + serviceComponent(context).getClassName()
					+ " declared in the manifest");
		}
	}

	/** The stored registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		// The library also gives "" when the app version changed since registering; this stub does
		// not.
		return prefs(context).getString(KEY_REG_ID, "");
	}

	/** Makes a registration id locally and hands it to the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No sender id given");
		}
		Intent intent = serviceIntent(context);
		intent.putExtra(EXTRA_REGISTRATION_ID, "local-" + UUID.randomUUID());
		context.startService(intent);
	}

	/** Hands the stored id back to the app's GCMIntentService as unregistered. */
	public static void unregister(Context context) {
		Intent intent = serviceIntent(context);
		intent.putExtra(EXTRA_UNREGISTERED, getRegistrationId(context));
		context.startService(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(KEY_REG_ID, regId).commit();
	}

	static void clearRegistrationId(Context context) {
		prefs(context).edit().remove(KEY_REG_ID).commit();
	}

	private static Intent serviceIntent(Context context) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setComponent(serviceComponent(context));
		return intent;
	}

	private static ComponentName serviceComponent(Context context) {
		return new ComponentName(context.getPackageName(), context.getPackageName() + SERVICE_NAME);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
