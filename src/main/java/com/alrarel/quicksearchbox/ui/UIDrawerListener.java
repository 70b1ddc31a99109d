/*
 * Keeps a drawer arrow drawable in step with a DrawerLayout's start-side drawer and reports
 * opening and closing to the activity's search plan state. The drawer layout calls the listener
 * methods, and syncState reapplies the current state on demand. The animateEnabled flag gates
 * every change to the arrow's progress and mirroring. Plan-state notifications depend only on the
 * drawable being non-null.
 */
package com.alrarel.quicksearchbox.ui;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ikimuhendis.ldrawer.DrawerArrowDrawable;
import com.lenovo.search.next.PreSearchActivity;
import com.lenovo.search.next.ui.SearchPlanState;

/**
 * Ties the drawer arrow indicator to the state of a {@link DrawerLayout} and
 * notifies the search plan state when the drawer opens or closes.
 */
public class UIDrawerListener implements  DrawerLayout.DrawerListener{

	protected PreSearchActivity mActivity;
	protected DrawerLayout mDrawerLayout;
	protected DrawerArrowDrawable mDrawerImage;
	protected boolean animateEnabled;
	
	public UIDrawerListener(PreSearchActivity activity,DrawerLayout drawerLayout,DrawerArrowDrawable drawerImage) {
		mActivity = activity;
		mDrawerLayout = drawerLayout;
		mDrawerImage = drawerImage;
        animateEnabled = true;
	}
    
	/**
	 * Synchronize the state of the drawer indicator/affordance with the linked DrawerLayout.
	 */

	public void syncState() {
        // Progress 1 is the fully open arrow pose and 0 the closed one, the same end values the
        // open and close callbacks set.
        if(mDrawerImage != null && animateEnabled) {
        	if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
        		mDrawerImage.setProgress(1);
        	} else {
        		mDrawerImage.setProgress(0);
        	}
        }
	}
	
	public void onDrawerClosed(View drawerView) {
		if(mDrawerImage != null) {
	        if(animateEnabled){
	            mDrawerImage.setProgress(0);
	        }
			
	        // This runs even when animation is disabled, because only the progress update is gated
	        // by animateEnabled.
	        mActivity.mSearchActivityView.mSearchPlanState.notifyPopState(SearchPlanState.STATE_MENU);
		}
		
	}

	public void onDrawerOpened(View drawerView) {
		if(mDrawerImage != null) {
			// peekDecorView returns null when the window has no decor yet, so the keyboard is
			// hidden only when a window token is available.
			View v =mActivity.getWindow().peekDecorView();
			if (v != null) {
				
				InputMethodManager inputmanger = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
			} 
			
	        if(animateEnabled){
	            mDrawerImage.setProgress(1);
	        }
			
	        // Pairs with notifyPopState in onDrawerClosed.
	        mActivity.mSearchActivityView.mSearchPlanState.notifyCurrentState(SearchPlanState.STATE_MENU, mActivity.getQuery());
		}
	}

	public void onDrawerSlide(View drawerView, float slideOffset) {
	    if(mDrawerImage != null) {
            if(animateEnabled){
                // Mid-gesture the drawer is not yet reported open when opening from closed, so the
                // arrow is mirrored on the way open and not on the way closed. For example, at an
                // offset of 0.5 the progress is 0.5 in either direction.
                mDrawerImage.setVerticalMirror(!mDrawerLayout.isDrawerOpen(Gravity.START));
                mDrawerImage.setProgress(slideOffset);
            }
	    }
	}
	
	/**
	 * With this false, the callbacks still notify the plan state but leave the arrow untouched.
	 */
	public void setAnimateEnabled(boolean enabled){
	    animateEnabled = enabled;
	}
	
	public boolean isAnimateEnabled() {
		return animateEnabled;
	}
	
	@Override
	public void onDrawerStateChanged(int newState) {
		
	}
}
