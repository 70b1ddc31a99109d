/*
 * Navigation bar for the in-app browser: each child view's click is routed by id to back, forward,
 * home, open-externally or share actions on the shared WebviewSingleton. Home, and back once no
 * history is left, are passed to the parent through BrowserListener callbacks. A web view client
 * added at init keeps the forward button enabled only while the page has forward history.
 */
package com.lenovo.search.next.newimplement.mainpage.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lenovo.search.next.R;

/**
 * 当前类用于browser的导航
 * 
 *
 */
public class BrowserNaviBar extends LinearLayout implements View.OnClickListener {
	private ImageView mBackImageButton;
	private ImageView mForwardImageButton;
	
	private BrowserListener mBrowserListener;

	public BrowserNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 手动findViewById并为所有子View设置点击监听
	 * 
	 * @param browserListener 回调用于mainpage的切换
	 */
	void initWithBrowserListener(BrowserListener browserListener) {
		mBackImageButton = (ImageView) findViewById(R.id.browser_back);
		mForwardImageButton = (ImageView) findViewById(R.id.browser_forward);
		
		mBackImageButton.setEnabled(true);
		// Forward state is checked again on page start, on page finish and on progress above 10,
		// since history can change at each of these; back stays enabled because back with no
		// history still reaches the parent.
		WebviewSingleton.INSTANCE.addWebviewClient(new IWebviewClient.EmptyWebviewClient() {
			@Override
		    public void onPageFinished(IWebview view, String url) {
				mForwardImageButton.setEnabled(view.canGoForward());
		    }
			
			@Override
			public void onPageStarted(IWebview view, String url, Bitmap favicon) {
				mForwardImageButton.setEnabled(view.canGoForward());
			}
			
			@Override
	        public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress > 10)
					mForwardImageButton.setEnabled(view.canGoForward());
			}
		});		
		
		
		mBrowserListener = browserListener;
		// Must run before any click, since onClick relies on mBrowserListener being set.
		for (int i = 0; i< getChildCount(); i++) getChildAt(i).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {			
		switch(v.getId()) {
		case R.id.browser_back:
			// With no history left, back is passed to the parent as MAINPAGE_BACK_PRESS.
			if (WebviewSingleton.INSTANCE.canGoBack()) 
				WebviewSingleton.INSTANCE.goBack();
			else 
				mBrowserListener.onCallBack(BrowserListener.MAINPAGE_BACK_PRESS, null);
			break;
		case R.id.browser_forward:
			WebviewSingleton.INSTANCE.goForward();
			break;
		case R.id.browser_mainpage:
			mBrowserListener.onCallBack(BrowserListener.MAINPAGE_MSG, null);
			break;
		case R.id.browser_outter:
			// Any exception while opening, such as no app able to handle the URL, shows a toast
			// instead of crashing.
			try {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebviewSingleton.INSTANCE.getUrl())));
			} catch (Exception e) {
				Toast.makeText(getContext(), "打开失败", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.browser_share:
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
	        sendIntent.setType("text/plain");
	        // send the current url
	        sendIntent.putExtra(Intent.EXTRA_TEXT, WebviewSingleton.INSTANCE.getUrl());
	        getContext().startActivity(Intent.createChooser(sendIntent, "分享网址"));
			break;
		default: // do nothing
		}
	}
}
