/*
 * Expandable section for web keyword suggestions, showing 3 rows at first with a step count of 7.
 * Keywords are added one at a time as NetSuggestItemData rows that share the callback listener.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.search.next.newimplement.ui.ExpendableMixedLinearLayout;
import com.lenovo.search.next.newimplement.ui.LinearWrapperListener;
import com.lenovo.search.next.newimplement.ui.item.ViewItemData;
import com.lenovo.search.next.newimplement.ui.item.ViewItemListener;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class NetSuggestionsView extends ExpendableMixedLinearLayout{
    private static final String TITLE = "网络";
    private static final int INIT_NUM = 3;
    private static final int EACH_NUM = 7;
    private final ViewItemListener mCallBackListener;
    public NetSuggestionsView(final Context context, final LinearWrapperListener linearWrapperListener, final ViewItemListener callBackListener) {
        // Starts with an empty list-backed data set, so the section has no rows until keywords are
        // added.
        super(context, linearWrapperListener, TITLE, INIT_NUM, EACH_NUM, new ItemExpendMixedData(new ArrayList<ViewItemData>()));
        mCallBackListener = callBackListener;
    
    }

    public void addSuggestKeyword(final String keyword){
        // Only appends to the data; no refresh is triggered in this method.
        mAllItemData.add(new NetSuggestItemData(mCallBackListener, keyword));
    }
}
