package com.dorronia.docapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtUtils;

import java.util.List;

/**
 * List adapter for saved notes: each row shows the note's text, shortened, and the time it was
 * saved.
 */
public class ToolsNotesListRow extends ArrayAdapter<DataHolder> {

	public ToolsNotesListRow(Context context, int textViewResourceId,
			List<DataHolder> objects) {
		
		super(context, textViewResourceId, objects);
		
	}
	
	 /**
	  * Builds a new row for every position and ignores the view passed in. The context must be the
	  * MtActivity the row layout is inflated through.
	  */
	 public View getView(int position, View view, ViewGroup viewgroup) {
		 
		 RelativeLayout l = (RelativeLayout) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.tools_notes_list_row);
		 
		 DataHolder data = getItem(position);
		 
		 // mString3 holds Note and mString2 NoteDtTm, in the column order of the list's query.
		 TextView t = (TextView) l.findViewById(R.id.tools_notes_text);
		 // Notes of 25 or more characters show their first 21 characters plus "...". For example,
		 // a 30-character note shows 24 characters. Shorter notes show in full.
		 if(data.mString3.length() >= 25)
		 {
			 String temp = data.mString3.substring(0, 21);
			 t.setText(temp+"...");
		 }
		 else
		 t.setText(data.mString3);	 
		 
		 TextView t1 = (TextView) l.findViewById(R.id.tools_notes_time);
			 t1.setText(data.mString2);
		
		return l;
		
	 }
	
}
