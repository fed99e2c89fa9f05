/*
 * Checks whether an activation key grants one feature type on this device, and reports the outcome
 * through the listener either at once or after an asynchronous HTTP reply. check parses the key's
 * permission digits into the shared static map. It then reads a cache file on external storage
 * that is XOR-encoded with the device identifier. A valid recent record answers locally; otherwise
 * activate or a server check is requested. onResponse receives the server reply, rewrites the
 * cache and reports. KEY_VAL, TYPE and AUTH_TYPE_VAL are set by check and read by the later calls,
 * so check must run before any reply arrives.
 */
package com.ellaza.navi.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ellaza.navi.app.net.JsonHttpController;
import com.ellaza.navi.app.net.base.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP listener: http passes this instance, so onResponse handles both activation
 * (code 1) and check (code 2) replies.
 */
public class Navi implements HttpHandler.HttpHandlerListener{
	
	/**包名占位符*/
	private static final String MARK = "[PK]";
	/**类型*/
	private static final String IM_TYPE = "type";
	/**当前时间*/
	private static final String CHECKTIME = "nowDate";
	/**激活截止日期:yyyy-MM-dd HH:mm:ss*/
	private static final String DATE = "date";
	/**唯一标识*/
	private static final String IMEI = "imei";
	/**唯一标识*/
	private static final String IMSI = "imsi";
	/**激活具体是否成功*/
	private static final String FLAG = "flag";
	/**回写日期对比*/
	private static final String COMPARE = "compare";
	/**激活状态*/
	private static final String STATUS = "status";
	/**激活*/
	private static final String ACTIVATE = "activatKey";
	/**检测*/
	private static final String CHECK = "isReNew";
	/**key*/
	private static final String KEY = "key";
	/**状态:到期*/
	private static final String DAOQI = "daoqi";
	/**上限*/
	private static final String SHANGXIAN = "shangxian";
	/**注销*/
	private static final String ZHUXIAO = "zhuxiao";
	/**注册不存在*/
	private static final String NOEXSIT = "notexsit";
	/**激活成功*/
	private static final String SUCCESS = "success";
	/**状态:无权限*/
	private static final String AUTH = "auth";
	/**方法名称*/
	private static final String METHOD = "method";
	/**回调方法*/
	private AuthResultListener authResultListener;
	/**加密后缓存文件路径*/
	private static final String CACHEFILE = Environment.getExternalStorageDirectory().toString() 
			 + "/Android/data/NaviSysCode/"+ MARK+"/system.ora";
	/**间隔天数 */
	private static final int INTERVAL = 30;
	/**使用上下文*/
	private Context CONTEXT;
	/**秘钥*/
	private String KEY_VAL;
	/**权限类型*/
	private String TYPE;
	/**日期格式化*/
	private SimpleDateFormat mDATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**日期格式化*/
	private SimpleDateFormat mDATE = new SimpleDateFormat("yyyyMMdd");
	/**权限列表*/
	private static final String[] AUTH_TYPE = {"map", "search", "navi", "location"};
	/**权限*/
	private static final Map<String,Integer> AUTH_MAP = new HashMap<String,Integer>();
	/**秘钥是否有该类型权限*/
	private static int AUTH_TYPE_VAL = 0;
	
	/**提示信息SDCARD*/
	private static final String NO_SDCARD = "没有检测到内存卡，无法启动设备";
	/**提示信息DEVICEID*/
	private static final String DEVICEID = "无法检测到SIM卡号，激活失败";
	/**提示信息激活失败*/
	private static final String ACTIVATE_FAIL = "激活失败";
	/**提示信息SUC*/
	private static final String SUC = "激活成功";
	/**提示信息AUTH*/
	private static final String NO_AUTH = "没有{info}权限";
	/**提示信息DAOQI*/
	private static final String TIME_OUT = "激活码已过期，请为激活码续费或更换激活码";
	/**提示信息SHANGXIAN*/
	private static final String COUNT_OUT = "激活码激活次数已用完，请为激活码续费或更换激活码";
	/**提示信息ZHUXIAO*/
	private static final String LOGIN_OUT = "此激活码已经被注销，请更换激活码";
	/**提示信息NOEXSIT*/
	private static final String NOT_EXSIT = "此激活码不存在";
	/**提示信息SUCCESS*/
	private static final String ACTIVATE_SUCCESS = "激活成功";
	/**提示信息无网络*/
	private static final String NO_NET = "没有可用网络，无法激活";
	
	/**
	 * 激活功能
	 * @param context
	 * @param listener
	 */
	public Navi(Context context, AuthResultListener listener){
		this.CONTEXT = context;
		setAuthResultListener(listener);
	}
	
	/**
	 * 检测，结果通过回调返回
	 * @param ckey 激活码
	 * @param type 激活格式   参考auth类型
	 */
	public synchronized void check(String ckey, String type) throws Exception{
			KEY_VAL = ckey;
			// Stored lowercase because it is both an AUTH_MAP key and part of the no-permission
			// message; a null type throws here, before the try, and propagates to the caller.
			TYPE = type.toLowerCase();
		try{
			// Without mounted external storage the cache file can't be read or written, so the
			// check stops with a failure message.
			if(!Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
				authResultListener.onAuthResult(false, NO_SDCARD);
				return;
			}
			String imei = getNumber();
			// getNumber yields "" when the configured identifier type is neither imei nor imsi,
			// and getIMSI may return null; both cases end in the device-ID failure of the else
			// branch.
			if(!"".equals(imei) && imei!=null){
				readAuth(KEY_VAL);	//设置auth权限
				// AUTH_MAP is rebuilt by readAuth on each call, so this is 1 only when the key's
				// digit for the requested type was '1'.
				AUTH_TYPE_VAL = AUTH_MAP.get(TYPE);	
				// The identifier is the XOR secret; if it differs from the one used to write, the
				// decoded text normally fails to parse and the catch below deletes the cache and
				// reactivates.
				String cacheJson = read(imei);
				//检查本地SD卡是否写入此激活记录
				if(cacheJson == null || "".equals(cacheJson)){
					//无激活记录--调激活
					activate();
				} else{
					//有激活记录--开始校验（日期是否有效 ）
					try {
						JSONObject cjson = new JSONObject(cacheJson);
						boolean flag = cjson.getBoolean(FLAG);
						if(!flag){
							//之前激活有记录，但是没激活成功 ---调激活
							activate();
						} else{
							Date ldate = mDATETIME.parse(cjson.getString(DATE));
							long checktime = cjson.getLong(CHECKTIME); 	//上次最后使用时间（校验日期）
							String cimei  = cjson.getString(IMEI);
							String key = cjson.getString(KEY);
							String compare = cjson.getString(COMPARE);//上次回写本地记录 日期
							// A record written for another identifier or key is not reused for
							// this one, so a fresh activation is requested.
							if(!imei.equals(cimei) || !KEY_VAL.equals(key)){
								//秘钥不匹配，重新激活
								activate();
							} else{
								long ntime = System.currentTimeMillis();
								long dtime = ldate.getTime();
								String ncompare = mDATE.format(new Date());

								//本地校验:
									//未过截至期	且	距离上次校验间隔在天数内
									//已过校验日期	但	日期有相同（同天）
								if((ntime<dtime && getCountDate(checktime, ntime)<INTERVAL) || ncompare.equals(compare)){
										// flag is already true here; success also needs the key to
										// grant TYPE, otherwise the stored status picks the
										// message.
										if(flag && AUTH_TYPE_VAL == 1){
											authResultListener.onAuthResult(true, ACTIVATE_SUCCESS);
										} else{
											String st = cjson.getString(STATUS);
											authResultListener.onAuthResult(false, getRes(st));
										}
								} else{
									//本地校验无效
										//网络请求异步验证
									if(getNetworkStatus()){
										// Asynchronous: the result arrives later in onResponse
										// with request code 2.
										http(CHECK, KEY_VAL, imei);
									} else{
										//无网络 且本地校验无效！
											//未过截至期
										if(flag && AUTH_TYPE_VAL==1 && ntime<=dtime){
											authResultListener.onAuthResult(true, ACTIVATE_SUCCESS);
										} else{
											authResultListener.onAuthResult(false, NO_NET);
										}
									}
								}
							} 
						}
					} catch (Exception e) {
						String ex = e.getMessage();
						// Messages containing the type string are reported as they are; any other
						// failure (unparsable record, missing field, bad date) discards the cache
						// and reactivates.
						if(ex.contains(TYPE)){
							authResultListener.onAuthResult(false, e.getMessage());
						} else{
							delAuth();
							activate();
						}
					}
				}
			} else{
				authResultListener.onAuthResult(false, DEVICEID);
			}
		} catch(Exception e){
			// Catches errors from readAuth, the map lookup and activate, and reports false with
			// the exception message.
			e.printStackTrace();
			authResultListener.onAuthResult(false, e.getMessage());
		}
	}
	
	/**
	 * 激活操作，结果通过回调返回
	 */
	private void activate() throws Exception{
		try{
			// Re-reads the cache so that a record written today with the same key is answered
			// without a network round trip; a failed activation cached today is reported from its
			// stored status instead of being retried.
			String imei = getNumber();
			if(!"".equals(imei)  && imei!=null){
				String ncompare = mDATE.format(new Date());

					String cached = read(imei);
					//当日已回写且秘钥一致则直接使用本地记录
					if(cached !=null && !"".equals(cached)){
						JSONObject cjson = new JSONObject(cached);
						String key = cjson.getString(KEY);
						String compare = cjson.getString(COMPARE);//上次回写本地记录 日期
						String status = cjson.getString(STATUS);
						boolean flag = cjson.getBoolean(FLAG);
						if(ncompare.equals(compare) && key.equals(KEY_VAL)){
							if(flag && AUTH_TYPE_VAL==1){
								authResultListener.onAuthResult(true, ACTIVATE_SUCCESS);
								return;
							}else{
								// When the key lacks TYPE, the no-permission message is used
								// whatever the stored status is.
								authResultListener.onAuthResult(false, getRes(AUTH_TYPE_VAL==1?status:AUTH));
								return;
							}
						}
					}
						
						if(getNetworkStatus()){
							// The reply arrives in onResponse with request code 1, which writes
							// the cache.
							http(ACTIVATE, KEY_VAL, imei);
						} else{
							authResultListener.onAuthResult(false, NO_NET);
						}
			} else{
				authResultListener.onAuthResult(false, DEVICEID);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A record that decodes but lacks a field is deleted, so the next call starts with a
			// fresh activation.
			delAuth();
			authResultListener.onAuthResult(false, e.getMessage());
		}
	}

	/**
	 * 权限提示
	 * @param st
	 * @return
	 */
	private String getRes(String st){
		// Maps a server status code to a user message; an unknown or null status gives "", and the
		// auth case inserts the lowercase TYPE.
		String result = "";
		if(DAOQI.equals(st)){
			result = TIME_OUT;
		} else if(SHANGXIAN.equals(st)){
			result = COUNT_OUT;
		} else if(ZHUXIAO.equals(st)){
			result = LOGIN_OUT;
		} else if(NOEXSIT.equals(st)){
			result = NOT_EXSIT;
		} else if(SUCCESS.equals(st)){
			result = ACTIVATE_SUCCESS;
		} else if(AUTH.equals(st)){
			result = NO_AUTH.replace("{info}", TYPE);
		}
		return result;
	}
	
	/**
	 * 解析并读取权限
	 * @param key
	 */
	private String readAuth(String key){
		// Every type starts at 0, so a key without a permission section grants nothing.
		for(int i=0; i<4; i++){
			AUTH_MAP.put(AUTH_TYPE[i], 0);
		}
		// The section starts at the last 'a' in the key, case-insensitively, and the next up to
		// four chars are map, search, navi and location. For example, "XXXX-A1010" gives "A1010":
		// map=1, search=0, navi=1, location=0. Extra chars are ignored and missing ones stay 0.
		if(key != null && !"".equals(key) && key.toLowerCase().contains("-a")){
			String spkey = key.substring(key.toLowerCase().lastIndexOf("a"));
			char[] chars = spkey.toCharArray();
			for (int i = 1; i < chars.length; i++) {
				if(i <= AUTH_TYPE.length){
					if("1".equals(chars[i]+"")){
						AUTH_MAP.put(AUTH_TYPE[i-1], 1);
					} else{
						AUTH_MAP.put(AUTH_TYPE[i-1], 0);
					}
				}
			}
			return key;
		} else{
			return key;
		}
	}
	
	/**
	 * 读取本地缓存文件
	 */
	private String read(String secret){
		String json = null;
		// MARK is replaced by the package name, so each app gets its own cache file.
		String path = CACHEFILE.replace(MARK, getPackage());
		File cacheFile = new File(path);
		boolean exists = cacheFile.exists();
		try {
			if(exists){//文件已经存在，读取数据
				// Returns null when the file is missing or reading fails; otherwise the whole text
				// is read before decoding.
				StringBuffer sb = new StringBuffer();
				byte[] buf = new byte[1024];
				FileInputStream fis = new FileInputStream(path);
				while(true){
					int len = fis.read(buf);
					if(len == -1){
						break;
					}
					sb.append(new String(buf, 0, len));
				}
				fis.close();
				
				char[] chars = sb.toString().toCharArray();
				for (int i = 0; i < chars.length; i++) {
					char c = chars[i];
					// XOR with the secret char at i mod its length, as write does, so applying it
					// twice restores the text; with secret "ab", index 3 uses 'b'.
					c = (char) (c ^ (secret.charAt(i % secret.length())));
					chars[i] = c;
				}
				json = new String(chars);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 缓存到本地文件
	 * @param json
	 */
	private void write(JSONObject json){
	    try {
			// Skips writing without a callback when storage is not mounted.
			if(json==null || !Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED)) {
			        return;
			}
			String text = json.toString();
			// The record's own identifier is the XOR secret, matching what check and activate pass
			// to read.
			String imei = json.getString(IMEI);
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				c = (char) (c ^ (imei.charAt(i % imei.length())));
				chars[i] = c;
			}
			text = new String(chars);
			String path = CACHEFILE.replace(MARK, getPackage());
			File cacheFile = new File(path);
			FileOutputStream fos = null;
			try {
				// Creates the parent folders the first time; the false flag below overwrites, so
				// the file holds only the latest record.
				if(!cacheFile.exists()){
					String parentPath = cacheFile.getParent();
					File parentDir = new File(parentPath);
					if(!parentDir.exists()){
						parentDir.mkdirs();
					}
				}
				fos = new FileOutputStream(cacheFile, false);
				
				fos.write(text.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// If opening failed, fos is null and the resulting exception is ignored along with
				// any close error.
				try {fos.flush(); fos.close();} catch (Exception e2) {}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除加密缓存
	 */
	private void delAuth() {
		// Removing the file makes the next read return null, which check treats as no record and
		// so activates.
		String path = CACHEFILE.replace(MARK, getPackage());
		File cacheFile = new File(path);
		if(cacheFile.exists()){
			cacheFile.delete();
		}
	}
	
	/**
	 * 获取唯一标识
	 * @return String
	 */
	private String getNumber(){
		String result = "";
		// The identifier source is the type entry of the ConfigNavi resource.
		String configType = Utils.getConfigInfo("type");
		if("imei".equals(configType)){
			result = getIMEI();
		}else if("imsi".equals(configType)){
			result = getIMSI();
		}
		return result;
	}
	
	/**
	 * IMEI
	 * @return
	 */
	private String getIMEI(){
		TelephonyManager telManager = (TelephonyManager) CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telManager.getDeviceId();
		// When the device ID is null or empty, falls back to the settings' ANDROID_ID value.
		if(imei==null || "".equals(imei)){ 
			imei = Settings.System.getString(CONTEXT.getApplicationContext().getContentResolver(), Settings.System.ANDROID_ID);
		}
		return imei;
	}
	
	/**
	 * Package
	 * @return String
	 */
	private String getPackage(){
		String pk = CONTEXT.getPackageName();
		return pk;
	}
	
	/**
	 * IMSI
	 * @return
	 */
	private String getIMSI(){
		TelephonyManager telephonyManager = (TelephonyManager) CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
		// May return null, which check and activate treat as a missing identifier.
		return telephonyManager.getSubscriberId();
	}
	
	/**
	 * 判断是否联网
	 * @return boolean
	 */
	private boolean getNetworkStatus(){
		ConnectivityManager connManager = (ConnectivityManager) CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// No active network counts as offline.
		return networkInfo!=null?networkInfo.isAvailable():false;
	}
	
	/**
	 * HTTP通信校验
	 * @param type  调用方式名称
	 * @param key	秘钥
	 * @param imei	唯一标识
	 */
	private void http(String type, String key, String imei){
		try {
			JSONObject param = new JSONObject();
			param.put(METHOD, type);
			param.put(KEY,key);
			param.put(IMEI,imei);
			// Request code 1 is used for activation and 2 for any other method; onResponse
			// branches on the same codes.
			JsonHttpController.httpRequest(CONTEXT, ACTIVATE.equals(type)?1:2, this, param.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 天数之差核算
	 * @param start 开始时间(毫秒)
	 * @param end	结束时间(毫秒)
	 * @return
	 */
	private int getCountDate(long start, long end){
		// Integer division truncates to whole days: 2.5 days (216,000,000 ms) gives 2, and a
		// negative gap gives a negative count, which passes the interval test.
		int days = (int)( ( end-start)/( 24*60*60*1000 ) );
		return days;
	}
	 
	 /**
	 * 设置回调方法
	 * @param authResultListener
	 */
	public void setAuthResultListener(AuthResultListener authResultListener) {
		this.authResultListener = authResultListener;
	}

	/**
	* 异步回调函数
	* @param requestCode 请求类型 1:激活 2:检测
	* @param responseCode 返回码
	* @param json 返回json串
	*/

	@Override
	public void onResponse(int requestCode, int responseCode, JSONObject json) {
		try {
		// Code 1: the activation result is cached whether or not it succeeded, so activate can
		// answer from it the same day.
		if(requestCode == 1){
			if(json != null){
				boolean flag = json.getBoolean(FLAG);
				String date = json.getString(DATE);
				String ndate = json.getString(CHECKTIME);
				String status = json.getString(STATUS);
				String ncompare = mDATE.format(new Date());
				JSONObject info = new JSONObject();
				info.put(IMEI, getNumber());
				info.put(DATE, date);
				info.put(CHECKTIME, ndate);
				info.put(COMPARE, ncompare);
				info.put(FLAG, flag);
				// Without permission for TYPE the stored status is auth, so later local checks
				// show the no-permission message.
				info.put(STATUS, AUTH_TYPE_VAL == 1?status:AUTH);
				info.put(KEY, KEY_VAL);
				write(info);
				if(flag && AUTH_TYPE_VAL == 1){
					authResultListener.onAuthResult(true, ACTIVATE_SUCCESS);
				} else{
					authResultListener.onAuthResult(false, getRes(info.getString(STATUS)));
				}
			} else{
				authResultListener.onAuthResult(false, ACTIVATE_FAIL);
			}
		} else if(requestCode == 2){
			// Code 2: success builds a new record; a null reply produces no callback.
			if(json != null){
				boolean flag = json.getBoolean(FLAG);
				String ncompare = mDATE.format(new Date());
				String st = json.getString(STATUS);
				if(flag && AUTH_TYPE_VAL == 1){
					String date = json.getString(DATE);
					String ndate = json.getString(CHECKTIME);
					JSONObject info = new JSONObject();
					info.put(IMEI, getNumber());
					info.put(DATE, date);
					info.put(CHECKTIME, ndate);
					info.put(COMPARE, ncompare);
					info.put(FLAG, flag);
					info.put(STATUS, st);
					info.put(KEY, KEY_VAL);
					write(info);
					authResultListener.onAuthResult(true, ACTIVATE_SUCCESS);
				} else{
					// On failure the server reply itself is cached, with key, identifier, today's
					// date and status overwritten; its false flag sends the next check to
					// activate.
					json.put(KEY, KEY_VAL);
					json.put(IMEI, getNumber());
					json.put(COMPARE, ncompare);
					json.put(STATUS, AUTH_TYPE_VAL == 1?st:AUTH);
					json.put(FLAG, flag);
					write(json);
					authResultListener.onAuthResult(false, getRes(json.getString(STATUS)));
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or write error reports the generic activation failure.
			authResultListener.onAuthResult(false, ACTIVATE_FAIL);
		}
	}
	
}
