/*
 * Replaces a scroll view's vertical scrollbar thumb with the app's scrollbar drawable, through the
 * public setter or, on older versions, through reflection.
 */
package com.lenovo.search.next.newimplement.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.utils.Constants;

import java.lang.reflect.Field;

/**
 * Gives scroll views the app's scrollbar thumb.
 */
class ScrollThumbHelper {

    /**
     * From API 29 the thumb has a public setter. Before that it sits in the view's scroll cache,
     * which is reached by reflection; if that fails the default thumb stays.
     */
    @SuppressLint("NewApi")
    static void setScrollThumb(ScrollView scrollView) {
        Drawable thumb = scrollView.getResources().getDrawable(R.drawable.scrollbar);
        // Q is API 29, the first level where setVerticalScrollbarThumbDrawable exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scrollView.setVerticalScrollbarThumbDrawable(thumb);
        } else {
            try {
                // Looked up on View.class, because getDeclaredField does not search superclasses
                // and the field is declared in View.
                Field cacheField = View.class.getDeclaredField("mScrollCache");
                cacheField.setAccessible(true);
                // A null cache makes the next line throw, and the catch below takes that as a
                // failure.
                Object cache = cacheField.get(scrollView);
                Field barField = cache.getClass().getDeclaredField("scrollBar");
                barField.setAccessible(true);
                Object bar = barField.get(cache);
                bar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class).invoke(bar, thumb);
            } catch (Exception e) {
                // Catching Exception covers missing members, access errors and exceptions thrown
                // by the invoked method.
                Log.e(Constants.LOGCAT_TAG, "set scroll thumb fail", e);
            }
        }
    }
}
