/*
 * Runs a local search across every launcher the host provides and passes the results on to the
 * suggestion home. The constructor creates one Searcher per launcher and one content observer
 * shared by all of them. search clears old suggestions, trims the text and starts each searcher
 * with the lowercased query. Each searcher hands its results back through addSuggestions, and when
 * any launcher's content changes, the observer repeats the last search.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.ArrayList;

import vu.de.urpool.quickdroid.Launchable;
import vu.de.urpool.quickdroid.Launcher;
import vu.de.urpool.quickdroid.Quickdroid;
import vu.de.urpool.quickdroid.Searcher;

public class LocalSearchHelper {
    private final int mNumLaunchers;
    private final ArrayList<Searcher> mSearchers;
    private String mSearchText = null;
    private final Quickdroid mQuickdroid;
    private final SuggestHome mSuggestHome;

    public LocalSearchHelper(final Quickdroid quickdroid, final SuggestHome suggestHome) {
        mQuickdroid = quickdroid;
        mSuggestHome = suggestHome;
        final ArrayList<Launcher> launchers = mQuickdroid.getLaunchers();
        mNumLaunchers = launchers.size();
        // Handler() binds to the constructing thread's looper, so observer callbacks run there;
        // construct this on a thread that has a looper.
        final Handler handler = new Handler();
        final ContentObserver observer = new LauncherObserver(handler);
        mSearchers = new ArrayList<Searcher>();
        for (int i = 0; i < mNumLaunchers; i++) {
            // All launchers share one observer, so a change in any of them reruns the whole
            // search.
            launchers.get(i).registerContentObserver(observer);
            mSearchers.add(new Searcher(launchers.get(i), this));
        }
    }

    public void search(final String text) {
    	// Suggestions are cleared first, so an empty or blank query leaves no suggestions.
    	mSuggestHome.clearSuggests();
        // Stored before the blank check, so after a blank query the observer only clears
        // suggestions again instead of rerunning an older search.
        mSearchText = text;
        if (mSearchText == null || mSearchText.trim().length() <= 0) {
            return;
        }
        mSearchText = text.trim();
        mQuickdroid.setProgressBarIndeterminateVisibility(true);
        for (int i = 0; i < mNumLaunchers; i++) {
            // Queries are lowercased; each searcher reports back through addSuggestions.
            mSearchers.get(i).search(mSearchText.toLowerCase());
        }
    }

    public void onDone(final Searcher searcher) {

    }

    public void addSuggestions(final Launcher launcher, final String query,
            final int queryExtractedLevel, final ArrayList<Launchable> launchables) {
    	// Results are keyed by the launcher's name; query and queryExtractedLevel are not used
    	// here.
    	mSuggestHome.addLocalSuggest(launcher.getName(), launchables);
    }

    private class LauncherObserver extends ContentObserver {
        public LauncherObserver(final Handler handler) {
            super(handler);
        }

        // Re-runs the current search when a launcher's content changes.
        @Override
        public void onChange(final boolean selfChange) {
            if (mSearchText != null && mSearchText.length() > 0) {
                search(mSearchText);
            }
        }
    }
}
