/*
 * Builds pinyin search keys for a text with pinyin4j. topy turns each character into its reading
 * and joins the readings into a full form and an initials form. It also builds arrays that map
 * each letter back to the character it came from. One shared instance is created lazily by
 * getInstance and holds a single output format that every call reads.
 */
package vu.de.urpool.quickdroid.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns a text into its pinyin forms so that it can be searched by pinyin. Each Chinese character
 * gives its first reading, lower case and without tone ("ü" as "v"); any other character is kept
 * as it is.
 */
public class HanziToPinyin {
	private static HanziToPinyin sInstance;

	private final HanyuPinyinOutputFormat mFormat;

	private HanziToPinyin() {
		mFormat = new HanyuPinyinOutputFormat();
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Synchronized so that two threads calling it for the first time still get one instance.
	 */
	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	/**
	 * The pinyin forms of a text. "张三" gives pinyin "zhangsan" with IndexPinyin
	 * {0,0,0,0,0,1,1,1} and py "zs" with IndexPy {0,1}. A null text gives empty forms.
	 */
	public pinyin topy(String text) {
		int length = text == null ? 0 : text.length();
		String[] readings = new String[length];
		// The first pass only sizes the output: pinyinLength ends as the total letter count, so
		// IndexPinyin can be allocated exactly.
		int pinyinLength = 0;
		for (int i = 0; i < length; i++) {
			readings[i] = reading(text.charAt(i));
			if (readings[i] == null) {
				// A character without a reading stands for itself and takes one slot in both
				// forms: "a张" gives pinyin "azhang", IndexPinyin {0,1,1,1,1,1}, py "az" and
				// IndexPy {0,1}.
				readings[i] = String.valueOf(text.charAt(i));
			}
			pinyinLength += readings[i].length();
		}
		pinyin p = new pinyin();
		StringBuilder full = new StringBuilder(pinyinLength);
		StringBuilder initials = new StringBuilder(length);
		p.IndexPinyin = new int[pinyinLength];
		p.IndexPy = new int[length];
		for (int i = 0; i < length; i++) {
			for (int k = 0; k < readings[i].length(); k++) {
				// The index is written before the append, so full.length() is the position the
				// letter is about to take.
				p.IndexPinyin[full.length()] = i;
				full.append(readings[i].charAt(k));
			}
			// Every character adds exactly one initial, the first letter of its reading, so
			// IndexPy is the identity map.
			p.IndexPy[i] = i;
			initials.append(readings[i].charAt(0));
		}
		p.pinyin = full.toString();
		p.py = initials.toString();
		return p;
	}

	/** The first reading of a Chinese character, or null for any other character. */
	private String reading(char c) {
		try {
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			// For a character with several readings, the first one the library lists is used; a
			// null or empty array means the character is not Chinese.
			return readings == null || readings.length == 0 ? null : readings[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// Treated like a non-Chinese character, so the character is kept as it is.
			return null;
		}
	}

	/**
	 * pinyin is the full pinyin and py the initials. IndexPinyin[k] and IndexPy[k] are the index
	 * of the character of the text that letter k of pinyin or py came from.
	 */
	public static class pinyin {
		public String pinyin;
		public String py;
		public int[] IndexPinyin;
		public int[] IndexPy;
	}
}
