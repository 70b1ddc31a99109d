/*
 * A JUnit rule that runs each test on a fresh app state. Before a test it clears the app's static
 * singletons by reflection, copies stubs/data into a temporary folder, serves that folder with
 * StubServer, registers the stub providers and sets the clock. After the test it stops the server,
 * deletes the folder and clears the singletons again. Its static helpers drive Robolectric: launch
 * starts the screen, settle advances time while drawing the windows, and the rest send keys, click
 * and search the view tree by type or text. The rule's before must run before launch, and tests
 * call settle after each action so that queued work runs.
 */
package com.lenovo.search.next;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lenovo.lasf.speech.LasfVoice;
import com.lenovo.lasf.speech.LasfVoiceCallback;
import com.lenovo.search.next.newimplement.mainpage.browser.WebviewSingleton;
import com.lenovo.search.next.newimplement.mainpage.card.data.CardSqlHelper;
import com.lenovo.search.next.newimplement.mainpage.suggest.SuggestAndSearchSpHelper;
import com.lenovo.search.next.newimplement.notification.SearchNotificationHelper;
import com.lenovo.search.next.newimplement.setting.SettingHelper;
import com.lenovo.search.next.stub.StubContactsProvider;
import com.lenovo.search.next.stub.StubSmsProvider;
import com.lenovo.search.voice.Voice;
import com.lenovo.search.next.stub.DeviceData;
import com.lenovo.search.next.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vu.de.urpool.quickdroid.contacts.ContactsHelper;
import vu.de.urpool.quickdroid.mms.MmsHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A test rule that runs the stub server on a copy of stubs/data (so a test may change it) and
 * starts the app's screen as the launcher does.
 */
public class TestApp extends ExternalResource {
    /**
     * Created and deleted by hand in before and after, since it is not itself a rule of the test.
     */
    private final TemporaryFolder mFolder = new TemporaryFolder();
    public StubServer server;
    /**
     * Tests may write files here (for instance suggest-words.txt) before launch; the server reads
     * from this folder.
     */
    public File data;

    @Override
    protected void before() throws Throwable {
        // Clearing first also drops state left by an earlier test in the same process.
        forgetLastApp();
        mFolder.create();
        data = mFolder.newFolder("data");
        // copy returns silently when stubs/data is missing, leaving the data folder empty.
        copy(new File("stubs/data"), data);
        server = new StubServer(data).start();
        DeviceData.registerProviders();
        // The emulated clock is set to the host's current time, so date-based code sees the
        // present day.
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
    }

    @Override
    protected void after() {
        // The server stops before its folder is deleted.
        server.stop();
        mFolder.delete();
        // after() cannot throw checked exceptions, so a reflection failure is wrapped.
        try {
            forgetLastApp();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test is a new device and process: Robolectric makes a new app for each test, but the
     * app's singletons would keep the last one's context, preferences and database.
     */
    private static void forgetLastApp() throws ReflectiveOperationException {
        // The cached database is closed before it is dropped, so the next test opens a new one on
        // its own context.
        if (get(CardSqlHelper.class, null, "instance") != null) {
            ((CardSqlHelper) get(CardSqlHelper.class, null, "instance")).close();
            set(CardSqlHelper.class, null, "instance", null);
        }
        set(SettingHelper.class, SettingHelper.INSTANCE, "mPreferences", null);
        set(SuggestAndSearchSpHelper.class, SuggestAndSearchSpHelper.INSTANCE, "mPreferences", null);
        // Reached by name; the first enum constant is the instance whose preferences field is
        // cleared.
        Class<?> hot = Class.forName("com.lenovo.search.next.newimplement.mainpage.historyandhot.HistoryAndHotSpHelper");
        set(hot, hot.getEnumConstants()[0], "mPreferences", null);
        for (String name : new String[] {"NOTIFICATION", "mContentBigView", "mContext"}) {
            set(SearchNotificationHelper.class, null, name, null);
        }
        // With mHelper null and mIsInit false, the contact and message helpers start over on their
        // next use.
        for (Class<?> type : new Class<?>[] {ContactsHelper.class, MmsHelper.class}) {
            set(type, null, "mHelper", null);
            set(type, null, "mIsInit", false);
        }
        // Any field whose type is the class itself is nulled, which drops each class's cached
        // instance.
        for (Class<?> type : new Class<?>[] {Voice.class, LasfVoice.class, LasfVoiceCallback.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    set(type, null, field.getName(), null);
                }
            }
        }
        // Empties the stub providers so that contacts and messages added by one test do not reach
        // the next.
        StubContactsProvider.clear();
        StubSmsProvider.clear();
    }

    /**
     * setAccessible reaches private fields; owner is null for static fields.
     */
    static Object get(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Copies the folder from into to, replacing files of the same name. */
    static void copy(File from, File to) throws IOException {
        if (!from.isDirectory()) {
            return;
        }
        // Files.walk yields the start folder before what it contains, so each directory exists
        // before files are copied into it.
        for (Path source : (Iterable<Path>) Files.walk(from.toPath())::iterator) {
            Path target = to.toPath().resolve(from.toPath().relativize(source).toString());
            if (Files.isDirectory(source)) {
                Files.createDirectories(target);
            } else {
                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Starts the start screen with the given intent (the launcher's when null) and lets it load. */
    public ActivityController<PreSearchActivity> launch(Intent intent) {
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // The class is always set, so any intent passed in opens PreSearchActivity.
        intent.setClassName(RuntimeEnvironment.getApplication(), PreSearchActivity.class.getName());
        // setup() runs the activity through create, start, resume and making it visible.
        ActivityController<PreSearchActivity> controller = Robolectric.buildActivity(PreSearchActivity.class, intent).setup();
        // The shared WebView does not load pages here, so its success callbacks are fired by hand
        // as if the page had loaded.
        shadowOf((WebView) WebviewSingleton.INSTANCE.getWebview()).performSuccessfulPageLoadClientCallbacks();
        settle(500);
        return controller;
    }

    /**
     * Lets ms of time pass, running background work and the main looper, and draws the windows as
     * a display does, so that animations that step in computeScroll move on.
     */
    public static void settle(long ms) {
        // A 1×1 canvas suffices, because only the draw calls matter and not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Time passes in 10 ms steps, and a value that is not a multiple rounds up: 25 ms gives
        // steps at 0, 10 and 20, three in all.
        for (long passed = 0; passed < ms; passed += 10) {
            try {
                // A real sleep gives background threads real time while the looper's clock
                // advances by the same 10 ms.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Every window root is drawn, popups and dialogs included.
            for (View root : roots()) {
                root.draw(canvas);
            }
        }
    }

    /** Work that may start background tasks. */
    public interface Work {
        void run() throws Exception;
    }

    /** What the AsyncTask threads throw uncaught while work runs. */
    public static List<Throwable> asyncTaskCrashes(Work work) throws Exception {
        // A list that is safe to write from background threads while the caller's thread also uses
        // it.
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // This handler replaces the default one, so uncaught exceptions of other threads are
        // dropped while work runs.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (thread.getName().startsWith("AsyncTask")) {
                crashes.add(e);
            }
        });
        try {
            work.run();
        } finally {
            // The old handler is restored even when work throws, and crashes after this point are
            // not recorded.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        return crashes;
    }

    /** The window roots, the topmost last. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            // Reads the private list of window roots by reflection and copies it, so later window
            // changes do not alter the returned list.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<View>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses and releases key as a device does: the focused view first, then the activity. */
    public static void key(Activity activity, int code) {
        View focused = activity.getCurrentFocus();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, code);
            // Down and up are each offered to the focused view first, and go to the activity only
            // when no view has focus or the view did not handle them.
            if (focused == null || !focused.dispatchKeyEvent(event)) {
                activity.dispatchKeyEvent(event);
            }
        }
    }

    /** Clicks view, or else the nearest clickable view above it, as a finger does. */
    public static void click(View view) {
        // Climbs until it finds a clickable view; if none is clickable, the topmost parent gets
        // the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Adds view and the views under it that are a type to found, in order. */
    public static void collect(View view, Class<?> type, List<View> found) {
        // Depth-first with each parent before its children, in child index order.
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The TextViews under view whose text is text, in order, shown or not. */
    public static List<TextView> findTexts(View under, String text) {
        List<View> views = new ArrayList<View>();
        collect(under, TextView.class, views);
        List<TextView> found = new ArrayList<TextView>();
        for (View view : views) {
            // Compares plain text, so spans such as highlights do not affect the match.
            if (text.equals(((TextView) view).getText().toString())) {
                found.add((TextView) view);
            }
        }
        return found;
    }

    /** The texts of the visible TextViews under view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped with its whole subtree; the visibility of ancestors
        // above view is not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
