/*
 * Shows one web page inside the app under a shortened title header; url and title are public
 * fields that the caller must set before the view appears, as InfoWebLinksListView does.
 */
package com.dorronia.docapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsafen.FelipeACetina_41.R;
import com.mt.mtframework.MtView;

public class InfoWeblinkView extends MtView{

	public static final int VIEW_RESOURCE_ID = R.layout.info_weblink_view;
	public String url;
	public String title;
	public InfoWeblinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InfoWeblinkView(Context context) {
		super(context);
	}

	@Override
	public void OnInflated() {
	}

	@Override
	public void viewWillAppear() {
		TextView text = (TextView) findViewById(R.id.info_weblink_view_header_text);
		Typeface tf = Typeface.create("georgia", Typeface.BOLD_ITALIC);
		text.setTypeface(tf, Typeface.BOLD_ITALIC);
		text.setTextSize(20);
		text.setTextColor(Color.DKGRAY);
		
		// Titles of 25 or more characters are cut to 21 plus "...", so a 30-character title shows
		// as 24 characters; shorter ones are shown whole.
		if(title.length()>=25){
			String temp = title.substring(0,21);
			text.setText(temp+"...");
		}
		else
			text.setText(title);
		try
		{
			WebView view = (WebView)findViewById(R.id.info_weblink_web_view);
			view.getSettings().setJavaScriptEnabled(true);
			view.loadUrl(url);
		}
		catch(Exception e)
		{
			// A failure in finding or loading the WebView is shown as a short toast rather than
			// thrown.
			Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void viewWillDisappear() {
	}

}
