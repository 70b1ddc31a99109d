/*
 * Converts dp values and dimension resources to whole pixels, using the density and Context cached
 * by init, which must run before either conversion.
 */
package com.lenovo.search.next.newimplement.utils;

import android.content.Context;

public class DimenUtils {
	private static float mDensity = 0f;
	private static Context mContext = null;

	public static void init(Context context) {
		mContext = context;
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public static int getPixelByDp(double measure) {
		// The cast truncates, so a density of 2.75 times 10 dp gives 27.5, returned as 27.
		return (int) ((mDensity * measure));
	}

	public static int getPixelByDimen(int measureID) {
		return (int) mContext.getResources().getDimension(measureID);
	}

}
