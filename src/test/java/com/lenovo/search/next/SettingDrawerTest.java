/*
 * Exercises the main activity's settings drawer, the info page it opens, and the update check and
 * download started from that page. Drawer moves, the version query and the download all finish
 * after queued or background work, so the tests poll with await, which settles in 50-step rounds
 * until a condition holds or 200 rounds pass, and then assert the final state directly. The update
 * server's answer is the sus/versions.json file under app.data, which versions() rewrites, while
 * external storage state and free space are faked through ShadowEnvironment and ShadowStatFs. Rows
 * are found by their shown text and clicked as a user would.
 */
package com.lenovo.search.next;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.search.next.newimplement.infopage.InfoActivity;
import com.lenovo.search.next.newimplement.notification.SearchNotificationHelper;
import com.lenovo.search.next.newimplement.update.UpdateHelper;
import com.lenovo.search.next.opensouce.toggle.CustomToggleButton;
import com.lenovo.search.next.ui.SearchPlanState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The settings drawer, the info page and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingDrawerTest {
    /**
     * The two update dialog titles, read back from update_title to tell a newer version from none.
     */
    private static final String NEW_VERSION = "发现最新版本是否更新?";
    private static final String NO_NEW_VERSION = "您正在使用最新版";
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes expressed in shadow blocks, so
     * mountStorage(RESERVE_BLOCKS) offers exactly the reserve and RESERVE_BLOCKS + n offers n
     * blocks beyond it.
     */
    private static final int RESERVE_BLOCKS = 2 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void menuButtonAndMenuKeyOpenAndCloseTheDrawer() {
        PreSearchActivity activity = app.launch(null).get();
        assertFalse(activity.mDrawerLayout.isDrawerOpen(activity.mDrawerView));

        openDrawer(activity);
        assertTrue(TestApp.texts(activity.mDrawerView).containsAll(java.util.Arrays.asList("通知栏搜索条", "相关信息")));
        // An open drawer puts the plan in STATE_MENU, and closing it returns to STATE_CARD.
        assertEquals(String.valueOf(SearchPlanState.STATE_MENU), activity.mSearchActivityView.getStatus());

        TestApp.key(activity, KeyEvent.KEYCODE_MENU);
        awaitDrawer(activity, false);
        assertEquals(String.valueOf(SearchPlanState.STATE_CARD), activity.mSearchActivityView.getStatus());
        TestApp.key(activity, KeyEvent.KEYCODE_MENU);
        awaitDrawer(activity, true);
    }

    @Test
    public void switchTurnsTheSearchNotificationOffAndOn() {
        PreSearchActivity activity = app.launch(null).get();
        openDrawer(activity);
        View toggle = toggle(activity);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // The switch starts on, so the first click saves "false" and removes notification 1, the
        // second saves "true" and posts it again, and the third removes it once more.
        toggle.performClick();
        assertEquals("false", setting(activity));
        assertNull(shadowOf(manager).getNotification(1));
        toggle.performClick();
        assertEquals("true", setting(activity));
        assertNotNull(shadowOf(manager).getNotification(1));
        toggle.performClick();
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void infoItemOpensTheInfoPageThatShowsTheVersionName() {
        PreSearchActivity activity = app.launch(null).get();
        // Not the manifest's 1.0, which the page also shows when it can't read the version.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.0.7";
        InfoActivity info = openInfo(activity);
        TextView version = (TextView) info.findViewById(R.id.info_version_name);
        // The version line stays hidden until its row is clicked, and a second click hides it
        // again.
        assertFalse(version.isShown());

        click(info, "版本信息");
        assertTrue(version.isShown());
        assertEquals("版本：1.0.7", version.getText().toString());
        click(info, "版本信息");
        assertFalse(version.isShown());
    }

    @Test
    public void updateShowsTheNewVersionDialogOnlyWhenTheServerHoldsANewerVersion() throws Exception {
        InfoActivity info = openInfo(app.launch(null).get());
        Dialog dialog = checkUpdate(info);
        assertEquals(NEW_VERSION, title(dialog));
        // The default versions file holds a newer build, so the first check offers the update;
        // cancel must close the dialog.
        dialog.findViewById(R.id.update_cancel_button).performClick();
        assertFalse(dialog.isShowing());

        // versionCode 1 with name 1.0 is not newer than the installed build, so the dialog shows
        // the no-new-version title and hides its cancel button.
        versions("{\"com.lenovo.search.next\": {\"versionCode\": 1, \"versionName\": \"1.0\", \"file\": \"search-1.1.apk\"}}");
        dialog = checkUpdate(info);
        assertEquals(NO_NEW_VERSION, title(dialog));
        assertFalse(dialog.findViewById(R.id.update_cancel_button).isShown());
    }

    @Test
    public void confirmingDownloadsTheFileAndStartsTheInstaller() throws Exception {
        // Ten blocks beyond the reserve leaves room for the download.
        mountStorage(RESERVE_BLOCKS + 10);
        InfoActivity info = openInfo(app.launch(null).get());
        checkUpdate(info).findViewById(R.id.update_confirm_button).performClick();
        awaitStart();

        // The download lands in .sus_search on external storage and must match the served file
        // byte for byte before the installer intent is checked.
        File apk = new File(Environment.getExternalStorageDirectory(), ".sus_search/search-1.1.apk");
        assertArrayEquals(Files.readAllBytes(new File(app.data, "sus/search-1.1.apk").toPath()), Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void backClosesTheInfoPageThenTheDrawer() {
        PreSearchActivity activity = app.launch(null).get();
        InfoActivity info = openInfo(activity);
        TestApp.key(info, KeyEvent.KEYCODE_BACK);
        assertTrue(info.isFinishing());

        // Back on the info page only finishes it; the main activity's drawer is still open and
        // needs its own back to close.
        assertTrue(activity.mDrawerLayout.isDrawerOpen(activity.mDrawerView));
        TestApp.key(activity, KeyEvent.KEYCODE_BACK);
        awaitDrawer(activity, false);
        assertEquals(String.valueOf(SearchPlanState.STATE_CARD), activity.mSearchActivityView.getStatus());
        assertFalse(activity.isFinishing());
    }

    /** Each answer kind of the update server picks a listener call: SUCCESS, LATESTVERSION and NOTFOUND, any other. */
    @Test
    public void answerKindsOfTheVersionQuery() throws Exception {
        // Trace: the default file holds a newer build, which gives "found true"; versionCode 1
        // gives "found false"; a file without this package also gives "found false"; text that is
        // not JSON reaches onError with "EXCEPTION".
        assertEquals("found true", query());
        versions("{\"com.lenovo.search.next\": {\"versionCode\": 1, \"versionName\": \"1.0\", \"file\": \"x.apk\"}}");
        assertEquals("found false", query());
        versions("{\"other.package\": {\"versionCode\": 9, \"versionName\": \"9.0\", \"file\": \"x.apk\"}}");
        assertEquals("found false", query());
        versions("not json");
        assertEquals("error EXCEPTION", query());
        // The error shows the same dialog as no new version.
        InfoActivity info = openInfo(app.launch(null).get());
        assertEquals(NO_NEW_VERSION, title(checkUpdate(info)));
    }

    /**
     * The download needs its size free beyond the 2 MB reserve on mounted external storage, and an
     * old download folder over 2 MB is cleared first.
     */
    @Test
    public void downloadFolderSpaceCheck() throws Exception {
        InfoActivity info = openInfo(app.launch(null).get());
        // Space is registered first, then the state is set to removed, so the failure can only
        // come from unmounted storage and not from lack of space.
        mountStorage(RESERVE_BLOCKS + 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertDownloadFails(info);
        // Exactly the reserve with no block to spare must also fail.
        mountStorage(RESERVE_BLOCKS);
        assertDownloadFails(info);

        File old = new File(Environment.getExternalStorageDirectory(), ".sus_search/old.apk");
        old.getParentFile().mkdirs();
        // A 3 MB file is larger than the 2 MB limit, so the next successful download is expected
        // to clear it first.
        try (RandomAccessFile file = new RandomAccessFile(old, "rw")) {
            file.setLength(3 * 1024 * 1024);
        }
        // One block beyond the reserve is enough; the download then starts, shows its toast,
        // removes the old file and starts the installer.
        mountStorage(RESERVE_BLOCKS + 1);
        checkUpdate(info).findViewById(R.id.update_confirm_button).performClick();
        awaitStart();
        assertEquals("开始后台更新", ShadowToast.getTextOfLatestToast());
        assertFalse(old.exists());
        assertTrue(new File(old.getParentFile(), "search-1.1.apk").isFile());
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /** The switch keeps its state in new_setting/show_notification, and it rules the notification for every caller. */
    @Test
    public void switchStateIsKeptInNewSetting() {
        PreSearchActivity activity = app.launch(null).get();
        openDrawer(activity);
        toggle(activity).performClick();
        assertEquals("false", setting(activity));

        // Even an explicit show request must post nothing while the saved switch is off.
        SearchNotificationHelper.INSTANCE.show(activity, true);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(1));

        // A new start reads the switch off: one click turns it on.
        PreSearchActivity again = app.launch(null).get();
        openDrawer(again);
        toggle(again).performClick();
        assertEquals("true", setting(again));
        assertNotNull(shadowOf(manager).getNotification(1));
    }

    /** The switch's saved state: "true", "false" or "null" (not saved). */
    private static String setting(Context context) {
        // getAll is used rather than getBoolean so that a value never saved stays distinct from
        // false; String.valueOf turns a missing entry into "null".
        return String.valueOf(context.getSharedPreferences("new_setting", Context.MODE_PRIVATE).getAll().get("show_notification"));
    }

    private void versions(String json) throws Exception {
        // Overwrites the answer the update query reads, encoded as UTF-8 bytes.
        Files.write(new File(app.data, "sus/versions.json").toPath(), json.getBytes("UTF-8"));
    }

    private static String query() {
        // A one-element array lets the anonymous listener hand its result back; if no callback
        // arrives within await's limit, the method returns null.
        final String[] answer = new String[1];
        // init runs before every check so the helper holds the application context the query uses.
        UpdateHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        UpdateHelper.INSTANCE.checkNewVersion(new UpdateHelper.VersionCheckListener() {
            @Override
            public void onNewVersionFound(boolean newVersion) {
                answer[0] = "found " + newVersion;
            }

            @Override
            public void onError(String error) {
                answer[0] = "error " + error;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    private static void mountStorage(int availableBlocks) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total blocks, with free and available both set to availableBlocks, for
        // the external storage folder.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, availableBlocks, availableBlocks);
    }

    private static void assertDownloadFails(InfoActivity info) {
        // The toast count is recorded first, so a toast left by an earlier failure with the same
        // text cannot end the wait early.
        int shown = ShadowToast.shownToastCount();
        checkUpdate(info).findViewById(R.id.update_confirm_button).performClick();
        await(() -> ShadowToast.shownToastCount() > shown && ShadowToast.getTextOfLatestToast().equals("更新出错,请稍后再试"));
        assertEquals("更新出错,请稍后再试", ShadowToast.getTextOfLatestToast());
        // A failed download must start no activity, in particular no installer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void openDrawer(PreSearchActivity activity) {
        activity.findViewById(R.id.search_bak_menu).performClick();
        awaitDrawer(activity, true);
    }

    /** The drawer moves on the fake clock, which runs as fast as this machine draws. */
    private static void awaitDrawer(PreSearchActivity activity, boolean open) {
        await(() -> activity.mDrawerLayout.isDrawerOpen(activity.mDrawerView) == open);
        assertEquals(open, activity.mDrawerLayout.isDrawerOpen(activity.mDrawerView));
    }

    private static void awaitStart() {
        // peek leaves the intent queued, so tests can still take it with getNextStartedActivity
        // afterwards.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Lets time pass until condition holds, at most 10 s. */
    private static void await(BooleanSupplier condition) {
        // 200 rounds of 50 give the 10 s limit; on timeout it returns quietly and the caller's own
        // assert reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            TestApp.settle(50);
        }
    }

    private static View toggle(PreSearchActivity activity) {
        // The switch is searched for among the children of the first row of setting_item_wrapper;
        // if no CustomToggleButton is there, an AssertionError is thrown.
        ViewGroup item = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.setting_item_wrapper)).getChildAt(0);
        for (int i = 0; i < item.getChildCount(); i++) {
            if (item.getChildAt(i) instanceof CustomToggleButton) {
                return item.getChildAt(i);
            }
        }
        throw new AssertionError("no toggle");
    }

    /** Opens the drawer, clicks 相关信息 and starts the activity it asks for. */
    private static InfoActivity openInfo(PreSearchActivity activity) {
        openDrawer(activity);
        click(activity, "相关信息");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        // The info page is built by hand from the captured intent, since the started intent is
        // only recorded and no activity is created from it.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
        TestApp.settle(100);
        return info;
    }

    private static Dialog checkUpdate(InfoActivity info) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(info, "版本更新");
        // Waiting for a dialog other than the one recorded before the click keeps an older dialog,
        // still latest from an earlier check, from being taken.
        await(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.update_title)).getText().toString();
    }

    /** Clicks the shown row whose text is text, as a finger does. */
    private static void click(Activity activity, String text) {
        List<TextView> found = TestApp.findTexts(activity.getWindow().getDecorView(), text);
        // Hidden copies of the same text are dropped, and exactly one shown row must remain, the
        // text serving as the failure message.
        found.removeIf(view -> !view.isShown());
        assertEquals(text, 1, found.size());
        TestApp.click(found.get(0));
        TestApp.settle(100);
    }
}
