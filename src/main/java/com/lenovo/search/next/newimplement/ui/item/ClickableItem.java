/*
 * Base for items that react to taps: it makes the view clickable with a gray background and sends
 * every click to performWithClick. The default performWithClick forwards to an optional extra
 * listener. Subclasses override it with their own action.
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.utils.SdkUtils;

public abstract class ClickableItem extends ViewItem {
	private OnClickListener mAdditionalListener;
	
	protected ClickableItem(Context context, String type) {
		super(context, type);
		init();
	}

    protected ClickableItem(Context context, AttributeSet attrs, String type) {
		super(context, attrs, type);
		init();
	}
    
    private void init() {
        setClickable(true);
        // A later setOnClickListener call on the item would replace this routing, so extra
        // behaviour belongs in setAdditionalListener.
        setOnClickListener(new OnItemClickListener());

        SdkUtils.setViewBackGr(this, getContext().getResources().getDrawable(R.drawable.gray_background));
    }
    
	private class OnItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            performWithClick();
        }
    }
	
	/**
	 * Overrides that do not call super skip the additional listener.
	 */
	protected void performWithClick() {
		if (mAdditionalListener != null) {
			mAdditionalListener.onClick(this);
		}
	}
	
	public void setAdditionalListener(OnClickListener additionalListener) {
		mAdditionalListener = additionalListener;
	}
}
