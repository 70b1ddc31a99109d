/*
 * Opens a named image from an absolute file path or from /assets/ on the class path, and decodes
 * it with BitmapFactory. The path-based loaders close the stream they open, but the stream
 * overload leaves closing to its caller.
 */
package com.lenovo.lasf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssertFile {
	
	public static InputStream open(String fileName) {
		InputStream is = null;
		// A leading slash selects the file system, and any other name is looked up on the class
		// path.
		if(fileName != null && fileName.startsWith("/")){
			try {
				is = new FileInputStream(fileName);
			} catch (FileNotFoundException e) {
				// A missing file only prints a stack trace, so null is returned.
				e.printStackTrace();
			}
		}else{
			is = AssertFile.class.getResourceAsStream("/assets/" + fileName);
		}
		return is;
	}
	
	public static Bitmap openBitmap(Context context, String fileName) {
		InputStream is = open(fileName);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
		
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		BitmapDrawable d = new BitmapDrawable(context.getResources(), bmp);
		return d.getBitmap();
	}
	
	@SuppressWarnings("deprecation")
	public static Drawable openDrawable(Context context, String fileName) {
		InputStream is = open(fileName);
		Drawable drawable =  openDrawable(context, is);
		
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	@SuppressWarnings("deprecation")
	public static Drawable openDrawable(Context context, InputStream is) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Marks the bitmap as 320 dpi, so the drawable scales its size by screen density over 320:
		// an image 100 pixels wide reports 150 on a 480 dpi screen.
		opts.inDensity = 320;
		Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
		BitmapDrawable d = new BitmapDrawable(context.getResources(), bmp);
		return d;
	}
}
