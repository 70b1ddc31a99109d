/*
 * Builds the "more" row in code and handles its click. The constructor sizes the row and places a
 * blue title at the left edge and a 16 dp icon at the right edge, both centered vertically. A
 * click reports how many hot entries the main page shows, then sends MORE_HOT_MSG to the item's
 * listener, if there is one.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot.more;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.HotwordHelper;
import com.lenovo.search.next.newimplement.ui.item.ClickableItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;
import com.lenovo.search.next.newimplement.utils.DimenUtils;
import com.lenovo.search.next.newimplement.utils.UploadData;

/**
 * The "more" row at the end of the main page's hot card, built in code: a title on the left and
 * the more-hot icon on the right.
 */
class MoreHotButtonItem extends ClickableItem {

    /** 类型 标志 */
    static final String TYPE = "more_hot_button";

    /**
     * Sizes are in dp and sp, turned into pixels by DimenUtils when the views are built.
     */
    private static final int HEIGHT_DP = 36;
    private static final int TITLE_SIZE_SP = 13;
    private static final int TITLE_LEFT_MARGIN_DP = 12;
    private static final int TITLE_COLOR = Color.rgb(0x00, 0x77, 0xcb);
    private static final int ICON_SIZE_DP = 16;
    private static final int ICON_RIGHT_MARGIN_DP = 12;

    private static final String TITLE_TEXT = "更多热词";

    MoreHotButtonItem(Context context) {
        super(context, TYPE);

        // LinearLayout params, so the row's parent must be a LinearLayout; the row is full width
        // and 36 dp tall.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.getPixelByDp(HEIGHT_DP)));
        setGravity(Gravity.CENTER_VERTICAL);

        TextView titleTextView = new TextView(context);
        titleTextView.setText(TITLE_TEXT);
        // setTextSize with one argument takes sp, so the 13 needs no conversion.
        titleTextView.setTextSize(TITLE_SIZE_SP);
        titleTextView.setTextColor(TITLE_COLOR);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_VERTICAL);
        titleParams.addRule(ALIGN_PARENT_LEFT);
        // The title sits 12 dp from the left and the icon below 12 dp from the right, so both ends
        // share one inset.
        titleParams.setMargins(DimenUtils.getPixelByDp(TITLE_LEFT_MARGIN_DP), 0, 0, 0);
        addView(titleTextView, titleParams);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.morehotview);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                DimenUtils.getPixelByDp(ICON_SIZE_DP), DimenUtils.getPixelByDp(ICON_SIZE_DP));
        iconParams.addRule(CENTER_VERTICAL);
        iconParams.addRule(ALIGN_PARENT_RIGHT);
        iconParams.setMargins(0, 0, DimenUtils.getPixelByDp(ICON_RIGHT_MARGIN_DP), 0);
        addView(iconView, iconParams);
    }

    @Override
    protected void performWithClick() {
        // Reports how many hot items the main page shows, then asks for the more-hot page.
        UploadData.Hot.upMore(HotwordHelper.INSTANCE.getHotCountInMain());
        // With no listener, the click is only reported.
        if (mViewItemListener != null) {
            mViewItemListener.onCall(ViewItemListener.MORE_HOT_MSG, null);
        }
    }
}
