/*
 * HttpHandler whose task tag is always "JsonHttpTask"; request handling is inherited unchanged.
 */
package com.ellaza.navi.app.net.base;

import android.content.Context;

public class JsonHttpHandler extends HttpHandler {

	private static final String TASK_TAG = "JsonHttpTask";
	
	public JsonHttpHandler(Context mContext) {
		super(TASK_TAG, mContext);
	}
	
	public JsonHttpHandler(Context mContext, int requestCode) {
		super(TASK_TAG, mContext, requestCode);
	}
}
