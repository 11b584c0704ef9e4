/*
 * Adapts a list of DataHolder entries into list rows, each inflated fresh from
 * tools_appointments_list_row and filled with a note text and its time.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtUtils;

import java.util.List;

public class ToolsAppointmentsListRow extends ArrayAdapter<DataHolder> {

	MtDrawableManager mDrawables = MtDrawableManager.getInstance();
	
	public ToolsAppointmentsListRow(Context context, int textViewResourceId,
			List<DataHolder> objects) {
		
		super(context, textViewResourceId, objects);
		
	}
	
	 public View getView(int position, View view, ViewGroup viewgroup) {
		 
		 // The recycled view argument is not reused, so every call inflates a new row.
		 RelativeLayout l = (RelativeLayout) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.tools_appointments_list_row);
		 
		 DataHolder data = getItem(position);
		 
		 TextView t = (TextView) l.findViewById(R.id.tools_appointments_text);
		 // A note of 25 or more characters is cut to its first 21 plus "...", so a 30-character
		 // note shows 24 characters; mString3 must not be null.
		 if(data.mString3.length() >= 25)
		 {
			 String temp = data.mString3.substring(0, 21);
			 t.setText(temp+"...");
		 }
		 else
		 t.setText(data.mString3);	 
		 
		 TextView t1 = (TextView) l.findViewById(R.id.tools_appointments_time);
			 t1.setText(data.mString2);
		
		return l;
		
	 }
	
}
