/*
 * Robolectric tests of how the card screen refreshes its model list, its templates and its card
 * data across starts. Each test starts and restarts the screen with CardsTest.start and restart.
 * Between starts it rewrites the files under app.data that the app reads for each URL's host and
 * path. It checks the effect by counting request log lines with gets and by reading the stored
 * card indexes and the card views.
 */
package com.lenovo.search.next;

import static com.lenovo.search.next.CardsTest.cards;
import static com.lenovo.search.next.CardsTest.indexes;
import static com.lenovo.search.next.CardsTest.map;
import static com.lenovo.search.next.CardsTest.read;
import static com.lenovo.search.next.CardsTest.restart;
import static com.lenovo.search.next.CardsTest.start;
import static com.lenovo.search.next.CardsTest.titles;
import static com.lenovo.search.next.CardsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** When the cards fetch the model list, new templates and new card data from the server. */
@RunWith(RobolectricTestRunner.class)
public class CardUpdateTest {
    /**
     * Base URL of the template and data files; it matches the mCdn folder under app.data.
     */
    static final String CDN = "http://cdn.searchapp.example/hao/json/";

    @Rule
    public TestApp app = new TestApp();
    private File mCdn;

    @Before
    public void findCdn() {
        // Uses the same host and path as CDN, so a file written here is what the app reads for the
        // matching URL.
        mCdn = new File(app.data, "cdn.searchapp.example/hao/json");
    }

    /** The list's expiry is timeDistance hours after it was fetched; the app's clock is the real one. */
    @Test
    public void modelListIsFetchedOnlyWhenExpiredAndChanged() throws Exception {
        File list = new File(mCdn, "template/version.json");
        File md5 = new File(mCdn, "template/version.md5");
        write(md5, "m1");
        ActivityController<PreSearchActivity> screen = start(app);
        assertEquals(1, gets(CDN + "template/version.json"));

        screen = restart(app, screen);
        // On the second start the md5 is requested again, but it still reads m1, so the list is
        // not fetched.
        assertEquals(2, gets(CDN + "template/version.md5"));
        assertEquals("md5 unchanged", 1, gets(CDN + "template/version.json"));

        // Setting timeDistance to 1 while the md5 changes makes the third start fetch the list and
        // store a one-hour expiry.
        write(list, read(list).replace("\"timeDistance\": 0", "\"timeDistance\": 1"));
        write(md5, "m2");
        screen = restart(app, screen);
        assertEquals(2, gets(CDN + "template/version.json"));

        write(md5, "m3");
        // restart moves the clock only a minute, so the list is still within its hour. With the
        // new md5 m3 the md5 is checked a fourth time, but the list is not fetched.
        restart(app, screen);
        assertEquals(4, gets(CDN + "template/version.md5"));
        assertEquals("not expired", 2, gets(CDN + "template/version.json"));
    }

    /**
     * A list without hotSite deletes it; a new auto-install model is inserted at -2 and downloaded,
     * gets the index after the last card at the next start and shows last from the start after;
     * other new models are inserted hidden (-1), not downloaded, and don't break the next start.
     * An empty list deletes nothing.
     */
    @Test
    public void serverListAddsAndDeletesModels() throws Exception {
        // hotSite is left out of this list. weather (vid 9) is new and auto-installs; sports (vid
        // 8) is new and does not. model() builds each entry from the file name, the vid and the
        // flag.
        write(new File(mCdn, "template/version.json"), "{\"templateList\": [" + model("hotToday_d89fa37c981878346427797e1f867946", 6, true)
                + ", " + model("naviNews_f095ac2bdf70a5226933dbe95a7ad59d", 4, true) + ", " + model("weather_w9", 9, true)
                + ", " + model("sports_s8", 8, false) + "], \"timeDistance\": 0}");
        // weather's template is a copy of hotToday's, so it can be parsed and shown.
        write(new File(mCdn, "template/weather_w9.json"), read(new File(mCdn, "template/hotToday_d89fa37c981878346427797e1f867946.json")));
        // The data index for vid 9 points at data/weather.json, which gives the weather card a
        // title and one row.
        write(new File(app.data, "api.searchapp.example/api/data/9/index.json"), "{\"success\":true,\"result\":{\"dataMD5\":\"\",\"dataURL\":\""
                + CDN + "data/weather.json\"},\"timeDistance\":0}");
        write(new File(mCdn, "data/weather.json"), "{\"success\":true,\"result\":{\"content\":[{\"name\":\"title\",\"data\":{\"text\":\"Weather\"}},"
                + "{\"name\":\"row1\",\"data\":{\"text\":\"Sunny all week\"}}]}}");
        ActivityController<PreSearchActivity> screen = start(app);
        // hotSite is deleted, weather waits at -2 and sports is stored hidden at -1. naviNews
        // keeps 2 even though index 1 is now free.
        assertEquals(map("hotToday", 0, "naviNews", 2, "sports", -1, "weather", -2), indexes());
        assertEquals(0, gets(CDN + "template/sports_s8.json"));

        // An empty template list deletes nothing, and with timeDistance 0 this start fetches it
        // again, the second request.
        write(new File(mCdn, "template/version.json"), "{\"templateList\": [], \"timeDistance\": 0}");
        screen = restart(app, screen);
        assertEquals(2, gets(CDN + "template/version.json"));
        // weather now gets 3, one past the highest used index 2.
        assertEquals(map("hotToday", 0, "naviNews", 2, "sports", -1, "weather", 3), indexes());
        // The start after that shows weather last; sports at -1 stays hidden, and the free index 1
        // leaves no gap among the shown cards.
        assertEquals(Arrays.asList("Hot today", "News", "Weather"), titles(cards(restart(app, screen))));
    }

    /** A list without templateList is a parse error: the task goes on, and the next start fetches the list again. */
    @Test
    public void listWithoutTemplatesIsFetchedAgain() throws Exception {
        // The block runs two starts with a list that has only timeDistance. The "[]" check on the
        // collected throwables is what shows that the parse error did not end a task with an
        // exception.
        List<Throwable> crashes = TestApp.asyncTaskCrashes(() -> {
            write(new File(mCdn, "template/version.json"), "{\"timeDistance\": 1}");
            restart(app, start(app));
        });
        assertEquals("[]", crashes.toString());
        // Two starts and two list requests: the list that failed to parse did not store its
        // one-hour timeDistance.
        assertEquals(2, gets(CDN + "template/version.json"));
    }

    /** Card data is downloaded only when the server's data md5 is new and not empty. */
    @Test
    public void cardDataIsDownloadedOnlyForANewDataMd5() throws Exception {
        ActivityController<PreSearchActivity> screen = start(app);
        assertEquals(1, gets(CDN + "data/hotToday.json"));

        screen = restart(app, screen);
        // The second start asks the data index for vid 6 again. Its md5 equals the stored one, so
        // the data file is not fetched.
        assertEquals(2, gets("http://api.searchapp.example/api/data/6/"));
        assertEquals("same md5", 1, gets(CDN + "data/hotToday.json"));

        // With the data file removed, the third start still asks the index but does not request
        // the file, and the card keeps the text stored from the first download.
        assertTrue(new File(mCdn, "data/hotToday.json").delete());
        screen = restart(app, screen);
        assertEquals(3, gets("http://api.searchapp.example/api/data/6/"));
        assertEquals("empty md5", 1, gets(CDN + "data/hotToday.json"));
        assertTrue(TestApp.texts(cards(screen)).contains("Zoo welcomes two baby pandas"));
    }

    static String model(String file, int vid, boolean autoInstall) {
        // Splits the file name at "_" into the version name and the md5: "weather_w9" gives
        // versionName weather and nomalMD5 w9, with the URL pointing at template/weather_w9.json.
        // A name without "_" throws.
        String[] nameAndVersion = file.split("_");
        return "{\"versionName\":\"" + nameAndVersion[0] + "\",\"nomalMD5\":\"" + nameAndVersion[1] + "\",\"vid\":" + vid
                + ",\"nomalURL\":\"" + CDN + "template/" + file + ".json\",\"autoInstall\":" + autoInstall + "}";
    }

    /** How often the app has requested url. */
    static int gets(String url) {
        int count = 0;
        // Only exact matches of the app's request log line count, so a URL that differs in a
        // trailing slash or a query counts separately.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lenovo_search")) {
            if (item.msg.equals("get url:" + url)) {
                count++;
            }
        }
        return count;
    }
}
