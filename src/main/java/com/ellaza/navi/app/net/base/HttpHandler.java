/*
 * Sends one POST request as an asynchronous task and reports a status code with parsed JSON.
 * setRequest and setHttpHandlerListener must be called before execute. doInBackground makes up to
 * three attempts and records the outcome in backInfo. onPostExecute then passes requestCode,
 * status and JSON to the listener. Network state comes from the shared ConnectedReceiver.
 */
package com.ellaza.navi.app.net.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHandler extends AsyncTaskEx<Object, Integer, Object>
implements ConnectionListener {

	// HTTP请求连接超时
	private static final int CONNECT_TIMEOUT = 10 * 1000;

	// 请求重试次数
	private static final int NUM_RETRY = 3;
	private ConnectivityManager mConnMgr;

	private ConnectedReceiver mConnectedReceiver;

	private HttpHandlerListener httpHandlerListener;

	private String URL;

	/**
	 * Written in doInBackground and read in onPostExecute, where null is reported as status -1.
	 */
	private BackInfo backInfo;

	private int requestCode = 0;

	private String param;

	public HttpHandler(String tag, Context mContext) {
		super(tag);
		init(tag, mContext, 0);
	}

	public HttpHandler(String tag, Context mContext, int requestCode) {
		super(tag);
		init(tag, mContext, requestCode);
	}

	public void init(String tag, Context mContext, int requestCode) {
		this.requestCode = requestCode;
		mConnectedReceiver = ConnectedReceiver.getInstance(mContext);
		mConnMgr = mConnectedReceiver.getConnectivityManager();
	}

	/**
	 * 设置URL
	 */
	public void setRequest(String url, String param) {
		try {
			// Trims and removes every CR and LF; for example "  a\r\nb " becomes "ab". A null url
			// throws inside the try and is swallowed, which leaves URL and param as they were.
			URL = url.trim().replaceAll("\r\n", "")
					.replaceAll("\r", "").replaceAll("\n", "");
			this.param = param;
		} catch (Exception e) {

		}
	}

	@Override
	protected Object doInBackground(Object... params) {

		if (URL == null) {
			backInfo = new BackInfo(-1,"fail",null);
			throw new NullPointerException(
					"Must call HttpHandler.setRequest(String url, HttpRequestType requestType). url="
							+ URL);
		}

		NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
		// With no active network and a listener set, the task ends with 503 before any attempt;
		// with no listener it goes on.
		if (networkInfo == null && httpHandlerListener != null) {

			backInfo = new BackInfo(503,"Network Close",null);
			return null;
		}
		
		String result = null;

		// Each attempt uses a fresh client, which is shut down in finally. A non-200 status
		// retries while attempts remain; on the last attempt the status is not checked.
		for (int i = 0; i < NUM_RETRY; i++) {

			HttpClient client = new DefaultHttpClient();
			HttpRequestBase request = null;
			try {
				try {
					// 初始化http连接
					request = new HttpPost(URL);

				} catch (Exception e) {

					// If the request cannot be built, the loop retries; on the final attempt it
					// records 404 and stops.
					if (i < NUM_RETRY - 1) {
						continue;
					} else {	
						if (request != null) {
							request.abort();
						}
						backInfo = new BackInfo(404,"fail",null);
						break;
					}
				}

				addPostParameter((HttpPost) request);

				// 设置连接超时
				setParameter(request);

				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
						&& i < NUM_RETRY - 1) {

					client.getConnectionManager().shutdown();

					continue;
				}

				result = EntityUtils.toString(response.getEntity());

				// A non-empty body must parse as a JSON object; a parse error goes to the catch,
				// which retries or, on the last attempt, records 404. An empty body gives 200 with
				// null JSON.
				if (result != null && !"".equals(result)) {
					JSONObject json = new JSONObject(result);

					backInfo = new BackInfo(200,"success", json);
				} else {
					backInfo = new BackInfo(200,"success", null);
				}

				break;

			} catch (Exception e) {
				// 最后一次请求失败
				if (i == NUM_RETRY - 1) {
					if (request != null) {
						request.abort();
					}
					backInfo = new BackInfo(404,"fail",null);
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		// Raw body text of the attempt that completed, or null.
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {

		// httpHandlerListener is called without a null check, so it must be set.
		if (backInfo != null) {
			httpHandlerListener.onResponse(requestCode, backInfo.getStatus(),
					backInfo.getJson());
		} else {
			httpHandlerListener.onResponse(requestCode, -1, null);
		}
		super.onPostExecute(result);
	}

	/**
	 * http参数设置
	 * 
	 * @param request
	 *            设置http超时间
	 */
	private void setParameter(HttpRequestBase request) {

		HttpParams httpParams = null;

		request.setHeader("Content-Type",
		"application/x-www-form-urlencoded;charset=UTF-8");
		// A fresh params object gives a 10-second connect timeout and a 10-second read timeout.
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, CONNECT_TIMEOUT);
		request.setParams(httpParams);
	}

	/**
	 * post传参
	 */
	private void addPostParameter(HttpPost request) {
		try {
			if (param != null) {
				// param is sent as UTF-8 text; a null param sends the POST with no body.
				StringEntity se = new StringEntity(param.toString(), HTTP.UTF_8);
				request.setEntity(se);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			boolean down = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

			// Once connectivity is lost, the mobile feature held by the shared receiver is
			// released.
			if (down) {

				mConnectedReceiver.stopUsingNetworkFeature();
			}
		}
	}

	public void setHttpHandlerListener(
			HttpHandlerListener httpHandlerListener) {
		this.httpHandlerListener = httpHandlerListener;
	}

	/**
	 * Carries status, message and JSON from the background step to onPostExecute; msg is never
	 * passed to the listener.
	 */
	class BackInfo {
		int status;
		String msg;
		JSONObject json;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public JSONObject getJson() {
			return json;
		}

		public void setJson(JSONObject json) {
			this.json = json;
		}

		public BackInfo() {

		}

		public BackInfo(int status, String msg, JSONObject json) {
			this.status = status;
			this.msg = msg;
			this.json = json;
		}
	}

	/**
	 * Gets the constructor's requestCode, a status (200, 404, 503 or -1) and the parsed JSON or
	 * null.
	 */
	public interface HttpHandlerListener {
		void onResponse(int requestCode, int status, JSONObject joResult);
	}
}
