/*
 * Lets the user choose a start and an end point for a route, then opens B04_RoutePlanActivity with
 * both. Each point lives in a MapPoiInfo (m1 for the start, m2 for the end). These are filled from
 * several sources: results returned by the map picker, favourites, QR scan, search and station
 * lookup screens; the device location held in mm; or the saved history list. The static focus
 * flags decide which of the two points a returned result fills. The text watchers keep each point
 * valid only while its edit box still shows the point's name, and background work posts to one
 * Handler so views change only on the main thread.
 */
package com.elrozo.hisenseslc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.info.MapPoiInfo;
import com.example.info.PointInfo;
import com.example.info.StaInfo;
import com.example.info.tubar.MapBarPos;
import com.example.tools.FileTool;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;
import com.example.tools.T;
import com.example.tools.XMLHelper;
import com.google.gson.Gson;
import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.location.LocationListener;

import java.util.ArrayList;

import org.jdom.Document;

public class B01_RouteActivity extends Activity {
	private ImageButton swap, bt1, bt2;
	private TextView open_history, mapPoint, chaxun, rememberPoint;
	/**
	 * Start point. Some paths replace it with a new object or a history entry, so code must read
	 * the field each time rather than keep an older reference.
	 */
	public MapPoiInfo m1 = new MapPoiInfo();// 起点
	public MapPoiInfo m2 = new MapPoiInfo();// 终点
	/**
	 * Device location, rewritten by locationInfo on each fix; its name is set to "我的位置", which the
	 * route search skips when saving history.
	 */
	public MapPoiInfo mm = new MapPoiInfo();// 我的位置
	private ImageView im1, im2;
	private EditText edit01, edit02;
	/**
	 * Static, so shared by every instance. Each focus gain, icon click and favourite button click
	 * sets exactly one of the two flags to true, and the favourites, map, station and my-location
	 * handlers check FocusEdit01 first.
	 */
	public static boolean FocusEdit01 = true;// 获取当前焦点
	public static boolean FocusEdit02 = false;
	private ListView listview1;
	private MyListView listView;
	private ArrayList<MapPoiInfo> historyList;
	private MyListAdapter listAdapter;
	private Dialog myPositionDialog;
	private Button dz1,dz2;
	float x, y, upx, upy;
	private Handler handler;
	/**
	 * Message codes for handler; code 10, which shows msg.obj as a toast, has no constant.
	 */
	private static final int INIT = 0;
	private static final int REF = 2;// 刷新ListView
	private static final int GET_STATION = 4;// 调出ListView
	private static final int DIALOG_DISMISS = 5;// 隐藏ListView
	private static final int GAT_MYLOCATION = 6;// 获取我的位置
	private static final int GAT_StationInfo = 7;// 获取站点信息
	/**
	 * Written and read only inside the station lookup thread.
	 */
	private StaInfo info;
	/**
	 * Shared spinner, created by the station lookup and by getMyLocation, and dismissed by the
	 * handler on GAT_StationInfo, DIALOG_DISMISS and code 10.
	 */
	private ProgressDialog dialog;// 等待进度条
	private Intent intent;// 页面跳转媒介
	private View layout;// 对话框样式layout
	/**
	 * Snapshot of both box texts, taken by the swap button before either text is changed.
	 */
	private String str1, str2;
	// 地图定位===============================================
	private MyLocationListener mListener;
	/**
	 * Created in initLocation and stopped in onDestroy.
	 */
	private CellLocationProvider mCellLocationProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// activity无标题
		setContentView(R.layout.activity_route);
		// The handler is built first because listeners and onResume post to it; initUI must run
		// before setListener, which attaches listeners to the views it finds.
		initCallBack();
		initLocation();
		initUI();
		setListener();
	}

	/**
	 * 初始化自定义对话框
	 */
	private void initGetPosDialog() {
		// Inflates a fresh copy of the chooser layout on each call and binds new listeners; each
		// listener dismisses whatever dialog myPositionDialog holds when it is clicked.
		LayoutInflater inflater = getLayoutInflater();
		layout = inflater.inflate(R.layout.dialog_getpos_layout,
				(ViewGroup) findViewById(R.id.dialog));
		TextView tv1 = (TextView) layout.findViewById(R.id.mapselect_btn);
		TextView tv2 = (TextView) layout.findViewById(R.id.mylocation_btn);
		TextView tv3 = (TextView) layout.findViewById(R.id.storeselect_btn);
		TextView tv4 = (TextView) layout.findViewById(R.id.erweima_btn);
		TextView tv5 = (TextView) layout.findViewById(R.id.quxiao_btn);
		tv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myPositionDialog.dismiss();
				// Map picking needs external storage; without it only a toast is shown.
				if (FileTool.ExistSDCard()) {
					Handler h = new Handler();
					Runnable r = new Runnable() {
						public void run() {
							intent = new Intent();
							intent.putExtra("whatChaxun", 1);
							intent.setClass(B01_RouteActivity.this,
									B02_GetPoiMapActivity.class);
							startActivityForResult(intent, 1234);
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					};
					// Starts the map picker with request code 1234 one second later, on the main
					// thread, after the dialog has already been dismissed.
					h.postDelayed(r, 1000);
				} else {
					T.showLong(getApplicationContext(), "请插入内存卡");
				}
			}
		});
		tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myPositionDialog.dismiss();
				if (FocusEdit01) {// 起点
					// The start gets its own copy of mm, so editing one box leaves the other
					// point and my location as they were.
					m1 = new MapPoiInfo();
					m1.setPoiName(mm.getPoiName());
					m1.setPoiPosition(mm.getPoiPosition());
					m1.setMemo(mm.getMemo());
				} else if (FocusEdit02) {// 终点
					m2 = new MapPoiInfo();
					m2.setPoiName(mm.getPoiName());
					m2.setPoiPosition(mm.getPoiPosition());
					m2.setMemo(mm.getMemo());
				}
				// The box text is set through the handler after the name is copied, so the text
				// watcher finds the names equal and keeps the point.
				B01_RouteActivity.this.handler.sendEmptyMessage(GAT_MYLOCATION);
			}
		});
		tv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myPositionDialog.dismiss();
				intent = new Intent();
				intent.setClass(B01_RouteActivity.this,
						B03_FavoritesPoiActivity.class);
				// Favourites use request code 1213, but onActivityResult switches on the result
				// code, not this request code.
				startActivityForResult(intent, 1213);
			}
		});
		tv4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myPositionDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(B01_RouteActivity.this, A08_CaptureActivity.class);
				// Request code 2 marks the end point and 1 the start, matching the requestCode
				// cases under result code 200.
				startActivityForResult(intent, FocusEdit02 ? 2 : 1);
			}
		});
		tv5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myPositionDialog.dismiss();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private void initCallBack() {
		// Created on the main thread in onCreate, so handleMessage runs there and may touch views
		// even when the message comes from a worker thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REF:// 刷新ListView
					initListView();
					break;
				case GET_STATION:
					listview1.setVisibility(View.VISIBLE);
					break;
				case DIALOG_DISMISS:
					dialog.dismiss();
					listview1.setVisibility(View.GONE);
					break;
				case GAT_MYLOCATION:// 获取我的位置
					// The point is filled before this message is sent; setting the same name keeps
					// the text watcher from clearing it.
					if (FocusEdit01) {// 起点
						edit01.setText(m1.getPoiName());
					} else if (FocusEdit02) {// 终点
						edit02.setText(m2.getPoiName());
					}
					break;
				case GAT_StationInfo:// 获取站点信息
					dialog.dismiss();
					if (FocusEdit01) {// 起点
						edit01.setText(m1.getPoiName());
					} else if (FocusEdit02) {// 终点
						edit02.setText(m2.getPoiName());
					}
					break;
				// Error report from the station lookup: closes the spinner and shows msg.obj as a
				// toast.
				case 10:
					dialog.dismiss();
					T.showLong(getApplicationContext(), msg.obj.toString());
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result code set by the returning screen; only case 200 also reads the
		// request code to tell start from end.
		switch (resultCode) {
		case 200:// 通过扫二维码返回经纬度位置
			// The C03 searches are also started with request codes 1 and 2, so if they return 200
			// with a PointInfo under "cc" they land here too.
			PointInfo pInfo = (PointInfo) data.getExtras().get("cc");
			switch (requestCode) {
			case 1:// 起点
				m1.setPoiName(pInfo.getName());
				m1.setMemo(pInfo.getAddress());
				// Each raw coordinate is divided by 100000; for example, X 11634567 and Y 3991234
				// give "116.34567,39.91234".
				m1.setPoiPosition(pInfo.getX() / 100000.0 + ","
						+ pInfo.getY() / 100000.0);
				m1.setStation(((pInfo.getType()) == 1) ? true : false);
				// A missing station ID leaves the previous ID in place.
				if (pInfo.getStationID() != null) {
					m1.setStationID(pInfo.getStationID());
				}
				edit01.setText(pInfo.getName());
				// Each branch calls super and returns, so the shared super call at the end does
				// not run a second time.
				super.onActivityResult(requestCode, resultCode, data);
				return;
			case 2:// 终点
				m2.setPoiName(pInfo.getName());
				m2.setMemo(pInfo.getAddress());
				m2.setPoiPosition(pInfo.getX() / 100000.0 + ","
						+ pInfo.getY() / 100000.0);
				m2.setStation(((pInfo.getType()) == 1) ? true : false);
				if (pInfo.getStationID() != null) {
					m2.setStationID(pInfo.getStationID());
				}
				edit02.setText(pInfo.getName());
				super.onActivityResult(requestCode, resultCode, data);
				return;
			default:// 其他
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		case 2120:// 收藏夹

			if (FocusEdit01) {// 起点
				// Clearing the box first makes the text watcher blank m1. The fields are then
				// filled, and the final setText matches the new name, so the point survives and
				// the favourite button shows; filling before clearing would let the watcher wipe
				// the new values.
				edit01.setText("");
				m1.setPoiName(data.getStringExtra("name").toString());
				m1.setMemo(data.getStringExtra("Memo").toString());
				m1.setPoiPosition(data.getStringExtra("position")
						.toString());
				m1.setStation(false);
				edit01.setText(m1.getPoiName());
			} else if (FocusEdit02) {// 终点
				edit02.setText("");
				m2.setPoiName(data.getStringExtra("name").toString());
				m2.setMemo(data.getStringExtra("Memo").toString());
				m2.setPoiPosition(data.getStringExtra("position").toString());
				m2.setStation(false);
				edit02.setText(m2.getPoiName());
			}
			break;
		case 2121:// 地图选点

			if (FocusEdit01) {// 起点
				edit01.setText("");
				// An empty poiName becomes the fixed name "地图上的点", which the route search then
				// leaves out of history.
				m1.setPoiName(data.getStringExtra("poiName").toString()
						.equals("") ? "地图上的点" : data.getStringExtra("poiName")
						.toString());
				m1.setMemo(data.getStringExtra("poiMemo").toString());
				// Missing coordinates default to 0.0, giving "0.0,0.0".
				m1.setPoiPosition(data.getDoubleExtra("poiLongitude", 0.)
						+ "," + data.getDoubleExtra("poiLatitude", 0.));
				m1.setStation(false);
				edit01.setText(m1.getPoiName());
			} else if (FocusEdit02) {// 终点
				edit02.setText("");
				m2.setPoiName(data.getStringExtra("poiName").toString()
						.equals("") ? "地图上的点" : data.getStringExtra("poiName")
						.toString());
				m2.setMemo(data.getStringExtra("poiMemo").toString());
				m2.setPoiPosition(data.getDoubleExtra("poiLongitude", 0.)
						+ "," + data.getDoubleExtra("poiLatitude", 0.));
				m2.setStation(false);
				edit02.setText(m2.getPoiName());
			}
			break;
		case 2122:// 地图上站点
			// The station is looked up on a worker thread; the spinner stays up until the handler
			// gets GAT_StationInfo or code 10.
			final String StationID = data.getStringExtra("StationID")
					.toString();
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在获取车站信息..");
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jStr_station = null;
					try {
						jStr_station = HttpHelper.getServerGetResult(LocalUrl.getStationInfo(StationID));
						Log.v("json", jStr_station);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The server may answer "error" or "[]" instead of a station; these, a
					// failed request (null) and a reply that cannot be read or placed are
					// reported as a network error.
					try {
						if (jStr_station != null && !jStr_station.equals("error")
								&& !jStr_station.equals("[]")) {
							Gson gson = new Gson();
							info = gson.fromJson(jStr_station, StaInfo.class);
							// A missing or empty station name is reported as "站点不存在", not as a
							// network error.
							if (null != info.getStationName()
									&& !info.getStationName().equals("")) {
								// The station's coordinates are sent to a second service fetched
								// as an XML document, and only the first position in its reply
								// replaces the station's longitude and latitude.
								Document doc = XMLHelper
										.getDocument(LocalUrl.getMapBarPoiUrl(
												info.getLongitude(),
												info.getLatitude()));
								MapBarPos mbp = XMLHelper.getMapBarPos(doc);
								info.setLongitude(mbp.getLonlat().get(0)
										.getLongitude());
								info.setLatitude(mbp.getLonlat().get(0)
										.getLatitude());
								// The thread writes m1 or m2 before posting, so when the handler
								// sets the box text the name already matches.
								if (FocusEdit01) {// 起点
									m1.setPoiName(info.getStationName());
									m1.setMemo(info.getStationMemo());
									m1.setPoiPosition(info.getLongitude()
											+ "," + info.getLatitude());
									m1.setStation(true);
								} else if (FocusEdit02) {// 终点
									m2.setPoiName(info.getStationName());
									m2.setMemo(info.getStationMemo());
									m2.setPoiPosition(info.getLongitude() + ","
											+ info.getLatitude());
									m2.setStation(true);
								}
								handler.sendEmptyMessage(GAT_StationInfo);
							} else {
								Message msg = new Message();
								msg.what = 10;
								msg.obj = "站点不存在";
								handler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = 10;
							msg.obj = "网络异常";
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(10, "网络异常"));
					}
				}
			}).start();
			break;
		default:// 其他
			break;
		}
		// Reached for every result code except 200.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setListener() {
		// 交换两个输入框内容
		swap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				str1 = edit01.getText().toString();
				str2 = edit02.getText().toString();
				// Points are swapped before the texts are set, so each watcher compares its new
				// text with the already swapped point's name and keeps it; reversing the order
				// would clear both points.
				MapPoiInfo mc = m2;
				m2 = m1;
				m1 = mc;
				edit01.setText(str2);
				edit02.setText(str1);
			}
		});
		// 路径规划
		chaxun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A point counts as chosen only when it has a position and its name still equals
				// the box text; otherwise the box text goes to the C03 search with request code 1
				// or 2.
				if ((m1.getPoiPosition() != null && !m1
						.getPoiPosition().equals(""))
						&& m1.getPoiName().equals(
								edit01.getText().toString())) {
					if ((m2.getPoiPosition() != null && !m2
							.getPoiPosition().equals(""))
							&& m2.getPoiName().equals(
									edit02.getText().toString())) {
						// Points named "地图上的点" or "我的位置" are not stored; for the others,
						// del_repeat receives the same name and position before the new row is
						// written.
						if (!m1.getPoiName().equals("地图上的点")
								&& !m1.getPoiName().equals("我的位置")) {// 将起点存入地址簿
							RWDBtool.del_repeat(B01_RouteActivity.this,
									"HistoryPos", m1.getPoiName(),
									m1.getPoiPosition());
							RWDBtool.del_byID(B01_RouteActivity.this,
									"HistoryPos");
							// Row layout: key1 is 1 for a station and 0 otherwise, key2 the
							// position string, key3 the station ID or an empty string, and key4
							// the memo.
							ContentValues cv = new ContentValues();
							cv.put("name", m1.getPoiName());
							cv.put("key2", m1.getPoiPosition());
							cv.put("key1", m1.isStation() ? 1 : 0);
							cv.put("key4", m1.getMemo());
							cv.put(
									"key3",
									m1.getStationID() == null ? ""
											: m1.getStationID());
							RWDBtool.writeInDB(B01_RouteActivity.this,
									"HistoryPos", cv);
						}
						if (!m2.getPoiName().equals("地图上的点")
								&& !m2.getPoiName().equals("我的位置")) {// 将终点点存入地址
							RWDBtool.del_repeat(B01_RouteActivity.this,
									"HistoryPos", m2.getPoiName(),
									m2.getPoiPosition());
							ContentValues cv = new ContentValues();
							cv.put("name", m2.getPoiName());
							cv.put("key2", m2.getPoiPosition());
							cv.put("key1", m2.isStation() ? 1 : 0);
							cv.put("key4", m2.getMemo());
							cv.put(
									"key3",
									m2.getStationID() == null ? ""
											: m2.getStationID());
							RWDBtool.writeInDB(B01_RouteActivity.this,
									"HistoryPos", cv);
						}
						// The planner receives both names and position strings as extras, not the
						// MapPoiInfo objects.
						intent = new Intent();
						intent.setClass(B01_RouteActivity.this,
								B04_RoutePlanActivity.class);
						intent.putExtra("StartPoiName", m1.getPoiName());
						intent.putExtra("StartPoiPosition",
								m1.getPoiPosition());
						intent.putExtra("StopPoiName", m2.getPoiName());
						intent.putExtra("StopPoiPosition",
								m2.getPoiPosition());
						startActivity(intent);
					} else {
						// 先到C03地址进行搜索获取终点
						if (!edit02.getText().toString().trim().equals("")) {
							Intent intent = new Intent();
							intent.putExtra("itemm", edit02.getText()
									.toString());
							intent.putExtra("titleName", "选择终点");
							intent.putExtra("isNear", false);// 是否在本站附近
							intent.setClass(B01_RouteActivity.this,
									C03_MapAroundActivity.class);
							startActivityForResult(intent, 2);
						} else {
							T.showLong(getApplicationContext(), "请输入正确的终点");
						}
					}
				} else {
					if (!edit01.getText().toString().trim().equals("")) {
						Intent intent = new Intent();
						intent.putExtra("itemm", edit01.getText().toString());
						intent.putExtra("titleName", "选择起点");
						intent.putExtra("isNear", false);// 是否在本站附近
						intent.setClass(B01_RouteActivity.this,
								C03_MapAroundActivity.class);
						startActivityForResult(intent, 1);
					} else {
						T.showLong(getApplicationContext(), "请输入正确的起点");
					}
				}
			}
		});
		edit01.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				/**
				 * 当字符串与已选择的点相同时候，收藏按钮可见，否则清空已选择的点
				 */
				String str = edit01.getText().toString().trim();
				// Compares the trimmed text with m1's name. Equal and non-empty shows the
				// favourite button; anything else blanks m1's name, position, memo and station
				// flag, so a point edited by hand must be chosen again. The station ID is left as
				// it was.
				if (str.equals(m1.getPoiName()) && !str.equals("")) {
					bt1.setVisibility(View.VISIBLE);
					listview1.setVisibility(View.GONE);
				} else if (str != null && !str.equals("")) {
					bt1.setVisibility(View.GONE);// 收藏按钮消失
					m1.setPoiName("");
					m1.setPoiPosition("");
					m1.setMemo("");
					m1.setStation(false);
				} else {
					bt1.setVisibility(View.GONE);
					listview1.setVisibility(View.GONE);
					m1.setPoiName("");
					m1.setPoiPosition("");
					m1.setMemo("");
					m1.setStation(false);
				}
			}
		});

		edit02.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				/**
				 * 当字符串与已选择的点相同时候，收藏按钮可见，否则清空已选择的点
				 */
				String str = edit02.getText().toString().trim();
				// Same rule as the start box, applied to m2 and bt2.
				if (str.equals(m2.getPoiName()) && !str.equals("")) {
					bt2.setVisibility(View.VISIBLE);
					listview1.setVisibility(View.GONE);
				} else if (str != null && !str.equals("")) {
					bt2.setVisibility(View.GONE);// 收藏按钮消失
					m2.setPoiName("");
					m2.setPoiPosition("");
					m2.setMemo("");
					m2.setStation(false);
				} else {
					bt2.setVisibility(View.GONE);
					listview1.setVisibility(View.GONE);
					m2.setPoiName("");
					m2.setPoiPosition("");
					m2.setMemo("");
					m2.setStation(false);
				}
			}
		});
		// 断定当前焦点发生哪个edittext
		edit01.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus makes this box the target for returned results; losing it hides
				// the suggestion list.
				if (hasFocus) {
					FocusEdit01 = true;
					FocusEdit02 = false;
				} else {
					listview1.setVisibility(View.GONE);
				}
			}
		});
		edit02.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					FocusEdit01 = false;
					FocusEdit02 = true;
				} else {
					listview1.setVisibility(View.GONE);
				}
			}
		});
		// 起点和终点收藏按钮
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FocusEdit01 = true;
				FocusEdit02 = false;
				// Saves to the favourites table "poi" only when the point has a position; it
				// writes name, position and memo but no station data.
				if (m1.getPoiPosition() != null
						&& !m1.getPoiPosition().equals("")) {
					RWDBtool.del_repeat(B01_RouteActivity.this, "poi",
							m1.getPoiName(), m1.getPoiPosition());
					ContentValues cv = new ContentValues();
					cv.put("name", m1.getPoiName());
					cv.put("key2", m1.getPoiPosition());
					cv.put("key4", m1.getMemo());
					RWDBtool.writeInDB(B01_RouteActivity.this, "poi", cv);
					T.showLong(getApplicationContext(), "收藏成功");
				}
			}
		});
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FocusEdit01 = false;
				FocusEdit02 = true;
				if (m2.getPoiPosition() != null
						&& !m2.getPoiPosition().equals("")) {
					RWDBtool.del_repeat(B01_RouteActivity.this, "poi",
							m2.getPoiName(), m2.getPoiPosition());
					ContentValues cv = new ContentValues();
					cv.put("name", m2.getPoiName());
					cv.put("key2", m2.getPoiPosition());
					cv.put("key4", m2.getMemo());
					RWDBtool.writeInDB(B01_RouteActivity.this, "poi", cv);
					T.showLong(getApplicationContext(), "收藏成功");
				}
			}
		});
		// 收藏夹选点
		rememberPoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(B01_RouteActivity.this,
						B03_FavoritesPoiActivity.class);
				startActivityForResult(intent, 1213);
			}
		});
		// 地图选点
		mapPoint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.putExtra("whatChaxun", 1);
				intent.setClass(B01_RouteActivity.this,
						B02_GetPoiMapActivity.class);
				startActivityForResult(intent, 1234);
			}
		});
		// 起点选取方式
		im1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initGetPosDialog();
				FocusEdit01 = true;
				FocusEdit02 = false;
				// A new dialog is built only if none is showing, though the layout and its
				// listeners were rebuilt above either way.
				if (myPositionDialog == null || !myPositionDialog.isShowing()) {
					myPositionDialog = new AlertDialog.Builder(
							B01_RouteActivity.this).setTitle("起点")
							.setView(layout).create();
					myPositionDialog.show();
				}
			}
		});
		// 终点选取方式
		im2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initGetPosDialog();
				FocusEdit01 = false;
				FocusEdit02 = true;
				if (myPositionDialog == null || !myPositionDialog.isShowing()) {
					myPositionDialog = new AlertDialog.Builder(
							B01_RouteActivity.this).setTitle("终点")
							.setView(layout).create();
					myPositionDialog.show();
				}
			}
		});
		//起点电站
		dz1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only points marked as stations open the station screen, which receives the ID,
				// the name and a true "DianZhanXuFanHui" flag.
				if(m1.isStation()){
					intent = new Intent();
					intent.setClass(B01_RouteActivity.this, A04_StationInfo1Activity.class);
					intent.putExtra("StationID", m1.getStationID());
					intent.putExtra("StationName", m1.getPoiName());
					intent.putExtra("DianZhanXuFanHui", true);
					startActivity(intent);
				}else{
					T.showLong(getApplicationContext(), "该地址不为公交站点");
				}
			}
		});
		//终点电站
		dz2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(m2.isStation()){
					intent = new Intent();
					intent.setClass(B01_RouteActivity.this, A04_StationInfo1Activity.class);
					intent.putExtra("StationID", m2.getStationID());
					intent.putExtra("StationName", m2.getPoiName());
					intent.putExtra("DianZhanXuFanHui", true);
					startActivity(intent);
				}else{
					T.showLong(getApplicationContext(), "该地址不为公交站点");
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The chosen history object itself becomes m1 or m2, not a copy, so later edits to
				// the point change that list entry too.
				if (FocusEdit01) {
					// The adapter shows the list newest-first, so the row at position p is
					// historyList.get(size-1-p).
					m1 = historyList.get(historyList.size()-1-position);
					edit01.setText(m1.getPoiName());
				} else if (FocusEdit02) {
					m2 = historyList.get(historyList.size()-1-position);
					edit02.setText(m2.getPoiName());
				}
			}
		});
		open_history.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the history list and swaps the label between "历史记录" and "打开历史".
				if (listView.getVisibility() == View.GONE) {
					open_history.setText("历史记录");
					listView.setVisibility(View.VISIBLE);
				} else if (listView.getVisibility() == View.VISIBLE) {
					open_history.setText("打开历史");
					listView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initUI() {
		// Only looks views up. mapselect_btn and storeselect_btn share IDs with the chooser dialog
		// layout, but here they are found in the activity's own layout.
		dz1 = (Button) findViewById(R.id.button1);
		dz2 = (Button) findViewById(R.id.button2);
		mapPoint = (TextView) findViewById(R.id.mapselect_btn);
		rememberPoint = (TextView) findViewById(R.id.storeselect_btn);
		chaxun = (TextView) findViewById(R.id.search_btn);
		swap = (ImageButton) findViewById(R.id.switch_btn);
		listView = (MyListView) findViewById(R.id.myListView1);
		bt1 = (ImageButton) findViewById(R.id.imageButton1);
		bt2 = (ImageButton) findViewById(R.id.imageButton2);
		edit01 = (EditText) findViewById(R.id.start_et);
		edit02 = (EditText) findViewById(R.id.end_et);
		listview1 = (ListView) findViewById(R.id.listView1);
		im1 = (ImageView) findViewById(R.id.imageView1);
		im2 = (ImageView) findViewById(R.id.imageView2);
		open_history = (TextView) findViewById(R.id.open_history);
	}

	/**
	 * Shows a spinner and posts GAT_MYLOCATION from a new thread; the handler then copies m1's or
	 * m2's name into the focused box.
	 */
	public void getMyLocation() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在当前位置..");
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(GAT_MYLOCATION);
			}
		}).start();
	}

	private void initListView() {
		// Reloads the whole HistoryPos table on each REF message and replaces the adapter, so rows
		// written by the route search appear once the activity resumes.
		historyList = RWDBtool.readDB_name(B01_RouteActivity.this,
				"HistoryPos");
		listAdapter = new MyListAdapter();
		listView.setAdapter(listAdapter);
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both branches give historyList.size(); initListView must load the list before the
			// adapter is used.
			return historyList.size() == 0 ? 0 : historyList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a history item.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the recycled row's holder when Android passes one in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater()
						.inflate(R.layout.sql_item, null);
				holder.nameTextView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.Memo = (TextView) convertView
						.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.Memo.setVisibility(View.VISIBLE);
			// 历史记录倒序显示，最新的在最上面
			holder.nameTextView1.setText(historyList
					.get(historyList.size()-1-position).getPoiName().toString());
			holder.Memo.setText(historyList
					.get(historyList.size()-1-position).getMemo());
			return convertView;
		}

	}

	/**
	 * Holds a row's two text views, so getView looks them up once per inflated row.
	 */
	public final class ViewHolder {
		public TextView nameTextView1;
		public TextView Memo;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing focus fires the focus listener of whichever box had it, which hides the
		// suggestion list; the focus flags keep their last values, and REF then reloads history.
		edit01.clearFocus();
		edit02.clearFocus();
		handler.sendEmptyMessage(REF);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The provider is null only if initLocation failed before creating it.
		if (mCellLocationProvider != null) {
			mCellLocationProvider.disableLocation();// 取消当前用户的实时定位
			mCellLocationProvider.clearLocationListener();// 清除定位监听者
		}
	}
	
	/***********************************************************************************
	 * 地图定位相关控制
	 ***************************************************************************/
	/**
	 * 监听所有关于位置变化的类
	 */
	class MyLocationListener implements LocationListener {

		/**
		 * Cell and GPS fixes are handled the same way.
		 */
		@Override
		public void onLocationChangedByCell(Location arg0) {
			locationInfo(arg0);
		}

		@Override
		public void onLocationChangedByGPS(Location arg0) {
			locationInfo(arg0);
		}
	}

	public void locationInfo(Location location) {
		// A null fix is ignored and mm keeps its old values; a fix at longitude 116.4, latitude
		// 39.9 gives the position "116.4,39.9".
		if (location != null) {
			try {
				mm.setPoiName("我的位置");
				mm.setPoiPosition(location.getLongitude() + ","
						+ location.getLatitude());
				// The same fix is also copied into static fields of M05_MainActivity.
				M05_MainActivity.mlon = location.getLongitude();
				M05_MainActivity.mlat = location.getLatitude();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initLocation() {
		try {
			Log.v("json", "开始注册");
			mListener = new MyLocationListener();
			// Creating the provider, adding the listener and enabling cell then GPS location share
			// one try; a failure shows its message as a toast and skips the steps after it.
			mCellLocationProvider = new CellLocationProvider(this,
					"YOUR_MAPBAR_LOCATION_KEY");
			mCellLocationProvider.addLocationListener(mListener);
			mCellLocationProvider.enableLocation();// 启用当前定位
			mCellLocationProvider.enableGPS();// 启用当GPS定位
		} catch (Exception e) {
			T.showLong(getApplicationContext(), e.getMessage());
			e.printStackTrace();
		
			Log.v("json", "注册失败");
		}
	}
	
}
