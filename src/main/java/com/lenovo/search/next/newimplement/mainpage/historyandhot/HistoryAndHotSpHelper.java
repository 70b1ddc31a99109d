/*
 * Persists search history and hot-word data in one private SharedPreferences file, and refreshes
 * the hot-word data from the server when it has expired. Every public method initialises the
 * shared preferences handle on first use, so any of them may be called first as long as it gets a
 * context. History is stored as a JSON array of strings. Hot words are stored as a JSON array of
 * objects that the inner UpdateDataTask merges from the server's keyword, news and hotword arrays,
 * in the order the server's page configuration gives. updateData checks the stored expiry time
 * and, once it has passed, runs that task, which writes the new list and expiry and then asks
 * HotwordHelper to reload and redraw.
 */
package com.lenovo.search.next.newimplement.mainpage.historyandhot;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.lenovo.search.next.newimplement.utils.HttpUtils;
import com.lenovo.search.next.newimplement.utils.ServerUtils;
import com.lenovo.search.next.newimplement.utils.UploadData;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录和热词管理工具类。
 */
enum  HistoryAndHotSpHelper {
    
    /** 实例 */
    INSTANCE;
    
    private static final String SP_NAME = "history_and_hot";

    private static final String HISTORY_KEY = "history";

    private static final String EXPIRE_TIME_KEY = "expire_time";
    private static final String HOTWORD_KEY = "hotword";

    /**
     * Lazily set by initPreferences and shared by all methods here and by UpdateDataTask, which
     * reads it only after updateData has set it.
     */
    private SharedPreferences mPreferences = null;
    
    private void initPreferences(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取历史记录
     * 
     * @param context
     *            context
     * @return 历史记录
     */
    public LinkedList<String> getHistory(Context context) {
        LinkedList<String> historyWords = new LinkedList<String>();
        if (mPreferences == null) {
            initPreferences(context);
        }
        try {
            // An empty or missing value, as after clearHistory or on first run, fails to parse;
            // the exception is logged and the empty list is returned.
            JSONArray jsonArray = new JSONArray(mPreferences.getString(HISTORY_KEY, ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                historyWords.add(jsonArray.optString(i));
            }
            return historyWords;
        } catch (JSONException e) {
            Log.e("lenovo_search", e.getMessage());
        }
        return historyWords;
    }

    /**
     * 保存历史记录
     * 
     * @param context
     *            context
     * @param historyWords
     *            历史记录
     */
    public void saveHistory(Context context, LinkedList<String> historyWords) {
        if (mPreferences == null) {
            initPreferences(context);
        }
        // The list's order, most recent first as HistoryHelper keeps it, is kept in the array.
        JSONArray jsonArray = new JSONArray(historyWords);
        mPreferences.edit().putString(HISTORY_KEY, jsonArray.toString()).apply();
    }

    /**
     * 清空所有历史记录数据
     * @param context context
     */
    public void clearHistory(Context context){
        if(mPreferences == null){
            initPreferences(context);
        }
        // Writes an empty string instead of removing the key, so getHistory then fails to parse it
        // and returns an empty list.
        mPreferences.edit().putString(HISTORY_KEY, "").apply();
    }

    /**
     * 通过保存的json串拿到热词list
     * 
     * @param context
     *            context
     * @return 热词list
     */
    public ArrayList<JSONObject> getHotWords(Context context) {
        ArrayList<JSONObject> resList = new ArrayList<JSONObject>();
        if (mPreferences == null) {
            initPreferences(context);
        }
        try {
            // Entries built by addHotwordIfExist and addNewsIfExist have type and word keys;
            // keyword entries are the server's own objects, and an element that is not an object
            // is added as null.
            JSONArray jsonArray = new JSONArray(mPreferences.getString(HOTWORD_KEY, ""));
            for (int i = 0; i < jsonArray.length(); i++) {
                resList.add(jsonArray.optJSONObject(i));
            }
            return resList;
        } catch (JSONException e) {
            Log.e("lenovo_search", e.getMessage());
        }
        return resList;
    }
    
    /**
     * 检查并更新数据；如果数据过期，则启动更新数据的异步任务
     * @param context context
     */
    public void updateData(Context context){
        if(mPreferences == null){
            initPreferences(context);
        }
        // The default of zero is always earlier than now, so the first call with no stored expiry
        // starts a fetch.
        long expireTime = mPreferences.getLong(EXPIRE_TIME_KEY, 0);
        if(expireTime < System.currentTimeMillis()){
            // A new task is created each time because an AsyncTask can be executed only once; its
            // index fields also start at zero for each task.
            UpdateDataTask task = new UpdateDataTask(context);
            task.execute();
        }
    }
    
    /**
     * 更新热词数据并存储到本地的异步任务类
     * 
     */
    private class UpdateDataTask extends AsyncTask<Void, Void, Integer> {

        public UpdateDataTask(Context context){
            mContext = context;
        }
        
        final Context mContext;
        
        private static final String KEYWORDS_JSON_KEY = "keywords";
        private static final String NEWS_JSON_KEY = "news";
        private static final String HOTWORD_JSON_KEY = "hotwords";
        private static final String EXPIRE_TIME_JSON_KEY = "expired";
        private static final String PAGE_CONFIG_KEY = "pageConfig";
        private static final String MAIN_PAGE_ORDER_KEY = "mainpage";
        private static final String MORE_PAGE_1_ORDER_KEY = "more_1";

        /**
         * Letters used in the pageConfig order strings; any other character is ignored by
         * addItemByCategory.
         */
        private static final char KEYWORD_CHAR = 'K';
        private static final char NEWS_CHAR = 'N';
        private static final char HOTWORD_CHAR = 'H';
        
        /**
         * Read positions into the hotword, keyword and news arrays. They only grow, so each server
         * entry is placed at most once per task, and getReorderJsonArray uses their sum to detect
         * a pass that took nothing.
         */
        private int mHotwordIndex = 0;
        private int mKeywordIndex = 0;
        private int mNewsIndex = 0;

        @Override
        protected Integer doInBackground(Void... params) {
            // Runs off the main thread; a null response is reported as a failed fetch and yields a
            // count of zero.
            String jsonResultString = HttpUtils.getUrl(ServerUtils.getHotWordsUrl(mContext));
            int updateCount = 0;
            if(jsonResultString != null){
                try{
                    // A missing key or wrongly typed value in the response throws here, so nothing
                    // is saved and the count stays zero.
                    updateCount = saveResultToSp(jsonResultString);
                }catch (JSONException e){
                    UploadData.Hot.upUpdateFail("json parse fail"+e.toString());
                    Log.e("lenovo_search", e.toString());
                }
            }else{
                UploadData.Hot.upUpdateFail("url get fail");
            }
            return updateCount;
        }
        
        private int saveResultToSp(String jsonResultString) throws JSONException{
            int res = 0;
            JSONObject resultJson = new JSONObject(jsonResultString);
            // The expiry arrives as a whole number of hours, and all six fields are required.
            int timeDistance = resultJson.getInt(EXPIRE_TIME_JSON_KEY);
            JSONArray keywordArray = resultJson.getJSONArray(KEYWORDS_JSON_KEY);
            JSONArray newsArray = resultJson.getJSONArray(NEWS_JSON_KEY);
            JSONArray hotwordArray = resultJson.getJSONArray(HOTWORD_JSON_KEY);
            JSONObject pageConfigObject = resultJson.getJSONObject(PAGE_CONFIG_KEY);
            CharSequence mainpageOrder = pageConfigObject.getString(MAIN_PAGE_ORDER_KEY);
            CharSequence more1Order = pageConfigObject.getString(MORE_PAGE_1_ORDER_KEY);
            
            JSONArray spArray = getReorderJsonArray(keywordArray, newsArray, hotwordArray, mainpageOrder, more1Order);

            // An empty merged list leaves the stored hot words and the old, already passed expiry
            // untouched, so the next updateData call fetches again.
            if(spArray.length() > 0){
                mPreferences.edit().putString(HOTWORD_KEY, spArray.toString()).apply();
                // The long factor makes the product a long; for example, 24 hours gives now plus
                // 86,400,000 ms.
                mPreferences.edit().putLong(EXPIRE_TIME_KEY, System.currentTimeMillis() + timeDistance*3600000L)
                    .apply();
                res = spArray.length();
            }
            return res;
        }
        
        /**
         * One pass over mainpage, then more_1 repeated until all three arrays are used up or a
         * pass takes nothing. With mainpage "HHK", more_1 "NH", 3 hotwords, 1 keyword and 2 news
         * the result is H0 H1 K0 N0 H2 N1.
         */
        private JSONArray getReorderJsonArray(JSONArray keywordArray, JSONArray newsArray, JSONArray hotwordArray, 
                CharSequence mainpageOrder, CharSequence more1Order) throws JSONException{
            JSONArray spArray = new JSONArray();
            int i;
            for(i = 0; i < mainpageOrder.length(); i++){
                addItemByCategory(keywordArray, newsArray, hotwordArray, spArray, mainpageOrder.charAt(i));
            }
            int usedBeforePass = mNewsIndex + mHotwordIndex + mKeywordIndex;
            // An empty more_1 string skips this loop, so only the entries placed by mainpage are
            // kept.
            for(i = 0;i < more1Order.length() && (mNewsIndex < newsArray.length() || mHotwordIndex < hotwordArray.length() || mKeywordIndex < keywordArray.length());){
                addItemByCategory(keywordArray, newsArray, hotwordArray, spArray, more1Order.charAt(i));
                // Wraps back to the start so the more_1 pattern repeats, while a pass still takes an
                // entry: an array whose letter more_1 lacks keeps its remaining entries.
                if(i == more1Order.length() -1){
                    if(usedBeforePass == mNewsIndex + mHotwordIndex + mKeywordIndex) break;
                    usedBeforePass = mNewsIndex + mHotwordIndex + mKeywordIndex;
                    // Set back to zero rather than incremented, so the next iteration reads the
                    // first letter again.
                    i=0;
                }else{
                    i++;
                }
            }
            return spArray;
        }
        
        private void addItemByCategory(JSONArray keywordArray, JSONArray newsArray, JSONArray hotwordArray, 
                JSONArray spArray, char categoryChar) throws JSONException{
            switch(categoryChar){
            case HOTWORD_CHAR:
                addHotwordIfExist(hotwordArray, spArray);
                break;
            case KEYWORD_CHAR:
                addKeywordIfExist(keywordArray, spArray);
                break;
            case NEWS_CHAR:
                addNewsIfExist(newsArray, spArray);
                break;
            default:
                break;
            }
        }
        
        private void addNewsIfExist(JSONArray newsArray, JSONArray spArray) throws JSONException{
            if (mNewsIndex < newsArray.length()) {
                JSONObject newsObject = new JSONObject();
                newsObject.put(HotwordHelper.TYPE_JSON_KEY, HotwordHelper.NEWS_TYPE_JSON_VALUE);
                newsObject.put(HotwordHelper.WORD_JSON_KEY, newsArray.get(mNewsIndex));
                spArray.put(newsObject);
                mNewsIndex++;
            }
        }
        
        private void addKeywordIfExist(JSONArray keywordArray, JSONArray spArray) throws JSONException{
            if (mKeywordIndex < keywordArray.length()) {
                // Keyword entries go in as the server's own objects, without adding a type. A
                // non-object element yields null, which JSONObject.NULL.equals treats as equal, so
                // it is skipped but its index still advances.
                JSONObject businessObject = keywordArray.optJSONObject(mKeywordIndex);
                if(!JSONObject.NULL.equals(businessObject)){
                    spArray.put(businessObject);
                }
                mKeywordIndex++;
            }
        }

        private void addHotwordIfExist(JSONArray hotwordArray, JSONArray spArray) throws JSONException{
            if (mHotwordIndex < hotwordArray.length()) {
                JSONObject hotwordObject = new JSONObject();
                hotwordObject.put(HotwordHelper.TYPE_JSON_KEY, HotwordHelper.HOTWORD_TYPE_JSON_VALUE);
                // The word is wrapped with the hotword type, which getItemDataByJsonObject maps
                // like news and search entries.
                hotwordObject.put(HotwordHelper.WORD_JSON_KEY, hotwordArray.getString(mHotwordIndex));
                spArray.put(hotwordObject);
                mHotwordIndex++;
            }
        }

        @Override
        protected void onPostExecute(Integer dataCount) {
            // Runs on the main thread, so HotwordHelper can rebuild its layouts directly; success
            // is reported with the number of stored entries.
            if (dataCount > 0) {
                UploadData.Hot.upUpdateSuccess(dataCount);
                HotwordHelper.INSTANCE.updateViewAfterDataUpdate(mContext);
            }
        }
    }
}
