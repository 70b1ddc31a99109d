/*
 * Abstract speech backend: callers init it with a recognition listener, then start and stop it,
 * and a package-level debug helper logs at info level under TAG.
 */
package com.lenovo.search.voice;

import android.speech.RecognitionListener;
import android.util.Log;

public abstract class IVoice {
	public static String TAG = "IVoice";

	public abstract boolean init(RecognitionListener listener);
	public abstract int start();
	public abstract int stop();
	
	void debug(String line){
		Log.i(TAG, line);
	}
}
