/*
 * Base for the template view wrappers. A subclass constructor creates its view and calls init,
 * which stores the view, sets layout params from LayoutParamsCreator, reads the name and then
 * calls setAttr. Subclasses override setAttr and chain to super to keep the common attributes.
 * setData stores the url and is extended the same way.
 */
package com.lenovo.search.next.newimplement.mainpage.card.model;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为每一种model定义一个存取类，使得json和数据的加载更加清晰直观,更改起来方便
 * 该类对json中view的配置进行解析，对该view进行初始化.
 * 该类和外部的数据以json的形式进行了交换
 */
public abstract class ViewWrapper {
    private String mUrl;
    private String mName;
    private View mView;

    /**
     * init calls the overridable setAttr, so a subclass must create and assign its view before
     * calling init.
     */
    protected void init(View view, JSONObject modelJson){
        mView = view;
        mView.setLayoutParams(LayoutParamsCreator.createLayoutParams(modelJson));
        mName = modelJson.optString(ModelJsonKey.NAME);
        setAttr(modelJson);
    }

    protected void setAttr(JSONObject modelJson){
        // Defaults: not clickable, fully opaque, transparent background and no id.
        mView.setClickable(modelJson.optBoolean(ModelJsonKey.CLICKABLE));
        mView.setAlpha((float)modelJson.optDouble(ModelJsonKey.ALPHA, 1.0));
        mView.setBackgroundColor(modelJson.optInt(ModelJsonKey.BACK_COLOR, Color.TRANSPARENT));
        mView.setId(modelJson.optInt(ModelJsonKey.ID, View.NO_ID));
    }

    private void setUrl(String url){
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public View getView() {
        return mView;
    }

    public String getName() {
        return mName;
    }

    /**
     * Only container views accept children; for any other view the child is ignored.
     */
    public void addView(ViewWrapper customView){
        if(mView instanceof ViewGroup) {
            ((ViewGroup) mView).addView(customView.getView());
        }
    }

    public void setData(JSONObject dataJson) throws JSONException{
        // A missing url is stored as an empty string.
        setUrl(dataJson.optString("url"));
    }
}
