/*
 * Builds and wires the main search screen once the layout is inflated. It fills the ViewFlow with
 * the history page and the card page, places the suggestions and browser views beside the home
 * pages, and connects the search box and the clear, voice and go buttons. Every screen change is
 * reported to mSearchPlanState: typing means suggestions, a search or an opened link means web
 * search, the more-hot request has its own state, and page switches set the history or card state.
 * Searches load the shared browser with the stored URL prefix and suffix and add the query to the
 * history.
 */
package com.lenovo.search.next.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.search.next.PreSearchActivity;
import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.mainpage.MainViewFlowIndicator;
import com.lenovo.search.next.newimplement.mainpage.MainViewWrapper;
import com.lenovo.search.next.newimplement.mainpage.browser.BrowserHome;
import com.lenovo.search.next.newimplement.mainpage.browser.BrowserListener;
import com.lenovo.search.next.newimplement.mainpage.browser.WebviewSingleton;
import com.lenovo.search.next.newimplement.mainpage.card.CardFlow;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.HistoryAndHotView;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.HistoryHelper;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.HotwordHelper;
import com.lenovo.search.next.newimplement.mainpage.historyandhot.more.MoreHotView;
import com.lenovo.search.next.newimplement.mainpage.suggest.SuggestAndSearchSpHelper;
import com.lenovo.search.next.newimplement.mainpage.suggest.SuggestHome;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;
import com.lenovo.search.next.newimplement.utils.UploadData;
import com.lenovo.search.next.opensouce.viewflow.ViewFlow;
import com.lenovo.search.next.util.UIUtils;
import com.lenovo.search.voice.Voice;

/**
 * The main screen below the search bar: the home pages (0 history and hot words, 1 cards), and
 * the in-app browser over them, and the search plan state that tells which of them the user is
 * on.
 */
public class SearchPlanView extends LinearLayout implements ViewFlow.ViewSwitchListener, ViewItemListener {
    /**
     * Set in onFinishInflate, like the other views here; null before that runs.
     */
    public SearchPlanState mSearchPlanState;
    public QueryTextView mQueryTextView;
    public ViewFlow mViewFlowHome;
    public HistoryAndHotView mHistoryAndHotView;
    public MoreHotView mMoreHotView;
    private BrowserHome mBrowserHome;
    private SuggestHome mSuggestHome;
    private View mHomePages;

    public SearchPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The state must exist before setSelection below, which calls onSwitched and so
        // setCurrentState.
        mSearchPlanState = new SearchPlanState(this);
        MainViewWrapper.INSTANCE.init(this);
        mQueryTextView = (QueryTextView) findViewById(R.id.search_src_text);
        mViewFlowHome = (ViewFlow) findViewById(R.id.main_view_flow);

        // Page 0 stacks the history and hot words view and the more-hot view in one frame;
        // updateUiShowMoreHot and updateUiAfterTextChange keep only one of them visible.
        FrameLayout historyPage = new FrameLayout(getContext());
        mHistoryAndHotView = new HistoryAndHotView(getContext(), this);
        mMoreHotView = new MoreHotView(getContext());
        mMoreHotView.setVisibility(View.GONE);
        historyPage.addView(mHistoryAndHotView);
        historyPage.addView(mMoreHotView);
        mViewFlowHome.addView(historyPage);

        // Page 1 wraps the cards in a ScrollView, so they scroll vertically inside a horizontally
        // paged screen.
        ScrollView cardPage = new ScrollView(getContext());
        cardPage.addView(new CardFlow(getContext()));
        mViewFlowHome.addView(cardPage);

        // The listener and the indicator are set before setSelection; the flow starts at 0, so
        // selecting 1 is a real switch and both are told.
        mViewFlowHome.setOnViewSwitchListener(this);
        mViewFlowHome.setFlowIndicator((MainViewFlowIndicator) findViewById(R.id.main_view_flow_indicator));
        mViewFlowHome.setSelection(1);

        ViewGroup wrapper = (ViewGroup) findViewById(R.id.view_flow_wrapper);
        // The wrapper's first child is taken before the suggestions and browser are added after
        // it.
        mHomePages = wrapper.getChildAt(0);
        mSuggestHome = new SuggestHome(getContext(), this, mQueryTextView);
        mSuggestHome.setVisibility(View.GONE);
        wrapper.addView(mSuggestHome);
        // Inflated against the wrapper but not attached, so the wrapper's layout params apply;
        // addView attaches it next.
        mBrowserHome = (BrowserHome) LayoutInflater.from(getContext()).inflate(R.layout.browser_home, wrapper, false);
        wrapper.addView(mBrowserHome);
        mBrowserHome.init(new BrowserListener() {
            @Override
            protected void onCallBack(int msgToParent, Object object) {
                // MAINPAGE_MSG pops to the card state, while MAINPAGE_BACK_PRESS pops one state;
                // other messages are ignored.
                if (msgToParent == MAINPAGE_MSG) {
                    mSearchPlanState.popToState(SearchPlanState.STATE_CARD);
                } else if (msgToParent == MAINPAGE_BACK_PRESS) {
                    mSearchPlanState.popState();
                }
            }
        });

        mQueryTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * Text shows the suggestions instead of the home pages; emptied text returns to the
             * home page shown. Both state changes are ignored while the state restores a screen.
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so it shows the home pages and never
                // enters the suggestion state.
                boolean isEmpty = s.toString().trim().isEmpty();
                updateUiAfterTextChange(isEmpty);
                if (!isEmpty) {
                    // Every edit with text reports the suggestion state again with the full text,
                    // not only the first edit.
                    mSearchPlanState.notifyCurrentState(SearchPlanState.STATE_SUGGEST, s.toString());
                } else if (mSearchPlanState.mCurrentState == SearchPlanState.STATE_SUGGEST) {
                    // Leaving suggestions returns to the state of the page the ViewFlow shows;
                    // when the state is not suggestion, as on more-hot, emptied text leaves the
                    // state alone.
                    mSearchPlanState.notifyCurrentState(mViewFlowHome.getSelectedItemPosition() == 0
                            ? SearchPlanState.STATE_HISTORYHOT : SearchPlanState.STATE_CARD, "");
                }
            }
        });
        findViewById(R.id.search_clear_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadData.Search.upClear();
                UIUtils.setText(mQueryTextView, "");
            }
        });
        findViewById(R.id.search_voice_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoice();
            }
        });
        mQueryTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An editor action can arrive with a null event or as both key down and key up;
                // only null or down searches, so one press searches once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    UploadData.Search.upSearchByEnter();
                    startSearch(getQuery());
                }
                // Returns true in every case, including the ignored key up, so the action is
                // always marked handled.
                return true;
            }
        });
        findViewById(R.id.search_go_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadData.Search.upSearchByClick();
                startSearch(getQuery());
            }
        });
    }

    public PreSearchActivity getActivity() {
        // The cast throws if this view was inflated with a context that is not a
        // PreSearchActivity.
        return (PreSearchActivity) getContext();
    }

    public String getQuery() {
        return mQueryTextView.getText().toString();
    }

    public String getStatus() {
        return String.valueOf(mSearchPlanState.mCurrentState);
    }

    /**
     * The home pages set the state without a jump on the stack: page 0 is the history and hot
     * words state, page 1 the cards. MainViewFlowIndicator reports the jump, after this.
     */
    @Override
    public void onSwitched(View view, int position) {
        mSearchPlanState.setCurrentState(position == 0 ? SearchPlanState.STATE_HISTORYHOT : SearchPlanState.STATE_CARD);
    }

    @Override
    public void onCall(int what, Object message) {
        switch (what) {
            case KEYWORD_UP_MSG:
                UIUtils.setText(mQueryTextView, (String) message);
                break;
            case KEYWORD_SEARCH_MSG:
                UIUtils.setText(mQueryTextView, (String) message);
                startSearch((String) message);
                break;
            case MORE_HOT_MSG:
                // The views are swapped before the state changes, and the state gets the current
                // box text.
                updateUiShowMoreHot();
                mSearchPlanState.notifyCurrentState(SearchPlanState.STATE_MOREHOT, getQuery());
                break;
            case SAVE_SEARCH_WORD_MSG:
                // This case saves the box's text, while SAVE_TITLE_TO_HISTORY saves the string
                // carried by the message.
                HistoryHelper.INSTANCE.addNewKeyword(getContext(), getQuery());
                break;
            case SAVE_TITLE_TO_HISTORY:
                HistoryHelper.INSTANCE.addNewKeyword(getContext(), (String) message);
                break;
            case OPEN_IN_WEBVIEW:
                showBrowserAndLoadUrl((String) message);
                break;
            default:
        }
    }

    public void hideSearch() {
        // Only hides the browser; the search state is not changed here.
        mBrowserHome.hide();
    }

    public void showSuggestions() {
        // Uses the same trimmed-blank rule as the text watcher, so both agree on when suggestions
        // show.
        mSuggestHome.setVisibility(getQuery().trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Empty text shows the home pages, page 0 with the history and hot words rather than the
     * more-hot page; other text shows the suggestions in their place.
     */
    public void updateUiAfterTextChange(boolean isEmpty) {
        // Non-empty text leaves page 0's inner views as they are, so a chosen more-hot page stays
        // under the suggestions.
        mSuggestHome.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mHomePages.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            mHistoryAndHotView.setVisibility(View.VISIBLE);
            mMoreHotView.setVisibility(View.GONE);
        }
    }

    public void updateUiShowMoreHot() {
        HotwordHelper.INSTANCE.updateMoreHotView(mMoreHotView);
        mHistoryAndHotView.setVisibility(View.GONE);
        mMoreHotView.setVisibility(View.VISIBLE);
        // Each opening starts from the top rather than where the last one was left.
        mMoreHotView.scrollTo(0, 0);
    }

    /**
     * Searches the query in the browser with the search URL's stored prefix and suffix, and puts
     * it first in the history. An empty query does not search.
     */
    public void startSearch(String query) {
        // A null or whitespace-only query returns before any state change, history entry or load.
        if (query == null || query.trim().isEmpty()) {
            return;
        }
        // Order: state first, then history, then the load, then the browser is shown.
        mSearchPlanState.notifyCurrentState(SearchPlanState.STATE_WEBSEARCH, getQuery());
        HistoryHelper.INSTANCE.addNewKeyword(getContext(), query);
        // For a stored prefix P and suffix S, query q loads P, q and S joined directly.
        WebviewSingleton.INSTANCE.loadUrlAndClearHistory(SuggestAndSearchSpHelper.INSTANCE.getSearchPreString(getContext())
                + query + SuggestAndSearchSpHelper.INSTANCE.getSearchAfterString(getContext()));
        mBrowserHome.show();
    }

    /**
     * Listens for the spoken words; the recognized text is searched, and an error leaves the
     * search box as it was.
     */
    public void startVoice() {
        UploadData.Search.upVoice();
        Voice voice = Voice.getInstance(getContext());
        voice.init(new RecognitionListener() {
            /** Told on the recognizer's thread. */
            @Override
            public void onResults(Bundle results) {
                final String text = results.getString("rawResult");
                // post runs the search on the UI thread, where the view and the state must be
                // touched.
                post(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.setText(mQueryTextView, text);
                        // A blank result is turned away inside startSearch, so only the box text
                        // changes.
                        startSearch(text);
                    }
                });
            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }
        });
        // Called after init, so the listener is in place before listening begins.
        voice.start();
    }

    public void showBrowserAndLoadUrl(String url) {
        // Same state change and show as a search, but the URL is loaded as given and nothing is
        // added to the history.
        mSearchPlanState.notifyCurrentState(SearchPlanState.STATE_WEBSEARCH, getQuery());
        WebviewSingleton.INSTANCE.loadUrlAndClearHistory(url);
        mBrowserHome.show();
    }

    /**
     * Told when the suggestions of a MixedList change.
     */
    public class SuggestionsObserver extends DataSetObserver {
    }
}
