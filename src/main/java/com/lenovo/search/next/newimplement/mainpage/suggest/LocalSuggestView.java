/*
 * Common base for the local app and contact sections. It passes 3 as the initial row count and 7
 * as the per-step count to the expandable layout, so each subclass supplies only its title.
 */
package com.lenovo.search.next.newimplement.mainpage.suggest;

import android.content.Context;

import com.lenovo.search.next.newimplement.ui.ExpendableMixedLinearLayout;
import com.lenovo.search.next.newimplement.ui.LinearWrapperListener;

abstract class LocalSuggestView extends ExpendableMixedLinearLayout{
    private static final int INIT_NUM = 3;
    private static final int EACH_NUM = 7;

    LocalSuggestView(final Context context, final LinearWrapperListener linearWrapperListener, final String title) {
        super(context, linearWrapperListener, title, INIT_NUM, EACH_NUM);
    }
}
