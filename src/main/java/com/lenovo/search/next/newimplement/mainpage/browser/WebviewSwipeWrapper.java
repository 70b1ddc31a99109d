/*
 * Wraps the web view in pull-to-refresh: a pull reloads the shared web view, and the spinner is
 * stopped one second later whether or not the page has finished loading.
 */
package com.lenovo.search.next.newimplement.mainpage.browser;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WebviewSwipeWrapper extends SwipeRefreshLayout {
	public WebviewSwipeWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOnRefreshListener(new OnRefreshListener() {			
			@Override
			public void onRefresh() {
				WebviewSingleton.INSTANCE.reload();
				new Handler().postDelayed(new Runnable() {
		            @Override public void run() {
		                setRefreshing(false);
		            }
		        }, 1000); // 一秒后设置setRefreshing是为了让刷新转动一秒，不然过于突兀
			}
		});
		// The spinner cycles through these four platform colors.
		setColorSchemeResources(android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
	}

}
