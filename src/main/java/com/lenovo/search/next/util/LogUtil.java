package com.lenovo.search.next.util;

/**
 * Logging entry points; both are currently no-ops.
 */
public class LogUtil {
  /**
   * Both entry points discard their arguments, so failures logged through here leave no trace.
   */
  public static void logInFileAndRecord(String TAG, String msg) {}

  public static void e(String tag, String msg) {
	  
  }
}
