/*
 * Keeps the search screen's back history as a stack of (state code, text) entries and restores
 * earlier screens on the shared SearchPlanView. notifyCurrentState pushes the state being left
 * each time the screen changes. popState returns to an older entry with a lower code, replays its
 * UI and makes it current. During that replay mInStateFunction blocks pushes, so the replay's own
 * UI changes are not recorded. processAction maps the back key onto web history, popping, or
 * resetting the home screen.
 */
package com.lenovo.search.next.ui;

import android.util.Log;
import android.view.View;

import com.lenovo.search.next.newimplement.mainpage.browser.WebviewSingleton;
import com.lenovo.search.next.newimplement.utils.UploadData;
import com.lenovo.search.next.util.UIUtils;

import java.util.LinkedList;

public class SearchPlanState {
    private static final String TAG = "State";
    /**
     * Cap on loop iterations in popToState and popState.
     */
    public static final int MAX_STATIC_COUNT = 50;
    
    /**
     * True while popState replays a screen or while silent(true) is in force. pushState and
     * notifyCurrentState do nothing then.
     */
    private boolean mInStateFunction;
    /**
     * Code of the screen now shown; notifyCurrentState pushes it only when it is left.
     */
    public int mCurrentState;
    /**
     * Counter shared by popToState and popState; popState resets it to zero whenever it pops an
     * entry.
     */
    public int mPopCount;
    public SearchPlanView mSearchPlanView;
    /**
     * Newest entry is at the head; push and pop both work there.
     */
    public LinkedList<SearchPlanStateData> mStates;
    
    /**
     * Numeric order matters: popState only returns to an entry whose code is lower than
     * mCurrentState.
     */
    public static final int STATE_EMPTY                 = -1;
	public static final int STATE_HISTORYHOT            = 1;
	public static final int STATE_MOREHOT               = 2;
	public static final int STATE_CARD                  = 3;
	public static final int STATE_SUGGEST               = 4;
	public static final int STATE_WEBSEARCH             = 5;
	public static final int STATE_MENU                  = 6;
    
    public SearchPlanState(SearchPlanView searchPlanView){
        this.mSearchPlanView = searchPlanView;
        this.mCurrentState = STATE_CARD;
        this.mStates = new LinkedList<SearchPlanStateData>();
    }
    
    public void innerPushState(SearchPlanStateData state) {
        this.mStates.push(state);
        Log.e(TAG, "Push state:" + state.mState + " text:" + state.mText);
    }
    
    /**
     * Returns null on an empty stack instead of throwing; the popping loops use that to stop.
     */
    public SearchPlanStateData innerPopStateData() {
        SearchPlanStateData state = null;
        if (mStates.isEmpty()) {
        } else {
            state =mStates.pop();
            Log.e(TAG, "Pop state:" + state.mState + " text:" + state.mText);
        }
        return state;
    }

    
    public void innerCloseAll() {
    }
    
    
    /**
     * Codes for processAction; any code other than ACTION_KEY_BACK returns false.
     */
    public static final int ACTION_KEY_BACK   = 0;
    public static final int ACTION_EMPTY   = 1;
    
    /**
     * Pushes changeState, or the current state when it is -1, with its text. Nothing is pushed
     * while mInStateFunction is set or when the top entry has the same state, so repeats keep one
     * entry with the first text. History entries keep no text.
     */
    public void pushState(int changeState, String text){
        if (!mInStateFunction) {
            if (changeState == -1) {                
                changeState = mCurrentState;
            }
            
            if ((mStates.isEmpty() || (changeState != mStates.getFirst().mState))){
                if (changeState == STATE_HISTORYHOT) {
                    text = null;
                }
                SearchPlanStateData searchPlanStateData = new SearchPlanStateData(changeState, text);
                innerPushState(searchPlanStateData);
            }
        }
    }
    
    
    /**
     * Pops until the current state equals state or the cap is reached. Returns false without
     * popping if already there, otherwise the last popState result.
     */
    public boolean popToState(int state){
        boolean ret = false;
        mPopCount=0;
        while(true){
            if(mCurrentState == state){
                break;
            }
            else if (mStates.size() < 0 || mPopCount >= MAX_STATIC_COUNT) {
                break;
            } else {
            }
            ret = popState();
            mPopCount++;
        }
        return ret;
    }
    
    public boolean popState() {
        return popState(true);
    }
    
    /**
     * Discards newer entries whose code is equal to or higher than mCurrentState and restores the
     * first lower one. Example: at SUGGEST (4) with stack WEBSEARCH(5), SUGGEST(4), HISTORYHOT(1),
     * the first two are dropped and HISTORYHOT becomes current. Returns false, with the state
     * unchanged, if the stack is empty, runs out or passes the cap; discarded entries stay
     * removed.
     */
    public boolean popState(boolean needAction) {
        boolean ret = false;
        SearchPlanStateData searchPlanStateData = innerPopStateData();
        if(searchPlanStateData!=null){
            mPopCount=0;
            while(true){
                if(searchPlanStateData == null || mPopCount > MAX_STATIC_COUNT) {
                    return ret;
                }
                else if(mCurrentState > searchPlanStateData.mState){
                    break;
                } else {
                }
                searchPlanStateData = innerPopStateData();
                mPopCount++;
            }
            
            mInStateFunction = true;
            
            int state = searchPlanStateData.getState();
            
            // STATE_MENU and other codes get no replay but still become current.
            if (needAction) {
                if (state == STATE_HISTORYHOT) {
                    innerOpenHistory(searchPlanStateData);
                } else if (state == STATE_SUGGEST) {
                    innerOpenSuggest(searchPlanStateData);
                } else if (state == STATE_WEBSEARCH) {
                    innerOpenWebSearch(searchPlanStateData);
                } else if (state == STATE_MOREHOT) {
                    innerOpenMoreHot(searchPlanStateData);
                } else if (state == STATE_CARD) {
                    innerOpenCard(searchPlanStateData);
                }
            }
            
            setCurrentState(state);
            mInStateFunction = false;
            ret = true;
        }
        return ret;
    }

    private void innerOpenCard(SearchPlanStateData searchPlanStateData) {
        mSearchPlanView.hideSearch();
        mSearchPlanView.showSuggestions();
        mSearchPlanView.getActivity().mDrawerLayout.closeDrawer(mSearchPlanView.getActivity().mDrawerView);
        mSearchPlanView.mQueryTextView.setText("");
        mSearchPlanView.mViewFlowHome.setSelection(1);
    }

    private void innerOpenMoreHot(SearchPlanStateData searchPlanStateData) {
        mSearchPlanView.hideSearch();
        mSearchPlanView.getActivity().mDrawerLayout.closeDrawer(mSearchPlanView.getActivity().mDrawerView);
        UIUtils.setText(mSearchPlanView.mQueryTextView, "");
        mSearchPlanView.updateUiAfterTextChange(true);
        mSearchPlanView.updateUiShowMoreHot();
    }

    /**
     * Reruns the search with the stored text, so going back reloads that query's results.
     */
    private void innerOpenWebSearch(SearchPlanStateData searchPlanStateData) {
        mSearchPlanView.getActivity().mDrawerLayout.closeDrawer(mSearchPlanView.getActivity().mDrawerView);
        UIUtils.setText(mSearchPlanView.mQueryTextView, searchPlanStateData.getText());
        mSearchPlanView.startSearch(searchPlanStateData.getText());
    }

    private void innerOpenSuggest(SearchPlanStateData searchPlanStateData) {
        mSearchPlanView.hideSearch();
        mSearchPlanView.getActivity().mDrawerLayout.closeDrawer(mSearchPlanView.getActivity().mDrawerView);
        mSearchPlanView.updateUiAfterTextChange(false);
        // Rewrites the query box only when it differs from the stored text.
        if(!mSearchPlanView.getQuery().equals(searchPlanStateData.getText())){
        UIUtils.setText(mSearchPlanView.mQueryTextView, searchPlanStateData.getText());
        }
    }

    private void innerOpenHistory(SearchPlanStateData searchPlanStateData) {
        mSearchPlanView.hideSearch();
        mSearchPlanView.showSuggestions();
        mSearchPlanView.getActivity().mDrawerLayout.closeDrawer(mSearchPlanView.getActivity().mDrawerView);
        mSearchPlanView.mQueryTextView.setText("");
        mSearchPlanView.updateUiAfterTextChange(true);        
    }

    public boolean processAction(int type){
        boolean ret = false;
        switch (type) {
            case ACTION_KEY_BACK:
                // With empty history, on home screen 1 nothing is handled and false is returned.
                // Elsewhere, back first brings the history/hot panel back over more-hot, then
                // snaps to screen 1.
                if (mStates.isEmpty()) {
                    mSearchPlanView.mViewFlowHome.getSelectedItemPosition();
                    if (mSearchPlanView.mViewFlowHome.getSelectedItemPosition() == 1) {
                        innerCloseAll();
                    } else {
                        if(mSearchPlanView.mHistoryAndHotView.getVisibility()!=View.VISIBLE){
                            mSearchPlanView.mHistoryAndHotView.setVisibility(View.VISIBLE);
                            mSearchPlanView.mMoreHotView.setVisibility(View.GONE);
                        }else{
                            mSearchPlanView.mViewFlowHome.snapToScreen(1);
                        }
                        ret = true;
                    }
                } else {
                    // In a web search the WebView's page history is used up before the state
                    // stack.
                    if (mCurrentState == STATE_WEBSEARCH) {
                        if (WebviewSingleton.INSTANCE.canGoBack()) {
                            WebviewSingleton.INSTANCE.goBack();
                            ret = true;
                        } else {
                            ret = popState();
                        }
                    } else {
                        // If no earlier state can be restored, the history/hot panel is shown and
                        // the key still counts as handled.
                        if (!popState()) {
                            mSearchPlanView.mHistoryAndHotView.setVisibility(View.VISIBLE);
                            mSearchPlanView.mMoreHotView.setVisibility(View.GONE);
                        }
                        ret = true;
                    }
                }
                break;
            default:;
        }
        return ret;
    }

    public void setCurrentState(int state) {
        mCurrentState =state;
        Log.e(TAG, "mCurrentState:" + mCurrentState);
    }

    /**
     * Reports the jump, pushes the state being left tagged with text, then makes changeState
     * current. Ignored when unchanged or while mInStateFunction is set.
     */
    public void notifyCurrentState(int changeState, String text) {
        if (mCurrentState != changeState) {        
            if (!mInStateFunction) {
                UploadData.State.upJump(mCurrentState, changeState);
                pushState(-1, text);
                mCurrentState = changeState;
            }
        }
    }

    /**
     * Pops without UI action, and only when state is the current state.
     */
    public void notifyPopState(int state) {
        if (mCurrentState == state) {
            popState(false);
        }        
    }

    /**
     * While true, pushes and notifyCurrentState are suppressed until it is reset to false.
     */
    public void silent(boolean isSilent) {
        mInStateFunction = isSilent;
    }

    /**
     * Back to the starting STATE_CARD with empty history.
     */
    public void initCurrentState() {
        mCurrentState = STATE_CARD;
        mStates.clear();
    }
}
