/*
 * Provides the screen for adding or editing a doctor appointment and the alarms attached to it.
 * viewWillAppear copies mCurrentAppointment into an editable AppointmentTempDataHolder, shows a
 * spinner and wires the Save button. It then hands downloadData and updateUI to MtThread: the
 * first loads an existing appointment's user alarms into tempAlarms, and the second fills the
 * fields and alarm rows. Date and time pickers edit tempAppointment. A dialog edits a copy of one
 * alarm and commits it to tempAlarms. Save writes tblAppointment and tblAppointmentDetails through
 * db, and on insert adds a default alarm seven days before the appointment.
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.util.Map;

public class ToolsAppointmentAddView extends MtView {
	public static final int VIEW_RESOURCE_ID = R.layout.tools_appointment_add_view;
	
	public String mBanner;
	
	/**
	 * Null means a new appointment is being added; non-null means an existing one is edited.
	 * viewWillAppear, downloadData and the Save handler all branch on this, so it must be set
	 * before the view appears.
	 */
	public AppointmentHolder mCurrentAppointment;
	
	
	/**
	 * Created and shown in viewWillAppear; updateUI cancels it and sets it to null.
	 */
	private ProgressDialog mLoading;
	
	private TextView appointmentDateView = null;
	private TextView appointmentTimeView = null;
	
	/**
	 * Working copy of the appointment fields, rebuilt on each viewWillAppear; the pickers change
	 * it and Save reads it.
	 */
	private AppointmentTempDataHolder tempAppointment = null;
	private TableLayout listLayout = null;
	
	/**
	 * Keeps the date as "MM-dd-yyyy" text and the time as the text Utilities.getFormattedTime
	 * produces, so getAppointmentDate must parse them back. It is an inner class so it can call
	 * getContext and findViewById on the enclosing view.
	 */
	public class AppointmentTempDataHolder{
		public String AppointmentDate = null;
		public String AppointmentTime = null;
		public String DoctorName = null;
		
		public String AppointmentId;
		public String Speciality;
		public String Notes;

		public AppointmentTempDataHolder(){
			clear();
		}
		
		/**
		 * With a null app the defaults from clear remain: a week from now, with the app name as
		 * doctor. An app with no stored date time gets the current moment instead. The other
		 * fields are copied as they are.
		 */
		public AppointmentTempDataHolder(AppointmentHolder app){
			clear();
			
			if(app != null){
				if(app.AppointmentDtTm != null && app.AppointmentDtTm.length() > 0){
					AppointmentDate = Utilities.getFormattedDateFromDB(app.AppointmentDtTm);
					AppointmentTime = Utilities.getFormattedTimeFromDB(app.AppointmentDtTm);
				}
				else{
					AppointmentDate = Utilities.getFormattedDate(new Date(), "MM-dd-yyyy");
					AppointmentTime = Utilities.getFormattedTime(new Date());
				}
				
				AppointmentId = app.AppointmentId;
				DoctorName = app.DoctorName;
				Speciality = app.Speciality;
				Notes = app.Notes;
			}
			
		}
		
		/**
		 * Sets the date and time one week ahead of now, with the doctor name set to the app_name
		 * string and empty speciality and notes. AppointmentId is not reset.
		 */
		public void clear(){
			Calendar calendar = Calendar.getInstance();
			
			calendar.add(Calendar.DATE, 7);
			AppointmentDate = Utilities.getFormattedDate(calendar.getTime(), "MM-dd-yyyy");

			AppointmentTime = Utilities.getFormattedTime(calendar.getTime());
			
			DoctorName = getContext().getString(R.string.app_name);
			
			Speciality = "";
			Notes = "";

		}
		
		// dateType: 1 = date, 2 = time
    	public void updateDateDisplay(int dateType, Calendar calendar) 
    	{
	    	// Writes to the view's tempAppointment and its matching TextView, which is the
	    	// instance every caller here uses. For type 1 the date goes to DB format and back,
	    	// giving the display format. Any other type changes nothing.
	    	if(dateType == 1)
	    	{ 		    	
		    	tempAppointment.AppointmentDate = Utilities.getFormattedDateFromDB(Utilities.getFormattedDateForDB(calendar.getTime()));
				((TextView) findViewById(R.id.tools_appointment_date_text)).setText(tempAppointment.AppointmentDate);
	    	}
	    	else if(dateType == 2) 
	    	{
	    	    	
		    	tempAppointment.AppointmentTime = Utilities.getFormattedTime(calendar.getTime());
				((TextView) findViewById(R.id.tools_appointment_time_text)).setText(tempAppointment.AppointmentTime);
	    	}
    	}

		// dateType: 1 = date, 2 = time, 3 = date and time
		public Calendar getAppointmentDate(int dateType) 
		{
	    	// Parses the stored text back into a Calendar. Type 1 uses only the date and type 2
	    	// only the time. Type 3 combines both, and any other value returns the current moment.
	    	Calendar calendar = Calendar.getInstance();

	    	if(dateType == 1)
	    	{ 		
	    		calendar.setTime(Utilities.getDate(AppointmentDate, "MM-dd-yyyy"));
	    	}
	    	else if(dateType == 2) 
	    	{
		    	calendar.setTime(Utilities.getDate(AppointmentTime, "hh:mm aa"));
	    	}
	    	else if(dateType == 3) 
	    	{
		    	calendar.setTime(Utilities.getDate(AppointmentDate, "MM-dd-yyyy"));

		    	Date time = Utilities.getDate(AppointmentTime, "hh:mm aa");
		    	
		    	// HOUR receives the 0 to 23 value from getHours and AM_PM is forced to AM, so the
		    	// lenient Calendar resolves the hour of day as 0 * 12 + hour. For example, "02:30
		    	// PM" gives getHours 14 and a result at 14:30.
		    	calendar.set(Calendar.HOUR, time.getHours());
		    	calendar.set(Calendar.MINUTE, time.getMinutes());
		    	calendar.set(Calendar.SECOND, 0);
		    	calendar.set(Calendar.AM_PM, Calendar.AM);
	    	}
	    	
			return calendar;
		}
	}

	
	/**
	 * Puts the picked year, month and day onto the current appointment date. A result before the
	 * threshold below only shows a toast and leaves tempAppointment unchanged.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = 
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
            	
            	Calendar calendar = tempAppointment.getAppointmentDate(1);
            	
            	calendar.set(Calendar.YEAR, year);
            	calendar.set(Calendar.MONTH, monthOfYear);
            	calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            	
            	// The threshold is today at 00:00:03, with milliseconds left from now; the picked
            	// calendar keeps the time of day that getAppointmentDate(1) parsed.
            	Calendar currdate = Calendar.getInstance();
            	
            	currdate.set(Calendar.HOUR_OF_DAY, 0);
            	currdate.set(Calendar.MINUTE, 0);
            	currdate.set(Calendar.SECOND, 3);

            	if(calendar.before(currdate)){
        			Toast.makeText(getContext(), 
        					"Appointment Date should be greater than today", 
        					Toast.LENGTH_LONG).show();
            	}
            	else
            		tempAppointment.updateDateDisplay(1, calendar);
            }
        };
        
    /**
     * Starts from the full date and time so that only the hour and minute change. Only the time
     * text is updated, and no check against the current time is made.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            	
            	Calendar calendar = tempAppointment.getAppointmentDate(3);
            	
            	calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            	calendar.set(Calendar.MINUTE, minute);
            	
            	tempAppointment.updateDateDisplay(2, calendar);
            }
        };
    
	/**
	 * These point into the alarm dialog that is currently open and are reassigned by each
	 * showAlarmAddDialog call.
	 */
	private TextView alarmDateView = null;
	private TextView alarmTimeView = null;
	
	/**
	 * The alarm the dialog is editing. For an existing row it is a clone, so the pickers and
	 * Cancel never touch tempAlarms until Ok is pressed.
	 */
	private AlarmTempDataHolder CurrentAlarmHolder = null;

    
	/**
	 * Compares the picked day at 00:00:03 with the end of the appointment day at 23:59:59. An
	 * alarm on the appointment day itself is therefore accepted, and the day after is rejected
	 * with a toast. The unsaved tempAppointment date is used, not the stored one.
	 */
	private DatePickerDialog.OnDateSetListener mAlarmDateSetListener = 
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
            	Calendar calendar = Calendar.getInstance();
            	
            	calendar.set(Calendar.YEAR, year);
            	calendar.set(Calendar.MONTH, monthOfYear);
            	calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            	calendar.set(Calendar.HOUR_OF_DAY, 0);
            	calendar.set(Calendar.MINUTE, 0);
            	calendar.set(Calendar.SECOND, 3);

            	Calendar appntcal = tempAppointment.getAppointmentDate(3);
            	
            	appntcal.set(Calendar.HOUR_OF_DAY, 23);
            	appntcal.set(Calendar.MINUTE, 59);
            	appntcal.set(Calendar.SECOND, 59);
            	
            	if(calendar.after(appntcal)){
        			Toast.makeText(getContext(), 
        					"Alarm Date should be lesser than Appointment date", 
        					Toast.LENGTH_LONG).show();
            	}
            	else{
            		
            		// Only the date fields are copied, so the alarm keeps the time it had.
            		CurrentAlarmHolder.AlarmDateTime.set(Calendar.YEAR, year);
            		CurrentAlarmHolder.AlarmDateTime.set(Calendar.MONTH, monthOfYear);
            		CurrentAlarmHolder.AlarmDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            		updateDisplay(alarmDateView, CurrentAlarmHolder.AlarmDateTime);
            	}

            }
        };
        
    private TimePickerDialog.OnTimeSetListener mAlarmTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            // The alarm time is not checked against the appointment time.
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            	CurrentAlarmHolder.AlarmDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            	CurrentAlarmHolder.AlarmDateTime.set(Calendar.MINUTE, minute);
            	
            	updatTimeView(alarmTimeView, CurrentAlarmHolder.AlarmDateTime);
            }
        };
       
    /**
     * Must be assigned by the caller before viewWillAppear, since downloadData and the Save
     * handler use it.
     */
    public DBStore db;
    
	public ToolsAppointmentAddView(Context context)
	{
		super(context);
	}
	
	public ToolsAppointmentAddView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void OnInflated() 
	{
	    
	}

	@Override
	public void viewWillAppear() 
	{
		
		// Rebuilt from mCurrentAppointment each time the view appears, discarding earlier picker
		// edits.
		tempAppointment = new AppointmentTempDataHolder(mCurrentAppointment); 
		
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading data ...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The spinner cannot be cancelled by the user; it stays until updateUI runs.
		mLoading.setCancelable(false);                    
		mLoading.show();

		
		findViewById(R.id.tools_save_appointment_button).setOnClickListener(new OnClickListener() 
		{  
	        public void onClick(View arg0) 
	        {
	        	int retnCode = 0;
	        	
	        	String doctorName = ((EditText)(findViewById(R.id.tools_appointment_doctor_name_text))).getText().toString();
	        	String spec = ((EditText)(findViewById(R.id.tools_appointment_speciality_text))).getText().toString();
	        	String note = ((EditText)(findViewById(R.id.tools_appointment_notes_text))).getText().toString();
	        	
	        	if(spec == null || spec.length() == 0)
	        		spec = "";

	        	if(note == null || note.length() == 0)
	        		note = "";
	        	
		        // A doctor name is required; without one only a toast is shown and nothing is
		        // written or popped.
		        if(doctorName != null && doctorName.length() != 0) 
		        {
    	        	if(mCurrentAppointment == null) 
    	        	{
    	        		// Combined date and time; this is both the stored appointment time and the
    	        		// base for the default alarm below.
    	        		Calendar alarmcal = tempAppointment.getAppointmentDate(3);
    	        		
			        	Map<String, String> eventParams = new HashMap<String, String> ();
			        	eventParams.put( "Clicked "  , "Home:Reminders:Appointment Reminder:Added new Reminder for Doctor Appointment" ); 
			        	FlurryAgent.onEvent("REMINDERS-APPOINTMENT REMINDERS", eventParams);
			        	
    	        		// Single quotes are doubled so text such as "it's" stays inside the SQL
    	        		// string literal.
    	        		db.executeSQL(String.format("INSERT INTO tblAppointment (DoctorName,Speciality, Notes, AppointmentDtTm) VALUES('%s', '%s', '%s', '%s')", 
    		        			doctorName.replaceAll("'", "''"), spec.replaceAll("'", "''"), note.replaceAll("'", "''"), Utilities.getFormattedDateForDB(alarmcal.getTime())));
    	            	
    	        		// The largest AppointmentId is taken as the id of the row just inserted
    	        		// and is used by the alarm inserts that follow.
    	        		retnCode = db.getCount("Select IFNULL(Max(AppointmentId), 0) from tblAppointment");
    	        		
    	            	// The default alarm is seven days before the appointment at the same time,
    	            	// switched on (Alarm 1) and marked IsDefault 1. For example, an
    	            	// appointment at 10:00 AM gives an alarm at 10:00 AM one week earlier.
    	            	alarmcal.add(Calendar.DATE, -7);
    	            	db.executeSQL(String.format("INSERT INTO tblAppointmentDetails (AppointmentId,AppointmentDtTm,Alarm, IsDefault) VALUES('%d', '%s', '%d', '%d')", 
    	        					retnCode, Utilities.getFormattedDateForDB(alarmcal.getTime()), 1, 1));
    	        	}
    	        	else
    	        	{
    		        	// The id is held as a string; a value that is not numeric throws
    		        	// NumberFormatException here before any update runs.
    		        	retnCode = Integer.valueOf(mCurrentAppointment.AppointmentId);
    	        		
    	        		db.executeSQL(String.format("UPDATE tblAppointment SET DoctorName = '%s',Speciality='%s',Notes='%s', AppointmentDtTm='%s' where AppointmentId='%d'", 
    	        				doctorName.replaceAll("'", "''"), spec.replaceAll("'", "''"), note.replaceAll("'", "''"), Utilities.getFormattedDateForDB(tempAppointment.getAppointmentDate(3).getTime()), retnCode));
    	        		
    	        		// The default alarm follows the appointment, staying seven days before it.
    	        		db.executeSQL("UPDATE tblAppointmentDetails SET AppointmentDtTm = datetime(?, '-7 days') WHERE AppointmentId = ? AND IsDefault = 1", 
    	        				new Object[] {Utilities.getFormattedDateForDB(tempAppointment.getAppointmentDate(3).getTime()), retnCode});
    	        	}
    	            
    	            if(mCurrentAppointment != null){
    	            	
    	            	// On an edit the user's alarm rows (IsDefault = 0) are deleted, then rewritten
    	            	// from tempAlarms below; the default alarm, which tempAlarms never holds, is kept.
    	            	db.executeSQL(String.format("DELETE FROM tblAppointmentDetails WHERE AppointmentId='%d' AND IsDefault = 0", retnCode));
    	            }
    	            
    	            // The repeat flag goes into IsDefault. Every holder keeps AlarmRepeat "0"
    	            // unless it was loaded from a row with IsDefault 1, and downloadData never
    	            // selects such rows. These rows are therefore written with IsDefault 0, which
    	            // matches the delete above and the load query.
    	            if(retnCode > 0 && tempAlarms.size() > 0){
    	            	for(AlarmTempDataHolder aDH : tempAlarms){
    	            		db.executeSQL(String.format("INSERT INTO tblAppointmentDetails (AppointmentId,AppointmentDtTm,Alarm, IsDefault) VALUES('%d', '%s', '%d', '%d')", 
	        		    	        			retnCode, Utilities.getFormattedDateForDB(aDH.AlarmDateTime.getTime()), aDH.AlarmOn?1:0, aDH.getRepeat()));
    					}
    	            	
    	            }
    	            
    	            // Empties the shared list before leaving so a later add starts with no alarms.
    	            tempAlarms.clear();
    	            
    	            previousScreen();
		        }
		        else
		        {
					Toast.makeText(getContext(), 
							"Please enter doctor name", 
							Toast.LENGTH_LONG).show();
		        }
	        }		
	    });	

		// The load step and the UI step are passed to MtThread.execute in that order. updateUI
		// dismisses the spinner, so it stays up until the second step runs. An exception in
		// updateUI is printed and swallowed.
		MtThread thread = new MtThread();
		
		VoidFunction DataDownloadFunc = new VoidFunction()
        {
            @Override
            public void Function() 
            {
            	downloadData();
            }
		};
		
		VoidFunction UIThreadFunc = new VoidFunction()
        {
            @Override
            public void Function() 
            {
                try 
                {
                	updateUI();
                }
                catch (Exception e) 
                {
                    e.printStackTrace();
                }
            }
		};
		
		thread.execute(DataDownloadFunc, UIThreadFunc);
	}
	
	private void previousScreen()
	{
		mNavigationController.popView(true);
	}
	
	
	protected void updateUI()
	{
		// Dismissed first, so a failure later in updateUI still removes the spinner.
		mLoading.cancel();
		mLoading = null;
		
		TextView textView = (TextView) findViewById(R.id.tools_appointment_header_text);
	   	 Typeface font = Typeface.create("georgia", Typeface.BOLD_ITALIC);
	   	textView.setTypeface(font, Typeface.BOLD_ITALIC);
	   	textView.setTextSize(16f);
	   	textView.setTextColor(Color.DKGRAY);
	   	textView.setText(R.string.appointment);

		appointmentDateView = (TextView) findViewById(R.id.tools_appointment_date_text);
		appointmentTimeView = (TextView) findViewById(R.id.tools_appointment_time_text);
		
		EditText editText = (EditText) findViewById(R.id.tools_appointment_doctor_name_text);
		editText.setText(tempAppointment.DoctorName);
		
		editText = (EditText) findViewById(R.id.tools_appointment_speciality_text);
		editText.setText(tempAppointment.Speciality);

		editText = (EditText) findViewById(R.id.tools_appointment_notes_text);
		editText.setText(tempAppointment.Notes);
		
		appointmentDateView.setText(tempAppointment.AppointmentDate);
		appointmentTimeView.setText(tempAppointment.AppointmentTime);
		
		listLayout = (TableLayout) findViewById(R.id.tools_appointment_list_layout_table);
		
		// Rows are drawn only when downloadData found stored alarms; a new appointment leaves
		// mExistingNotes null and starts with no rows.
		if(mExistingNotes != null && mExistingNotes.size() > 0){
			for(AlarmTempDataHolder aDH : tempAlarms){
				addAlarmsRow(listLayout, aDH);
			}
			
		}
		
		appointmentDateView.setOnClickListener(new OnClickListener() 
		{  
	        public void onClick(View arg0) 
	        {
            	// Seeds the picker with the date currently in tempAppointment.
            	Calendar calendar = tempAppointment.getAppointmentDate(1);
            	
	        	new  DatePickerDialog(getContext(), mStartDateSetListener, 
	                    calendar.get(Calendar.YEAR), 
	                    calendar.get(Calendar.MONTH), 
	                    calendar.get(Calendar.DAY_OF_MONTH)).show();
	        }
	    });		
		
		appointmentTimeView.setOnClickListener(new OnClickListener() 
		{  
	        public void onClick(View arg0) 
	        {
            	Calendar calendar = tempAppointment.getAppointmentDate(2);
            	
	        	// The final false opens the time picker in 12-hour mode.
	        	new TimePickerDialog(getContext(), mTimeSetListener,calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
	        } 
	    });	

		
		findViewById(R.id.tools_appointment_alarm_add).setOnClickListener(new OnClickListener() 
		{  
	        public void onClick(View arg0) 
	        {
	        	// An index of -1 tells showAlarmAddDialog to create a new alarm.
	        	showAlarmAddDialog(-1);
	        } 
	    });	
		
		((EditText)(findViewById(R.id.tools_appointment_doctor_name_text))).requestFocus();
	}
	
	/**
	 * The user alarm rows read by downloadData; updateUI uses them only to decide whether to draw
	 * rows.
	 */
	private ArrayList<AppointmentDataHolder> mExistingNotes;
	
	
    /**
     * The alarms edited in the dialog and written on Save. Each holder's AlarmIndex must equal its
     * position in the list, which reloadAlarmsRow restores.
     */
    private ArrayList<AlarmTempDataHolder> tempAlarms = new ArrayList<AlarmTempDataHolder>();
    

    
    public class AlarmTempDataHolder{
		public int AlarmIndex;
		public Calendar AlarmDateTime;
		public boolean AlarmOn;
		public String AlarmRepeat;
		
		
		public AlarmTempDataHolder(){

			AlarmRepeat = "0";
			
			clear();
		}
		
		/**
		 * Makes a new Calendar copy so that picker edits on the clone leave the list entry
		 * unchanged. The constructor's defaults are overwritten field by field.
		 */
		public AlarmTempDataHolder clone(){
			AlarmTempDataHolder aDH = new AlarmTempDataHolder();
			
			aDH.AlarmDateTime = (Calendar) AlarmDateTime.clone();
			aDH.AlarmIndex = AlarmIndex;
			aDH.AlarmOn = AlarmOn;
			aDH.AlarmRepeat = AlarmRepeat;
			
			return aDH;
		}
		
		/**
		 * Builds a holder from a stored row. Alarm "1" means on, IsDefault is normalised to "1" or
		 * "0", and index is the row's position in tempAlarms.
		 */
		public AlarmTempDataHolder(AppointmentDataHolder aDD, int index){
			
			clear();
			
			AlarmDateTime = Calendar.getInstance();
			AlarmDateTime.setTime(Utilities.getDateFromDBString(aDD.AppointmentDtTm));
			
			AlarmOn = aDD.Alarm.equals("1")?true:false;
			
			AlarmRepeat = getRepeatText(aDD.IsDefault);
		
			AlarmIndex = index;
		}

		/**
		 * An index of -1 marks a holder that is not yet in tempAlarms; the time is now and the
		 * alarm is on.
		 */
		public void clear(){
			AlarmIndex = -1;
			
			AlarmDateTime = Calendar.getInstance();
			
			AlarmRepeat = "0";
			AlarmOn = true;

		}
		
		/**
		 * "1" gives 1; any other text gives 0.
		 */
		public int getRepeat(){
			return AlarmRepeat.equals("1")?1:0;
		}

		public String getRepeatText(String repeat){
			return repeat.equals("1")?"1":"0";
		}

	}

    
    /**
     * Rebuilds every row and renumbers AlarmIndex, which is needed after a removal shifts
     * positions. For example, removing entry 1 from A, B, C moves C to position 1, and without
     * renumbering its row would open index 2.
     */
    private void reloadAlarmsRow(){
    	
		listLayout.removeAllViews();
		
		int index = 0;
		for(AlarmTempDataHolder aDH : tempAlarms){
			aDH.AlarmIndex = index;
			addAlarmsRow(listLayout, aDH);
			
			index++;
		}
    	
    }
    
    
    private void addAlarmsRow(TableLayout listLayout, AlarmTempDataHolder aDH){
		TableRow tRow = getAlarmsRow(aDH);

		listLayout.addView(tRow,new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * The row is tagged with its holder, and the click reads AlarmIndex at click time, so
     * renumbering keeps the clicks correct.
     */
    private TableRow getAlarmsRow(AlarmTempDataHolder aDH){
		TableRow tRow = new TableRow(getContext());
		tRow.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.FILL_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));
		tRow.setPadding(0, 5, 0, 5);

		TextView txtAD = new TextView(getContext());
	    txtAD.setText("at " + Utilities.getFormattedDate(aDH.AlarmDateTime.getTime(), "yyyy-MM-dd hh:mm aa"));
    	txtAD.setPadding(20, 0, 10, 0);
		txtAD.setTextColor(Color.BLACK);
	    
	    TextView txtONOFF = new TextView(getContext());

		txtONOFF.setText(aDH.AlarmOn?"ON":"OFF");
		txtONOFF.setGravity(Gravity.RIGHT);
    	txtONOFF.setPadding(0, 0, 20, 0);
		txtONOFF.setTextColor(Color.BLACK);
    	
		tRow.addView(txtAD);
		tRow.addView(txtONOFF);

		tRow.setTag(aDH);
		
		tRow.setOnClickListener(new OnClickListener() 
		{  
	        public void onClick(View arg0) 
	        {
	        	AlarmTempDataHolder aDHI = (AlarmTempDataHolder)arg0.getTag();
	        	
	        	showAlarmAddDialog(aDHI.AlarmIndex);
	        }
	    });	
		
		return tRow;
    }


    
    /**
     * Runs only when editing. It selects the appointment's IsDefault 0 rows and replaces
     * tempAlarms with holders indexed by position; the default alarm is never loaded.
     */
    protected void downloadData()
	{
    	if(mCurrentAppointment != null){
			mExistingNotes = db.getAppointmentAlarms(String.format("SELECT AppointmentDetailsId,AppointmentId, AppointmentDtTm, Alarm, IsDefault FROM tblAppointmentDetails where AppointmentId = '%d' AND IsDefault = 0 ", Integer.valueOf(mCurrentAppointment.AppointmentId)));
	    	
	   	 	tempAlarms.clear();
	   	 	
	   	 	if(mExistingNotes != null && mExistingNotes.size() > 0){
	   	 		tempAlarms = new ArrayList<AlarmTempDataHolder>();
	   	 		
	   	 		int index = 0;
	   	 		for(AppointmentDataHolder aDD : mExistingNotes){
	   	 			tempAlarms.add(new AlarmTempDataHolder(aDD, index));
	   	 			index++;
	   	 		}
	   	 	}
	   	 	else{
		   	 	mExistingNotes.clear();
	   	 	}
    	}
	}
	
	
	@Override
	public void viewWillDisappear() 
	{
	}
	
	/**
	 * Shows the date as month, day and year joined by dashes with a trailing space; a null view is
	 * ignored.
	 */
	private void updateDisplay(TextView textView, Calendar calendar)
	{
		if(textView != null)
		{
			textView.setText(
			        new StringBuilder()
			                // Month is 0 based so add 1
			                .append(Utilities.pad(calendar.get(Calendar.MONTH) + 1)).append("-")
			                .append(Utilities.pad(calendar.get(Calendar.DAY_OF_MONTH))).append("-")
			                .append(calendar.get(Calendar.YEAR)).append(" "));
		}
	}
	
	/**
	 * Uses the same formatter as the appointment time text.
	 */
	private void updatTimeView(TextView timeView, Calendar calendar){

		timeView.setText(Utilities.getFormattedTime(calendar.getTime()));
	}
	
	/**
	 * An index of -1 starts a fresh alarm; any other index edits a clone of that tempAlarms entry.
	 */
	private void showAlarmAddDialog(final int index){
		CurrentAlarmHolder = null;
		
		if(index == -1){
			CurrentAlarmHolder = new AlarmTempDataHolder();
		}
		else{
			CurrentAlarmHolder = tempAlarms.get(index).clone();
		}
		
		LayoutInflater factory = LayoutInflater.from(getContext());
		final View textEntryView = factory.inflate(R.layout.tools_alarm_appointment_add_dialog, null);
		
		// Reassigned so the alarm picker listeners update the views of this dialog.
		alarmDateView = (TextView) textEntryView.findViewById(R.id.tools_alarm_date_text);
		alarmTimeView = (TextView) textEntryView.findViewById(R.id.tools_alarm_time_text);
		
		CheckBox onofftext = ((CheckBox)(textEntryView.findViewById(R.id.tools_alarm_onoff_text)));

		onofftext.setChecked(CurrentAlarmHolder.AlarmOn);
		
		updateDisplay(alarmDateView, CurrentAlarmHolder.AlarmDateTime);
		updatTimeView(alarmTimeView, CurrentAlarmHolder.AlarmDateTime);
		
		alarmDateView.setOnClickListener(new OnClickListener() 
		{  
	        public void onClick(View arg0) 
	        {
	        	new  DatePickerDialog(getContext(), mAlarmDateSetListener, 
	        			CurrentAlarmHolder.AlarmDateTime.get(Calendar.YEAR), 
	        			CurrentAlarmHolder.AlarmDateTime.get(Calendar.MONTH), 
	        			CurrentAlarmHolder.AlarmDateTime.get(Calendar.DAY_OF_MONTH)).show();
	        }
	    });		
		
		alarmTimeView.setOnClickListener(new OnClickListener() 
		{  
	        public void onClick(View arg0) 
	        {
	        	new TimePickerDialog(getContext(), mAlarmTimeSetListener,
	        			CurrentAlarmHolder.AlarmDateTime.get(Calendar.HOUR_OF_DAY), 
	        			CurrentAlarmHolder.AlarmDateTime.get(Calendar.MINUTE), false).show();
	        } 
	    });	
		
		AlertDialog alert = new AlertDialog.Builder(getContext())
			.setTitle("Appointment Alarm")
			.setView(textEntryView)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				// The on/off state is read only when Ok is pressed. An existing index replaces its
				// entry; a new alarm is appended with an index equal to the old list size, which
				// keeps index and position in step.
				public void onClick(DialogInterface dialog, int whichButton) {
					
					CurrentAlarmHolder.AlarmOn = ((CheckBox)(textEntryView.findViewById(R.id.tools_alarm_onoff_text))).isChecked();
					
					if(CurrentAlarmHolder.AlarmIndex >= 0)
						tempAlarms.set(CurrentAlarmHolder.AlarmIndex, CurrentAlarmHolder);
					else{
						CurrentAlarmHolder.AlarmIndex = tempAlarms.size();

						tempAlarms.add(CurrentAlarmHolder);
					}
					
					reloadAlarmsRow();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				// Drops the copy; tempAlarms keeps its previous entry.
				public void onClick(DialogInterface dialog, int whichButton) {
					CurrentAlarmHolder.clear();
					CurrentAlarmHolder = null;
				}
			})
			.setNeutralButton("Remove", new DialogInterface.OnClickListener() {
				// Removes only from the in-memory list. The database changes on Save, when all
				// user alarms are deleted and rewritten; a new alarm that was never added is just
				// cleared.
				public void onClick(DialogInterface dialog, int whichButton) {
					if(CurrentAlarmHolder.AlarmIndex >= 0){
						tempAlarms.remove(CurrentAlarmHolder.AlarmIndex);
					}
					else{
						CurrentAlarmHolder.clear();
					}
					
					reloadAlarmsRow();
					
				}
			})
		
			.create();

		alert.show();
	}

}
