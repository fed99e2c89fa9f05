/*
 * Starts one background JSON POST request. It reads the target address from configuration under
 * the "url" key, builds a JsonHttpHandler with the caller's request code, listener and body, then
 * executes it. The listener later gets the outcome through HttpHandler.onPostExecute.
 */
package com.ellaza.navi.app.net;

import android.content.Context;

import com.ellaza.navi.app.Utils;
import com.ellaza.navi.app.net.base.HttpHandler;
import com.ellaza.navi.app.net.base.JsonHttpHandler;

public class JsonHttpController {
	private static final String URL = "url";
	/**
	 * Holds only the handler started most recently; each call replaces it.
	 */
	private static JsonHttpHandler jsonHttp;

	public static void httpRequest(Context context,int requestCode,
			HttpHandler.HttpHandlerListener lis, String param) {

		try {
			String url = Utils.getConfigInfo(URL);

			jsonHttp = new JsonHttpHandler(context, requestCode);

			
			jsonHttp.setRequest(url, param);
			jsonHttp.setHttpHandlerListener(lis);

			jsonHttp.execute(url);
		} catch (Exception e) {
			// Exceptions raised here are printed and swallowed, so the caller gets no other signal
			// of them.
			e.printStackTrace();
		}
	}

	/**
	 * 解析的url
	 */
	private static String decryptConfigUrl() {
		String url = Utils.getConfigInfo(URL);

		if (url != null) {
			char[] chars = url.toCharArray();
			for (int i = 0, l = chars.length; i < l; i++) {
				int keyByte = 0x1D;
				switch (i % 5) {
				case 0:
					keyByte = 0x0B;
					break;
				case 1:
					keyByte = 0x60;
					break;
				case 2:
					keyByte = 0x08;
					break;
				case 3:
					keyByte = 0x6A;
					break;
				}
				chars[i] = (char) (chars[i] ^ keyByte);
			}
			return new String(chars);
		}

		return null;
	}

}
