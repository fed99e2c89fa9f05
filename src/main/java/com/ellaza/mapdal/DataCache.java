/*
 * Static facade over per-scene DataCacheImp stores, kept in a concurrent map keyed by scene name.
 * init must run first: it creates the map and registers one store per existing subdirectory of the
 * cache root. cleanup clears the stores and sets the map to null, so put, get and remove then
 * return false or null through their catch blocks until init runs again. put creates a scene on
 * demand, get drops entries whose stored limit has passed, and the destroy methods delete files
 * but keep the scene entries.
 */
package com.ellaza.mapdal;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class DataCache {
	public static Object SynObject = new Object();

	private static ConcurrentHashMap<String, DataCacheImp> mDataCacheMap = null;
	
	/**
	 * One week in seconds (60*60*24*7 = 604800), the age passed to deleteOldFiles.
	 */
	private final static long CACHE_LIMIT = 60 * 60 * 24 * 7;
	private final static String TAG = "[DataCache]";
	
	public static void init(final Context context) {
		mDataCacheMap = new ConcurrentHashMap<String, DataCacheImp>();
		final File cacheRoot = new File(DataCacheEnvironment.getCacheRoot());
		if (!cacheRoot.exists()) {
			cacheRoot.mkdirs();
		}		
		else {
			// listFiles returns null if the root cannot be read; then no scene is found.
			File[] fileList = cacheRoot.listFiles(new FileFilter(){
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}});
			// Each existing subdirectory is a scene cache
			for (int i = 0; fileList != null && i < fileList.length; i++) {
				String sceneName = fileList[i].getName();
				// Storage state is checked per scene: mounted external storage holds the scene,
				// otherwise the app's internal cache directory does.
				if (DataCacheEnvironment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					mDataCacheMap.put(sceneName, new DataCacheImp(
							DataCacheEnvironment.getExternalStorageDirectory(),
							sceneName));
				} else {
					mDataCacheMap.put(sceneName, new DataCacheImp(
							context.getCacheDir(), sceneName));
				}
			}
		}
	}

	public static void cleanup() {
		try {
			for(DataCacheImp cacheImp: mDataCacheMap.values()) {
				cacheImp.clear();
			}
		} catch (Exception e) {
			// Do nothing.
		}
		mDataCacheMap.clear();
		mDataCacheMap = null;
	}

	public static boolean put(String sceneName, String key, byte[] data, long limit) {
		boolean result = false;
		try {
			DataCacheImp imp = mDataCacheMap.get(sceneName);
			if (null == imp) {
				// A scene created here always uses external storage, unlike init, which falls back
				// to the internal cache when storage is not mounted.
				imp = new DataCacheImp(DataCacheEnvironment.getExternalStorageDirectory(), sceneName);
				mDataCacheMap.put(sceneName, imp);
			}			
			imp.saveFile(key, data, limit);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean remove(String sceneName, String key) {
		boolean result = false;
		try {
			DataCacheImp imp = mDataCacheMap.get(sceneName);
			if (null != imp) {
				imp.deleteFile(key);
			}
			// True even when the scene is unknown; only an exception gives false.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public static byte[] get(String sceneName, String key) {
		DataCacheImp.CacheData cache = null;
		try {
			DataCacheImp imp = mDataCacheMap.get(sceneName);
			if (null != imp) {
				cache = imp.getContent(key);
				if(null != cache) {
					long now = System.currentTimeMillis() / 1000;
					// cacheLimit and now are both in seconds; an entry with limit 1000 read at now
					// 1001 is deleted and reported as absent.
					if(cache.cacheLimit < now) {				
						imp.deleteFile(key);
						cache = null;
					}
				}
			}
		} catch (Exception e) {
		}
		// Null covers an unknown scene, a missing or expired key, and any exception.
		return (null == cache) ? null : cache.data;
	}

	public static void destroy() {
		try {
			for(DataCacheImp imp: mDataCacheMap.values()) {
				imp.deleteAllFiles();
			}
		} catch (Exception e) {
			// Do nothing.
		}
	}
	
	
	public static void destroyOldCache() {
		// The thread keeps this reference, so a later cleanup nulling the field does not make the
		// loop dereference null.
		final ConcurrentHashMap<String, DataCacheImp> map = mDataCacheMap;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				for(DataCacheImp imp: map.values()) {
					imp.deleteOldFiles(CACHE_LIMIT);
				}
			}
		});

		t.start();
	}

	public static void destroy(String sceneName) {
		try {
			DataCacheImp imp = mDataCacheMap.get(sceneName);
			if(null != imp) {
				imp.deleteAllFiles();	
			}
			
		} catch (Exception e) {
			// Do nothing.
		}
	}
}
