package com.ellaza.mapdal;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * The cache of one scene: one file per key under base/CACHE_FOLDER/scene, holding the limit
 * (expiry, seconds since the epoch) followed by the data.
 */
public class DataCacheImp {
	private File dir;

	public static class CacheData {
		public long cacheLimit;
		public byte[] data;
	}

	public DataCacheImp(File base, String scene) {
		dir = new File(new File(base, DataCacheEnvironment.CACHE_FOLDER), scene);
	}

	/**
	 * Keys are URL-encoded so that a key holding slashes or other reserved characters still maps
	 * to a single file name inside dir.
	 */
	private File fileOf(String key) throws IOException {
		return new File(dir, URLEncoder.encode(key, "UTF-8"));
	}

	/**
	 * The file holds the limit as 8 big-endian bytes, followed by data; any existing file for the
	 * key is replaced.
	 */
	public synchronized void saveFile(String key, byte[] data, long limit) throws IOException {
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// the whole record is made before the stored file is touched, so a failed save keeps it
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(record);
		out.writeLong(limit);
		out.write(data);
		FileOutputStream file = new FileOutputStream(fileOf(key));
		try {
			file.write(record.toByteArray());
		} finally {
			file.close();
		}
	}

	/**
	 * @return null when nothing is stored under key
	 */
	public synchronized CacheData getContent(String key) throws IOException {
		File f = fileOf(key);
		if (!f.isFile()) {
			return null;
		}
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		try {
			CacheData cache = new CacheData();
			// The first 8 bytes are the limit written by saveFile; a file shorter than that makes
			// readLong throw EOFException.
			cache.cacheLimit = in.readLong();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Everything after the limit is the data, read in 4096-byte chunks until end of file;
			// stored empty data gives an empty array.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			cache.data = out.toByteArray();
			return cache;
		} finally {
			in.close();
		}
	}

	public synchronized void deleteFile(String key) throws IOException {
		// The result of delete is ignored, so deleting a key that was never stored is not an
		// error.
		fileOf(key).delete();
	}

	public synchronized void deleteAllFiles() {
		// listFiles gives null while dir does not exist yet, which is treated as an empty cache.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * Deletes the files last written more than ageSeconds ago.
	 */
	public synchronized void deleteOldFiles(long ageSeconds) {
		// ageSeconds becomes milliseconds to match lastModified; for example, 3600 deletes files
		// older than one hour.
		long oldest = System.currentTimeMillis() - ageSeconds * 1000;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.lastModified() < oldest) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Nothing is kept in memory besides the folder, so there is nothing more to release.
	 */
	public void clear() {
	}
}
