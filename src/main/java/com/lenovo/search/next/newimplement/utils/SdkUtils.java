/*
 * Wraps Android calls that changed at API 16 (JELLY_BEAN) or 18 (JELLY_BEAN_MR2). Each method
 * picks the older call on devices below that level and the newer one otherwise.
 */
package com.lenovo.search.next.newimplement.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StatFs;
import android.view.View;

public class SdkUtils {

	@SuppressLint("NewApi")
	public static void setViewBackGr(View view, Drawable background) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(background);
		} else {
			view.setBackground(background);
		}
	}

	public static Notification buildNotification(Notification.Builder builder) {
		Notification res = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			res = builder.getNotification();
		} else {
			res = builder.build();
		}
		return res;
	}

	public static void addMaxPriorityToNotification(Notification notification) {
		// Below API 16 the notification is left unchanged, since the priority field does not exist
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.priority = Notification.PRIORITY_MAX;
		}
	}

	@SuppressWarnings("deprecation")
	public static long getBlockSizeLong(StatFs statFs) {
		long blockSize;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// The int result is widened to long, so both branches return the same type.
			blockSize = statFs.getBlockSize();
		} else {
			blockSize = statFs.getBlockSizeLong();
		}
		return blockSize;
	}

	/**
	 * Multiplying this by getBlockSizeLong gives free bytes; for example, 1,000 blocks of 4,096
	 * bytes is 4,096,000.
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableBlocksLong(StatFs statFs) {
		long availableBlocksLong;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			availableBlocksLong = statFs.getAvailableBlocks();
		} else {
			availableBlocksLong = statFs.getAvailableBlocksLong();
		}
		return availableBlocksLong;
	}
}
