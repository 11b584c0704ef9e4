/*
 * Edits one detail entry of a log: a date, a result and comments, stored in tblLogDetails. When
 * mCurrentLogData is set the form is filled from it and saving updates that row by LogDetailsId;
 * when it is null the delete button is hidden and saving inserts a new row under
 * mCurrentLog.LogId, so a caller sets one of the two before the view appears. logDateTime holds
 * the chosen date, is changed by the date picker, and is what gets saved, while the date label
 * only displays it.
 */
package com.dorronia.docapp.enhancement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.StaticData;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtView;

import java.util.Calendar;

public class ToolsLogInfoAddView extends MtView{
	public static final int VIEW_RESOURCE_ID = R.layout.tools_log_info_add_view;

	/**
	 * Starts at the current time, so a new entry saves today's date unless the picker changes it.
	 */
	private Calendar logDateTime = Calendar.getInstance();

	public DBStore db;
	public String mBanner;
	public LogHolder mCurrentLog;
	public LogDataHolder mCurrentLogData;

	private DatePickerDialog.OnDateSetListener mLogDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		// Calendar months count from zero, hence the +1 for display: a pick with monthOfYear 2 and
		// dayOfMonth 5 shows the month part as 3.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			logDateTime.set(Calendar.YEAR, year);
			logDateTime.set(Calendar.MONTH, monthOfYear);
			logDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			
			((TextView) findViewById(R.id.tools_log_date_text)).setText(Utilities.pad(monthOfYear + 1) + "-" + 
					Utilities.pad(dayOfMonth) + "-" + 
					year + " ");

		}
	};

	public ToolsLogInfoAddView(Context context) {
		super(context);
	}

	public ToolsLogInfoAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		
		if (mCurrentLogData != null) {
			findViewById(R.id.tools_log_name_caption).setVisibility(View.GONE);
			// Loads the stored date into logDateTime too, so the picker opens on it and an
			// unchanged save writes the same date back.
			logDateTime.setTime(Utilities.getDateFromDBString(mCurrentLogData.LogDate));
			((TextView) findViewById(R.id.tools_log_date_text)).setText(Utilities.getFormattedDateFromDB(mCurrentLogData.LogDate));
			((EditText) findViewById(R.id.tools_log_result_text)).setText(mCurrentLogData.Result);
			((EditText) findViewById(R.id.tools_log_comments_text)).setText(mCurrentLogData.Comments);
		}else{
			findViewById(R.id.tools_log_info_delete).setVisibility(View.GONE);
		}

		findViewById(R.id.tools_log_date_text).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker opens on whatever date logDateTime currently holds.
				new DatePickerDialog(getContext(), 
						mLogDateSetListener, 
						logDateTime.get(Calendar.YEAR), 
						logDateTime.get(Calendar.MONTH), 
						logDateTime.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		findViewById(R.id.tools_save_log_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String logDate = Utilities.getFormattedDateForDB(logDateTime.getTime());
				String logResult = ((EditText) findViewById(R.id.tools_log_result_text)).getText().toString();
				
				boolean bDateed = false;
				
				// Only the date label's text is checked; an empty label counts as no date chosen
				// even though logDateTime always holds a value.
				if( ((TextView) findViewById(R.id.tools_log_date_text)).getText().toString() == null || ((TextView) findViewById(R.id.tools_log_date_text)).getText().toString().length()<=0 )
					bDateed = false;
				else
					bDateed = true;
				
				if (!bDateed) {
					Toast.makeText(getContext(), "Please select a date and try again", Toast.LENGTH_LONG).show();
					return;
				}
				else if ((logResult == null || logResult.length() == 0)) {
					Toast.makeText(getContext(), "Please enter result and try again", Toast.LENGTH_LONG).show();
					return;
				}

				// Comments may be empty; only the date and the result are required.
				String logComments = ((EditText) findViewById(R.id.tools_log_comments_text)).getText().toString();

				// Quotes in comments and result are doubled to keep them inside their SQL
				// literals; replaceAll and replace give the same output for a single quote.
				if (mCurrentLogData == null) {
					db.executeSQL(String.format("INSERT INTO tblLogDetails (LogId,Comments,Result,LogDate) VALUES('%s', '%s', '%s', '%s')",
							mCurrentLog.LogId,
							logComments.replaceAll("'", "''"),
							logResult.replace("'", "''"),
							logDate));
				}else {
					db.executeSQL(String.format("UPDATE tblLogDetails SET Comments = '%s',Result = '%s',LogDate = '%s' WHERE LogDetailsId='%s'",
							logComments.replaceAll("'", "''"),
							logResult.replace("'", "''"),
							logDate,
							mCurrentLogData.LogDetailsId));
				}

				previousScreen();
			}
		});

		findViewById(R.id.tools_log_info_delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(StaticData.deleteAlert)
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Runs only after the user taps Yes; mCurrentLogData is set here because
						// the delete button is hidden for new entries.
						db.executeSQL(String.format("DELETE FROM tblLogDetails WHERE LogDetailsId = '%s'", mCurrentLogData.LogDetailsId));
						previousScreen();
						Toast.makeText(getContext(), StaticData.logDeleted, Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	@Override
	public void viewWillDisappear() {

	}

	private void previousScreen() {
		mNavigationController.popView(true);
	}

	protected void updateUI() {

	}



	protected void downloadData() {

	}

}
