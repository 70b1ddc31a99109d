/*
 * One Searcher per launcher. search stores the newest query in a volatile field and queues a task
 * on a single shared daemon thread. A task skips its work if a newer query has arrived, runs
 * initLocal once before the first real search, and fetches up to 50 results. onPostExecute, on the
 * UI thread, passes them to LocalSearchHelper only if the query is still the latest.
 */
package vu.de.urpool.quickdroid;

import android.os.AsyncTask;

import com.lenovo.search.next.newimplement.mainpage.suggest.LocalSearchHelper;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs one launcher's searches off the UI thread and hands the results back on it. Only the
 * latest query counts: a search that is overtaken is skipped or its results are dropped.
 */
public class Searcher {
	private static final int PATTERN_MATCHING_LEVEL = 0;
	/**
	 * Passed as the limit to getSuggestions.
	 */
	private static final int MAX_SUGGESTIONS = 50;
	/** One thread for all searches, so they run one after another and wait for no download. */
	private static final Executor SEARCH_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "Searcher");
			// Daemon, so the search thread never keeps the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Launcher mLauncher;
	private final LocalSearchHelper mLocalSearchHelper;
	/**
	 * Volatile because the UI thread writes it and the search thread reads it.
	 */
	private volatile String mQuery;
	private boolean mInitDone = false;

	public Searcher(Launcher launcher, LocalSearchHelper localSearchHelper) {
		mLauncher = launcher;
		mLocalSearchHelper = localSearchHelper;
	}

	public void search(String query) {
		mQuery = query;
		new SearchTask(query).executeOnExecutor(SEARCH_EXECUTOR);
	}

	private class SearchTask extends AsyncTask<Void, Void, ArrayList<Launchable>> {
		private final String mText;

		SearchTask(String text) {
			mText = text;
		}

		@Override
		protected ArrayList<Launchable> doInBackground(Void... params) {
			// Typing abc quickly queues a, ab and abc; by the time a runs, mQuery is already abc,
			// so a and ab return null and only abc searches.
			if (!mText.equals(mQuery)) {
				return null;
			}
			// The tasks run one after another, so the flag needs no lock.
			if (!mInitDone) {
				mLauncher.initLocal();
				mInitDone = true;
			}
			return mLauncher.getSuggestions(mText, PATTERN_MATCHING_LEVEL, 0, MAX_SUGGESTIONS);
		}

		@Override
		protected void onPostExecute(ArrayList<Launchable> launchables) {
			// Checked again because a newer query may arrive during the search; the null check
			// drops the tasks that were skipped.
			if (launchables != null && mText.equals(mQuery)) {
				mLocalSearchHelper.addSuggestions(mLauncher, mText, PATTERN_MATCHING_LEVEL, launchables);
				// onDone follows addSuggestions only for results that are delivered, so a skipped
				// or dropped task never signals done.
				mLocalSearchHelper.onDone(Searcher.this);
			}
		}
	}
}
