/*
 * Base row for an on/off setting: a RelativeLayout holding an icon, a label and a toggle. The
 * toggle starts from the stored value under the given key, or the default if none is stored. On
 * each change it first saves the new value through SettingHelper and then calls actionWhenSwitch,
 * so subclasses already see the saved value. Every row shows the same notification icon.
 */
package com.lenovo.search.next.newimplement.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.search.next.R;
import com.lenovo.search.next.newimplement.utils.DimenUtils;
import com.lenovo.search.next.opensouce.toggle.CustomToggleButton;

abstract class SettingSwitchItem extends RelativeLayout {

    private static final int TEXT_SIZE_SP = 15;

    SettingSwitchItem(Context context, String settingName, final String sharedPreferencesName, final boolean defaultValue) {
        super(context);

        // LinearLayout params because rows are added into the LinearLayout wrapper in
        // SettingHelper.addMenu. The row fills the width and is setting_height tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.getPixelByDimen(R.dimen.setting_height));
        setLayoutParams(layoutParams);

        ImageView iconRes = createIconView(context);
        addView(iconRes);

        TextView textView = createTextView(context, settingName);
        addView(textView);

        addView(createToggle(context, sharedPreferencesName, defaultValue));
    }

    private ImageView createIconView(Context context) {
        ImageView resView = new ImageView(context);
        resView.setImageResource(R.drawable.icon_setting_notify);
        int iconSize = DimenUtils.getPixelByDimen(R.dimen.setting_icon_size);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);

        // The icon is centred vertically at the left edge, inset by its own margin.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(DimenUtils.getPixelByDimen(R.dimen.setting_icon_left_margin), 0, 0, 0);
        resView.setLayoutParams(layoutParams);
        return resView;
    }

    private TextView createTextView(Context context, String settingName) {
        TextView resView = new TextView(context);
        resView.setText(settingName);
        // The single-argument setTextSize uses sp units, so the label is 15 sp.
        resView.setTextSize(TEXT_SIZE_SP);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The label is also aligned to the parent's left edge rather than placed to the right of
        // the icon. It is kept clear of the icon only by its larger left margin.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(DimenUtils.getPixelByDimen(R.dimen.setting_text_left_margin_screen), 0, 0, 0);
        resView.setLayoutParams(layoutParams);
        return resView;
    }

    private CustomToggleButton createToggle(Context context, final String sharedPreferencesName, final boolean defaultValue) {
        // Inflating with this as parent gives the toggle RelativeLayout params from the layout,
        // without attaching it; the constructor adds it.
        CustomToggleButton resToggle = (CustomToggleButton) LayoutInflater.from(context).inflate(R.layout.setting_toggle_button, this, false);

        resToggle.setToggleStatus(SettingHelper.INSTANCE.isCheckEnable(context, sharedPreferencesName, defaultValue));

        resToggle.setOnToggleChanged(new CustomToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean checked) {
                // Saving before the callback matters because NotificationSwitchItem's show reads
                // this same setting when turning on.
                SettingHelper.INSTANCE.setCheckItem(getContext(), sharedPreferencesName, checked);
                actionWhenSwitch(getContext(), checked);
            }
        });
        return resToggle;
    }

    /**
     * Called on each toggle change after the new value is saved.
     */
    protected abstract void actionWhenSwitch(Context context, boolean isChecked);

}
