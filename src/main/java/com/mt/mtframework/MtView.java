package com.mt.mtframework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of every screen. A layout's root is the screen's own class; MtUtils.getViewFromXML calls
 * OnInflated once inflated, and the navigation controller or tab activity calls viewWillAppear and
 * viewWillDisappear as the screen is shown and left.
 */
public class MtView extends LinearLayout {

	/**
	 * The controller whose stack holds this view; null for views shown without one (modal views,
	 * loading screens).
	 */
	public MtNavigationController	mNavigationController;
	
	/**
	 * The XML constructor sets no orientation, so the layout's own attributes decide it.
	 */
	public MtView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public MtView(Context context)
	{
		super(context);
		// Views built in code stack their children like the inflated ones
		setOrientation(VERTICAL);
	}
	
	/** Called once after inflation from XML. */
	public void OnInflated()
	{
	}
	
	/** Called just before the view is shown. */
	public void viewWillAppear()
	{
	}
	
	/** Called just before the view is hidden or removed. */
	public void viewWillDisappear()
	{
	}
	
	/**
	 * Asked when the back key is pressed while this view is in front. Returning false consumes
	 * the key; true lets the navigation controller pop, or the activity handle it.
	 */
	public boolean onBackKeyPressed()
	{
		return true;
	}
	
	/**
	 * Only stores the reference; it does not put the view on the controller's stack.
	 */
	public void setNavigationController(MtNavigationController navigationController)
	{
		mNavigationController = navigationController;
	}
}
