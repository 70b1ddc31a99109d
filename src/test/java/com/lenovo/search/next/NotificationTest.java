/*
 * Tests the app's two notifications against files it downloads from the stub server. Before each
 * test, Wi-Fi is set connected and the list and news routes are replaced by handlers that count
 * requests and serve the current files under app.data. Rewriting those files therefore changes the
 * next reply. Tests trigger work by real broadcasts or by calling the receivers' onReceive
 * directly, wait out the AsyncTasks with drainBackground and the main looper with idle, then read
 * the posted notifications by inflating their RemoteViews.
 */
package com.lenovo.search.next;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lenovo.search.next.newimplement.mainpage.browser.WebviewSingleton;
import com.lenovo.search.next.newimplement.notification.NetStateChangeReceiver;
import com.lenovo.search.next.newimplement.notification.NotificationReceiver;
import com.lenovo.search.next.newimplement.notification.SearchNotificationHelper;
import com.lenovo.search.next.newimplement.setting.SettingHelper;
import com.lenovo.search.next.stub.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The search notification (id 1) with its headlines, the news notification (id 2), and what
 * their taps open. The helper's timer broadcasts REFRESH 1 s after the first show; that
 * broadcast only runs when the main looper does, so checks of the first pair run no looper.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Relative paths under app.data of the files that the routed handlers serve; read and write
     * work on the same files.
     */
    private static final String SMART_NEWS = "cdn.searchapp.example/hao/json/smartnews/smartnews.json";
    private static final String NOTIFY = "cdn.searchapp.example/hao/json/notify/notify.json";

    @Rule
    public TestApp app = new TestApp();
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Incremented once per request by serve before it replies. Routes replaced by a failing
     * handler are not counted.
     */
    private final AtomicInteger mSmartNewsFetches = new AtomicInteger();
    private final AtomicInteger mNotifyFetches = new AtomicInteger();

    @Before
    public void connectAndCountFetches() {
        // A connected Wi-Fi network, so any connectivity change a test sends finds the device
        // online.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        app.server.route("/hao/json/smartnews/smartnews.json", serve(SMART_NEWS, mSmartNewsFetches));
        app.server.route("/hao/json/notify/notify.json", serve(NOTIFY, mNotifyFetches));
    }

    @Test
    public void connectivityChangeShowsTheFirstTwoHeadlinesAndTheNews() throws Exception {
        // The expected texts come from the served list itself, so the test follows whatever the
        // stub list holds.
        JSONArray headlines = new JSONArray(read(SMART_NEWS));
        app.launch(null);
        // A real broadcast: idle delivers it, drainBackground runs the download, and a further
        // idle is taken before the news is read.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        drainBackground();
        assertArrayEquals(new String[] {headlines.getString(0), headlines.getString(1)}, headlines());

        idle();
        assertArrayEquals(new String[] {"春季花展周末开幕", "09:30", "全市十余个公园同时开展，展期持续一个月。"}, news());
    }

    @Test
    public void tappingAHeadlineSearchesItAndPutsItFirstInHistory() throws Exception {
        ActivityController<PreSearchActivity> controller = app.launch(null);
        // After the timer's refresh has shown the next pair, the headline captured here is the one
        // the tap must search.
        connectAndWaitForTheTimer();
        String headline = headlines()[0];
        click(notification(1).bigContentView, R.id.textView1);

        // The tap only records a started activity; handing it to the running activity through
        // newIntent is what makes it search.
        controller.newIntent(shadowOf(context).getNextStartedActivity());
        TestApp.settle(300);
        PreSearchActivity activity = controller.get();
        assertEquals(headline, ((TextView) activity.findViewById(R.id.search_src_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.main_webview_wrapper).isShown());
        assertEquals("http://www.searchapp.example/s?word=" + headline + "&from=app", WebviewSingleton.INSTANCE.getUrl());
        // The searched headline must also be the first text in the history view.
        assertEquals(headline, TestApp.texts(activity.mSearchActivityView.mHistoryAndHotView).get(0));
    }

    @Test
    public void refreshButtonShowsTheNextTwoHeadlines() throws Exception {
        JSONArray headlines = new JSONArray(read(SMART_NEWS));
        connectAndWaitForTheTimer();
        // Locates the pair the timer left on show. With a six-item list showing items 4 and 5, the
        // refresh button must wrap to items 0 and 1.
        int shown = index(headlines, headlines()[0]);
        click(notification(1).bigContentView, R.id.notification_img_view_image);
        assertArrayEquals(new String[] {headlines.getString((shown + 2) % headlines.length()),
                headlines.getString((shown + 3) % headlines.length())}, headlines());
    }

    @Test
    public void tappingTheNewsOpensItsUrlInTheBrowser() throws Exception {
        ActivityController<PreSearchActivity> controller = app.launch(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        drainBackground();
        idle();
        // Sending the content intent records a started activity, which newIntent then delivers as
        // above.
        notification(2).contentIntent.send();

        controller.newIntent(shadowOf(context).getNextStartedActivity());
        TestApp.settle(300);
        assertTrue(controller.get().findViewById(R.id.main_webview_wrapper).isShown());
        assertEquals("http://news.searchapp.example/article/1001.html", WebviewSingleton.INSTANCE.getUrl());
    }

    @Test
    public void withShowNotificationOffNothingIsPosted() throws Exception {
        SettingHelper.INSTANCE.setCheckItem(context, "show_notification", false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        drainBackground();
        idle();
        // The news file is still fetched once even with the switch off; only the posting is
        // suppressed.
        assertEquals(1, mNotifyFetches.get());
        assertEquals(0, manager().getActiveNotifications().length);
    }

    /** Pairs from the stored index, wrapping at the end; a headline tap searches the pair shown, also after the wrap. */
    @Test
    public void headlinesPageInPairsAndWrapAround() throws Exception {
        // Four items make exactly two pairs, so the second refresh wraps to the start.
        write(SMART_NEWS, "[\"a\", \"b\", \"c\", \"d\"]");
        connect();
        assertArrayEquals(new String[] {"a", "b"}, headlines());
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        assertArrayEquals(new String[] {"c", "d"}, headlines());
        // Tapping the first or second line searches that line of the pair now shown, not of the
        // first pair.
        assertEquals("c", tapHeadline(NotificationReceiver.ACTION_NOTIFICATION_TV1));
        assertEquals("d", tapHeadline(NotificationReceiver.ACTION_NOTIFICATION_TV2));
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        assertArrayEquals(new String[] {"a", "b"}, headlines());
        assertEquals("b", tapHeadline(NotificationReceiver.ACTION_NOTIFICATION_TV2));
    }

    /** The list is fetched again only when smartnews.md5 changes; no md5 at all keeps the stored list. */
    @Test
    public void headlinesAreFetchedAgainOnlyWhenTheirMd5Changes() throws Exception {
        JSONArray headlines = new JSONArray(read(SMART_NEWS));
        connect();
        // A second trigger moves on to the next pair while the fetch count stays at one, because
        // the list's md5 has not changed.
        receive(NotificationReceiver.ACTION_CONNECT_CHANGE);
        drainBackground();
        assertEquals(1, mSmartNewsFetches.get());
        assertArrayEquals(new String[] {headlines.getString(2), headlines.getString(3)}, headlines());

        // Rewriting the served list brings a second fetch, and display restarts at the new list's
        // first pair.
        write(SMART_NEWS, "[\"x1\", \"x2\", \"x3\", \"x4\"]");
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        drainBackground();
        assertEquals(2, mSmartNewsFetches.get());
        assertArrayEquals(new String[] {"x1", "x2"}, headlines());

        // With the served file gone, the stored list stays and paging goes on through it, wrapping
        // from x3, x4 back to x1, x2.
        new File(app.data, SMART_NEWS).delete();
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        drainBackground();
        assertArrayEquals(new String[] {"x3", "x4"}, headlines());
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        drainBackground();
        assertArrayEquals(new String[] {"x1", "x2"}, headlines());
    }

    /**
     * The news is posted only after its image arrived, the md5 kept only then (so a failure is
     * retried), an unchanged md5 fetches nothing, and the time shows as HH:mm.
     */
    @Test
    public void newsIsFetchedAgainOnlyWhenItsMd5ChangesOrItFailed() throws Exception {
        File image = new File(app.data, "cdn.searchapp.example/hao/img/notify_news.png");
        File away = new File(app.data, "notify_news.png");
        // Moving the image away makes the news download fail: the fetch happens but nothing is
        // posted.
        assertTrue(image.renameTo(away));
        receiveNews();
        assertEquals(1, mNotifyFetches.get());
        assertEquals(0, manager().getActiveNotifications().length);

        assertTrue(away.renameTo(image));
        // The failure left no md5 stored, so the same news is fetched again and posted once the
        // image is back.
        receiveNews();
        assertEquals(2, mNotifyFetches.get());
        assertEquals("09:30", news()[1]);

        // After a cancel, an unchanged md5 means no fetch and no new post.
        manager().cancel(2);
        receiveNews();
        assertEquals(2, mNotifyFetches.get());
        assertEquals(0, manager().getActiveNotifications().length);

        // A new title and time give a new md5; the time shows as 18:05, without seconds.
        write(NOTIFY, read(NOTIFY).replace("春季花展周末开幕", "夜市今晚开张").replace("2024-04-12 09:30:00", "2024-04-13 18:05:30"));
        receiveNews();
        assertArrayEquals(new String[] {"夜市今晚开张", "18:05", "全市十余个公园同时开展，展期持续一个月。"}, news());
    }

    /** An odd list wraps before its lone last headline, and a tap after the wrap searches the pair shown. */
    @Test
    public void anOddListWrapsToItsFirstPair() throws Exception {
        // Five items: a, b, then c, d, and the next refresh wraps to a, b rather than showing e
        // alone.
        write(SMART_NEWS, "[\"a\", \"b\", \"c\", \"d\", \"e\"]");
        connect();
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        assertEquals("c", tapHeadline(NotificationReceiver.ACTION_NOTIFICATION_TV1));
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        assertArrayEquals(new String[] {"a", "b"}, headlines());
    }

    /** A failed list download keeps the stored list and is tried again, so the new list comes. */
    @Test
    public void aFailedListDownloadIsTriedAgain() throws Exception {
        connect();
        write(SMART_NEWS, "[\"x1\", \"x2\", \"x3\", \"x4\"]");
        // The failing route replies 500 with an empty body and is not counted; the stored list
        // stays in place.
        app.server.route("/hao/json/smartnews/smartnews.json", exchange -> StubServer.reply(exchange, 500, new byte[0]));
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        drainBackground();
        // With the counting route back, the next refresh downloads the rewritten list.
        app.server.route("/hao/json/smartnews/smartnews.json", serve(SMART_NEWS, mSmartNewsFetches));
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        drainBackground();
        assertArrayEquals(new String[] {"x1", "x2"}, headlines());
    }

    /** A stored list that is no JSON (an error page) makes a headline tap search nothing. */
    @Test
    public void aHeadlineTapOnAListThatIsNoJsonSearchesNothing() throws Exception {
        connect();
        write(SMART_NEWS, "<html>error</html>");
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        drainBackground();
        receive(NotificationReceiver.ACTION_NOTIFICATION_TV1);
        // No activity is started when the stored list cannot be parsed.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    /** A failed news download throws nothing in the background. */
    @Test
    public void aFailedNewsDownloadThrowsNothing() throws Exception {
        app.server.route("/hao/json/notify/notify.json", exchange -> StubServer.reply(exchange, 500, new byte[0]));
        // Collects crashes of AsyncTasks run during the block; a failed news download must leave
        // the list empty.
        assertEquals(Collections.emptyList(), TestApp.asyncTaskCrashes(() -> {
            receiveNews();
            TestApp.settle(100);
        }));
    }

    /** Hidden by the switch, the notification stays hidden when the timer's refresh or a connectivity change comes. */
    @Test
    public void aHiddenNotificationStaysHidden() throws Exception {
        connect();
        SettingHelper.INSTANCE.setCheckItem(context, "show_notification", false);
        SearchNotificationHelper.INSTANCE.show(context, false);
        receive(NotificationReceiver.ACTION_NOTIFICATION_REFRESH);
        connect();
        // Neither the refresh nor the second connectivity change may bring back notification 1.
        assertNull(shadowOf(manager()).getNotification(1));
    }

    /** A connectivity change and the download that it starts. */
    private void connect() throws Exception {
        // Calls NotificationReceiver directly with the connectivity action instead of sending a
        // system broadcast, then waits for the download it starts.
        receive(ConnectivityManager.CONNECTIVITY_ACTION);
        drainBackground();
    }

    /** A connectivity change, then the timer's first REFRESH (1 s after the show) has shown the next pair. */
    private void connectAndWaitForTheTimer() throws Exception {
        String first = new JSONArray(read(SMART_NEWS)).getString(0);
        connect();
        // Polls for at least 1.1 s of wall-clock time, just past the timer's 1 s, and until the
        // first headline has changed. It gives up 4 s later, after which the caller's assertions
        // fail instead.
        long fired = System.currentTimeMillis() + 1100;
        long end = fired + 4000;
        while ((System.currentTimeMillis() < fired || first.equals(headlines()[0])) && System.currentTimeMillis() < end) {
            // Each settle runs the looper, which is the only way the timer's REFRESH broadcast
            // gets delivered.
            TestApp.settle(50);
        }
    }

    private void receive(String action) {
        // A fresh receiver called on the test thread, so its direct work runs at once; anything it
        // starts in the background still needs drainBackground.
        new NotificationReceiver().onReceive(context, new Intent(action));
    }

    private void receiveNews() throws Exception {
        // The news is driven by NetStateChangeReceiver, separate from the headline receiver used
        // by receive.
        new NetStateChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drainBackground();
        idle();
    }

    /** The keyword that the headline tap searches. */
    private String tapHeadline(String action) {
        receive(action);
        // The query_search extra of the activity the tap started; a tap that starts nothing throws
        // NullPointerException here.
        return shadowOf(context).getNextStartedActivity().getStringExtra("query_search");
    }

    /** The two headlines that the expanded search notification shows. */
    private String[] headlines() {
        View view = inflate(notification(1).bigContentView);
        // Only the second headline is trimmed before comparison; the first is compared exactly as
        // shown.
        return new String[] {text(view, R.id.textView1), text(view, R.id.textView2).trim()};
    }

    private String[] news() {
        View view = inflate(notification(2).contentView);
        return new String[] {text(view, R.id.notification_title_tv), text(view, R.id.notification_time_tv),
                text(view, R.id.notification_summary_tv)};
    }

    private Notification notification(int id) {
        // The shadow returns null when no notification has that id, and the assertion names the
        // missing id.
        Notification notification = shadowOf(manager()).getNotification(id);
        assertNotNull("no notification " + id, notification);
        return notification;
    }

    private NotificationManager manager() {
        return context.getSystemService(NotificationManager.class);
    }

    private View inflate(RemoteViews views) {
        assertNotNull(views);
        return views.apply(context, new FrameLayout(context));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void click(RemoteViews views, int id) {
        // Clicking the inflated view fires the click handler set on the RemoteViews, and idle then
        // runs what it sent.
        inflate(views).findViewById(id).performClick();
        idle();
    }

    private static int index(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        // -1 when the value is not in the list.
        return -1;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the AsyncTasks started so far have run (they run one after another). */
    private static void drainBackground() throws InterruptedException {
        // The marker task is queued after every AsyncTask started so far and, since they run in
        // order, counts down only after them. Tasks they start afterwards are not waited for,
        // which is why tests drain again after each trigger. More than 10 s fails the test.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private HttpHandler serve(final String path, final AtomicInteger fetches) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                fetches.incrementAndGet();
                // The file is read at request time, so a write between requests changes the next
                // reply.
                StubServer.reply(exchange, 200, Files.readAllBytes(new File(app.data, path).toPath()));
            }
        };
    }

    private String read(String path) throws Exception {
        // Reads and writes go through CardsTest's helpers on files under app.data.
        return CardsTest.read(new File(app.data, path));
    }

    private void write(String path, String text) throws Exception {
        CardsTest.write(new File(app.data, path), text);
    }
}
