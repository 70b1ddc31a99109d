package com.lenovo.search.next.newimplement.mainpage.browser;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.lenovo.search.next.newimplement.utils.UploadData;

import java.util.ArrayList;

/**
 * 
 * 调用该Enum时默认使用一个空的webview，需通过setWebview设置真正的webview
 * 所有的webview回调通过addWebviewClient添加，按添加顺序依次调用
 * 
 * 当前采用装饰器模式包装webview
 * 
 * 若有不支持的操作未包装在该类中可强制转型
 *  
 * @see {@link IWebview}
 */
public enum WebviewSingleton implements IWebview {
	INSTANCE;
	private static final String ABOUT_BLANK = "about:blank";
	/**
	 * Set by loadUrlAndClearHistory and reset only in onPageFinished.
	 */
	private boolean mNeedClear = false;
	/**
	 * Calls made before setWebview reach IWebview.EmptyWebview rather than a null reference.
	 */
	private IWebview mRealWebView = new IWebview.EmptyWebview();	
	private final ArrayList<IWebviewClient> mWebviewClients = new ArrayList<IWebviewClient>();
	/**
	 * The only client set on the real webview. It forwards each callback to mWebviewClients in the
	 * order they were added.
	 */
	private final IWebviewClient mCombineWebviewClient = new IWebviewClient() {		
		@Override
		public void onPageStarted(IWebview view, String url, Bitmap favicon) {
			for (IWebviewClient webviewClient : mWebviewClients) {
				webviewClient.onPageStarted(view, url, favicon);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL is reported here, including ones a client then handles.
			UploadData.Webview.upAccess(url);
			// With no clients this stays false, and the webview loads the URL itself.
			boolean res = false;
			for (IWebviewClient webviewClient : mWebviewClients) {
				if (!res && !webviewClient.shouldOverrideUrlLoading(view, url)) {
					// if one return true, means that the host has handled the url
					// if we still call the other clients to load this url, it may
					// cause some problem, so the other clients are skipped after
					// a client has returned true
					res = false;
				} else 
					res = true;
			}
			
			return res;
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// While the flag is set, history is cleared on each progress step above 10 and once
			// more at finish.
			if (mNeedClear && newProgress > 10) clearHistory();
			
			for (IWebviewClient webviewClient : mWebviewClients) {
				webviewClient.onProgressChanged(view, newProgress);
			}
		}
		
		@Override
		public void onPageFinished(IWebview view, String url) {
			if (mNeedClear) {
				clearHistory();
				mNeedClear = false;
			}		
			for (IWebviewClient webviewClient : mWebviewClients) {
				webviewClient.onPageFinished(view, url);
			}
		}
	};
	
	/**
	 * A new webview comes with a new screen, whose browser adds its own clients afterwards; the
	 * old screen's clients are dropped so that they no longer hold or update its views.
	 */
	public void setWebview(IWebview webview) {
		mWebviewClients.clear();
		mRealWebView = webview;
		mRealWebView.setWebviewClient(mCombineWebviewClient);
	}
	
	public IWebview getWebview() {
		return mRealWebView;
	}
	
	@Override
	public boolean canGoForward() {
		return mRealWebView.canGoForward();
	}

	@Override
	public void goForward() {
		mRealWebView.goForward();
	}

	@Override
	public boolean canGoBack() {
		return mRealWebView.canGoBack();
	}

	@Override
	public void goBack() {
		mRealWebView.goBack();
	}

	@Override
	public void loadUrl(String url) {
		UploadData.Webview.upAccess(url);
		// The access is reported even when loading is skipped. A URL equal to the current one is
		// not reloaded, so use reload for that. A null url throws.
		if (!url.equals(getUrl())) mRealWebView.loadUrl(url);
	}
	
	@Override
	public void reload() {
		mRealWebView.reload();
	}

	@Override
	public void stopLoading() {
		mRealWebView.stopLoading();
	}
	
	@Override
	public String getUrl() {
		return mRealWebView.getUrl();
	}
	
	@Override
	public void clearHistory() {
		mRealWebView.clearHistory();
	}

	@Override
	public void destroy() {
		mRealWebView.destroy();
	}

	@Override
	public void setWebviewClient(IWebviewClient client) {
		// Blocked so that the combined client stays the one installed. Clients go through
		// addWebviewClient.
		throw new UnsupportedOperationException("use addWebViewClient instead");
	}

	/**
	 * Clients are kept until the next setWebview. Adding the same client twice makes it run twice
	 * per callback.
	 */
	public void addWebviewClient(IWebviewClient webviewClient) {
		mWebviewClients.add(webviewClient);
	}
	
	/**
	 * 
	 * @param url
	 * 有些页面不希望back的时候被history记住
	 * 如mainpage在搜索后的结果走本方法，即表示
	 * 该页面跳转结束后要clearHistory
	 */
	public void loadUrlAndClearHistory(String url) {
		loadUrl(url);
		// Set after loadUrl, so it still applies if the URL matched the current one and nothing
		// loaded. It then clears history at the next page finish.
		mNeedClear = true;
	}

	public void loadEmptyUrl() {
		loadUrl(ABOUT_BLANK);		
	}

}
