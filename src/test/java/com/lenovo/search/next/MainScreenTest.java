/*
 * Launches PreSearchActivity through the TestApp rule and checks the main screen: the search box
 * and page indicator are shown, and the card page holds three cards with the expected titles and a
 * headline. It then moves the home flow to page 0 and checks back navigation: the first back
 * returns to the card page, and a second back, sent as a key down and up pair, finishes the
 * activity.
 */
package com.lenovo.search.next;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.lenovo.search.next.newimplement.mainpage.card.CardFlow;
import com.lenovo.search.next.ui.SearchPlanState;
import com.lenovo.search.next.ui.SearchPlanView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TestApp app = new TestApp();

    @Test
    public void startShowsSearchBarCardsAndPagesThatSwipe() {
        ActivityController<PreSearchActivity> controller = app.launch(null);
        PreSearchActivity activity = controller.get();
        SearchPlanView plan = activity.mSearchActivityView;
        assertTrue(activity.findViewById(R.id.search_src_text).isShown());
        assertTrue(activity.findViewById(R.id.main_view_flow_indicator).isShown());

        CardFlow cards = findCards(plan);
        assertEquals(3, cards.getChildCount());
        List<String> texts = TestApp.texts(cards);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Hot today", "Popular sites", "News",
                "Zoo welcomes two baby pandas")));

        // Page 0 is the history and hot page, so getStatus must report STATE_HISTORYHOT.
        plan.mViewFlowHome.snapToScreen(0);
        assertEquals(String.valueOf(SearchPlanState.STATE_HISTORYHOT), plan.getStatus());
        // The first back does not close the activity; it moves the flow to page 1, the cards.
        activity.onBackPressed();
        assertEquals(1, plan.mViewFlowHome.getSelectedItemPosition());
        assertEquals(String.valueOf(SearchPlanState.STATE_CARD), plan.getStatus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    static CardFlow findCards(SearchPlanView plan) {
        // The cards sit as the first child of the ScrollView at page 1 of the home flow; a
        // different layout makes these casts throw ClassCastException.
        android.widget.ScrollView page = (android.widget.ScrollView) plan.mViewFlowHome.getChildAt(1);
        return (CardFlow) page.getChildAt(0);
    }
}
