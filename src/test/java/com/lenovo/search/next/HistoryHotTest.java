/*
 * Robolectric tests of home page 0, which shows search history and hot words. Each test launches
 * the main screen and either reaches page 0 with a finger swipe or works through SearchPlanView
 * directly. It then checks the texts of the history card and the hot card. The hot word answer is
 * read from the hotword file under app.data, which data builds with a pageConfig of letters. The
 * history is stored in the history_and_hot preferences.
 */
package com.lenovo.search.next;

import static com.lenovo.search.next.CardsTest.read;
import static com.lenovo.search.next.CardsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lenovo.search.next.newimplement.mainpage.historyandhot.ClearHistoryItem;
import com.lenovo.search.next.ui.SearchPlanState;
import com.lenovo.search.next.ui.SearchPlanView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Home page 0: the history and hot words, the clear-history row and the more-hot page. */
@RunWith(RobolectricTestRunner.class)
public class HistoryHotTest {
    /** The main page's hot card for the stub data with no history: 8 slots, the download last. */
    private static final List<String> HOT = Arrays.asList("天气预报", "高铁时刻表", "电影排行榜", "全国大部分地区迎来降温",
            "春节放假安排", "实时路况", "http://m.searchapp.example/traffic", "考研报名时间", "地图导航", "更多热词");

    @Rule
    public TestApp app = new TestApp();
    /**
     * The running screen; relaunch destroys it before starting a new one.
     */
    private ActivityController<PreSearchActivity> mController;

    @Test
    public void swipeShowsPageZeroWithHotWordsFromServer() {
        PreSearchActivity activity = launch();
        SearchPlanView plan = activity.mSearchActivityView;
        // Page 0 lies left of the page shown at start, so it is reached by dragging right.
        swipeRight(activity);
        assertEquals(0, plan.mViewFlowHome.getSelectedItemPosition());
        assertEquals(String.valueOf(SearchPlanState.STATE_HISTORYHOT), plan.getStatus());
        assertTrue(plan.mHistoryAndHotView.isShown());
        // With no history yet, the history card is hidden.
        assertEquals(View.GONE, card(plan, 0).getVisibility());
        assertEquals(HOT, TestApp.texts(card(plan, 1)));
    }

    @Test
    public void clickOnHistoryWordPutsItIntoSearchBox() {
        PreSearchActivity activity = launch();
        SearchPlanView plan = activity.mSearchActivityView;
        swipeRight(activity);
        EditText box = (EditText) activity.findViewById(R.id.search_src_text);
        box.requestFocus();
        box.getText().append("weather");
        key(activity, KeyEvent.KEYCODE_ENTER);
        key(activity, KeyEvent.KEYCODE_BACK);
        // Enter runs the search, and the two back presses return to page 0 with an empty box.
        key(activity, KeyEvent.KEYCODE_BACK);
        TestApp.settle(100);
        assertEquals("", plan.getQuery());
        assertTrue(plan.mHistoryAndHotView.isShown());
        // The word now sits in the history card, followed by the clear row.
        assertEquals(Arrays.asList("weather", "清除历史记录"), TestApp.texts(card(plan, 0)));

        // Tapping a history word puts it into the query and switches to the suggest state.
        card(plan, 0).getChildAt(0).performClick();
        assertEquals("weather", plan.getQuery());
        assertEquals(String.valueOf(SearchPlanState.STATE_SUGGEST), plan.getStatus());
    }

    @Test
    public void clearRowEmptiesHistoryCard() {
        SearchPlanView plan = launch().mSearchActivityView;
        plan.startSearch("weather");
        plan.startSearch("天气预报");
        plan = relaunch();
        swipeRight(plan.getActivity());
        // Newest first: the second search is listed before the first.
        assertEquals(Arrays.asList("天气预报", "weather", "清除历史记录"), TestApp.texts(card(plan, 0)));
        // A word that is in the history is not repeated among the hot words.
        assertFalse(TestApp.texts(card(plan, 1)).contains("天气预报"));

        // The clear row is the child after the two history words.
        View clear = card(plan, 0).getChildAt(2);
        assertTrue(clear instanceof ClearHistoryItem);
        clear.performClick();
        assertEquals(0, plan.mViewFlowHome.getSelectedItemPosition());
        // Clearing hides the history card while staying on page 0, and the hot word it held comes
        // back to the hot card.
        assertEquals(View.GONE, card(plan, 0).getVisibility());
        assertEquals(HOT, TestApp.texts(card(plan, 1)));
        // The stored history becomes an empty string, not a removed key.
        assertEquals("", plan.getContext().getSharedPreferences("history_and_hot", Context.MODE_PRIVATE).getString("history", null));

        plan = relaunch();
        assertEquals(View.GONE, card(plan, 0).getVisibility());
    }

    @Test
    public void moreButtonShowsMoreHotPageAndBackReturnsToPageZero() {
        PreSearchActivity activity = launch();
        SearchPlanView plan = activity.mSearchActivityView;
        swipeRight(activity);
        // The more button is the last child of the hot card.
        View more = card(plan, 1).getChildAt(card(plan, 1).getChildCount() - 1);
        more.performClick();
        assertTrue(plan.mMoreHotView.isShown());
        assertFalse(plan.mHistoryAndHotView.isShown());
        assertEquals(String.valueOf(SearchPlanState.STATE_MOREHOT), plan.getStatus());
        // The entries after the 8 that the main page used, in the more_1 order "HKHN" repeated.
        assertEquals(Arrays.asList("手机拍照技巧", "周末去哪玩", "国庆旅游攻略", "多地地铁新线路开通运营", "足球联赛积分榜",
                "天气日历", "健康早餐搭配", "新学期开学安全提示", "个税计算器", "今日油价", "秋季流感预防指南", "家常菜做法"),
                TestApp.texts(plan.mMoreHotView));

        // Back on the more-hot page returns to page 0 instead of closing the screen.
        key(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        assertTrue(plan.mHistoryAndHotView.isShown());
        assertFalse(plan.mMoreHotView.isShown());
        assertEquals(0, plan.mViewFlowHome.getSelectedItemPosition());
        assertEquals(String.valueOf(SearchPlanState.STATE_HISTORYHOT), plan.getStatus());
        assertEquals(HOT, TestApp.texts(card(plan, 1)));
    }

    @Test
    public void expiredHotWordsAreFetchedAgainFromChangedData() throws Exception {
        launch();
        File file = new File(app.data, "api.searchapp.example/api/v1/search/hotword");
        // The new answer has an expiry of 2 hours; its words must not appear while the stored ones
        // are still valid.
        write(file, data("[\"冬季滑雪\", \"元宵灯会\"]", "[]", "HH", "HK"));

        // Within the 2 hours of "expired" the stored words stay.
        SearchPlanView plan = relaunch();
        assertEquals(HOT, TestApp.texts(card(plan, 1)));

        // A broken answer after the expiry keeps the stored words and their expiry, so the next
        // start fetches again.
        String good = read(file);
        // Renaming pageConfig makes the answer unusable.
        write(file, good.replace("pageConfig", "config"));
        // Sets the clock 2 hours and a minute past the real time, beyond the expiry counted from
        // the first launch.
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli() + 2 * 3600000L + 60000L);
        plan = relaunch();
        assertEquals(HOT, TestApp.texts(card(plan, 1)));

        write(file, good);
        plan = relaunch();
        // mainpage HH takes both hot words. Then more_1 HK adds k0: H has nothing left, and K
        // takes the search keyword.
        assertEquals(Arrays.asList("冬季滑雪", "元宵灯会", "k0", "更多热词"), TestApp.texts(card(plan, 1)));
    }

    @Test
    public void eightSlotsAreSharedWithHistoryWhoseWordsAreSkippedAndDownloadsComeLast() {
        PreSearchActivity activity = launch();
        SearchPlanView plan = activity.mSearchActivityView;
        plan.startSearch("weather");
        plan.startSearch("高铁时刻表");
        plan.startSearch("全国大部分地区迎来降温");
        // Two of the three history words are also hot words, so the hot card leaves them out.
        assertEquals(Arrays.asList("天气预报", "电影排行榜", "春节放假安排", "实时路况", "http://m.searchapp.example/traffic",
                "地图导航", "更多热词"), TestApp.texts(card(plan, 1)));
        // The more-hot page starts after the 7 entries consumed, the skipped ones among them.
        plan.updateUiShowMoreHot();
        assertEquals("考研报名时间", TestApp.texts(plan.mMoreHotView).get(0));
    }

    @Test
    public void historyKeepsThreeWordsWithARepeatedWordMovedToTheFront() {
        PreSearchActivity activity = launch();
        SearchPlanView plan = activity.mSearchActivityView;
        // After d, the history is d, c, b, because a drops out at four words. Searching c again
        // moves it to the front without adding a fourth entry.
        for (String word : new String[] {"a", "b", "c", "d", "c"}) {
            plan.startSearch(word);
        }
        assertEquals(Arrays.asList("c", "d", "b", "清除历史记录"), TestApp.texts(card(plan, 0)));
        assertEquals(6, card(plan, 1).getChildCount());

        plan = relaunch();
        // The same order after a relaunch shows that it is stored, not rebuilt.
        assertEquals(Arrays.asList("c", "d", "b", "清除历史记录"), TestApp.texts(card(plan, 0)));
    }

    @Test
    public void pageConfigLettersOrderHotWordsKeywordsAndNews() throws Exception {
        // mainpage "NKX": one news item, one keyword, and X is skipped; then more_1 "HKN" repeats
        // until all three lists are used. The keyword of unknown type takes no slot.
        write(new File(app.data, "api.searchapp.example/api/v1/search/hotword"),
                data("[\"h0\", \"h1\", \"h2\"]", "[\"n0\", \"n1\"]", "NKX", "HKN"));
        PreSearchActivity activity = launch();
        // Traced: NKX gives n0 and k0. The first HKN pass gives h0, finds only the video keyword
        // for K, and gives n1. The next passes give h1 and h2.
        assertEquals(Arrays.asList("n0", "k0", "h0", "n1", "h1", "h2", "更多热词"),
                TestApp.texts(card(activity.mSearchActivityView, 1)));
    }

    /** A more_1 that lacks a letter stops once a pass takes nothing, and an empty one takes nothing. */
    @Test
    public void moreOrderThatLacksALetterOrIsEmptyStillStoresTheWords() throws Exception {
        File file = new File(app.data, "api.searchapp.example/api/v1/search/hotword");
        write(file, data("[\"h0\", \"h1\", \"h2\"]", "[\"n0\", \"n1\"]", "NKX", "HK"));
        PreSearchActivity activity = launch();
        // NKX gives n0 and k0. HK then gives h0, h1 and h2 in three passes, and the pass after
        // takes nothing, so n1 is never shown.
        assertEquals(Arrays.asList("n0", "k0", "h0", "h1", "h2", "更多热词"), TestApp.texts(card(activity.mSearchActivityView, 1)));

        write(file, data("[\"h3\"]", "[\"n0\"]", "HK", ""));
        // Past the 2-hour expiry, so the changed answer is read.
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli() + 2 * 3600000L + 60000L);
        // HK gives h3 and k0, and the empty more_1 adds nothing.
        assertEquals(Arrays.asList("h3", "k0", "更多热词"), TestApp.texts(card(relaunch(), 1)));
    }

    private static String data(String hotwords, String news, String mainpage, String more) {
        // Every answer has the same keywords: k0 of type search, and v0 of type video, which takes
        // no slot.
        return "{\"expired\": 2, \"keywords\": [{\"type\": \"search\", \"word\": \"k0\"}, {\"type\": \"video\", \"word\": \"v0\"}],"
                + " \"news\": " + news + ", \"hotwords\": " + hotwords
                + ", \"pageConfig\": {\"mainpage\": \"" + mainpage + "\", \"more_1\": \"" + more + "\"}}";
    }

    /** Card 0 is the history, card 1 the hot words. */
    private static ViewGroup card(SearchPlanView plan, int index) {
        // The cards are the children of the history-and-hot view's content view.
        return (ViewGroup) plan.mHistoryAndHotView.getContentView().getChildAt(index);
    }

    private PreSearchActivity launch() {
        mController = app.launch(null);
        return mController.get();
    }

    /** Closes the screen and starts it again as the launcher does. */
    private SearchPlanView relaunch() {
        // Unlike CardsTest.restart, this does not move the clock.
        mController.pause().stop().destroy();
        return launch().mSearchActivityView;
    }

    private static void key(PreSearchActivity activity, int code) {
        TestApp.key(activity, code);
        // Lets the key's effect finish before the next step.
        TestApp.settle(50);
    }

    /** Drags the home pages to the right with the finger, as a user does to see page 0. */
    private static void swipeRight(PreSearchActivity activity) {
        View flow = activity.findViewById(R.id.main_view_flow);
        int[] at = new int[2];
        flow.getLocationInWindow(at);
        // Touches at the vertical middle of the flow.
        float y = at[1] + flow.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            // Seven events 10 ms apart: one down, five moves and one up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x goes from 20% to 80% of the width in five equal steps. The up event repeats the
            // last position, because min caps i at 5.
            float x = at[0] + flow.getWidth() * (0.2f + 0.6f * Math.min(i, 5) / 5);
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, x, y, 0));
        }
        // Waits 500 ms for the page change to finish.
        TestApp.settle(500);
    }
}
