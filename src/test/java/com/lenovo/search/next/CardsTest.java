/*
 * Robolectric tests of the card list on the main screen: card titles and texts, move to top,
 * removal, the card indexes stored in the model table, and template parsing. Its static helpers
 * are shared with the other test classes. start launches the screen and waits for the background
 * card updates, and restart closes it and first moves the clock on by a minute. indexes, titles,
 * read, write and map give the values the assertions compare.
 */
package com.lenovo.search.next;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.search.next.newimplement.mainpage.card.CardFlow;
import com.lenovo.search.next.newimplement.mainpage.card.CardModelData;
import com.lenovo.search.next.newimplement.mainpage.card.data.CardSqlHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * Text of each card's move-to-top button; titles drops it and topButton looks for it.
     */
    static final String TOP = "置顶";

    @Rule
    public TestApp app = new TestApp();

    @Test
    public void changedCardDataShowsAfterNextStart() throws Exception {
        ActivityController<PreSearchActivity> screen = start(app);
        assertTrue(TestApp.texts(cards(screen)).contains("Zoo welcomes two baby pandas"));
        File data = new File(app.data, "cdn.searchapp.example/hao/json/data/hotToday.json");
        // Replaces the text in the CDN copy of hotToday's data, so the next start has new data to
        // fetch.
        write(data, read(data).replace("Zoo welcomes two baby pandas", "Lighthouse opens for night tours"));

        screen = restart(app, screen);
        List<String> texts = TestApp.texts(cards(screen));
        assertTrue(texts.toString(), texts.contains("Lighthouse opens for night tours"));
        assertFalse(texts.contains("Zoo welcomes two baby pandas"));
    }

    @Test
    public void moveToTopReordersCardsAndKeepsTheOrderAfterRestart() {
        ActivityController<PreSearchActivity> screen = start(app);
        CardFlow flow = cards(screen);
        assertEquals(Arrays.asList("Hot today", "Popular sites", "News"), titles(flow));
        // The first card cannot move higher, so its button is INVISIBLE, which still takes up its
        // space.
        assertEquals(View.INVISIBLE, topButton(flow.getChildAt(0)).getVisibility());

        // Moving the third card up shifts the two cards above it down by one.
        topButton(flow.getChildAt(2)).performClick();
        assertEquals(Arrays.asList("News", "Hot today", "Popular sites"), titles(flow));
        // Hot today is no longer first, so it now shows its button.
        assertEquals(View.VISIBLE, topButton(flow.getChildAt(1)).getVisibility());

        screen = restart(app, screen);
        assertEquals(Arrays.asList("News", "Hot today", "Popular sites"), titles(cards(screen)));
        // The new order is also what was saved: naviNews 0, hotToday 1, hotSite 2.
        assertEquals(map("hotSite", 2, "hotToday", 1, "naviNews", 0), indexes());
    }

    /**
     * Move to top shifts only the editable cards above the moved one and stops after the fixed
     * cards; remove moves the cards below up and saves the removed one as hidden (-1). The app
     * shows no fixed card and no remove menu, so these go through the flow's listener.
     */
    @Test
    public void cardFlowIndexRules() throws Exception {
        CardFlow flow = cards(start(app));
        // Popular sites moves from second to first; only Hot today shifts, and News keeps 2.
        topButton(flow.getChildAt(1)).performClick();
        assertEquals(Arrays.asList("Popular sites", "Hot today", "News"), titles(flow));
        assertEquals(map("hotSite", 0, "hotToday", 1, "naviNews", 2), indexes());
        // After a move, the top card's button is GONE, while after a fresh start it was INVISIBLE.
        assertEquals(View.GONE, topButton(flow.getChildAt(0)).getVisibility());

        // The copy is taken while the order is Popular sites, Hot today, News. models.get(2)
        // therefore keeps naming News after the flow reorders its own list.
        List<CardModelData> models = new ArrayList<CardModelData>(models(flow));
        // Makes Popular sites a fixed card.
        models.get(0).setEditable(false);
        // News stops below the fixed card: only Hot today shifts, from 1 to 2.
        flow.onCardMoveToTop(models.get(2));
        assertEquals(Arrays.asList("Popular sites", "News", "Hot today"), titles(flow));
        assertEquals(map("hotSite", 0, "hotToday", 2, "naviNews", 1), indexes());

        // Removing News, still models.get(2) in the copy, moves the card below it up: hotToday
        // goes from 2 to 1, and naviNews is saved as -1.
        flow.onCardRemove(models.get(2));
        assertEquals(Arrays.asList("Popular sites", "Hot today"), titles(flow));
        assertEquals(map("hotSite", 0, "hotToday", 1, "naviNews", -1), indexes());
        // The flow's own model list shrinks as well, not only its views.
        assertEquals(2, models(flow).size());
    }

    /**
     * A new auto-install card whose download failed stays at -2 without a view and sorts first;
     * move to top passes over it and leaves its index.
     */
    @Test
    public void moveToTopPassesOverACardWithoutAView() throws Exception {
        File list = new File(app.data, "cdn.searchapp.example/hao/json/template/version.json");
        // Adds weather as the first entry with auto-install but writes no template file for it, so
        // its download fails.
        write(list, read(list).replace("\"templateList\": [", "\"templateList\": [" + CardUpdateTest.model("weather_w9", 9, true) + ","));
        CardFlow flow = cards(restart(app, start(app)));
        // Child 2 is still News, because weather has no view even though -2 sorts first.
        topButton(flow.getChildAt(2)).performClick();
        assertEquals(Arrays.asList("News", "Hot today", "Popular sites"), titles(flow));
        assertEquals(View.VISIBLE, topButton(flow.getChildAt(1)).getVisibility());
        assertEquals(map("hotSite", 2, "hotToday", 1, "naviNews", 0, "weather", -2), indexes());
    }

    /** A template may leave out a view's weight and text size: the weight is 0 and the text keeps its own size. */
    @Test
    public void templateWithoutWeightOrTextSize() throws Exception {
        String name = "hotToday_d89fa37c981878346427797e1f867946.json";
        String template = read(new File(app.data, "cdn.searchapp.example/hao/json/template/" + name));
        // Writes the changed template straight into the app's modelJson folder, removing the
        // weight and textSize keys.
        write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "modelJson/" + name),
                template.replace("\"weight\": 0,", "").replace("\"textSize\": 17,", ""));
        TextView title = TestApp.findTexts(cards(start(app)).getChildAt(0), "Hot today").get(0);
        assertEquals(0f, ((LinearLayout.LayoutParams) title.getLayoutParams()).weight, 0f);
        // A fresh TextView in the same context supplies the default size to compare with.
        assertEquals(new TextView(title.getContext()).getTextSize(), title.getTextSize(), 0f);
    }

    /** Closes the screen and starts it again a minute later. */
    static ActivityController<PreSearchActivity> restart(TestApp app, ActivityController<PreSearchActivity> screen) {
        // The full pause, stop and destroy sequence runs the screen's teardown before the next
        // launch.
        screen.pause().stop().destroy();
        // One minute later, a list with timeDistance 0 is expired while one with a one-hour
        // timeDistance is still fresh, which CardUpdateTest relies on.
        SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + 60000);
        return start(app);
    }

    /** Starts the screen and waits until the cards' update tasks, which run one after another, are done. */
    static ActivityController<PreSearchActivity> start(TestApp app) {
        // The data index request for vid 4, which the sequential updates reach last, signals that
        // they are done.
        String lastTask = "http://api.searchapp.example/api/data/4/";
        int before = CardUpdateTest.gets(lastTask);
        ActivityController<PreSearchActivity> screen = app.launch(null);
        // Waits in 100 ms steps for one more such request, at most 100 rounds. If none comes, the
        // loop just ends and no error is raised here.
        for (int i = 0; i < 100 && CardUpdateTest.gets(lastTask) == before; i++) {
            TestApp.settle(100);
        }
        // An extra 300 ms for the work that follows that last request.
        TestApp.settle(300);
        return screen;
    }

    static CardFlow cards(ActivityController<PreSearchActivity> screen) {
        return MainScreenTest.findCards(screen.get().mSearchActivityView);
    }

    /** Each card's title: its first shown text other than the move-to-top button's. */
    static List<String> titles(CardFlow flow) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            List<String> texts = TestApp.texts(flow.getChildAt(i));
            // List.remove(Object) drops only the first TOP text; a card with no other text makes
            // get(0) throw.
            texts.remove(TOP);
            titles.add(texts.get(0));
        }
        return titles;
    }

    static TextView topButton(View view) {
        // Throws if the view shows no TOP text.
        return TestApp.findTexts(view, TOP).get(0);
    }

    @SuppressWarnings("unchecked")
    static LinkedList<CardModelData> models(CardFlow flow) throws ReflectiveOperationException {
        // The flow's own model list, read from its private field.
        return (LinkedList<CardModelData>) TestApp.get(CardFlow.class, flow, "mModelList");
    }

    /** The rows of cardModel.db's model table: name to card index. */
    static Map<String, Integer> indexes() {
        // A TreeMap sorts by name, so failure messages list the names in the same order as
        // map(...).
        Map<String, Integer> rows = new TreeMap<String, Integer>();
        Cursor cursor = CardSqlHelper.getHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT name, cardIndex FROM model", null);
        while (cursor.moveToNext()) {
            rows.put(cursor.getString(0), cursor.getInt(1));
        }
        cursor.close();
        return rows;
    }

    static Map<String, Integer> map(Object... pairs) {
        Map<String, Integer> map = new TreeMap<String, Integer>();
        // Arguments alternate name and index: map("a", 0, "b", -1) gives {a=0, b=-1}. An odd count
        // throws on the missing value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], (Integer) pairs[i + 1]);
        }
        return map;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    static void write(File file, String text) throws Exception {
        // Creates missing folders, then replaces any existing content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }
}
