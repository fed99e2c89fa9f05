/* Stands in for the map engine's GLFontImp (font glue of the native renderer in the vendor SDK, not available here). */
package com.ellaza.mapdal;

import android.content.Context;

public class GLFontImp {
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}
}
