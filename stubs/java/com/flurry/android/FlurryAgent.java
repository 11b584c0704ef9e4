// Stand-in for the Flurry Analytics agent (com.flurry.android.FlurryAgent): only the static
// calls this app makes, recording nothing and sending nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void setContinueSessionMillis(long millis) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onPageView() {
	}

	public static void onEvent(String eventId) {
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
	}

	public static void logEvent(String eventId) {
	}

	public static void onError(String errorId, String message, String errorClass) {
	}
}
