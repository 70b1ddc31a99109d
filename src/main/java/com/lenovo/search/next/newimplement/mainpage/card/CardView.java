/*
 * Builds one card view from two JSON files named after the model's name and local version: a model
 * file that describes the header and body, and a data file bound to those views. Each file is read
 * from the app's files directory and copied there from assets when absent. The card counts as
 * inited only when header, body and data all succeed. The flow keeps only inited cards and later
 * calls updateData to rebind newly downloaded data.
 */
package com.lenovo.search.next.newimplement.mainpage.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.mainpage.card.model.ModelViewFactory;
import com.lenovo.search.next.newimplement.utils.FileUtils;
import com.lenovo.search.next.newimplement.utils.SdkUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class CardView extends LinearLayout {
    /**
     * These asset folders differ from the files-directory folders that getJsonString is given
     * ("modelJson" and "dataJson").
     */
    private final static String MODEL_ASSETS_FOLDER_NAME = "cardModel", DATA_ASSETS_FOLDER_NAME = "cardData";
    private final CardListener mCardListener;
    public CardHeader mCardHeader;//header holding the move to top button

    public CardView(Context context, CardModelData modelData) {
        super(context);
        baseInit(context);
        mCardListener = new CardListener(modelData.getName());
        String filename = FileUtils.getCardJsonFileName(modelData.getName(), modelData.getLocalVersion());
        JSONObject modelJson = getModelJson(context, filename);
        JSONArray dataJson = getDataJson(context, filename);
        // The model is marked not editable whenever its model file loads. CardHeader reads this
        // flag and then sets it to true.
        if(modelJson != null) {
            modelData.setEditable(false);
        }
        // Short-circuit order matters here: the header is built before the body, a failed header
        // skips the body, and data is bound only after both exist. Any failure leaves isInited
        // false.
        if (modelJson != null && dataJson != null && addHeader(context,modelJson,modelData) && addBody(context,modelJson)) {
            mCardListener.setDataJson(dataJson);
        }
    }

    private JSONArray getDataJson(Context context, String fileName) {
        String jsonString = getJsonString(context, fileName, "dataJson", DATA_ASSETS_FOLDER_NAME);
        try {
            // A missing, empty or malformed file gives null.
            return TextUtils.isEmpty(jsonString) ? null : new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject getModelJson(Context context, String fileName) {
        String jsonString = getJsonString(context, fileName, "modelJson", MODEL_ASSETS_FOLDER_NAME);
        try {
            return TextUtils.isEmpty(jsonString) ? null : new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getJsonString(Context context, String fileName, String parentPath, String assetsFolder) {
        String jsonString = null;
        // The copy in the files directory takes priority. The asset is copied only when that file
        // is absent, and it is read only if the copy reports success and the file now exists.
        // Otherwise the result is null.
        File jsonFile = new File(context.getFilesDir() + "/" + parentPath + "/" + fileName);
        if (jsonFile.exists()
                || (FileUtils.copyAssetToPath(context, assetsFolder + "/" + fileName, jsonFile.toString()) && jsonFile.exists())) {
            jsonString = FileUtils.getFileContent(jsonFile);
        }
        return jsonString;
    }

    private boolean addBody(Context context, JSONObject modelJson) {
        View cardBody = ModelViewFactory.getInstance().createViewByModelJson(
                context, mCardListener, modelJson.optJSONObject("cardBody"));
        if (cardBody == null) return false;
        addView(cardBody);
        return true;
    }

    private boolean addHeader(Context context,JSONObject modelJson,CardModelData cardModelData) {
        // optJSONObject gives null when "cardHeader" is absent, and that null is passed on
        // unchanged.
        CardHeader cardHeader = new CardHeader(context, modelJson.optJSONObject("cardHeader"),
                mCardListener,cardModelData);//set header of card-item
        // The header sets this flag when its head view is built. Without it, the header is
        // discarded and mCardHeader stays null.
        if(!mCardListener.isHeaderModelInited())return false;
        addView(cardHeader);
        mCardHeader = cardHeader;//card header of each card
        return true;
    }

    private void baseInit(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        SdkUtils.setViewBackGr(this, context.getResources().getDrawable(R.drawable.list_card_bg));
        // Dividers are drawn only between children, that is, between the header and the body.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getContext().getResources().getDrawable(R.drawable.card_vertical_divider));
    }

    public boolean isInited() {
        // True only after setDataJson has finished a full pass. The constructor attempts that pass
        // only once the header and body exist.
        return mCardListener.isDataInited();
    }

    public void updateData(String modelName,String modelVersion) {
        // The file name is built from the given model name and version, the same key the
        // constructor uses, so new data must be saved under that name to be found.
        final String filename = FileUtils.getCardJsonFileName(modelName, modelVersion);
        JSONArray dataJson = getDataJson(getContext(), filename);
        // If the file is absent or unreadable, the data already bound stays in place.
        if (dataJson != null)
            mCardListener.setDataJson(dataJson);
    }
}
