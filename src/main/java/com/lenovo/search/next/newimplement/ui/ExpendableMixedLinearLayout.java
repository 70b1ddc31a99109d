/*
 * Shows a card whose rows come from a full data set (mAllItemData) but appear in steps: a title
 * row with the total count, the first mInitNum items, and a trailing "show more" row. Clicking
 * that row reaches expend() through mBottomItemData's listener. expend() logs the event, runs one
 * step of updateData() to move the state from EMPTY to INIT to EXPEND, and sets a flag. The next
 * onDraw then asks the wrapper listener to scroll the card's bottom into view. addData here
 * records the data and also appends its view at once, so children and mItemDataList stay
 * index-aligned, and removeLastViewAndData depends on that.
 */
package com.lenovo.search.next.newimplement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.search.next.newimplement.ui.item.ExpendBottomItemData;
import com.lenovo.search.next.newimplement.ui.item.ExpendTitleItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;
import com.lenovo.search.next.newimplement.utils.UploadData;

@SuppressLint("ViewConstructor")
public class ExpendableMixedLinearLayout extends MixedLinearLayout {
	private final String mTitle;
	/**
	 * Number of items shown before the first expand.
	 */
	private final int mInitNum;
	/**
	 * On the first expand, items are shown up to this index (exclusive). Each later expand adds
	 * this many more.
	 */
	private final int mEachNum;
	/**
	 * One shared data object; each addData of it builds a fresh bottom view from it.
	 */
	private final ExpendBottomItemData mBottomItemData;

	/**
	 * The what code ExpendBottomItem sends on click; the listener below reacts only to it.
	 */
	public final static int MSG_EXPEND = 0;

	private STATE mState;

	protected ExpendMixedData mAllItemData;
	/**
	 * Set by expend() so that exactly one following onDraw scrolls the wrapper.
	 */
	private boolean mIsAfterExpend;

	protected ExpendableMixedLinearLayout(Context context,
			LinearWrapperListener listener, String title, int initNum,
			int eachNum) {
		this(context, listener, title, initNum, eachNum, null);
	}

	protected ExpendableMixedLinearLayout(Context context,
			LinearWrapperListener listener, String title, int initNum,
			int eachNum, ExpendMixedData expendMixedData) {
		super(context, listener);

		mTitle = title;
		mInitNum = initNum;
		mEachNum = eachNum;
		mBottomItemData = new ExpendBottomItemData(new ViewItemListener() {
			@Override
			public void onCall(int what, Object message) {
				if (what == MSG_EXPEND) {
					expend();
				}
			}
		});

		mState = STATE.EMPTY;
		mAllItemData = expendMixedData;
		if (mAllItemData != null) {
			// Also shows the card again, which the parent constructor hid while it had no rows.
			notifyChange();
		}
	}

	/**
	 * Example with 10 items, mInitNum 3, mEachNum 5. From EMPTY it adds the title, items 0 to 2
	 * and the bottom row, then moves to INIT. From INIT it removes the bottom row, adds items 3
	 * and 4, and re-adds the bottom row because 5 < 10. From EXPEND the list holds the title plus
	 * 5 items, so i starts at 5 and indexAfterLast is 10. Items 5 to 9 are added, and no bottom
	 * row follows.
	 */
	private void updateData() {
		// An empty data set only resets the state; views already added stay in place.
		if (mAllItemData.size() != 0) {
			if (mState == STATE.EMPTY) {
				addData(new ExpendTitleItemData(mTitle, mAllItemData.size()));

				for (int i = 0; i < mInitNum && i < mAllItemData.size(); ++i) {
					addData(mAllItemData.getViewItemDataAt(i));
				}
				if (mInitNum < mAllItemData.size()) {
					addData(mBottomItemData);
				}
				mState = STATE.INIT;
			} else if (mState == STATE.INIT) {
				// Drops the trailing bottom row before appending, so new items land above it; it
				// is re-added only if items remain.
				removeLastViewAndData();
				for (int i = mInitNum; i < mEachNum && i < mAllItemData.size(); ++i) {
					addData(mAllItemData.getViewItemDataAt(i));
				}
				if (mEachNum < mAllItemData.size()) {
					addData(mBottomItemData);
				}
				mState = STATE.EXPEND;
			} else if (mState == STATE.EXPEND) {
				removeLastViewAndData();

				// The bottom row has just been removed and the title takes one slot, so size() - 1
				// is both the count of items shown and the index of the next one.
				final int indexAfterLast = mItemDataList.size() - 1 + mEachNum;
				for (int i = mItemDataList.size() - 1; i < indexAfterLast
						&& i < mAllItemData.size(); ++i) {
					addData(mAllItemData.getViewItemDataAt(i));
				}
				if (indexAfterLast < mAllItemData.size()) {
					addData(mBottomItemData);
				}
				mState = STATE.EXPEND;
			}
		} else {
			mState = STATE.EMPTY;
		}
	}

	/**
	 * Removes the same index from the list and from the children; this holds only while the two
	 * stay aligned.
	 */
	private void removeLastViewAndData() {
		int lastIndex = mItemDataList.size() - 1;
		mItemDataList.remove(lastIndex);
		removeViewAt(lastIndex);
	}

	protected void setAllDataAndUpdate(ExpendMixedData allData) {
		// clearData empties the previously held data object, so passing that same object in would
		// leave it empty.
		clearData();
		mAllItemData = allData;

		this.notifyChange();
	}

	private void expend() {
		// getChildCount() - 2 leaves out the title and bottom rows, giving the number of items
		// shown before this step; it is logged before updateData changes it.
		UploadData.Suggest.upExpend(mTitle, mAllItemData.size(),
				getChildCount() - 2);
		updateData();
		mIsAfterExpend = true;
	}

	@Override
	public void clearData() {
		super.clearData();
		removeAllViews();
		if (mAllItemData != null) {
			mAllItemData.clear();
		}
		// Back to EMPTY so the next updateData rebuilds from the title row.
		mState = STATE.EMPTY;
	}

	@Override
	public void notifyChange() {
		if (mAllItemData != null) {
			updateData();
		}
		if (getChildCount() != 0) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}

	@Override
	public void addData(ViewItemData itemData) {
		super.addData(itemData);

		// The view is appended at once instead of on notifyChange, keeping it at the same index as
		// its data.
		addView(itemData.createItemAndSetData(getContext(), this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Runs after layout, so the measured height already includes the new rows; location[1] +
		// getMeasuredHeight() is the card's bottom in screen coordinates.
		if (mIsAfterExpend) {
			int[] location = new int[2];
			this.getLocationOnScreen(location);
			mLinearWrapperListener.onScroll(0, location[1] + getMeasuredHeight());

			mIsAfterExpend = false;
		}
	}

	/**
	 * EMPTY means nothing is shown yet, INIT means the first mInitNum items are shown, and EXPEND
	 * means at least one expand has run.
	 */
	private enum STATE {
		EMPTY, INIT, EXPEND
	}
}
