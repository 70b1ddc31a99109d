/*
 * Process-wide holder of an Application that forwards preference, content-resolver and
 * system-service lookups to it. setApplication must run before any forwarding method, because
 * mApplication starts as null.
 */
package com.lenovo.lasf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

public class TheApplication {
    
    private static final String TAG = TheApplication.class.getSimpleName();
    private PackageInfo packInfo;
    
    private Application mApplication = null;
    private static TheApplication INSTANCE;
    
    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TheApplication getInstance(){
        if(null == INSTANCE){
            INSTANCE = new TheApplication();
        }
        return INSTANCE;
    }
    
    
    public SharedPreferences getSharedPreferences(String name, int mode){
        return mApplication.getSharedPreferences(name, mode);
    }
    
    
    public ContentResolver getContentResolver() {
        return mApplication.getContentResolver();
    }
     
    public Object getSystemService(String name) {
        return mApplication.getSystemService(name);
    }
    
    public void setApplication(Application application){
        mApplication = application;
    }
    
    /**
     * Returns the stored Application typed as Context, or null before setApplication has run.
     */
    public Context getApplication(){
        return mApplication;
    }
    
    
}
