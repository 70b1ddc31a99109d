/*
 * Contract for one local result source. initLocal runs before searching and getSuggestions answers
 * a query. Lookup, launch, badge and intent calls then act on a Launchable it found.
 */
package vu.de.urpool.quickdroid;

import android.content.Intent;
import android.database.ContentObserver;
import android.view.View;

import java.util.ArrayList;

/**
 * A source of launchables. Searcher calls initLocal and getSuggestions off the UI thread.
 */
public abstract class Launcher {

	public abstract String getName();

	/** Loads what the searches read, before the first one. */
	public abstract void initLocal();

	/**
	 * Searcher calls it with level 0, offset 0 and limit 50.
	 */
	public abstract ArrayList<Launchable> getSuggestions(String searchText,
			int patternMatchingLevel, int offset, int limit);

	public abstract Launchable getLaunchable(int id);

	public abstract boolean activate(Launchable launchable);

	public abstract boolean activateBadge(Launchable launchable, View badgeParent);

	public abstract Intent getIntent(Launchable launchable);

	/**
	 * Lets the observer hear about changes of this launcher's content. The launchers here keep
	 * their own caches fresh, so by default nothing is registered.
	 */
	public void registerContentObserver(ContentObserver observer) {
	}
}
