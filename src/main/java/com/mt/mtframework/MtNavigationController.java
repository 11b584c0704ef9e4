/*
 * Keeps a stack of MtViews as the children of a ViewFlipper, with the last child on top. The stack
 * sits inside a vertical layout that getContent returns and that can carry an MtToolBar above it.
 * setView resets the stack to one root view and must come before pushView, popView, setTitle or
 * processBackKey. Push and pop slide between views, call viewWillAppear and viewWillDisappear, and
 * restore each view's title, falling back to the home title. MtActivity uses processBackKey to
 * pass on the back key.
 */
package com.mt.mtframework;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.ViewFlipper;

import java.util.Hashtable;

public class MtNavigationController {
	
	MtActivity 							mContext;
	LinearLayout						mContentLayout;
	ViewFlipper							mFlipper;
	MtToolBar							mHeaderView;
	
	Hashtable<MtView, String>			mHashTitles = new Hashtable<MtView, String>();
	TranslateAnimation 					mOutAnimationLeft;
    TranslateAnimation 					mInAnimationLeft;
    TranslateAnimation 					mOutAnimationRight;
    TranslateAnimation 					mInAnimationRight;
    String								mHomeTitle;
	
	public MtNavigationController(MtActivity context)
	{
		mContext = context;
		
		// Push slides both views left: the old view leaves to minus one parent width and the new
		// one enters from plus one. The Right pair below reverses this for pop, and all four run
		// over 500 ms with deceleration.
		mOutAnimationLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        mOutAnimationLeft.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                android.R.anim.decelerate_interpolator));
        mOutAnimationLeft.setDuration(500);

        mInAnimationLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        mInAnimationLeft.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                android.R.anim.decelerate_interpolator));
        mInAnimationLeft.setDuration(500);

        mOutAnimationRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
        		Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        mOutAnimationRight.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                android.R.anim.decelerate_interpolator));
        mOutAnimationRight.setDuration(500);

        mInAnimationRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
        		Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        mInAnimationRight.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                android.R.anim.decelerate_interpolator));
        mInAnimationRight.setDuration(500);
		
		mFlipper = new ViewFlipper(context);
		
	}
	
	public MtToolBar getToolbar(){
		return mHeaderView;
	}
	
	public void setView(MtView view, boolean bShowHeader){
		
		mFlipper.removeAllViews();
		mFlipper.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
		if (mContentLayout != null){
			mContentLayout.removeAllViews();
		} else {
			mContentLayout = new LinearLayout(mContext);
			mContentLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
			mContentLayout.setOrientation(LinearLayout.VERTICAL);
		}
		
		if (bShowHeader){
			mHeaderView = new MtToolBar(mContext);
			mContentLayout.addView(mHeaderView);
		}
		
		mContentLayout.addView(mFlipper);
		mFlipper.addView(view);
		view.setNavigationController(this);
		if (!(mContext instanceof MtTabActivity))
			view.viewWillAppear();
	}
	
	public ViewGroup getContent(){
		return mContentLayout;
	}
	
	
	public void setTitle(String title){
		// The last child is the top of the stack, so the title is recorded for the view pushed
		// last.
		MtView view = (MtView)mFlipper.getChildAt(mFlipper.getChildCount() - 1);
		mHashTitles.put(view, title);
		if (mHeaderView != null)
			mHeaderView.setTitle(title);
	}
	
	
	public void setHomeTitle(String sTitle){
		mHomeTitle = sTitle;
		if (mHeaderView != null)
			mHeaderView.setTitle(sTitle);
	}
	
	public void pushView(MtView view,boolean animated){
		view.setNavigationController(this);
		MtView currentView = (MtView)mFlipper.getCurrentView();
		currentView.viewWillDisappear();
		String sOldTitle = mHashTitles.get(currentView);
		// The view is added before viewWillAppear, so a setTitle call from that callback is stored
		// for the new view and found by the lookup below. A view without a title inherits the old
		// one.
		mFlipper.addView(view);
		// The flipper keeps whichever animation pair was last set, so a later call with animated
		// false still uses that pair.
		if (animated){
			mFlipper.setInAnimation(mInAnimationLeft);
			mFlipper.setOutAnimation(mOutAnimationLeft);
		}
		
		view.viewWillAppear();
		
		if (mHeaderView != null){
			String sTitle = mHashTitles.get(view);
			if (sTitle != null){
				mHeaderView.setTitle(sTitle);
			} else if (sOldTitle != null){
				mHashTitles.put(view, sOldTitle);
			}
		}
		
		mFlipper.showNext();
	}

	public void popView(boolean animated){
		MtView view = (MtView)mFlipper.getCurrentView();
		view.viewWillDisappear();
		
		if ( animated ){
			mFlipper.setInAnimation(mInAnimationRight);
			mFlipper.setOutAnimation(mOutAnimationRight);
		}
		
		// The child at count minus two is the view under the top one. With only one view, nothing
		// gets viewWillAppear and the flipper is left empty after the removal.
		int nCurrent = mFlipper.getChildCount();
		if (nCurrent - 2 >= 0){
			MtView newView = (MtView)mFlipper.getChildAt(nCurrent - 2);
			newView.viewWillAppear(); 
			
			String sTitle = mHashTitles.get(newView);
			if (mHeaderView != null){
				if (sTitle != null)
					mHeaderView.setTitle(sTitle);
				else
					mHeaderView.setTitle(mHomeTitle);
			}
			
		}
		
		
		mFlipper.showPrevious();
		mFlipper.removeView(view);
	}

	public boolean processBackKey(){
		
		MtView currentView = (MtView)mFlipper.getCurrentView();
		
		// A false from the current view stops the key here, and MtActivity then returns without
		// the default handling.
		if (currentView.onBackKeyPressed() == false)
			return false;
		
		// Returns true only when the root view is showing and allows the key, so the activity's
		// default back handling runs; after a pop it returns false.
		if (mFlipper.getChildCount() > 1){
			popView(true);
		} else {
			return true;
		}
		
		return false;
	}
}
