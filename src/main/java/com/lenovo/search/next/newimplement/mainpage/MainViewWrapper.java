/*
 * Holds the single search plan view for global access; getQueryText returns an empty string before
 * init, while getStatus and showBrowserAndLoadUrl need init to have run first.
 */
package com.lenovo.search.next.newimplement.mainpage;

import com.lenovo.search.next.ui.SearchPlanView;

public enum MainViewWrapper {
	INSTANCE;
	
	private SearchPlanView mSearchPlanView;
	
	public void init(SearchPlanView searchPlanView) {
		mSearchPlanView = searchPlanView;
	}
	
	public String getQueryText() {
		return mSearchPlanView == null ? "" : mSearchPlanView.getQuery();
	}
	
	public String getStatus() {
		return mSearchPlanView.getStatus();
	}

	public void showBrowserAndLoadUrl(String url) {
		mSearchPlanView.showBrowserAndLoadUrl(url);		
	}
}
