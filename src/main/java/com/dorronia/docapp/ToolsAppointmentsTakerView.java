/*
 * Screen for writing, editing or deleting one appointment note in the tblAppointments table
 * through db. The caller sets mQueryType, mPos or mId, mBanner and mText before the view appears,
 * and viewWillAppear then fills the header and editor and wires the done and delete buttons. Done
 * runs executeQuery, which inserts, updates or deletes a row depending on mQueryType and on
 * whether the text is empty, then pops back to the previous screen.
 */
package com.dorronia.docapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolsAppointmentsTakerView extends MtView {
		
	public static final int VIEW_RESOURCE_ID = R.layout.tools_appointment_taker_view;
	/**
	 * An insert uses mId + 1 as the new AppointmentId, so mId 7 gives a row with id 8; the last
	 * three columns are always set to 1.
	 */
	public int mId;
	/**
	 * AppointmentId of the existing row that UPDATE and delete act on.
	 */
	public int mPos;
	public String mText;
	public String mBanner;
	/**
	 * Expected to be "UPDATE" or "INSERT"; with any other value, done only closes the screen and
	 * delete does nothing. It must not be null, because equals is called on it.
	 */
	public String mQueryType;
	public String mDate;
	public int mBeforeDay;
	public int mBeforeWeek;
	public int mOnTime;
	public DBStore db;
	
	public ToolsAppointmentsTakerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ToolsAppointmentsTakerView(Context context) {
		super(context);
	}
	
	public void OnInflated() {
		
	}

	protected void executeQuery()
	{
		// The current time, as month abbreviation, day, year and 12-hour time with an AM/PM
		// marker, is stored as AppointmentDtTm, so each save replaces the date.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm aa");
		String currentDateTimeString = sdf.format(new Date());
		EditText edit = (EditText)findViewById(R.id.tools_appointments_taker_edit_text);
		String text = edit.getEditableText().toString();
		// Single quotes in the note are doubled before going into the SQL literal, so Dr's becomes
		// Dr''s.
		if(mQueryType.equals("UPDATE"))
		{
			// If note is empty then delete the note
			if(text.equals(""))
			{
				db.executeSQL(String.format("DELETE FROM tblAppointments WHERE AppointmentId = '%d'",mPos));
			}
			else
				db.executeSQL(String.format("UPDATE tblAppointments SET AppointmentDtTm = '%s',Note = '%s' WHERE AppointmentId = '%d'",currentDateTimeString,text.replace("'", "''"),mPos));
		}
		else if(mQueryType.equals("INSERT"))
		{
			// If note is empty then don't add
			if(!text.equals(""))
				db.executeSQL(String.format("INSERT INTO tblAppointments VALUES ('%d','%s','%s','%d','%d','%d')",(mId+1),currentDateTimeString,text.replace("'", "''"),1,1,1));
		}
		
		// Reached on every path, so the screen closes even when nothing was written.
		previousScreen();
	}

	private void previousScreen() {
		mNavigationController.popView(true);
	}
	
	public void viewWillAppear() {
		
		TextView text = (TextView)findViewById(R.id.tools_appointments_taker_header_text);
		text.setTypeface(Typeface.create("georgia",Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		
		text.setText(mBanner);
		
		
		EditText edit = (EditText)findViewById(R.id.tools_appointments_taker_edit_text);
		edit.setText(mText);
		
		ImageView noteTaker = (ImageView)findViewById(R.id.tools_appointments_taker_done);
		
		// The listeners are set again each time the view appears, replacing the previous ones.
		noteTaker.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{	
				executeQuery();	
			}
		});
		
		ImageView delete = (ImageView)findViewById(R.id.tools_appointments_taker_delete);
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				deleteNote();
				
			}

			
		});
		
				
	}

	protected void deleteNote() {
		// Only an existing note (UPDATE) can be deleted; in INSERT mode the button has no effect.
		if(mQueryType.equals("UPDATE"))
		{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// The dialog cannot be dismissed with back or an outside tap; Yes deletes the row, closes
		// the screen and shows a toast, while No only dismisses it.
		builder.setMessage(StaticData.deleteAlert)
	       .setCancelable(false)
	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	   			
	   			db.executeSQL(String.format("DELETE FROM tblAppointments WHERE AppointmentId = '%d'",mPos));
	   			previousScreen();
	   			Toast.makeText(getContext(), R.string.appointment_deleted_message, Toast.LENGTH_SHORT).show();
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
	}		
	public void viewWillDisappear() {
				;
	}

}
