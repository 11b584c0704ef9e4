/*
 * Shows one push message from the fields the caller sets before pushing the view: db, mId, mTitle,
 * mDate and mMessage. Every time the view appears, it marks the message read, and this IsRead
 * value is what PatientMessageListRow uses to drop the bold. Delete removes the row after the user
 * confirms, then pops back to PatientMessagesView, whose viewWillAppear rereads the list so the
 * change shows.
 */
package com.dorronia.docapp.addon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronia.docapp.DBStore;
import com.dorronia.docapp.StaticData;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtView;

/**
 * One push message: title, date and text. Showing it marks it read; Delete removes it after a
 * confirmation and goes back to the list. mId is the message's MessageId in tblMessages.
 */
public class PatientSelMessageView extends MtView {

	public String mId;
	public String mTitle;
	public String mDate;
	public String mMessage;
	public DBStore db;

	public PatientSelMessageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PatientSelMessageView(Context context)
	{
		super(context);
	}

	@Override
	public void OnInflated() {
	}

	@Override
	public void viewWillDisappear() {
	}

	@Override
	public void viewWillAppear()
	{
		// A null title becomes "", so the length check and the concatenation below work.
		if (mTitle == null)
			mTitle = "";
		TextView text = (TextView)findViewById(R.id.patient_sel_message_header_text);
		text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		text.setTextSize(20.0f);
		text.setTextColor(Color.DKGRAY);
		// Titles of 25 or more characters show the first 21 plus "..." in the header; the title
		// field below keeps the full text.
		if (mTitle.length() >= 25)
		{
			String temp = mTitle.substring(0, 21);
			text.setText(temp + "...");
		}
		else
			text.setText(mTitle);

		TextView title = (TextView)findViewById(R.id.patient_sel_message_title);
		// The full title and the date are shown on two lines under the shortened header.
		title.setText(mTitle + "\n" + mDate);
		TextView desc = (TextView)findViewById(R.id.patient_sel_message_desc);
		desc.setText(mMessage);

		// This runs on each appearance, and setting IsRead to 1 again does no harm. The ?
		// placeholder takes mId from the argument array.
		db.executeSQL("UPDATE tblMessages SET IsRead = 1 WHERE MessageId = ?", new Object[] { mId });

		ImageView delete = (ImageView)findViewById(R.id.patient_sel_message_delete);
		// The listener is set again on each appearance and replaces the previous one.
		delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v)
			{
				deleteMessage();
			}
		});
	}

	protected void deleteMessage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// setCancelable(false) means only Yes or No can close the dialog.
		builder.setMessage(StaticData.deleteAlert)
	       .setCancelable(false)
	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	   			db.executeSQL("DELETE FROM tblMessages WHERE MessageId = ?", new Object[] { mId });
	   			// The pop happens before the toast, and returning to the list rereads tblMessages,
	   			// so the deleted message is gone from it.
	   			mNavigationController.popView(true);
	   			Toast.makeText(getContext(), R.string.message_deleted_message, Toast.LENGTH_SHORT).show();
	           }
	       })
	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	                // No only closes the dialog, and the message stays on screen.
	                dialog.cancel();
	           }
	       });
		AlertDialog alert = builder.create();
		alert.show();
	}
}
