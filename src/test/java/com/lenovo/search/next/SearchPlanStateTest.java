/*
 * Exercises the back stack of SearchPlanState owned by a freshly launched SearchPlanView, pushing
 * entries either through its public calls or straight through innerPushState, then reading mStates
 * back as text. Pops are checked for the state they land on, what they leave in the stack, the
 * query they restore and the page of mViewFlowHome they select. Each test gets a new activity in
 * start(), so the stacks never carry over from one test to another.
 */
package com.lenovo.search.next;

import static com.lenovo.search.next.ui.SearchPlanState.ACTION_KEY_BACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lenovo.search.next.ui.SearchPlanState;
import com.lenovo.search.next.ui.SearchPlanStateData;
import com.lenovo.search.next.ui.SearchPlanView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The back stack of screen states under the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchPlanStateTest {
    @Rule
    public TestApp app = new TestApp();
    private SearchPlanView mPlan;
    private SearchPlanState mState;

    @Before
    public void start() throws Exception {
        // The state object is taken from the view after setup, so every call acts on the same
        // instance the screen uses.
        mPlan = app.launch(null).get().mSearchActivityView;
        mState = mPlan.mSearchPlanState;
    }

    @Test
    public void pushCollapsesRepeatsAndDropsHistoryText() {
        // Six pushes, including a repeat of STATE_HISTORYHOT and one made while silent(true), are
        // expected to leave only three entries.
        mState.pushState(-1, "a");
        mState.pushState(SearchPlanState.STATE_CARD, "b");
        mState.pushState(SearchPlanState.STATE_HISTORYHOT, "c");
        mState.pushState(SearchPlanState.STATE_HISTORYHOT, "d");
        mState.pushState(SearchPlanState.STATE_CARD, "e");
        mState.silent(true);
        mState.pushState(SearchPlanState.STATE_SUGGEST, "f");
        mState.silent(false);
        assertEquals("[3 e, 1 null, 3 a]", stack());
    }

    @Test
    public void popRestoresTheFirstLowerState() {
        mPlan.mViewFlowHome.snapToScreen(0);
        mPlan.mQueryTextView.setText("q");
        // initCurrentState runs with page 0 and query "q" in place; setCurrentState then fixes the
        // current state to STATE_SUGGEST for the pops below.
        mState.initCurrentState();
        mState.setCurrentState(SearchPlanState.STATE_SUGGEST);
        push(3, null, 5, "x", 4, "y");
        // The pop must skip entries until it finds the one it restores; the whole stack is
        // emptied, the query is cleared and page 1 is selected.
        assertTrue(mState.popState());
        assertEquals(SearchPlanState.STATE_CARD, mState.mCurrentState);
        assertEquals("[]", stack());
        assertEquals("", mPlan.getQuery());
        assertEquals(1, mPlan.mViewFlowHome.getSelectedItemPosition());

        push(5, null, 4, null);
        // With no lower entry popState reports false and the current state stays put, yet both
        // entries are still removed.
        assertFalse("none lower", mState.popState());
        assertEquals(SearchPlanState.STATE_CARD, mState.mCurrentState);
        assertEquals("[]", stack());

        mState.setCurrentState(SearchPlanState.STATE_WEBSEARCH);
        push(3, null, 4, "q");
        assertTrue(mState.popToState(SearchPlanState.STATE_CARD));
        assertEquals(SearchPlanState.STATE_CARD, mState.mCurrentState);
        assertEquals("[]", stack());
        // Once the stack is empty a second popToState finds nothing and returns false.
        assertFalse(mState.popToState(SearchPlanState.STATE_CARD));

        mPlan.mQueryTextView.setText("keep");
        // The query text "keep" set just above is pushed together with the menu entry.
        mState.notifyCurrentState(SearchPlanState.STATE_MENU, "menu");
        assertEquals("[4 menu, 3 keep]", stack());
        // A notifyPopState for a state other than the current one leaves STATE_MENU in place; only
        // the matching call pops and restores the query.
        mState.notifyPopState(SearchPlanState.STATE_WEBSEARCH);
        assertEquals(SearchPlanState.STATE_MENU, mState.mCurrentState);
        mState.notifyPopState(SearchPlanState.STATE_MENU);
        assertEquals(SearchPlanState.STATE_SUGGEST, mState.mCurrentState);
        assertEquals("[3 keep]", stack());
        assertEquals("keep", mPlan.getQuery());
    }

    /** With nothing to undo, back on page 0 first brings back the history panel, then page 1. */
    @Test
    public void backOnPageZeroWithAnEmptyStack() {
        mPlan.mViewFlowHome.snapToScreen(0);
        // Hiding the history panel and showing the more-hot panel sets up the screen that the
        // first back is expected to undo.
        mPlan.mHistoryAndHotView.setVisibility(View.GONE);
        mPlan.mMoreHotView.setVisibility(View.VISIBLE);
        assertTrue(mState.processAction(ACTION_KEY_BACK));
        assertEquals(0, mPlan.mViewFlowHome.getSelectedItemPosition());
        assertEquals(View.VISIBLE, mPlan.mHistoryAndHotView.getVisibility());
        assertEquals(View.GONE, mPlan.mMoreHotView.getVisibility());
        assertTrue(mState.processAction(ACTION_KEY_BACK));
        assertEquals(1, mPlan.mViewFlowHome.getSelectedItemPosition());
        assertEquals("[]", stack());
    }

    /** Pushes (state, text) pairs in order, the last on top. */
    private void push(Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            // The casts require pairs to alternate Integer and String or null; an odd count throws
            // ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException.
            mState.innerPushState(new SearchPlanStateData((Integer) pairs[i], (String) pairs[i + 1]));
        }
    }

    /**
     * Each entry prints as "state text", with a null text printed as "null"; List.toString joins
     * them as "[a, b]", and an empty stack prints "[]".
     */
    private String stack() {
        List<String> states = new ArrayList<String>();
        for (SearchPlanStateData data : mState.mStates) {
            states.add(data.getState() + " " + data.getText());
        }
        return states.toString();
    }
}
