/*
 * Collects a log name and, when the add button is pressed, stores it in tblLogs with the current
 * date, then pops back to the previous screen.
 */
package com.dorronia.docapp.enhancement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtView;

import java.util.Date;

public class ToolsLogAddView extends MtView{
	public static final int VIEW_RESOURCE_ID = R.layout.tools_log_add_view;
	public DBStore db;
	public String mBanner;
	private LogHolder mCurrentLog;

	public ToolsLogAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToolsLogAddView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated() {

	}

	@Override
	public void viewWillAppear() {
		TextView text = (TextView) findViewById(R.id.tools_log_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText("LOG");
		
		findViewById(R.id.tools_log_add_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String text = ((EditText) findViewById(R.id.tools_log_name_text)).getText().toString();

				// An empty name only shows a toast and keeps the user on the form, so nothing is
				// written.
				if (text == null || text.length() == 0) {
					Toast.makeText(getContext(), "Please enter log name", Toast.LENGTH_LONG).show();
					return;
				}

				// Single quotes are doubled so the name stays inside its SQL string literal, for
				// example Dr's note becomes Dr''s note; the date text comes from
				// Utilities.getFormattedDateForDB applied to the current time.
				db.executeSQL(String.format("INSERT INTO tblLogs (LogName, LogDate) VALUES('%s', '%s')",
						text.replaceAll("'", "''"),
						Utilities.getFormattedDateForDB(new Date())));

				// Pops only after the insert call has returned, so the previous screen sees the
				// new row when it reloads.
				previousScreen();

			}
		});
	}

	@Override
	public void viewWillDisappear() {
		
	}

	protected void updateUI() {
		
	}

	protected void downloadData() {
		
	}

	private void previousScreen() {
		mNavigationController.popView(true);
	}
}
