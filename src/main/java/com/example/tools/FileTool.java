/*
 * Reads and writes whole UTF-8 text files in the app's private storage, and reports whether
 * external storage is mounted.
 */
package com.example.tools;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 私有文件读写工具类，文件名中不能含'/'
 */
public class FileTool {

	/**
	 * 读取私有文件
	 * 
	 * @return 文件内容，文件不存在或读取失败时返回""
	 */
	public static String read(Context context, String name) {
		// Every failure, a missing file included, yields "", so callers cannot tell an empty file
		// from a failed read.
		try {
			FileInputStream in = context.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 保存私有文件，覆盖原有内容
	 */
	public static void save(Context context, String name, String content) throws Exception {
		// MODE_PRIVATE replaces any earlier content; unlike read, failures here are thrown to the
		// caller.
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean ExistSDCard() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
