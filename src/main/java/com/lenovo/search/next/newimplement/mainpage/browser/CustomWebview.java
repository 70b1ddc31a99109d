/*
 * Adapts WebView's two client classes to one IWebviewClient. setWebviewClient installs a
 * WebViewClient and a WebChromeClient that forward URL override, page start and finish, and
 * progress to it.
 */
package com.lenovo.search.next.newimplement.mainpage.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The real webview behind WebviewSingleton. The IWebview calls are WebView's own; only the client
 * is adapted.
 */
public class CustomWebview extends WebView implements IWebview {

	public CustomWebview(Context context) {
		super(context);
	}

	/**
	 * Page start and finish pass this webview as the IWebview; URL override and progress pass the
	 * raw WebView of the callback.
	 */
	@Override
	public void setWebviewClient(final IWebviewClient client) {
		// Each call replaces both installed clients, so only the latest IWebviewClient gets
		// callbacks.
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Its result is returned as is: true keeps the webview from loading the URL
				// itself.
				return client.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				client.onPageStarted(CustomWebview.this, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				client.onPageFinished(CustomWebview.this, url);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				client.onProgressChanged(view, newProgress);
			}
		});
	}
}
