/*
 * List view for local search results that, when built from XML, sizes itself to fill its parent's
 * width and wrap its content height, and uses the card drawable as its background. After inflation
 * it lets focusable views inside its rows take focus.
 */
package com.lenovo.search.next.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.utils.SdkUtils;

public class LocalSearchResultView extends ListView {
	
	
	private static final String TAG = "QSB.LocalSearchResultView";
	private static final boolean DBG = false;
	private void baseInit(Context context) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		Resources res = context.getResources();
		Drawable drawable = res.getDrawable(R.drawable.card_bg);
		SdkUtils.setViewBackGr(this, drawable);
	}
	
    public LocalSearchResultView(Context context,AttributeSet attrs) { 
    	super(context, attrs); 
    	baseInit(context);
    }   
 
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Lets focusable children inside rows receive focus, not only the rows themselves.
        setItemsCanFocus(true);
    
    }
    
    /**
     * Alias for getSelectedItemPosition, which returns INVALID_POSITION (-1) when nothing is
     * selected.
     */
    public int getSelectedPosition(){
    	return getSelectedItemPosition();
    }
 
}
