/*
 * Pairs a display text with the matched substrings to highlight in it; HighLightLauncherTextView
 * treats a null index list as nothing to highlight.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import java.util.List;

import vu.de.urpool.quickdroid.Launchable;

class HighLightData {
    private String mText = "";
    private final List<Launchable.index> mIndexes;

    HighLightData(final String text, final List<Launchable.index> indexes) {
        mText = text;
        mIndexes = indexes;
    }

    String getText() {
        return mText;
    }

    List<Launchable.index> getIndexes() {
        return mIndexes;
    }

}
