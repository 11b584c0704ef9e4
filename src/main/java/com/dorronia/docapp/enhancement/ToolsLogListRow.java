/*
 * Adapts a list of logs to rows that show name and date and have a tappable check image. Each tap
 * flips the row's check, updates mSelected and TotalSelected, and passes the new count to
 * ParentView.toggleBottomPanel.
 */
package com.dorronia.docapp.enhancement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtDrawableManager;
import com.mt.mtframework.MtUtils;

import java.util.HashSet;
import java.util.List;

public class ToolsLogListRow extends ArrayAdapter<LogHolder>
{
	/**
	 * Count of checked logs. It changes only in the click handler, together with mSelected, so the
	 * two agree.
	 */
	public int TotalSelected = 0;
	// The checked logs, so a row rebuilt after scrolling shows its check again.
	private HashSet<LogHolder> mSelected = new HashSet<LogHolder>();
	/**
	 * May be null, in which case taps still update the count but nothing is told.
	 */
	public ToolsLogView ParentView;
	MtDrawableManager mDrawables;
	
	public ToolsLogListRow(Context context, int textViewResourceId,
			List<LogHolder> objects) 
	{
		super(context, textViewResourceId, objects);
		mDrawables = MtDrawableManager.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call and convertView is ignored; its check state is
		// restored from mSelected, so it stays in step with TotalSelected.
		final RelativeLayout l = (RelativeLayout)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.tools_logs_list_row);
		final LogHolder data = getItem(position);
		
		TextView t = (TextView)l.findViewById(R.id.tools_log_name_text);
		t.setText(data.LogName);

		TextView t1 = (TextView)l.findViewById(R.id.tools_log_date_text);
		t1.setText(data.LogDate);
		
		final ImageView imgCheck =(ImageView)l.findViewById(R.id.tools_log_selected);
		// The tag "1" marks a checked row and a null tag an unchecked one; the click handler below
		// decides on that tag.
		if(mSelected.contains(data))
		{
			imgCheck.setTag("1");
			imgCheck.setImageResource(R.drawable.btn_check_on);
		}
		// View.findViewById returns the view itself when its own id matches, so the listener is
		// set on imgCheck.
		imgCheck.findViewById(R.id.tools_log_selected).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(imgCheck.getTag()==null)
				{
					TotalSelected++;
					mSelected.add(data);
					imgCheck.setTag("1");
					imgCheck.setImageResource(R.drawable.btn_check_on);
				}
				else
				{
					TotalSelected--;
					mSelected.remove(data);
					imgCheck.setTag(null);
					imgCheck.setImageResource(R.drawable.btn_check_off);
				}
				// After each tap the count goes out: checking two rows passes 1 and then 2, and
				// unchecking one then passes 1.
				if(ParentView!=null)
				{
					ParentView.toggleBottomPanel(TotalSelected);
				}
			}
		});
		
		return l;
	}
}
