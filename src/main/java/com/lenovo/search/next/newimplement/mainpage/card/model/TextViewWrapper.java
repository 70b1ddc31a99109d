/*
 * Builds a TextView from template JSON and fills it from data JSON. setAttr, called by
 * ViewWrapper.init during construction, sets lines, spacing, ellipsis, size, gravity, underline,
 * italic, color and bold. setData then sets the text and may replace color and bold for each item.
 */
package com.lenovo.search.next.newimplement.mainpage.card.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class TextViewWrapper extends ViewWrapper {

    public static final String TYPE = "textView";
    private final TextView mTextView;


    TextViewWrapper(Context context, JSONObject modelJson){
        mTextView = new TextView(context);
        init(mTextView, modelJson);
    }

    @Override
    protected void setAttr(JSONObject modelJson) {
        super.setAttr(modelJson);
        // A missing key, or a value of 1 or less, gives a single line; 3 allows at most three
        // lines.
        int lineNumber = modelJson.optInt(ModelJsonKey.TEXT_MULTI_LINE, 1);
        if(lineNumber > 1){
            mTextView.setMaxLines(lineNumber);
        } else {
            mTextView.setSingleLine();
        }
        if(modelJson.has(ModelJsonKey.TEXT_LINE_SPACE_ADD)
                || modelJson.has(ModelJsonKey.TEXT_LINE_SPACE_MULT)){
            // Either key triggers the call, and the missing one takes a neutral default: only mult
            // 1.2 gives add 0 and mult 1.2.
            mTextView.setLineSpacing(
                    (float)modelJson.optDouble(ModelJsonKey.TEXT_LINE_SPACE_ADD, 0),
                    (float)modelJson.optDouble(ModelJsonKey.TEXT_LINE_SPACE_MULT, 1)
            );
        }
        // Text longer than the allowed lines is cut at the end with an ellipsis.
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        // TextView.setTextSize(float) reads the value as sp. Without the key the view keeps its own
        // size.
        if(modelJson.has(ModelJsonKey.TEXT_SIZE)){
            mTextView.setTextSize((float)modelJson.optDouble(ModelJsonKey.TEXT_SIZE));
        }
        // Gravity defaults to centered.
        mTextView.setGravity(modelJson.optInt(ModelJsonKey.TEXT_GRAVITY, Gravity.CENTER));
        TextPaint textPaint = mTextView.getPaint();
        textPaint.setUnderlineText(modelJson.optBoolean(ModelJsonKey.TEXT_UNDERLINE, false));
        if(modelJson.optBoolean(ModelJsonKey.TEXT_ITALIC)){
            // Italic is applied on top of the current typeface rather than replacing it.
            mTextView.setTypeface(mTextView.getTypeface(), Typeface.ITALIC);
        }
        // The color int defaults to black, and setData may replace it.
        mTextView.setTextColor(modelJson.optInt(ModelJsonKey.TEXT_COLOR, Color.BLACK));
        // Bold is changed only when the key is present, so a missing key leaves the paint as it
        // is.
        if(modelJson.has(ModelJsonKey.TEXT_BOLD)){
            textPaint.setFakeBoldText(modelJson.optBoolean(ModelJsonKey.TEXT_BOLD, false));
        }
    }

    @Override
    public void setData(JSONObject dataJson) throws JSONException {
        super.setData(dataJson);
        // optString gives an empty string when text is missing, so the view is cleared rather than
        // keeping old text.
        mTextView.setText(dataJson.optString("text"));
        // Data color and bold replace the template values only when their keys are present;
        // otherwise the template styling holds.
        if(dataJson.has("textColor")){
            mTextView.setTextColor(dataJson.optInt("textColor", Color.BLACK));
        }
        if(dataJson.has("textBold")){
            TextPaint textPaint = mTextView.getPaint();
            textPaint.setFakeBoldText(dataJson.optBoolean("textBold", false));
        }
    }
}
