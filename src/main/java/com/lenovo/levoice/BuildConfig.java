package com.lenovo.levoice;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
