/*
 * Clickable item that starts the Intent taken from its ActivityIntentItemData when clicked, and
 * shows a long toast instead if starting it throws.
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Toast;

public abstract class ActivityIntentItem extends ClickableItem {
    private Intent mIntent;

    protected ActivityIntentItem(Context context, String type) {
		super(context, type);
	}
    
    protected ActivityIntentItem(Context context, AttributeSet attrs, String type) {
		super(context, attrs, type);
	}
    
    @Override
    public void setData(ViewItemData data) {
        super.setData(data);
        // The data must be an ActivityIntentItemData, or the cast throws.
        mIntent = ((ActivityIntentItemData) data).getIntent();
    }

	@Override
	protected void performWithClick() {
		// With no intent the click does nothing; super is not called, so an additional listener
		// set on ClickableItem is not invoked either.
		if (mIntent != null) {
			try {
				getContext().startActivity(mIntent);
			} catch (Exception e) {
				Toast.makeText(getContext(), "打开失败", Toast.LENGTH_LONG).show();
			}
	   }
	}
}
