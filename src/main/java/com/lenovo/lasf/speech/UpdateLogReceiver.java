/*
 * On each broadcast, uploads the "log_text" extra with LasfClient.log on a new thread. It also
 * schedules System.exit on a shared background looper, so the process ends 15 seconds after the
 * last broadcast.
 */
package com.lenovo.lasf.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.lenovo.lasf.speech.net.LasfClient;

public class UpdateLogReceiver extends BroadcastReceiver {

	/**
	 * 发送日志的BroadcastReceiver
	 */

	public static final String LOG_TEXT = "log_text";
	private static volatile Handler mLoghandler;

	private static final String TAG = "UpdateLogReceiver";
	/**
	 * The delay in milliseconds before the process exits.
	 */
	private static final int OVERTIME = 15 * 1000;
	static Runnable mExitRunnable = new Runnable() {

		@Override
		public void run() {
			System.exit(0);

		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		final String logContent = intent.getStringExtra(LOG_TEXT);
		// The looper thread is created on the first broadcast and kept in a static field for the
		// rest of the process.
		if (mLoghandler == null) {
			HandlerThread handlerThread = new HandlerThread("RecordHandler");
			handlerThread.start();

			Looper looper = handlerThread.getLooper();
			mLoghandler = new Handler(looper);
		}
		//自动结束进程
		mLoghandler.removeCallbacks(mExitRunnable);
		// Removing the pending exit before posting it again restarts the 15-second countdown on
		// every broadcast.
		mLoghandler.postDelayed(mExitRunnable, OVERTIME);
		// The upload runs on its own thread, not on the looper, so the exit can fire before a slow
		// upload finishes.
		new Thread() {
			public void run() {
				LasfClient.log(logContent);
				Log.i(TAG, "log");
			}
		}.start();
	}

}
