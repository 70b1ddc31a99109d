package com.lenovo.lps.sus;

/**
 * Stand-in for the event kinds of the vendor update SDK (SUS), which can't be had. The names are
 * the SDK's, spelling included.
 */
public enum EventType {
	SUS_QUERY_RESP,
	SUS_DOWNLOADSTART,
	SUS_DOWNLOADCOMPLETE,
	SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST,
	SUS_FAIL_DOWNLOAD_EXCEPTION
}
