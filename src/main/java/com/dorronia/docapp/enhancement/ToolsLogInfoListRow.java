/*
 * Adapter that turns each LogDataHolder in its list into a row showing the entry's result,
 * formatted date and comments.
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

public class ToolsLogInfoListRow extends ArrayAdapter<LogDataHolder> {

    MtDrawableManager mDrawables = MtDrawableManager.getInstance();
	
	public ToolsLogInfoListRow(Context context, int textViewResourceId, List<LogDataHolder> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// It is used to set our custom view.
		RelativeLayout row = (RelativeLayout) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.tools_log_info_list_row);

		// position indexes the list given to the constructor.
		LogDataHolder data = getItem(position);
		
		// The result goes into the field whose id is named for the log name, so the row's headline
		// text is the entry's result.
		TextView nameText = (TextView) row.findViewById(R.id.tools_log_name_text);
		nameText.setText(data.Result);
		
		((TextView) row.findViewById(R.id.tools_log_date_text)).setText(Utilities.getFormattedDateFromDB(data.LogDate));
		
		TextView commentsText = (TextView) row.findViewById(R.id.tools_log_comments_text);
		commentsText.setText(data.Comments);
		
		return row;
	}
	
}
