/*
 * Scales a bitmap to a square of the platform's app icon size and wraps it as a drawable for list
 * rows.
 */
package vu.de.urpool.quickdroid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Makes list thumbnails of the size of app icons. */
public class ThumbnailFactory {

	/** Returns null when there is no bitmap, e.g. when a photo could not be read. */
	public static Drawable createThumbnail(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Width and height are both set to the icon size, so a 200x100 photo is stretched to a
		// square; true turns on filtering while scaling.
		int size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
		return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
	}
}
