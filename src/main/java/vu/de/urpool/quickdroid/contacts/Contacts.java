/*
 * Plain record of one contact row, holding the name in full pinyin and in initials together with
 * the maps back to name characters. A pinyin match can therefore be marked on the name itself.
 */
package vu.de.urpool.quickdroid.contacts;

/**
 * One phone row of a contact as ContactsHelper keeps it, with the pinyin forms of the name.
 * namepinyinIndex[k] and namepyIndex[k] give the name character that letter k came from.
 */
public class Contacts {
	public String _id;
	public int cid;
	public String name;
	public String namepinyin;
	public String namepy;
	public int[] namepinyinIndex;
	public int[] namepyIndex;
	public String num;
	public String inum;
	public String email;
	public String iemail;
	public String addr;
	public String iaddr;
	public long photo;
	public String lookup;
	public int type;
}
