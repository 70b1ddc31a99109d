/*
 * Base type for a result found by a Launcher: a fixed id and label, plus the text a row shows and
 * the matched parts in it. These start as the label and an empty list. Subclasses supply the
 * thumbnail.
 */
package vu.de.urpool.quickdroid;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One thing a launcher found: an app, a contact, a message. displayName is the text a row shows
 * and displayNameIndex the parts of it that matched the query.
 */
public abstract class Launchable {
	private final int mId;
	private final String mLabel;
	public String displayName;
	/**
	 * Never cleared here, so it keeps every match added to this instance.
	 */
	public List<index> displayNameIndex = new ArrayList<index>();

	public Launchable(Launcher launcher, int id, String label) {
		mId = id;
		mLabel = label;
		displayName = label;
	}

	public int getId() {
		return mId;
	}

	public String getLabel() {
		return mLabel;
	}

	/** Marks s, which starts at position in the shown text, as matched. */
	public void addDisplayNameIndex(String s, int position) {
		// Entries are appended in call order; position should point into displayName, which starts
		// equal to the label.
		displayNameIndex.add(new index(s, position));
	}

	public abstract Drawable getThumbnail();

	/** A matched part of a text: the matched string and where it starts. */
	public static class index {
		public String s;
		public int position;

		public index(String s, int position) {
			this.s = s;
			this.position = position;
		}
	}
}
