/*
 * Shows a tools screen with a styled header and an info image that pushes the about-us view onto
 * the navigation stack. The header is styled once, when the layout is inflated. The click listener
 * is attached each time the view is about to appear.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtActivity;
import com.mt.mtframework.MtUtils;
import com.mt.mtframework.MtView;

public class ToolsView extends MtView implements View.OnClickListener
{
	public static final int VIEW_RESOURCE_ID = R.layout.tools_view;
	public DBStore db;

	public ToolsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ToolsView(Context context)
	{
		super(context);
	}

	@Override
	public void OnInflated()
	{
		TextView header_txt = (TextView) findViewById(R.id.tools_text);
		header_txt.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),Typeface.BOLD_ITALIC);
		header_txt.setTextSize(22);
		header_txt.setTextColor(Color.DKGRAY);
		header_txt.setText(R.string.messages);
	}

	@Override
	public void viewWillAppear()
	{
		ImageView AboutUs = (ImageView)findViewById(R.id.tools_info);
		AboutUs.setOnClickListener(this);
	}

	@Override
	public void viewWillDisappear()
	{
	}

	@Override
	public void onClick(View v)
	{
		// Only the info image has this view as its listener, so tools_info is the one case
		// handled. Any other id falls through and does nothing.
		switch(v.getId())
		{
			case R.id.tools_info:
			{
				AboutUsView eula = (AboutUsView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.about_us_view);
				mNavigationController.pushView(eula, true);
				return;
			}
		}
	}
}
