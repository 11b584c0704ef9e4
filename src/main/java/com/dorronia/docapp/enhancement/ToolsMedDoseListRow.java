/*
 * Turns MedDoseHolder records into list rows showing the medicine name and a second line with
 * frequency and time of day. ToolsMedDoseView builds one of these over its loaded reminders and
 * installs it as its list adapter.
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

public class ToolsMedDoseListRow extends ArrayAdapter<MedDoseHolder> {
	MtDrawableManager mDrawables;
	public int TotalSelected = 0;
	public ToolsMedDoseAddView ParentView;

	public ToolsMedDoseListRow(Context context, int textViewResourceId, List<MedDoseHolder> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {		
		// A new row layout is inflated for every position. The context must be an MtActivity for
		// the cast to succeed.
		RelativeLayout l = (RelativeLayout)MtUtils.getViewFromXML((MtActivity)getContext(),R.layout.tools_meddose_list_row);

		MedDoseHolder data = getItem(position);

		TextView t = (TextView)l.findViewById(R.id.tools_meddose_text);
		t.setText(data.Medicine);

		TextView t1 = (TextView)l.findViewById(R.id.tools_meddose_time);
		// There is no space after "Frequency:" but there is one after the comma, so a frequency of
		// 2 reads "Frequency:2, Time:" followed by the TOD value as formatted by
		// Utilities.getFormattedTimeFromDB.
		String timeString = "Frequency:" + data.Frequency + ", Time:" + Utilities.getFormattedTimeFromDB(data.TOD);
		t1.setText(timeString);

		return l;
	}
}
