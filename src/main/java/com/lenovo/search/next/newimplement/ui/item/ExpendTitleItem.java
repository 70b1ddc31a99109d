/*
 * Header row of an expandable card, with a fixed height, the title on the left and the item count
 * on the right. Both text views are created in the constructor and filled in setData from an
 * ExpendTitleItemData. The row is not clickable. It has no listener, because its data is built
 * without one.
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.search.next.newimplement.utils.DimenUtils;

public class ExpendTitleItem extends ViewItem {
	public final static String TYPE = "expend_title";

	private final static int HEIGHT_DP = 20;
	private final static int TITLE_SIZE_SP = 11;
	private final static double TITLE_LEFT_MARGIN_DP = 8.5;
	private final static int NUMBER_SIZE_SP = 11;
	private final static int NUMBER_RIGHT_MARGIN_DP = 11;

	/**
	 * Created in initTitle during construction, so setData can write to it.
	 */
	private TextView mTitle;
	/**
	 * Created in initNumber during construction and written in setData.
	 */
	private TextView mNumber;

	public ExpendTitleItem(Context context) {
		super(context, TYPE);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DimenUtils.getPixelByDp(HEIGHT_DP));
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(layoutParams);

		initTitle(context);
		initNumber(context);
	}

	@Override
	public void setData(ViewItemData data) {
		super.setData(data);

		// The data must be an ExpendTitleItemData, or the cast throws.
		ExpendTitleItemData titleItemData = (ExpendTitleItemData) data;
		mTitle.setText(titleItemData.getTitle());
		// For example, an itemNum of 12 is shown as 12 followed by the counter character.
		mNumber.setText(getNumberText(titleItemData.getItemNum()));

		// Gravity is set again on every bind, not only in the constructor.
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * Formats the count as its decimal digits followed by one fixed character.
	 */
	private String getNumberText(int itemNum) {
		return new StringBuilder(String.valueOf(itemNum)).append("个")
				.toString();
	}

	private void initTitle(Context context) {
		mTitle = new TextView(context);
		mTitle.setTextSize(TITLE_SIZE_SP);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Vertically centred and pinned to the left, with a dp-based left margin.
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.addRule(ALIGN_PARENT_LEFT);
		layoutParams.setMargins(DimenUtils.getPixelByDp(TITLE_LEFT_MARGIN_DP),
				0, 0, 0);
		mTitle.setLayoutParams(layoutParams);
		addView(mTitle);
	}

	private void initNumber(Context context) {
		mNumber = new TextView(context);
		mNumber.setTextSize(NUMBER_SIZE_SP);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_VERTICAL);
		// Pinned to the right with a right margin, opposite the title.
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, 0,
				DimenUtils.getPixelByDp(NUMBER_RIGHT_MARGIN_DP), 0);
		mNumber.setLayoutParams(layoutParams);
		addView(mNumber);
	}
}
