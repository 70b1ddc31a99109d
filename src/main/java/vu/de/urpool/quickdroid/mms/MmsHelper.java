/*
 * Loads every row of the SMS content provider into an in-memory list of Mms records. Each record
 * also holds the body's full pinyin and its initials, with index arrays from HanziToPinyin, and
 * the list is handed out to searchers. getInstance creates one shared instance and runs init on
 * the first call. The static mIsInit flag stops later calls from querying the provider again, so
 * the list reflects the provider as it was on that first load.
 */
package vu.de.urpool.quickdroid.mms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vu.de.urpool.quickdroid.utils.HanziToPinyin;

public class MmsHelper {

    private static final String TAG = "MmsHelper";
    private boolean debug = false;

    private static final String DB_NAME = "Mms.db";
    private static final int DB_VERSION = 1;

    private SQLiteDatabase mDB;
    private Context mc;

    private List<Mms> mMms = new ArrayList<Mms>();

    /**
     * Both fields are static, so they live as long as the process, and the Context from the first
     * call is the one kept.
     */
    private static MmsHelper mHelper = null;
    private static boolean mIsInit = false;

    private MmsHelper(Context mmsc) {
        mc = mmsc;
    }

    /**
     * Synchronized so two threads cannot both build the instance or both load the messages.
     */
    public final static synchronized MmsHelper getInstance(Context mmsc) {

        if (mHelper == null)
            mHelper = new MmsHelper(mmsc);

        if (!mIsInit)
            mHelper.init();

        return mHelper;

    }

    private void initMms() {
        ContentResolver cr = mc.getContentResolver();
        // A null projection and null selection fetch every column of every row, in the provider's
        // default order.
        Cursor a_cur = cr.query(Uri.parse("content://sms/"), null, null, null,
                null);
        if (a_cur == null)
            return;
        String name = null;
        if (a_cur.moveToFirst()) {
            int id_column_index = a_cur.getColumnIndex(BaseColumns._ID);
            int name_column_index = a_cur.getColumnIndex("address");
            int body_column_index = a_cur.getColumnIndex("body");
            int type_column_index = a_cur.getColumnIndex("type");
            int i = 0;
            do {
                
                String type = a_cur.getString(type_column_index);
                debug("type:"+type);
                
                String id = a_cur.getString(id_column_index);
                name = a_cur.getString(name_column_index);

                String body = a_cur.getString(body_column_index);

                Mms m = new Mms();
                // _id is the zero-based position in this list ("0", "1", ...), which is what
                // getMmsById matches on; id keeps the provider's own row id.
                m._id = "" + i;
                m.id = id;
                m.addr = name;
                m.body = body;

                debug("id:" + id + " name:" + name + " body:" + body+" type:"+type);

                // As MmsLauncher uses them, each index array maps a position in the pinyin string
                // back to a character position in body.
                HanziToPinyin.pinyin p = HanziToPinyin.getInstance().topy(body);
                m.bodypinyin = p.pinyin;
                m.bodypy = p.py;

                m.bodypinyinIndex = p.IndexPinyin;
                m.bodypyIndex = p.IndexPy;

                debug("pinyin :" + p.pinyin + " py:" + p.py);

                mMms.add(m);

                i++;

            } while (a_cur.moveToNext());
        }
        a_cur.close();
    }

    void init() {
        initMms();
        mIsInit = true;
    }

    /**
     * Linear scan over list positions. With no match, the last entry visited is returned, or null
     * when the list is empty.
     */
    public Mms getMmsById(String id) {
        Iterator<Mms> iter = mMms.iterator();
        Mms m = null;
        while (iter.hasNext()) {
            m = iter.next();
            if (m._id.equals(id))
                break;
        }
        return m;
    }

    public List<Mms> getMms() {
        return mMms;
    }

    private void debug(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }
}
