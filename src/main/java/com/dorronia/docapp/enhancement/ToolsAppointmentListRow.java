/*
 * Inflates a row layout for each position through the MtUtils helper and fills two text views from
 * the item; the adapter's context must be an MtActivity, because getView casts it.
 */
package com.dorronia.docapp.enhancement;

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

/**
 * List adapter that shows the doctor name and time of each appointment.
 */
public class ToolsAppointmentListRow extends ArrayAdapter<AppointmentHolder> {
        
    public ToolsMedDoseAddView ParentView;

    MtDrawableManager mDrawables;
    public int TotalSelected = 0;
    
    public ToolsAppointmentListRow(Context context, int textViewResourceId, List<AppointmentHolder> objects) {
	  // textViewResourceId is only passed on to ArrayAdapter; getView builds its own layout
	  // instead.
	  super(context, textViewResourceId, objects);	
	 
    }

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {

		// Get data
		RelativeLayout row = (RelativeLayout) MtUtils.getViewFromXML(((MtActivity) this.getContext()),R.layout.tools_appointment_list_row);
		AppointmentHolder data = getItem(position);

		TextView doctorNameView = (TextView) row.findViewById(R.id.tools_appointment_text);		
		doctorNameView.setText(data.DoctorName);
	
		TextView timeView = (TextView) row.findViewById(R.id.tools_appointment_time);
		// The stored AppointmentDtTm string is shown as it is, without reformatting.
		String timeString = data.AppointmentDtTm;
		timeView.setText(timeString);
		

		return row;
	}
	
	
}
