/*
 * Single shared wrapper around the SUS update service. init stores the application context and
 * registers one listener, and checkNewVersion sends an asynchronous version query. The listener
 * later reports the outcome to the caller's VersionCheckListener and keeps the QueryResult.
 * startUpdate uses that stored result to prepare the download folder and begin a background
 * download, after which the same listener shows toasts and installs the downloaded package. Calls
 * must go init, then checkNewVersion, then startUpdate once a reply has arrived.
 */
package com.lenovo.search.next.newimplement.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.lps.sus.EventType;
import com.lenovo.lps.sus.QueryResult;
import com.lenovo.lps.sus.SUS;
import com.lenovo.lps.sus.SUSListener;
import com.lenovo.search.next.newimplement.utils.AppInfoHelper;
import com.lenovo.search.next.newimplement.utils.FileUtils;
import com.lenovo.search.next.newimplement.utils.SdkUtils;
import com.lenovo.search.next.newimplement.utils.UploadData;

import java.io.File;

public enum UpdateHelper {
    INSTANCE;

    public interface VersionCheckListener {
        /**
         * 最新版本查询结果
         *
         * @param newVersion true 有新版本 false 已是最新版本
         */
        void onNewVersionFound(boolean newVersion);

        /**
         * 查询最新版本出错
         *
         * @param error 错误信息
         */
        void onError(String error);
    }

    /**
     * Bytes kept free on external storage when downloading. Because MAX_SIZE shares this value, it
     * is also the size above which the old download folder is wiped.
     */
    private static final long RESERVE_SIZE = 2 * 1024 * 1024; // reserve 2MB
    private static final long MAX_SIZE = RESERVE_SIZE;
    private static final String SDCARD_PATH = "/.sus_search";

    private Context mContext;
    private SUSListener mSusListener;
    private VersionCheckListener mVersionCheckListener;
    private QueryResult mQueryResult;

    public void init(Context applicationContext) {
        mContext = applicationContext;

        // Registers the listener only on the first call; later calls just replace the stored
        // context.
        if (mSusListener == null) {
            SUS.setAllPromptDisableFlag(true);
            mSusListener = new SUSListener() {
                @Override
                public void onUpdateNotification(EventType eventType,
                        String message, Object data, long value) {

                    switch (eventType) {
                        case SUS_FAIL_DOWNOLADFOLDER_FOLDER_NOTEXIST:
                        case SUS_FAIL_DOWNLOAD_EXCEPTION:
                            Toast.makeText(mContext, "更新出错,请稍后再试", Toast.LENGTH_LONG).show();
                            break;

                        case SUS_DOWNLOADSTART:
                            Toast.makeText(mContext, "开始后台更新", Toast.LENGTH_SHORT).show();
                            break;

                        case SUS_DOWNLOADCOMPLETE:
                            // For a completed download the message carries the downloaded file's
                            // path; a null or empty path skips installation.
                            String filePath = message;
                            if (filePath != null && filePath.length() > 0) {
                                SUS.finish();
                                UploadData.Info.upInstall();
                                SUS.installApp(mContext, filePath);
                            }
                            break;

                        case SUS_QUERY_RESP:
                            mQueryResult = (QueryResult) data;
                            // Maps the reply type: SUCCESS means a newer version exists, NOTFOUND
                            // or LATESTVERSION mean up to date, and any other type is passed to
                            // onError as the error text.
                            if (mQueryResult.resultType.equals("SUCCESS")) {
                                mVersionCheckListener.onNewVersionFound(true);
                            } else if (mQueryResult.resultType.equals("NOTFOUND")
                                    || mQueryResult.resultType.equals("LATESTVERSION")) {
                                mVersionCheckListener.onNewVersionFound(false);
                            } else {
                                mVersionCheckListener.onError(mQueryResult.resultType);
                            }
                            break;

                        default:
                            // no-op
                            break;
                    }
                }
            };
            SUS.setSUSListener(mSusListener);
        }
    }

    public void checkNewVersion(VersionCheckListener versionCheckListener) {
        // Stored before the query so that the listener, running when the reply arrives, reports to
        // this caller; a later call replaces it.
        this.mVersionCheckListener = versionCheckListener;
        final String packageName = mContext.getPackageName();
        try {
            final int packageVersionCode =
                    mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            // Sends the installed versionCode and channel; the result arrives later as
            // SUS_QUERY_RESP in the listener, not here.
            SUS.AsyncQueryLatestVersionByPackageName(mContext, packageName, packageVersionCode,
                    AppInfoHelper.getChannel(mContext));
        } catch (PackageManager.NameNotFoundException e) {
            mVersionCheckListener.onError("package name not found");
        }
    }

    /**
     * start update background if new version found;
     * does nothing unless checkNewVersion has delivered a query result
     */
    public void startUpdate() {
        // Skipped while an update is already running, so repeated confirm taps start only one
        // download.
        if (!SUS.isVersionUpdateStarted()) {
            if (mQueryResult != null) {
                initDownloadDir();
                SUS.downloadAppExt(mContext, mQueryResult);
            }
        }
    }

    private void initDownloadDir() {
        File susDir = new File(Environment.getExternalStorageDirectory() + SDCARD_PATH);

        // A leftover folder larger than MAX_SIZE, for example 3 MB against the 2 MB limit, is
        // emptied and removed before downloading again.
        if (susDir.exists() && (FileUtils.getDirSizeByByte(susDir) > MAX_SIZE)) {
            // File.delete removes only empty folders.
            for (File file : susDir.listFiles()) {
                file.delete();
            }
            boolean isDeleteSuccess = susDir.delete();
            if (isDeleteSuccess) {
                Log.d("lenovo_search", "sus folder delete");
            }
        }

        final long availableExternalStorageMemory;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pathEx = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(pathEx.getPath());
            long blockSize = SdkUtils.getBlockSizeLong(stat);
            long availableBlocks = SdkUtils.getAvailableBlocksLong(stat);
            // Free bytes: for example, 1000 available blocks of 4096 bytes give 4,096,000. An
            // unmounted card yields 0 instead.
            availableExternalStorageMemory = (availableBlocks * blockSize);
        } else {
            availableExternalStorageMemory = 0;
        }

        // Points SUS at the download folder and passes it the measured free space together with
        // the 2 MB reserve.
        SUS.setDownloadPath(Environment.getExternalStorageDirectory() + SDCARD_PATH,
                availableExternalStorageMemory, RESERVE_SIZE);
    }

}
