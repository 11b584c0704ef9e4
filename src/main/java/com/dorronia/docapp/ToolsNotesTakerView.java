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

import com.mt.mtframework.MtView;
import com.zalsafen.FelipeACetina_41.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Editor for one note of tblNotes. Done inserts or updates the row (an empty text removes it),
 * Delete removes it after a confirmation; both go back to the list, which reloads as it appears.
 */
public class ToolsNotesTakerView extends MtView {
		
	/**
	 * An INSERT stores the new note under mId + 1.
	 */
	public int mId;
	/**
	 * NoteId of the note being edited. Only UPDATE and Delete use it.
	 */
	public int mPos;
	public String mText;
	public String mBanner;
	/**
	 * Either "UPDATE" or "INSERT". Any other value makes Done save nothing and just go back, and
	 * makes Delete only go back.
	 */
	public String mQueryType;
	public String mDate;
	public DBStore db;
	
	public ToolsNotesTakerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ToolsNotesTakerView(Context context) {
		super(context);
	}
	
	public void OnInflated() {
		
	}

	/**
	 * An "INSERT" adds the note under id mId + 1; an "UPDATE" rewrites the note mPos. The time
	 * stored is always the time of saving.
	 */
	protected void executeQuery()
	{
		// Gives text such as "Mar 05, 2024 2:30 PM". The month name and AM/PM follow the device's
		// default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm aa");
		String currentDateTimeString = sdf.format(new Date());
		EditText edit = (EditText)findViewById(R.id.tools_note_taker_edit_text);
		// The text goes into the SQL with each ' doubled, so a note such as "don't" stays inside
		// its quoted literal.
		String text = edit.getEditableText().toString();
		if(mQueryType.equals("UPDATE"))
		{
			// If note is empty then delete the note
			if(text.equals(""))
			{
				db.executeSQL(String.format("DELETE FROM tblNotes WHERE NoteId = '%d'",mPos));
			}
			else
				db.executeSQL(String.format("UPDATE tblNotes SET NoteDtTm = '%s',Note = '%s' WHERE NoteId = '%d'",currentDateTimeString,text.replace("'", "''"),mPos));
		}
		else if(mQueryType.equals("INSERT"))
		{
			// If note is empty then don't add
			if(!text.equals(""))
				db.executeSQL(String.format("INSERT INTO tblNotes (NoteId,NoteDtTm,Note) VALUES ('%d','%s','%s')",(mId+1),currentDateTimeString,text.replace("'", "''")));
		}
		
		// Runs for every query type, so Done always leaves the editor, even when nothing was
		// written.
		previousScreen();
	}

	private void previousScreen() {
		mNavigationController.popView(true);
	}
	
	/**
	 * Listeners are set each time the view appears. Each call replaces the previous listener, so a
	 * tap still runs once.
	 */
	public void viewWillAppear() {
		
		TextView text = (TextView)findViewById(R.id.tools_notes_taker_header_text);
		text.setTypeface(Typeface.create("georgia",Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(18);
		text.setTextColor(Color.DKGRAY);
		
		text.setText(mBanner);
		
		
		EditText edit = (EditText)findViewById(R.id.tools_note_taker_edit_text);
		edit.setText(mText);
		
		ImageView noteTaker = (ImageView)findViewById(R.id.tools_notes_taker_done);
		
		noteTaker.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{	
				executeQuery();	
			}
		});
		
		ImageView delete = (ImageView)findViewById(R.id.tools_notes_taker_delete);
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) 
			{
				deleteNote();
				
			}

			
		});
		
				
	}

	/**
	 * A saved note is removed after the user confirms; a new note has no row yet, so it is only
	 * dropped.
	 */
	protected void deleteNote() {
		if(mQueryType.equals("UPDATE"))
		{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(StaticData.deleteAlert)
	       .setCancelable(false)
	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	   			
	   			db.executeSQL(String.format("DELETE FROM tblNotes WHERE NoteId = '%d'",mPos));
	   			previousScreen();
	   			Toast.makeText(getContext(), StaticData.noteDeleted, Toast.LENGTH_SHORT).show();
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
		else
		{
			previousScreen();
		}
	}
	
	public void viewWillDisappear() {
				;
	}

}
