/*
 * Sets up the start screen and routes what it is asked to do. onCreate finds the views, loads the
 * suggestion and search settings, fills the drawer menu and links the drawer to the arrow icon,
 * then handles the launch intent. onNewIntent handles intents delivered to the running activity
 * the same way. The menu button and the menu key both toggle the drawer, Back goes to the search
 * view's state machine first, and resume and pause are reported with the device's Android ID.
 */
package com.lenovo.search.next;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrarel.quicksearchbox.ui.UIDrawerListener;
import com.ikimuhendis.ldrawer.DrawerArrowDrawable;

import com.lenovo.search.next.newimplement.mainpage.suggest.SuggestAndSearchSpHelper;
import com.lenovo.search.next.newimplement.setting.SettingHelper;
import com.lenovo.search.next.newimplement.utils.UploadData;
import com.lenovo.search.next.util.UIUtils;
import com.lenovo.search.next.ui.SearchPlanState;
import com.lenovo.search.next.ui.SearchPlanView;

/**
 * The start screen: the search bar over the home pages, with the settings drawer at its start
 * edge. Every notification tap opens it.
 */
public class PreSearchActivity extends Activity {
    /**
     * Public fields, set in onCreate and null until then.
     */
    public SearchPlanView mSearchActivityView;
    public DrawerLayout mDrawerLayout;
    public View mDrawerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_search_activity);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerView = findViewById(R.id.setting_drawer);
        mSearchActivityView = (SearchPlanView) findViewById(R.id.search_activity_view);
        SuggestAndSearchSpHelper.INSTANCE.updateData(this);

        SettingHelper.INSTANCE.addMenu((LinearLayout) mDrawerView);
        DrawerArrowDrawable arrow = new DrawerArrowDrawable(this);
        ((ImageView) findViewById(R.id.search_bak_menu)).setImageDrawable(arrow);
        UIDrawerListener drawerListener = new UIDrawerListener(this, mDrawerLayout, arrow);
        mDrawerLayout.addDrawerListener(drawerListener);
        drawerListener.syncState();
        findViewById(R.id.search_bak_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
        findViewById(R.id.drawer_to_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerView);
            }
        });
        // Handled last, because handleIntent uses the search view found above.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the launch
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * What a notification tap asks for: a headline search, a news page in the browser, or voice
     * input.
     */
    private void handleIntent(Intent intent) {
        // Counted apart from the checks below, so a tapped notification is reported whatever it
        // asks for.
        if (intent.getBooleanExtra("notification_click", false)) {
            UploadData.Notification.upClick();
        }
        // At most one of the three requests runs: a search wins over news, and news wins over
        // voice.
        if (intent.getBooleanExtra("start_search", false)) {
            String query = intent.getStringExtra("query_search");
            // The query is shown in the search bar before the search starts.
            UIUtils.setText(mSearchActivityView.mQueryTextView, query);
            mSearchActivityView.startSearch(query);
        } else if (intent.getBooleanExtra("notification_news", false)) {
            mSearchActivityView.showBrowserAndLoadUrl(intent.getStringExtra("notification_newsURL"));
        } else if (intent.getBooleanExtra("voice_search", false)) {
            mSearchActivityView.startVoice();
        }
    }

    private void toggleDrawer() {
        // Reported on every toggle, whether it comes from the button or the menu key.
        UploadData.Search.upMenu();
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(mDrawerView);
        } else {
            mDrawerLayout.openDrawer(mDrawerView);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleDrawer();
            // Returning true consumes the menu key, so the default handling does not run.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public String getQuery() {
        return mSearchActivityView.getQuery();
    }

    @Override
    public void onBackPressed() {
        // The search view gets Back first. Only when it does not handle it does the activity's
        // default Back run, which finishes the activity.
        if (!mSearchActivityView.mSearchPlanState.processAction(SearchPlanState.ACTION_KEY_BACK)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UploadData.Main.upResume(getAndroidId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause also reports the search view's status at that moment.
        UploadData.Main.upPause(getAndroidId(), mSearchActivityView.getStatus());
    }

    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
