/*
 * Row view for one app suggestion. setData shows the highlighted app name and the icon from the
 * launchable. A click reports the app name, launches the app through the base class, then asks the
 * listener to save the search word.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.ActivityIntentItem;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;
import com.lenovo.search.next.newimplement.utils.UploadData;

import vu.de.urpool.quickdroid.apps.AppLaunchable;

public class AppSuggestItem extends ActivityIntentItem {
    public static final String TYPE = "app_suggest";

    public AppSuggestItem(final Context context, final AttributeSet attrs) {
        super(context, attrs, TYPE);
    }

    /**
     * Captured in setData so the click report can name the app; it stays null until data is bound.
     */
    private String mAppName;

    @Override
    public void setData(final ViewItemData data) {
        super.setData(data);
        final AppLaunchable appLaunchable = ((AppSuggestItemData) data).getLaunchable();
        mAppName = appLaunchable.displayName;
        ((HighLightLauncherTextView) findViewById(R.id.item_app_suggest_name)).setTextAndHighIndexes(
                appLaunchable.displayName, appLaunchable.displayNameIndex);
        ((ImageView) findViewById(R.id.item_app_suggest_image_left)).setImageDrawable(appLaunchable
                .getThumbnail());
    }

    @Override
    protected void performWithClick() {
        // Reports the click with the name captured in setData, before the base class launches the
        // intent.
        UploadData.Suggest.upClick(TYPE, mAppName, null);
        super.performWithClick();
        // The listener is optional; without one, the search word is not saved.
        if (mViewItemListener != null) {
            mViewItemListener.onCall(ViewItemListener.SAVE_SEARCH_WORD_MSG, null);
        }
    }
}
