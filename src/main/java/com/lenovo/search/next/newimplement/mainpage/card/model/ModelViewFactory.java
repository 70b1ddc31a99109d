/*
 * Turns a template JSON tree into a view tree. Each node's viewType picks a wrapper, whose
 * constructor applies layout and attributes. The node's children are then built the same way and
 * attached, and each finished wrapper goes to the card listener's addView, children before their
 * parent. A JSON error anywhere stops the whole build; it is logged and null is returned.
 */
package com.lenovo.search.next.newimplement.mainpage.card.model;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lenovo.search.next.newimplement.mainpage.card.CardListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据json字符串,创建model相应类型的controller和view将json配置应用与模板view上
 */
public class ModelViewFactory {

    /**
     * The singleton is held in a nested class, so it is created on the first getInstance call, and
     * class initialisation makes that creation thread-safe.
     */
    private ModelViewFactory(){}
    private static class SingletonHolder{
        private static final ModelViewFactory INSTANCE = new ModelViewFactory();
    }
    public static ModelViewFactory getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public View createViewByModelJson(Context context, CardListener cardListener, JSONObject modelJson){
        View resView = null;
        try {
            ViewWrapper resViewWrapper = createViewByModelJsonThrowException(context, cardListener, modelJson);
            // A root with no viewType or an unknown one yields null, which is turned into an
            // exception so it is logged like a parse error.
            if(resViewWrapper == null){
                throw new JSONException("get null view by model json");
            } else {
                resView = resViewWrapper.getView();
            }
        } catch (JSONException e) {
            Log.e("lenovo_search", "header model build fail: ", e);
        }
        return resView;
    }

    private ViewWrapper createViewByModelJsonThrowException(Context context, CardListener cardListener,
                                                         JSONObject modelJson)throws JSONException{
        ViewWrapper resView = null;
        // A node without viewType gives null rather than an exception.
        if (modelJson.has(ModelJsonKey.VIEW_TYPE)) {
            String typeName = modelJson.getString(ModelJsonKey.VIEW_TYPE);
            resView = createViewByTypeNameAndJson(context, typeName, modelJson);
            if (resView != null) {
                addChildren(context, cardListener, modelJson, resView);
                // The listener receives the wrapper only after all its descendants were built and
                // registered.
                cardListener.addView(resView);
            }
        }
        return resView;
    }

    private void addChildren(Context context, CardListener cardListener, JSONObject modelJson,
                             ViewWrapper resView) throws JSONException {
        if (modelJson.has(ModelJsonKey.CHILDREN)) {
            JSONArray viewArray = modelJson.getJSONArray(ModelJsonKey.CHILDREN);
            for (int i = 0; i < viewArray.length(); i++) {
                // Entries that are not JSON objects give null here and are skipped.
                JSONObject viewObject = viewArray.optJSONObject(i);
                if (viewObject != null) {
                    ViewWrapper view = createViewByModelJsonThrowException(context, cardListener, viewObject);
                    resView.addView(view);
                }
            }
        }
    }

    /**
     * Matches the name exactly and case-sensitively against each wrapper's TYPE: "textView",
     * "imageView", "LinearLayout" or "RelativeLayout"; any other name gives null.
     */
    private ViewWrapper createViewByTypeNameAndJson(Context context, String typeName, JSONObject modelJson){
        ViewWrapper resView = null;

        if(TextViewWrapper.TYPE.equals(typeName)){
            resView = new TextViewWrapper(context, modelJson);
          } else if (ImageViewWrapper.TYPE.equals(typeName)) {
            resView = new ImageViewWrapper(context, modelJson);
          } else if (LinearLayoutWrapper.TYPE.equals(typeName)) {
            resView = new LinearLayoutWrapper(context, modelJson);
        } else if(RelativeLayoutWrapper.TYPE.equals(typeName)) {
            resView = new RelativeLayoutWrapper(context, modelJson);
        }

        return resView;
    }
}
