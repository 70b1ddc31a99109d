/*
 * Base of the more-hot rows. The constructor gives the row a fixed 44 dp height and one
 * left-aligned, single-line text view, and setData copies the entry's text into that view after
 * UrlClickItem has stored it. The download, keyword and site rows add only their click handling.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot.more;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.search.next.newimplement.ui.item.UrlClickItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.utils.DimenUtils;

/**
 * One row of the more-hot page, built in code: the entry's text on the left. Subclasses decide
 * what a click does.
 */
abstract class MoreHotItem extends UrlClickItem {

    private static final int HEIGHT_DP = 44;
    private static final int TEXT_SIZE_SP = 15;
    private static final int TEXT_LEFT_MARGIN_DP = 12;
    private static final int TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);

    /**
     * Made in the constructor and refilled on every setData.
     */
    private final TextView mTextView;

    MoreHotItem(Context context, String type) {
        super(context, type);

        // LinearLayout params because the row's parent is the MixedLinearLayout card.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.getPixelByDp(HEIGHT_DP)));
        setGravity(Gravity.CENTER_VERTICAL);

        mTextView = new TextView(context);
        mTextView.setTextSize(TEXT_SIZE_SP);
        mTextView.setTextColor(TEXT_COLOR);
        // One line, so a long entry cannot make the text taller than the 44 dp row.
        mTextView.setSingleLine(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        // A 12 dp inset from the row's left edge, the same as the more button's title.
        layoutParams.setMargins(DimenUtils.getPixelByDp(TEXT_LEFT_MARGIN_DP), 0, 0, 0);
        addView(mTextView, layoutParams);
    }

    @Override
    public void setData(ViewItemData data) {
        // Called first because it sets mText, which the next line reads.
        super.setData(data);
        mTextView.setText(mText);
    }
}
