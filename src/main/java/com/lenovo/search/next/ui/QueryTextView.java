/*
 * An EditText subclass that adds nothing; SearchPlanView finds it by id and watches its text.
 */
package com.lenovo.search.next.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box of the search bar.
 */
public class QueryTextView extends EditText {

    public QueryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
