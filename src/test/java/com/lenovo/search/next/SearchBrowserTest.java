/*
 * Drives the search activity under Robolectric to check how a typed query, a hot word or a card
 * row reaches the shared WebView, how the browser bar and the back key walk that page's history
 * and then leave it, and how the stored rewrite prefix and suffix shape the search address. Every
 * test starts with launch(), then uses small helpers that dispatch keys or clicks and call
 * TestApp.settle so queued work finishes before the asserts. The WebView is one instance reached
 * through WebviewSingleton, so its URL and history always reflect the latest screen. Expected
 * search addresses are built as PRE + word + AFTER.
 */
package com.lenovo.search.next;

import static com.lenovo.search.next.CardsTest.read;
import static com.lenovo.search.next.CardsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.lenovo.search.next.newimplement.mainpage.browser.WebviewSingleton;
import com.lenovo.search.next.newimplement.mainpage.suggest.SuggestAndSearchSpHelper;
import com.lenovo.search.next.ui.SearchPlanState;
import com.lenovo.search.next.ui.SearchPlanView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SearchBrowserTest {
    /** The two parts of the stub's rewrite "conduction", split at "_$". */
    static final String PRE = "http://www.searchapp.example/s?word=";
    static final String AFTER = "&from=app";

    /**
     * The rule supplies launch(), settle and app.data, the folder whose files the tests rewrite to
     * change the server answers the app reads.
     */
    @Rule
    public TestApp app = new TestApp();
    private PreSearchActivity activity;
    private SearchPlanView plan;

    /**
     * Must run before any other helper, since activity and plan are set only here.
     */
    private void launch() {
        activity = app.launch(null).get();
        plan = activity.mSearchActivityView;
    }

    /**
     * Focus goes to the box first so the key events reach it, and Enter is sent as a full down and
     * up pair, as a keyboard sends it; the settle afterwards lets the browser, the state and the
     * history catch up before callers assert.
     */
    private void search(String word) {
        EditText box = (EditText) activity.findViewById(R.id.search_src_text);
        box.requestFocus();
        box.setText(word);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestApp.settle(100);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestApp.settle(100);
    }

    /**
     * Sent to the activity rather than the search box, so the activity's own back handling decides
     * what back does.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.settle(100);
    }

    /**
     * isShown is true only when the wrapper and every ancestor are visible, so a hidden parent
     * also counts as not shown.
     */
    private boolean browserShown() {
        return activity.findViewById(R.id.main_webview_wrapper).isShown();
    }

    /**
     * A search puts its word at the top of the history panel, so the first text found there is the
     * newest word.
     */
    private String firstHistoryWord() {
        return TestApp.texts(plan.mHistoryAndHotView).get(0);
    }

    private void clickText(View under, String text) {
        TestApp.click(TestApp.findTexts(under, text).get(0));
        TestApp.settle(100);
    }

    @Test
    public void enterSearchesTheWordInTheBrowserAndPutsItFirstInHistory() {
        launch();
        search("weather");
        assertTrue(browserShown());
        assertEquals(PRE + "weather" + AFTER, WebviewSingleton.INSTANCE.getUrl());
        // getStatus returns the state number as text, hence String.valueOf on the constant.
        assertEquals(String.valueOf(SearchPlanState.STATE_WEBSEARCH), plan.getStatus());
        assertEquals("weather", firstHistoryWord());
    }

    @Test
    public void hotWordAndCardRowOpenInTheBrowser() {
        launch();
        // Page 0 holds the history and hot-word panel; the longer settle lets the page scroll
        // finish before its text is clicked.
        plan.mViewFlowHome.snapToScreen(0);
        TestApp.settle(300);
        String word = "天气预报";
        clickText(plan.mHistoryAndHotView, word);
        assertTrue(browserShown());
        assertEquals(PRE + word + AFTER, WebviewSingleton.INSTANCE.getUrl());
        assertEquals(word, firstHistoryWord());

        // The card list is on the home screen, so the browser is left first; a card row opens its
        // own address, with no PRE or AFTER around it.
        click(R.id.browser_mainpage);
        clickText(MainScreenTest.findCards(plan), "Travel");
        assertTrue(browserShown());
        assertEquals("http://travel.example/", WebviewSingleton.INSTANCE.getUrl());
    }

    /** Robolectric's WebView keeps no history of its own: the test adds the result page and a link followed from it. */
    private void followLink(String url) {
        WebView webview = (WebView) WebviewSingleton.INSTANCE.getWebview();
        // The current result page is pushed before the link, so the history becomes result page
        // then link, and back has somewhere to go.
        shadowOf(webview).pushEntryToHistory(webview.getUrl());
        webview.loadUrl(url);
        shadowOf(webview).pushEntryToHistory(url);
        TestApp.settle(100);
    }

    @Test
    public void naviBarWalksTheBrowserHistoryAndReturnsHome() {
        launch();
        search("rain");
        followLink("http://www.searchapp.example/page2");
        click(R.id.browser_back);
        assertEquals(PRE + "rain" + AFTER, WebviewSingleton.INSTANCE.getUrl());
        click(R.id.browser_forward);
        assertEquals("http://www.searchapp.example/page2", WebviewSingleton.INSTANCE.getUrl());
        click(R.id.browser_back);
        click(R.id.browser_back);
        assertFalse(browserShown());
        assertEquals(String.valueOf(SearchPlanState.STATE_SUGGEST), plan.getStatus());

        search("tea");
        click(R.id.browser_mainpage);
        assertFalse(browserShown());
        assertEquals(String.valueOf(SearchPlanState.STATE_CARD), plan.getStatus());
        assertEquals("", plan.getQuery());
        assertTrue(MainScreenTest.findCards(plan).isShown());
    }

    /** A new screen's browser takes over the webview's callbacks: the closed screen's bar is left alone. */
    @Test
    public void closedScreensBarIsNotUpdated() {
        ActivityController<PreSearchActivity> closed = app.launch(null);
        View oldForward = closed.get().findViewById(R.id.browser_forward);
        boolean enabled = oldForward.isEnabled();
        // The old forward button's state is read while its screen is alive, then the screen is
        // destroyed, so any later change to it could only come from the new screen's page loads.
        closed.pause().stop().destroy();
        launch();
        search("rain");
        // Fires the page-load callbacks of whichever client the WebView holds now, which the test
        // expects to be the new screen's.
        shadowOf((WebView) WebviewSingleton.INSTANCE.getWebview()).performSuccessfulPageLoadClientCallbacks();
        // With a single page in the history there is nothing ahead, so the new bar's forward stays
        // disabled.
        assertFalse(activity.findViewById(R.id.browser_forward).isEnabled());
        assertEquals(enabled, oldForward.isEnabled());
    }

    /** In the browser back walks the WebView's history, then leaves the browser for the screen the search came from. */
    @Test
    public void backKeyGoesBackAPageThenHome() {
        // Trace of three backs: page2 back to the result page, then out of the browser with "snow"
        // still in the query, then to the card state with the query emptied; the activity keeps
        // running throughout.
        launch();
        search("snow");
        followLink("http://www.searchapp.example/page2");
        pressBack();
        assertTrue(browserShown());
        assertEquals(PRE + "snow" + AFTER, WebviewSingleton.INSTANCE.getUrl());
        pressBack();
        assertFalse(browserShown());
        assertEquals("snow", plan.getQuery());
        pressBack();
        assertEquals(String.valueOf(SearchPlanState.STATE_CARD), plan.getStatus());
        assertEquals("", plan.getQuery());
        assertTrue(MainScreenTest.findCards(plan).isShown());
        assertFalse(activity.isFinishing());
    }

    /** A search clears the pages before it, so back from its result leaves the browser. */
    @Test
    public void searchDropsOlderBrowserHistory() {
        launch();
        search("fog");
        followLink("http://www.searchapp.example/page2");
        search("wind");
        // Checked right after the second search: the page of "fog" and its link are gone from the
        // history.
        assertFalse(WebviewSingleton.INSTANCE.canGoBack());
        pressBack();
        assertFalse(browserShown());
        assertEquals(String.valueOf(SearchPlanState.STATE_SUGGEST), plan.getStatus());
    }

    @Test
    public void outterAndShareStartTheirIntents() {
        launch();
        search("weather");
        click(R.id.browser_outter);
        // getNextStartedActivity hands out started intents one at a time in start order, so the
        // view intent is taken before the share chooser.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PRE + "weather" + AFTER, view.getDataString());
        click(R.id.browser_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels wrapped inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(PRE + "weather" + AFTER, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** An empty query does not search; defaults until the first update, then the stored prefix and suffix. */
    @Test
    public void searchUrlUsesDefaultsThenTheStoredPrefixAndSuffix() throws Exception {
        // The rewrite answer lives at this path under app.data; deleting it leaves nothing stored,
        // so the first searches use the built-in default address.
        File rewrite = new File(app.data, "api.searchapp.example/api/v1/search/rewrite");
        String served = read(rewrite);
        // assertTrue makes the test fail if the file was missing, rather than passing with a
        // stored rewrite left over.
        assertTrue(rewrite.delete());
        launch();
        // A query of spaces only must not open the browser, and the WebView keeps no address at
        // all.
        search("  ");
        assertFalse(browserShown());
        assertNull(WebviewSingleton.INSTANCE.getUrl());
        search("tea");
        assertEquals("http://m.baidu.com/s?from=1010185a&word=tea", WebviewSingleton.INSTANCE.getUrl());

        // The replacement works only if the served text holds this exact conduction; otherwise
        // replace changes nothing and the last assert fails. The new conduction splits at "_$"
        // into prefix "…find?q=" and suffix "&lang=en", so "tea" lands between them.
        write(rewrite, served.replace("http://www.searchapp.example/s?word=_$&from=app",
                "http://other.example/find?q=_$&lang=en"));
        SuggestAndSearchSpHelper.INSTANCE.updateData(activity);
        TestApp.settle(500);
        search("tea");
        assertEquals("http://other.example/find?q=tea&lang=en", WebviewSingleton.INSTANCE.getUrl());
    }

    /** "pre_$" clears the stored suffix; a "success" other than true stores nothing. */
    @Test
    public void rewriteParse() throws Exception {
        File rewrite = new File(app.data, "api.searchapp.example/api/v1/search/rewrite");
        SuggestAndSearchSpHelper sp = SuggestAndSearchSpHelper.INSTANCE;
        Context context = RuntimeEnvironment.getApplication();
        // The first update reads the file as served, whose suffix is AFTER.
        sp.updateData(context);
        TestApp.settle(500);
        assertEquals(AFTER, sp.getSearchAfterString(context));
        // This conduction ends in "_$", so the part before it becomes the prefix and the suffix is
        // stored as an empty string; the suggestion address is stored as given.
        write(rewrite, "{\"success\": \"true\", \"conduction\": \"http://a.example/?w=_$\", \"suggestion\": \"http://s.example/?q=\"}");
        sp.updateData(context);
        TestApp.settle(500);
        assertEquals("http://a.example/?w=", sp.getSearchPreString(context));
        assertEquals("", sp.getSearchAfterString(context));
        assertEquals("http://s.example/?q=", sp.getSuggestUrl(context));

        // With success "false" both earlier values must stay, although this answer carries a
        // different conduction and suggestion.
        write(rewrite, "{\"success\": \"false\", \"conduction\": \"http://b.example/?w=_$&x\", \"suggestion\": \"http://t.example/\"}");
        sp.updateData(context);
        TestApp.settle(500);
        assertEquals("http://a.example/?w=", sp.getSearchPreString(context));
        assertEquals("http://s.example/?q=", sp.getSuggestUrl(context));
    }

    @Test
    public void cardOpenedAfterASearchKeepsNoneOfItsPages() {
        // A card opened after a search with a followed link leaves the WebView with no back
        // history, so a single back leaves the browser.
        launch();
        search("fog");
        followLink("http://www.searchapp.example/page2");
        click(R.id.browser_mainpage);
        clickText(MainScreenTest.findCards(plan), "Travel");
        assertFalse(WebviewSingleton.INSTANCE.canGoBack());
        pressBack();
        assertFalse(browserShown());
    }
}
