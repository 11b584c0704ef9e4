package com.mt.mtframework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * Activity with a tab bar at the bottom and the selected tab's content above it. Tabs come from an
 * MtTabDataProvider. Everything sits in one root FrameLayout: its first child is the loading
 * screen or the tabs, and modal views are stacked above it.
 */
public class MtTabActivity extends MtActivity implements RadioGroup.OnCheckedChangeListener
{
	MtTabDataProvider	mTabDataProvider;
	FrameLayout			mRootLayout;
	LinearLayout		mTabLayout;
	FrameLayout			mContentLayout;
	MtTabBar			mTabBar;
	MtView				mLoadingView;
	
	/** Root view of the selected tab */
	MtView				mCurrentTabView;
	
	/**
	 * Modal views in the order shown, all above the main view. The root's child count minus this
	 * list's size tells whether a main view is present.
	 */
	ArrayList<MtView>	mModalViews = new ArrayList<MtView>();
	
	public void setTabDataProvider(MtTabDataProvider provider)
	{
		mTabDataProvider = provider;
	}
	
	/**
	 * Shows the view over the whole window until hideLoadingScreen replaces it with the tabs.
	 */
	public void showLoadingScreen(MtView loadingView)
	{
		// Any earlier loading screen is told it disappears, then taken out.
		removeLoadingView();
		mLoadingView = loadingView;
		mLoadingView.viewWillAppear();
		setMainView(mLoadingView);
	}
	
	/** Shows the tabs with the first one selected. */
	public void hideLoadingScreen()
	{
		hideLoadingScreen(0);
	}
	
	/**
	 * Removes any loading screen, builds the tab bar from the data provider (set it first) and
	 * shows the selected tab; an index past the last tab selects the first. Calling it again
	 * rebuilds the tabs.
	 */
	public void hideLoadingScreen(int selectedTab)
	{
		// Taking the loading view out first leaves only the old tabs, if any, next to the modal
		// views. Then setMainView never removes a modal view.
		removeLoadingView();
		
		//The tab being left by a rebuild
		leaveCurrentTab();
		
		mTabLayout = new LinearLayout(this);
		mTabLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Content takes all the height the tab bar leaves
		mContentLayout = new FrameLayout(this);
		mTabLayout.addView(mContentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
		
		mTabBar = new MtTabBar(this);
		// mTabDataProvider must be set before this call, or it throws NullPointerException.
		int nTabs = mTabDataProvider.getTabCount();
		for (int i=0; i<nTabs; i++)
		{
			// Tabs carry only an image; each title is empty.
			mTabBar.addTab("", mTabDataProvider.getBitmapForTab(i));
		}
		mTabLayout.addView(mTabBar);
		setMainView(mTabLayout);
		
		// finalizeTabs checks the selected tab, which calls onCheckedChanged to show it
		mTabBar.mActivity = this;
		mTabBar.finalizeTabs(selectedTab);
	}
	
	/**
	 * Shows the view over the whole window, above the tabs, and lets it see the back key.
	 */
	public void presentModalView(MtView modalView)
	{
		// A view presented again is first taken out of its parent and the list, so it appears
		// once, on top.
		detach(modalView);
		mModalViews.remove(modalView);
		// Touches must not reach the tabs underneath
		modalView.setClickable(true);
		// Added last, so it draws above the main view and earlier modal views.
		getRootLayout().addView(modalView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		mModalViews.add(modalView);
		addBackButtonHook(modalView);
		modalView.viewWillAppear();
	}
	
	/** Takes down a view shown with presentModalView; other views are ignored. */
	public void removeModalView(MtView modalView)
	{
		// Views never presented, or already removed, are ignored, so a second call does nothing.
		if (!mModalViews.remove(modalView))
			return;
		
		modalView.viewWillDisappear();
		removeBackButtonHook(modalView);
		mRootLayout.removeView(modalView);
	}
	
	/**
	 * Called by the tab bar's RadioGroup; the checked id is the tab index.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// A cleared group reports -1. Without a provider there are no tab views to show.
		if (checkedId < 0 || mTabDataProvider == null)
			return;
		showTab(checkedId);
	}
	
	/**
	 * Puts the tab's content in the content area. A tab view with a navigation controller shows
	 * the controller's content and becomes the target of the back key; one without is shown
	 * itself and hooked for the back key.
	 */
	void showTab(int nTab)
	{
		// A null view for a tab changes nothing, and the previous tab stays shown.
		MtView tabView = mTabDataProvider.getViewForTab(nTab);
		// RadioGroup.check reports the same id twice; the tab is already shown the second time
		if (tabView == null || tabView == mCurrentTabView)
			return;
		
		leaveCurrentTab();
		
		MtNavigationController navigationController = tabView.mNavigationController;
		View content = tabView;
		// A controller with no content yet falls back to the tab view itself.
		if (navigationController != null && navigationController.getContent() != null)
			content = navigationController.getContent();
		
		// Provider views are kept between switches and rebuilds, so they may still sit in an old parent
		mContentLayout.removeAllViews();
		detach(content);
		mContentLayout.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		
		setForegroundNavigationController(navigationController);
		if (navigationController == null)
			addBackButtonHook(tabView);
		
		mCurrentTabView = tabView;
		// The view on top of the stack gets viewWillAppear, not always tabView, so a pushed screen
		// is told again when its tab returns.
		getVisibleView(tabView).viewWillAppear();
	}
	
	/**
	 * Tells the view shown in the selected tab (the top of its stack) that it is left.
	 */
	void leaveCurrentTab()
	{
		if (mCurrentTabView == null)
			return;
		getVisibleView(mCurrentTabView).viewWillDisappear();
		removeBackButtonHook(mCurrentTabView);
		// Clearing the current view lets a rebuild show the same tab view again, since showTab
		// skips only the view already current.
		mCurrentTabView = null;
	}
	
	/**
	 * The view on top of the tab's navigation stack, or the tab view itself.
	 */
	MtView getVisibleView(MtView tabView)
	{
		MtNavigationController navigationController = tabView.mNavigationController;
		// With no flipper yet, the tab view itself counts as visible.
		if (navigationController != null && navigationController.mFlipper != null)
		{
			View current = navigationController.mFlipper.getCurrentView();
			if (current instanceof MtView)
				return (MtView)current;
		}
		return tabView;
	}
	
	FrameLayout getRootLayout()
	{
		// Created on first use, and only then set as the window's content.
		if (mRootLayout == null)
		{
			mRootLayout = new FrameLayout(this);
			setContentView(mRootLayout);
		}
		return mRootLayout;
	}
	
	/**
	 * Replaces the root's first child (loading screen or tabs), keeping modal views above it.
	 */
	void setMainView(View view)
	{
		FrameLayout root = getRootLayout();
		// A main view sits at index 0 only when the root has more children than there are modal
		// views. For example, 3 children and 2 modal views removes index 0; 2 and 2 removes
		// nothing.
		if (root.getChildCount() > mModalViews.size())
			root.removeViewAt(0);
		detach(view);
		root.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	}
	
	void removeLoadingView()
	{
		if (mLoadingView == null)
			return;
		mLoadingView.viewWillDisappear();
		if (mRootLayout != null)
			mRootLayout.removeView(mLoadingView);
		mLoadingView = null;
	}
	
	/**
	 * addView throws IllegalStateException for a view that still has a parent, so callers use this
	 * first. A view with no parent is left as it is.
	 */
	static void detach(View view)
	{
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup)view.getParent()).removeView(view);
	}
}
