/*
 * Loads every phone-number row from the contacts provider into a cached list of Contacts, with
 * pinyin forms of each display name. getInstance creates one shared helper and, whenever the
 * static init flag is clear, rebuilds the list and registers a content observer once. The observer
 * only clears that flag, so provider changes take effect on the next getInstance call rather than
 * immediately. getContacts and getContactsById read the list from the latest load.
 */
package vu.de.urpool.quickdroid.contacts;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vu.de.urpool.quickdroid.utils.HanziToPinyin;

public class ContactsHelper {
	private static final String TAG = "ContactsHelper";
	private boolean debug = false;
	private static ContactsHelper mHelper = null;
	private static boolean mIsInit = false;
	private Context mc;
	private List<Contacts> mContacts;
	LauncherObserver mObserver;

	private static final String DB_NAME = "Contacts";
	private static final int DB_VERSION = 1;
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	private static final int PHONES_LOOKUP_INDEX = 4;
	private static final int PHONES_TYPE = 5;

	private ContactsHelper(Context context) {
		this.mc = context;
	}

	/**
	 * Synchronized on the class, so creation and reload don't overlap across threads; the context
	 * from the first call is kept for later calls.
	 */
	public static final synchronized ContactsHelper getInstance(Context context) {
		if (null == mHelper) {
			mHelper = new ContactsHelper(context);
		}
		if(!mIsInit)
			mHelper.init();
		return mHelper;
	}

	private void initContacts() {
		// Each load builds a new list, so a list returned earlier by getContacts keeps the old
		// rows.
		mContacts = new ArrayList<Contacts>();
		String[] PHONES_PROJECTION = { Phone.DISPLAY_NAME, Phone.NUMBER,
				Photo.PHOTO_ID, Phone.CONTACT_ID, Data.LOOKUP_KEY, Phone.TYPE };
		// The projection order must match the index constants 0 to 5 used below.
		Cursor cr = mc.getContentResolver().query(Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		if (cr != null) {
			int id = 0;
			debug("type TYPE_MOBILE:" + Phone.TYPE_MOBILE);
			while (cr.moveToNext()) {
				String phoneNumber = cr.getString(PHONES_NUMBER_INDEX);
				// Rows without a number are skipped and consume no id.
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				String displayName = cr.getString(PHONES_DISPLAY_NAME_INDEX);
				Long contactid = cr.getLong(PHONES_CONTACT_ID_INDEX);
				Long photoid = cr.getLong(PHONES_PHOTO_ID_INDEX);
				String lookup = cr.getString(PHONES_LOOKUP_INDEX);
				int type = cr.getInt(PHONES_TYPE);
				Contacts c = new Contacts();
				debug("name:" + displayName + " phoneNumber:" + phoneNumber
						+ " type:" + type + " photo:" + photoid);
				// Ids count kept rows within one load, so the first kept row gets "0" and the next
				// "1"; an id can point to another row after a reload.
				c._id = "" + id++;
				c.cid = contactid.intValue();
				HanziToPinyin.pinyin p = HanziToPinyin.getInstance().topy(
						displayName);
				c.name=displayName;
				c.namepinyin = p.pinyin;
				c.namepy = p.py;
				c.namepinyinIndex=p.IndexPinyin;
				c.namepyIndex=p.IndexPy;
				// Spaces are stripped, so "138 0013" becomes "1380013".
				c.num = phoneNumber.replaceAll(" ", "");
				c.inum = phoneNumber.replaceAll(" ", "");
				c.email = "";
				c.iemail = "";
				c.addr = "";
				c.iaddr = "";
				c.photo = -1L;
				// A photo id of zero or less is stored as -1.
				if (photoid > 0)
					c.photo = photoid;
				c.lookup = lookup;
				c.type = type;
				mContacts.add(c);
			}

			debug("initContacts:" + mContacts.size());
			cr.close();
		}
	}

	void setListener() {
		// Registers only once per helper, even across reloads.
		if (mObserver != null)
			return;
		// Callbacks arrive on the main thread's looper.
		mObserver = new LauncherObserver(new Handler(mc.getMainLooper()));
		mc.getContentResolver().registerContentObserver(Phone.CONTENT_URI,
				true, mObserver);
	}

	void init() {
		initContacts();
		setListener();
		mIsInit = true;
	}

	public Contacts getContactsById(String id) {
		Contacts c = null;
		Iterator<Contacts> iter = mContacts.iterator();
		while (iter.hasNext()) {
			c = iter.next();
			if (c._id.equals(id))
				break;
			// Reset so the method returns null when no row matches.
			c = null;
		}
		return c;
	}

	public List<Contacts> getContacts() {
		return mContacts;
	}

	// Marks the cached contacts as stale so the next getInstance() reloads them.
	private class LauncherObserver extends ContentObserver {

		public LauncherObserver(Handler handler) {
			super(handler);
		}

		public void onChange(boolean selfChange) {

			debug("onChange:" + selfChange);
			// No reload happens here.
			mIsInit = false;
		}

	}

	private void debug(String s) {
		// The debug field starts false, so nothing is logged unless it is changed.
		if (debug)
			Log.i(TAG, s);
	}



}
