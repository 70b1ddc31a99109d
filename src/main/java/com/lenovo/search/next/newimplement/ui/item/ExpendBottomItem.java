/*
 * The "show more" row: a fixed-height bar with text on the left and a forward icon on the right.
 * On click it sends MSG_EXPEND through the listener it took from its data. For the bottom data
 * built by ExpendableMixedLinearLayout, that listener calls expend().
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.ExpendableMixedLinearLayout;
import com.lenovo.search.next.newimplement.utils.DimenUtils;

public class ExpendBottomItem extends ClickableItem {
	public final static String TYPE = "expend_bottom";

	/**
	 * Sizes below are in dp or sp and are converted to pixels through DimenUtils where they are
	 * applied.
	 */
	private final static int HEIGHT_DP = 30;
	private final static int TITLE_SIZE_SP = 12;
	private final static double TEXT_LEFT_MARGIN_DP = 8.5;
	private final static int FORWARD_RIGHT_SIZE_DP = 9;
	private final static int FORWARD_RIGHT_MARGIN_DP = 11;

	private final static String TITLE_TEXT = "显示更多";

	public ExpendBottomItem(Context context) {
		super(context, TYPE);

		// LinearLayout params because the row is added to a vertical LinearLayout card; the height
		// is fixed in pixels from dp.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DimenUtils.getPixelByDp(HEIGHT_DP));
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(layoutParams);

		initTitle(context);
		initForwardIcon(context);
	}

	private void initForwardIcon(Context context) {
		ImageView forwardIcon = new ImageView(context);
		forwardIcon.setImageResource(R.drawable.expend_forward);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				DimenUtils.getPixelByDp(FORWARD_RIGHT_SIZE_DP),
				DimenUtils.getPixelByDp(FORWARD_RIGHT_SIZE_DP));
		// Rules and constants come from RelativeLayout, which ViewItem extends, to pin the icon to
		// the right edge, centred vertically.
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.setMargins(0, 0,
				DimenUtils.getPixelByDp(FORWARD_RIGHT_MARGIN_DP), 0);
		forwardIcon.setLayoutParams(layoutParams);
		addView(forwardIcon);
	}

	private void initTitle(Context context) {
		TextView titleTextView = new TextView(context);
		titleTextView.setText(TITLE_TEXT);
		titleTextView.setTextSize(TITLE_SIZE_SP);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.addRule(ALIGN_PARENT_LEFT);
		// Left margin only, so the text sits just inside the left edge.
		layoutParams.setMargins(DimenUtils.getPixelByDp(TEXT_LEFT_MARGIN_DP), 0,
				0, 0);
		titleTextView.setLayoutParams(layoutParams);
		addView(titleTextView);
	}

	@Override
	protected void performWithClick() {
		// The listener comes from setData; without one the click does nothing.
		if (mViewItemListener != null) {
			// No payload is needed; the code alone triggers the expand.
			mViewItemListener.onCall(ExpendableMixedLinearLayout.MSG_EXPEND,
					null);
		}
	}
}
