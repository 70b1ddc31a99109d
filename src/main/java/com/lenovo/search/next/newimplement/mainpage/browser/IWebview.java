/*
 * Lists the browser calls that WebviewSingleton forwards, with EmptyWebview as an inert
 * implementation whose queries answer false or null and whose commands do nothing.
 */
package com.lenovo.search.next.newimplement.mainpage.browser;

/**
 * The browser calls that WebviewSingleton forwards to the real webview.
 */
public interface IWebview {
	boolean canGoForward();

	void goForward();

	boolean canGoBack();

	void goBack();

	void loadUrl(String url);

	void reload();

	void stopLoading();

	String getUrl();

	void clearHistory();

	void destroy();

	/**
	 * Takes one client for page and progress events; CustomWebview installs new WebView clients on
	 * each call.
	 */
	void setWebviewClient(IWebviewClient client);

	/**
	 * Stands in until a real webview is set: it loads nothing and has no history.
	 */
	class EmptyWebview implements IWebview {
		@Override
		public boolean canGoForward() {
			return false;
		}

		@Override
		public void goForward() {
		}

		@Override
		public boolean canGoBack() {
			return false;
		}

		@Override
		public void goBack() {
		}

		@Override
		public void loadUrl(String url) {
		}

		@Override
		public void reload() {
		}

		@Override
		public void stopLoading() {
		}

		@Override
		public String getUrl() {
			// Null, so callers of getUrl must handle the case of no URL.
			return null;
		}

		@Override
		public void clearHistory() {
		}

		@Override
		public void destroy() {
		}

		@Override
		public void setWebviewClient(IWebviewClient client) {
		}
	}
}
