/*
 * Keeps one process-wide wrapper around ConnectivityManager for bringing the mobile "wap" network
 * feature up and down. startUsingNetworkFeature registers a connectivity-change receiver the first
 * time it is called. It then releases any feature already held and requests the feature again.
 * Each broadcast goes to the single listener, if one is set. isReceiverRun and isStartFeature are
 * the shared flags that stop double registration and double release, and destroy clears both.
 */
package com.ellaza.navi.app.net.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ConnectedReceiver {
	// 上下文
	private Context mContext;

	private BroadcastReceiver mNetworkStateIntentReceiver;

	private IntentFilter mNetworkStateChangedFilter;

	private boolean isStartFeature = false;

	private boolean isReceiverRun = false;

	private static ConnectedReceiver mConnectedReceiver;

	private ConnectivityManager mConnMgr;

	private ConnectionListener mConnectionListener;

	private ConnectedReceiver(Context context) {

		mContext = context;

		mConnMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Not synchronized; the context from the first call is kept, and contexts passed on later
	 * calls are ignored.
	 */
	public static ConnectedReceiver getInstance(Context context) {

		if (mConnectedReceiver == null) {
			mConnectedReceiver = new ConnectedReceiver(context);
		}

		return mConnectedReceiver;
	}

	/**
	 * Only one listener is held; a new one replaces the old, and null stops forwarding.
	 */
	public void setConnectionListener(ConnectionListener listener) {

		mConnectionListener = null;
		mConnectionListener = listener;
	}

	/**
	 * 返回是否已启动GPRS
	 */
	public boolean isStartFeature() {

		return isStartFeature;
	}

	/**
	 * 网络管理类
	 */
	public ConnectivityManager getConnectivityManager() {

		return mConnMgr;
	}

	/**
	 * 启动GPRS
	 */
	public void startUsingNetworkFeature() {

		// The receiver is registered at most once until destroy clears this flag.
		if (false == isReceiverRun) {
			isReceiverRun = true;

			registerReceiver();
		}

		// Releases a feature this object already started, so repeated starts do not stack
		// requests.
		stopUsingNetworkFeature();

		isStartFeature = true;

		mConnMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
				"wap");
	}

	/**
	 * 关闭GPRS
	 */
	public void stopUsingNetworkFeature() {

		if (isStartFeature) {
			isStartFeature = false;

			mConnMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
					"wap");
		}
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {

		if (null != this.mContext) {
			mNetworkStateChangedFilter = new IntentFilter();
			mNetworkStateChangedFilter
					.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			mNetworkStateIntentReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					// Broadcasts that arrive while no listener is set are dropped.
					if (null != mConnectionListener) {
						mConnectionListener.onReceive(context, intent);
					}
				}
			};

			this.mContext.registerReceiver(mNetworkStateIntentReceiver,
					mNetworkStateChangedFilter);
		}
	}

	/**
	 * 注销广播，关闭GPRS
	 */
	public void destroy() {

		// Unregisters only if registration was attempted, so a later start registers again; an
		// unregister failure is printed and does not stop the feature release below.
		if (true == isReceiverRun) {
			try {
				if (null != this.mContext) {
					this.mContext
							.unregisterReceiver(mNetworkStateIntentReceiver);
				}
				isReceiverRun = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		stopUsingNetworkFeature();
	}
}
