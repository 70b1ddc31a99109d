/*
 * Process-wide front end that forwards init, start and stop to a LasfVoice backend fixed at
 * construction. init stores the listener and marks the instance initialised only when the backend
 * accepts it. start maps the backend's 0 to ERR_NOERR and any other code to ERR_RECODE, while stop
 * returns the backend's code unchanged.
 */
package com.lenovo.search.voice;

import android.content.Context;
import android.speech.RecognitionListener;
import android.util.Log;

import com.lenovo.lasf.speech.LasfVoice;

public class Voice {
	public static String TAG = "Voice";
	public static class Event{
		/**
		 * Event and error codes are plain static ints, so callers compare them by value.
		 */
		public static int EVENT_VOL = 0;
	}

	public static class ErrCode{
		public  static int ERR_NOERR = 0;
		public  static int ERR_RECODE = 1;
		public  static int ERR_HTTP = 2;
	}
	
	private boolean isInit = false;
	private RecognitionListener mRecognitionListener;
	private IVoice mIVoice = null;
	Context mContext = null;
	static private Voice mVoice = null;
	
	/**
	 * Only the first Context's application context is kept (no screen outlives its end here), and
	 * the backend is fixed as LasfVoice at construction.
	 */
	static public Voice getInstance(Context c){
		if(mVoice == null){
			mVoice = new Voice(c);
		}
		return mVoice;
	}
	
	private Voice(Context c){
		mContext = c.getApplicationContext();
		mIVoice = LasfVoice.getInstance(mContext);
	}
	
	public boolean init(RecognitionListener lis){
		mRecognitionListener = lis;
		boolean ret = mIVoice.init(lis);
		// A failed init leaves isInit unchanged, so a later successful call can still set it.
		if(ret)
			isInit = true;
		
		return ret;
	}
	
	public int start(){
		int ret = mIVoice.start();
		// For example, a backend result of -1 becomes ERR_RECODE (1), and 0 becomes ERR_NOERR (0).
		return ret == 0 ? ErrCode.ERR_NOERR : ErrCode.ERR_RECODE;
	}
	
	public int stop(){
		return mIVoice.stop();
	}
	
	void debug(String line){
		Log.i(TAG, line);
	}
	
}
