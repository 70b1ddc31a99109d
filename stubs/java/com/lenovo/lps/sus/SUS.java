package com.lenovo.lps.sus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.lps.sus.affair.AffairQuery;
import com.lenovo.lps.sus.affair.AffairType;
import com.lenovo.lps.sus.affair.AppConfig;
import com.lenovo.lps.sus.affair.QueryConfig;
import com.lenovo.lps.sus.util.SusLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the entry point of the vendor update SDK (SUS), which can't be had. It asks the
 * update server (a placeholder host) for the latest version of a package, downloads the file the
 * answer names and hands it to the system installer. Queries and downloads run on their own
 * threads; every event reaches the listener on the main thread.
 */
public class SUS {
	private static final String QUERY_URL = "http://sus.searchapp.example/sus/query";
	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	private static SUSListener sListener;
	private static AffairQuery sQuery;
	private static Download sDownload;
	private static long sLastAffairId = 0;
	private static String sDownloadPath;
	private static long sFreeBytes;
	private static long sReserveBytes;

	/**
	 * This stand-in shows no prompts of its own, so the flag changes nothing.
	 */
	public static void setAllPromptDisableFlag(boolean disable) {
	}

	public static void setSUSListener(SUSListener listener) {
		sListener = listener;
	}

	/**
	 * Answers with SUS_QUERY_RESP carrying a QueryResult. A query still running is dropped.
	 */
	public static void AsyncQueryLatestVersionByPackageName(Context context, String packageName,
			int versionCode, String channel) {
		if (sQuery != null) {
			sQuery.finish();
		}
		AppConfig.versionCode = String.valueOf(versionCode);
		try {
			AppConfig.versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			AppConfig.versionName = null;
		}
		QueryConfig.queryUrl = QUERY_URL;
		QueryConfig.channel = channel;
		QueryConfig.type = AffairType.SUS_UPDATEAFFAIR_TYPE_BYPACKAGENAME_CUSTINPUT_QUERYLATESTVER.ordinal();
		QueryConfig.affairId = ++sLastAffairId;

		sQuery = new AffairQuery(QueryConfig.affairId, QueryConfig.type);
		sQuery.packageName = packageName;
		sQuery.versionCode = versionCode;
		sQuery.buildQuery(AffairType.SUS_UPDATEAFFAIR_TYPE_BYPACKAGENAME_CUSTINPUT_QUERYLATESTVER, false, null);
		sQuery.start();
	}

	/**
	 * The download folder, the free bytes there and the bytes that must stay free after the
	 * download.
	 */
	public static void setDownloadPath(String path, long freeBytes, long reserveBytes) {
		sDownloadPath = path;
		sFreeBytes = freeBytes;
		sReserveBytes = reserveBytes;
	}

	public static boolean isVersionUpdateStarted() {
		return sDownload != null;
	}

	/**
	 * Downloads result.downloadUrl into the download folder: SUS_DOWNLOADSTART, then
	 * SUS_DOWNLOADCOMPLETE with the file's path; SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST when the
	 * folder can't be made, SUS_FAIL_DOWNLOAD_EXCEPTION when the file does not fit in the free space
	 * less the reserve or the transfer fails.
	 */
	public static void downloadAppExt(Context context, QueryResult result) {
		File folder = sDownloadPath == null ? null : new File(sDownloadPath);
		if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
			post(null, EventType.SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST, sDownloadPath, null, 0);
			return;
		}
		sDownload = new Download(result.downloadUrl, folder, sFreeBytes - sReserveBytes);
		post(sDownload, EventType.SUS_DOWNLOADSTART, result.downloadUrl, result, 0);
		sDownload.start();
	}

	public static void installApp(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), APK_MIME_TYPE);
		// The caller may pass a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Stops the running query and download; neither reports anything afterwards.
	 */
	public static void finish() {
		if (sQuery != null) {
			sQuery.finish();
			sQuery = null;
		}
		if (sDownload != null) {
			sDownload.cancel();
			sDownload = null;
		}
	}

	/**
	 * For the SDK's own tasks; must run on the main thread.
	 */
	public static void notifyListener(EventType eventType, String message, Object data, long value) {
		SusLogger.log("event " + eventType + " " + message);
		if (sListener != null) {
			sListener.onUpdateNotification(eventType, message, data, value);
		}
	}

	/**
	 * Delivers on the main thread, unless download is no longer the running one (null: no
	 * download involved).
	 */
	private static void post(final Download download, final EventType eventType, final String message,
			final Object data, final long value) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (download != null && download != sDownload) {
					return;
				}
				if (download != null && eventType != EventType.SUS_DOWNLOADSTART) {
					sDownload = null;
				}
				notifyListener(eventType, message, data, value);
			}
		});
	}

	private static class Download extends Thread {
		private final String mUrl;
		private final File mFolder;
		private final long mRoom;
		private volatile boolean mCancelled = false;
		private volatile HttpURLConnection mConnection;

		Download(String url, File folder, long room) {
			super("sus-download");
			mUrl = url;
			mFolder = folder;
			mRoom = room;
		}

		void cancel() {
			mCancelled = true;
			HttpURLConnection connection = mConnection;
			if (connection != null) {
				connection.disconnect();
			}
		}

		@Override
		public void run() {
			File file = null;
			try {
				URL url = new URL(mUrl);
				file = new File(mFolder, new File(url.getPath()).getName());
				mConnection = (HttpURLConnection) url.openConnection();
				InputStream in = mConnection.getInputStream();
				long length = mConnection.getContentLengthLong();
				if (Math.max(length, 0) > mRoom) {
					in.close();
					post(this, EventType.SUS_FAIL_DOWNLOAD_EXCEPTION,
							"no room for " + length + " bytes in " + mFolder, null, 0);
					return;
				}
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				while (!mCancelled && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				if (mCancelled) {
					file.delete();
					return;
				}
				post(this, EventType.SUS_DOWNLOADCOMPLETE, file.getPath(), null, file.length());
			} catch (IOException e) {
				if (file != null) {
					file.delete();
				}
				post(this, EventType.SUS_FAIL_DOWNLOAD_EXCEPTION, e.toString(), null, 0);
			} finally {
				if (mConnection != null) {
					mConnection.disconnect();
				}
			}
		}
	}
}
