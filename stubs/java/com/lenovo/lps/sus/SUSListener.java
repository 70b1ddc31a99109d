package com.lenovo.lps.sus;

/**
 * Stand-in for the listener of the vendor update SDK (SUS), which can't be had. Called on the main
 * thread.
 */
public interface SUSListener {
	/**
	 * SUS_QUERY_RESP: data is the QueryResult, value the affair id. SUS_DOWNLOADCOMPLETE: message is
	 * the downloaded file's path, value its length. The failure events carry the reason in message.
	 */
	void onUpdateNotification(EventType eventType, String message, Object data, long value);
}
