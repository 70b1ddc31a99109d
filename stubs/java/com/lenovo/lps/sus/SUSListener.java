package com.lenovo.lps.sus;

/**
 * Stand-in for the listener of the vendor update SDK (SUS), which can't be had. Called on the main
 * thread.
 */
public interface SUSListener {
	/**
	 * SUS_QUERY_RESP: o is the QueryResult. SUS_DOWNLOADCOMPLETE: s is the downloaded file's path.
	 * The failure events carry the reason in s.
	 */
	void onUpdateNotification(EventType eventType, String s, Object o, long l);
}
