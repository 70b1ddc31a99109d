/*
 * Builds a settings-style info screen: a tappable row that shows or hides a version panel with a
 * rotating arrow, an update row that runs a version check and shows a result dialog, and a back
 * button that closes the screen. The open or closed state of the panel is kept in a static flag,
 * so a new instance of the screen reopens the panel as it was left. Taps and leaving the screen
 * are reported through UploadData.Info.
 */
package com.lenovo.search.next.newimplement.infopage;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.lps.sus.SUS;
import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.setting.SettingClickItem;
import com.lenovo.search.next.newimplement.setting.SettingClickItemData;
import com.lenovo.search.next.newimplement.update.NewVersionDialog;
import com.lenovo.search.next.newimplement.update.NoNewVersionDialog;
import com.lenovo.search.next.newimplement.update.UpdateHelper;
import com.lenovo.search.next.newimplement.utils.UploadData;

public class InfoActivity extends Activity{
	/**
	 * Length in milliseconds of both arrow rotations; it is applied in initVersionExpendItem.
	 */
	private static final int ANIMATION_DURATION = 100;
	private static final String EXPEND_TITLE = "版本信息";
	private static final String UPDATE_TITLE = "版本更新";
	private static final String VERSION_NAME_PREFIX = "版本：";

	/**
	 * Rotates the arrow from 0 to 90 degrees about its own center; being static, it is shared by
	 * every instance along with the duration and fill settings made in initVersionExpendItem.
	 */
	private static final RotateAnimation EXPEND_ANIMATION = new RotateAnimation(
			0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
			RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	private static final RotateAnimation HIDE_ANIMATION = new RotateAnimation(
			90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
			RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	/**
	 * Static, so it outlives this activity instance: onCreate reads it to restore an open panel,
	 * and only the expand toggle writes it.
	 */
	static private boolean mVersionState = false;

	private LinearLayout mWrapper;
	private RelativeLayout mVersionInfo;
	private ImageView mExpendIndicator;
	/**
	 * Per-instance flag the toggle reads to pick a direction; it starts false and is set true in
	 * onCreate when the static state says the panel was open.
	 */
	private boolean mIsVersionInfoExpend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_activity);

		mWrapper = (LinearLayout) findViewById(R.id.info_setting_wrapper);
		// Inflated without attaching so that onCreate can add it right after the expand row
		// instead of at the end.
		mVersionInfo = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(
				R.layout.item_version_info, mWrapper, false);					

		// Order matters: setVersionName needs mVersionInfo inflated, the expand row must be added
		// before the panel so the panel sits beneath it, and mExpendIndicator, used below, is only
		// set by initVersionExpendItem.
		setVersionName();
		initVersionExpendItem();
		mWrapper.addView(mVersionInfo);	
		initUpdateItem();
		initImageButton();
		
		// Restores a panel left open by an earlier instance; the animation keeps its end state, so
		// the arrow stays at 90 degrees.
		if(mVersionState){
			mVersionInfo.setVisibility(View.VISIBLE);
			mIsVersionInfoExpend = true;
			mExpendIndicator.startAnimation(EXPEND_ANIMATION);
		}

	}

	private void setVersionName() {
		// Used when the package lookup fails, so the label still shows a version, e.g. the prefix
		// followed by 1.0.
		String versionName = "1.0";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		TextView version = (TextView) mVersionInfo
				.findViewById(R.id.info_version_name);
		version.setText(VERSION_NAME_PREFIX + versionName);
	}

	private void initVersionExpendItem() {
		// These settings go on the shared static animations on every onCreate; fill-after holds
		// the arrow at its end angle instead of letting it snap back.
		EXPEND_ANIMATION.setDuration(ANIMATION_DURATION);
		HIDE_ANIMATION.setDuration(ANIMATION_DURATION);
		EXPEND_ANIMATION.setFillAfter(true);
		HIDE_ANIMATION.setFillAfter(true);
		SettingClickItemData data = new SettingClickItemData(EXPEND_TITLE,
				R.drawable.icon_setting_version_expend);
		SettingClickItem versionExpendItem = (SettingClickItem) data
				.createItemAndSetData(getBaseContext(), mWrapper);
		mExpendIndicator = (ImageView) versionExpendItem
				.findViewById(R.id.item_setting_click_forward);
		versionExpendItem.setAdditionalListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the state the panel is about to take, which is the opposite of the
				// current flag.
				UploadData.Info.upVersion(!mIsVersionInfoExpend);
				if (mIsVersionInfoExpend) {
					mVersionInfo.setVisibility(View.GONE);
					mIsVersionInfoExpend = false;
					mVersionState = false;
					mExpendIndicator.startAnimation(HIDE_ANIMATION);
				} else {
					mVersionInfo.setVisibility(View.VISIBLE);
					mIsVersionInfoExpend = true;
					mVersionState = true;
					mExpendIndicator.startAnimation(EXPEND_ANIMATION);
				}
			}
		});
		mWrapper.addView(versionExpendItem);
	}

	private void initUpdateItem() {
		SettingClickItemData data = new SettingClickItemData(UPDATE_TITLE,
				R.drawable.icon_setting_update);
		SettingClickItem updateItem = (SettingClickItem) data
				.createItemAndSetData(getBaseContext(), mWrapper);
		// Only reports the tap; the version check itself runs from the click listener set next.
		updateItem.setAdditionalListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UploadData.Info.upUpdate();
			}
		});
		updateItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The helper is initialized on each tap before checking; the result comes back
				// through the listener, which picks one of two dialogs.
				UpdateHelper.INSTANCE.init(getBaseContext());
				UpdateHelper.INSTANCE.checkNewVersion(new UpdateHelper.VersionCheckListener() {
					
					@Override
					public void onNewVersionFound(boolean isNewVersionExist) {
						if(isNewVersionExist) {
							UploadData.Info.upNewVersionAccess();
							new NewVersionDialog().show(getFragmentManager(), "new version");
						} else {
							UploadData.Info.upNoNewVersionAccess();
							new NoNewVersionDialog().show(getFragmentManager(), "no new version");
						}
					}
					
					@Override
					public void onError(String msg) {
						Log.e("lenovo_search", "check version error:" + msg);
						new NoNewVersionDialog().show(getFragmentManager(), "no new version");
					}
				});
			}
		});
		mWrapper.addView(updateItem);
	}

	private void initImageButton() {
		findViewById(R.id.info_back_image).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Reports the exit and calls SUS.finish before the framework's own teardown.
		UploadData.Info.upExit();
		SUS.finish();
		super.onDestroy();
	}

}
