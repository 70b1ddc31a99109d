/*
 * Listener through which an engine reports recognition progress, audio level, raw buffers, errors,
 * and final or partial results.
 */
package com.lenovo.lasf.speech.engine;

import android.os.Bundle;

public interface ICallback {
	void readyForSpeech(Bundle params);
	void beginningOfSpeech();
	void rmsChanged(float rmsdB);
	void bufferReceived(byte[] buffer);
	void endOfSpeech();
	void error(int error);
	void results(Bundle results);
	void partialResults(Bundle partialResults);
}
