/*
 * Speech backend that hands recognition to whatever activity handles the platform's
 * speech-recognition intent, asking for free-form language with a fixed prompt. A single shared
 * instance is reused, and each getInstance call replaces its Context. start returns 0 once the
 * activity is launched and -1 when no activity handles the intent. stop and init do nothing and
 * report success.
 */
package com.lenovo.search.voice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

public class AndroidVoice extends IVoice{

	Context mContext;
	static private AndroidVoice mAV =  null;
	
	/**
	 * Later calls return the same instance, which then starts recognition from the Context they
	 * pass.
	 */
	static public AndroidVoice getInstance(Context c){
		if(mAV == null){
			mAV = new AndroidVoice(c);
		}
		mAV.mContext = c;
		return mAV;
	}
	
	private AndroidVoice(Context c){
		mContext = c;
	}
	@Override
	public int start() {
		int ret = 0;
        try{
        	Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        	intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        	intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "VoiceRecognitionTest");
        	// Launching the recognizer from the stored Context means the most recent getInstance
        	// caller decides where it starts.
        	mContext.startActivity(intent);
        }catch(ActivityNotFoundException e){
				debug("ActivityNotFoundException e");
				// -1 tells the caller that no recognizer activity exists, as distinct from 0 for a
				// successful launch.
				ret = -1;
			}
		return ret;
	}

	@Override
	public int stop() {
		return 0;
	}

	@Override
	public boolean init(RecognitionListener listener) {
		return true;
	}
}
