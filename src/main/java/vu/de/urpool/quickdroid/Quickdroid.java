/*
 * Connects the query box to local and network suggestions. The constructor creates the app,
 * contact and message launchers, a LocalSearchHelper over them, and a text watcher. Each text
 * change runs search, which hands the text to the local helper first and then to the network
 * fetcher.
 */
package vu.de.urpool.quickdroid;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.lenovo.search.next.NetSuggestionFetcher;
import com.lenovo.search.next.newimplement.mainpage.suggest.LocalSearchHelper;
import com.lenovo.search.next.newimplement.mainpage.suggest.SuggestHome;
import com.lenovo.search.next.ui.QueryTextView;

import java.util.ArrayList;

import vu.de.urpool.quickdroid.apps.AppLauncher;
import vu.de.urpool.quickdroid.contacts.ContactLauncher;
import vu.de.urpool.quickdroid.mms.MmsLauncher;

/**
 * Searches the phone, and asks for network suggestions, on every change of the query text.
 * Results go to the SuggestHome's sections.
 */
public class Quickdroid {
	private final Context mContext;
	private final SuggestHome mSuggestHome;
	/**
	 * Filled in the constructor in app, contact, message order; getLaunchers returns this list
	 * itself, not a copy.
	 */
	private final ArrayList<Launcher> mLaunchers = new ArrayList<Launcher>();
	private final LocalSearchHelper mLocalSearchHelper;
	private NetSuggestionFetcher mNetSuggestionFetcher;

	public Quickdroid(Context context, SuggestHome suggestHome, QueryTextView queryTextView) {
		mContext = context;
		mSuggestHome = suggestHome;
		mLaunchers.add(new AppLauncher(context));
		mLaunchers.add(new ContactLauncher(context));
		mLaunchers.add(new MmsLauncher(context));
		// Created after the three launchers are added, so the list is already full when the helper
		// receives this object.
		mLocalSearchHelper = new LocalSearchHelper(this, suggestHome);
		queryTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change, including to empty text, starts both the local and the network
				// search.
				search(s.toString());
			}
		});
	}

	private void search(String text) {
		// The local search clears every section first, the network section included.
		mLocalSearchHelper.search(text);
		// SuggestHome builds its network section after this object, so it is fetched on first use.
		if (mNetSuggestionFetcher == null) {
			mNetSuggestionFetcher = new NetSuggestionFetcher(mContext, mSuggestHome.getNetSuggestionsView());
		}
		// Fetched after the local search, which, by the comment above, clears every section first.
		mNetSuggestionFetcher.fetch(text);
	}

	public ArrayList<Launcher> getLaunchers() {
		return mLaunchers;
	}

	/** The main screen has no progress bar, so the searching state is not shown. */
	public void setProgressBarIndeterminateVisibility(boolean visible) {
	}
}
