/* Stands in for the map engine's MapURLDownloader (map data downloader in the vendor SDK, not available here). */
package com.ellaza.mapdal;

import android.content.Context;

public class MapURLDownloader {
	private static Context mContext;
	private static boolean mNaviCoreNet = false;

	public static void init(Context context) {
		mContext = context;
	}

	public static void enableNaviCoreNet(boolean enable) {
		mNaviCoreNet = enable;
	}

	public static void cleanup() {
		mContext = null;
	}
}
