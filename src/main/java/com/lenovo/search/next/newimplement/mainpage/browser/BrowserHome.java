/*
 * Hosts the in-app browser: init creates the web view, hands it to the shared WebviewSingleton and
 * wires up the navigation bar, while hide and show switch the page and pull-to-refresh off and on.
 */
package com.lenovo.search.next.newimplement.mainpage.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.lenovo.search.next.R;

public class BrowserHome extends RelativeLayout {
	private WebviewSwipeWrapper mWebviewSwipeWrapper;
	
	public BrowserHome(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * browser不作为单独的Activity，因此构造时不做初始化
	 * 放在init方法中初始化
	 * 
	 * @param browserListener 用于状态回调
	 */
	public void init(BrowserListener browserListener) {
		CustomWebview customWebview = new CustomWebview(getContext());
		// Must come before the client registrations below, because setWebview clears every client
		// already added.
		WebviewSingleton.INSTANCE.setWebview(customWebview);		
		mWebviewSwipeWrapper = (WebviewSwipeWrapper) findViewById(R.id.main_webview_wrapper);
		mWebviewSwipeWrapper.addView(customWebview);
		
		BrowserNaviBar browserNaviBar = (BrowserNaviBar) findViewById(R.id.navibar);
		WebviewSingleton.INSTANCE.addWebviewClient(browserListener);
		browserNaviBar.initWithBrowserListener(browserListener);		
	}
	
	/**
	 * 隐藏当前WebView，停止加载并载入空白页
	 * 
	 * 当前网页不会被保留，如有保留当前网页需求，
	 * 应先save Url，然后在重新打开时loadUrl
	 */
	public void hide() {
		// The visibility check turns repeated calls into no-ops; hiding also stops any refresh
		// spinner and replaces the page with a blank one, so the current page is dropped.
		if (getVisibility() != View.GONE) {
			setVisibility(View.GONE);
			mWebviewSwipeWrapper.setRefreshing(false);
			mWebviewSwipeWrapper.setEnabled(false);
			WebviewSingleton.INSTANCE.stopLoading();
			WebviewSingleton.INSTANCE.loadEmptyUrl();
		}
	}
	
	public void show() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			// Only pull-to-refresh is turned back on; the page stays blank until a new URL is
			// loaded.
			mWebviewSwipeWrapper.setEnabled(true);
		}
	}

	public void setDisplayState(boolean displayState) {
		CustomWebview customWebview = (CustomWebview) WebviewSingleton.INSTANCE.getWebview();
	    WebSettings wSettings = customWebview.getSettings();  
	    wSettings.getUseWideViewPort();
	}
}
