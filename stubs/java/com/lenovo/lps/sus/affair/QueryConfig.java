package com.lenovo.lps.sus.affair;

import com.lenovo.lps.sus.task.QueryTask;

import java.util.Map;

/**
 * Stand-in for the query settings of the vendor update SDK (SUS), which can't be had. SUS sets the
 * server URL, channel, type and affair id before each query; fields left null are not sent.
 */
public class QueryConfig {
	public static String appKey;
	public static String queryUrl;
	public static Map<String, String> ordinalMap;
	public static String extra;
	public static Boolean flag;
	public static String TAGS;
	public static int type;
	public static long affairId;
	public static QueryTask queryTask;
	public static String channel;
	public static String deviceModel;
	public static String deviceVendor;
	public static String osVersion;
	public static String language;
	public static String resolution;
	public static String deviceId;
	public static String networkType;
	public static String operatorName;
	public static String sdkVersion;
}
