/*
 * Robolectric tests of the suggestions shown while the user types. They cover local apps,
 * contacts, network words, the return to the home page and "show more" paging, and they call
 * ContactLauncher, MmsLauncher, HanziToPinyin and NetSuggestionFetcher.parse directly. The UI
 * tests start the screen through the TestApp rule, type one character at a time, then poll until
 * the section with a given title lists the expected texts. launch() must run before type,
 * clearBox, section or texts, because those use the activity and box it sets.
 */
package com.lenovo.search.next;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.search.next.newimplement.mainpage.browser.WebviewSingleton;
import com.lenovo.search.next.newimplement.mainpage.suggest.SuggestHome;
import com.lenovo.search.next.newimplement.ui.ExpendableMixedLinearLayout;
import com.lenovo.search.next.stub.DeviceData;
import com.lenovo.search.next.stub.StubContactsProvider;
import com.lenovo.search.next.stub.StubSmsProvider;
import com.lenovo.search.next.ui.SearchPlanState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vu.de.urpool.quickdroid.Launchable;
import vu.de.urpool.quickdroid.Launcher;
import vu.de.urpool.quickdroid.contacts.ContactLaunchable;
import vu.de.urpool.quickdroid.contacts.ContactLauncher;
import vu.de.urpool.quickdroid.mms.MmsLauncher;
import vu.de.urpool.quickdroid.utils.HanziToPinyin;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
    @Rule
    public TestApp app = new TestApp();
    /**
     * Set by launch(); it stays null in tests that only call the launchers or parsers.
     */
    private PreSearchActivity activity;
    private EditText box;

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the screen with the launcher intent (null) and keeps the search box for typing and
     * for reading its text back.
     */
    private void launch() {
        activity = app.launch(null).get();
        box = (EditText) activity.findViewById(R.id.search_src_text);
    }

    /** Types as a keyboard does, one character at a time at the cursor. */
    private void type(String text) {
        // The box gets focus first so that it holds the cursor whose position each insertion uses.
        box.requestFocus();
        for (char c : text.toCharArray()) {
            // Inserting at the selection end puts each character after the previous one, and the
            // 20 ms settle runs the looper and background work between keystrokes as separate key
            // presses would.
            box.getText().insert(box.getSelectionEnd(), String.valueOf(c));
            TestApp.settle(20);
        }
    }

    /** Waits up to 5 s for the section of that title to show the texts (title and count first). */
    private void assertShows(List<String> expected, String title) {
        // Polls at most 50 times at 100 ms and stops early once the texts match; the final
        // assertEquals then reports the last texts seen when they never match.
        for (int i = 0; i < 50 && !expected.equals(texts(title)); i++) {
            TestApp.settle(100);
        }
        assertEquals(expected, texts(title));
    }

    private void clearBox() {
        activity.findViewById(R.id.search_clear_btn).performClick();
        TestApp.settle(100);
    }

    /** The shown section of that title, or null. */
    private ExpendableMixedLinearLayout section(String title) {
        // Every section under the window is collected, and the first shown one whose first visible
        // text equals title wins, so the texts it yields start with the title and then the count.
        List<View> found = new ArrayList<View>();
        TestApp.collect(activity.getWindow().getDecorView(), ExpendableMixedLinearLayout.class, found);
        for (View view : found) {
            List<String> texts = TestApp.texts(view);
            if (view.isShown() && !texts.isEmpty() && texts.get(0).equals(title)) {
                return (ExpendableMixedLinearLayout) view;
            }
        }
        return null;
    }

    private List<String> texts(String title) {
        ExpendableMixedLinearLayout section = section(title);
        // An absent section gives an empty list rather than null, so assertShows keeps waiting
        // instead of failing at once.
        return section == null ? Collections.<String>emptyList() : TestApp.texts(section);
    }

    private static TextView findText(View under, String text) {
        // findTexts also returns hidden views, so only the first shown one is taken; otherwise the
        // error lists the visible texts under the view.
        for (TextView view : TestApp.findTexts(under, text)) {
            if (view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no shown " + text + " in " + TestApp.texts(under));
    }

    private static void click(View view) {
        TestApp.click(view);
        TestApp.settle(100);
    }

    /** The text with each highlighted part in brackets. */
    private static String marked(TextView view) {
        // The cast requires the view to hold styled text; a view holding a plain String would
        // throw ClassCastException here.
        Spanned text = (Spanned) view.getText();
        StringBuilder out = new StringBuilder(text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Spans are taken last to first, so when they come in text order each insertion lands
        // after the offsets still to be used. Within one span ']' goes in before '[' so the start
        // offset stays valid: "Camera" with a span over 1..3 gives "Cam]era" and then "C[am]era".
        for (int i = spans.length - 1; i >= 0; i--) {
            // Every highlight must use this one colour, so a span of any other colour fails the
            // test.
            assertEquals(0xff0077cb, spans[i].getForegroundColor());
            out.insert(text.getSpanEnd(spans[i]), ']').insert(text.getSpanStart(spans[i]), '[');
        }
        return out.toString();
    }

    private static List<String> list(String... texts) {
        return Arrays.asList(texts);
    }

    @Test
    public void partOfAnAppLabelShowsItUnderLocalHighlightedAndItsClickStartsTheApp() throws Exception {
        DeviceData.addApp(context(), "com.example.camera", "Camera");
        DeviceData.addApp(context(), "com.example.notes", "Notes");
        launch();
        type("am");
        // The section lists its title, the count and then the matching labels; "Notes" does not
        // contain "am", so the count is 1.
        assertShows(list("本地", "1个", "Camera"), "本地");
        TextView label = findText(section("本地"), "Camera");
        assertEquals("C[am]era", marked(label));

        click(label);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        // The click must start the launcher entry of the app's package, a Main class under it.
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.Main"), started.getComponent());
    }

    @Test
    public void contactNamePinyinInitialsOrNumberShowItUnderContactsWithItsNumbers() {
        // Two rows for one name form one contact with two numbers; the spaces in the first number
        // are not kept in the row, which shows 13800138000.
        StubContactsProvider.add("张三", "138 0013 8000");
        StubContactsProvider.add("张三", "010-1234");
        StubContactsProvider.add("李四", "13912345678");
        launch();
        // The name, its full pinyin and its initials must each give the same row, and clearing
        // between queries makes each one start from an empty box.
        for (String query : new String[] {"张三", "zhangsan", "zs"}) {
            type(query);
            assertShows(list("联系人", "1个", "张三", "13800138000", "010-1234"), "联系人");
            clearBox();
        }
        // "0138" occurs inside 13800138000 at offset 4 (1380|0138|000), so only that number is
        // listed and 010-1234 drops out.
        type("0138");
        assertShows(list("联系人", "1个", "张三", "13800138000"), "联系人");
        assertEquals("1380[0138]000", marked(findText(section("联系人"), "13800138000")));

        click(findText(section("联系人"), "张三"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The click views the contact's lookup URI; the stub provider gives the first added
        // contact id 1 and key "stub1".
        assertEquals(ContactsContract.Contacts.getLookupUri(1, "stub1"), started.getData());
    }

    @Test
    public void anyWordShowsTheServersSuggestionsUnderNetworkAndAClickSearchesIt() throws Exception {
        // The stub server answers with these words; the count asserted below is 4, so "bamboo" is
        // not counted, and "red panda" is not among the first three rows shown.
        CardsTest.write(new File(app.data, "suggest-words.txt"),
                "panda\nred panda\npandas\nbamboo\npanda facts\n");
        launch();
        type("pand");
        // Four words count, but only the first three show, followed by the show-more row.
        assertShows(list("网络", "4个", "panda", "pandas", "panda facts", "显示更多"), "网络");
        assertEquals("[pand]as", marked(findText(section("网络"), "pandas")));

        click(findText(section("网络"), "pandas"));
        assertEquals("pandas", box.getText().toString());
        // The search URL is the prefix and suffix from SearchBrowserTest around the clicked word.
        assertEquals(SearchBrowserTest.PRE + "pandas" + SearchBrowserTest.AFTER, WebviewSingleton.INSTANCE.getUrl());
        assertTrue(activity.findViewById(R.id.main_webview_wrapper).isShown());
    }

    @Test
    public void emptyingTheBoxReturnsToTheHomePage() {
        launch();
        View homePages = activity.findViewById(R.id.main_view_flow);
        List<View> suggestHome = new ArrayList<View>();
        // The suggestion view is collected once before typing, so the same instance is checked
        // both after typing and after clearing.
        TestApp.collect(activity.getWindow().getDecorView(), SuggestHome.class, suggestHome);
        type("weather");
        assertTrue(suggestHome.get(0).isShown());
        assertFalse(homePages.isShown());

        clearBox();
        assertEquals("", box.getText().toString());
        assertFalse(suggestHome.get(0).isShown());
        assertTrue(homePages.isShown());
        // The search view reports its status as the text of STATE_CARD once the home page is back.
        assertEquals(String.valueOf(SearchPlanState.STATE_CARD), activity.mSearchActivityView.getStatus());
    }

    @Test
    public void showMoreShowsThreeThenSevenThenSevenMore() throws Exception {
        List<String> labels = new ArrayList<String>();
        for (int i = 1; i <= 20; i++) {
            // Two-digit numbers make the labels' text order the same as their number order, "Zq
            // 01" to "Zq 20".
            labels.add(String.format("Zq %02d", i));
            DeviceData.addApp(context(), "com.example.zq" + i, labels.get(i - 1));
        }
        launch();
        type("zq");
        // The rows shown grow from 3 to 7 to 14 with the show-more row still present; each pass
        // clicks it once.
        for (int shown : new int[] {3, 7, 14}) {
            List<String> expected = new ArrayList<String>(list("本地", "20个"));
            expected.addAll(labels.subList(0, shown));
            expected.add("显示更多");
            assertShows(expected, "本地");
            click(findText(section("本地"), "显示更多"));
        }
        // After the third click all 20 labels show, since 14 + 7 exceeds 20, and the show-more row
        // is gone.
        List<String> expected = new ArrayList<String>(list("本地", "20个"));
        expected.addAll(labels);
        assertShows(expected, "本地");
    }

    @Test
    public void contactRowsGroupByContactWithAtMostTwoNumbers() {
        StubContactsProvider.add("张三", "1380001");
        StubContactsProvider.add("李四", "1380004");
        StubContactsProvider.add("张三", "1380002");
        StubContactsProvider.add("张三", "1380003");
        launch();
        type("138");
        // The count 2 counts contacts, not numbers; 张三's third number 1380003 is left out because
        // a contact shows at most two.
        assertShows(list("联系人", "2个", "张三", "1380001", "1380002", "李四", "1380004"), "联系人");
    }

    /** Each hit as its name, the highlighted parts of the name (s@position) and of the number (#position). */
    private static List<String> found(Launcher launcher, String query) {
        List<String> found = new ArrayList<String>();
        for (Launchable launchable : launcher.getSuggestions(query, 0, 0, 50)) {
            ContactLaunchable contact = (ContactLaunchable) launchable;
            StringBuilder hit = new StringBuilder(contact.displayName);
            for (Launchable.index index : contact.displayNameIndex) {
                hit.append(' ').append(index.s).append('@').append(index.position);
            }
            for (Launchable.index index : contact.phoneNumberIndex) {
                hit.append(" #").append(index.position);
            }
            found.add(hit.toString());
        }
        return found;
    }

    @Test
    public void contactsComeByFirstMatchPositionAndMatchByNamePinyinInitialsThenNumber() {
        for (String[] contact : new String[][] {{"Mitchela", "5550001"}, {"Cora", "5550002"}, {"Bea", "5550003"},
                {"Dana", "5550004"}, {"Adam", "5550005"}, {"Bo", "9991300"}, {"Cy", "1350000"},
                {"Ed13", "1300000"}, {"张三", "5550009"}, {"A张三", "5550011"}}) {
            StubContactsProvider.add(contact[0], contact[1]);
        }
        ContactLauncher launcher = new ContactLauncher(context());
        // initLocal loads the contacts before getSuggestions is asked.
        launcher.initLocal();
        // Hits sort by first match position, case-insensitively, and each lists every match; Adam
        // and A张三 both match at 0 and keep the order in which they were added.
        assertEquals(list("Adam a@0 a@2", "A张三 a@0", "Dana a@1 a@3", "Bea a@2", "Cora a@3", "Mitchela a@7"),
                found(launcher, "a"));
        // A name hit wins over a number hit of the same contact; buckets mix both kinds.
        assertEquals(list("Cy #0", "Ed13 13@2", "Bo #3"), found(launcher, "13"));
        // A pinyin prefix matches the character whose syllable it begins; the position is that of
        // the character in the name.
        assertEquals(list("张三 张@0", "A张三 张@1"), found(launcher, "zhan"));
        // Initials match as well, marking the characters they stand for.
        assertEquals(list("张三 张三@0", "A张三 张三@1"), found(launcher, "zs"));
        // Full pinyin matches from a later character's first letter on, not from inside a syllable.
        assertEquals(list("张三 三@1", "A张三 三@2"), found(launcher, "san"));
        // "hang" lies inside the syllable of 张, and "zz" matches no initials, so both find
        // nothing.
        assertEquals(list(), found(launcher, "hang"));
        assertEquals(list(), found(launcher, "zz"));
        // A change of the contacts reloads them, with still one observer of the phones.
        StubContactsProvider.add("Zed", "5550012");
        // The settle lets the provider's change notice reach the launcher, which reloads before
        // the query.
        TestApp.settle(100);
        assertEquals(list("Zed zed@0"), found(launcher, "zed"));
        // Exactly one observer on the phone URI shows that reloading does not register another.
        assertEquals(1, shadowOf(context().getContentResolver())
                .getContentObservers(ContactsContract.CommonDataKinds.Phone.CONTENT_URI).size());
    }

    @Test
    public void pinyinFormsMapEachLetterToItsCharacter() {
        HanziToPinyin.pinyin p = HanziToPinyin.getInstance().topy("张三");
        assertEquals("zhangsan", p.pinyin);
        assertEquals("zs", p.py);
        // Each pinyin letter maps to the index of the character it comes from: z,h,a,n,g give 0
        // and s,a,n give 1.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 1, 1, 1}, p.IndexPinyin);
        assertArrayEquals(new int[] {0, 1}, p.IndexPy);

        p = HanziToPinyin.getInstance().topy("A吕1");
        // Non-Han characters are kept as they are, case included, while 吕 becomes "lv", so both of
        // its letters map to index 1.
        assertEquals("Alv1", p.pinyin);
        assertEquals("Al1", p.py);
        assertArrayEquals(new int[] {0, 1, 1, 2}, p.IndexPinyin);
        assertArrayEquals(new int[] {0, 1, 2}, p.IndexPy);

        p = HanziToPinyin.getInstance().topy(null);
        // A null input gives empty texts and empty index arrays rather than throwing.
        assertEquals("", p.pinyin + p.py);
        assertEquals(0, p.IndexPinyin.length + p.IndexPy.length);
    }

    @Test
    public void messagesMatchByBodyItsPinyinOrItsInitials() {
        // A draft has no address; it is passed over.
        StubSmsProvider.add(null, "draft");
        StubSmsProvider.add("10086", "话费余额不足");
        StubSmsProvider.add("95555", "Your Card ends 1234");
        MmsLauncher launcher = new MmsLauncher(context());
        launcher.initLocal();
        // Each query must find exactly one message, labelled "address:body": a body part in any
        // case, the body's full pinyin or its initials; "1" matches only the body "1234".
        String[][] cases = {{"余额", "10086:话费余额不足"}, {"CARD", "95555:Your Card ends 1234"},
                {"huafei", "10086:话费余额不足"}, {"hfye", "10086:话费余额不足"}, {"1", "95555:Your Card ends 1234"}};
        for (String[] c : cases) {
            List<Launchable> found = launcher.getSuggestions(c[0], 0, 0, 50);
            assertEquals(c[0], 1, found.size());
            assertEquals(c[0], c[1], found.get(0).getLabel());
        }
        // The address is not searched, so "10086" finds nothing even though it is the sender.
        assertTrue(launcher.getSuggestions("10086", 0, 0, 50).isEmpty());
    }

    @Test
    public void suggestionAnswersParseOnlyInTheNamedReturnType() {
        String answer = "window.baidu.sug({q:\"pa\",p:false,s:[\"panda\",\"say \\\"hi\\\"\"]});";
        // Only the array s is taken, with escaped quotes undone; the same answer gives nothing
        // when the second argument is 1, and so do null, a page of another form or an answer with
        // no s.
        assertEquals(list("panda", "say \"hi\""), NetSuggestionFetcher.parse(answer, 2));
        assertEquals(list(), NetSuggestionFetcher.parse(answer, 1));
        assertEquals(list(), NetSuggestionFetcher.parse(null, 2));
        assertEquals(list(), NetSuggestionFetcher.parse("<html>busy</html>", 2));
        assertEquals(list(), NetSuggestionFetcher.parse("window.baidu.sug({q:\"pa\",p:false});", 2));
    }
}
