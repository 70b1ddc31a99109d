/*
 * Runs one speech recognition session at a time. A PcmRecorder fills mRecordBufferData, and a
 * long-lived decoder thread feeds each chunk to the native engine through JNI. The handler passes
 * begin, audio, end and volume events on to the HTTP thread and the RecognitionListener. init()
 * must run first, to create the recorder and the decoder thread. startRecognizing() waits until
 * the decoder is parked, then starts recording and a new HTTP thread and releases the decoder.
 * Results, errors and stopRecognizing() all go through abortAll(), which makes record() exit and
 * park again for the next start.
 */
package com.lenovo.lasf.speech;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.util.Log;

import cn.thinkit.libtmfe.test.JNI;

import com.lenovo.lasf.speech.engine.ThinkitWebEngineHttpThread;
import com.lenovo.lasf.speech.record.IRecorderListener;
import com.lenovo.lasf.speech.record.PcmRecorder;
import com.lenovo.search.voice.Voice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LasfVoiceCallback implements
		ThinkitWebEngineHttpThread.ICallback {
	private static LasfVoiceCallback mLvc;
	Object lock = new Object();
	/**
	 * Tells record() to stop. lock() and abortAll() set it, and only unlock() clears it.
	 */
	volatile boolean locked = false;
	/** Set while the decoder thread waits in lock() for the next start. */
	volatile boolean waiting = false;
	boolean isInit = false;
	/**
	 * These are message codes for handler. FLAG_START_MFE and FLAG_END_MFE bracket the native
	 * engine's lifetime, so it is always set up and torn down on the handler's thread.
	 */
	public static final int FLAG_BEGIN = 20;
	public static final int FLAG_PCM = 40;
	public static final int FLAG_VOLUME = 50;
	public static final int FLAG_END = 80;
	public static final int FLAG_CLOSE = 100;
	
	protected static final int FLAG_START_MFE = 120;
	protected static final int FLAG_END_MFE = 140;

	private static final String TAG = "lvc";
	JNI jni = new JNI();
	volatile ThinkitWebEngineHttpThread mHttpThread;
	private PcmRecorder mPcmRecorder;
	protected boolean mSavePcm = false;
	protected boolean mSaveDat = false;
	private String mCallingPackage = null;
	private Context mContext;
	RecognitionListener mListener;
	private boolean mIsContinuousRecognition;
	private Thread mDecoderThread;
	/**
	 * Holds recorded chunks in arrival order. The recorder callback appends to the end and
	 * record() takes from the front, both while holding this list's monitor.
	 */
	List<byte[]> mRecordBufferData = new ArrayList<byte[]>();
	private String mDomain;
	private boolean mIsFastNetwork = true;

	static {
		// Loaded once when the class loads, before any JNI call can run.
		System.loadLibrary("tmfe");
	}

	/**
	 * The Context from the first call is kept for good, and later calls get the same instance.
	 */
	public static LasfVoiceCallback getInstance(Context c) {
		if (mLvc == null) {
			mLvc = new LasfVoiceCallback(c);
		}
		return mLvc;
	}

	

	private LasfVoiceCallback(Context c) {
		mContext = c;
	}

	/**
	 * Builds a new recorder on each init. If construction throws, the session is aborted and -1
	 * makes init() return without starting the decoder thread.
	 */
	private int initPcm() {
		try {
			mPcmRecorder = new PcmRecorder();
		} catch (Exception e1) {
			debug("e:" + e1);
			abortAll();
			return -1;
		}
		mPcmRecorder.setRecordListener(new IRecorderListener() {
			// checkIndex lives as long as this listener, so the silence skip applies only across
			// the first MAX_CHECK bytes of the recording, not to each chunk.
			int checkIndex = 0;
			final int MAX_CHECK = 200 * 32;

			@Override
			public void onRecordData(byte[] dataBuffer,
					int readedBytes, long timeMillisecond) {
				// 录音数据回调
				int offset = 0;
				int dataCursor = 0;
				// skip leading all-zero / all-one samples at the start of a recording
				checkIndex += 2;
				// Steps through 16-bit samples. The first sample that is neither 0x0000 nor 0xFFFF
				// ends skipping for good, and offset points at that sample. Example: the bytes 00
				// 00 00 00 12 34 give an offset of 4, so only 12 34 are queued. If every sample in
				// a chunk is silent, offset ends on the last sample, so two bytes are still
				// queued.
				for (dataCursor = 0; checkIndex < MAX_CHECK && dataCursor < readedBytes; dataCursor += 2) {
					offset = dataCursor;
					if (!(((dataBuffer[dataCursor] & 0xFF) == 255 && (dataBuffer[dataCursor + 1] & 0xFF) == 255) || (dataBuffer[dataCursor] == 0 && dataBuffer[dataCursor + 1] == 0))) {
						checkIndex = MAX_CHECK;
						break;
					}
					Log.d(TAG, "checkIndex=" + checkIndex);

					checkIndex += 2;
				}
				// The tail starting at offset is copied into its own array before it is queued.
				if (readedBytes - offset > 0) {
					byte[] newbuffer = new byte[readedBytes - offset];
					System.arraycopy(dataBuffer, offset, newbuffer, 0,
							newbuffer.length);
					synchronized (mRecordBufferData) {
						mRecordBufferData.add(newbuffer);
					}
				}
			}

			@Override
			public void onVolumeChanged(float volumeSize) {
				// 音量变化回调
				double x;
				// Converts the volume to decibels. For example, a volume of 100 gives 20, and a
				// volume of 0 gives negative infinity.
				x = (10 * Math.log10(volumeSize));

				dd("x == " + x + "volumeSize ==" + volumeSize);

				handler.sendMessage(handler.obtainMessage(FLAG_VOLUME,
						(float) x));

			}

			@Override
			public void onSpeechEnd() {
			}

			@Override
			public void onSpeechBegin() {
			}
		});
		return 0;
	}

	/**
	 * Each start builds and starts a new HTTP thread with the domain "all" and the fast-network
	 * flag. That thread calls back into this object.
	 */
	private int initHttpThread() {
		mDomain = "all";
		getTopAppPkg(mContext);
		mHttpThread = new ThinkitWebEngineHttpThread(this, mContext,
				mDomain, -1L, false, mIsFastNetwork, "com.android.quicksearchbox");
		mHttpThread.start();
		return 0;
	}

	/**
	 * Parks the caller until unlock() clears waiting, and the loop re-waits after any spurious
	 * wakeup. An interrupt ends the wait early and leaves waiting set to true.
	 */
	void lock() {
		try {
			synchronized (lock) {
				dd("lock");
				locked = true;
				waiting = true;
				while (waiting) {
					lock.wait();
				}
			}
		} catch (InterruptedException e) {
		}
	}

	/**
	 * A single notify is enough because only the decoder thread waits on lock.
	 */
	void unlock() {
		synchronized (lock) {
			dd("unlock");
			locked = false;
			waiting = false;
			lock.notify();
		}
	}

	/**
	 * The decoder thread's body: each pass waits for a start, then decodes until the session
	 * stops.
	 */
	private void RunRecord() {
		while (true) {
			lock();
			record();
		}
	}

	/**
	 * Polls the queue until data arrives or locked is set. A native result of 2 or 3 ends the
	 * session by sending FLAG_END and then FLAG_CLOSE. A result of 1 sends FLAG_BEGIN only once
	 * per session. However the loop ends, FLAG_END_MFE is posted afterwards.
	 */
	private void record() {
		boolean flagBegin = false;
		while (true) {
			if (locked == true) {
				dd("now break record");
				break;
			}
			int len;
			byte[] audioData;
			synchronized (mRecordBufferData) {
				// checked under the lock, so that the recorder thread's additions are seen
				if (mRecordBufferData.size() == 0) {
					continue;
				}
				audioData = mRecordBufferData.remove(0);
				len = audioData.length;
			}

			if (len == -3 || len == -2) {
				continue;
			}

			int retCodeJni = 0;
			// Sized at twice the input length, which is the most mfeGetCallbackData may copy out.
			// Only the ret bytes it reports are forwarded as FLAG_PCM.
			byte[] callbackBuf = new byte[len * 2];

			retCodeJni = setJNIBuffer(mIsFastNetwork, audioData, len);

			if (3 == retCodeJni || 2 == retCodeJni) {
				handler.sendEmptyMessage(FLAG_END);
				handler.sendEmptyMessage(FLAG_CLOSE);
				break;
			}

			if (1 == retCodeJni) {
				if (!flagBegin) {
					flagBegin = true;
					handler.sendEmptyMessage(FLAG_BEGIN);
				}
			}

			int ret = jni.mfeGetCallbackData(callbackBuf, callbackBuf.length);
			if (ret > 0) {
				byte[] tmp = new byte[ret];
				System.arraycopy(callbackBuf, 0, tmp, 0, tmp.length);
				Log.d(TAG, "tmp len = " + tmp.length);
				handler.sendMessage(handler.obtainMessage(FLAG_PCM, tmp));
			}

		}
		handler.sendEmptyMessage(FLAG_END_MFE);
	}

	/**
	 * When formatMark is false, it keeps the first 16-bit sample of every 4 bytes, halving the
	 * data before sending it. Example: with len 8, limitation is 8, bytes 0, 1, 4 and 5 are kept,
	 * and a 4-byte array is sent. Returns mfeDetect()'s status, which record() acts on.
	 */
	private int setJNIBuffer(boolean formatMark ,byte[] audioData, int len) {
		if(!formatMark){
			byte[] temp_data = new byte[len / 2];
			// halve the sample rate by keeping every other 16-bit sample
			int i, limitation;
			limitation = len - (len % 4);

			for (i = 0; i < limitation; i += 4) {
				temp_data[i / 2] = audioData[i];
				if (i + 1 >= limitation) {
					temp_data[i / 2 + 1] = audioData[i];
				} else {
					temp_data[i / 2 + 1] = audioData[i + 1];
				}
			}
			jni.mfeSendDataByte(temp_data, temp_data.length);
		}else{
			jni.mfeSendDataByte(audioData, len);
		}

		return jni.mfeDetect();
	}

	/**
	 * Started only once. It loops forever and serves every later session.
	 */
	private int InitRecodeThread() {
		mDecoderThread = new Thread() {
			public void run() {
				RunRecord();
			}
		};
		mDecoderThread.start();
		return 0;
	}

	/**
	 * Sets the listener and a new recorder on each call, but a decoder thread is created only on
	 * the first successful call.
	 */
	public void init(final RecognitionListener l) {
		if (isInit == false) {
			mListener = l;
			int ret = initPcm();
			if (ret < 0) {
				return;
			}
			// each search gets a new recorder, as the last one was released when its search ended,
			// but all searches share one decoder thread
			if (mDecoderThread == null) {
				InitRecodeThread();
			}
		}

	}

	public void setCallBack(final RecognitionListener l) {
		mListener = l;
	}

	/**
	 * waiting is true only while the decoder is parked in lock(), and otherwise -1 makes
	 * startRecognizing() retry. The queue is cleared first so that chunks left from the last
	 * session are never decoded.
	 */
	private int startRecord() {
		dd("enter startRecording()");
		// starts only once the decoder waits in lock(), so that unlock() is not lost
		if (waiting) {

			mRecordBufferData.clear();
			handler.sendEmptyMessage(FLAG_START_MFE);

			dd("mPcmRecorder.startRecording()");
			mPcmRecorder.startRecording();
			initHttpThread();
			unlock();
			return 0;
		} else {
			return -1;
		}
	}

	private short getShort(byte argB1, byte argB2) {
		return (short) ((argB2 << 8) | argB1);
	}

	private double calculateVolume(byte[] _dataBuffer, int _dateLen) {
		int c = 1;
		double sumVolume = 0.0;
		double volume = 0.0;
		for (int i = 0; i < _dateLen / 2; i++) {
			short curValueShort = getShort(_dataBuffer[i * 2],
					_dataBuffer[i * 2 + 1]);
			if (curValueShort > 0) {
				sumVolume += curValueShort;
				c++;
			}

		}

		volume = sumVolume / c;

		Log.e("result", String.valueOf(volume));
		return volume;

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object. That
	 * means every engine and HTTP-thread call below runs one at a time on that thread.
	 */
	Handler handler = new Handler() {

		long lastVolume = 0;

		@Override
		public void handleMessage(Message msg) {
			Log.e("xxx", "msg received");
			switch (msg.what) {
			case FLAG_START_MFE:
				Log.d(TAG, "FLAG_RECORD_BEGIN");
				startMfe(mIsFastNetwork);
				break;
			case FLAG_END_MFE:
				Log.d(TAG, "FLAG_RECORD_END");
				endMfe();
				break;

			case FLAG_BEGIN:
				Log.d(TAG, "FLAG_BEGIN");
				if (mHttpThread != null) {
					mHttpThread.begin();
				}
				break;
			case FLAG_VOLUME:
				// Forwards at most one volume event every 30 ms and drops the events in between.
				if (System.currentTimeMillis() - lastVolume > 30) {

					lastVolume = System.currentTimeMillis();
					float x = (Float) msg.obj;
					Bundle b = new Bundle();
					b.putFloat("vol", x);
					mListener.onEvent(Voice.Event.EVENT_VOL, b);
				}
				break;

			case FLAG_END:
				Log.d(TAG, "FLAG_END");
				if (mHttpThread != null) {
					mHttpThread.end();
				}
				dd("mPcmRecorder.release");
				mPcmRecorder.release();
				// falls through: the http thread is closed as well
			case FLAG_CLOSE:
				Log.d(TAG, "FLAG_CLOSE");
				if (mHttpThread != null) {
					mHttpThread.close();
				}
				break;
			case FLAG_PCM:
				Log.d(TAG, "FLAG_PCM");
				byte[] buffer = (byte[]) msg.obj;
				if (mHttpThread != null) {
					mHttpThread.write(buffer, 0, buffer.length);
				}
				break;
			}

		};

	};
	
	/**
	 * The fast network mode starts the engine at 16000, and the slow mode at 8000, to match the
	 * halved data setJNIBuffer sends when formatMark is false. Continuous recognition gets a
	 * separate set of parameters.
	 */
	private void startMfe(boolean fastNet) {
	        int r = 0;
	        if (fastNet) {
	            r |= jni.mfeInit(16000, 4);
	        } else {
	            r |= jni.mfeInit(8000, 0);
	        }
	        r |= jni.mfeOpen();
	        // voice activity detection parameters
	        jni.mfeSetParam(8, 5);
	        jni.mfeSetParam(6, 320);
	        jni.mfeSetParam(7, 280);
	        jni.mfeSetParam(11, 8);
	        jni.mfeSetParam(4, 25);
	        if (mIsContinuousRecognition) {
	            jni.mfeSetParam(10, 1);
	            jni.mfeSetParam(5, 60);
	            jni.mfeSetParam(3, 20);
	            jni.mfeSetParam(9, 120);
	        } else {
	            jni.mfeSetParam(10, 0);
	            jni.mfeSetParam(5, 12);
	            jni.mfeSetParam(3, 16);
	        }
	        r |= jni.mfeStart();
	    }

	    /**
	     * Stops, closes and exits in the reverse order of the steps in startMfe().
	     */
	    private void endMfe() {
	        jni.mfeStop();
	        jni.mfeClose();
	        jni.mfeExit();
	    }

	public void stopRecognizing() {
		dd("stopRecognizing");
		abortAll();
	}

	/**
	 * Blocks the caller, polling every 10 ms until startRecord() succeeds, and always returns 0.
	 */
	public int startRecognizing() {
		while (startRecord() != 0) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "start record ok");

		return 0;
	}

	/**
	 * Returns the package of the first of up to five running tasks whose top activity belongs to
	 * another package, or "" if there is none.
	 */
	public String getTopAppPkg(Context context) {

		String topPkg = "";
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(5);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
				if (taskInfo.topActivity != null) {
					String pkg = taskInfo.topActivity.getPackageName();
					String cpkg = context.getPackageName();
					if (cpkg != null && !"".equals(cpkg) && !cpkg.equals(pkg)) {
						topPkg = pkg;
						break;
					}
				}
			}

		}

		Log.d(TAG, "find top package is " + topPkg);

		return topPkg;

	}

	/**
	 * Reports the error code to the listener, then tears the session down.
	 */
	@Override
	public void onHttpThreadError(int errorCode, String errMessage,
			JSONArray httpLogs) {

		debug("onHttpThreadError  errorCode:" + errorCode + " msg:" + errMessage + " httpLogs:" + httpLogs);
		mListener.onError(errorCode);
		abortAll();
	}

	/**
	 * Both result callbacks send rawResult and focusResult in a Bundle. The cast throws
	 * ClassCastException if jsonResult is not an ArrayList.
	 */
	@Override
	public void onHttpThreadResult(int confidence, String simpleAct,
								   String result, List<String> jsonResult, JSONArray httpLogs) {

		debug("onHttpThreadResult confidence:" + confidence + " rawResult:" + simpleAct + " focus:" + result);
		debug("onHttpThreadResult focusResult:" + jsonResult + " httpLogs:" + httpLogs);
		if(mListener != null) {
			Bundle b = new Bundle();

			b.putString("rawResult", simpleAct);

			b.putStringArrayList("focusResult", (ArrayList<String>) jsonResult);
			mListener.onResults(b);
		}
		abortAll();
	}

	@Override
	public void onHttpThreadResult(int confidence, String simpleAct,
								   String result, List<String> jsonResult, JSONArray httpLogs, String originJson) {
		debug("onHttpThreadResult confidence:" + confidence + " rawResult:" + simpleAct + " focus:" + result);
		debug("onHttpThreadResult focusResult:" + jsonResult + " httpLogs:" + httpLogs);
		debug("onHttpThreadResult originJsonText:" + originJson);
		if(mListener != null) {

			Bundle b = new Bundle();

			b.putString("rawResult", simpleAct);
			b.putStringArrayList("focusResult", (ArrayList<String>) jsonResult);
			mListener.onResults(b);
		}
		abortAll();
	}

	@Override
	public void onHttpThreadPartResult(int confidence, String str) {
		debug("onHttpThreadPartResult");
	}
	
private void finishWithError(int error, boolean uploadLog, String errDesc) {
		
		abortAll();
	}
	
	/**
	 * Setting locked first makes record() leave its loop. Nulling mHttpThread makes any handler
	 * messages that arrive later skip the aborted thread.
	 */
	private void abortAll() {

		locked = true;
		if (mPcmRecorder != null) {
			mPcmRecorder.release();
		}
		// the engine is ended by FLAG_END_MFE, which record() sends when it stops using it
		if (mHttpThread != null) {
			mHttpThread.abort();
			mHttpThread = null;
		}
		
	}
	/**
	 * Controls both debug() and dd() logging.
	 */
	private boolean debug = true;
	void debug(String d){
		if(debug)
			Log.i(TAG, d);
	}
	
	void dd(String d){
		if(debug)
			Log.i("ll", d);
	}
}
