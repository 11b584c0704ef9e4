/*
 * Screen for adding or editing one medication dose reminder and its list of alarms. viewWillAppear
 * copies mCurrentDose (null for a new reminder) into tempMedDose, shows a spinner that cannot be
 * cancelled, wires the save button, and passes downloadData and updateUI to MtThread.execute;
 * downloadData loads any stored alarm rows into tempAlarms, and updateUI closes the spinner, fills
 * the form and binds the pickers. Edits stay in tempMedDose, the form fields and tempAlarms until
 * save, which inserts or updates the tblDoseReminder row, deletes that reminder's tblDoseDetails
 * rows, writes one row per alarm, and pops the view. Alarms are edited in a dialog that works on
 * CurrentAlarmHolder, and each alarm's AlarmIndex must equal its position in tempAlarms.
 */
package com.dorronia.docapp.enhancement;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.flurry.android.FlurryAgent;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ToolsMedDoseAddView extends MtView {

	/**
	 * Used by the save handler for every write, and by downloadData when mCurrentDose is set, so
	 * it must be assigned before either runs.
	 */
	public DBStore db;

	public String mBanner;

	public static final int VIEW_RESOURCE_ID = R.layout.tools_meddose_add_view;

	/**
	 * Reminder being edited; null means a new one. Its MedDoseId goes through Integer.valueOf, so
	 * it must hold an integer string.
	 */
	public MedDoseHolder mCurrentDose;

	/**
	 * Alarm rows read for the current reminder; updateUI draws alarm rows only when this list is
	 * non-empty.
	 */
	private ArrayList<MedDoseDataHolder> mExistingNotes;

	/**
	 * Spinner shown in viewWillAppear and cancelled, then set to null, in updateUI.
	 */
	private ProgressDialog mLoading;

	private TextView doseStartDateView = null;
	private TextView doseEndDateView = null;
	private TextView doseTimeView = null;
	/**
	 * Working copy of the reminder's dates and texts; every date and time listener reads and
	 * writes it, so it is created before any of them can fire.
	 */
	private MedDoseTempDataHolder tempMedDose = null;

	/**
	 * Table with one row per alarm, found in updateUI and rebuilt by reloadAlarmsRow.
	 */
	private TableLayout listLayout = null;

	/**
	 * Keeps the start date no later than the end date. The picked day is set on a Calendar parsed
	 * from the current start, then compared with the end; if the day falls after the end, a toast
	 * is shown and the start stays as it was.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			Calendar cal = tempMedDose.getDoseDate(1);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			Calendar end = tempMedDose.getDoseDate(2);
			// An end of "Never" means no end, and getDoseDate(2) then returns the current time, so
			// the comparison is skipped in that case.
			if (!tempMedDose.DoseEndDate.equalsIgnoreCase("Never") && cal.after(end))
				Toast.makeText(getContext(),
						"Start Date should be lesser than Dose end date",
						Toast.LENGTH_LONG).show();
			else
				tempMedDose.updateDateDisplay(1, cal);
		}
	};

	/**
	 * Rejects an end before the start with a toast. Start is always a real date, so no "Never"
	 * check is needed here, and an accepted pick replaces "Never" with a date.
	 */
	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar cal = tempMedDose.getDoseDate(2);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			Calendar start = tempMedDose.getDoseDate(1);
			if (cal.before(start))
				Toast.makeText(getContext(),
						"End Date should be greater than Dose start date",
						Toast.LENGTH_LONG).show();
			else
				tempMedDose.updateDateDisplay(2, cal);
		}
	};

	/**
	 * Sets only the hour and minute of the dose time; no range check against the dates is made.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar cal = tempMedDose.getDoseDate(3);

			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);
			tempMedDose.updateDateDisplay(3, cal);
		}
	};

	/**
	 * Labels inside the alarm dialog, replaced each time showAlarmAddDialog inflates a new dialog.
	 * CurrentAlarmHolder is the alarm that dialog edits.
	 */
	private TextView alarmDateView = null;
	private TextView alarmTimeView = null;
	private TextView alarmRepeatView = null;
	private AlarmTempDataHolder CurrentAlarmHolder = null;

	/**
	 * Compares by day alone: the picked day is set to 00:00:03, the start to 00:00:01 and the end
	 * to 23:59:59. Picking the start day therefore passes, since 00:00:03 is not before 00:00:01,
	 * and picking the end day passes, since it is before 23:59:59. start and end are fresh
	 * Calendars, so these changes do not touch tempMedDose.
	 */
	private DatePickerDialog.OnDateSetListener mAlarmDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 3);
			Calendar start = tempMedDose.getDoseDate(1);
			start.set(Calendar.HOUR_OF_DAY, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 1);
			Calendar end = tempMedDose.getDoseDate(2);
			end.set(Calendar.HOUR_OF_DAY, 23);
			end.set(Calendar.MINUTE, 59);
			end.set(Calendar.SECOND, 59);
			if (cal.before(start))
				Toast.makeText(getContext(),
						"Alarm Date should be greater than Dose start date",
						Toast.LENGTH_LONG).show();
			else if (!tempMedDose.DoseEndDate.equalsIgnoreCase("Never")
					&& cal.after(end))
				Toast.makeText(getContext(),
						"Alarm Date should be lesser than Dose end date",
						Toast.LENGTH_LONG).show();
			else {
				// Only year, month and day are copied, so the hour and minute chosen in the time
				// picker are kept.
				CurrentAlarmHolder.AlarmDateTime.set(Calendar.YEAR, year);
				CurrentAlarmHolder.AlarmDateTime
						.set(Calendar.MONTH, monthOfYear);
				CurrentAlarmHolder.AlarmDateTime
						.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				updateDisplay(alarmDateView, CurrentAlarmHolder.AlarmDateTime);
			}
		}
	};

	/**
	 * Unlike the date listener, this one makes no check against the dose dates.
	 */
	private TimePickerDialog.OnTimeSetListener mAlarmTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			CurrentAlarmHolder.AlarmDateTime
					.set(Calendar.HOUR_OF_DAY, hourOfDay);
			CurrentAlarmHolder.AlarmDateTime.set(Calendar.MINUTE, minute);
			updatTimeView(alarmTimeView, CurrentAlarmHolder.AlarmDateTime);
		}
	};

	/**
	 * Working alarm list. Each entry's AlarmIndex equals its position, and the whole list is
	 * written to tblDoseDetails on save and cleared afterwards.
	 */
	private ArrayList<AlarmTempDataHolder> tempAlarms = new ArrayList<AlarmTempDataHolder>();

	public ToolsMedDoseAddView(Context context, AttributeSet as) {
		super(context, as);
	}

	public ToolsMedDoseAddView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated() {

	}

	/**
	 * Runs each time the view appears. tempMedDose is rebuilt from mCurrentDose, the save button
	 * is wired, and loading runs through MtThread with downloadData first and updateUI second.
	 */
	@Override
	public void viewWillAppear() {

		tempMedDose = new MedDoseTempDataHolder(mCurrentDose);

		// The spinner cannot be cancelled, so the form stays covered until updateUI closes it.
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();

		// Saves the form. Texts are read from the views, but dates and time come from tempMedDose.
		findViewById(R.id.tools_save_meddose_button).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						int lastId;
						String drugName = ((EditText) findViewById(R.id.tools_drug_name_text))
								.getText().toString();
						String drugDose = ((EditText) findViewById(R.id.tools_drug_dosage_text))
								.getText().toString();
						if(drugDose == null || drugDose.length() == 0)
							drugDose = "";
						String drugDirection = ((EditText) findViewById(R.id.tools_drug_directions_text))
								.getText().toString();
						if (drugDirection == null || drugDirection.length() == 0)
							drugDirection = "";
						
						String drugNotes = ((EditText) findViewById(R.id.tools_drug_notes_text))
								.getText().toString();
						if(drugNotes == null || drugNotes.length() == 0)
							drugNotes = "";
						
						String drugFrequency = ((TextView) findViewById(R.id.tools_drug_frequency_text))
								.getText().toString();
						if (drugFrequency == null || drugFrequency.length() == 0)
							drugFrequency = "";
						// The drug name is the only required field; when it is empty a toast is
						// shown, nothing is written and the screen stays open.
						if (drugName == null || drugName.length() == 0) {
							Toast.makeText(getContext(),
									"Please enter drug name",
									Toast.LENGTH_LONG).show();
						} else {
							if (mCurrentDose == null) {
								// An analytics event is logged only when a new reminder is added.
								HashMap<String, String> parameters = new HashMap<String, String>();
								parameters.put(
										"Clicked ",
										"Home:Reminders:Medication Reminder:Added new Reminder for Medication");
								FlurryAgent.onEvent("REMINDERS-MEDICATION REMINDERS", parameters);
								// Single quotes in each text are doubled so they fit inside the
								// SQL string literals. The end column gets the literal "Never" or
								// a DB-formatted date, and TOD and Starting come from the time and
								// start date codes of getDoseDate.
								db.executeSQL(String
										.format("INSERT INTO tblDoseReminder (Medicine,Dose,Note, TOD,Starting, Ending, Direction,Frequency) VALUES('%s', '%s', '%s', '%s','%s', '%s','%s', '%s')",
												drugName.replaceAll("'", "''"),
												drugDose.replaceAll("'", "''"),
												drugNotes.replaceAll("'", "''"),
												Utilities.getFormattedDateForDB(tempMedDose.getDoseDate(3).getTime()),
												Utilities.getFormattedDateForDB(tempMedDose.getDoseDate(1).getTime()),
												tempMedDose.DoseEndDate.equals("Never") ? "Never" : Utilities.getFormattedDateForDB(tempMedDose.getDoseDate(2).getTime()),
												drugDirection.replaceAll("'", "''"),
												drugFrequency.replaceAll("'", "''")));

								// Takes the largest MedDoseId, or 0 for an empty table, as the id
								// of the row just inserted.
								lastId = db.getCount("Select IFNULL(Max(MedDoseId), 0) from tblDoseReminder");
							} else {

								// For an existing reminder the id comes from mCurrentDose and the
								// row is updated in place.
								lastId = Integer
										.valueOf(mCurrentDose.MedDoseId);

								db.executeSQL(String.format("UPDATE tblDoseReminder SET Medicine = '%s',Dose='%s',Note='%s', TOD='%s',Starting='%s', Ending='%s', Direction='%s',Frequency='%s' where MedDoseId='%d'"
										,drugName.replaceAll("'", "''")
										,drugDose.replaceAll("'", "''")
										,drugNotes.replaceAll("'", "''")
										,Utilities.getFormattedDateForDB(tempMedDose.getDoseDate(3).getTime())
										,Utilities.getFormattedDateForDB(tempMedDose.getDoseDate(1).getTime())
										,tempMedDose.DoseEndDate.equals("Never") ? "Never" : Utilities.getFormattedDateForDB(tempMedDose.getDoseDate(2).getTime())
										,drugDirection.replaceAll("'", "''")
										,drugFrequency.replaceAll("'", "''")
										,lastId));
							}
							// Stored alarms are deleted and then rewritten from tempAlarms, so
							// alarms removed in the dialog disappear from the table. An id of 0
							// skips both steps.
							if (lastId > 0)
								db.executeSQL(String.format("DELETE FROM tblDoseDetails WHERE MedDoseId='%d'",lastId));

							if (lastId > 0 && tempAlarms.size() > 0) {
								for (AlarmTempDataHolder alarm : tempAlarms) {
									// Alarm is stored as 1 or 0, and Repeat as the code from
									// getRepeat.
									db.executeSQL(String
											.format("INSERT INTO tblDoseDetails (MedDoseId,DoseDtTm,Alarm, Repeat) VALUES('%d', '%s', '%d', '%d')",
													lastId,
													Utilities
															.getFormattedDateForDB(alarm.AlarmDateTime
																	.getTime()),
													alarm.AlarmOn ? 1 : 0,
													alarm.getRepeat()));
								}
							}
							tempAlarms.clear();

							previousScreen();
						}
					}
				});

		// threadFunc only loads data; uiFunc updates the views, and any exception it raises is
		// printed and not rethrown.
		VoidFunction threadFunc = new VoidFunction() {
			public void Function() {
				downloadData();
			}
		};

		VoidFunction uiFunc = new VoidFunction() {
			public void Function() {
				try {
					updateUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		MtThread bgTasks = new MtThread();
		bgTasks.execute(threadFunc, uiFunc);
	}

	/**
	 * Uses the navigation controller inherited from MtView to leave this screen.
	 */
	private void previousScreen() {
		ToolsMedDoseAddView.this.mNavigationController.popView(true);
	}

	/**
	 * Must follow downloadData, since it reads mExistingNotes and tempAlarms. It closes the
	 * spinner, fills every field from tempMedDose, and binds the frequency, date, time and
	 * add-alarm listeners.
	 */
	protected void updateUI() {

		mLoading.cancel();
		mLoading = null;

		TextView text = (TextView) findViewById(R.id.tools_meddose_header_text);

		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		text.setText(R.string.newdrug);

		doseStartDateView = (TextView) findViewById(R.id.tools_drug_starting_text);
		doseEndDateView = (TextView) findViewById(R.id.tools_drug_ending_text);
		doseTimeView = (TextView) findViewById(R.id.tools_drug_timeofday_text);

		((EditText) findViewById(R.id.tools_drug_name_text)).setText(tempMedDose.Medicine);

		((EditText) findViewById(R.id.tools_drug_dosage_text)).setText(tempMedDose.Dose);

		((EditText) findViewById(R.id.tools_drug_directions_text)).setText(tempMedDose.Direction);

		((EditText) findViewById(R.id.tools_drug_notes_text)).setText(tempMedDose.Note);

		((TextView) findViewById(R.id.tools_drug_frequency_text)).setText(tempMedDose.Frequency);

		doseStartDateView.setText(tempMedDose.DoseStartDate);
		doseEndDateView.setText(tempMedDose.DoseEndDate);

		((TextView) findViewById(R.id.tools_drug_timeofday_text))
				.setText(tempMedDose.DoseTime);

		// The chosen frequency text is written only to the view; the save handler reads it back
		// from there, and tempMedDose.Frequency is not updated.
		findViewById(R.id.tools_drug_frequency_text).setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						AlertDialog alert = new AlertDialog.Builder(
								getContext())
								.setTitle("Frequency")
								.setItems(R.array.dose_frequency_items,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												String[] items = getResources().getStringArray(R.array.dose_frequency_items);
												((TextView) findViewById(R.id.tools_drug_frequency_text))
														.setText(items[which]);
											}
										}).create();
						alert.show();
					}
				});

		ListView list = (ListView) findViewById(R.id.tools_meddose_alarms_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}});
		// For a new reminder mExistingNotes is never loaded, so no rows are drawn here.
		listLayout = (TableLayout)findViewById(R.id.tools_meddose_list_layout_table);
		if (mExistingNotes != null && mExistingNotes.size() > 0) {
			for (AlarmTempDataHolder holder : tempAlarms) {
				addAlarmsRow(listLayout, holder);
			}
		}

		// Each picker opens on the value currently stored in tempMedDose.
		doseStartDateView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Calendar cal = tempMedDose.getDoseDate(1);
				new DatePickerDialog(getContext(), mStartDateSetListener,
						cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		doseEndDateView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Calendar cal = tempMedDose.getDoseDate(2);
				new DatePickerDialog(getContext(), mEndDateSetListener,
						cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		doseTimeView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Calendar cal = tempMedDose.getDoseDate(3);
				// The last argument false selects the 12-hour clock.
				new TimePickerDialog(getContext(), mTimeSetListener, cal
						.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
						false).show();
			}
		});

		findViewById(R.id.tools_meddose_alarm_add).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// -1 tells showAlarmAddDialog to create a new alarm instead of editing an
						// existing one.
						showAlarmAddDialog(-1);
					}
				});

		findViewById(R.id.tools_drug_name_text).requestFocus();
	}

	/**
	 * Clears and redraws all rows, renumbering AlarmIndex from 0. After the entry at index 1 of
	 * three is removed, the former index 2 becomes 1, so the indexes stay equal to list positions.
	 */
	private void reloadAlarmsRow() {
		listLayout.removeAllViews();
		int index = 0;
		for(AlarmTempDataHolder holder : tempAlarms)
		{
			holder.AlarmIndex = index;
			addAlarmsRow(listLayout,holder);
			index++;
		}		
	}
	
	private void addAlarmsRow(TableLayout listLayout, AlarmTempDataHolder holder)
	{
		TableRow tr = getAlarmsRow(holder);
		listLayout.addView(tr,new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Builds a row with "at" plus the alarm's date and time on the left and ON or OFF on the
	 * right; repeat is not shown. The holder is stored as the row's tag, so a click reopens the
	 * dialog at that alarm's AlarmIndex.
	 */
	private TableRow getAlarmsRow(AlarmTempDataHolder holder) {

		TableRow tr = new TableRow(getContext());

		tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.WRAP_CONTENT));
		tr.setPadding(0, 5, 0, 5);
		
		TextView txtAD = new TextView(getContext());
		txtAD.setText("at "+Utilities.getFormattedDate(holder.AlarmDateTime.getTime(), "yyyy-MM-dd hh:mm aa"));
		txtAD.setPadding(20, 0, 10, 0);
		txtAD.setTextColor(Color.BLACK);
		
		TextView txtONOFF = new TextView(getContext());
		txtONOFF.setText(holder.AlarmOn?"ON":"OFF");
		txtONOFF.setGravity(Gravity.RIGHT);
		txtONOFF.setPadding(0, 0, 20, 0);
		txtONOFF.setTextColor(Color.BLACK);
		

		tr.addView(txtAD);
		tr.addView(txtONOFF);

		tr.setTag(holder);
		tr.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				AlarmTempDataHolder holder = (AlarmTempDataHolder)v.getTag();				
				showAlarmAddDialog(holder.AlarmIndex);
			}
		});

		return tr;
	}

	/**
	 * Only an existing reminder is loaded. Each tblDoseDetails row becomes an alarm whose index is
	 * its position in the result, and a new reminder leaves tempAlarms unchanged.
	 */
	protected void downloadData() {

		if (mCurrentDose != null) {
			mExistingNotes = db
					.getMedDoseAlarms(String
							.format("SELECT DoseDetailsId,MedDoseId, DoseDtTm, Alarm, Repeat FROM tblDoseDetails where MedDoseId = '%d'",
									Integer.valueOf(mCurrentDose.MedDoseId)));
			tempAlarms.clear();
			if (mExistingNotes != null && mExistingNotes.size() > 0) {
				// A fresh list replaces the cleared one, and indexes start at 0 so they match
				// positions.
				tempAlarms = new ArrayList<AlarmTempDataHolder>();
				int index = 0;

				for (MedDoseDataHolder data : mExistingNotes) {
					tempAlarms.add(new AlarmTempDataHolder(data,index));
					index++;
				}
			} else if (mExistingNotes != null)
				mExistingNotes.clear();
		}

	}

	@Override
	public void viewWillDisappear() {
	}

	/**
	 * Writes the date as month-day-year with dashes and a trailing space, adding 1 to the
	 * zero-based Calendar month, so a MONTH field of 2 prints as 3. Each part goes through
	 * Utilities.pad, and a null view is ignored.
	 */
	private void updateDisplay(final TextView dateView, final Calendar calendar) {
		if (dateView != null)
			dateView.setText(new StringBuilder().append(
					Utilities.pad(calendar.get(Calendar.MONTH) + 1)).append("-")
					.append(Utilities.pad(calendar.get(Calendar.DAY_OF_MONTH)))
					.append("-").append(calendar.get(Calendar.YEAR)).append(" "));
	}

	private void updatTimeView(final TextView timeView,
			final Calendar calendar) {
		timeView.setText(Utilities.getFormattedTime(calendar.getTime()));
	}

	/**
	 * With -1, a new alarm with default values and AlarmIndex -1 is made; otherwise the entry at
	 * alarmId is cloned. Because the dialog edits a copy, Cancel leaves tempAlarms as it was.
	 */
	private void showAlarmAddDialog(int alarmId) {

		CurrentAlarmHolder = null;

		if (alarmId == -1)
			CurrentAlarmHolder = new AlarmTempDataHolder();
		else
			CurrentAlarmHolder = tempAlarms.get(alarmId).clone();

		// Inflate a custom alert dialog view
		LayoutInflater factory = LayoutInflater.from(getContext());
		final View textEntryView = factory.inflate(
				R.layout.tools_alarm_add_dialog, null);

		// Stored in fields so the picker listeners can refresh the labels of the open dialog.
		alarmDateView = (TextView) textEntryView
				.findViewById(R.id.tools_alarm_date_text);
		alarmTimeView = (TextView) textEntryView
				.findViewById(R.id.tools_alarm_time_text);
		alarmRepeatView = (TextView) textEntryView
				.findViewById(R.id.tools_alarm_repeat_text);
		((CheckBox) textEntryView.findViewById(R.id.tools_alarm_onoff_text))
				.setChecked(CurrentAlarmHolder.AlarmOn);

		updateDisplay(alarmDateView, CurrentAlarmHolder.AlarmDateTime);
		updatTimeView(alarmTimeView, CurrentAlarmHolder.AlarmDateTime);
		alarmRepeatView.setText(CurrentAlarmHolder.AlarmRepeat);

		alarmDateView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				new DatePickerDialog(getContext(), mAlarmDateSetListener,
						CurrentAlarmHolder.AlarmDateTime.get(Calendar.YEAR),
						CurrentAlarmHolder.AlarmDateTime.get(Calendar.MONTH),
						CurrentAlarmHolder.AlarmDateTime
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		alarmTimeView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new TimePickerDialog(getContext(), mAlarmTimeSetListener,
						CurrentAlarmHolder.AlarmDateTime.get(Calendar.HOUR_OF_DAY),
						CurrentAlarmHolder.AlarmDateTime.get(Calendar.MINUTE),
						false).show();
			}
		});

		// Offers the same item array as the frequency field. getRepeat recognises only "Never",
		// "Daily", "Weekly" and "Monthly"; any other chosen text is saved as code 1.
		alarmRepeatView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				AlertDialog alert = new AlertDialog.Builder(getContext())
						.setTitle("Repeat")
						.setItems(R.array.dose_frequency_items,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String[] items = getResources()
												.getStringArray(
														R.array.dose_frequency_items);
										alarmRepeatView.setText(items[which]);
										CurrentAlarmHolder.AlarmRepeat = items[which];
								}
								}).create();
				alert.show();
			}
		});

		AlertDialog alert = new AlertDialog.Builder(getContext()).setTitle(
				"Dose Alarm").setView(textEntryView).setPositiveButton(
				"Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// The on/off box is read only when OK is pressed, so toggling it and then
						// cancelling has no effect.
						CurrentAlarmHolder.AlarmOn = ((CheckBox) textEntryView
								.findViewById(R.id.tools_alarm_onoff_text))
								.isChecked();
						// An existing alarm replaces its own slot. A new one is given the current
						// list size as its index before it is appended, which keeps each index
						// equal to its position.
						if ( CurrentAlarmHolder.AlarmIndex >= 0)
							tempAlarms
									.set(CurrentAlarmHolder.AlarmIndex,
											CurrentAlarmHolder);
						else {
							CurrentAlarmHolder.AlarmIndex = tempAlarms.size(); 
							tempAlarms.add(CurrentAlarmHolder);
						}
						
						reloadAlarmsRow();
					}
				}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Discards the copy; tempAlarms is not touched.
						CurrentAlarmHolder.clear();
						CurrentAlarmHolder = null;									
						}
				}).setNeutralButton("Remove",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// remove takes an int here, so it removes by position; an alarm
								// not yet in the list is only reset. The rows are then redrawn and
								// renumbered.
								if ( CurrentAlarmHolder.AlarmIndex >= 0)									
									tempAlarms.remove(CurrentAlarmHolder.AlarmIndex);									
								else									
									CurrentAlarmHolder.clear();
									
								reloadAlarmsRow();
							}
						}).create();
		alert.show();
	}

	/**
	 * One alarm being edited. AlarmIndex is its position in tempAlarms, or -1 while it is not in
	 * the list.
	 */
	public class AlarmTempDataHolder {
		public Calendar AlarmDateTime;
		public boolean AlarmOn;
		public String AlarmRepeat;
		public int AlarmIndex;

		public AlarmTempDataHolder() {
			clear();
		}

		@Override
		public AlarmTempDataHolder clone() {
			AlarmTempDataHolder holder = new AlarmTempDataHolder();
			holder.AlarmDateTime = (Calendar) AlarmDateTime.clone();
			holder.AlarmIndex = AlarmIndex;
			holder.AlarmOn = AlarmOn;
			holder.AlarmRepeat = AlarmRepeat;
			return holder;
		}

		/**
		 * Builds an alarm from a stored row: DoseDtTm is parsed as a DB date string, an Alarm of
		 * "1" means on, and the Repeat code is mapped back to its text.
		 */
		public AlarmTempDataHolder(MedDoseDataHolder holder, int index) {
			clear();

			this.AlarmDateTime = Calendar.getInstance();
			this.AlarmDateTime.setTime(Utilities
					.getDateFromDBString(holder.DoseDtTm));

			this.AlarmOn = holder.Alarm.equals("1");
			this.AlarmRepeat = getRepeatText(holder.Repeat);
			this.AlarmIndex = index;
		}

		/**
		 * Defaults: not in the list, the current time, no repeat, and switched on.
		 */
		public void clear() {
			AlarmIndex = -1;
			AlarmDateTime = Calendar.getInstance();
			AlarmRepeat = "Never";
			AlarmOn = true;

		}

		/**
		 * Maps repeat text to a stored code: "Never" gives 1, "Daily" 2, "Weekly" 3, "Monthly" 4,
		 * and any other text 1.
		 */
		public int getRepeat() {
			int aRepeat = 1;
			if (!AlarmRepeat.equals("Never")) {
				if (AlarmRepeat.equals("Daily"))
					aRepeat = 2;
				else if (AlarmRepeat.equals("Weekly"))
					aRepeat = 3;
				else if (AlarmRepeat.equals("Monthly"))
					aRepeat = 4;
			}
			return aRepeat;
		}

		/**
		 * Reverse of getRepeat: codes "1" to "4" give their text, and any other code gives
		 * "Never".
		 */
		public String getRepeatText(String repeat) {
			String aRepeat = "Never";
			if (repeat.equals("1"))
				aRepeat = "Never";
			else if (repeat.equals("2"))
				aRepeat = "Daily";
			else if (repeat.equals("3"))
				aRepeat = "Weekly";
			else if (repeat.equals("4"))
				aRepeat = "Monthly";
			return aRepeat;
		}

	}

	/**
	 * Reminder fields held as display strings: dates in MM-dd-yyyy form, the time as formatted by
	 * Utilities.getFormattedTime, and an end that may read "Never".
	 */
	public class MedDoseTempDataHolder {
		public String MedDoseId;
		public String Medicine;
		public String Dose;
		public String Note;

		public String Direction;
		public String Frequency;
		public String DoseStartDate = null;
		public String DoseEndDate = null;
		public String DoseTime = null;

		public MedDoseTempDataHolder() {
			clear();
		}

		/**
		 * A null argument keeps the defaults from clear. An empty Starting falls back to today.
		 * TOD is parsed only when Starting is non-empty; otherwise the current time is used.
		 */
		public MedDoseTempDataHolder(MedDoseHolder data) {
			clear();
			if (data != null) {
				
				if(data.Starting != null && data.Starting.length() > 0)
					DoseStartDate = Utilities.getFormattedDateFromDB(data.Starting);
				else
					DoseStartDate = Utilities.getFormattedDate(new Date(), "MM-dd-yyyy");
				
				// A "Never" end, matched without case, is kept as stored instead of being parsed.
				if ("Never".equalsIgnoreCase(data.Ending))
					DoseEndDate = data.Ending;
				else
					DoseEndDate = Utilities
							.getFormattedDateFromDB(data.Ending);
				if(data.Starting != null && data.Starting.length() > 0)
					DoseTime = Utilities.getFormattedTime(Utilities.getDateFromDBString(data.TOD));
				else DoseTime = Utilities.getFormattedTime(new Date());
				
				MedDoseId = data.MedDoseId;
				Medicine = data.Medicine;
				Dose = data.Dose;
				Note = data.Note;

				Direction = data.Direction;
				Frequency = data.Frequency;

			}
		}

		/**
		 * Defaults for a new reminder: today, no end, the current time, id "0", and "Daily"
		 * frequency.
		 */
		public void clear() {
			DoseStartDate = Utilities.getFormattedDate(new Date(), "MM-dd-yyyy");
			DoseEndDate = "Never";
			DoseTime = Utilities.getFormattedTime(new Date());
			MedDoseId = "0";
			Medicine = null;
			Dose = null;
			Note = null;
			Direction = null;
			Frequency = "Daily";

		}

		/**
		 * Code 1 sets the start date, 2 the end date and 3 the time; other codes do nothing. Dates
		 * are formatted for the DB and then converted back to display form, and both the view's
		 * tempMedDose and the matching label are updated.
		 */
		public void updateDateDisplay(final int dateType, final Calendar calendar) {
			if (dateType == 1) {
				tempMedDose.DoseStartDate = Utilities.getFormattedDateFromDB( Utilities.getFormattedDateForDB(calendar.getTime()));
				((TextView) findViewById(R.id.tools_drug_starting_text))
						.setText(tempMedDose.DoseStartDate);
			} else if (dateType == 2) {
				tempMedDose.DoseEndDate = Utilities.getFormattedDateFromDB(Utilities.getFormattedDateForDB(calendar.getTime()));				
				((TextView) findViewById(R.id.tools_drug_ending_text))
						.setText(tempMedDose.DoseEndDate);
			} else if (dateType == 3) {
				tempMedDose.DoseTime = Utilities.getFormattedTime(calendar.getTime());
				((TextView) findViewById(R.id.tools_drug_timeofday_text))
						.setText(tempMedDose.DoseTime);
			}
		}

		/**
		 * Same dateType codes as updateDateDisplay. Each call builds a new Calendar, so callers
		 * may change it freely. Any other code, or an end of "Never", returns the current time.
		 */
		public Calendar getDoseDate(int dateType) {
			Calendar calendar = Calendar.getInstance();
			if (dateType == 1)
				calendar.setTime(Utilities.getDate(DoseStartDate,"MM-dd-yyyy"));
			else if (dateType == 2 && !DoseEndDate.equalsIgnoreCase("Never"))
				calendar.setTime(Utilities.getDate(DoseEndDate,"MM-dd-yyyy"));
			else if (dateType == 3)
				calendar.setTime(Utilities.getDate(DoseTime, "hh:mm aa"));

			return calendar;
		}
	}

}
