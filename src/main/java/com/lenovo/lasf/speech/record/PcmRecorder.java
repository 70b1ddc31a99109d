/*
 * Records PCM audio from the microphone with AudioRecord and hands it to an IRecorderListener one
 * frame at a time. AudioRecord posts a notification every framePeriod frames to a shared handler
 * thread running at urgent-audio priority. Each notification first reports the peak sample seen
 * since the last report, then reads one frame into a reused buffer and forwards it with the time
 * elapsed since startRecording. mReadLock keeps those reads from overlapping release. Callers
 * construct, set a listener, call startRecording, then call stopRecording, which also releases the
 * AudioRecord.
 */
package com.lenovo.lasf.speech.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioRecord.OnRecordPositionUpdateListener;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.lenovo.lasf.util.LasfLogger;

public class PcmRecorder implements IRecorder {
	private static final String TAG = "PcmRecorder";
	
	/** 每帧的默认时间 */
	public static final int DEFAULT_TIMER_INTERVAL = 20; // 默认20ms

	/** 默认的声道信息 */
	private static final short DEFAULT_CHANNELS = 1;

	/** 默认的bit因子 */
	private static final short DEFAULT_BIT_SAMPLES = 16;

	/** 默认采样率 */
	private static final int DEFAULT_SAMPLE_RATE = 16000;

	/** 录音缓冲区的次数 */
	private static final int RECORD_BUFFER_TIMES_FOR_FRAME = 10;

	/** 录音的缓冲留 */
	private byte[] _dataBuffer = null;

	/** 录音机 */
	private AudioRecord _mRecorder = null;

	/** 监听器 */
	private IRecorderListener _recordListener = null;
	/**
	 * Frames per notification and per read, derived in the constructor from the sample rate and
	 * the interval.
	 */
	private int framePeriod = 0;

	/**
	 * Shared by every instance and created once at class load, so all recorders get their
	 * callbacks on the same thread.
	 */
	private static Handler mRecordHandler = null;

	/** 读取音频数据与释放录音机之间的加锁同步对象 */
	private Object mReadLock = new Object();

	/** 语音开始的时间计时 */
	private long mStartTime=0;
	

	static {
		// 设置录音的优先级
		HandlerThread handlerThread = new HandlerThread("RecordHandler",
				Process.THREAD_PRIORITY_URGENT_AUDIO);
		handlerThread.start();
		Looper looper = handlerThread.getLooper();
		mRecordHandler = new Handler(looper);
	}

	/**
	 * Creates a new PCM Recorder.
	 * 
	 * @param channels
	 *            Number of channels (1=mono, 2=stereo, etc...)
	 * @param bitSamples
	 *            Bits per sample (8 or 16).
	 * @param sampleRate
	 *            Sample rate, typically 16KHz for voice.
	 * @param timeInterval
	 *            每帧的时间(ms)，必须是20的倍数
	 * @throws Exception
	 *             the exception
	 */
	public PcmRecorder(short channels, short bitSamples, int sampleRate,int timeInterval) throws Exception {
		// 首先检查参数的有效性
		if (0 != timeInterval % DEFAULT_TIMER_INTERVAL) {
			// An interval such as 30 ms fails here, before any audio resource is taken.
			LasfLogger.e(TAG,"parameter error, timeInterval must be multiple of "+ DEFAULT_TIMER_INTERVAL);
			throw new Exception();
		}
		bSamples = bitSamples;
		// With the defaults, 16000 * 20 / 1000 gives 320 frames per period, and bufferSize becomes
		// 320 * 10 * 16 * 1 / 8 = 6400 bytes, room for ten periods.
		framePeriod = sampleRate * timeInterval / 1000;
		int bufferSize = framePeriod * RECORD_BUFFER_TIMES_FOR_FRAME
				* bitSamples * channels / 8;

		int channelConfig;
		if (channels == 1) {
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		} else {
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}
		int audioFormat;
		if (bitSamples == 16) {
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		} else {
			audioFormat = AudioFormat.ENCODING_PCM_8BIT;
		}

		// The platform minimum replaces the computed size whenever it is larger.
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		if (bufferSize < minBufferSize) {
			bufferSize = minBufferSize;
			LasfLogger.d("PCM recorder", "Increasing buffer size to " + Integer.toString(bufferSize));
		}

		// Create an instance of the AudioRecord class
		_mRecorder = new AudioRecord(AudioSource.MIC, sampleRate, channelConfig, audioFormat,bufferSize);

		if (_mRecorder.getState() == AudioRecord.STATE_INITIALIZED){
			_mRecorder.setRecordPositionUpdateListener(_mRecordListener,mRecordHandler);
			_mRecorder.setPositionNotificationPeriod(framePeriod);
		}else {
			_mRecorder.release();
			_mRecorder = null;
			LasfLogger.e(TAG,"create AudioRecord error");
			throw new Exception("create AudioRecord error");
		}
		// Holds exactly one period: 320 frames of 16-bit mono come to 640 bytes with the defaults.
		_dataBuffer = new byte[framePeriod * channels * bitSamples / 8];
	}

	/**
	 * 建一个默认的Recorder
	 * 
	 * @throws Exception
	 *             异常
	 */
	public PcmRecorder() throws Exception {

		// 采用默认的设置
		this(DEFAULT_CHANNELS, DEFAULT_BIT_SAMPLES, DEFAULT_SAMPLE_RATE,
				DEFAULT_TIMER_INTERVAL);
	}

	/** 录音机的监听器 */
	private OnRecordPositionUpdateListener _mRecordListener = new OnRecordPositionUpdateListener() {
		// Runs on the handler thread. The volume is taken before this read, so it covers samples
		// from earlier reads.
		public void onPeriodicNotification(AudioRecord recorder) {
			if (_recordListener != null) {
				_recordListener.onVolumeChanged(getMaxAmplitude());
			}
			if (_mRecorder != null) {
				// readRecordData repeats the null check inside the lock, because release may null
				// the recorder between this check and taking the lock.
				synchronized (mReadLock) {
					readRecordData();
				}
			}
		}

		public void onMarkerReached(AudioRecord recorder) {
		}
	};

	/**
	 * Caller must hold mReadLock. Returns the byte count from AudioRecord.read, or 0 when the
	 * recorder is gone or the read throws. The listener receives _dataBuffer itself, which the
	 * next read overwrites, and an offset in milliseconds since startRecording.
	 */
	private int readRecordData() {
		int count = 0;
		try {
			if (_mRecorder != null) {
				count = _mRecorder.read(_dataBuffer, 0, _dataBuffer.length);
				if (count <= 0 || _recordListener == null)
					LasfLogger.d(TAG, "count = " + count);
				else {
					_recordListener.onRecordData(_dataBuffer, count, System.currentTimeMillis() - mStartTime);
				}
				// For 16-bit data count/2 samples are scanned, so 640 bytes give 320; cAmplitude
				// keeps the largest signed value until getMaxAmplitude clears it.
				if(bSamples == 16){
					for(int i=0;i<count/2;i++){
						short curSample = getShort(_dataBuffer[i*2],_dataBuffer[i*2+1]);
						if(curSample>cAmplitude){
							cAmplitude = curSample;
						}
					}
				}else{
					for(int i=0;i<count;i++){
						if(_dataBuffer[i]>cAmplitude){
							cAmplitude = _dataBuffer[i];
						}
					}
				}
			} else {
				LasfLogger.d(TAG, "readRecordData null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
		
	}

	private int cAmplitude = 0;
	private short bSamples;
	/**
	 * Returns the running peak and clears it; when not recording it returns 0 and leaves the peak
	 * untouched.
	 */
	public int getMaxAmplitude() {
		if(this.isRecording()){
			int ret = cAmplitude;
			cAmplitude = 0;
			return ret;
		}else{
			return 0;
		}
	}
	
	/** 将小端字节序的两个字节组合成一个16位采样 */
	private short getShort(byte argB1,byte argB2){
		// Masking the low byte stops its sign from spreading into the high byte; bytes 0x34 and
		// 0x12 give 0x1234, which is 4660.
		return (short) (((short) argB2 << 8) | (argB1 & 0xFF));
	}

	public void setRecordListener(IRecorderListener listener) {
		_recordListener = listener;
	}

	
	public void removeRecordListener() {
		_recordListener = null;
	}

	
	/**
	 * onSpeechBegin fires before the recorder starts, even when it is already running.
	 */
	public void startRecording() {
		if (_recordListener != null) {
			_recordListener.onSpeechBegin();
		}
		LasfLogger.d(TAG, "startRecording begin_");

		if (_mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			_mRecorder.startRecording();
			int lpcnt = 0;
			mStartTime = System.currentTimeMillis();
			// Primes on the calling thread until the bytes read reach framePeriod * 2. With the
			// defaults one 640-byte read reaches 640, so the loop runs once and then sleeps 50 ms.
			// A read of 0 or less ends the loop early.
			while (lpcnt < framePeriod * 2) {
				LasfLogger.d(TAG, "startRecording read begin "+" total="+lpcnt+" frame="+framePeriod);
				int readBytes;
				synchronized (mReadLock) {
					readBytes = readRecordData();
				}
				LasfLogger.d(TAG, "startRecording read end="+readBytes);
				if (readBytes <= 0) {
					break;
				}
				lpcnt += readBytes;
				
				try {
					Thread.sleep(50);
					LasfLogger.d(TAG, "startRecording sleep");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LasfLogger.d(TAG, "startRecording end");
		} else {
			LasfLogger.e(TAG,"startRecording RECORDSTATE_RECORDING");
			mStartTime=0;
		}
	}

	
	/**
	 * Stops the recorder and then releases it; release calls stop again and ignores any
	 * IllegalStateException from that second call.
	 */
	public void stopRecording() {
		if (_recordListener != null) {
			_recordListener.onSpeechEnd();
		}
		
		mStartTime=0;
		LasfLogger.d(TAG, "stopRecording");
		if (_mRecorder != null) {
			_mRecorder.stop();
		}
		release();
	}

	public void release() {
		LasfLogger.d(TAG, "release begin");
		if (_mRecorder != null) {
			try {
				_mRecorder.stop();
				mStartTime=0;
			} catch (IllegalStateException ex) {
			}
		}
		// Releasing under mReadLock waits for a read in progress on the handler thread, and
		// nulling the field makes later notifications skip reading.
		synchronized (mReadLock) {
			if (_mRecorder != null) {
			    _mRecorder.release();
			    _mRecorder = null;
		    }
			LasfLogger.d(TAG, "release ok");
		}
		LasfLogger.d(TAG, "release end");
	}

	
	public int getSampleRate() {
		return _mRecorder != null ? _mRecorder.getSampleRate() : DEFAULT_SAMPLE_RATE;
	}

	public static int getDefaultSampleRate() {
		return DEFAULT_SAMPLE_RATE;
	}

	
	public boolean isRecording() {
		return _mRecorder != null
				&& _mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
	}

	@Override
	public void setParameter(String key, Object value) {
	}

}
