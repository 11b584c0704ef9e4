/*
 * Shows a fixed "about us" header screen, which AboutUs pushes from its info button using
 * VIEW_RESOURCE_ID. Each time the screen appears, it styles the header text and sets it; inflation
 * and disappearance do nothing.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtView;

public class AboutUsView extends MtView
{
    public static final int VIEW_RESOURCE_ID = R.layout.about_us_view;
    public DBStore db;

    
    public AboutUsView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public AboutUsView(Context context) 
    {
        super(context);        
    }

    @Override
    public void OnInflated() 
    {
    }

    @Override
    public void viewWillAppear() 
    {
        // The styling is applied on every appearance, not once in OnInflated, so the same font,
        // size and colour are set again each time.
        TextView text = (TextView) findViewById(R.id.about_us_header_text);
        text.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC),Typeface.BOLD_ITALIC);
        text.setTextSize(25);
        text.setTextColor(Color.DKGRAY);
        text.setText(R.string.aboutus);
    }

    @Override
    public void viewWillDisappear() 
    {
    }
}
