/*
 * Lays every child side by side at a full view width each, and shows one by scrolling the group to
 * that child's left edge. mCurrentScreen is the only paging state: both layout and snapToScreen
 * scroll to it, and snapToScreen tells the switch listener and the indicator when it changes.
 * Touch handling intercepts a horizontal drag past the touch slop and moves the scroll with the
 * finger. On release it snaps to the next, previous or same screen.
 */
package com.lenovo.search.next.opensouce.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Horizontal pager of its child views, one screen each; a swipe past a quarter of the width moves
 * to the next or previous screen.
 */
public class ViewFlow extends ViewGroup {

	/**
	 * Told of the screen shown after each switch.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Index of the shown child; snapToScreen clamps it to 0 through childCount - 1 whenever it
	 * sets it.
	 */
	private int mCurrentScreen;
	private float mDownX;
	private boolean mDragging;
	private final int mTouchSlop;
	private ViewSwitchListener mViewSwitchListener;
	private FlowIndicator mIndicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator gets this view at once, so it can read the current screen and child count;
		// passing null throws here.
		mIndicator.setViewFlow(this);
	}

	public int getSelectedItemPosition() {
		return mCurrentScreen;
	}

	public void setSelection(int position) {
		snapToScreen(position);
	}

	public void snapToScreen(int whichScreen) {
		// Clamps at both ends; with no children the upper bound is -1, and the outer max then
		// gives 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		boolean changed = whichScreen != mCurrentScreen;
		mCurrentScreen = whichScreen;
		// Scrolls even when the screen is unchanged, so a partly dragged view returns to its page;
		// the listeners are called only on a real change.
		scrollTo(whichScreen * getWidth(), 0);
		if (changed) {
			if (mViewSwitchListener != null) {
				mViewSwitchListener.onSwitched(getChildAt(whichScreen), whichScreen);
			}
			if (mIndicator != null) {
				mIndicator.onSwitched(getChildAt(whichScreen), whichScreen);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly the group's own size, so each child fills one screen.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i widths to i + 1 widths; with width 720, child 1 spans 720 to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Scrolling again after layout keeps the current screen in view when the width changes.
		scrollTo(mCurrentScreen * width, 0);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Forwards scroll changes to the indicator; CircleFlowIndicator ignores them.
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			// The down position is kept for the slop test on later moves and for onTouchEvent's
			// drag offset.
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		// Returning true once dragging starts takes the rest of the gesture away from the child.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The scroll follows the finger from the current page's offset and is clamped to the
			// first and last page; dragging left by 100 on screen 1 of width 720 scrolls to 820.
			scrollTo((int) Math.max(0, Math.min(mCurrentScreen * getWidth() - dx, (getChildCount() - 1) * getWidth())), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Only a release past a quarter of the width moves one screen; smaller drags snap
			// back. With width 720 the integer threshold is 180 px.
			if (dx < -getWidth() / 4) {
				snapToScreen(mCurrentScreen + 1);
			} else if (dx > getWidth() / 4) {
				snapToScreen(mCurrentScreen - 1);
			} else {
				snapToScreen(mCurrentScreen);
			}
			break;
		}
		return true;
	}
}
