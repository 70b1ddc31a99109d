/*
 * Looks up installed-package details through PackageManager by package name. Each public lookup
 * catches only NameNotFoundException, logs it and returns a fallback: -1 for the uid, 0 for the
 * version code, an empty string for the version name and the combined name, and false for the
 * installed check. Any other exception reaches the caller. A null PackageManager also yields the
 * fallback in the four methods that check for it.
 */
package com.lenovo.search.next.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoHelper {

    public final static String TAG = ".AppUtil";

    public static int getUid(Context context, String targetName) {
        // -1 marks an unknown package; a real uid is never negative.
        int uid = -1;
        try {
            PackageManager packagemanager = context.getPackageManager();
            if (packagemanager != null) {
            	ApplicationInfo ai = packagemanager.getApplicationInfo(targetName,0);
            	uid = ai.uid;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logInFileAndRecord(TAG+"error msg",e.getMessage());
        }
        return uid;
    }
    public static int getVersionCode(Context context, String targetName) {
        // 0 is returned both when the package is missing and when PackageManager is null.
        int versionCode = 0;
        try {
            PackageManager packagemanager = context.getPackageManager();
            if (packagemanager != null) {
                PackageInfo packageinfo = packagemanager.getPackageInfo(targetName,0);
                versionCode = packageinfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logInFileAndRecord(TAG+"error msg",e.getMessage());
        }
        return versionCode;
    }

    public static String getVersionName(Context context, String targetName) {
        String versionName = "";
        try {
            PackageManager packagemanager = context.getPackageManager();
            if (packagemanager != null) {
                PackageInfo packageinfo = packagemanager.getPackageInfo(targetName,0);
                versionName = packageinfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        	LogUtil.logInFileAndRecord(TAG+"error msg",e.getMessage());
        }
        return versionName;
    }

    public static String getRedsocksTargetName(Context context, String targetName) {
        String redsocksTargetName = "";
        try {
            PackageManager packagemanager = context.getPackageManager();
            if (packagemanager != null) {
                PackageInfo packageinfo = packagemanager.getPackageInfo(targetName,0);
                // Joins the package name and version code with a double bar, so package
                // com.example.app at version code 42 gives "com.example.app||42".
                redsocksTargetName = packageinfo.packageName + "||" + packageinfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        	LogUtil.logInFileAndRecord(TAG+"error msg",e.getMessage());
        }
        return redsocksTargetName;
    }

    private static boolean isSystemApp(PackageInfo pInfo) {
        // The mask keeps only the FLAG_SYSTEM bit, whose value is 1, so the comparison is true
        // exactly when that bit is set.
        return ( (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) == 1);
    }
    
    public static boolean isPackageInstalled(Context context, String targetName){
		boolean res = false;
		try{
			// Only success or failure of the lookup matters here; the returned PackageInfo is
			// discarded.
			context.getPackageManager().getPackageInfo(targetName, 0);
			res = true;
		}catch(PackageManager.NameNotFoundException ex){
			LogUtil.e(TAG, targetName + " not installed");
		}
		return res;
	}

}
