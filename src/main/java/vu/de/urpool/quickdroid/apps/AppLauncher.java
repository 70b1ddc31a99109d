/*
 * Searches the device's launcher activities by label and starts the chosen one. Every call to
 * getSuggestions or getLaunchable rebuilds the list from the package manager through loadApps. Ids
 * are positions in that sorted list, so an id names the same app only while the installed set and
 * the labels stay the same. getIntent and getThumbnail expect AppLaunchable instances made here,
 * and activate reports a failed start with a toast instead of throwing.
 */
package vu.de.urpool.quickdroid.apps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import vu.de.urpool.quickdroid.Launchable;
import vu.de.urpool.quickdroid.Launcher;

/**
 * Finds installed apps by their label. The package manager is asked on every search, so apps
 * installed or removed in the meantime are seen.
 */
public class AppLauncher extends Launcher {
	public static final String NAME = "AppLauncher";

	private final Context mContext;
	private final PackageManager mPackageManager;

	public AppLauncher(Context context) {
		super();
		mContext = context;
		mPackageManager = context.getPackageManager();
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void initLocal() {
	}

	/** The launcher entries, in label order; a launchable's id is its place in this list. */
	private ArrayList<AppLaunchable> loadApps() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Each matching activity is one row, so an app with two launcher entries gives two
		// launchables.
		List<ResolveInfo> infos = mPackageManager.queryIntentActivities(intent, 0);
		Collections.sort(infos, new ResolveInfo.DisplayNameComparator(mPackageManager));
		ArrayList<AppLaunchable> apps = new ArrayList<AppLaunchable>();
		for (ResolveInfo info : infos) {
			// Using apps.size() as the id numbers the entries 0, 1, 2 in sorted order, which is
			// what getLaunchable indexes by.
			apps.add(new AppLaunchable(this, apps.size(), info.loadLabel(mPackageManager).toString(),
					new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
		}
		return apps;
	}

	/**
	 * Apps whose label contains the text, ignoring case, with every occurrence marked. Apps
	 * whose label matches earlier come first.
	 */
	@Override
	public ArrayList<Launchable> getSuggestions(String searchText,
			int patternMatchingLevel, int offset, int limit) {
		// Label and text are both lower-cased, and the positions found in the lower-cased label
		// cut the original label: text "Ma" in "Maps" gives index 0 and the marked part "Ma".
		final String text = searchText.toLowerCase();
		ArrayList<AppLaunchable> matches = new ArrayList<AppLaunchable>();
		for (AppLaunchable app : loadApps()) {
			String label = app.displayName.toLowerCase();
			int index = label.indexOf(text);
			while (index >= 0) {
				app.addDisplayNameIndex(app.displayName.substring(index, index + text.length()), index);
				// Searching again from index + 1 also finds overlapping matches: "aa" in "Aaa"
				// marks positions 0 and 1.
				index = label.indexOf(text, index + 1);
			}
			if (!app.displayNameIndex.isEmpty()) {
				matches.add(app);
			}
		}
		// The sort is stable, so apps with the same first match stay in label order.
		Collections.sort(matches, new Comparator<AppLaunchable>() {
			@Override
			public int compare(AppLaunchable a, AppLaunchable b) {
				// Positions come from indexOf and are never negative, so the subtraction cannot
				// overflow. For "ma", "Camera" gives 2 and "Maps" gives 0, so Maps comes first.
				return a.displayNameIndex.get(0).position - b.displayNameIndex.get(0).position;
			}
		});
		ArrayList<Launchable> suggestions = new ArrayList<Launchable>();
		// offset skips that many matches, and at most limit matches are returned; an offset past
		// the end gives an empty list.
		for (int i = offset; i < matches.size() && suggestions.size() < limit; i++) {
			suggestions.add(matches.get(i));
		}
		return suggestions;
	}

	@Override
	public Launchable getLaunchable(int id) {
		ArrayList<AppLaunchable> apps = loadApps();
		// An out-of-range id gives null rather than an exception.
		return id >= 0 && id < apps.size() ? apps.get(id) : null;
	}

	@Override
	public boolean activate(Launchable launchable) {
		try {
			// getIntent casts to AppLaunchable, so a launchable from another launcher ends in the
			// catch and shows the toast.
			mContext.startActivity(getIntent(launchable));
			return true;
		} catch (Exception e) {
			Toast.makeText(mContext, "Sorry: Cannot launch \"" + launchable.getLabel() + "\"", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	@Override
	public boolean activateBadge(Launchable launchable, View badgeParent) {
		// Always false: app results have no badge action.
		return false;
	}

	@Override
	public Intent getIntent(Launchable launchable) {
		return ((AppLaunchable) launchable).getIntent();
	}

	public Drawable getThumbnail(AppLaunchable launchable) {
		try {
			return mPackageManager.getActivityIcon(launchable.getComponentName());
		} catch (PackageManager.NameNotFoundException e) {
			// An activity that is gone since the list was loaded is not found, so the generic
			// activity icon is returned.
			return mPackageManager.getDefaultActivityIcon();
		}
	}
}
