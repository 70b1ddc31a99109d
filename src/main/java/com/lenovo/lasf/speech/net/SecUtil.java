/*
 * Derives a key from a device id and a millisecond time by MD5-hashing a string built from both,
 * and validates a given key by recomputing it and comparing.
 */
package com.lenovo.lasf.speech.net;

import com.lenovo.lasf.util.MD5Encode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecUtil {

	/**
	 * Returns null when stm has ten or fewer digits or MD5 is unavailable.
	 */
	public static String genKey(String did, long stm) {
		String key = null;
		String stm_s = Long.toString(stm);
		int sl = stm_s.length();
		if (sl > 10) {
			// get last number
			char lastChar = stm_s.charAt(sl - 1);
			if (lastChar >= '0' && lastChar <= '9') {
				// The last digit d selects the last d characters of stm; for stm 12345678903, d is
				// 3, t is 903 and the hashed text is did + 903 + 12345678903.
				int pos = sl - Integer
						.parseInt(String.valueOf(stm_s.charAt(sl - 1)));
				String t = stm_s.substring(pos);
				String dst = did + t + stm_s;
				MessageDigest md;
				try {
					md = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException e) {
					return key;
				}
				byte dd[] = dst.getBytes();
				byte[] digest = md.digest(dd);
				String md16 = MD5Encode.encodeBase16(digest);
				key = md16;
			}
		}
		return key;
	}

	public static boolean checkKey(String did, long stm, String key) {
		String accKey = genKey(did, stm);
		if (accKey == null)
			return false;
		return accKey.equals(key);
	}

	public static void main(String[] args) {
		String did = "00:00:5e:00:53:01";
		long stm = System.currentTimeMillis();
		String key = genKey(did, stm);
		if (checkKey(did, stm, key)) {
			System.out.println("ok");
		}
	}
}
