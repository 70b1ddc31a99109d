/*
 * Holds one contact entry for a search result: the lookup uri that identifies it and the number
 * and photo id shown with it. Matched parts of the number are recorded with addPhoneNumberIndex in
 * the same index entries the name uses, and the icon comes from the owning ContactLauncher.
 */
package vu.de.urpool.quickdroid.contacts;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import vu.de.urpool.quickdroid.Launchable;

/**
 * One phone number of a contact. displayName is the plain name; phoneNumberIndex marks the matched
 * parts of the number as displayNameIndex does for the name.
 */
public class ContactLaunchable extends Launchable {
	/**
	 * Kept with its concrete type so getThumbnail can call ContactLauncher's own thumbnail method.
	 */
	private final ContactLauncher mContactLauncher;
	private final Uri mLookupUri;
	public String phoneNumber;
	public List<index> phoneNumberIndex = new ArrayList<index>();
	public long photo;

	public ContactLaunchable(ContactLauncher launcher, int id, String label, String name,
			String number, long photo, Uri lookupUri) {
		super(launcher, id, label);
		mContactLauncher = launcher;
		displayName = name;
		phoneNumber = number;
		this.photo = photo;
		mLookupUri = lookupUri;
	}

	/** A contact read by id, without a number or a photo. */
	public ContactLaunchable(ContactLauncher launcher, int id, String name, int presenceStatus,
			Uri lookupUri) {
		// Here the name goes to super as the label, while phoneNumber stays null and photo stays
		// 0.
		super(launcher, id, name);
		mContactLauncher = launcher;
		mLookupUri = lookupUri;
	}

	/**
	 * Entries are only ever appended, in call order, so a reused object keeps marks from earlier
	 * searches.
	 */
	public void addPhoneNumberIndex(String s, int position) {
		phoneNumberIndex.add(new index(s, position));
	}

	public Uri getLookupUri() {
		return mLookupUri;
	}

	@Override
	public Drawable getThumbnail() {
		return mContactLauncher.getThumbnail(this);
	}
}
