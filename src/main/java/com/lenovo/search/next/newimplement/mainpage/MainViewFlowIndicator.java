/*
 * Extends the circle flow indicator so that each page switch also reports a state jump: landing on
 * page 0 counts as going from the card state to the current search state, and any other page
 * counts as the reverse.
 */
package com.lenovo.search.next.newimplement.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.search.next.newimplement.utils.UploadData;
import com.lenovo.search.next.opensouce.viewflow.CircleFlowIndicator;
import com.lenovo.search.next.ui.SearchPlanState;

public class MainViewFlowIndicator extends CircleFlowIndicator {

	public MainViewFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onSwitched (View view, int position) {
		super.onSwitched(view, position);
		if (position == 0) {
			UploadData.State.upJump(SearchPlanState.STATE_CARD, Integer.valueOf(MainViewWrapper.INSTANCE.getStatus()));
		} else {
			UploadData.State.upJump(Integer.valueOf(MainViewWrapper.INSTANCE.getStatus()), SearchPlanState.STATE_CARD);
		}
	}

}
