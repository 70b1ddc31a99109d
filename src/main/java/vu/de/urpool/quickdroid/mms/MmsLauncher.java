/*
 * Exposes the cached SMS list as a Launcher search source. initLocal triggers the one-time load in
 * MmsHelper. getSuggestions lowercases the query and each message, then tests the body, its full
 * pinyin and its pinyin initials in that order. It adds at most one MmsLaunchable per message,
 * labelled "address:body", until limit results are collected. Activation, intents and thumbnails
 * yield nothing from this class.
 */
package vu.de.urpool.quickdroid.mms;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vu.de.urpool.quickdroid.Launchable;
import vu.de.urpool.quickdroid.Launcher;

@TargetApi(5)
public class MmsLauncher extends Launcher {

    private static final String TAG = "MmsLauncher";
    private static final String NAME = "MmsLauncher";

    private Context mContext;

    private boolean debug = false;

    public MmsLauncher(Context context) {
        super();

        mContext = context;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void initLocal() {
        debug("initLocal");
        // The result is discarded; the call only makes the helper read the provider now rather
        // than on the first search.
        MmsHelper.getInstance(mContext);
        debug("initLocal end");
    }

    @Override
    public ArrayList<Launchable> getSuggestions(String searchText,
            int patternMatchingLevel, int offset, int limit) {

        debug("getSuggestions");
        ArrayList<Launchable> suggestions = new ArrayList<Launchable>();

        List<Mms> list = MmsHelper.getInstance(mContext).getMms();
        if (list != null) {

            Iterator<Mms> iter = list.iterator();

            // Lowercasing both the query and the fields makes matching case-insensitive, so input
            // such as "NiHao" still finds "nihao".
            String st = searchText.toLowerCase();

            // i counts the suggestions added and ends the scan at limit. It also serves as the
            // launchable id, so ids run 0, 1, 2 in result order rather than following Mms._id.
            int i = 0;
            while (iter.hasNext() && i < limit) {
                Mms m = iter.next();
                // A null entry ends the whole search and returns what was found so far; one
                // without address or body, such as a draft, is skipped.
                if (m == null)
                    return suggestions;
                if (m.addr == null || m.body == null)
                    continue;

                String name = m.addr;
                name = name.toLowerCase();

                String body = m.body;
                body = body.toLowerCase();
                // bodypinyin and bodypy must be non-null whenever body is, or toLowerCase throws
                // NullPointerException.
                String bodypinyin = m.bodypinyin;
                bodypinyin = bodypinyin.toLowerCase();
                String bodypy = m.bodypy;
                bodypy = bodypy.toLowerCase();

                int index = 0;

                // Because of the else-if chain, a body match skips the pinyin tests, and a message
                // yields one suggestion however often it matches.
                if (body.indexOf(st) >= 0) {
                    MmsLaunchable mlaunchable = new MmsLaunchable(this, i,
                            m.addr + ":" + m.body, 0, null);
                    // Walks each occurrence only to log its position; index++ steps one past the
                    // hit, so overlapping matches are found too.
                    while ((index = body.indexOf(st, index)) >= 0) {

                        debug("name get it index:" + index + " searchText:"
                                + searchText);
                        index++;
                    }
                    suggestions.add(mlaunchable);
                    i++;

                } else if (bodypinyin.indexOf(st) >= 0) {
                    MmsLaunchable mlaunchable = new MmsLaunchable(this, i,
                            m.addr + ":" + m.body, 0, null);
                    while ((index = bodypinyin.indexOf(st, index)) >= 0) {

                        debug("index:" + index);
                        debug("body:" + m.body);
                        debug("bodypinyin:" + m.bodypinyin);
                        int len = st.length();
                        debug("len:" + len);
                        // Maps the pinyin match back to body characters. For example, with body
                        // "你好", bodypinyin "nihao" and bodypinyinIndex {0,0,1,1,1}, the query "ha"
                        // hits at index 2, giving min 1, max 1 and tmp "好".
                        int min = m.bodypinyinIndex[index];
                        debug("min:"+min);
                        int max = m.bodypinyinIndex[index + len - 1];
                        debug("max:"+max);
                        String tmp = m.body.substring(min, max + 1);

                        debug("namepinyin  get it index:" + index
                                + " searchText:" + st + " len:" + len
                                + " min:" + min + " max:" + max + " tmp:" + tmp);

                        index++;
                    }
                    suggestions.add(mlaunchable);
                    i++;
                } else if (bodypy.indexOf(st) >= 0) {
                    MmsLaunchable mlaunchable = new MmsLaunchable(this, i,
                            m.addr + ":" + m.body, 0, null);
                    while ((index = bodypy.indexOf(st, index)) >= 0) {

                        debug("index:" + index);
                        debug("body:" + m.body);
                        debug("bodypy:" + m.bodypy);
                        int len = st.length();
                        debug("len:" + len);
                        // Same mapping through bodypyIndex: with bodypy "nh" and bodypyIndex
                        // {0,1}, the query "nh" gives min 0, max 1, and tmp is the whole body.
                        int min = m.bodypyIndex[index];
                        debug("min:"+min);
                        int max = m.bodypyIndex[index + len - 1];
                        debug("max:"+max);
                        String tmp = m.body.substring(min, max + 1);

                        debug("namepinyin  get it index:" + index
                                + " searchText:" + st + " len:" + len
                                + " min:" + min + " max:" + max + " tmp:" + tmp);

                        index++;
                    }
                    suggestions.add(mlaunchable);
                    i++;

                }

            }
        }

        return suggestions;
    }

    /**
     * Returns null for every id, and activate returns false, so these suggestions carry no action
     * of their own.
     */
    @Override
    public Launchable getLaunchable(int id) {
        return null;
    }

    @Override
    public boolean activate(Launchable mmslaunchable) {
        return false;
    }

    @Override
    public Intent getIntent(Launchable launchable) {
        return null;
    }

    public Drawable getThumbnail(Launchable launchable) {
        return null;
    }

    @Override
    public boolean activateBadge(Launchable launchable, View v) {
        return false;
    }

    private void debug(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

}
