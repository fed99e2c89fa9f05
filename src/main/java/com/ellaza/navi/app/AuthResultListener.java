/*
 * Callback that receives an authorization outcome flag together with a message string.
 */
package com.ellaza.navi.app;

/**
 * 授权结果回调
 */
public interface AuthResultListener {
	void onAuthResult(boolean ok, String msg);
}
