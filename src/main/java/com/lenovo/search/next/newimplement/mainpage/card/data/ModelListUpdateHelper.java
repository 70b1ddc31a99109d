/*
 * Syncs the local card-model table with the server's template list and narrows the update table to
 * the models that need downloading. The list MD5 is fetched on every call, but the full list only
 * when the stored expiry has passed and the MD5 differs from the stored one. With a new list, rows
 * missing from it are deleted, new names are inserted, and entries are kept only where the server
 * version changed. Without one, entries whose two versions already match are dropped. Expiry and
 * MD5 are kept in the "card" SharedPreferences.
 */
package com.lenovo.search.next.newimplement.mainpage.card.data;

import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.CARD_INDEX;
import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.NAME;
import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.SERVER_MODEL_VERSION;
import static com.lenovo.search.next.newimplement.mainpage.card.data.ModelTableColumns.VID;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.search.next.newimplement.mainpage.card.CardModelData;
import com.lenovo.search.next.newimplement.utils.HttpUtils;
import com.lenovo.search.next.newimplement.utils.ServerUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModelListUpdateHelper {

    private static final String SP_NAME = "card";
    private static final int SP_MODE = Context.MODE_PRIVATE;
    private static final String LIST_EXPIRE_TIME_SP_KEY = "modelListExpire";
    private static final String LIST_MD5_SP_KEY = "modelListMD5";

    private static final String LIST_JSON_KEY = "templateList";
    private static final String AUTO_INSTALL_JSON_KEY = "autoInstall";
    private static final String VID_JSON_KEY = "vid";
    private static final String NAME_JSON_KEY = "versionName";
    private static final String MODEL_NORMAL_MD5 = "nomalMD5";
    private static final String MODEL_NORMAL_URL = "nomalURL";
    private static final String TIME_DISTANCE_JSON_KEY = "timeDistance";

    /**
     * Changes the caller's table in place. A parse failure is logged and leaves expiry and MD5
     * unstored, so the next call fetches the list again. An empty list response changes nothing
     * and prunes nothing.
     */
    static void updateServerVersionIfNecessary(Context context,Hashtable<String,ModelUpdateData> updateDataHashtable) {
        // This request runs before the expiry check, so it happens even while the list is still
        // fresh.
        String newMd5 = HttpUtils.getUrl(ServerUtils.getModelListMd5Url());
        if (isVersionListExpire(context) && isMd5Different(context,newMd5)) {
            String newListJsonString = HttpUtils.getUrl(ServerUtils.getModelListUrl());
            if (!TextUtils.isEmpty(newListJsonString)) {
                try {
                    JSONObject listJsonObject = new JSONObject(newListJsonString);
                    JSONArray listJsonArray = listJsonObject.getJSONArray(LIST_JSON_KEY);
                    handleWithServerModelArray(context, updateDataHashtable, listJsonArray);
                    updateListExpireTimeAndMd5(context, listJsonObject.getInt(TIME_DISTANCE_JSON_KEY), newMd5);
                } catch (JSONException e) {
                    Log.e("lenovo_search","get version list fail:",e);
                }
            }
        }else{
            // Names are collected first and removed afterwards, because removing entries while
            // iterating over values() breaks the iterator.
            ArrayList<String> noNeedUpdateList = new ArrayList<>();
            for (ModelUpdateData updateData : updateDataHashtable.values()) {
                if (updateData.getServerVersion().equals(updateData.getLocalVersion())) {
                    noNeedUpdateList.add(updateData.getModelName());
                }
            }
            for (String modelName : noNeedUpdateList) {
                updateDataHashtable.remove(modelName);
            }
        }
    }

    /**
     * An empty MD5, as from a failed fetch, counts as unchanged, so no full fetch follows. The
     * stored default is empty, so the first non-empty MD5 always differs.
     */
    private static boolean isMd5Different(Context context, String newMd5) {
        boolean res = false;
        if (!TextUtils.isEmpty(newMd5) && !newMd5.equals(context.getSharedPreferences(SP_NAME,SP_MODE).getString(LIST_MD5_SP_KEY,""))){
            res = true;
        }
        return res;
    }

    // timeDistance is given in hours
    private static void updateListExpireTimeAndMd5(Context context, int timeDistance, String newMd5) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME,SP_MODE).edit();
        // Example: a timeDistance of 24 stores now plus 86,400,000 ms.
        editor.putLong(LIST_EXPIRE_TIME_SP_KEY,System.currentTimeMillis()+3600L*1000*timeDistance);
        editor.putString(LIST_MD5_SP_KEY,newMd5);
        editor.apply();
    }

    /**
     * Deletion runs before matching, so the update table then holds only names on the server list.
     * An empty list deletes nothing, inserts nothing and prunes nothing.
     */
    private static void handleWithServerModelArray(Context context,Hashtable<String,ModelUpdateData> updateDataHashtable,
                                                   JSONArray listJsonArray) throws JSONException {
        deleteModelNotInServer(context, updateDataHashtable, listJsonArray);
        ArrayList<ContentValues> newModelValuesList = new ArrayList<>();

        if (listJsonArray.length() > 0){
            for (int i = 0; i < listJsonArray.length(); i++) {
                JSONObject modelJsonObject = listJsonArray.getJSONObject(i);
                String modelName = modelJsonObject.getString(NAME_JSON_KEY);
                String serverVersion = modelJsonObject.getString(MODEL_NORMAL_MD5);
                int vid = modelJsonObject.getInt(VID_JSON_KEY);
                String normalModelString = modelJsonObject.getString(MODEL_NORMAL_URL);

                // Example: local entries A (local v1), B (index -1, stored server v1, no local
                // version) and C, against a server list of A v2, B v1 and D. C is deleted, A takes
                // v2 and stays, B is dropped, and D is inserted.
                if (updateDataHashtable.containsKey(modelName)) {
                    ModelUpdateData modelUpdateData = updateDataHashtable.get(modelName);
                    // index -1 marks a model that is not displayed
                    if (serverVersion.equals(modelUpdateData.getLocalVersion())
                            || (serverVersion.equals(modelUpdateData.getServerVersion()) && modelUpdateData.getIndex() == CardModelData.UNABLE_CARD_INDEX)) {
                        // Dropped entries need no download: either the model is current, or it is
                        // hidden and its known server version has not changed.
                        updateDataHashtable.remove(modelName);
                    }else{
                        // Any other entry is kept with the new server version, vid and URL, which
                        // the download step then uses.
                        modelUpdateData.setServerVersion(serverVersion);
                        modelUpdateData.setVid(vid);
                        modelUpdateData.setNormalModelUrl(normalModelString);
                    }
                } else {
                    handleWithNewModel(updateDataHashtable, newModelValuesList, modelJsonObject,
                            modelName, serverVersion, vid, normalModelString);
                }
            }
            // With needCheck false, a name that fails to insert does not stop the others from
            // committing.
            CardSqlHelper.getHelper(context).insertContentValueList(newModelValuesList,false);
        }
    }

    /**
     * Only names present in the update table are checked, and only when the server list is
     * non-empty. Each match is removed from both the table and the database.
     */
    private static void deleteModelNotInServer(Context context, Hashtable<String, ModelUpdateData> updateDataHashtable, JSONArray listJsonArray) throws JSONException {
        if (listJsonArray.length() > 0){
            HashSet<String> serverModelsSet = new HashSet<>();
            for (int i = 0; i < listJsonArray.length(); i++) {
                serverModelsSet.add(listJsonArray.getJSONObject(i).getString(NAME_JSON_KEY));
            }

            ArrayList<String> needDeleteModelList = new ArrayList<>();
            for (ModelUpdateData updateData : updateDataHashtable.values()) {
                if (!serverModelsSet.contains(updateData.getModelName())) {
                    needDeleteModelList.add(updateData.getModelName());
                }
            }
            for (String modelName : needDeleteModelList) {
                updateDataHashtable.remove(modelName);
            }
            CardSqlHelper.getHelper(context).deleteModels(needDeleteModelList);
        }
    }

    private static boolean isVersionListExpire(Context context) {
        // With no stored time, the default of 0 is in the past, so the first run always counts as
        // expired.
        return context.getSharedPreferences(SP_NAME,SP_MODE).getLong(LIST_EXPIRE_TIME_SP_KEY,0)<System.currentTimeMillis();
    }

    private static void handleWithNewModel(Hashtable<String, ModelUpdateData> updateDataHashtable,
                                           ArrayList<ContentValues> newModelValuesList,
                                           JSONObject modelJsonObject, String modelName,
                                           String serverVersion, int vid, String normalModelString) throws JSONException {
        // A missing autoInstall key throws JSONException, which ends the list handling before any
        // insert and leaves expiry and MD5 unstored.
        boolean isAutoInsert = modelJsonObject.getBoolean(AUTO_INSTALL_JSON_KEY);

        addNewModelValue(newModelValuesList,isAutoInsert,modelName,serverVersion,vid);

        if (isAutoInsert) {
            // Only auto-install models enter the update table. Their empty local version differs
            // from the server version, so the model gets downloaded.
            updateDataHashtable.put(modelName, new ModelUpdateData(modelName, "", serverVersion,
                    CardModelData.SHOULD_AUTO_INSTALL_INDEX, vid, normalModelString));

        }
    }

    // auto-installed models get index -2, the others -1 (not displayed)
    private static void addNewModelValue(ArrayList<ContentValues> newContentValuesList, boolean isAutoInsert, String modelName, String serverVersion, int vid) {
        // No local version or data columns are set. vid and index are required here by the table's
        // NOT NULL columns.
        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, modelName);
        contentValues.put(SERVER_MODEL_VERSION, serverVersion);
        contentValues.put(CARD_INDEX, isAutoInsert ? CardModelData.SHOULD_AUTO_INSTALL_INDEX : CardModelData.UNABLE_CARD_INDEX);
        contentValues.put(VID, vid);
        newContentValuesList.add(contentValues);
    }
}
