/*
 * Reads key/value settings from a properties file in a hidden directory on external storage and
 * keeps them in one shared Properties object. That object is reloaded at most once per 30 seconds.
 * Both getters run the synchronized reload before each lookup.
 */
package com.lenovo.lasf;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Settings {

	public static final String SETTING_NAME="settings.config";
	public static final String SETTING_DIR_IN_SD=".lasf_lite";
	
	private static Properties properties = new Properties();
	
	public static long lastLoadTime = 0;

	private static synchronized void reloadSettings(){
		// 1000*30 ms is 30 s. Because lastLoadTime starts at 0, the first call always loads.
		if((System.currentTimeMillis()-lastLoadTime)<1000*30){
			
			return;
		}
		
		File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), SETTING_DIR_IN_SD);
		File setting = new File(rootDir, SETTING_NAME);
		if(!setting.exists()){
			// A missing file drops every cached setting.
			properties.clear();
		}else{
			InputStream is = null;
			try {
				is = new FileInputStream(setting);
				// load adds to the entries already held without clearing them, so a key deleted
				// from the file stays cached.
				properties.load(is);
			} catch (Exception e) {
				File err = new File("warning-"+setting+".txt");
				if(err.canWrite()){
					FileWriter file = null;
					try {
						file = new FileWriter(err,false);
						file.write("读取配置文件出错\r\n\r\n==========\r\n");
						e.printStackTrace();
					}catch (Exception e1) {
						e1.printStackTrace();
					}finally{
						if(file!=null){
							try {
								file.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}finally{
				if(is!=null){
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Set even after a failed read, so a broken file is not retried for 30 seconds.
		lastLoadTime = System.currentTimeMillis();
	}
	
	public static String getProperty(String key){
		reloadSettings();
		return properties.getProperty(key);
	}
	
	public static String getProperty(String key,String def){
		reloadSettings();
		return properties.getProperty(key,def);
	}
}
