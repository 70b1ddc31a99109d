package com.lenovo.search.next.newimplement.mainpage.browser;

/**
 * 现仅有一个用途，首页的相关callback用回调，回调的状态可根据
 * 回调的第一个参数得出,用法参见BrowserNaviBar中
 * mainpage回调处
 * 
 *
 */
public abstract class BrowserListener extends IWebviewClient.EmptyWebviewClient {
	/**
	 * Sent when back is pressed and the webview has no history. MAINPAGE_MSG is sent when the main
	 * page button is pressed.
	 */
	public static final int MAINPAGE_BACK_PRESS = 10;

	protected static final int MAINPAGE_MSG = 0;

	/**
	 * 
	 * @param msgToParent 当前回调状态码
	 * 回调状态码的定义统一在当前类
	 * @param object 暂时无用
	 */
	abstract protected void onCallBack(int msgToParent, Object object);
}
