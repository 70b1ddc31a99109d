/*
 * Initializes the app-wide helpers once per process, before any activity runs: the shared
 * application instance, dimension conversion, usage reporting and the image loader.
 */
package com.lenovo.search.next;

import android.app.Application;

import com.lenovo.lasf.TheApplication;
import com.lenovo.search.next.newimplement.utils.Constants;
import com.lenovo.search.next.newimplement.utils.DimenUtils;
import com.lenovo.search.next.newimplement.utils.UploadData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The process-wide set-up that the app's parts need before any of them runs.
 */
public class SearchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TheApplication.getInstance().setApplication(this);
        DimenUtils.init(this);
        UploadData.init(this);
        // The image loader must be initialized before its first use; its memory cache is capped at
        // Constants.IMAGE_CACHE_SIZE.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .memoryCacheSize(Constants.IMAGE_CACHE_SIZE).build());
    }
}
