/*
 * Shows a long Toast; Toast.makeText needs a thread with a Looper, normally the main thread.
 */
package com.example.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class T {

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
