package com.lenovo.search.next.stub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Gives Robolectric's device what the suggestions read from a phone: the contacts and SMS
 * providers (StubContactsProvider, StubSmsProvider; fill them with their add methods) and
 * installed apps with a launcher entry.
 */
public final class DeviceData {

    private DeviceData() {
    }

    /** Registers the stand-in providers; call it in each Robolectric test or run before the UI. */
    public static void registerProviders() {
        Robolectric.setupContentProvider(StubContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(StubSmsProvider.class, StubSmsProvider.AUTHORITY);
    }

    /** Installs a package with one activity, packageName.Main, that the launcher lists as label. */
    public static void addApp(Context context, String packageName, String label)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        application.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        activity.applicationInfo = application;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = application;
        ShadowPackageManager packageManager = Shadows.shadowOf(context.getPackageManager());
        packageManager.installPackage(pkg);
        packageManager.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }
}
