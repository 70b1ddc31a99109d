package com.lenovo.lps.sus.affair;

/**
 * Stand-in for the app settings of the vendor update SDK (SUS), which can't be had. SUS fills the
 * version fields before each query; AffairQuery reads them.
 */
public class AppConfig {
	public static String appKey;
	public static String customInput;
	public static String extra;
	public static Boolean flag;
	public static String versionCode;
	public static String versionName;
}
