/*
 * Registers every view built for one card, by view id for clicks and by name for data binding, and
 * keeps two readiness flags that the header and card check. A click finds its wrapper by the
 * view's id, reports it with the model name, and opens the wrapper's URL in the main browser.
 * Incoming data entries are matched to wrappers by name.
 */
package com.lenovo.search.next.newimplement.mainpage.card;

import android.util.Log;
import android.view.View;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.mainpage.MainViewWrapper;
import com.lenovo.search.next.newimplement.mainpage.card.model.ViewWrapper;
import com.lenovo.search.next.newimplement.utils.SdkUtils;
import com.lenovo.search.next.newimplement.utils.UploadData;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListener implements View.OnClickListener {
    /**
     * Views that share an id replace each other here, so a click resolves to the last one
     * registered.
     */
    private final Hashtable<Integer, ViewWrapper> viewHashtableById = new Hashtable<Integer, ViewWrapper>();
    private final Hashtable<String, ViewWrapper> viewHashtableByName = new Hashtable<String, ViewWrapper>();
    private final String mModelName;
    private boolean mIsDataInited;
    private boolean mIsHeaderModelInited;

    public CardListener(String modelName) {
        mModelName = modelName;
    }

    public boolean isHeaderModelInited() {
        return mIsHeaderModelInited;
    }

    public void setIsHeaderModelInited() {
        mIsHeaderModelInited = true;
    }

    public boolean isDataInited() {
        return mIsDataInited;
    }

    /**
     * Set only by setDataJson; CardView.isInited reports this flag.
     */
    void setIsDataInited() {
        mIsDataInited = true;
    }

    @Override
    public void onClick(View v) {
        // Depends on the clicked view having been registered through addView, since only those
        // views receive this listener.
        ViewWrapper viewWrapper = viewHashtableById.get(v.getId());
        String url = viewWrapper.getUrl();
        UploadData.Card.upClick(mModelName, viewWrapper.getName(), url);
        MainViewWrapper.INSTANCE.showBrowserAndLoadUrl(url);
    }

    public void addView(ViewWrapper viewWrapper) {
        View view = viewWrapper.getView();
        // Only clickable views get the gray background and this click handler, but every view is
        // still registered for data.
        if (view.isClickable()) {
            SdkUtils.setViewBackGr(view,view.getContext().getResources().getDrawable(R.drawable.gray_background));
            view.setOnClickListener(this);
        }
        // Hashtable rejects null keys and values, so every wrapper needs a non-null name.
        viewHashtableById.put(view.getId(), viewWrapper);
        viewHashtableByName.put(viewWrapper.getName(), viewWrapper);
    }

    public void setDataJson(JSONArray dataJsonArray) {
        try {
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject singleDataJson = dataJsonArray.getJSONObject(i);
                String name = singleDataJson.getString("name");
                ViewWrapper viewWrapper = viewHashtableByName.get(name);
                // Entries whose name has no registered view are skipped.
                if(viewWrapper != null) {
                    viewWrapper.setData(singleDataJson.getJSONObject("data"));
                }
            }
            // Reached only after every entry has parsed. A JSON error stops the loop, keeps the
            // entries already applied, and leaves the flag unset.
            setIsDataInited();
        } catch (JSONException e) {
            Log.e("lenovo_search", "set data error", e);
        }
    }
}
