/*
 * Sends each message to Android's Log and, while initOk is true, also to a java.util.logging
 * Logger with the tag joined by a dashed separator. DETAIL_LOG_NAME is fixed once, when the class
 * loads.
 */
package com.lenovo.lasf.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LasfLogger {

	private static SimpleDateFormat DATE_FORMATER = new SimpleDateFormat("yy-MM-dd_HH-mm-ss-SSS"); 
    /**
     * The pattern gives a two-digit year, month, day, hour, minute, second and milliseconds,
     * joined by dashes and one underscore, ahead of the _log.log suffix.
     */
    public static String DETAIL_LOG_NAME = DATE_FORMATER.format(new Date(System.currentTimeMillis())) + "_log.log";
    
	static Logger logger;
	private static boolean initOk = false;
	
	public static void setLevel(Level level) {
	}
	
	public static void v(String tag, String logStr) {
	}
	
	public static void d(String tag, Object logStr) {
		// Debug maps to config on the Logger, and the levels below map to info, warning and
		// severe. logStr must be a String or null, or the cast throws ClassCastException.
		if(initOk)
			logger.config(tag + "-----" + logStr);
		Log.d(tag, (String)logStr);
	}
	
	public static void i(String tag, Object logStr) {
		if(initOk)
			logger.info(tag + "-----" + logStr);
		Log.i(tag, (String)logStr);
	}
	
	public static void w(String tag, Object logStr) {
		if(initOk)
			logger.warning(tag + "-----" + logStr);
		Log.w(tag, (String)logStr);
	}
	
	public static void e(String tag, Object logStr) {
		if(initOk)
			logger.severe(tag + "-----" + logStr);
		Log.e(tag, (String)logStr);
	}
	
	public static void start() {
		// The start and end markers go only to the Logger, at finest level, and never to Android's
		// Log.
		if(initOk)
			logger.finest("============ 识别过程开始 ================");
	}
	
	public static void end() {
		if(initOk)
			logger.finest("============ 识别过程结束 ================");
	}
	
	public static void w(String tag, String logStr, Exception e) {
		if(initOk)
			logger.warning(tag + "-----" + logStr);
		Log.w(tag, logStr, e);
	}
	
	public static void d(String tag, String logStr, Exception e) {
		if(initOk)
			logger.config(tag + "-----" + logStr);
		Log.d(tag, logStr, e);
	}
	
	public static void e(String tag, String logStr, Throwable e) {
		if(initOk)
			logger.severe(tag + "-----" + logStr);
		Log.e(tag, logStr + "", e);
	}
}
