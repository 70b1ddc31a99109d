package com.lenovo.search.next.newimplement.mainpage.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page start and finish receive the IWebview wrapper. URL override and progress receive the raw
 * WebView.
 */
public interface IWebviewClient {

	/**
	 * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
	 *  
	 * @param view The WebView that is initiating the callback.
	 * @param url The url to be loaded.
	 * @return
	 */
	boolean shouldOverrideUrlLoading(WebView view, String url);
	
    /**
     * Notify the host application that a loading page has started.
     * @param view
     * @param url
     * @param favicon
     */
	void onPageStarted(IWebview view, String url, Bitmap favicon);
	
	/**
	 * Give the host application a chance to handle the development of the progress bar. 
	 * 
	 * @param view
	 * @param newProgress
	 */
	void onProgressChanged(WebView view, int newProgress);
	
	/**
	 * Notify the host application that a page has finished loading. 
	 * 
	 * @param view
	 * @param url
	 */
	void onPageFinished(IWebview view, String url);
	
	/**
	 * No-op base, so subclasses override only the callbacks they need.
	 */
	class EmptyWebviewClient implements IWebviewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// false leaves the URL to the webview to load.
			return false;
		}

		@Override
		public void onPageStarted(IWebview view, String url, Bitmap favicon) {
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public void onPageFinished(IWebview view, String url) {
		}
		
	}
}
