/*
 * Drives the app by hand inside Robolectric. It launches the search activity and prints its
 * visible view tree. Then it reads one command per line, performs it on the top activity, lets the
 * app settle, and follows any activities the app started. mActivities is the back stack that
 * start, follow, command and show share; its last entry is the activity every command acts on, and
 * the run ends when the stack empties or input runs out. Views are named by resource id name,
 * class simple name or exact text, and only views that count as shown are searched or printed.
 */
package com.lenovo.search.next;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lenovo.search.next.newimplement.mainpage.browser.WebviewSingleton;
import com.lenovo.search.next.stub.DeviceData;
import com.lenovo.search.next.stub.StubContactsProvider;
import com.lenovo.search.next.stub.StubServer;
import com.lenovo.search.next.stub.StubSmsProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * The start command: runs the app in Robolectric, its host, against the stub server, and carries
 * out commands from the file named by the host.script property, or typed lines. The app's data
 * folder is kept in target/host-data between runs, as a device keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    /**
     * Copied into the app's data directory before the launch and copied back in run's finally
     * block, so files the app writes survive from one run to the next.
     */
    private static final File STATE = new File("target/host-data");
    /**
     * Back stack of live activities, bottom first; getLast is the top. It is never left empty
     * while the command loop runs, because the loop checks isEmpty before reading each line.
     */
    private final LinkedList<ActivityController<? extends Activity>> mActivities = new LinkedList<>();
    private StubServer mServer;

    /**
     * An optional first argument becomes host.script; the process exits 0 only when the JUnit run
     * of run() succeeded, so a checked exception from a command gives exit code 1.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("host.script", args[0]);
        }
        System.exit(JUnitCore.runClasses(Host.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The server is started before anything app-side can make a request, and it is stopped in
        // the finally block below.
        mServer = new StubServer(new File("stubs/data")).start();
        DeviceData.registerProviders();
        // The device's external storage, with room for downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        // The parent of getFilesDir is the app's whole data directory, so the saved state covers
        // more than the files folder.
        File dataDir = RuntimeEnvironment.getApplication().getFilesDir().getParentFile();
        TestApp.copy(STATE, dataDir);
        // Sets the emulated wall clock to the real current time, so times the app stamps or shows
        // follow the real clock.
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        String script = System.getProperty("host.script");
        // A missing or empty host.script reads typed lines from standard input; either way the
        // text is decoded as UTF-8.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                script == null || script.isEmpty() ? System.in : new FileInputStream(script), "UTF-8"));
        try {
            // Launches PreSearchActivity as the launcher would; show then prints the first screen
            // before any command is read.
            start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), PreSearchActivity.class.getName()));
            show();
            String line;
            while (!mActivities.isEmpty() && (line = in.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped without being echoed.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    // The first word is the command and the rest of the line its argument: "type
                    // red panda" gives name "type" and arg "red panda", and a line without a space
                    // gets "".
                    command(line.split(" ", 2)[0], line.contains(" ") ? line.split(" ", 2)[1] : "");
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
                // The count is taken before settling, so only toasts raised by this command or
                // during the settle and follow are reported. If several appeared, only the latest
                // is printed.
                int toasts = ShadowToast.shownToastCount();
                // Lets the app react to the command before follow looks for activities it started.
                TestApp.settle(300);
                follow();
                if (ShadowToast.shownToastCount() > toasts) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
        } finally {
            mServer.stop();
            // Runs even when the loop ends by an exception, so the data the app wrote so far is
            // kept.
            TestApp.copy(dataDir, STATE);
        }
    }

    private void command(String name, String arg) throws Exception {
        // Every command acts on the top activity as it is when the command starts.
        Activity activity = top().get();
        switch (name) {
            case "type":
                EditText box = (EditText) activity.findViewById(R.id.search_src_text);
                // Characters go in one at a time at the cursor, with the main looper idled after
                // each. Listeners that react to every text change therefore run per character, as
                // with a keyboard.
                box.requestFocus();
                for (char c : arg.toCharArray()) {
                    box.getText().insert(box.getSelectionEnd(), String.valueOf(c));
                    idle();
                }
                break;
            case "key":
                // Only enter, back and menu map to a key code; anything else gives -1 and is
                // rejected with a usage message.
                int code = arg.equals("enter") ? KeyEvent.KEYCODE_ENTER : arg.equals("back")
                        ? KeyEvent.KEYCODE_BACK : arg.equals("menu") ? KeyEvent.KEYCODE_MENU : -1;
                if (code < 0) {
                    throw new IllegalArgumentException("key enter|back|menu");
                }
                TestApp.key(activity, code);
                break;
            case "click":
                // Matches by id name, class simple name or exact text, searching the topmost shown
                // window first.
                View view = find(arg);
                if (view == null) {
                    throw new IllegalArgumentException("no shown view " + arg);
                }
                TestApp.click(view);
                break;
            case "swipe":
                View flow = activity.findViewById(R.id.main_view_flow);
                int[] at = new int[2];
                flow.getLocationInWindow(at);
                float y = at[1] + flow.getHeight() / 2f;
                // A horizontal drag through the vertical middle of the page flow. For a 1000-wide
                // flow at x 0, "left" goes from 800 to 200 and any other argument from 200 to 800.
                float from = at[0] + flow.getWidth() * (arg.equals("left") ? 0.8f : 0.2f);
                float to = at[0] + flow.getWidth() * (arg.equals("left") ? 0.2f : 0.8f);
                long down = SystemClock.uptimeMillis();
                activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
                for (int i = 1; i <= 5; i++) {
                    // Five moves 10 ms apart. With the numbers above they reach 680, 560, 440, 320
                    // and 200, and the up follows at 60 ms.
                    activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
                }
                activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, to, y, 0));
                break;
            case "wait":
                TestApp.settle(Long.parseLong(arg));
                break;
            case "app":
                // app, contact and sms each need two space-separated parts. A single word makes
                // split return one element, and the ArrayIndexOutOfBoundsException is reported as
                // an error.
                DeviceData.addApp(activity, arg.split(" ", 2)[0], arg.split(" ", 2)[1]);
                break;
            case "contact":
                StubContactsProvider.add(arg.split(" ", 2)[0], arg.split(" ", 2)[1]);
                break;
            case "sms":
                StubSmsProvider.add(arg.split(" ", 2)[0], arg.split(" ", 2)[1]);
                break;
            case "mic":
                // Affects only recorders created after this command; see Microphone.hear.
                Microphone.hear(new File(arg));
                break;
            case "show":
                show();
                break;
            case "broadcast":
                broadcast(arg);
                break;
            case "notifications":
                // Prints each active notification's id, then the texts of its expanded view and of
                // its normal view, run together. A notification with neither view prints just its
                // id.
                for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
                    Notification notification = posted.getNotification();
                    System.out.println("notification " + posted.getId() + ": "
                            + (notification.bigContentView != null ? TestApp.texts(inflate(notification.bigContentView)) : "")
                            + (notification.contentView != null ? TestApp.texts(inflate(notification.contentView)) : ""));
                }
                break;
            case "tap":
                // tap ID [VIEW]: without a view name the notification's own content intent is
                // sent. A non-numeric id throws a NumberFormatException, which is reported as an
                // error.
                tap(Integer.parseInt(arg.split(" ")[0]), arg.contains(" ") ? arg.split(" ", 2)[1] : null);
                break;
            case "shot":
                // Draws the top activity's decor view into a bitmap and writes it as PNG to the
                // path given. The class's NATIVE graphics mode is what makes the drawing produce
                // real pixels; a decor with zero width or height makes createBitmap throw.
                View decor = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + arg);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + name);
        }
    }

    /** broadcast ACTION|RECEIVER_CLASS [key=value]: to the app's receivers; a connectivity change comes with the network connected. */
    private static void broadcast(String arg) {
        // The first word is a receiver class name or an action; an optional second part is one
        // key=value extra.
        String[] words = arg.split(" ", 2);
        Intent intent = new Intent();
        try {
            // A name that loads as a class makes the intent explicit to that class. Any other
            // name, such as an action string, falls through to setAction.
            intent.setClass(RuntimeEnvironment.getApplication(), Class.forName(words[0]));
        } catch (ClassNotFoundException e) {
            intent.setAction(words[0]);
        }
        if (words.length > 1) {
            // Split at the first '=' only, so "url=a=b" gives key url and value "a=b". The whole
            // remainder is one pair: "k=v x=y" gives value "v x=y". A remainder without '=' throws
            // ArrayIndexOutOfBoundsException.
            intent.putExtra(words[1].split("=", 2)[0], words[1].split("=", 2)[1]);
        }
        // Only when the word was used as an action, not as a class, a connected Wi-Fi network is
        // registered before sending. Receivers that ask for the network then find it connected.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        // Receivers run when the main looper next runs, in the settle after the command.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    private static NotificationManager notificationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private static View inflate(RemoteViews views) {
        // Applying RemoteViews into a fresh FrameLayout parent yields real views whose texts can
        // be read and whose click handlers can be fired.
        return views.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** The notification's own tap, or the tap on its view named view. */
    private static void tap(int id, String view) throws Exception {
        // Notifications with other ids are skipped. A matching one either sends its content intent
        // or looks for the named view, and reaching the end means no match.
        for (StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (posted.getId() != id) {
                continue;
            } else if (view == null) {
                notification.contentIntent.send();
                return;
            }
            for (RemoteViews views : new RemoteViews[] {notification.bigContentView, notification.contentView}) {
                // The name is looked up as an id resource of the app's package. The expanded view
                // is tried before the normal one, and a missing view of either kind is passed
                // over.
                View found = views == null ? null : inflate(views).findViewById(
                        RuntimeEnvironment.getApplication().getResources().getIdentifier(view, "id", RuntimeEnvironment.getApplication().getPackageName()));
                if (found != null) {
                    found.performClick();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no notification " + id + (view == null ? "" : " with " + view));
    }

    private ActivityController<? extends Activity> top() {
        // getLast throws NoSuchElementException on an empty stack, so callers check isEmpty first
        // where that can happen.
        return mActivities.getLast();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        if (!mActivities.isEmpty()) {
            // The current top is paused and stopped before the new activity is built, in the order
            // a device runs these callbacks.
            top().pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume until it is visible, then
        // it becomes the top.
        mActivities.add(Robolectric.buildActivity(type, intent).setup());
        // The webview is one shared instance, so this runs after every start, whichever activity
        // it is.
        if (WebviewSingleton.INSTANCE.getWebview() instanceof WebView) {
            // Robolectric loads no page; it reports each load as a finished one.
            shadowOf((WebView) WebviewSingleton.INSTANCE.getWebview()).performSuccessfulPageLoadClientCallbacks();
        }
    }

    /** Starts the app's own activities that the last command started, and closes finished ones. */
    private void follow() throws Exception {
        // Handles at most 10 started activities per command, which bounds a chain of activities
        // that keep starting each other. Starts recorded on the application are taken before those
        // recorded on the top activity.
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(top().get()).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            // Resolves implicit intents through the package manager; null means no activity
            // matched, and such an intent is only printed.
            ComponentName component = next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
            // PreSearchActivity is never stacked twice: the activities above it are destroyed and
            // it receives the intent through newIntent.
            if (component != null && component.getClassName().equals(PreSearchActivity.class.getName())) {
                // A single task: the activities above it close and it gets the new intent.
                while (!(top().get() instanceof PreSearchActivity)) {
                    mActivities.removeLast().pause().stop().destroy();
                }
                top().newIntent(next);
                show();
            } else if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                start(next.setComponent(component));
                show();
            } else {
                // Activities of other packages are only reported, with the intent's data URI when
                // it has one.
                System.out.println("started intent: " + next + (next.getData() != null ? " " + next.getData() : ""));
            }
        }
        // Pops every finishing activity; the one beneath is restarted and resumed as on a return.
        // An emptied stack prints "app closed", and the command loop then stops.
        while (!mActivities.isEmpty() && top().get().isFinishing()) {
            mActivities.removeLast().pause().stop().destroy();
            if (!mActivities.isEmpty()) {
                top().restart().resume();
                show();
            } else {
                System.out.println("app closed");
            }
        }
        // Lets the lifecycle callbacks above post their work and run it before the next command.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The top activity's window and those over it (dialogs, popups). */
    private List<View> shownRoots() {
        List<View> roots = TestApp.roots();
        // Keeps the top activity's decor window and the roots after it in TestApp.roots. If the
        // decor is not in the list, indexOf gives -1, Math.max turns that into 0, and every root
        // is kept.
        return roots.subList(Math.max(0, roots.indexOf(top().get().getWindow().getDecorView())), roots.size());
    }

    private View find(String name) {
        List<View> roots = shownRoots();
        // The last root is searched first, so a dialog or popup over the activity wins over a view
        // of the same name beneath it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String name) {
        // A view that is not shown hides its whole subtree from the search.
        if (!shown(view)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched last to first and depth first, so a later sibling, drawn over
            // earlier ones, wins. A descendant is matched before its group: "click Button" finds
            // the last shown Button.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        // The name may be the id's entry name, the class simple name, or a TextView's whole text;
        // partial text does not match.
        if (name.equals(idName(view)) || name.equals(view.getClass().getSimpleName()) || (view instanceof TextView && name.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        return null;
    }

    /** Shown: visible, and not on a page beside the window (content scrolled out of it counts). */
    private static boolean shown(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only the horizontal position is checked, so a page in a side-by-side flow is hidden. In
        // a 1080-wide window, a view at x 1080 fails the first test, and one at x -1080 with width
        // 1080 has its right edge at 0 and fails the second.
        return view.isShown() && at[0] < view.getRootView().getWidth() && at[0] + view.getWidth() > 0;
    }

    private static String idName(View view) {
        try {
            // Only ids whose top byte is 0x7f get a name. NO_ID (-1) shifts to 0xff and gives
            // null, and an id with no resource entry throws a RuntimeException, which also gives
            // null.
            return (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void show() throws Exception {
        // Prints the tree of each shown root, bottom window first.
        for (View root : shownRoots()) {
            if (shown(root)) {
                print(root, "");
            }
        }
        // The URL line appears only while the browser wrapper is shown in the top activity.
        View browser = top().get().findViewById(R.id.main_webview_wrapper);
        if (browser != null && shown(browser)) {
            System.out.println("browser url: " + WebviewSingleton.INSTANCE.getUrl());
        }
    }

    /**
     * Prints one line per view, indented two spaces per level: the class simple name, then #id if
     * named, then the text in quotes, or else the hint in parentheses. Example: EditText
     * #search_src_text "panda".
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            line.append(" #").append(id);
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                line.append(" \"").append(text).append('"');
            } else if (((TextView) view).getHint() != null) {
                line.append(" (").append(((TextView) view).getHint()).append(')');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children that are not shown are left out together with their subtrees.
                if (shown(group.getChildAt(i))) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
