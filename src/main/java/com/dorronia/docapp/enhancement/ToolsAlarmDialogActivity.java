/*
 * Reads the id, title and message extras that showNotification put into its PendingIntent,
 * displays only the message, and finishes on a button press.
 */
package com.dorronia.docapp.enhancement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;

/**
 * Dialog-style activity that shows the message of an alarm notification.
 */
public class ToolsAlarmDialogActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);		
		// Must run before setContentView, since window features have to be requested before any
		// content is added.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		 
		setContentView(R.layout.tools_alram_dialog_activity);

		getWindow().setTitle("This is just a test");
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);
		
		int notificationID = getIntent().getIntExtra("notificationID", 0);
		String title = getIntent().getStringExtra("title");
		String message = getIntent().getStringExtra("message");
		
		// If setting the text throws, it falls back to an empty string so the activity still
		// opens.
		try
		{
			((TextView) findViewById(R.id.text)).setText(message);
		}
		catch(Exception ex)
		{
			((TextView) findViewById(R.id.text)).setText("");
		}		
		
		Button button = (Button) findViewById(R.id.add);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});		
    }
}
