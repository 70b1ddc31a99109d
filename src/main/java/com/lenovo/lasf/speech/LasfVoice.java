/*
 * A singleton IVoice that forwards init, start and stop to the LasfVoiceCallback singleton, and
 * always reports success whatever that callback does.
 */
package com.lenovo.lasf.speech;

import android.content.Context;
import android.speech.RecognitionListener;

import com.lenovo.lasf.speech.engine.ThinkitWebEngineHttpThread;
import com.lenovo.search.voice.IVoice;

public class LasfVoice extends IVoice {

	private static LasfVoice mLV;
	Context mContext;

	/**
	 * Keeps the Context from the first call. Later calls return the same instance and ignore their
	 * argument.
	 */
	public static LasfVoice getInstance(Context c) {
		if (mLV == null) {
			mLV = new LasfVoice(c);
		}
		return mLV;
	}

	private LasfVoice(Context c) {
		mContext = c;
	}

	@Override
	public int start() {
		LasfVoiceCallback.getInstance(mContext).startRecognizing();
		return 0;
	}

	@Override
	public int stop() {
		LasfVoiceCallback.getInstance(mContext).stopRecognizing();
		return 0;
	}

	@Override
	public boolean init(RecognitionListener listener) {
		LasfVoiceCallback.getInstance(mContext).init(listener);
		return true;
	}

	volatile ThinkitWebEngineHttpThread httpThread;

}
