/*
 * Refreshes card data in the background. The constructor picks the models whose data has expired.
 * The background pass asks for each one's newest data version, downloads and stores changed data,
 * saves the new version and expiry, and publishes each success. On the UI thread, every published
 * item goes to the flow listener, which updates the matching model and reloads its view.
 */
package com.lenovo.search.next.newimplement.mainpage.card;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.search.next.newimplement.mainpage.card.data.CardSqlHelper;
import com.lenovo.search.next.newimplement.mainpage.card.data.ModelDataUpdateHelper;

import java.util.ArrayList;
import java.util.LinkedList;

class CardUpdateTask extends AsyncTask<Void, CardUpdateTask.UpdateData, Void> {
    private final ArrayList<UpdateData> mNeedUpdateList = new ArrayList<UpdateData>();
    private final Context mContext;
    private final CardFlowChangeListener mCardFlowChangeListener;

    /**
     * Runs on the caller's thread and copies what the background pass needs into UpdateData.
     * doInBackground reads only these copies, never the model list.
     */
    CardUpdateTask(Context context, LinkedList<CardModelData> modelList,
                          CardFlowChangeListener cardFlowChangeListener) {
        mContext = context;
        mCardFlowChangeListener = cardFlowChangeListener;
        for (CardModelData modelData : modelList) {
            if (modelData.isDataNeedUpdate())
                mNeedUpdateList.add(new UpdateData(modelData.getName(), modelData.getDataVersion(),modelData.getVid(),modelData.getLocalVersion()));
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (UpdateData updateData : mNeedUpdateList) {
            ModelDataUpdateHelper.DataUpdateResult dataUpdateResult =
                    ModelDataUpdateHelper.getNewestVersionResult(updateData.getVid());
            String newDataVersion = dataUpdateResult.getDataVersion();
            if (!TextUtils.isEmpty(newDataVersion) && !newDataVersion.equals(updateData.getOldDataVersion())) { // 新Data版本不为空，且不等于原Data版本时，更新Data
                ModelDataUpdateHelper.getDataAndSave(mContext, updateData.getModelName(), updateData.getModelVersion(), dataUpdateResult);
                // Only a successful download persists the new version and expiry and notifies the
                // flow. A failed one publishes nothing.
                if(dataUpdateResult.isSuccess()) {
                    CardSqlHelper.getHelper(mContext).updateDataVersionAndExpireTime(updateData
                                    .getModelName(), dataUpdateResult.getDataVersion(),
                            dataUpdateResult.getExpireTime());
                    updateData.setNewDataVersion(dataUpdateResult.getDataVersion());
                    // Items are published one at a time, which is why onProgressUpdate reads only
                    // the first value.
                    publishProgress(updateData);
                }
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(UpdateData... values) {
        super.onProgressUpdate(values);
        UpdateData updateData = values[0];
        // Runs on the UI thread, so the listener can update views directly.
        mCardFlowChangeListener.onCardDataChanged(updateData.getModelName(),updateData.getNewDataVersion());
    }

    public static class UpdateData {
        private final String mModelName;
        private final String mModelVersion;
        private final String mOldDataVersion;
        private final int mVid;
        private String mNewDataVersion;

        /**
         * The argument order differs from the field order: the second argument is the old data
         * version and the last is the model's local version.
         */
        UpdateData(String modelName, String oldDataVersion, int vid, String modelVersion) {
            mModelName = modelName;
            mOldDataVersion = oldDataVersion;
            mVid = vid;
            mModelVersion = modelVersion;
        }

        /**
         * Set on the background thread before publishProgress hands this object to the UI thread.
         */
        public void setNewDataVersion(String newDataVersion) {
            mNewDataVersion = newDataVersion;
        }

        public String getNewDataVersion() {
            return mNewDataVersion;
        }

        public int getVid() {
            return mVid;
        }

        public String getOldDataVersion() {
            return mOldDataVersion;
        }

        public String getModelName() {
            return mModelName;
        }

        public String getModelVersion() {
            return mModelVersion;
        }
    }
}
