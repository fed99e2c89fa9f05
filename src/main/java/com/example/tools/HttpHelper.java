/*
 * Fetches a URL with one GET after percent-encoding its characters outside printable ASCII. It
 * returns the body decoded as UTF-8, or the string "error" on a status other than 200 or on any
 * exception. The finally block disconnects the connection whenever one was opened.
 */
package com.example.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具类
 */
public class HttpHelper {
	/**
	 * 10 s to connect and 15 s per read; a timeout throws, so the caller gets "error".
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	/**
	 * GET请求
	 * 
	 * @param url
	 *            请求地址，可含未编码的中文
	 * @return 返回的内容(UTF-8)，失败时返回"error"
	 */
	public static String getServerGetResult(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			// Any other status, other 2xx codes included, returns "error" without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "error";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return "error";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 将可打印ASCII以外的字符按UTF-8转为%XX，ASCII保持不变
	 */
	private static String encodeUrl(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < url.length()) {
			// Works by code point, so a character outside the BMP is encoded as one 4-byte UTF-8
			// sequence rather than two separate surrogates.
			int cp = url.codePointAt(i);
			int n = Character.charCount(cp);
			// Space and '%' fall in this range and pass through unchanged, so escapes that are
			// already present stay as they are.
			if (cp >= 0x20 && cp <= 0x7E) {
				sb.append((char) cp);
			} else {
				byte[] bytes = url.substring(i, i + n).getBytes("UTF-8");
				for (int j = 0; j < bytes.length; j++) {
					// Example: 路 (U+8DEF) encodes to bytes E8 B7 AF and is appended as %E8%B7%AF.
					sb.append('%').append(String.format("%02X", bytes[j] & 0xFF));
				}
			}
			i += n;
		}
		return sb.toString();
	}
}
