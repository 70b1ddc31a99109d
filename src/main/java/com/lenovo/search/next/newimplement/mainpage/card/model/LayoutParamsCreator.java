/*
 * Turns a template JSON into layout params, choosing the class by layoutType: "linear" gives
 * LinearLayout params with weight and gravity, and "relative" gives RelativeLayout params with
 * rules from the rule array. Width and height are read as dp and converted to pixels, and margins
 * are then set on whichever params were made. A JSON error is logged, and the params built up to
 * then are returned, so callers never get null.
 */
package com.lenovo.search.next.newimplement.mainpage.card.model;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lenovo.search.next.newimplement.utils.DimenUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据json描述的模板信息,创建LayoutParam
 * 根据父亲类型的不同创建：
 *      LinearLayout.LayoutParams
 *      RelativeLayout.LayoutParams
 */
class LayoutParamsCreator {

    static final String LINEAR_TYPE_NAME = "linear";
    static final String RELATIVE_TYPE_NAME = "relative";

    public static ViewGroup.LayoutParams createLayoutParams(JSONObject modelJson){

        // The wrap-content default is returned as is when layoutType is missing or a required key
        // throws; an unknown layoutType keeps it too, but still gets margins.
        ViewGroup.MarginLayoutParams resParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            String layoutType = modelJson.getString(ModelJsonKey.LAYOUT_TYPE);
            if(LINEAR_TYPE_NAME.equals(layoutType)){
                resParams = LinearParams.createParams(modelJson);
            } else if(RELATIVE_TYPE_NAME.equals(layoutType)){
                resParams = RelativeParams.createParams(modelJson);
            }
            // Reached only without an exception, so a template missing width, height or rule gets
            // the default params and no margins.
            setMargins(modelJson, resParams);
        } catch (JSONException e) {
            Log.e("lenovo_search", "create layout params error:" + e.getMessage());
        }
        return resParams;
    }

    private static void setMargins(JSONObject modelJson, ViewGroup.MarginLayoutParams resParams) {
        if (resParams != null) {
            int leftDp = modelJson.optInt(ModelJsonKey.LEFT_MARGIN);
            int topDp = modelJson.optInt(ModelJsonKey.TOP_MARGIN);
            int rightDp = modelJson.optInt(ModelJsonKey.RIGHT_MARGIN);
            int bottomDp = modelJson.optInt(ModelJsonKey.BOTTOM_MARGIN);
            // Margins are read as dp, and only positive values are converted: leftMargin 8 becomes
            // getPixelByDp(8), while 0, -4 or a missing key give 0 px.
            resParams.setMargins(
                    leftDp > 0  ? DimenUtils.getPixelByDp(leftDp) : 0,
                    topDp > 0 ? DimenUtils.getPixelByDp(topDp) : 0,
                    rightDp > 0 ? DimenUtils.getPixelByDp(rightDp) : 0,
                    bottomDp > 0 ? DimenUtils.getPixelByDp(bottomDp) : 0);
        }
    }

    private static class LinearParams{
        public static ViewGroup.MarginLayoutParams createParams(JSONObject modelJson) throws JSONException {

            int widthDp = modelJson.getInt(ModelJsonKey.WIDTH);
            int heightDp = modelJson.getInt(ModelJsonKey.HEIGHT);
            // Only values of 0 or more are converted from dp; negative ones such as -1
            // (MATCH_PARENT) and -2 (WRAP_CONTENT) pass through unchanged as the platform
            // constants.
            if(widthDp >= 0) {
                widthDp = DimenUtils.getPixelByDp(widthDp);
            }
            if(heightDp >= 0) {
                heightDp = DimenUtils.getPixelByDp(heightDp);
            }
            LinearLayout.LayoutParams resParams = new LinearLayout.LayoutParams(widthDp, heightDp);
            // Weight defaults to 0, and gravity defaults to -1, the value
            // LinearLayout.LayoutParams uses for no gravity.
            resParams.weight = (float)modelJson.optDouble(ModelJsonKey.WEIGHT, 0);
            resParams.gravity = modelJson.optInt(ModelJsonKey.GRAVITY, -1);
            return resParams;
        }

    }

    private static class RelativeParams{
        public static ViewGroup.MarginLayoutParams createParams(JSONObject modelJson) throws JSONException {
            int widthDp = modelJson.getInt(ModelJsonKey.WIDTH);
            int heightDp = modelJson.getInt(ModelJsonKey.HEIGHT);
            if(widthDp >= 0){
                    widthDp = DimenUtils.getPixelByDp(widthDp);
            }
            if(heightDp >= 0){
                    heightDp = DimenUtils.getPixelByDp(heightDp);
            }
            RelativeLayout.LayoutParams resParams = new RelativeLayout.LayoutParams(widthDp, heightDp);
            // The rule array is required; without it getJSONArray throws, and createLayoutParams
            // falls back to its default params.
            JSONArray ruleArray = modelJson.getJSONArray(ModelJsonKey.RULE_KEY);
            addRules(resParams, ruleArray);
            return resParams;
        }

        private static void addRules(RelativeLayout.LayoutParams resParams, JSONArray ruleArray)
                throws JSONException {
            // Each rule object holds a verb, a RelativeLayout rule constant, and optionally an
            // anchor view id; objects without a verb are skipped.
            for(int i = 0; i < ruleArray.length(); i++){
                JSONObject ruleObject = ruleArray.optJSONObject(i);
                if(ruleObject.has(ModelJsonKey.VERB_KEY)){
                    int verb = ruleObject.getInt(ModelJsonKey.VERB_KEY);
                    if(ruleObject.has(ModelJsonKey.ANCHOR_KEY)){
                        // For example {"verb":3,"anchor":5} adds BELOW with view id 5, which only
                        // resolves if a sibling was given id 5.
                        resParams.addRule(verb, ruleObject.getInt(ModelJsonKey.ANCHOR_KEY));
                    } else {
                        // 不需要为变量指定值
                        resParams.addRule(verb);
                    }
                }
            }
        }
    }
}
