/*
 * Represents one launcher activity found by AppLauncher, keyed by the component that names it. It
 * builds the same start intent the home screen uses and asks its launcher for the icon, so the
 * launchable itself holds no drawable.
 */
package vu.de.urpool.quickdroid.apps;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import vu.de.urpool.quickdroid.Launchable;

/** An installed app that has a launcher entry. */
public class AppLaunchable extends Launchable {
	/**
	 * Kept with its concrete type so getThumbnail can reach AppLauncher's icon lookup.
	 */
	private final AppLauncher mAppLauncher;
	private final ComponentName mComponentName;

	public AppLaunchable(AppLauncher launcher, int id, String label, ComponentName componentName) {
		super(launcher, id, label);
		mAppLauncher = launcher;
		mComponentName = componentName;
	}

	public ComponentName getComponentName() {
		return mComponentName;
	}

	/** The intent the home screen would use to start the app. */
	public Intent getIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Setting the component makes the intent explicit, so only this activity starts even when
		// others also match MAIN and LAUNCHER.
		intent.setComponent(mComponentName);
		// NEW_TASK lets startActivity work from a context that is not an activity;
		// RESET_TASK_IF_NEEDED resets an already running task of the app when it is brought to the
		// front.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return intent;
	}

	@Override
	public Drawable getThumbnail() {
		return mAppLauncher.getThumbnail(this);
	}
}
