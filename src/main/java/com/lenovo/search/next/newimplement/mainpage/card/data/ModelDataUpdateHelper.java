/*
 * Fetches a card model's data in two HTTP steps and writes it under the app's files directory.
 * getNewestVersionResult asks the server, by vid, for the newest data MD5, download URL and
 * lifetime, and packs them into a DataUpdateResult. getDataAndSave then downloads that URL, stores
 * the content array as a file and records success on the same result. Errors are logged and never
 * passed to the caller, who reads success from the result object.
 */
package com.lenovo.search.next.newimplement.mainpage.card.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.search.next.newimplement.utils.FileUtils;
import com.lenovo.search.next.newimplement.utils.HttpUtils;
import com.lenovo.search.next.newimplement.utils.ServerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class ModelDataUpdateHelper{

    private static final String VERSION_URL_JSON_KEY = "dataURL";
    private static final String VERSION_MD5_JSON_KEY = "dataMD5";
    private static final String TIME_DISTANCE_JSON_KEY = "timeDistance";
    private static final String RESULT_JSON_KEY = "result";
    private static final String SUCCESS_JSON_KEY = "success";
    private static final String CONTENT_JSON_KEY = "content";

    /**
     * A response is saved only when its success key is true. A false key is turned into an
     * exception so that it takes the same logging path as parse errors. An empty response leaves
     * isSuccess as it was, which is false for a new result.
     */
    public static void getDataAndSave(Context context, String modelName, String modelVersion,
                               DataUpdateResult dataUpdateResult) {

        String realUrl = dataUpdateResult.getNewDataUrl();
        String dataJsonString = HttpUtils.getUrl(realUrl);

        if (!TextUtils.isEmpty(dataJsonString)){
            try {
                JSONObject dataJson = new JSONObject(dataJsonString);
                if (dataJson.getBoolean(SUCCESS_JSON_KEY)){
                    JSONObject resultJsonObject = dataJson.getJSONObject(RESULT_JSON_KEY);
                    handleWithResult(context, modelName, modelVersion, dataUpdateResult, resultJsonObject);
                }else{
                    throw new Exception("get data json error for success key false");
                }
            } catch (Exception e) {
                Log.e("lenovo_search","get data error, name:"+modelName+",version:"+modelVersion,e);
            }
        }
    }

    private static void handleWithResult(Context context, String modelName, String modelVersion, DataUpdateResult dataUpdateResult, JSONObject resultJsonObject) throws JSONException {
        JSONArray contentJsonArray = resultJsonObject.getJSONArray(CONTENT_JSON_KEY);
        // The file name is built from the model name and version, both taken from server
        // responses, so the resolved path must lie inside dataJson before anything is written.
        String dataFolder = context.getFilesDir().toString()+"/"+"dataJson";
        String dataPath = dataFolder+"/"
                        +FileUtils.getCardJsonFileName(modelName,modelVersion);
        if (!isInsideFolder(new File(dataFolder), new File(dataPath))){
            dataUpdateResult.setIsSuccess(false);
            return;
        }
        // Only the content array is stored, serialized again, not the whole response.
        dataUpdateResult.setIsSuccess(FileUtils.saveStringToFile(contentJsonArray.toString(),
                dataPath));
    }

    /**
     * Canonical paths resolve any .. segments first, and the appended separator stops a sibling
     * such as dataJsonX from passing the prefix test. Example: a folder of /files/dataJson gives
     * the base /files/dataJson/, so a name that resolves to /files/other fails.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * An empty response or any parse failure yields a result whose data version is null; callers
     * test this to skip the data download.
     */
    public static DataUpdateResult getNewestVersionResult(int vid){
        DataUpdateResult res = new DataUpdateResult();
        String versionJsonString = HttpUtils.getUrl(ServerUtils.getModelDataMd5Url(vid));
        if (!TextUtils.isEmpty(versionJsonString)){
            try {
                JSONObject versionJson = new JSONObject(versionJsonString);
                if (versionJson.getBoolean(SUCCESS_JSON_KEY)){
                    res.setDataVersion(versionJson.getJSONObject(RESULT_JSON_KEY).getString(VERSION_MD5_JSON_KEY));
                    res.setNewDataUrl(versionJson.getJSONObject(RESULT_JSON_KEY).getString(VERSION_URL_JSON_KEY));
                    // timeDistance is read from the top-level object, unlike the MD5 and URL,
                    // which sit under result.
                    res.setExpireTime(versionJson.getInt(TIME_DISTANCE_JSON_KEY));
                }else{
                    throw new Exception("get data version json error for success key false");
                }
            } catch (Exception e) {
                Log.e("lenovo_search","get data version error, vid:"+vid,e);
                res = new DataUpdateResult();//fields set before the failure are dropped
            }
        }
        return res;
    }

    /**
     * Carries one data update from the version query to the download. getNewestVersionResult sets
     * the version, URL and expiry, and getDataAndSave sets success. mExpireTime is an absolute
     * time in milliseconds.
     */
    public static class DataUpdateResult{
        private String mDataVersion;
        private long mExpireTime;
        private String mNewDataUrl;
        private boolean mIsSuccess;

        public void setIsSuccess(boolean isSuccess){
            mIsSuccess = isSuccess;
        }

        public boolean isSuccess(){
            return mIsSuccess;
        }

        public void setDataVersion(String dataVersion) {
            mDataVersion = dataVersion;
        }

        public String getDataVersion() {
            return mDataVersion;
        }

        // timeDistance is given in hours
        public void setExpireTime(int timeDistance) {
            // The 3600L keeps the arithmetic in long so large hour counts cannot overflow an int;
            // timeDistance 2 gives now plus 7,200,000 ms.
            this.mExpireTime =  timeDistance * 3600L * 1000 + System.currentTimeMillis();
        }

        public long getExpireTime() {
            return mExpireTime;
        }

        public void setNewDataUrl(String newDataUrl) {
            mNewDataUrl = newDataUrl;
        }

        public String getNewDataUrl() {
            return mNewDataUrl;
        }
    }
}
