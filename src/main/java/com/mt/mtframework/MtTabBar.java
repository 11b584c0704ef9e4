package com.mt.mtframework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.zalsafen.FelipeACetina_41.R;

/**
 * Fixed-height horizontal bar whose tabs are image radio buttons; call addTab for each tab, then
 * finalizeTabs once.
 */
public class MtTabBar  extends LinearLayout
{
	/**
	 * HEADER_HEIGHT: The height of the tab, 
	 * needs to be public, so that an activity that 
	 * uses a tabbar can calculate the remaining size available 
	 */
	public static int HEADER_HEIGHT = 44;
	
	/**
	 * The activity holding the tab widget
	 */
	public MtTabActivity		mActivity;
	
	int mTabId;


	/**
	 * RadioGroup implements a group of togglable buttons
	 */
	RadioGroup      mRadioGroup;
	
	/** constructor is public
	 */
	public MtTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	/** constructor is public
	 */
	public MtTabBar(Context context) {
		super(context);
		init();
	}

	/**Initializes the tabbar
	 */
	void init()
	{
		// HEADER_HEIGHT is in dip and is converted with the device density, so the pixel height
		// varies by screen.
		int nHeight = MtUtils.convertDIPToPixels(HEADER_HEIGHT, getContext());
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, nHeight);
		this.setLayoutParams(params);
		//A simple gradient is built here but not used; the background comes from a drawable resource
		@SuppressWarnings("unused")
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF434343, //color on top
				0xFF232323,  //color at 50 % height
				0xFF000000}); // color on bottom
		// The background comes from this resource; the gradient above is never applied.
		setBackgroundResource(R.drawable.tab_black);
		
		
		//Create radio group. We will be adding the buttons later on
		mRadioGroup = new RadioGroup(getContext());
		mRadioGroup.setLayoutParams(
				new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mRadioGroup.setOrientation(HORIZONTAL);
		mRadioGroup.setGravity(Gravity.TOP);
		
		addView(mRadioGroup);
		
		mTabId=0;
		
	}
	/** Adds a tab to this tabbar.
	 * 
	 * @param sTitle - Title of the tab (not displayed)
	 * @param b - Bitmap used as the button image
	 */
	public void addTab(String sTitle, Bitmap b)
	{
		MtImageRadioButton rb = new MtImageRadioButton(this.getContext());
		rb.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		rb.setRadioImages(b, b);
		// Ids are assigned 0, 1, 2... in insertion order, so a tab's id equals its index and
		// check(index) selects it.
		rb.setId(mTabId);
		mTabId++;
		mRadioGroup.addView(rb);
	}
	/**
	 * Call this method to adjust the sizes of the buttons such that they occupy the full width.
	 * This function needs to be called after all tabs have been added
	 */
	public void finalizeTabs(int selectedTab)
	{
		//Get screen width and calculate pixel size for each button.
		int nScreenWidth = ((Activity)getContext()).getWindow().getWindowManager().getDefaultDisplay().getWidth();
		// Integer division, so any remainder pixels are left unused: 480 px over 3 tabs gives 160
		// each, over 7 tabs gives 68 each with 4 px spare. Throws ArithmeticException when no tab
		// has been added.
		int nWidth = nScreenWidth / mRadioGroup.getChildCount();
		
		for(int i=0; i< mRadioGroup.getChildCount(); i++)
		{
			MtImageRadioButton b = (MtImageRadioButton) mRadioGroup.getChildAt(i);
			b.setSize(MtUtils.convertDIPToPixels(HEADER_HEIGHT, getContext()), nWidth);
		}
		// The listener is attached before the initial check so the activity is notified of the
		// preselected tab.
		mRadioGroup.setOnCheckedChangeListener(mActivity);
		// Negative indexes are not caught here and go straight to check().
		if(selectedTab < mRadioGroup.getChildCount())
		{
			mRadioGroup.check(selectedTab);
		}
		else
		{
			mRadioGroup.check(0);//first tab is preselected
		}
	}
	/**
	 * Takes a tab index, which equals the button id because ids start at 0.
	 */
	public void setSelectedTab(int tabIndex)
	{
		mRadioGroup.check(tabIndex);
	}

}
