/*
 * Builds a RelativeLayout from a template JSON; apart from the common attributes set by
 * ViewWrapper, it only sets gravity. Children arrive later through ViewWrapper.addView.
 */
package com.lenovo.search.next.newimplement.mainpage.card.model;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import org.json.JSONObject;

class RelativeLayoutWrapper extends ViewWrapper {

    public static final String TYPE = "RelativeLayout";
    private final RelativeLayout mRelativeLayout;

    RelativeLayoutWrapper(Context context, JSONObject modelJson){
        mRelativeLayout = new RelativeLayout(context);
        init(mRelativeLayout, modelJson);
    }

    @Override
    protected void setAttr(JSONObject modelJson) {
        super.setAttr(modelJson);
        // Gravity comes from relativeGravity and defaults to top-start.
        mRelativeLayout.setGravity(modelJson.optInt(ModelJsonKey.RELATIVE_GRAVITY, Gravity.TOP | Gravity.START));
    }
}
