/*
 * Supplies contact search results, contact records and contact-opening actions to the launcher
 * framework. getSuggestions scans the contact list returned by ContactsHelper, testing the
 * lowercased query against each contact's name, full pinyin, pinyin initials and number in that
 * order, and sorts hits into buckets by where the first match starts. getLaunchable instead reads
 * one contact from the Contacts provider by its row id. activate and getIntent build the same
 * ACTION_VIEW intent on the contact id URI, while activateBadge uses the stored lookup URI to show
 * QuickContact. getThumbnail returns the contact photo, or the default drawable loaded in the
 * constructor.
 */
package vu.de.urpool.quickdroid.contacts;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lenovo.search.next.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import vu.de.urpool.quickdroid.Launchable;
import vu.de.urpool.quickdroid.Launcher;
import vu.de.urpool.quickdroid.utils.ThumbnailFactory;

@TargetApi(5)
public class ContactLauncher extends Launcher {
	
	private static final String TAG = "ContactLauncher";	
	public static final String NAME = "ContactLauncher";

	private static final String NAME_COLUMN = "display_name";
	private static final String LOOKUP_KEY = "lookup";
	private static final String PRESENCE_STATUS = "contact_presence";
	private static final String VISIBILITY = "in_visible_group";

	/**
	 * Each index is a position in CONTACTS_PROJECTION, so reordering that array means updating
	 * these constants too.
	 */
	private static final int ID_COLUMN_INDEX = 0;
	private static final int NAME_COLUMN_INDEX = 1;
	private static final int PRESENCE_STATUS_COLUMN_INDEX = 2;
	private static final int LOOKUP_KEY_COLUMN_INDEX = 3;
	private static final int VISIBILITY_COLUMN_INDEX = 4;

	private static final String[] CONTACTS_PROJECTION = {
		"_id",
		NAME_COLUMN,
		PRESENCE_STATUS,
		LOOKUP_KEY,
		VISIBILITY
	};
	
	private static final Uri MY_CONTACTS = ContactsContract.Contacts.CONTENT_URI;
    
    private Context mContext;
    private ContentResolver mContentResolver;
    
    /**
     * Loaded once here and returned as-is by getThumbnail for every contact whose photo value is
     * zero or negative.
     */
    private Drawable mContactDefaultThumbnail;
    
    /**
     * Gate for debug(); while it stays false, none of the trace messages reach the log.
     */
    private boolean debug = false ;

	public ContactLauncher(Context context) {
		super();
		mContext = context;
		mContentResolver = context.getContentResolver();

		final Resources resources = context.getResources();
		mContactDefaultThumbnail = resources.getDrawable(R.drawable.icon_default_contact);
	}
	
	@Override
	public String getName() {
		return NAME;
	}
	
	@Override
	public void initLocal() {
		
		debug("initLocal");
		// The helper returned here is discarded; the call only obtains the instance before the
		// first search needs it.
		ContactsHelper.getInstance(mContext);
		debug("initLocal end");
	}

	@Override
	public ArrayList<Launchable> getSuggestions(String searchText,
			int patternMatchingLevel, int offset, int limit) {
			
			debug("start get getSuggestions:"+searchText+".limit:"+limit);
			ArrayList<Launchable> suggestions = new ArrayList<Launchable>();
			 // Five buckets keyed by where a contact's first match starts: 0, 1, 2, 3, and 4 or
			 // later. Concatenating them at the end ranks earlier matches first, while contacts
			 // keep their list order within a bucket.
			 ArrayList<Launchable> list0 = new ArrayList<Launchable>();
			 ArrayList<Launchable> list1 = new ArrayList<Launchable>();
			 ArrayList<Launchable> list2 = new ArrayList<Launchable>();
			 ArrayList<Launchable> list3 = new ArrayList<Launchable>();
			 ArrayList<Launchable> list4 = new ArrayList<Launchable>();
			 // Counts contacts added across all buckets; once it reaches limit the scan stops, so
			 // the result holds the first limit matching contacts in list order. A limit of 0
			 // yields an empty list.
			 int num = 0 ;
			 List<Contacts> list = ContactsHelper.getInstance(mContext).getContacts();
			 if(list == null)
			 {
				debug("end get getSuggestions:"+searchText+".num:"+num);
				return suggestions;
			 }
			// Only the query is lowercased here; each field is lowercased per contact below, which
			// makes every text comparison case-insensitive.
			String refString2 = searchText.toLowerCase();
			  for (Contacts c:list)
			  {
			       if(num>=limit)
			       {
			         break;
			       }
			   //比较的是name、namepinyin(全拼)、namepy(首字母)、num；结果按首次匹配位置分组
			 String name2 = c.name.toLowerCase();
			 String namepinyin = c.namepinyin.toLowerCase();
			 String namepy = c.namepy.toLowerCase();

			// Every occurrence, overlapping ones included, is highlighted, because each search
			// restarts one character past the previous hit. Example: name "anna", query "n" gives
			// positions 1 and 2, and the contact goes to list1.
			if(name2.indexOf(refString2) >= 0)
			{
				Uri contactUri = ContactsContract.Contacts.getLookupUri(c.cid, c.lookup);
				ContactLaunchable tmp_c = new ContactLaunchable(this,c.cid,c.name+":"+c.num,c.name,c.num,c.photo,contactUri);
				int index_tmp = name2.indexOf(refString2, 0);
				int i =index_tmp;
				while((index_tmp = name2.indexOf(refString2, index_tmp)) >= 0)
				{
				  debug("name get it index:"+index_tmp+" searchText:"+searchText);
				  tmp_c.addDisplayNameIndex(searchText, index_tmp);
				  index_tmp++;
				
				}
				debug("index_tmp =="+i);  
				if(i == 0)
				list0.add(tmp_c);
				else if(i == 1)
				list1.add(tmp_c);
				else if(i == 2)
				list2.add(tmp_c);
				else if(i == 3)
				{
					list3.add(tmp_c);
				}
				else
				list4.add(tmp_c);
				num++;
				continue;
			}

            // namepinyinIndex maps each position in namepinyin to the index of the name character
            // it belongs to, as the substring call below shows. Example: name "王明", namepinyin
            // "wangming", namepinyinIndex {0,0,0,0,1,1,1,1}.
            if(namepinyin.indexOf(refString2) >= 0)
			{
				boolean isFirst = false;
				Uri contactUri = ContactsContract.Contacts.getLookupUri(c.cid, c.lookup);
				ContactLaunchable tmp_c = new ContactLaunchable(this,c.cid,c.name+":"+c.num,c.name,c.num,c.photo,contactUri);
				int index_tmp = namepinyin.indexOf(refString2, 0);
				int i =index_tmp;
				// The bucket is the name character under the first raw occurrence, taken before
				// the syllable-start check below, so it can differ from the first highlighted
				// character.
				i = c.namepinyinIndex[i];
				
				int len;
				int min;
				int max;
				while((index_tmp = namepinyin.indexOf(refString2, index_tmp)) >= 0)
				{
				  
				   len = refString2.length();
				   // min and max are the name characters under the first and last matched pinyin
				   // letters, and tmp is that span of the name. For "王明" and query "ming":
				   // index_tmp 4, min 1, max 1, tmp "明". For query "ngm": index_tmp 2, min 0, but
				   // the first entry equal to 0 is at 0, so it is skipped.
				   min = c.namepinyinIndex[index_tmp];
				   max = c.namepinyinIndex[index_tmp+len-1];
				 String tmp = c.name.substring(min,max+1);
				  debug("namepinyin  get it index:"+index_tmp+" searchText:"+refString2+" len:"+len+" min:"+min+" max:"+max+" tmp:"+tmp);
				  int temp;
				  //查找namepinyinIndex中第一个值等于min的位置
				  for(temp = 0;temp<c.namepinyinIndex.length;temp++)
				  {
				      if(c.namepinyinIndex[temp]==(min))
				      {
				        break;
				      }
				 }
				  // An occurrence counts only when it starts a character's pinyin, i.e. the first
				  // namepinyinIndex entry equal to min sits at index_tmp itself; otherwise it is
				  // skipped without highlighting.
				  if(temp!=index_tmp)
				  {
				   index_tmp++;
				    continue;
				   }
				  isFirst = true;
				  tmp_c.addDisplayNameIndex(tmp, min);
				  index_tmp++;
				
				}
				debug("index_tmp =="+i);  
				//如果拼音匹配成功就不用再去检查首字母了.
				if(isFirst)
				{
				if(i == 0)
				list0.add(tmp_c);
				else if(i == 1)
				list1.add(tmp_c);
				else if(i == 2)
				list2.add(tmp_c);
				else if(i == 3)
				{
					list3.add(tmp_c);
				}
				else
				list4.add(tmp_c);
				num++;
				continue;
				}
			}

                // Same mapping idea with namepyIndex, but without a syllable-start check. Example:
                // namepy "wm", namepyIndex {0,1}, query "m" highlights "明" and puts the contact in
                // list1.
                if(namepy.indexOf(refString2) >= 0)
				{
				Uri contactUri = ContactsContract.Contacts.getLookupUri(c.cid, c.lookup);
				ContactLaunchable tmp_c = new ContactLaunchable(this,c.cid,c.name+":"+c.num,c.name,c.num,c.photo,contactUri);
				int index_tmp = namepy.indexOf(refString2, 0);
				int i =index_tmp;
				i = c.namepyIndex[i];
				int len;
				int min;
				int max;
				while((index_tmp = namepy.indexOf(refString2, index_tmp)) >= 0)
				{
				   len = refString2.length();
                   min = c.namepyIndex[index_tmp];
				   max = c.namepyIndex[index_tmp+len-1];
				  String tmp = c.name.substring(min,max+1);
				  debug("namepy  get it index:"+index_tmp+" searchText:"+refString2+" len:"+len+" min:"+min+" max:"+max+" tmp:"+tmp);
				  tmp_c.addDisplayNameIndex(tmp, min);
				  index_tmp++;
				  
				}
				debug("index_tmp =="+i);  
				if(i == 0)
				list0.add(tmp_c);
				else if(i == 1)
				list1.add(tmp_c);
				else if(i == 2)
				list2.add(tmp_c);
				else if(i == 3)
				{
					list3.add(tmp_c);
				}
				else
				list4.add(tmp_c);
				num++;
				continue;
				}
			
			  // Tested last, so a contact matched by name or pinyin is never highlighted by
			  // number. The test uses the lowercased number, but positions come from the raw
			  // c.num, and the original searchText is what gets recorded.
			  if(c.num.toLowerCase().indexOf(refString2) >= 0)
			  {
			    debug("num get it");
			 Uri contactUri = ContactsContract.Contacts.getLookupUri(c.cid, c.lookup);
			 ContactLaunchable tmp_c = new ContactLaunchable(this,c.cid,c.name+":"+c.num,c.name,c.num,c.photo,contactUri);
			 int index_tmp = c.num.indexOf(refString2, 0);
			 int i = index_tmp;
			 while((index_tmp = c.num.indexOf(refString2, index_tmp)) >= 0)
			 {
			   debug("c.num get it index:"+index_tmp+" searchText:"+searchText);
			   tmp_c.addPhoneNumberIndex(searchText, index_tmp);
			   index_tmp++;
			 
			 }
			 debug("index_tmp =="+i);  
			 if(i == 0)
				list0.add(tmp_c);
				else if(i == 1)
				list1.add(tmp_c);
				else if(i == 2)
				list2.add(tmp_c);
				else if(i == 3)
				{
					list3.add(tmp_c);
				}
				else
				list4.add(tmp_c);
			 num++;
			
			}
			}
			debug("end get getSuggestions:"+searchText+".num:"+num);
			// Bucket order decides the final ranking; the limit already applied during the scan,
			// not here.
			suggestions.addAll(list0);
			suggestions.addAll(list1);
			suggestions.addAll(list2);
			suggestions.addAll(list3);
			suggestions.addAll(list4);
			return suggestions;
	
	}

	@Override
    public Launchable getLaunchable(int launchableId) {
    	// launchableId is taken as a contact row id; only the first row of the result is read.
    	Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, launchableId);
       	Cursor cursor = mContentResolver.query(uri, CONTACTS_PROJECTION, null, null, null);
       	ContactLaunchable launchable = null;
       	if (cursor != null) {
    		if (cursor.getCount()>0) {
    			cursor.moveToFirst();
                String lookupKey = cursor.getString(LOOKUP_KEY_COLUMN_INDEX);
                    // This constructor takes the presence status as its third value. The method
                    // returns null when the query yields no cursor or no rows.
                    launchable = new ContactLaunchable(this,cursor.getInt(ID_COLUMN_INDEX),
            				cursor.getString(NAME_COLUMN_INDEX),
            				cursor.getInt(PRESENCE_STATUS_COLUMN_INDEX),
            				ContactsContract.Contacts.getLookupUri(cursor.getInt(ID_COLUMN_INDEX),lookupKey));
    		}
    		cursor.close();
    	}
    	return launchable;
    }

	/** @return <code>true</code>: the contact view is being started. */
	@Override
	public boolean activate(Launchable launchable) {
		boolean result = false;
		if (launchable instanceof ContactLaunchable) {
			// Opens the contact by its id URI. A failure from startActivity shows a toast and
			// returns false; a launchable that is not a ContactLaunchable returns false with no
			// message.
			Intent intent = new Intent(Intent.ACTION_VIEW,ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, launchable.getId()));
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			try {
				mContext.startActivity(intent);
				result = true;
			} catch (Exception e) {
				Toast.makeText(mContext, "Sorry: Cannot launch \"" + launchable.getLabel() + "\"", Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}
	
	/**
	   * Shows the QuickContact window for the contact, anchored at the given badge view.
	   */
	  @Override
	  public boolean activateBadge(Launchable launchable, View badgeParent) {
	    // Needs both a ContactLaunchable and an anchor view; the lookup URI comes from the
	    // launchable, built when it was created.
	    if((launchable instanceof ContactLaunchable) && badgeParent != null) {
	    	
	      Uri lookupUri = ((ContactLaunchable) launchable).getLookupUri();
	      ContactsContract.QuickContact.showQuickContact(mContext, badgeParent,
	          lookupUri, ContactsContract.QuickContact.MODE_MEDIUM, null);
	      return true;
	    } else {
	      return false;
	    }
	  }

	  public Drawable getThumbnail(ContactLaunchable tmp_tc) {
	        debug("getThumbnail start:"+tmp_tc.photo);
	        Drawable tem;
	          // A photo value of zero or less means no photo; otherwise the photo stream is opened
	          // through the contact id URI and decoded into a thumbnail.
	          if(tmp_tc.photo<=0)
	          {
	            debug("getThumbnail end");
	            tem = mContactDefaultThumbnail;
	            
	          }
	          else
	          {
	            Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, tmp_tc.getId());
	            InputStream input = ContactsContract.Contacts
	                    .openContactPhotoInputStream(mContentResolver, contactPhotoUri);
	            debug("getThumbnail end");
	            tem =  ThumbnailFactory.createThumbnail(mContext,
	                BitmapFactory.decodeStream(input));
	            if (input != null) {
	              try {
	                // The stream is closed only after decoding, and a failure to close is ignored
	                // so the thumbnail is still returned.
	                input.close();
	              } catch (IOException e) {
	              }
	            }
	            
	          }
	          return tem;
	        }

	  @Override
	  public Intent getIntent(Launchable launchable){
	    	// Builds the same intent as activate without starting it; there is no type check, so
	    	// any Launchable's id is appended to the contacts URI.
	    	Intent intent = new Intent(Intent.ACTION_VIEW,ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, launchable.getId()));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				return intent;
	    }
	    
	    private void debug(String msg){
	      if(debug){
	       Log.i(TAG, msg);
	      }
	    }

	    /**
	     * Numeric presence levels, ordered from 0 for offline to 5 for online.
	     */
	    private static final class PresenceStatus {
	        private static final int OFFLINE = 0;
	        private static final int INVISIBLE = 1;
	        private static final int AWAY = 2;
	        private static final int IDLE = 3;
	        private static final int BUSY = 4;
	        private static final int ONLINE = 5;
	    }
}
