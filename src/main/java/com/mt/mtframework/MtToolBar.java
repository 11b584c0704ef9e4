package com.mt.mtframework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fixed-height header bar that MtNavigationController puts above its views; it shows the current
 * view's title.
 */
public class MtToolBar extends LinearLayout
{
	/**
	 * HEADER_HEIGHT: height of the bar in dip, the same as the tab bar's
	 */
	public static int HEADER_HEIGHT = 44;
	
	TextView		mTitleView;
	
	public MtToolBar(Context context)
	{
		super(context);
		init();
	}
	
	void init()
	{
		// Read at construction, so a change to HEADER_HEIGHT affects only bars built afterwards;
		// 44 dip is 66 px at density 1.5.
		int nHeight = MtUtils.convertDIPToPixels(HEADER_HEIGHT, getContext());
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, nHeight));
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		
		// Light header with dark title, as the screens style their own headers
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFF4F4F4, //color on top
				0xFFD8D8D8}); // color on bottom
		setBackgroundDrawable(gradient);
		
		mTitleView = new TextView(getContext());
		mTitleView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mTitleView.setGravity(Gravity.CENTER);
		// When the device has no "georgia" family, Typeface.create gives the default family in
		// bold italic.
		mTitleView.setTypeface(Typeface.create("georgia", Typeface.BOLD_ITALIC), Typeface.BOLD_ITALIC);
		// In sp, so the title follows the user's font size while the bar's height stays fixed in
		// dip.
		mTitleView.setTextSize(20f);
		mTitleView.setTextColor(Color.DKGRAY);
		// Long titles are cut with "..." instead of wrapping
		mTitleView.setSingleLine(true);
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
		addView(mTitleView);
	}
	
	/** A null title clears the bar. */
	public void setTitle(String sTitle)
	{
		mTitleView.setText(sTitle);
	}
}
