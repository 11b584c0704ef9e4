/*
 * Screen for entering a new medication dose reminder, or editing the one held in mCurrentDose, and
 * for attaching alarm entries to it. On appearing it shows a blocking progress dialog, wires the
 * save button, then hands downloadData and updateUI to MtThread. downloadData loads stored alarms
 * for an edited dose into tempAlarms, and updateUI fills the form, binds the alarm list and
 * attaches the pickers. Date and time picks go into shared Calendar fields and their TextViews,
 * and each confirmed alarm dialog adds an AlarmTempDataHolder to tempAlarms. Saving writes
 * tblDoseReminder, replaces the dose's tblDoseDetails rows with tempAlarms, and pops back.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtThread;
import com.mt.mtframework.MtView;
import com.mt.mtframework.VoidFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ToolsMedDoseAddViewNew extends MtView {

    public static final int VIEW_RESOURCE_ID = R.layout.tools_meddose_add_view_new;
    public DBStore db;
    public String mBanner;
    private ProgressDialog mLoading;
    /**
     * Alarm rows read by downloadData for the dose being edited; stays null when no dose is set.
     */
    private ArrayList<MedDoseDataHolder> mExistingNotes;
    /**
     * Dose being edited. Null means the save button inserts a new tblDoseReminder row and
     * downloadData loads nothing; non-null means its MedDoseId row is updated.
     */
    public MedDoseHolder mCurrentDose;
    /**
     * Start, end and time-of-day values behind the three picker TextViews. They are created in
     * updateUI, so the pickers and the save handler depend on updateUI having run first.
     */
    private Calendar doseStartDate;
    private Calendar doseEndDate;
    private Calendar doseTime;

    public ToolsMedDoseAddViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolsMedDoseAddViewNew(Context context) {
        super(context);
    }

    @Override
    public void OnInflated() {
    }

    @Override
    public void viewWillAppear() {

        // Not cancelable, so the form cannot be used before updateUI cancels this dialog and
        // creates the calendars and views the save handler reads.
        mLoading = new ProgressDialog(getContext());
        mLoading.setMessage("Loading data ...");
        mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoading.setCancelable(false);
        mLoading.show();

        findViewById(R.id.tools_save_meddose_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String drugName = ((EditText) findViewById(R.id.tools_drug_name_text)).getText().toString();
                String drugDose = ((EditText) findViewById(R.id.tools_drug_dosage_text)).getText().toString();
                String drugDirection = ((EditText) findViewById(R.id.tools_drug_directions_text)).getText().toString();

                if (drugDose == null || drugDose.length() == 0)
                    drugDose = "";
                if (drugDirection == null || drugDirection.length() == 0)
                    drugDirection = "";

                String drugNotes = ((EditText) findViewById(R.id.tools_drug_notes_text)).getText().toString();

                if (drugNotes == null || drugNotes.length() == 0)
                    drugNotes = "";

                String drugFrequency = ((TextView) findViewById(R.id.tools_drug_frequency_text)).getText().toString();

                if (drugFrequency == null || drugFrequency.length() == 0)
                    drugFrequency = "";

                // Only the drug name is required; an empty name shows a toast and returns before
                // anything is written or the view is popped.
                if (drugName == null || drugName.length() == 0) {
                    Toast.makeText(getContext(), "Please enter drug name", Toast.LENGTH_LONG).show();
                    return;
                }


                int LastId;
                if (mCurrentDose == null) {
                    // Each text value has its single quotes doubled, so a note like don't take
                    // becomes don''t take, which the SQL literal reads back as one quote. Ending
                    // is stored as the literal Never while the end view shows Never, otherwise as
                    // doseEndDate in DB format.
                    String query = String.format("INSERT INTO tblDoseReminder (Medicine,Dose,Note, TOD,Starting, Ending, Direction,Frequency) VALUES('%s', '%s', '%s', '%s','%s', '%s','%s', '%s')",
                            drugName.replaceAll("'", "''"), drugDose.replaceAll("'", "''"), drugNotes.replaceAll("'", "''"),
                            Utilities.getFormattedDateForDB(doseTime.getTime()),
                            Utilities.getFormattedDateForDB(doseStartDate.getTime()),
                            doseEndDateView.getText().toString().equals("Never") ? "Never" : Utilities.getFormattedDateForDB(doseEndDate.getTime()),
                            drugDirection.replaceAll("'", "''"), drugFrequency.replaceAll("'", "''"));

                    db.executeSQL(query);
                    // Takes the highest MedDoseId as the id of the row just inserted; IFNULL
                    // yields 0 when the table has no rows, and the LastId > 0 checks below then
                    // skip the detail writes.
                    LastId = db.getCount("Select IFNULL(Max(MedDoseId), 0) from tblDoseReminder");
                } else {
                    // Parses the stored id string, which is also the value matched in the WHERE
                    // clause below.
                    LastId = Integer.valueOf(mCurrentDose.MedDoseId);

                    String query = String.format("UPDATE tblDoseReminder SET Medicine = '%s',Dose='%s',Note='%s', TOD='%s',Starting='%s', Ending='%s', Direction='%s',Frequency='%s' where MedDoseId='%d'",
                            drugName.replaceAll("'", "''"), drugDose.replaceAll("'", "''"), drugNotes.replaceAll("'", "''"),
                            Utilities.getFormattedDateForDB(doseTime.getTime()),
                            Utilities.getFormattedDateForDB(doseStartDate.getTime()),
                            doseEndDateView.getText().toString().equals("Never") ? "Never" : Utilities.getFormattedDateForDB(doseEndDate.getTime()),
                            drugDirection.replaceAll("'", "''"), drugFrequency.replaceAll("'", "''"), LastId);

                    db.executeSQL(query);
                }

                // Old detail rows for the dose are deleted first so the inserts below replace the
                // whole set instead of adding to it: a dose saved with two pending alarms ends
                // with exactly two detail rows.
                if (LastId > 0) {
                    String query = String.format("DELETE FROM tblDoseDetails WHERE MedDoseId='%d'", LastId);
                    db.executeSQL(query);
                }

                if (LastId > 0 && tempAlarms.size() > 0) {
                    for (AlarmTempDataHolder Alarm : tempAlarms) {
                        // Alarm is written as 1 or 0 and Repeat as getRepeat's code, so a
                        // switched-on alarm repeating Weekly writes 1 and 3.
                        String query = String.format("INSERT INTO tblDoseDetails (MedDoseId,DoseDtTm,Alarm, Repeat) VALUES('%d', '%s', '%d', '%d')",
                                LastId, Utilities.getFormattedDateForDB(Alarm.AlarmDateTime.getTime()), Alarm.AlarmOn ? 1 : 0, Alarm.getRepeat());
                        db.executeSQL(query);
                    }
                }
                // The pending alarms are cleared once written, and only then is the view popped.
                tempAlarms.clear();
                previousScreen();
            }
        });

        VoidFunction threadFunc = new VoidFunction() {

            @Override
            public void Function() {
                downloadData();
            }
        };

        VoidFunction uiFunc = new VoidFunction() {

            @Override
            public void Function() {
                try {
                    updateUI();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        };

        // downloadData and updateUI are passed in that order; updateUI, not this method, dismisses
        // mLoading and creates the calendars and views the save handler uses.
        new MtThread().execute(threadFunc, uiFunc);
    }

    private void previousScreen() {
        mNavigationController.popView(true);
    }

    protected void updateUI() {

        // mLoading is nulled after cancel, so each updateUI call relies on the dialog a preceding
        // viewWillAppear created.
        mLoading.cancel();
        mLoading = null;

        TextView text = (TextView) findViewById(R.id.tools_meddose_header_text);
        text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
        text.setTextSize(18);
        text.setTextColor(Color.DKGRAY);
        // All three calendars start at the current moment; the edit branch below overwrites them
        // from the stored strings.
        doseStartDate = Calendar.getInstance();
        doseEndDate = Calendar.getInstance();
        doseTime = Calendar.getInstance();
        text.setText(R.string.newdrug);

        doseStartDateView = (TextView) findViewById(R.id.tools_drug_starting_text);
        doseEndDateView = (TextView) findViewById(R.id.tools_drug_ending_text);
        doseTimeView = (TextView) findViewById(R.id.tools_drug_timeofday_text);

        if (mCurrentDose != null) {
            ((EditText) findViewById(R.id.tools_drug_name_text)).setText(mCurrentDose.Medicine);
            ((EditText) findViewById(R.id.tools_drug_dosage_text)).setText(mCurrentDose.Dose);
            ((EditText) findViewById(R.id.tools_drug_directions_text)).setText(mCurrentDose.Direction);
            ((EditText) findViewById(R.id.tools_drug_notes_text)).setText(mCurrentDose.Note);
            ((TextView) findViewById(R.id.tools_drug_frequency_text)).setText(mCurrentDose.Frequency);
            // Stored strings pass through Utilities both ways: getFormattedDateFromDB for the
            // shown text, getDateFromDBString for the calendar the picker opens on.
            doseStartDateView.setText(Utilities.getFormattedDateFromDB(mCurrentDose.Starting));
            doseStartDate.setTime(Utilities.getDateFromDBString(mCurrentDose.Starting));
            // Never is matched without regard to case; in that case the end calendar keeps the
            // current moment, which is where the end picker then opens.
            if ("Never".equalsIgnoreCase(mCurrentDose.Ending))
                doseEndDateView.setText(mCurrentDose.Ending);
            else {
                doseEndDateView.setText(Utilities.getFormattedDateFromDB(mCurrentDose.Ending));
                doseEndDate.setTime(Utilities.getDateFromDBString(mCurrentDose.Ending));
            }
            ((TextView) findViewById(R.id.tools_drug_timeofday_text)).setText(Utilities.getFormattedTime(Utilities.getDateFromDBString(mCurrentDose.TOD)));
            doseTime.setTime(Utilities.getDateFromDBString(mCurrentDose.TOD));
        } else {
            ((TextView) findViewById(R.id.tools_drug_frequency_text)).setText("Daily");
            // Today is formatted to the DB string and back, so a new dose's start text goes
            // through the same formatting as an edited dose's; doseStartDate already holds now.
            doseStartDateView.setText(Utilities.getFormattedDateFromDB(Utilities.getFormattedDateForDB(new Date())));
            doseEndDateView.setText("Never");
            updatTimeView(doseTimeView, doseTime);
        }

        findViewById(R.id.tools_drug_frequency_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Lists the frequency array and writes the chosen item's text into the frequency
                // view, which the save handler reads back as the Frequency column.
                AlertDialog alert = new AlertDialog.Builder(getContext())
                        .setTitle("Frequency")
                        .setItems(R.array.dose_frequency_items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int which) {

                                String[] items = getResources().getStringArray(R.array.dose_frequency_items);
                                ((TextView) findViewById(R.id.tools_drug_frequency_text)).setText(items[which]);
                            }

                        })
                        .create();

                alert.show();
            }
        });

        ListView list = (ListView) findViewById(R.id.tools_meddose_alarms_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }
        });
        // Bound here, after downloadData, so the adapter gets the list downloadData built rather
        // than the one it replaced; the alarm dialog later adds to this same list and notifies
        // this adapter.
        list.setAdapter(new ToolsMedDoseAlarmListRow(getContext(), 0, tempAlarms));

        int adapItemCount = 0;
        if (mExistingNotes != null)
            adapItemCount = mExistingNotes.size();

        doseStartDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens on the date doseStartDate currently holds; mStartDateSetListener writes
                // the pick back to the calendar and the view.
                new DatePickerDialog(getContext(), mStartDateSetListener, doseStartDate.get(Calendar.YEAR),
                        doseStartDate.get(Calendar.MONTH), doseStartDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        doseEndDateView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The end picker opens on doseEndDate even while the view shows Never; picking a
                // date replaces the Never text, so the save handler then stores that date.
                new DatePickerDialog(getContext(), mEndDateSetListener, doseEndDate.get(Calendar.YEAR),
                        doseEndDate.get(Calendar.MONTH), doseEndDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        doseTimeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // false requests the 12-hour picker; it opens on doseTime's hour and minute.
                new TimePickerDialog(getContext(), mTimeSetListener, doseTime.get(Calendar.HOUR_OF_DAY),
                        doseTime.get(Calendar.MINUTE), false).show();
            }
        });

        findViewById(R.id.tools_meddose_alarm_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlarmAddDialog(0);
            }
        });
    }

    protected void downloadData() {

        if (mCurrentDose != null) {
            // Only an edited dose has stored alarms; its MedDoseId string is parsed the same way
            // as in the save handler's update path.
            String query = String.format("SELECT DoseDetailsId,MedDoseId, DoseDtTm, Alarm, Repeat FROM tblDoseDetails where MedDoseId = '%d'", Integer.valueOf(mCurrentDose.MedDoseId));
            mExistingNotes = db.getMedDoseAlarms(query);
            tempAlarms.clear();

            // With no rows, tempAlarms stays empty after the clear above and mExistingNotes is
            // emptied as well.
            if (mExistingNotes != null && mExistingNotes.size() > 0) {
                // A fresh list receives the rows, each tagged with its position, so three stored
                // rows become alarms with AlarmIndex 0, 1 and 2.
                tempAlarms = new ArrayList<>();
                int indx = 0;
                for (MedDoseDataHolder item : mExistingNotes)
                    tempAlarms.add(new AlarmTempDataHolder(item, indx++));
            } else if (mExistingNotes != null)
                mExistingNotes.clear();
        }
    }

    @Override
    public void viewWillDisappear() {

    }

    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is 0-based like Calendar.MONTH, so it is stored unchanged.
            doseStartDate.set(Calendar.YEAR, year);
            doseStartDate.set(Calendar.MONTH, monthOfYear);
            doseStartDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDisplay(doseStartDateView, doseStartDate);
        }
    };

    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            doseEndDate.set(Calendar.YEAR, year);
            doseEndDate.set(Calendar.MONTH, monthOfYear);
            doseEndDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDisplay(doseEndDateView, doseEndDate);
        }
    };

    private TextView doseStartDateView = null;
    private TextView doseEndDateView = null;
    private TextView doseTimeView = null;

    /**
     * Builds month-day-year text with a trailing space; Calendar months count from 0, so a MONTH
     * of 11 is shown as 12 after the +1. A null view is skipped.
     */
    private void updateDisplay(TextView dateView, Calendar cal) {
        if (dateView != null)
            dateView.setText(new StringBuilder().append(Utilities.pad(cal.get(Calendar.MONTH) + 1))
                    .append("-").append(Utilities.pad(cal.get(Calendar.DAY_OF_MONTH))).append("-")
                    .append(cal.get(Calendar.YEAR)).append(" "));
    }

    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Only hour and minute change; the date part of doseTime is left as it was.
                    doseTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    doseTime.set(Calendar.MINUTE, minute);
                    updatTimeView(doseTimeView, doseTime);
                }
            };

    /**
     * Shared by the dose time view and the alarm dialog's time view; the text comes from
     * Utilities.getFormattedTime.
     */
    private void updatTimeView(TextView timeView, Calendar time) {
        timeView.setText(Utilities.getFormattedTime(time.getTime()));
    }


    // Alarms Methods
    private TextView alarmDateView = null;
    private TextView alarmTimeView = null;
    private TextView alarmRepeatView = null;
    /**
     * Holder being edited in the open alarm dialog; the alarm picker listeners write into it, so
     * showAlarmAddDialog must set it before they can fire.
     */
    private AlarmTempDataHolder CurrentAlarmHolder = null;

    /**
     * In-memory alarm kept until save. It is an inner class so its constructor can reach
     * getResources for the frequency array.
     */
    public class AlarmTempDataHolder {
        public int AlarmIndex;
        public Calendar AlarmDateTime;
        public boolean AlarmOn;
        public String AlarmRepeat;

        public AlarmTempDataHolder() {
            clear();
        }

        /**
         * Builds an alarm from a stored tblDoseDetails row: Alarm string 1 means on, and Repeat is
         * a 1-based position in dose_frequency_items, so Repeat 2 picks the array's second item.
         */
        public AlarmTempDataHolder(MedDoseDataHolder alarm, int indx) {
            clear();
            AlarmDateTime = Calendar.getInstance();
            AlarmDateTime.setTime(Utilities.getDateFromDBString(alarm.DoseDtTm));
            AlarmOn = alarm.Alarm.equals("1");
            AlarmRepeat = getResources().getStringArray(R.array.dose_frequency_items)[Integer.valueOf(alarm.Repeat) - 1];
            AlarmIndex = indx;
        }

        /**
         * Defaults: index 0, the current moment, repeat Never, switched on.
         */
        public void clear() {
            AlarmIndex = 0;
            AlarmDateTime = Calendar.getInstance();
            AlarmRepeat = "Never";
            AlarmOn = true;
        }

        /**
         * Turns the repeat text into the stored code: Never 1, Daily 2, Weekly 3, Monthly 4; any
         * other text also gives 1.
         */
        public int getRepeat() {
            if (AlarmRepeat.equals("Never"))
                return 1;
            else if (AlarmRepeat.equals("Daily"))
                return 2;
            else if (AlarmRepeat.equals("Weekly"))
                return 3;
            else if (AlarmRepeat.equals("Monthly"))
                return 4;
            return 1;
        }
    }

    /**
     * Writes into whichever holder CurrentAlarmHolder is at pick time, the one belonging to the
     * open alarm dialog.
     */
    private DatePickerDialog.OnDateSetListener mAlarmDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            CurrentAlarmHolder.AlarmDateTime.set(Calendar.YEAR, year);
            CurrentAlarmHolder.AlarmDateTime.set(Calendar.MONTH, monthOfYear);
            CurrentAlarmHolder.AlarmDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDisplay(alarmDateView, CurrentAlarmHolder.AlarmDateTime);
        }
    };

    /**
     * Changes only hour and minute of the alarm's calendar, keeping any date already picked in the
     * dialog.
     */
    private TimePickerDialog.OnTimeSetListener mAlarmTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    CurrentAlarmHolder.AlarmDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    CurrentAlarmHolder.AlarmDateTime.set(Calendar.MINUTE, minute);
                    updatTimeView(alarmTimeView, CurrentAlarmHolder.AlarmDateTime);
                }
            };


    /**
     * Builds and shows the alarm dialog around a new holder; the alarm views go into fields so the
     * alarm picker listeners can refresh them.
     */
    private void showAlarmAddDialog(int alarmId) {

        // A fresh holder starts at index 0, switched on, repeating Never, at the current moment,
        // and the views below are filled from it.
        CurrentAlarmHolder = new AlarmTempDataHolder();
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View textEntryView = factory.inflate(R.layout.tools_alarm_add_dialog, null);

        alarmDateView = (TextView) textEntryView.findViewById(R.id.tools_alarm_date_text);
        alarmTimeView = (TextView) textEntryView.findViewById(R.id.tools_alarm_time_text);
        alarmRepeatView = (TextView) textEntryView.findViewById(R.id.tools_alarm_repeat_text);
        ((CheckBox) textEntryView.findViewById(R.id.tools_alarm_onoff_text)).setChecked(CurrentAlarmHolder.AlarmOn);
        updateDisplay(alarmDateView, CurrentAlarmHolder.AlarmDateTime);
        updatTimeView(alarmTimeView, CurrentAlarmHolder.AlarmDateTime);
        alarmRepeatView.setText(CurrentAlarmHolder.AlarmRepeat);

        alarmDateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new DatePickerDialog(getContext(), mAlarmDateSetListener, CurrentAlarmHolder.AlarmDateTime.get(Calendar.YEAR),
                        CurrentAlarmHolder.AlarmDateTime.get(Calendar.MONTH), CurrentAlarmHolder.AlarmDateTime.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        alarmTimeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new TimePickerDialog(getContext(), mAlarmTimeSetListener, CurrentAlarmHolder.AlarmDateTime.get(Calendar.HOUR_OF_DAY),
                        CurrentAlarmHolder.AlarmDateTime.get(Calendar.MINUTE), false).show();
            }
        });

        alarmRepeatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog alert = new AlertDialog.Builder(getContext())
                        .setTitle("Repeat")
                        .setItems(R.array.dose_frequency_items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int which) {
                                String[] items = getResources().getStringArray(R.array.dose_frequency_items);
                                alarmRepeatView.setText(items[which]);
                                // The repeat text is kept in both the view and the holder;
                                // getRepeat later turns the holder's text into the stored code.
                                CurrentAlarmHolder.AlarmRepeat = items[which];
                            }
                        }).create();
                alert.show();
            }
        });

        AlertDialog alert = new AlertDialog.Builder(getContext())
                .setTitle("Dose Alarm")
                .setView(textEntryView)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The checkbox is read only when Ok is pressed, and the list adapter is
                        // notified afterwards so the new entry shows.
                        CurrentAlarmHolder.AlarmOn = ((CheckBox) textEntryView.findViewById(R.id.tools_alarm_onoff_text)).isChecked();
                        // A holder from this dialog has index 0, so the else branch runs: with two
                        // pending alarms it gets index 2 and is appended.
                        if (CurrentAlarmHolder.AlarmIndex > 0)
                            tempAlarms.set(CurrentAlarmHolder.AlarmIndex, CurrentAlarmHolder);
                        else {
                            CurrentAlarmHolder.AlarmIndex = tempAlarms.size();
                            tempAlarms.add(CurrentAlarmHolder);
                        }
                        ((ToolsMedDoseAlarmListRow) ((ListView) findViewById(R.id.tools_meddose_alarms_list)).getAdapter()).notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The holder was never added to tempAlarms, so clearing it leaves the
                        // pending list unchanged.
                        CurrentAlarmHolder.clear();
                    }
                }).setNeutralButton("Remove", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // This dialog's holder has index 0, so Remove resets the holder and
                        // tempAlarms stays as it was.
                        if (CurrentAlarmHolder.AlarmIndex > 0)
                            tempAlarms.remove(CurrentAlarmHolder.AlarmIndex);
                        else
                            CurrentAlarmHolder.clear();
                    }
                })
                .create();
        alert.show();
    }

    /**
     * Pending alarms shown in the list and written to tblDoseDetails on save; downloadData may
     * replace this list, and the save handler clears it.
     */
    private ArrayList<AlarmTempDataHolder> tempAlarms = new ArrayList<>();
}
