/*
 * Checked exception that carries an integer error code alongside the usual message and cause.
 * Every constructor stores the code, and getErrorCode returns it to whoever catches the exception.
 */
package com.lenovo.lasf.speech.engine;

public class EngineException extends Exception{
	private int mErrorCode;

	public EngineException(int errorCode) {
		this.mErrorCode=errorCode;
	}

	public EngineException(int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.mErrorCode=errorCode;
	}

	public EngineException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.mErrorCode=errorCode;
	}

	public EngineException(int errorCode, Throwable throwable) {
		super(throwable);
		this.mErrorCode=errorCode;
	}
	
	public int getErrorCode(){
		return mErrorCode;
	}

}
