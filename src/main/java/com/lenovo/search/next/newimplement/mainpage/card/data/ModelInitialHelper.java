/*
 * Downloads new model files and their data for entries whose server version differs from the local
 * one, then writes every entry back to the database. For each such entry, the model JSON is
 * fetched and saved first, and then the data is fetched through ModelDataUpdateHelper.
 * updateLocalVersion is called on the entry only when both steps succeed. Entries that fail keep
 * unequal versions, so CardSqlHelper.updateModelVersion leaves their data fields untouched.
 */
package com.lenovo.search.next.newimplement.mainpage.card.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.search.next.newimplement.utils.FileUtils;
import com.lenovo.search.next.newimplement.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ModelInitialHelper {

    static void updateModelIfNecessary(Context context, Hashtable<String,ModelUpdateData> updateDataHashtable){

        for(Map.Entry<String,ModelUpdateData> entry : updateDataHashtable.entrySet()){
            ModelUpdateData modelUpdateData = entry.getValue();
            if (!modelUpdateData.getServerVersion().equals(modelUpdateData.getLocalVersion())){
                if (getNewModelAndData(context,modelUpdateData)){
                    modelUpdateData.updateLocalVersion();
                }
            }
        }
        // Runs for all entries, including failed and already current ones, so the server version
        // and vid from the list are stored even when a download fails.
        CardSqlHelper.getHelper(context).updateModelVersion(updateDataHashtable);
    }

    /**
     * Any failure, a false return or a thrown exception, is logged and reported as false. The
     * model file may already be saved when the data step fails.
     */
    private static boolean getNewModelAndData(Context context, ModelUpdateData modelUpdateData){
        boolean res = false;
        try {
            if (!getModelAndSave(context,modelUpdateData)){
                throw new Exception("get new model error");
            }
            getDataAndSave(context,modelUpdateData);
            res = true;
        } catch (Exception e) {
            Log.e("lenovo_search","get new version model or data error",e);
        }
        return res;
    }

    private static void getDataAndSave(Context context, ModelUpdateData modelUpdateData) throws Exception{
        ModelDataUpdateHelper.DataUpdateResult dataUpdateResult = ModelDataUpdateHelper.getNewestVersionResult(modelUpdateData.getVid());
        // A null or empty data version means the version query failed. The download is then
        // skipped and isSuccess stays false, which throws below.
        if (!TextUtils.isEmpty(dataUpdateResult.getDataVersion())){
            ModelDataUpdateHelper.getDataAndSave(context,modelUpdateData.getModelName(),
                    modelUpdateData.getServerVersion(),dataUpdateResult);
        }
        if(!dataUpdateResult.isSuccess()){
            throw new Exception("get new data error");
        }
        modelUpdateData.setDataVersionAndExpire(dataUpdateResult.getDataVersion(),dataUpdateResult.getExpireTime());
    }

    private static boolean getModelAndSave(Context context, ModelUpdateData modelUpdateData) throws JSONException {
        boolean res = false;
        String modelJsonString = HttpUtils.getUrl(modelUpdateData.getNormalModelUrl());
        if (!TextUtils.isEmpty(modelJsonString)){
            JSONObject modelJsonObject = new JSONObject(modelJsonString);
            if(modelJsonObject!= JSONObject.NULL){
                // The file is named from the model name and its server version and holds the raw
                // response text. The path must resolve inside modelJson.
                String modelFolder = context.getFilesDir().toString()+"/"+"modelJson";
                String modelPath = modelFolder+"/"+
                                FileUtils.getCardJsonFileName(modelUpdateData.getModelName(),modelUpdateData.getServerVersion());
                if (isInsideFolder(new File(modelFolder), new File(modelPath))
                        && FileUtils.saveStringToFile(modelJsonString, modelPath)){
                    res = true;
                }
            }
        }
        return res;
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
