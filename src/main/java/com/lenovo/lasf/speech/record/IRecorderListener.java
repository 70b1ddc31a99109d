package com.lenovo.lasf.speech.record;

/**
 * 录音过程中的一些状态监听
 */
public interface IRecorderListener {
	/** 音量发生变化 */
	public void onVolumeChanged(float volume);

	/** 录音到的数据 */
	public void onRecordData(byte[] pcmBuffer, int pcmBufferSize,long offset);
	
	/** 说话开始 */
	public void onSpeechBegin();
	
	/** 说话结束 */
	public void onSpeechEnd();
}
