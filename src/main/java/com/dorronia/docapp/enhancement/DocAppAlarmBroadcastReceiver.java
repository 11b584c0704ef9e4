/*
 * Starts the alarm service whenever a broadcast reaches this receiver; the service does its own
 * polling after that.
 */
package com.dorronia.docapp.enhancement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DocAppAlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// start the service
		Intent serviceIntent = new Intent(context, DocAppAlarmServiceNew.class);
		context.startService(serviceIntent);
	}
}
