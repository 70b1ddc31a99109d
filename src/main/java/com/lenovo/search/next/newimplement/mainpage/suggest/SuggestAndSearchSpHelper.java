/*
 * Keeps the search-prefix, search-suffix and suggestion URL settings in a private preferences file
 * behind a single enum instance, and refreshes them from the server. Each public method first
 * opens the file lazily through the given Context. The getters then return the stored value, or a
 * built-in default when the key was never written. updateData starts a background task that
 * fetches a JSON config. When the config's "success" value starts with "true", the task overwrites
 * the three string settings through the same cached preferences, so getters see new values only
 * after the task has written them.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.lenovo.search.next.newimplement.utils.HttpUtils;
import com.lenovo.search.next.newimplement.utils.ServerUtils;
import com.lenovo.search.next.newimplement.utils.UploadData;

import org.json.JSONException;
import org.json.JSONObject;

public enum SuggestAndSearchSpHelper {
    INSTANCE;
    /**
     * Opened on the first call of any public method and reused afterwards. The update task writes
     * through this reference, which is why updateData opens it before starting the task.
     */
    private SharedPreferences mPreferences = null;

    private static final String SP_NAME = "suggest_and_search";
    private static final String SUGGEST_TYPE_KEY = "suggesttype";
    private static final String HOTWORD_KEY = "search";
    private static final String SEARCH_PRE_KEY = "searchpre";
    private static final String SEARCH_AFTER_KEY = "searchafter";
    private static final String SEARCH_SUGGEST_KEY = "searchsuggest";

    private static final String DEF_SEARCH_PRE_VALUE = "http://m.baidu.com/s?from=1010185a&word=";
    private static final String DEF_SEARCH_AFTER_VALUE = "";
    private static final String DEF_SEARCH_SUGGEST_VALUE = "http://suggestion.baidu.com/su?wd=";
    private static final int SUGGEST_TYPE_BAIDU = 2;

    private void initPreferences(Context context){
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

    }
    /**
     * Returns 2 when no suggest type has been stored.
     */
    public int getSuggestReturnType(Context context){
        if(mPreferences == null){
            initPreferences(context);
        }
        return mPreferences.getInt(SUGGEST_TYPE_KEY, SUGGEST_TYPE_BAIDU);
    }
    public String getSearchPreString(Context context){
        if(mPreferences == null){
            initPreferences(context);
        }
        return mPreferences.getString(SEARCH_PRE_KEY, DEF_SEARCH_PRE_VALUE);
    }
    /**
     * Returns an empty string when no suffix has been stored.
     */
    public String getSearchAfterString(Context context){
        if(mPreferences == null){
            initPreferences(context);
        }

        return mPreferences.getString(SEARCH_AFTER_KEY, DEF_SEARCH_AFTER_VALUE);
    }
    public String getSuggestUrl(Context context){
        if(mPreferences == null){
            initPreferences(context);
        }
        return mPreferences.getString(SEARCH_SUGGEST_KEY, DEF_SEARCH_SUGGEST_VALUE);
    }
    public void updateData(Context context){
        if(mPreferences == null){
            initPreferences(context);
        }
        UpdateDataTask task = new UpdateDataTask(context);
        task.execute();
    }
    /**
     * This is a non-static inner class, so it can reach the enum's mPreferences. A new task is
     * created for each updateData call, since an AsyncTask instance can run only once.
     */
    private class UpdateDataTask extends AsyncTask<Void, Void, Integer>{
        private static final String SUGGESTION_KEY = "suggestion";
        private static final String CONDITION_KEY = "conduction";

        private static final String SUCCESS_KEY = "success";
        final Context mContext;
        public UpdateDataTask(Context context){
            mContext = context;
        }
        @Override
        protected Integer doInBackground(Void... params) {
            // Runs on a worker thread; a null response is reported as a failed update and nothing
            // is written.
            String jsonResultString = HttpUtils.getUrl(ServerUtils.getSearchUrl());
            int resultLength = 0;
            if(jsonResultString != null){
                try {
                    // A JSONException, including one for a missing key, is reported and logged;
                    // settings written before the exception stay written.
                    resultLength = saveResultToSp(jsonResultString);
                } catch (JSONException e) {
                    //XXX 上报数据
                    UploadData.Hot.upUpdateFail("json parse fail" + e.toString());
                    Log.e("lenovo_search", e.toString());
                }
            }else{
                //XXX 上报数据
                UploadData.Hot.upUpdateFail("url get fail");

            }
            return resultLength;
        }
        private int saveResultToSp(String jsonResultString) throws JSONException{
            int res = 0;
            JSONObject resultJson = new JSONObject(jsonResultString);
            // getString throws when the "success" key is missing, which ends the update through
            // the catch in doInBackground; the value is accepted when it begins with "true".
            String succesString = resultJson.getString(SUCCESS_KEY);
            String value;
            if(succesString != null && succesString.startsWith("true")){
                value = resultJson.getString(CONDITION_KEY);
                if(value != null){
                    // split takes a regular expression, so the "$" is escaped to match the literal
                    // "_$" between the two parts: "pre_$after" gives {"pre", "after"}, and "pre_$"
                    // gives {"pre"}.
                    String[] parts = value.split("_\\$");
                    // The suffix is cleared first, so a condition with no "_$" separator, like
                    // "pre", stores "pre" with an empty suffix instead of keeping an old one.
                    mPreferences.edit().putString(SEARCH_AFTER_KEY, "").apply();
                    if(parts.length >= 1){
                        mPreferences.edit().putString(SEARCH_PRE_KEY, parts[0]).apply();
                    }
                    if(parts.length >= 2){
                        mPreferences.edit().putString(SEARCH_AFTER_KEY, parts[1]).apply();
                    }

                }
                // Read only after the prefix and suffix were applied; if "suggestion" is missing,
                // the exception leaves those new values paired with the old suggestion URL.
                value = resultJson.getString(SUGGESTION_KEY);
                if(value != null){
                    mPreferences.edit().putString(SEARCH_SUGGEST_KEY, value).apply();
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(Integer dataCount){
       }
    }
}
