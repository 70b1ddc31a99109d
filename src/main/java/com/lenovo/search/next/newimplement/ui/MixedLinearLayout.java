/*
 * Vertical card that renders a list of ViewItemData as stacked item views with dividers between
 * them. addData and clearData change only the list. notifyChange discards and recreates every
 * child from the list and hides the card when no child exists. Subclasses may override
 * notifyChange, and the constructor calls it through init before any subclass field is assigned.
 */
package com.lenovo.search.next.newimplement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.utils.SdkUtils;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class MixedLinearLayout extends LinearLayout {
    /**
     * Used by subclasses to ask the enclosing wrapper to scroll.
     */
    protected LinearWrapperListener mLinearWrapperListener; 
    
    protected final ArrayList<ViewItemData> mItemDataList = new ArrayList<ViewItemData>();

    public MixedLinearLayout(Context context, LinearWrapperListener listener) {
        super(context);

        init(context, listener);
    }
    
    private void init(Context context, LinearWrapperListener listener) {
    	mLinearWrapperListener = listener;
        
        SdkUtils.setViewBackGr(this, context.getResources().getDrawable(R.drawable.list_card_bg));
        setOrientation(LinearLayout.VERTICAL);

        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The orientation was set to vertical just above, so the vertical divider is always chosen
        // here.
        setDividerDrawable(getContext().getResources().getDrawable(getOrientation() == LinearLayout.HORIZONTAL
                ? R.drawable.card_horizontal_divider
                : R.drawable.card_vertical_divider));
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        // The list is still empty, so the base version leaves the card GONE. An override in a
        // subclass runs here before that subclass's constructor has assigned its fields.
        this.notifyChange();
    }

    /**
     * Every call rebuilds all children from scratch, so no state held by the old item views
     * survives.
     */
    private void updateViewAfterDataChange() {
        this.removeAllViews();

        for (ViewItemData itemData : mItemDataList) {
            addView(itemData.createItemAndSetData(getContext(), this));
        }
    }
    
    public void clearData() {
        mItemDataList.clear();
    }

    public void addData(ViewItemData itemData) {
        // Null entries are dropped silently.
        if (itemData != null) {
            mItemDataList.add(itemData);
        }
    }

    public boolean isEmpty() {
    	return mItemDataList.isEmpty();
    }
    
    public void notifyChange() {
        updateViewAfterDataChange();
        // Visibility follows the number of child views, not the size of the list.
        if (getChildCount() != 0) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }
}
