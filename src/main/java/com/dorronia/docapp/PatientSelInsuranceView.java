/*
 * Shows one insurance entry with no image: viewWillAppear styles the header bar and writes mHeader
 * into both the header and the title view, and mDesc into the description.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtView;

public class PatientSelInsuranceView extends MtView {
	public static final int VIEW_RESOURCE_ID = R.layout.patient_sel_ins_view;
	/**
	 * Must be non-null before viewWillAppear, because its length is read there.
	 */
	public String mHeader ;
	public String mDesc ;
	public PatientSelInsuranceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public PatientSelInsuranceView(Context context)
	{
		super(context);
	}

	@Override
	public void OnInflated() {
		
	}

	@Override
	public void viewWillDisappear() {
		
	}

	@Override
	public void viewWillAppear() 
	{
		String temp;
		TextView	text;
		text = (TextView)findViewById(R.id.patient_sel_ins_header_text);
	    text.setTypeface(Typeface.create("georgia",  Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
	    text.setTextSize(20.0f);
	    text.setTextColor(Color.DKGRAY);
	   
	    // From 25 characters up, the header keeps the first 21 plus an ellipsis, e.g. 40
	    // characters become 24; the title view below still receives the full text.
	    if(mHeader.length() >= 25)
	    {
	    	temp = mHeader.substring(0, 21);
	    	text.setText(temp + "...");
	    }
	    else
	    	text.setText(mHeader);
        
		TextView title = (TextView)findViewById(R.id.patient_sel_ins_title);
        TextView desc = (TextView)findViewById(R.id.patient_sel_ins_desc);
        title.setText(mHeader);
        desc.setText(mDesc);
	}
}
