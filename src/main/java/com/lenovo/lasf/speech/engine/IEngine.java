/*
 * Contract for a speech engine. It is initialized with a context and callback, starts recognizing
 * from an intent, and takes audio through putRecordData. It is then stopped, aborted or released.
 */
package com.lenovo.lasf.speech.engine;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public interface IEngine {
	void initEngine(Context context,ICallback callback)throws EngineException;
	void releaseEngine();
	void startRecognize(Intent intent)throws Exception;
	void stopRecognize();
	void abortRecognizeAndExit();
	boolean isIdle();
	String getEngineType();
	JSONObject getLastLog();
	boolean isRunning();
	void putRecordData(byte[] data,int len);
}
