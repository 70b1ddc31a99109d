/*
 * Row view for one contact suggestion. setData shows the highlighted name, the first launchable's
 * thumbnail and up to two highlighted numbers. A click reports the contact name, opens the contact
 * through the base class and asks the listener to save the search word.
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

import java.util.ArrayList;

public class ContactSuggestItem extends ActivityIntentItem {
    public static final String TYPE = "contact_suggest";

    public ContactSuggestItem(final Context context, final AttributeSet attrs) {
        super(context, attrs, TYPE);
    }

    /**
     * Name captured by setData, used later by the click report.
     */
    private String mContactName;

    @Override
    public void setData(final ViewItemData data) {
        super.setData(data);
        final ContactDisplayData displayData = ((ContactSuggestItemData) data).getDisplayData();
        mContactName = displayData.getNameHighLight().getText();
        ((HighLightLauncherTextView) findViewById(R.id.item_contact_suggest_name))
                .setHighLightData(displayData.getNameHighLight());
        ((ImageView) findViewById(R.id.item_contact_suggest_image_left)).setImageDrawable(displayData
                .getInitLaunchable().getThumbnail());
        final ArrayList<HighLightData> numbers = displayData.getNumbers();
        // Numbers beyond the second are not shown. ContactDisplayData always puts at least one
        // number in the list, but these checks keep the row usable when the list is null or empty.
        if(numbers != null && numbers.size() > 0){
            ((HighLightLauncherTextView) findViewById(R.id.item_contact_suggest_number1)).setHighLightData(numbers.get(0));
            if(numbers.size() > 1){
                // The second number's wrapper is made visible only when a second number exists.
                findViewById(R.id.item_contact_suggest_number_wrapper2).setVisibility(VISIBLE);
                ((HighLightLauncherTextView) findViewById(R.id.item_contact_suggest_number2)).setHighLightData(numbers.get(1));
            }
        }
    }

    @Override
    protected void performWithClick() {
        // Reports the click before the base class starts the contact intent.
        UploadData.Suggest.upClick(TYPE, mContactName, null);
        super.performWithClick();
        // The listener is optional; without one, the search word is not saved.
        if (mViewItemListener != null) {
            mViewItemListener.onCall(ViewItemListener.SAVE_SEARCH_WORD_MSG, null);
        }
    }
}
