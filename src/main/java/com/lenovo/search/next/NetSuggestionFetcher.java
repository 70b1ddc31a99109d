/*
 * Fetches network suggestions off the UI thread and hands them to the adapter. fetch records the
 * query as the latest one, builds the URL from the stored suggestion address plus the encoded,
 * trimmed text, and starts a FetchTask. The task downloads and parses the answer, and on
 * completion passes the words to the adapter only if its text still equals the latest query. Tasks
 * run in parallel, so answers may come back in any order, and this comparison is what drops the
 * stale ones.
 */
package com.lenovo.search.next;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lenovo.search.next.newimplement.mainpage.suggest.NetSuggestionsView;
import com.lenovo.search.next.newimplement.mainpage.suggest.SuggestAndSearchSpHelper;
import com.lenovo.search.next.newimplement.utils.Constants;
import com.lenovo.search.next.newimplement.utils.HttpUtils;
import com.lenovo.search.next.ui.SuggestionMixedAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the suggestion server for words to a query and shows them in the network section. Only the
 * answer to the latest query is shown.
 */
public class NetSuggestionFetcher {
    /** The answer is JSONP: window.baidu.sug({q:"..",p:false,s:["w1","w2"]}); */
    static final int SUGGEST_TYPE_BAIDU = 2;

    private final Context mContext;
    private final SuggestionMixedAdapter mAdapter;
    /**
     * The latest text passed to fetch, untrimmed; each finished task compares its own text with
     * it.
     */
    private String mQuery;

    public NetSuggestionFetcher(Context context, NetSuggestionsView suggestionsView) {
        mContext = context;
        // The section builds its own rows, so no view factory is needed.
        mAdapter = new SuggestionMixedAdapter(suggestionsView, context, null);
    }

    /** Blank text asks for nothing, but still drops the answers still on their way. */
    public void fetch(String query) {
        // Set before the blank check, so a blank query still makes every pending task's text
        // differ from it.
        mQuery = query;
        if (query.trim().length() == 0) {
            return;
        }
        try {
            String url = SuggestAndSearchSpHelper.INSTANCE.getSuggestUrl(mContext)
                    + URLEncoder.encode(query.trim(), "UTF-8");
            // Read on every fetch, so a changed setting takes effect on the next query.
            int returnType = SuggestAndSearchSpHelper.INSTANCE.getSuggestReturnType(mContext);
            // Not the serial executor, so a slow answer holds up no other task.
            new FetchTask(query, returnType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } catch (UnsupportedEncodingException e) {
            // Unreachable in practice, as every Java platform supports UTF-8.
            throw new IllegalStateException(e);
        }
    }

    /** The words of an answer in the given return type; none for an unknown type or a bad answer. */
    static List<String> parse(String answer, int returnType) {
        List<String> words = new ArrayList<String>();
        if (answer == null || returnType != SUGGEST_TYPE_BAIDU) {
            return words;
        }
        int start = answer.indexOf('(');
        int end = answer.lastIndexOf(')');
        // For example, an answer with no brackets gives start -1 and yields no words.
        if (start < 0 || end < start) {
            return words;
        }
        try {
            // The object's keys are not quoted, which the Android JSON reader accepts.
            JSONArray array = new JSONObject(answer.substring(start + 1, end)).getJSONArray("s");
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
        } catch (JSONException e) {
            Log.e(Constants.LOGCAT_TAG, "suggestion parse fail:" + answer, e);
        }
        return words;
    }

    private class FetchTask extends AsyncTask<String, Void, List<String>> {
        private final String mText;
        private final int mReturnType;

        FetchTask(String text, int returnType) {
            mText = text;
            mReturnType = returnType;
        }

        @Override
        protected List<String> doInBackground(String... urls) {
            return parse(HttpUtils.getUrl(urls[0]), mReturnType);
        }

        @Override
        protected void onPostExecute(List<String> words) {
            // Runs on the UI thread and compares the untrimmed texts. After fetch("ab ") then
            // fetch("ab"), the answer to "ab " is dropped, though both sent the same URL. An empty
            // list is still passed on.
            if (mText.equals(mQuery)) {
                mAdapter.setSuggestions(new Suggestions(mText, new WordCursor(words)));
            }
        }
    }

    private static class WordCursor implements SuggestionCursor {
        private final List<String> mWords;
        /**
         * Starts at 0; callers must call moveTo with a position from 0 to getCount() - 1 before
         * reading the text.
         */
        private int mPosition;

        WordCursor(List<String> words) {
            mWords = words;
        }

        @Override
        public int getCount() {
            return mWords.size();
        }

        @Override
        public void moveTo(int pos) {
            mPosition = pos;
        }

        @Override
        public String getSuggestionText1() {
            return mWords.get(mPosition);
        }
    }
}
