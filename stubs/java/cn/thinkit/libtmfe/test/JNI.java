package cn.thinkit.libtmfe.test;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

/**
 * Stand-in for the vendor's native speech front end (library "tmfe", class
 * cn.thinkit.libtmfe.test.JNI), which can't be had. It finds speech start and end by the energy
 * (root mean square) of 10 ms frames of the little-endian 16-bit PCM it is sent. Its output is
 * NOT compressed: mfeGetCallbackData hands on the PCM of the speech frames as they came in.
 *
 * Parameters (mfeSetParam ids): 6 energy threshold for the start, 7 energy threshold for the end,
 * 11 voice point = loud frames in a row that make a start, 8 offset = frames before the start that
 * are handed on too, 3 max pause = quiet time (100 ms units) that ends the speech, 5 sleep timeout
 * = time (100 ms units) without a start after which detection gives up. Other ids are kept but
 * unused. mfeDetect: 0 no speech yet, 1 speech, 2 speech ended, 3 nothing heard before the timeout.
 */
public class JNI {
    private static final int PARAM_MAX_SP_PAUSE = 3;
    private static final int PARAM_SLEEP_TIMEOUT = 5;
    private static final int PARAM_ENERGY_THRESHOLD_SP = 6;
    private static final int PARAM_ENERGY_THRESHOLD_EP = 7;
    private static final int PARAM_OFFSET = 8;
    private static final int PARAM_VOICE_POINT = 11;

    private static final int FRAMES_PER_UNIT = 10;

    private static final int DETECT_SILENCE = 0;
    private static final int DETECT_SPEECH = 1;
    private static final int DETECT_END = 2;
    private static final int DETECT_TIMEOUT = 3;

    private final int[] mParams = new int[16];
    private int mFrameBytes = 320;
    private boolean mStarted;
    private int mState;
    private int mFrames;
    private int mLoud;
    private int mQuiet;
    private final ByteArrayOutputStream mPartial = new ByteArrayOutputStream();
    private final LinkedList<byte[]> mBefore = new LinkedList<byte[]>();
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    public synchronized int mfeInit(int rate, int mode) {
        mFrameBytes = rate / 100 * 2;
        mParams[PARAM_OFFSET] = 0;
        mParams[PARAM_ENERGY_THRESHOLD_SP] = 320;
        mParams[PARAM_ENERGY_THRESHOLD_EP] = 280;
        mParams[PARAM_VOICE_POINT] = 8;
        mParams[PARAM_SLEEP_TIMEOUT] = 12;
        mParams[PARAM_MAX_SP_PAUSE] = 12;
        reset();
        return 0;
    }

    public synchronized int mfeOpen() {
        reset();
        return 0;
    }

    public synchronized int mfeSetParam(int id, int value) {
        mParams[id] = value;
        return 0;
    }

    public synchronized int mfeStart() {
        reset();
        mStarted = true;
        return 0;
    }

    public synchronized int mfeStop() {
        mStarted = false;
        return 0;
    }

    public synchronized int mfeClose() {
        mStarted = false;
        reset();
        return 0;
    }

    public synchronized int mfeExit() {
        mStarted = false;
        reset();
        return 0;
    }

    public synchronized int mfeSendDataByte(byte[] pcm, int len) {
        if (!mStarted) {
            return -1;
        }
        mPartial.write(pcm, 0, len);
        byte[] data = mPartial.toByteArray();
        int used = 0;
        while (data.length - used >= mFrameBytes && mState < DETECT_END) {
            byte[] frame = new byte[mFrameBytes];
            System.arraycopy(data, used, frame, 0, mFrameBytes);
            used += mFrameBytes;
            frame(frame);
        }
        mPartial.reset();
        if (mState < DETECT_END) {
            mPartial.write(data, used, data.length - used);
        }
        return 0;
    }

    public synchronized int mfeDetect() {
        return mState;
    }

    public synchronized int mfeGetCallbackData(byte[] buf, int cap) {
        byte[] data = mOut.toByteArray();
        int n = Math.min(cap, data.length);
        System.arraycopy(data, 0, buf, 0, n);
        mOut.reset();
        mOut.write(data, n, data.length - n);
        return n;
    }

    private void frame(byte[] frame) {
        mFrames++;
        double energy = energy(frame);
        if (mState == DETECT_SILENCE) {
            mBefore.add(frame);
            if (mBefore.size() > mParams[PARAM_VOICE_POINT] + mParams[PARAM_OFFSET]) {
                mBefore.removeFirst();
            }
            mLoud = energy >= mParams[PARAM_ENERGY_THRESHOLD_SP] ? mLoud + 1 : 0;
            if (mLoud > 0 && mLoud >= mParams[PARAM_VOICE_POINT]) {
                mState = DETECT_SPEECH;
                for (byte[] f : mBefore) {
                    mOut.write(f, 0, f.length);
                }
                mBefore.clear();
            } else if (mFrames >= mParams[PARAM_SLEEP_TIMEOUT] * FRAMES_PER_UNIT) {
                mState = DETECT_TIMEOUT;
            }
        } else {
            mOut.write(frame, 0, frame.length);
            mQuiet = energy < mParams[PARAM_ENERGY_THRESHOLD_EP] ? mQuiet + 1 : 0;
            if (mQuiet >= mParams[PARAM_MAX_SP_PAUSE] * FRAMES_PER_UNIT) {
                mState = DETECT_END;
            }
        }
    }

    private static double energy(byte[] frame) {
        double sum = 0;
        for (int i = 0; i + 1 < frame.length; i += 2) {
            int s = (short) ((frame[i + 1] << 8) | (frame[i] & 0xff));
            sum += (double) s * s;
        }
        return Math.sqrt(sum / (frame.length / 2));
    }

    private void reset() {
        mState = DETECT_SILENCE;
        mFrames = 0;
        mLoud = 0;
        mQuiet = 0;
        mPartial.reset();
        mBefore.clear();
        mOut.reset();
    }
}
