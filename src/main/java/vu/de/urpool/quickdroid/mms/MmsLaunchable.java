/*
 * One SMS search hit whose thumbnail is fetched from the MmsLauncher that built it.
 */
package vu.de.urpool.quickdroid.mms;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import vu.de.urpool.quickdroid.Launchable;
import vu.de.urpool.quickdroid.Launcher;

public class MmsLaunchable extends Launchable {

    private final MmsLauncher mMmsLauncher;

    public MmsLaunchable(Launcher launcher, int id, String displayName,
            int presenceStatus, Uri thumbnailUri) {
        super(launcher, id, displayName);
        // The cast requires an MmsLauncher; any other Launcher throws ClassCastException here.
        mMmsLauncher = (MmsLauncher) launcher;
    }

    @Override
    public Drawable getThumbnail() {
        return mMmsLauncher.getThumbnail(this);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

}
