/*
 * A list adapter that shows each DataHolder by its mString3 text alone. getView inflates a fresh
 * row layout for every position and ignores convertView, so rows are never reused.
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

public class PatEduVidDwnldedListRow extends ArrayAdapter<DataHolder> {
	public PatEduVidDwnldedListRow(Context context, int textViewResourceId,
			List<DataHolder> objects) {
		super(context, textViewResourceId, objects);
	}
	public View getView(int position, View convertView, ViewGroup parent) {
    	RelativeLayout row = (RelativeLayout)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.pat_edu_vid_dwnlded_list_row);
		DataHolder data = this.getItem(position);

		TextView textView = (TextView) row.findViewById(R.id.pat_vid_list_dwnlded_name);
		textView.setText(data.mString3);

		return row;
    }
}
