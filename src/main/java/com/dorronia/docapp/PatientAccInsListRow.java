/*
 * A list adapter for insurance entries that shows each entry's title and a shortened description.
 * Every getView call inflates a new row and ignores convertView.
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
import com.mt.mtframework.MtUtils;

import java.util.List;

public class PatientAccInsListRow extends ArrayAdapter<PatientDataHolder> {
	public PatientAccInsListRow(Context context, int textViewResourceId,
			List<PatientDataHolder> objects) {
		super(context, textViewResourceId, objects);
	}
	public View getView(int position, View convertView, ViewGroup parent) {
    	
		RelativeLayout row = (RelativeLayout)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.patient_accins_list_row);
				
		PatientDataHolder data = this.getItem(position);

		TextView textView = (TextView) row.findViewById(R.id.patient_sel_accins_name);
		textView.setText(data.mTitle);
		TextView textView1 = (TextView) row.findViewById(R.id.patient_sel_accins_desc);
		// Descriptions of 25 or more characters show their first 21 characters plus "...". For
		// example, a 30-character text shows 24 characters, while a 24-character text is shown
		// whole.
		if(data.mDescription.length()>=25){
			String temp = data.mDescription.substring(0, 21);
			textView1.setText(temp+"...");	
		} else {
			textView1.setText(data.mDescription);
		}
		return row;
    }
}
