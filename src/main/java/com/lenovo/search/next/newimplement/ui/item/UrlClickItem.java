/*
 * Base for items bound to UrlClickItemData, which holds a url and a text. Its helpers either send
 * the text or url to the item listener under a message code, or open the url in an external app
 * with ACTION_VIEW. Subclasses pick which helper a click calls.
 */
package com.lenovo.search.next.newimplement.ui.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

public abstract class UrlClickItem extends ClickableItem {
	protected String mUrl;
	protected String mText;

	protected UrlClickItem(Context context, String type) {
		super(context, type);
	}

	protected UrlClickItem(Context context, AttributeSet attrs, String type) {
		super(context, attrs, type);
	}

	@Override
	public void setData(ViewItemData data) {
		super.setData(data);

		// The data must be a UrlClickItemData, or the cast throws.
		UrlClickItemData urlClickItemData = (UrlClickItemData) data;
		mUrl = urlClickItemData.getUrl();
		mText = urlClickItemData.getText();
	}

	// 保存标题到历史记录
	protected void saveTitleToHistory() {
		// Each listener-based helper does nothing when no listener was bound.
		if (mViewItemListener != null) {
			mViewItemListener.onCall(ViewItemListener.SAVE_TITLE_TO_HISTORY,
					mText);
		}
	}

	// 开始搜索
	protected void startSearch() {
		if (mViewItemListener != null) {
			mViewItemListener.onCall(ViewItemListener.KEYWORD_SEARCH_MSG, mText);
		}
	}

	// 使用webview打开
	protected void openUrl() {
		if (mViewItemListener != null) {
			mViewItemListener.onCall(ViewItemListener.OPEN_IN_WEBVIEW, mUrl);
		}
	}

	// 使用其他浏览器打开
	protected void openUrlInOtherApp() {
		// A null or empty url makes this a no-op.
		if (!TextUtils.isEmpty(mUrl)) {
			Uri uri = Uri.parse(mUrl);
			try {
				// ACTION_VIEW lets the system choose the app; if no app can handle it, the
				// exception is caught and a toast is shown.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				Toast.makeText(getContext(), "打开失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 从浏览器下载
	protected void startDownload() {
		// Delegates entirely to openUrlInOtherApp, so both behave the same.
		openUrlInOtherApp();
	}
}
