package com.lenovo.lps.sus.task;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.QueryResult;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.util.SusLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the query task of the vendor update SDK (SUS), which can't be had. A GET of the
 * query URL on its own thread; the server answers JSON with resultType (and downloadUrl). The
 * result goes to the SUS listener on the main thread as SUS_QUERY_RESP, with resultType
 * "EXCEPTION" when the request or the answer fails. Nothing is reported after cancel.
 */
public class QueryTask {
	private final long mAffairId;
	private final int mType;
	private final String mQueryUrl;
	private volatile boolean mCancelled = false;
	private volatile HttpURLConnection mConnection;

	public QueryTask(long affairId, int type, String queryUrl) {
		mAffairId = affairId;
		mType = type;
		mQueryUrl = queryUrl;
	}

	public void start() {
		SusLogger.log("query task start type=" + mType + " url=" + mQueryUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final QueryResult result = query();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!mCancelled) {
							SUS.notifyListener(EventType.SUS_QUERY_RESP, null, result, mAffairId);
						}
					}
				});
			}
		}, "sus-query-" + mAffairId).start();
	}

	public void cancel() {
		mCancelled = true;
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
	}

	private QueryResult query() {
		QueryResult result = new QueryResult();
		try {
			mConnection = (HttpURLConnection) new URL(mQueryUrl).openConnection();
			InputStream in = mConnection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			result.resultType = json.getString("resultType");
			result.downloadUrl = json.optString("downloadUrl", null);
		} catch (IOException | JSONException e) {
			SusLogger.log("query failed: " + e);
			result.resultType = "EXCEPTION";
		} finally {
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
		return result;
	}
}
