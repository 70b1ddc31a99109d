/*
 * Builds a LinearLayout from a template JSON. After the base class sets layout params and common
 * attributes, setAttr here sets orientation, gravity and weight sum. When showDividers is true it
 * also sets a divider mode, drawable and padding. ModelViewFactory adds children later through
 * ViewWrapper.addView.
 */
package com.lenovo.search.next.newimplement.mainpage.card.model;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lenovo.search.next.R;

import org.json.JSONObject;

class LinearLayoutWrapper extends ViewWrapper {

    public static final String TYPE = "LinearLayout";
    /**
     * Beginning, middle and end flags combined: 1 | 2 | 4 = 7, the largest valid mode.
     */
    private static final int SHOW_ALL_DIVIDER_MODE = LinearLayout.SHOW_DIVIDER_BEGINNING
            | LinearLayout.SHOW_DIVIDER_END | LinearLayout.SHOW_DIVIDER_MIDDLE;
    private final LinearLayout mLinearLayout;

    LinearLayoutWrapper(Context context, JSONObject modelJson){
        mLinearLayout = new LinearLayout(context);
        init(mLinearLayout, modelJson);
    }

    @Override
    protected void setAttr(JSONObject modelJson) {
        super.setAttr(modelJson);
        // 0 or a missing key gives horizontal; any other number gives vertical.
        mLinearLayout.setOrientation(modelJson.optInt(ModelJsonKey.ORIENTATION) == 0 ?
                LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mLinearLayout.setGravity(modelJson.optInt(ModelJsonKey.LINEAR_GRAVITY, Gravity.TOP));
        mLinearLayout.setWeightSum((float) modelJson.optDouble(ModelJsonKey.WEIGHT_SUM, 0.0));
        boolean showDivider = modelJson.optBoolean(ModelJsonKey.SHOW_DIVIDERS);
        if(showDivider) {
            int dividerMode = modelJson.optInt(ModelJsonKey.DIVIDER_MODE);
            // Only modes 0 to 7 are applied, so 2 shows middle dividers only; other values keep
            // the layout's current mode.
            if (dividerMode >= LinearLayout.SHOW_DIVIDER_NONE
                    && dividerMode <= SHOW_ALL_DIVIDER_MODE )
                mLinearLayout.setShowDividers(dividerMode);

            // The drawable is picked from the orientation set above, so setOrientation must run
            // first.
            mLinearLayout.setDividerDrawable(mLinearLayout.getContext().getResources()
                    .getDrawable(mLinearLayout.getOrientation() == LinearLayout.HORIZONTAL?
                            R.drawable.card_horizontal_divider : R.drawable.card_vertical_divider));
            // Padding is passed as raw pixels, with no dp conversion.
            mLinearLayout.setDividerPadding(modelJson.optInt(ModelJsonKey.DIVIDER_PADDING));
        }
    }
}
