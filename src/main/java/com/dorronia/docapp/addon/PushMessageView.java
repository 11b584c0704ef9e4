package com.dorronia.docapp.addon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zalsafen.FelipeACetina_41.R;

/**
 * This class shows push message alert dialog.
 * 
 */
public class PushMessageView extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialog id 1 is the only id onCreateDialog builds; any other id gets a null dialog.
		showDialog(1);
	}

	/*
	 * Listen for the button actions and finish the activity.
	 */
	@Override
	public void onClick(View v) {
		// Every button, including the OK button, ends the activity.
		switch (v.getId()) {
		case R.id.message_ok_button:
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1: {

			// get the values from the intent (used the intent to pass the
			// values to the dialog activity)
			String title = getIntent().getStringExtra("title");
			// Either extra may be missing, in which case the dialog shows no title or message.
			String message = getIntent().getStringExtra("message");

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setIcon(R.drawable.var_docapp_icon)
					.setTitle(title).setMessage(message)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Closing the dialog also finishes the activity, so nothing is
									// left on screen.
									finish();
								}
							});
			dialog = alertDialogBuilder.create();
		}
		}
		return dialog;
	}
}
