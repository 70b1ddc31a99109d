/*
 * Vertical scroll container whose single LinearLayout holds the content views. It also serves as
 * the LinearWrapperListener that cards call to have a screen position scrolled into view.
 */
package com.lenovo.search.next.newimplement.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class LinearLayoutWrapper extends ScrollView implements LinearWrapperListener {
    private final LinearLayout mLinearLayout;

    protected LinearLayoutWrapper(Context context) {
        super(context);

        mLinearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(layoutParams);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes only one direct child, so all content goes into this inner layout.
        addView(mLinearLayout);
        
        ScrollThumbHelper.setScrollThumb(this);
        // Stretches the inner layout to at least the viewport height when content is shorter.
        setFillViewport(true);
    }

    protected int getContentViewCount() {
        return mLinearLayout.getChildCount();
    }
    
    protected void addContentView(View child) {
        mLinearLayout.addView(child);
    }
    
    public ViewGroup getContentView() {
    	return mLinearLayout;
    }

    protected void removeContentViews() {
        mLinearLayout.removeAllViews();
    }

    @Override
    public void onScroll(int action, int childBottom) {
        // Only action 0 is handled; other values are ignored.
        if (action == 0) {
        	int[] location = new int[2];
            this.getLocationOnScreen(location);

            // Both values are screen y. Example: the wrapper top is at 100 and its height is 800,
            // so its bottom is at 900; a childBottom of 1000 gives scrollY 100, and the view
            // scrolls down by 100. A result of zero or less means the bottom is already visible.
            int scrollY = childBottom - (location[1] + getHeight());
            if (scrollY > 0) {
                scrollBy(0, scrollY);
            }
        }
    }
}
