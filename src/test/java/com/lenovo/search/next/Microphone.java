/*
 * Feeds a WAV file to every AudioRecord that Robolectric asks audio from after hear is called.
 * Each recorder gets its own byte source built from the file, resampled to that recorder's rate
 * and preceded by silence. A daemon thread per recorder posts NEW_POS events while it records. The
 * source never runs dry: once the sound ends, reads return zeros for as long as recording goes on.
 */
package com.lenovo.search.next;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The device's microphone under Robolectric: each AudioRecord started from now on hears half a
 * second of silence, a WAV file's 16-bit mono sound (at the recorder's sample rate), then silence,
 * and gets the periodic notifications that a device's audio system posts every 20 ms while it
 * records (Robolectric posts none).
 */
public final class Microphone {
    /** AudioRecord.NATIVE_EVENT_NEW_POS, the periodic notification. */
    private static final int NEW_POS = 3;
    /**
     * Interval between NEW_POS posts on the notifier thread.
     */
    private static final long PERIOD_MS = 20;

    private Microphone() {
    }

    public static void hear(File wav) throws IOException {
        // The file is read once here, so later changes to it reach no recorder.
        final byte[] file = Files.readAllBytes(wav.toPath());
        final Map<AudioRecord, AudioRecordSource> sources = Collections.synchronizedMap(new WeakHashMap<AudioRecord, AudioRecordSource>());
        // computeIfAbsent gives each recorder exactly one source and one notifier thread, however
        // often the provider is asked. The weak keys let finished recorders drop out of the map.
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> {
            notifyWhileRecording(r);
            byte[] pcm = pcm(file, r.getSampleRate());
            // sampleRate bytes hold sampleRate / 2 samples of 16 bits, which is half a second: at
            // 16000 Hz, 16000 zero bytes are 8000 samples.
            byte[] heard = new byte[r.getSampleRate() + pcm.length]; // half a second of 16-bit silence first
            System.arraycopy(pcm, 0, heard, r.getSampleRate(), pcm.length);
            return source(heard);
        }));
    }

    private static AudioRecordSource source(final byte[] pcm) {
        return new AudioRecordSource() {
            private int mPos;

            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // n is the number of real bytes left, never negative once mPos reaches the end.
                // The remainder of the request is zero-filled, and the full size is always
                // returned, so a reader never sees an end.
                int n = Math.max(0, Math.min(size, pcm.length - mPos));
                System.arraycopy(pcm, mPos, buf, offset, n);
                Arrays.fill(buf, offset + n, offset + size, (byte) 0);
                mPos += n;
                return size;
            }
        };
    }

    /** Posts NEW_POS as the native side does (AudioRecord.postEventFromNative) while record records. */
    private static void notifyWhileRecording(final AudioRecord record) {
        Thread thread = new Thread(() -> {
            try {
                Method post = AudioRecord.class.getDeclaredMethod("postEventFromNative",
                        Object.class, int.class, int.class, int.class, Object.class);
                post.setAccessible(true);
                WeakReference<AudioRecord> ref = new WeakReference<AudioRecord>(record);
                // Posts every PERIOD_MS while the recorder reports RECORDSTATE_RECORDING and ends
                // once it stops. The recorder is wrapped in a WeakReference, which
                // postEventFromNative unwraps to find it.
                while (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    Thread.sleep(PERIOD_MS);
                    post.invoke(null, ref, NEW_POS, 0, 0, null);
                }
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }, "Microphone");
        // A daemon thread, so a recorder left recording cannot keep the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
    }

    /** The samples of a 16-bit mono WAV file, converted to rate by linear interpolation. */
    static byte[] pcm(byte[] wav, int rate) {
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int fileRate = rate;
        ByteBuffer data = null;
        // RIFF chunks start at offset 12, after the RIFF header. Each has an 8-byte header and a
        // body padded to even length by (size + 1) & ~1, so size 17 advances 8 + 18. The walk
        // stops at the first data chunk.
        for (int pos = 12; pos + 8 <= wav.length && data == null; pos += 8 + (in.getInt(pos + 4) + 1 & ~1)) {
            String id = new String(wav, pos, 4, StandardCharsets.US_ASCII);
            if (id.equals("fmt ")) {
                // In the fmt chunk, pos + 10 holds the channel count, pos + 12 the sample rate and
                // pos + 22 the bits per sample. A file with no fmt before its data keeps fileRate
                // equal to rate and is not resampled.
                if (in.getShort(pos + 10) != 1 || in.getShort(pos + 22) != 16) {
                    throw new IllegalArgumentException("not a 16-bit mono WAV file");
                }
                fileRate = in.getInt(pos + 12);
            } else if (id.equals("data")) {
                // The declared size is read unsigned and clipped to the bytes actually present, so
                // a truncated file or an oversized header never reads past the array.
                int size = (int) Math.min(in.getInt(pos + 4) & 0xffffffffL, wav.length - pos - 8);
                data = ByteBuffer.wrap(wav, pos + 8, size).slice().order(ByteOrder.LITTLE_ENDIAN);
            }
        }
        if (data == null) {
            throw new IllegalArgumentException("not a WAV file");
        }
        int samples = data.remaining() / 2;
        // Computed in long so samples * rate cannot overflow. For example, 44100 samples at 44100
        // Hz become 16000 samples at 16000 Hz, and an odd trailing byte is dropped by the division
        // above.
        int count = (int) ((long) samples * rate / fileRate);
        ByteBuffer out = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) {
            // Output sample i lies at input position i * fileRate / rate and is interpolated
            // between input samples j and j + 1; the last input sample is held. At 8000 Hz in and
            // 16000 Hz out, i = 3 gives at = 1.5, halfway between samples 1 and 2.
            double at = (double) i * fileRate / rate;
            int j = (int) at;
            double a = data.getShort(j * 2);
            double b = j + 1 < samples ? data.getShort(j * 2 + 2) : a;
            out.putShort((short) Math.round(a + (b - a) * (at - j)));
        }
        return out.array();
    }
}
