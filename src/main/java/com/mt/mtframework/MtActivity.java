/*
 * Gives the hardware back key first to the hooked views and then to the foreground navigation
 * controller, and only after that to the default Activity handling. Any of them can stop the key
 * by returning false from its back handler, and then onKeyDown returns false without calling the
 * superclass.
 */
package com.mt.mtframework;

import android.app.Activity;
import android.view.KeyEvent;

import java.util.ArrayList;

public class MtActivity extends Activity {

	ArrayList<MtView>			mAllHookedViews = new ArrayList<MtView>();
	MtNavigationController		mForgroundNavigationController;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean handled = false;
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) 
	    {
	    	
	    	for (int i=0; i<mAllHookedViews.size(); i++)
	    	{
	    		MtView hookedView = mAllHookedViews.get(i);
	    		if (hookedView.onBackKeyPressed() == false)
	    			return handled;
	    	}
	    	
	    	if (mForgroundNavigationController != null)
	    	{
	    		if (mForgroundNavigationController.processBackKey() == false)
	    			return handled;
	    	}
	    } 
	    
	    handled = super.onKeyDown(keyCode, event);
	    return handled;
	}
	
	protected void setForegroundNavigationController(MtNavigationController navigationController)
	{
		mForgroundNavigationController = navigationController;
	}
	
	/**
	 * Only views with no navigation controller of their own are hooked, because the controller
	 * already passes back presses to its current view. A view already in the list, compared by
	 * identity, is not added a second time.
	 */
	public void addBackButtonHook(MtView view)
	{
		//Support back key for View
		if (view.mNavigationController == null)
		{
			for (int i=0; i<mAllHookedViews.size(); i++)
			{
				if (mAllHookedViews.get(i) == view)
					return; //already existing
			}
			mAllHookedViews.add(view);
		}
	}
	
	public void	removeBackButtonHook(MtView view)
	{
		mAllHookedViews.remove(view);
	}
}
