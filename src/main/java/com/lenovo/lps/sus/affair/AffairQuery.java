/*
 * Builds a query URL for one update affair and runs it as a QueryTask. buildQuery must run before
 * start, because start hands the current queryUrl to the task. start creates a task only when none
 * is held, and cancel or finish drop it so that a later start makes a fresh one. The affair id and
 * type come from the constructor and are passed on to the task.
 */
package com.lenovo.lps.sus.affair;

import com.lenovo.lps.sus.task.QueryTask;
import com.lenovo.lps.sus.util.QueryUrlBuilder;
import com.lenovo.lps.sus.util.SusLogger;

public class AffairQuery {
	private int type = 0;
	private long affairId = -1;
	private QueryTask queryTask = null;
	private String queryUrl = null;
	public int mode = 0;
	/**
	 * appKey, packageName, customInput and versionCode feed only the custom-input cases of
	 * buildQuery, while flag is passed in every case.
	 */
	public String appKey = null;
	public String packageName = null;
	public String customInput = null;
	public int versionCode = 0;
	public String extra = null;
	public Boolean flag = false;
	
	static final String TAGS = "tags";

	public String buildQuery(AffairType affairType, boolean isCloudTags, String cloudTagsStr) {
		// Cleared first so that a type matching no case leaves queryUrl null rather than a URL
		// from an earlier call.
		queryUrl = null;
		switch(affairType) {
		// The two package-name cases that take their values from AppConfig differ only in the
		// first argument: 0 here and 2 below.
		case SUS_UPDATEAFFAIR_TYPE_BYPACKAGENAME_USERSETTINGS:
			queryUrl = QueryUrlBuilder.buildByPackageName(0, 2, QueryConfig.appKey,
					AppConfig.appKey, AppConfig.customInput, String.valueOf(AppConfig.extra),
					AppConfig.flag, AppConfig.versionCode, TAGS, QueryConfig.queryUrl,
					QueryConfig.ordinalMap, QueryConfig.appKey, QueryConfig.extra, QueryConfig.flag,
					QueryConfig.TAGS, QueryConfig.type, QueryConfig.affairId, QueryConfig.queryTask, QueryConfig.channel,
					flag, QueryConfig.deviceModel, QueryConfig.deviceVendor, QueryConfig.osVersion,
					QueryConfig.language, QueryConfig.resolution, AppConfig.versionName, QueryConfig.deviceId,
					QueryConfig.networkType, QueryConfig.operatorName, QueryConfig.sdkVersion);
			break;
		case SUS_UPDATEAFFAIR_TYPE_BYPACKAGENAME_IGNOREUSERSETTINGS:
			queryUrl = QueryUrlBuilder.buildByPackageName(2, 2, QueryConfig.appKey,
					AppConfig.appKey, AppConfig.customInput, String.valueOf(AppConfig.extra),
					AppConfig.flag, AppConfig.versionCode, TAGS, QueryConfig.queryUrl,
					QueryConfig.ordinalMap, QueryConfig.appKey, QueryConfig.extra, QueryConfig.flag,
					QueryConfig.TAGS, QueryConfig.type, QueryConfig.affairId, QueryConfig.queryTask, QueryConfig.channel,
					flag, QueryConfig.deviceModel, QueryConfig.deviceVendor, QueryConfig.osVersion,
					QueryConfig.language, QueryConfig.resolution, AppConfig.versionName, QueryConfig.deviceId,
					QueryConfig.networkType, QueryConfig.operatorName, QueryConfig.sdkVersion);
			break;
		case SUS_UPDATEAFFAIR_TYPE_BYAPPKEY_CUSTINPUT_NOUSERSETTINGS:
			// Only this case builds by app key, using this object's appKey. The two cases after it
			// both build by this object's packageName and make the same call.
			queryUrl = QueryUrlBuilder.buildByAppKey(2, 2, QueryConfig.appKey,
					null, appKey, String.valueOf(versionCode),
					null, customInput, TAGS, QueryConfig.queryUrl,
					QueryConfig.ordinalMap, QueryConfig.appKey, QueryConfig.extra, QueryConfig.flag,
					QueryConfig.TAGS, QueryConfig.type, QueryConfig.affairId, QueryConfig.queryTask, QueryConfig.channel,
					flag, QueryConfig.deviceModel, QueryConfig.deviceVendor, QueryConfig.osVersion,
					QueryConfig.language, QueryConfig.resolution, AppConfig.versionName, QueryConfig.deviceId,
					QueryConfig.networkType, QueryConfig.operatorName, QueryConfig.sdkVersion);
			break;
		case SUS_UPDATEAFFAIR_TYPE_BYPACKAGENAME_CUSTINPUT_NOUSERSETTINGS:
			queryUrl = QueryUrlBuilder.buildByPackageName(2, 2, QueryConfig.appKey,
					null, packageName, String.valueOf(versionCode),
					null, customInput, TAGS, QueryConfig.queryUrl,
					QueryConfig.ordinalMap, QueryConfig.appKey, QueryConfig.extra, QueryConfig.flag,
					QueryConfig.TAGS, QueryConfig.type, QueryConfig.affairId, QueryConfig.queryTask, QueryConfig.channel,
					flag, QueryConfig.deviceModel, QueryConfig.deviceVendor, QueryConfig.osVersion,
					QueryConfig.language, QueryConfig.resolution, AppConfig.versionName, QueryConfig.deviceId,
					QueryConfig.networkType, QueryConfig.operatorName, QueryConfig.sdkVersion);
			break;
		case SUS_UPDATEAFFAIR_TYPE_BYPACKAGENAME_CUSTINPUT_QUERYLATESTVER:
			queryUrl = QueryUrlBuilder.buildByPackageName(2, 2, QueryConfig.appKey,
					null, packageName, String.valueOf(versionCode),
					null, customInput, TAGS, QueryConfig.queryUrl,
					QueryConfig.ordinalMap, QueryConfig.appKey, QueryConfig.extra, QueryConfig.flag,
					QueryConfig.TAGS, QueryConfig.type, QueryConfig.affairId, QueryConfig.queryTask, QueryConfig.channel,
					flag, QueryConfig.deviceModel, QueryConfig.deviceVendor, QueryConfig.osVersion,
					QueryConfig.language, QueryConfig.resolution, AppConfig.versionName, QueryConfig.deviceId,
					QueryConfig.networkType, QueryConfig.operatorName, QueryConfig.sdkVersion);
			break;
		default:
			break;
		}
		
		// Cloud tags are appended raw to the end of the built URL, and only when they are
		// requested and non-null.
		if(isCloudTags && cloudTagsStr != null) {
			queryUrl += cloudTagsStr;
		}
		
		return queryUrl;
	}
	
	public AffairQuery(long affairId, int type) {
		this.affairId = affairId;
		this.type = type;
		SusLogger.log("Query constructor, affairId=" + this.affairId);
	}
	
	
	public void cancel() {
		// Cancelling and clearing the task lets start create a new one for the same affair.
		if(queryTask != null) {
			queryTask.cancel();
			queryTask = null;
		}
	}
	
	public void finish() {
		SusLogger.log("query finish affairId=" + affairId);
		cancel();
	}
	
	public long start() {
		SusLogger.log("query start affairId=" + affairId);
		// A second start while a task is held does nothing beyond logging and returning the id.
		if(queryTask == null) {
			queryTask = new QueryTask(affairId, type, queryUrl);
			queryTask.start();
		}
		
		return affairId;
	}
}
