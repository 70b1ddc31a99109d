/*
 * Robolectric tests that run voice search end to end: a generated WAV file is fed to the
 * microphone, the search activity's voice button is tapped, and a stub recognizer server answers
 * under /lasf/. setUp routes that path through one shared LasfHandler, logging each request with a
 * copy of its reply in mRequests, and mFailAsr can make /lasf/asr answer 500 instead. speak()
 * wraps the voice callback's listener so that the final onResults or onError lands in mEnds, then
 * waits for it. The tests then check the logged requests, the search box and the web view.
 * silence(), tone() and speech() make PCM that wav() joins into a file, and runs() measures the
 * quiet and loud stretches of the voice that was sent.
 */
package com.lenovo.search.next;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.widget.TextView;

import com.lenovo.lasf.speech.LasfVoiceCallback;
import com.lenovo.lasf.speech.UpdateLogReceiver;
import com.lenovo.lasf.speech.record.IRecorderListener;
import com.lenovo.lasf.speech.record.PcmRecorder;
import com.lenovo.lasf.util.AssertFile;
import com.lenovo.search.next.newimplement.mainpage.browser.WebviewSingleton;
import com.lenovo.search.next.stub.LasfHandler;
import com.lenovo.search.next.stub.StubServer;
import com.sun.net.httpserver.Headers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    @Rule
    public TestApp app = new TestApp();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The requests to the recognizer server, in order. */
    private final List<Request> mRequests = new CopyOnWriteArrayList<Request>();
    /** What the recognizer told the listener at the end: "results:TEXT" or "error:CODE". */
    private final List<String> mEnds = new CopyOnWriteArrayList<String>();
    /**
     * Set by a test on its own thread and read by the server's handler, hence volatile; it must be
     * set before the activity starts speaking if the first recognition request is to fail.
     */
    private volatile boolean mFailAsr;
    /**
     * Assigned by each test from app.launch; speak() and box() read it, so a test must launch
     * before calling them.
     */
    private PreSearchActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // One handler serves every request of a test, so whatever it keeps between calls lasts
        // across repeated speak() calls within that test.
        final LasfHandler lasf = new LasfHandler();
        app.server.route("/lasf/", exchange -> {
            // The body is read in full first because the request stream can be consumed only once;
            // both the logged copy and the one handed on below come from this array.
            Request request = new Request(exchange.getRequestURI().getPath(), exchange.getRequestHeaders(),
                    exchange.getRequestBody().readAllBytes());
            mRequests.add(request);
            // setStreams swaps in a fresh stream over the same bytes, so the handler can read the
            // body again. It also swaps in an output filter that copies each array write into
            // request.reply before passing it to the real response, which lets tests parse the
            // recognizer's answer afterwards.
            exchange.setStreams(new ByteArrayInputStream(request.body), new FilterOutputStream(exchange.getResponseBody()) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    request.reply.write(b, off, len);
                    out.write(b, off, len);
                }
            });
            // Only the exact path /lasf/asr fails; connect and log requests still reach the
            // handler.
            if (mFailAsr && request.path.equals("/lasf/asr")) {
                StubServer.reply(exchange, 500, "down".getBytes(StandardCharsets.UTF_8));
            } else {
                lasf.handle(exchange);
            }
        });
    }

    @After
    public void tearDown() {
        // Drops the audio source the shadow AudioRecord reads from, so one test's file cannot
        // reach the next test's recorder.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void spokenWordsGoIntoTheBoxAndAreSearched() throws Exception {
        mActivity = app.launch(null).get();
        // Half a second of silence comes before the speech so the detector hears quiet before the
        // start.
        speak(wav(silence(500), speech("weather today")));
        List<Request> asr = requests("/lasf/asr");
        // The last recognition reply is parsed for rawText. The box must hold that text with its
        // spaces removed, and the web view's URL must carry it as the word parameter, which shows
        // the search really ran.
        String words = new JSONObject(asr.get(asr.size() - 1).reply.toString("UTF-8")).getString("rawText");
        assertFalse(words.isEmpty());
        assertEquals(words.replace(" ", ""), box());
        assertTrue(WebviewSingleton.INSTANCE.getUrl(), WebviewSingleton.INSTANCE.getUrl().contains("word=" + box()));
    }

    @Test
    public void silenceEndsInAnErrorAndLeavesTheBoxEmpty() throws Exception {
        mActivity = app.launch(null).get();
        // 7 is SpeechRecognizer.ERROR_NO_MATCH; with only silence, no recognition request may be
        // sent and the web view wrapper must stay hidden.
        assertEquals("error:7", speak(wav(silence(1000))));
        assertEquals("", box());
        assertTrue(requests("/lasf/asr").isEmpty());
        assertFalse(mActivity.findViewById(R.id.main_webview_wrapper).isShown());
    }

    @Test
    public void logBroadcastIsUnzippedAndPrintedByTheServer() throws Exception {
        String text = "{\"stat\":\"ok\",\"raw\":\"weather today\"}";
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is redirected to a buffer with autoflush, so whatever the server prints while
        // handling the log request can be searched for the sent text.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // An explicit intent aimed at UpdateLogReceiver carries the log text as the LOG_TEXT
            // extra; the loop after it polls up to 50 times at 100 ms, 5 s in all, and stops as
            // soon as the text appears.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent().setClass(RuntimeEnvironment.getApplication(),
                    UpdateLogReceiver.class).putExtra(UpdateLogReceiver.LOG_TEXT, text));
            // well within the 15 s after which the receiver ends its process
            for (int i = 0; i < 50 && !printed.toString("UTF-8").contains(text); i++) {
                TestApp.settle(100);
            }
        } finally {
            // Restored in finally so a failed wait does not leave later tests printing into the
            // buffer.
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains(text));
        // requests() matches whole paths, so only the log request is counted here, not the
        // recognition requests.
        assertEquals(1, requests("/lasf/asr/log").size());
    }

    @Test
    public void speechStartsAndEndsByTheDetectorParameters() throws Exception {
        mActivity = app.launch(null).get();
        // a 1 s pause is shorter than the end pause (16 x 100 ms): one utterance with both tones
        speak(wav(silence(500), tone(300), silence(1000), tone(300)));
        // The voice-data parts of all recognition requests are joined in order, giving back the
        // PCM the detector passed on for the utterance.
        ByteArrayOutputStream voice = new ByteArrayOutputStream();
        for (Request request : requests("/lasf/asr")) {
            voice.write(request.part("voice-data"));
        }
        List<Integer> runs = runs(voice.toByteArray());
        // The five runs alternate quiet, loud, quiet, loud, quiet: the offset frames, the first
        // 300 ms tone (30 frames), the 1 s pause (100 frames), the second tone and the closing
        // quiet. One frame of slack allows for where frame edges fall.
        assertEquals(runs.toString(), 5, runs.size());
        // 5 quiet frames of 10 ms before the start (offset 5), the pause between, 1.6 s of quiet at
        // the end less the last frames the detector took in when it ended
        assertEquals(runs.toString(), 5, (int) runs.get(0));
        assertTrue(runs.toString(), Math.abs(runs.get(1) - 30) <= 1 && Math.abs(runs.get(2) - 100) <= 1);
        assertTrue(runs.toString(), runs.get(4) >= 157 && runs.get(4) <= 160);

        // nothing heard within the sleep timeout (12 x 100 ms): speech after it is not sent
        int sent = requests("/lasf/asr").size();
        // The count taken just before this second search is compared with the count after it, so
        // the first utterance's requests do not matter; the end is again code 7.
        assertEquals("error:7", speak(wav(silence(2000), tone(300))));
        assertEquals(sent, requests("/lasf/asr").size());
        assertEquals("", box());
    }

    @Test
    public void asrRequestsCarryTheFormTheVoiceAndTheUidFromConnect() throws Exception {
        mActivity = app.launch(null).get();
        // The same file is spoken twice, so both searches send the same audio and together make
        // two utterances.
        File wav = wav(silence(500), tone(400));
        speak(wav);
        // decoders() is sampled after the first search and again after the second; equal counts
        // show that the second search reused the decoder thread rather than starting another.
        int decoders = decoders();
        speak(wav);
        assertEquals("the second search runs on the first one's decoder thread", decoders, decoders());
        // Two searches make only one connect request, and the uid from it is kept in the default
        // shared preferences, where 0 is the default when the key is absent.
        assertEquals(1, requests("/lasf/connect").size());
        Map<String, String> connect = requests("/lasf/connect").get(0).form();
        assertEquals("lenovo.rt.urc.sdk", connect.get("dev"));
        assertEquals("1.0.9", connect.get("ver"));
        assertFalse(connect.get("key").isEmpty() || connect.get("stm").isEmpty());
        assertEquals(1L, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong("uid", 0));

        List<Request> asr = requests("/lasf/asr");
        String ixid = null;
        int pidx = 0;
        int utterances = 0;
        // Consecutive requests with the same ixid form one utterance. Within it, pidx must count
        // 1, 2, 3 and so on, and only its last request has over=1 and Connection: close. For ixids
        // A, A, B the expected pidx is 1, 2, 1, over is 0, 1, 1, and utterances ends at 2.
        for (int i = 0; i < asr.size(); i++) {
            Request request = asr.get(i);
            Map<String, String> form = request.form();
            if (!form.get("ixid").equals(ixid)) {
                ixid = form.get("ixid");
                pidx = 0;
                utterances++;
            }
            // A request is last when it ends the list or the next one has a different ixid.
            boolean last = i == asr.size() - 1 || !asr.get(i + 1).form().get("ixid").equals(ixid);
            assertEquals(String.valueOf(++pidx), form.get("pidx"));
            assertEquals(last ? "1" : "0", form.get("over"));
            assertEquals(last, "close".equalsIgnoreCase(request.headers.getFirst("Connection")));
            // Every part but the last must carry at least 128 bytes of voice.
            assertTrue(last || request.part("voice-data").length >= 128);
            assertEquals("1", form.get("uid"));
            // The nine fixed form fields are joined with | and compared as one string, so a
            // mismatch shows all of them at once.
            assertEquals("all|cmd|true|wifi|speex-wb;7|audio/L16;rate=16000|com.android.quicksearchbox|lenovo.rt.urc.sdk|1.0.9",
                    String.join("|", form.get("vdm"), form.get("sce"), form.get("ssm"), form.get("ntt"), form.get("aue"),
                            form.get("auf"), form.get("app"), form.get("dev"), form.get("ver")));
            // Content-Length must match the bytes actually received.
            assertEquals(String.valueOf(request.body.length), request.headers.getFirst("Content-Length"));
            assertTrue(request.headers.getFirst("Content-Type").matches("multipart/form-data; boundary=\\S+; charset=UTF-8"));
            // ISO-8859-1 maps each byte to one char, so binary voice data cannot upset decoding
            // while the part header is searched for.
            assertTrue(new String(request.body, StandardCharsets.ISO_8859_1).contains("name=\"voice-data\"; filename=\"voice.dat\"\r\n"
                    + "Content-Type: application/i7-voice\r\n"));
        }
        assertEquals(2, utterances);
    }

    @Test
    public void httpErrorReachesTheListenerAsCode2() throws Exception {
        // Set before launch, so the very first recognition request already gets the 500 reply.
        mFailAsr = true;
        mActivity = app.launch(null).get();
        // The HTTP 500 must surface as SpeechRecognizer.ERROR_NETWORK, code 2, and leave the box
        // empty.
        assertEquals("error:2", speak(wav(silence(500), tone(300))));
        assertEquals("", box());
    }

    @Test
    public void recorderRecordsWithoutAListenerAndHandsOnOnceOneIsSet() throws Exception {
        Microphone.hear(wav(tone(2000)));
        PcmRecorder recorder = new PcmRecorder();
        // The recorder runs for 200 ms with no listener before one is set; the test passes only if
        // onRecordData calls still reach the late listener.
        recorder.startRecording();
        Thread.sleep(200);
        List<Integer> heard = new CopyOnWriteArrayList<Integer>();
        // The proxy keeps the length argument, args[1], of each onRecordData call and returns null
        // for every call.
        recorder.setRecordListener((IRecorderListener) Proxy.newProxyInstance(IRecorderListener.class.getClassLoader(),
                new Class<?>[] {IRecorderListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRecordData")) {
                        heard.add((Integer) args[1]);
                    }
                    return null;
                }));
        Thread.sleep(500);
        recorder.release();
        assertFalse(heard.isEmpty());
    }

    /**
     * Native graphics mode makes asset decoding go through the real bitmap code instead of
     * Robolectric's legacy shadows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void missingImageOpensAsNoBitmap() {
        // A missing asset gives a null bitmap. openDrawable with a leading slash still gives a
        // BitmapDrawable, only one without a bitmap; the cast fails if any other drawable type
        // comes back.
        assertNull(AssertFile.openBitmap(RuntimeEnvironment.getApplication(), "missing.png"));
        assertNull(((BitmapDrawable) AssertFile.openDrawable(RuntimeEnvironment.getApplication(), "/missing.png")).getBitmap());
    }

    /** The threads that run LasfVoiceCallback's decoder loop. */
    private static int decoders() {
        // Each thread counts once, at the first frame named RunRecord in its current stack; the
        // class is not checked, and the count is a snapshot taken at the moment of the call.
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("RunRecord")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** Taps the voice button with the microphone hearing wav; returns what the listener was told at the end. */
    private String speak(File wav) throws Exception {
        // The microphone gets the file before the click so that recording reads it, and mEnds is
        // cleared so that an earlier search's end is not taken for this one.
        Microphone.hear(wav);
        mEnds.clear();
        mActivity.findViewById(R.id.search_voice_btn).performClick();
        LasfVoiceCallback voice = LasfVoiceCallback.getInstance(mActivity);
        // The activity's own listener, read from the private mListener field after the click, is
        // kept so the proxy can forward every call to it and the activity still updates the box
        // and the web view.
        RecognitionListener listener = (RecognitionListener) TestApp.get(LasfVoiceCallback.class, voice, "mListener");
        voice.setCallBack((RecognitionListener) Proxy.newProxyInstance(RecognitionListener.class.getClassLoader(),
                new Class<?>[] {RecognitionListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onResults")) {
                        mEnds.add("results:" + ((android.os.Bundle) args[0]).getString("rawResult"));
                    } else if (method.getName().equals("onError")) {
                        mEnds.add("error:" + args[0]);
                    }
                    return method.invoke(listener, args);
                }));
        // Polls up to 300 times at 100 ms, 30 s in all, then settles 300 ms more so the activity
        // finishes reacting before the test asserts.
        for (int i = 0; i < 300 && mEnds.isEmpty(); i++) {
            TestApp.settle(100);
        }
        TestApp.settle(300);
        // Only the first end counts; null means none arrived in time.
        return mEnds.isEmpty() ? null : mEnds.get(0);
    }

    private String box() {
        return ((TextView) mActivity.findViewById(R.id.search_src_text)).getText().toString();
    }

    private List<Request> requests(String path) {
        List<Request> found = new ArrayList<Request>();
        for (Request request : mRequests) {
            // Paths match whole, so /lasf/asr does not pick up /lasf/asr/log.
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Lengths of the runs of quiet and loud 10 ms frames of 16 kHz PCM, a quiet run first. */
    private static List<Integer> runs(byte[] pcm) {
        // A frame is 320 bytes, which is 160 samples or 10 ms at 16 kHz; a trailing part shorter
        // than that is skipped.
        ByteBuffer in = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        List<Integer> runs = new ArrayList<Integer>();
        boolean loud = false;
        int run = 0;
        for (int frame = 0; frame + 320 <= pcm.length; frame += 320) {
            double sum = 0;
            for (int i = frame; i < frame + 320; i += 2) {
                sum += (double) in.getShort(i) * in.getShort(i);
            }
            // A frame is loud when its RMS is at least 320, the start threshold JNI.mfeInit sets.
            // A 440 Hz tone of amplitude 8000 gives about 8000/√2 ≈ 5657, and silence gives 0.
            // Each change between quiet and loud closes the current run, so a loud first frame
            // adds a leading run of 0 and keeps the list quiet-first.
            if ((Math.sqrt(sum / 160) >= 320) != loud) {
                runs.add(run);
                loud = !loud;
                run = 0;
            }
            run++;
        }
        // The final run is added after the loop, so the result is never empty; input with no full
        // frame gives [0].
        runs.add(run);
        return runs;
    }

    private static byte[] silence(int ms) {
        // 16 kHz 16-bit mono is 32 bytes per ms, here all zero; 500 ms gives 16000 bytes, or 50
        // frames.
        return new byte[ms * 32];
    }

    private static byte[] tone(int ms) {
        ByteBuffer out = ByteBuffer.allocate(ms * 32).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < ms * 16; i++) {
            // Writes ms × 16 samples of a 440 Hz sine at amplitude 8000, little-endian as in the
            // WAV; 300 ms gives 4800 samples, or 9600 bytes.
            out.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        return out.array();
    }

    /** text spoken by espeak-ng, as 16 kHz PCM. */
    private byte[] speech(String text) throws Exception {
        File file = folder.newFile();
        // The synthesizer must be on the PATH; inheritIO shows its messages in the test output,
        // and a non-zero exit fails the test before the file is read.
        Process espeak = new ProcessBuilder("espeak-ng", "-v", "en-us", "-w", file.getPath(), text).inheritIO().start();
        assertEquals(0, espeak.waitFor());
        return Microphone.pcm(Files.readAllBytes(file.toPath()), 16000);
    }

    /** A 16 kHz 16-bit mono WAV file of the PCM parts one after the other. */
    private File wav(byte[]... parts) throws Exception {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            pcm.write(part);
        }
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The 44-byte header holds the RIFF size (36 plus the data length) and a 16-byte fmt
        // chunk: format 1 (PCM), one channel, 16000 Hz, 32000 bytes per second, 2-byte blocks and
        // 16 bits. The data chunk size follows. For silence(500) and tone(300), the data is 25600
        // bytes and the RIFF size 25636.
        head.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.size());
        File file = folder.newFile();
        Files.write(file.toPath(), head.array());
        // The header is written first and the PCM appended to it.
        Files.write(file.toPath(), pcm.toByteArray(), java.nio.file.StandardOpenOption.APPEND);
        return file;
    }

    /** A request as the server received it. */
    private static class Request {
        final String path;
        final Headers headers;
        final byte[] body;
        /**
         * Filled as the handler writes its response, through the filter set up in setUp, and
         * complete once the exchange is done.
         */
        final ByteArrayOutputStream reply = new ByteArrayOutputStream();

        Request(String path, Headers headers, byte[] body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        byte[] part(String name) {
            // The boundary comes from the request's Content-Type header, so this only works on
            // multipart requests.
            return LasfHandler.multipart(headers.getFirst("Content-Type"), body).get(name);
        }

        /** The url-encoded form: the body, or the param-data part of a multipart body. */
        Map<String, String> form() throws Exception {
            // A multipart body is read from its param-data part; any other body is decoded as a
            // whole.
            byte[] form = headers.getFirst("Content-Type").startsWith("multipart/") ? part("param-data") : body;
            return StubServer.form(new String(form, StandardCharsets.UTF_8));
        }
    }
}
