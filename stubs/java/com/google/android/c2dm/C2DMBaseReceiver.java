// Stand-in for the Android Cloud to Device Messaging base receiver
// (com.google.android.c2dm.C2DMBaseReceiver): an IntentService that hands each intent it receives
// to the app's callbacks. REGISTRATION with "registration_id" calls onRegistered (an IOException
// there is reported through onError), with "unregistered" onUnregistered, with "error" onError;
// RECEIVE calls onMessage.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {

	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String EXTRA_UNREGISTERED = "unregistered";
	private static final String EXTRA_ERROR = "error";

	public C2DMBaseReceiver(String senderId) {
		super("C2DMReceiver-" + senderId);
	}

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	public void onRegistered(Context context, String registrationId) throws IOException {
	}

	public void onUnregistered(Context context) {
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(EXTRA_ERROR);
			// Unlike the library, which retries SERVICE_NOT_AVAILABLE with backoff, this stub only
			// passes each error to onError.
			if (error != null) {
				onError(context, error);
			} else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				onUnregistered(context);
			} else if (regId != null) {
				try {
					onRegistered(context, regId);
				} catch (IOException e) {
					onError(context, e.getMessage());
				}
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		}
	}
}
