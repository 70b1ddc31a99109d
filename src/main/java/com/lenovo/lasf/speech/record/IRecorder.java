/*
 * Contract for a recorder that starts and stops capture, reports whether it runs, takes an event
 * listener and accepts key/value settings.
 */
package com.lenovo.lasf.speech.record;

/**
 * 录音的接口，录音类需要来实现该接口
 */
public interface IRecorder {
	/**
	 * 开始录音
	 */
	public void startRecording() throws Exception;

	/**
	 * 停止录音.
	 */
	public void stopRecording();

	/**
	 * 重设置录音状态监听器
	 * 
	 * @param listener
	 */
	public void setRecordListener(IRecorderListener listener);
	

	/**
	 * 判断录音机当前是否在运行
	 * 
	 * @return
	 */
	public boolean isRecording();

	public void setParameter(String key, Object value);
}
