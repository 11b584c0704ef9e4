/*
 * Builds one row of the push-message list for each DataHolder. The view passed in for reuse is
 * ignored, so every call inflates a new patient_message_list_row, and getContext() must be an
 * MtActivity.
 */
package com.dorronia.docapp.addon;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorronia.docapp.DataHolder;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtUtils;

import java.util.List;

/**
 * List adapter for push messages: each row shows the message's title, in bold while it is unread,
 * and the time it arrived.
 */
public class PatientMessageListRow extends ArrayAdapter<DataHolder> {

	public PatientMessageListRow(Context context, int textViewResourceId,
			List<DataHolder> objects) {
		
		super(context, textViewResourceId, objects);
		
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		 
		RelativeLayout l = (RelativeLayout) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.patient_message_list_row);
		 
		DataHolder data = getItem(position);
		 
		// mString3 holds Title, mString2 MessageDtTm and mString5 IsRead.
		TextView t = (TextView) l.findViewById(R.id.patient_sel_message_title);
		// A missing title shows as blank, so the length check below cannot throw.
		String title = (data.mString3 == null) ? "" : data.mString3;
		// A title of 30 characters shows its first 21 followed by "...". A title of 24 characters
		// shows in full.
		if(title.length() >= 25)
		{
			String temp = title.substring(0, 21);
			t.setText(temp+"...");
		}
		else
			t.setText(title);
		// Only the exact string "1" counts as read; null, "0" or any other value keeps the title
		// bold. Putting the constant first avoids a null dereference.
		if("1".equals(data.mString5))
			t.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		else
			t.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		 
		TextView t1 = (TextView) l.findViewById(R.id.patient_sel_message_desc);
		// The arrival time is shown exactly as it is stored, with no reformatting.
		t1.setText(data.mString2);
		
		return l;
		
	}
	
}
