/*
 * Computes MD5 digests of strings and files and renders them as lowercase hexadecimal, two
 * characters per byte, through the shared base-16 helper.
 */
package com.lenovo.lasf.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * MD5编码
 */
public class MD5Encode {
	
	
	/**
	 * MD5摘要,线程安全  
	 */
	public static synchronized String encode(String sourceString) 
	{
		String resultString = null;
		try 
		{
			// A null source throws here and is swallowed, so encode returns null. getBytes uses
			// the platform default charset.
			resultString = new String(sourceString);
			MessageDigest md = MessageDigest.getInstance("MD5");
			resultString = encodeBase16(md.digest(resultString.getBytes()));
		}
		catch (Exception exp) 
		{
		}
		
		return resultString;
	}
	
	/**
	 * 十六进制编码
	 */
	public static String encodeBase16(byte[] bytes) 
	{
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) 
		{
			// Masking with 0x0F drops the sign extension of negative bytes: 0xFF shifts to -1, and
			// masking that gives 15, which becomes 'f'.
			sb.append(convertToHex((byte) ((bytes[i] >> 4) & 0x0F)));
			sb.append(convertToHex((byte) (bytes[i] & 0x0F)));
		}

		return sb.toString();
	}
	
	
	private static char convertToHex(byte data)  
	{
		// Nibbles 0 to 9 are offset from '0' (48), and 10 to 15 from 'a' (97): 11 gives 97+1,
		// which is 'b'.
		if ((0 <= data) && (data <= 9))
			return (char) (data + 48);

		return (char) ((data - 10) + 97);

	}
	
	
	
	public static String encodeFile(String fileName) {
		if(TextUtils.isEmpty(fileName))
			return "";
		File file = new File(fileName);
		return encodeFile(file);
	}

	// 文件无效时返回空串, 读取失败时返回 null
	public static String encodeFile(File file) {
		String resultString = null;
		FileInputStream fis = null;
		
		try {
			if( file == null || file.isDirectory() || !file.exists())
				return "";
			fis = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[2048];
	        int lenght = 0;   
	        // Reads 2048 bytes at a time, so a large file is hashed without loading it whole.
	        while ((lenght = fis.read(buffer)) != -1) {   
	            md.update(buffer, 0, lenght);   
	        }
	        byte[] bout = md.digest();
	        resultString = encodeBase16(bout);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (Exception e) {
				}
				
			}
		}
		return resultString;
	}
}
