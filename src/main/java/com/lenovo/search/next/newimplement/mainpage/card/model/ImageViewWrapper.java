/*
 * Builds an ImageView from a template JSON and later loads its picture. The constructor hands the
 * new view to ViewWrapper.init, which sets layout params and common attributes and then calls the
 * setAttr override here for the image keys. setData stores the url through the base class, then
 * loads the image named by imageUrl with ImageLoader, cached in memory and on disk.
 */
package com.lenovo.search.next.newimplement.mainpage.card.model;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

class ImageViewWrapper extends ViewWrapper {

    /**
     * ModelViewFactory compares viewType against this value.
     */
    public static final String TYPE = "imageView";
    private final ImageView mImageView;

    ImageViewWrapper(Context context, JSONObject modelJson){
        mImageView = new ImageView(context);
        init(mImageView, modelJson);
    }

    @Override
    protected void setAttr(JSONObject modelJson) {
        super.setAttr(modelJson);

        // Each image key is applied only when present, so missing keys leave the ImageView's
        // defaults; adjust-view-bounds is the exception and defaults to true.
        if(modelJson.has(ModelJsonKey.COLOR_FILTER)){
            mImageView.setColorFilter(modelJson.optInt(ModelJsonKey.COLOR_FILTER));
        }
        mImageView.setAdjustViewBounds(modelJson.optBoolean(ModelJsonKey.ADJUST_BOUNDS, true));
        if(modelJson.has(ModelJsonKey.IMAGE_ALPHA)){
            // setImageAlpha exists only from API 16, so older systems use setAlpha(int) to set the
            // same 0–255 image alpha.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                mImageView.setAlpha(modelJson.optInt(ModelJsonKey.IMAGE_ALPHA));
            } else {
                mImageView.setImageAlpha(modelJson.optInt(ModelJsonKey.IMAGE_ALPHA));
            }
        }
        if(modelJson.has(ModelJsonKey.IMAGE_LEVEL)){
            mImageView.setImageLevel(modelJson.optInt(ModelJsonKey.IMAGE_LEVEL));
        }
        if(modelJson.has(ModelJsonKey.SCALE_TYPE)){
            mImageView.setScaleType(getScaleTypeById(modelJson.optInt(ModelJsonKey.SCALE_TYPE)));
        }
    }

    /**
     * Template numbers 1 to 7 map to scale types, so 6 gives CENTER_CROP; any other id, 0
     * included, gives MATRIX.
     */
    private ImageView.ScaleType getScaleTypeById(int id){
        ImageView.ScaleType resType = ImageView.ScaleType.MATRIX;
        switch(id){
            case 1 : resType = ImageView.ScaleType.FIT_XY; break;
            case 2 : resType = ImageView.ScaleType.FIT_START; break;
            case 3 : resType = ImageView.ScaleType.FIT_CENTER; break;
            case 4 : resType = ImageView.ScaleType.FIT_END; break;
            case 5 : resType = ImageView.ScaleType.CENTER; break;
            case 6 : resType = ImageView.ScaleType.CENTER_CROP; break;
            case 7 : resType = ImageView.ScaleType.CENTER_INSIDE; break;
            default : break;
        }
        return resType;
    }

    @Override
    public void setData(JSONObject dataJson) throws JSONException {
        super.setData(dataJson);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        // getString throws a JSONException when imageUrl is missing, and that exception reaches
        // the caller after the url has already been stored.
        ImageLoader.getInstance().displayImage(dataJson.getString("imageUrl"), mImageView, options);
    }
}
