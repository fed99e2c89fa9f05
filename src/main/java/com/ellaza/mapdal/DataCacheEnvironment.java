package com.ellaza.mapdal;

import android.os.Environment;

import java.io.File;

/**
 * Where the data cache lives: a fixed folder on external storage, one sub-folder per scene.
 */
public class DataCacheEnvironment {
	public static final String CACHE_FOLDER = "navicache";

	/**
	 * Returns the path only and never creates the folder; callers can check
	 * getExternalStorageState before using it.
	 */
	public static String getCacheRoot() {
		return new File(getExternalStorageDirectory(), CACHE_FOLDER).getAbsolutePath();
	}

	public static String getExternalStorageState() {
		return Environment.getExternalStorageState();
	}

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}
