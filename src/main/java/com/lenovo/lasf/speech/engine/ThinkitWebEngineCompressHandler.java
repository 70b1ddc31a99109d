/*
 * Runs a native audio front end through JNI calls on a Looper thread, driven by messages.
 * WHAT_MFE_INIT opens the library. WHAT_MFE_START resets the session flags, loads parameters from
 * shared preferences and starts it. WHAT_SEND_DATA feeds one audio chunk, and WHAT_MSR_STOP,
 * WHAT_ABORT and WHAT_MFE_RELEASE end it. After each chunk, the detector state becomes
 * begin/end-of-speech and begin/end-of-piece callbacks, and any output bytes are passed on through
 * onCompressData. The three session flags are cleared only by WHAT_MFE_START, so each session
 * needs a start message before its data.
 */
package com.lenovo.lasf.speech.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.thinkit.libtmfe.test.JNI;

import com.lenovo.lasf.TheApplication;
import com.lenovo.lasf.util.LasfLogger;

class ThinkitWebEngineCompressHandler extends Handler {

	static {
		// Static so the native library loads once with the class, before any jni call can run.
		System.loadLibrary("lenovo-lite-tmfe30");
	}
	public JNI jni=new JNI();

	public static final int WHAT_MFE_INIT=1;
	public static final int WHAT_MFE_START=2;
	public static final int WHAT_SEND_DATA=3;
	public static final int WHAT_MSR_STOP=4;
	public static final int WHAT_MFE_RELEASE=5;
	public static final int WHAT_ABORT=6;

	/**
	 * Chooses between the continuous and single-utterance parameter sets in reloadJniParms, so it
	 * takes effect on the next WHAT_MFE_START.
	 */
	private boolean mIsContinuousRecognition;
	private ICallback mCallback;
	private static final String TAG = "ThinkitWebEngineCompressHandler";
	/**
	 * True while a piece is open, that is, between onCompressBeginPieceOfData and
	 * onCompressEndPieceOfData.
	 */
	private boolean calledPartData;
	/**
	 * These two flags make begin- and end-of-speech fire at most once per session, until
	 * clearStatus runs.
	 */
	private boolean calledOnCompressBeginOfSpeech;
	private boolean calledOnCompressEndOfSpeech;

	/**
	 * These callbacks run inside handleMessage, on the looper thread passed to the constructor.
	 */
	public interface ICallback{
		void onCompressThreadReady();
		void onCompressBeginOfSpeech();
		void onCompressEndOfSpeech();
		void onCompressAbort();
		void onCompressError(int errorCode, String errorMsg);
		void onCompressData(byte[] buffer, int offset,int length);
		void onCompressBeginPieceOfData();
		void onCompressEndPieceOfData();
	}
	public ThinkitWebEngineCompressHandler(ICallback callbackInAtsrThread, Looper looper) {
		super(looper);
		mCallback=callbackInAtsrThread;
	}

	public void setContinuousRecognition(boolean isContinuousRecognition) {
		mIsContinuousRecognition=isContinuousRecognition;

	}

	/**
	 * 清楚背景参数
	 */
	private void clearStatus(){
		calledPartData=false;
		calledOnCompressBeginOfSpeech=false;
		calledOnCompressEndOfSpeech=false;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case WHAT_MFE_INIT:
			LasfLogger.i(TAG,this+", what===>"+"WHAT_MFE_INIT");
			// A nonzero return from either call counts as failure. Because of ||, mfeOpen is
			// skipped when mfeInit has already failed.
			if(0!=jni.mfeInit(16000, 4)||0!=jni.mfeOpen()){
				mCallback.onCompressError(19999,"mfe初始化失败");
				break;
			} else{
				Log.d(TAG,"mfe 初始化成功");
			}
			break;
		case WHAT_MFE_START:
			// Resetting the flags first lets the new session's begin and end callbacks fire again.
			clearStatus();
			LasfLogger.i(TAG,this+", what===>"+"WHAT_MFE_START");
			// Stops any previous run before the parameters are reapplied and the library is
			// restarted.
			jni.mfeStop();
			reloadJniParms();
			if (0!=jni.mfeStart()) {
				mCallback.onCompressError(19999,"mfe启动失败");
				break;
			}else{
				Log.d(TAG,this+".mfeStart() == 0");
				// Ready is signalled only after a successful start.
				mCallback.onCompressThreadReady();
			}
			break;
		case WHAT_SEND_DATA:
			LasfLogger.v(TAG,this+", what===>"+"WHAT_SEND_DATA");
			// msg.obj must be an Object[] of {byte[] buffer, Integer length}; any other shape
			// throws ClassCastException on this thread.
			Object[] data=(Object[]) msg.obj;
			byte[] pDataBuf=(byte[]) data[0];
			int iLen =(Integer)data[1];
			jni.mfeSendDataByte(pDataBuf, iLen);
			int detectState=jni.mfeDetect();
			LasfLogger.v(TAG,"jni.mfeDetect()=="+detectState);
			// State 0 closes an open piece, but only once speech has begun.
			if (0 == detectState) {
				if (calledOnCompressBeginOfSpeech&&calledPartData) {
					mCallback.onCompressEndPieceOfData();
					calledPartData=false;
				}						
			} else if (1 == detectState) {// speech start
				// Example: states 1, 1, 0, 1 give one begin-of-speech, then begin-piece, end-piece
				// and begin-piece.
				if (!calledOnCompressBeginOfSpeech) {
					calledOnCompressBeginOfSpeech=true;
					mCallback.onCompressBeginOfSpeech();
				}
				if (!calledPartData) {
					mCallback.onCompressBeginPieceOfData();
					calledPartData=true;
				}
			} else if (2 == detectState) {// speech end
				if (calledPartData) {
					mCallback.onCompressEndPieceOfData();
					calledPartData=false;
				}
				// End-of-speech fires once, so a later WHAT_MSR_STOP does not repeat it.
				if (!calledOnCompressEndOfSpeech) {
					calledOnCompressEndOfSpeech=true;
					mCallback.onCompressEndOfSpeech();
				}
			} else if (detectState > 2) {
				mCallback.onCompressError(3,"未检测到声音");
			}

			// Up to 4096 output bytes are drained per chunk into the static buffer. Its contents
			// change on the next WHAT_SEND_DATA handled by any instance.
			int callBackLen = jni.mfeGetCallbackData(BUFFER_4096, BUFFER_4096.length);
			if (callBackLen>0) {
				mCallback.onCompressData(BUFFER_4096, 0, callBackLen);
			} 
			break;
		case WHAT_MSR_STOP:
			LasfLogger.i(TAG,this+", what===>"+"WHAT_MFE_STOP");
			// Stopping closes any open piece, then reports end-of-speech if it was not reported
			// yet.
			jni.mfeStop();
			if (calledPartData) {
				mCallback.onCompressEndPieceOfData();
				calledPartData=false;
			}
			if (!calledOnCompressEndOfSpeech) {
				calledOnCompressEndOfSpeech=true;
				mCallback.onCompressEndOfSpeech();		
			}else if(!calledOnCompressBeginOfSpeech){
				mCallback.onCompressError(3,"未检测到声音");
			}
			break;
		case WHAT_MFE_RELEASE:
			LasfLogger.i(TAG,this+", what===>"+"WHAT_MFE_RELEASE");
			// Reverses init: the library is closed first, then exited.
			jni.mfeClose();
			jni.mfeExit();
			break;
		case WHAT_ABORT:
			LasfLogger.i(TAG,this+", what===>"+"WHAT_ABORT");
			// Abort skips the piece and end-of-speech callbacks and reports only onCompressAbort.
			jni.mfeStop();
			mCallback.onCompressAbort();
			break;
		default:
			break;
		}
	}
	/**
	 * One array shared by every handler instance.
	 */
	public final static byte[] BUFFER_4096 = new byte[4096];

	/**
	 * Reads each value as a string from the multi-process preferences and parses it, so a
	 * non-numeric value throws NumberFormatException out of handleMessage. Continuous mode ignores
	 * the sleep-timeout and pause preferences, uses fixed values instead, and is the only branch
	 * that sets parameter 9.
	 */
	private synchronized void reloadJniParms(){//音频压缩引擎参数
		SharedPreferences lasfSetting=TheApplication.getInstance().getSharedPreferences("lasf_settings", Context.MODE_MULTI_PROCESS);
		int PARAM_OFFSET=Integer.parseInt(lasfSetting.getString("PARAM_OFFSET", "0"));
		jni.mfeSetParam(8, PARAM_OFFSET);
		int PARAM_ENERGY_THRESHOLD_SP=Integer.parseInt(lasfSetting.getString("PARAM_ENERGY_THRESHOLD_SP", "320"));
		jni.mfeSetParam(6, PARAM_ENERGY_THRESHOLD_SP);
		int PARAM_ENERGY_THRESHOLD_EP=Integer.parseInt(lasfSetting.getString("PARAM_ENERGY_THRESHOLD_EP", "280"));
		jni.mfeSetParam(7, PARAM_ENERGY_THRESHOLD_EP);
		int PARAM_VOICE_POINT=Integer.parseInt(lasfSetting.getString("PARAM_VOICE_POINT", "800"));
		jni.mfeSetParam(11, PARAM_VOICE_POINT);
		if (mIsContinuousRecognition) {
			jni.mfeSetParam(10, 1);
			jni.mfeSetParam(5, 60);
			jni.mfeSetParam(3, 14);
			jni.mfeSetParam(9, 120);
		}else {
			jni.mfeSetParam(10, 0);
			int PARAM_SLEEP_TIMEOUT=Integer.parseInt(lasfSetting.getString("PARAM_SLEEP_TIMEOUT", "12"));
			jni.mfeSetParam(5, PARAM_SLEEP_TIMEOUT);
			int PARAM_MAX_SP_PAUSE=Integer.parseInt(lasfSetting.getString("PARAM_MAX_SP_PAUSE", "12"));
			jni.mfeSetParam(3, PARAM_MAX_SP_PAUSE);
		}
	}
}
