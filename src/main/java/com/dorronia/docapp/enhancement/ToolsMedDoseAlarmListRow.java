/*
 * Turns the alarm holders from the add-dose screen into list rows. Each row shows the alarm's date
 * and time and whether the alarm is on.
 */
package com.dorronia.docapp.enhancement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorronia.docapp.addon.Utilities;
import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtUtils;

import java.util.List;

public class ToolsMedDoseAlarmListRow extends ArrayAdapter<ToolsMedDoseAddViewNew.AlarmTempDataHolder> {
	MtDrawableManager mDrawables;
	public int TotalSelected = 0;
	public ToolsMedDoseAddView ParentView;

	public ToolsMedDoseAlarmListRow(Context context, int textViewResourceId, List<ToolsMedDoseAddViewNew.AlarmTempDataHolder> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {		
		// Each call inflates a fresh row from the layout. The cast requires the adapter's context
		// to be an MtActivity, otherwise it throws ClassCastException.
		RelativeLayout l = (RelativeLayout)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.tools_meddose_alarm_list_row);

		ToolsMedDoseAddViewNew.AlarmTempDataHolder data = getItem(position);

		TextView t = (TextView)l.findViewById(R.id.tools_meddose_text);
		// The pattern uses a 12-hour clock with an AM/PM marker, so an alarm at 14:05 shows its
		// time part as 02:05 PM in an English locale, after the date and the word "at".
		t.setText("at "+ Utilities.getFormattedDate(data.AlarmDateTime.getTime(), "yyyy-MM-dd hh:mm aa"));

		TextView t1 = (TextView)l.findViewById(R.id.tools_meddose_alarm_on);
		// A true flag shows "ON" and a false one shows "OFF".
		t1.setText(data.AlarmOn == true?"ON":"OFF");
		return l;
	}
}
