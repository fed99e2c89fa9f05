/*
 * Shows the stations of one bus route for one direction at a time in an expandable list, with live
 * bus markers per station and arrival forecasts for the station the user opens. onCreate reads
 * RouteID and an optional StationID from the intent, and getJstr fetches the route on a worker
 * thread, falling back to a locally cached copy. The results reach the Handler, which parses them
 * on another thread and then fills the header and the list on the UI thread. Once parsing
 * succeeds, a polling Runnable repeatedly fetches bus positions for the current direction at an
 * interval taken from SharedPreferences. Clicking a station calls getCon, which fetches that
 * station's forecasts for its child row. Threads share state through plain fields: jStr,
 * RouteStationInfoList, StationRealTimeInfoList, allRouteBusInfo, quORfan and click_pos, while
 * isOpenThread and isChange end polling chains.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.info.AllRouteBusInfo;
import com.example.info.RouteBusInfo;
import com.example.info.RouteStationInfo;
import com.example.info.SegmentInfo;
import com.example.info.StationRealTimeInfo;
import com.example.service.MessageService;
import com.example.tools.FileTool;
import com.example.tools.HttpHelper;
import com.example.tools.L;
import com.example.tools.LocalUrl;
import com.example.tools.RWDBtool;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 所选的线路的具体站点信息
 */
public class A02_StationList1Activity extends Activity {

	/**
	 * Holds the last raw response, written by worker threads and read by the handler. It holds the
	 * route JSON (or its cached copy) after getJstr and station JSON while getCon runs, so a
	 * getCon reply overwrites any route text still held here.
	 */
	private String jStr;

	/**
	 * The latest parsed bus positions for the current direction. It is written by the polling
	 * runnable and read by getGroupView, and set to null on a direction switch so stale markers
	 * disappear.
	 */
	private AllRouteBusInfo allRouteBusInfo = null;

	/**
	 * Forecasts for the station last fetched by getCon. Only element 0 and its first two realtime
	 * entries are displayed by getChildView.
	 */
	private List<StationRealTimeInfo> StationRealTimeInfoList;

	/**
	 * The parsed route. Only element 0 is ever read, and its segment list holds the directions,
	 * indexed by quORfan.
	 */
	public List<RouteStationInfo> RouteStationInfoList;

	/**
	 * A copy of the route list filled just before the map screen is opened, so that screen can
	 * read it through this static field.
	 */
	public static ArrayList<RouteStationInfo> RouteStationInfoList_array;

	private ExpandableListView list;

	private Button directionButton1;

	private Button directionButton2;

	private TextView firstBus;

	private TextView lastBus;

	private TextView money;

	private TextView routeName;

	private M00_BMapApiDemoApp appState;

	private ImageButton showMap;

	private ProgressDialog dialog;

	private ImageButton back;

	/**
	 * The handler fills the header, the directions and the list from the parsed route.
	 */
	private static final int STATION_LIST_GET = 0;

	/**
	 * The server answered "[]" for the route, so jStr holds the cached copy instead.
	 */
	private static final int STATION_LIST_UNGET = 1;

	/**
	 * A fetch failed. arg1 is 10000 for the route fetch, or otherwise the station position passed
	 * to getCon.
	 */
	private static final int ERROR = 2;

	/**
	 * Forecasts were parsed for the station whose position is in arg1.
	 */
	private static final int REAL_LIST_GET = 3;

	/**
	 * Parses jStr into RouteStationInfoList on a background thread.
	 */
	private static final int GSON_ROUTE = 4;

	/**
	 * The station reply was empty or had no forecast entries. arg1 holds the position.
	 */
	private static final int BUS_LIST_UNGET = 5;

	/**
	 * Parsing the route JSON threw an exception.
	 */
	private static final int STATION_LIST_UNGET2 = 6;

	/**
	 * Schedules the next poll for bus positions after the configured delay.
	 */
	private static final int STILL_GET_ALLBUS = 7;

	/**
	 * Attaches the map button's click listener once the route has been parsed.
	 */
	private static final int ADD_SHOWMAPLISTENER = 8;

	/**
	 * The route whose stations are shown. It is used in every URL and as part of the cache file
	 * name.
	 */
	private String RouteID;

	/**
	 * The station to jump to from the intent. It is cleared after the jump so the jump happens
	 * only once.
	 */
	private String StationID = null;

	/**
	 * Set to false when cached data is used after a network error, which disables the automatic
	 * jump to StationID.
	 */
	private boolean isInternet = true;

	/**
	 * Points at the most recently created instance of this screen, so other code can reach it
	 * statically.
	 */
	public static Activity instance = null;

	/**
	 * Preferences file "perLong". Its int "HowLong" (default 2) sets the polling interval, and 0
	 * disables polling.
	 */
	private SharedPreferences sharedPreferences_flashTime;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_station_list1);
		appState = (M00_BMapApiDemoApp) this.getApplicationContext();
		instance = this;
		sharedPreferences_flashTime = this.getSharedPreferences("perLong", MODE_PRIVATE);
		// Views must be bound before getJstr, because the handler writes to them as soon as data
		// arrives.
		initUI();

		RouteID = getIntent().getStringExtra("RouteID");
		if (getIntent().getStringExtra("StationID") != null)
			StationID = getIntent().getStringExtra("StationID");

		// Starts the whole load chain: fetch, then parse, then fill the list, then poll.
		getJstr(RouteID);

	}

	// 把路线站点列表复制到静态列表
	private void initRouteStationInfoList() {

		// Builds a fresh list each time, so the map screen sees the stations as they are at the
		// moment of launch.
		RouteStationInfoList_array = new ArrayList<RouteStationInfo>();
		for (int j = 0; j < RouteStationInfoList.size(); j++) {
			RouteStationInfoList_array.add(RouteStationInfoList.get(j));
		}
	}

	/**
	 * Looks for a running service whose class name equals className. At most 1000 running services
	 * are examined, and it returns false when none are reported.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {

		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(1000);
		// An empty service list means nothing can match, so it returns early.
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			System.out.println(serviceList.get(i).service.getClassName());
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 判断服务是否开启
	 */
	public static boolean isServiceStarted(Context context,String PackageName) {
		// Returns true if any of up to 1000 running services belongs to PackageName. A
		// SecurityException is printed and the method reports false.
		boolean isStarted = false;
		// 设置1000 当运行的服务超过1000时，无法检测
		int intGetTastCounter = 1000;
		try {
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> mRunningService = mActivityManager
					.getRunningServices(intGetTastCounter);

			Iterator<ActivityManager.RunningServiceInfo> mServicesIterator = mRunningService
					.iterator();

			while (mServicesIterator.hasNext()) {
				ActivityManager.RunningServiceInfo amService = mServicesIterator
						.next();

				// compareTo returning 0 means the package names are equal.
				if (amService.service.getPackageName().compareTo(
						PackageName) == 0) {
					isStarted = true;
					break;
				}

			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return isStarted;
	}

	// 获取网络数据
	private void getJstr(final String RouteID) {

		// Creates the dialog that the handler and getCon later reuse and dismiss, so `dialog` is
		// non-null from here on.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在获取数据..");
		dialog.show();
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		// The network call runs off the UI thread, and every outcome is reported through the
		// handler.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Log.v("kaishi", "开始读网");
					jStr = HttpHelper.getServerGetResult(LocalUrl
							.getRouteStationUrl(RouteID));
					L.v(LocalUrl.getRouteStationUrl(RouteID));
					Log.v("kaishi", "读网结束");
					// An empty JSON array means the server has no stations, so the cached file is
					// read, for example "RouteStationList\Route12" for RouteID 12.
					if (jStr.equals("[]")) {
						jStr = FileTool.read(A02_StationList1Activity.this,
								"RouteStationList\\Route" + RouteID);
						handler.sendEmptyMessage(STATION_LIST_UNGET);
					} else if (jStr.equals("error") || jStr.equals("")) {
						jStr = FileTool.read(A02_StationList1Activity.this,
								"RouteStationList\\Route" + RouteID);
						handler.sendMessage(handler.obtainMessage(ERROR, 10000, 0));
					} else {
						FileTool.save(A02_StationList1Activity.this,
								"RouteStationList\\Route" + RouteID, jStr);
						handler.sendEmptyMessage(GSON_ROUTE);
					}
				} catch (Exception e) {
					jStr = FileTool.read(A02_StationList1Activity.this,
							"RouteStationList\\Route" + RouteID);
					handler.sendMessage(handler.obtainMessage(ERROR, 10000, 0));
				}

			}
		}).start();

	}

	/**
	 * 单击站点后获取该站的实时数据
	 */
	public void getCon(final int position) {

		// Only creates a new spinner if none is showing, so a jump started while the route dialog
		// is still open reuses it.
		if (!dialog.isShowing()) {
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在获取数据..");
			dialog.show();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The station ID is taken from the currently selected direction (quORfan) at
					// the given list position. Any exception here, from the network or from
					// indexing, ends in ERROR with the position.
					jStr = HttpHelper.getServerGetResult(LocalUrl
							.getStaInfoUrl(RouteID,
									RouteStationInfoList.get(0).getSegmentList()
											.get(quORfan).getStationList()
											.get(position).getStationID()
											.toString()));
					// An empty array clears jStr and reports no buses, and the station still
					// expands to show an empty child row.
					if (jStr.equals("[]")) {
						jStr = null;
						Message msg = new Message();
						msg.what = BUS_LIST_UNGET;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} else if (jStr.equals("error") || jStr.equals("")) {
						Message msg = new Message();
						msg.what = ERROR;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} else {
						// The TypeToken tells Gson the element type, because the generic list type
						// would otherwise be erased at run time.
						Gson gson = new Gson();
						Type listType = new TypeToken<LinkedList<StationRealTimeInfo>>() {
						}.getType();
						StationRealTimeInfoList = new ArrayList<StationRealTimeInfo>();
						StationRealTimeInfoList = gson.fromJson(jStr, listType);
						jStr = null;
						// Each check guards the next one, so a null result, a null first element,
						// or a missing or empty realtime list is reported as no buses instead of
						// throwing.
						if (StationRealTimeInfoList == null
								|| StationRealTimeInfoList.get(0) == null
								|| StationRealTimeInfoList.get(0)
										.getRealtimeInfoList() == null
								|| StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().size() <= 0
								|| StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(0) == null) {
							Message msg = new Message();
							msg.what = BUS_LIST_UNGET;
							msg.arg1 = position;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = REAL_LIST_GET;
							msg.arg1 = position;
							handler.sendMessage(msg);
						}

					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.what = ERROR;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Runs on the thread that created the activity, so every view update and dialog dismissal in
	 * here happens on the UI thread. Worker threads only send codes to it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);

			// Codes 96 to 99 are raw numbers used alongside the named constants.
			switch (msg.what) {

			case ADD_SHOWMAPLISTENER:
				showMapListener();
				break;

			case STATION_LIST_GET:

				// 查询所选STATIONID是哪一站
				if (RouteStationInfoList.get(0).getSegmentList().size() == 1) {
					directionButton2.setVisibility(View.GONE);
				}

				// Calling run() directly executes this block synchronously on the UI thread before
				// the header is filled.
				new Runnable() {

					@Override
					public void run() {

						boolean isTiao = false;
						// Finds the segment and index of the station passed in the intent. Only
						// segments 0 and 1 are handled; a match in any later segment only stops
						// the search and closes the dialog.
						if (StationID != null && isInternet) {

							for (int i = 0; i < RouteStationInfoList.get(0)
									.getSegmentList().size(); i++) {

								SegmentInfo segmentInfo = RouteStationInfoList
										.get(0).getSegmentList().get(i);
								for (int j = 0; j < segmentInfo
										.getStationList().size(); j++) {

									if (segmentInfo.getStationList().get(j)
											.getStationID()
											.equals(StationID) == false) {
										continue;
									} else {
										// Cleared so the jump happens only once; getCon reuses
										// the progress dialog and dismisses it.
										StationID = null;

										// 切换到所在方向，直接定位站点
										switch (i) {
										case 0:
											handler.sendEmptyMessage(96);
											quORfan=0;
											getCon(j);									
											break;
										case 1:
											handler.sendEmptyMessage(97);
											quORfan=1;
											getCon(j);
											

											break;										
										default:
											dialog.dismiss();
										}

										isTiao = true;
										break;
									}

								}

								if (isTiao) {
									break;
								}
							}
						}

					}
				}.run();

				// 关闭对话框（跳转时由getCon关闭）
				if (StationID != null || getIntent().getStringExtra("StationID") == null)
					dialog.dismiss();

				// 设置方向按钮和线路信息
				if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0).getSegmentList()
						.get(0) != null) {
					// A button's label is an arrow followed by the segment name, and the second
					// button is labelled only when a second segment exists.
					directionButton1.setText("→"
							+ RouteStationInfoList.get(0).getSegmentList()
									.get(0).getSegmentName());
				}
				if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0).getSegmentList()
						.size() >= 2) {
					directionButton2.setText("→"
							+ RouteStationInfoList.get(0).getSegmentList()
									.get(1).getSegmentName());
				}
				// First and last bus info and the price come from the segment selected by quORfan.
				// When a value is missing the text falls back to a placeholder, or the second line
				// is hidden.
				if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0).getSegmentList()
						.get(quORfan).getFirtLastShiftInfo() != null) {
					String longStr = RouteStationInfoList.get(0)
							.getSegmentList().get(quORfan).getFirtLastShiftInfo()
							.toString();
					firstBus.setText(longStr);
				} else
					firstBus.setText("暂无数据");

				if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0).getSegmentList()
						.get(quORfan).getFirtLastShiftInfo2() != null) {
					String longStr = RouteStationInfoList.get(0)
							.getSegmentList().get(quORfan).getFirtLastShiftInfo2()
							.toString();
					lastBus.setVisibility(TextView.VISIBLE);
					lastBus.setText(longStr);
				} else
					lastBus.setVisibility(TextView.GONE);

				if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0).getSegmentList()
						.get(quORfan).getRoutePrice() != null) {
					money.setText("票价:"
							+ RouteStationInfoList.get(0).getSegmentList()
									.get(quORfan).getRoutePrice().toString()
							+ "元");
				} else
					money.setText("暂无数据");
				// The adapter is attached only here, because getGroupCount reads
				// RouteStationInfoList, which exists only after parsing.
				list.setAdapter(adapter);
				routeName.setText(RouteStationInfoList.get(0).getRouteName()
						.toString());
				// Click listeners are also set only after parsing, because they index into the
				// parsed station list.
				initListener();
				break;

			// Highlights the first direction button. A jump to a station in segment 0 sends this.
			case 96:
				directionButton1.setBackgroundResource(R.drawable.tab_s);
				directionButton1.setTextColor(Color.BLACK);
				directionButton2.setBackgroundResource(R.drawable.tab_n);
				directionButton2.setTextColor(Color.WHITE);
				break;
			// Highlights the second direction button. A jump to a station in segment 1 sends this.
			case 97:
				directionButton1.setBackgroundResource(R.drawable.tab_n);
				directionButton1.setTextColor(Color.WHITE);
				directionButton2.setBackgroundResource(R.drawable.tab_s);
				directionButton2.setTextColor(Color.BLACK);
				break;
			// jStr here holds the cached file content read after the server returned "[]".
			case STATION_LIST_UNGET:
				dialog.dismiss();
				T.showLong(getApplicationContext(), "暂无车辆！");
				// If the cached copy is not empty, it is parsed as if it had come from the server.
				if (!jStr.equals("")) {
					handler.sendEmptyMessage(GSON_ROUTE);
				}
				break;
			// Recording arg1 as click_pos means a failed route fetch leaves the sentinel 10000, so
			// no station counts as selected.
			case ERROR:
				dialog.dismiss();
				click_n = true;
				click_pos = msg.arg1;
				// After a failed route fetch (arg1 10000, no station), a non-empty cached copy is
				// parsed instead. isInternet is set false so the automatic jump to the StationID
				// from the intent is skipped while offline.
				if (msg.arg1 == 10000 && !jStr.equals("")) {
					isInternet = false;
					T.showLong(getApplicationContext(), "网络出错了！读取本地数据");
					handler.sendEmptyMessage(GSON_ROUTE);
				} else {

					T.showLong(getApplicationContext(), "网络出错了！");
				}
				break;

			// setAdapter rebuilds the rows and resets expansion, and then the clicked station is
			// scrolled to and expanded to show its empty child row.
			case BUS_LIST_UNGET:
				dialog.dismiss();
				T.showLong(getApplicationContext(), "暂无车辆！");
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				list.setAdapter(adapter);
				click_n = true;
				click_pos = msg.arg1;
				list.setSelection(msg.arg1);
				list.expandGroup(msg.arg1);
				break;

			// Only a toast is shown, and the list stays as it was.
			case STATION_LIST_UNGET2:
				dialog.dismiss();
				T.showLong(getApplicationContext(), "暂无车辆！");

				break;

			// The child row reads StationRealTimeInfoList, which is already set by getCon.
			// Re-attaching the adapter and expanding arg1 shows it. For example, arg1 = 4 expands
			// the fifth station.
			case REAL_LIST_GET:
				dialog.dismiss();
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				list.setAdapter(adapter);
				click_n = true;
				click_pos = msg.arg1;
				list.setSelection(msg.arg1);
				list.expandGroup(msg.arg1);
				break;

			// Parsing runs on a new thread so a large route does not block the UI thread.
			case GSON_ROUTE:

				try {
					new Thread(new Runnable() {

						@Override
						public void run() {

							// A parse exception sends STATION_LIST_UNGET2 and returns, so neither
							// polling nor STATION_LIST_GET starts.
							Gson gson = new Gson();
							Type listType = new TypeToken<LinkedList<RouteStationInfo>>() {
							}.getType();
							RouteStationInfoList = new ArrayList<RouteStationInfo>();
							Log.v("json", jStr);
							try {
								RouteStationInfoList = gson.fromJson(jStr, listType);
							} catch (Exception e) {
								handler.sendEmptyMessage(STATION_LIST_UNGET2);
								return;
							}

							// 添加地图按钮监听
							handler.sendEmptyMessage(ADD_SHOWMAPLISTENER);

							// Gson线程结束开始获取Allbus
							new Thread(runnable).start();
							// The route list is assigned before the polling thread starts and
							// before this message is sent, because both read
							// RouteStationInfoList.get(0).
							handler.sendEmptyMessage(STATION_LIST_GET);

						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(STATION_LIST_UNGET2);
				}
				break;
			// Each poll ends by sending this message, which keeps polling going in a chain of
			// threads.
			case STILL_GET_ALLBUS:

				// A HowLong of 0 stops the chain after one fetch and tells the user to enable
				// refresh.
				switch (sharedPreferences_flashTime.getInt("HowLong", 2)) {
				case 0:
					T.showLong(getApplicationContext(), "定时刷新未开启！请开启后重新选择线路");
					break;
				default:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The delay is HowLong × 5000 ms. For example, the default 2 waits
								// 10000 ms, and 3 waits 15000 ms.
								Thread.sleep(sharedPreferences_flashTime
										.getInt("HowLong", 2) * 5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// After onDestroy, isOpenThread is false, so no new poll starts. If a
							// direction switch happened, the sleeper that wakes with isChange set
							// clears it and ends its own chain instead of fetching.
							if (isOpenThread && isChange==false)
								new Thread(runnable).start();
							else if (isChange)
								isChange = false;
						}
					}).start();
					break;
				}
				break;

			// Re-attaching the adapter rebuilds every row for the newly selected direction and
			// collapses all stations.
			case 98:
				list.setAdapter(adapter);
				break;
			// Redraws rows so the newly polled bus markers appear.
			case 99:
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();

				break;
			}

		}

	};

	/**
	 * Fetches bus positions for the current route and segment. An exception leaves jStr_AllBus
	 * null.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			String jStr_AllBus = null;
			try {
				Log.v("kaishi", "kaishi");
				// 获取所有实时车辆信息
				jStr_AllBus = HttpHelper.getServerGetResult(LocalUrl
						.getBusInfo2Url(RouteID, RouteStationInfoList.get(0).getSegmentList().get(quORfan).getSegmentID()));
				Log.v("s", jStr_AllBus);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null, "error" or "[]" reply keeps the previous allRouteBusInfo, and the next poll
			// is scheduled in any case.
			if (jStr_AllBus != null && !jStr_AllBus.equals("error")
					&& !jStr_AllBus.equals("[]")) {
				Gson gson = new Gson();
				allRouteBusInfo = gson.fromJson(jStr_AllBus,
						AllRouteBusInfo.class);
				// 刷新ExListView
				handler.sendEmptyMessage(99);
			}
			// Sent after success and after failure, so one bad reply does not end polling.
			handler.sendEmptyMessage(STILL_GET_ALLBUS);
		}
	};

	/**
	 * Index of the selected direction in the segment list: 0 for the first, 1 for the second. The
	 * list rows, header, polling URL and every button action read it.
	 */
	private int quORfan = 0;

	/**
	 * One group per station of the current direction, each with exactly one child row for
	 * forecasts and actions. The rows read the shared fields directly, so a refresh only needs
	 * notifyDataSetChanged or setAdapter.
	 */
	private ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = null;

			// With no stations, no view is built.
			if (getGroupCount() == 0) {
				view = null;
			} else {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(
							A02_StationList1Activity.this).inflate(
							R.layout.item_station, null);
					holder = new ViewHolder();
					holder.TitleLayout = (LinearLayout) convertView
							.findViewById(R.id.title_layout);
					holder.StationName = (TextView) convertView
							.findViewById(R.id.title_textView1);
					holder.StationNum = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.BusNum = (TextView) convertView
							.findViewById(R.id.textView2);
					holder.BusIcon = (ImageView) convertView
							.findViewById(R.id.imageView1);
					holder.BusNum1 = (TextView) convertView
							.findViewById(R.id.textView3);
					holder.BusIcon1 = (ImageView) convertView
							.findViewById(R.id.imageView2);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// An expanded station gets different backgrounds for the number badge and the
				// title bar.
				if (!isExpanded) {
					holder.StationNum
							.setBackgroundResource(R.drawable.chengbg);
					holder.TitleLayout
							.setBackgroundResource(R.drawable.gj_weixuanzhong);
				} else {
					holder.StationNum.setBackgroundResource(R.drawable.lvbg);
					holder.TitleLayout
							.setBackgroundResource(R.drawable.gj_zhangkai);

				}

				// Station names come from the segment selected by quORfan at this group position.
				holder.StationName.setText(RouteStationInfoList.get(0)
						.getSegmentList().get(quORfan).getStationList()
						.get(groupPosition).getStationName().toString());
				// The number shown starts at one. For example, groupPosition 0 shows "1".
				holder.StationNum.setText((groupPosition + 1) + "");

				// With no poll data yet, the markers are cleared so a recycled row does not show
				// another station's buses.
				if (allRouteBusInfo != null
						&& allRouteBusInfo.getRStaRealTInfoList() != null) {
					for (RouteBusInfo busInfo : allRouteBusInfo
							.getRStaRealTInfoList()) {
						// RStanum is compared with the zero-based group position, so an entry with
						// RStanum 0 marks the first station.
						if (busInfo.getRStanum() == groupPosition) {

							boolean busShown = false;

							// StopBusNum counts buses at the station. BusType 1 selects the
							// alternative red icon, and a count of 2 shows "2辆到站".
							if (busInfo.getStopBusNum() > 0) {
								if (busInfo.getBusType() == 1)
									holder.BusIcon
											.setBackgroundResource(R.drawable.bus_red_1);
								else
									holder.BusIcon
											.setBackgroundResource(R.drawable.bus_red);
								holder.BusNum.setText(busInfo.getStopBusNum()
										+ "辆到站");
								busShown = true;
							} else {
								holder.BusIcon.setBackgroundDrawable(null);
								holder.BusNum.setText("");
							}

							// ExpArriveBusStaNum counts buses leaving the station, shown with
							// green icons. BusType 2 selects the alternative one.
							if (busInfo.getExpArriveBusStaNum() > 0) {
								if (busInfo.getBusType() == 2)
									holder.BusIcon1
											.setBackgroundResource(R.drawable.bus_greed_1);
								else
									holder.BusIcon1
											.setBackgroundResource(R.drawable.bus_greed);
								holder.BusNum1.setText(busInfo
										.getExpArriveBusStaNum()
										+ "辆离站");
								busShown = true;
							} else {
								holder.BusIcon1.setBackgroundDrawable(null);
								holder.BusNum1.setText("");
							}
							if (busShown)
								break;

						} else {
							// Every entry for another station clears the markers. A row therefore
							// keeps markers only from a matching entry that ends the loop, or from
							// the last entry if it matches.
							holder.BusIcon.setBackgroundDrawable(null);
							holder.BusNum.setText("");
							holder.BusIcon1.setBackgroundDrawable(null);
							holder.BusNum1.setText("");
						}
					}
				} else {
					holder.BusIcon.setBackgroundDrawable(null);
					holder.BusNum.setText("");
					holder.BusIcon1.setBackgroundDrawable(null);
					holder.BusNum1.setText("");
				}

				view = convertView;
			}
			return view;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			// Returns the station count of the current segment, or 0 if the segment or its station
			// list is null.
			if (RouteStationInfoList.get(0).getSegmentList().get(quORfan) != null && RouteStationInfoList.get(0)
					.getSegmentList().get(quORfan).getStationList() != null)
				return RouteStationInfoList.get(0).getSegmentList()
						.get(quORfan).getStationList().size();
			else
				return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Always one child, so expanding any station shows the forecast row.
			return 1;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolderChild holder1;
			View view = null;
			if (getChildrenCount(groupPosition) == 0) {
				view = null;
			} else {

				if (convertView == null) {
					convertView = LayoutInflater.from(
							A02_StationList1Activity.this).inflate(
							R.layout.item_station_child, null);
					holder1 = new ViewHolderChild();
					holder1.Layout1 = (LinearLayout) convertView
							.findViewById(R.id.con_bus_1_layout);
					holder1.bus1At = (TextView) convertView
							.findViewById(R.id.con_textView1);
					holder1.bus1Name = (TextView) convertView
							.findViewById(R.id.con_textView2);
					holder1.bus1Space = (TextView) convertView
							.findViewById(R.id.con_textView3);
					holder1.Layout2 = (LinearLayout) convertView
							.findViewById(R.id.con_bus_2_layout);
					holder1.bus2At = (TextView) convertView
							.findViewById(R.id.con_textView01);
					holder1.bus2Name = (TextView) convertView
							.findViewById(R.id.con_textView02);
					holder1.bus2Space = (TextView) convertView
							.findViewById(R.id.con_textView03);
					holder1.bt1 = (TextView) convertView
							.findViewById(R.id.con_button1);
					holder1.bt2 = (TextView) convertView
							.findViewById(R.id.con_button2);
					holder1.bt3 = (TextView) convertView
							.findViewById(R.id.con_button3);
					holder1.bt4 = (TextView) convertView
							.findViewById(R.id.con_button4);
					convertView.setTag(holder1);
				} else {
					holder1 = (ViewHolderChild) convertView.getTag();
				}

				// With no forecasts, the first block is made INVISIBLE rather than GONE, so the
				// expanded row keeps its height.
				if (StationRealTimeInfoList == null
						|| StationRealTimeInfoList.size() == 0
						|| StationRealTimeInfoList.get(0).getRealtimeInfoList() == null
						|| StationRealTimeInfoList.get(0).getRealtimeInfoList()
								.size() == 0) {// 为了无数据得时候撑开list空间

					holder1.Layout1.setVisibility(View.INVISIBLE);
					holder1.Layout2.setVisibility(View.GONE);

				} else if (StationRealTimeInfoList.get(0).getRealtimeInfoList()
						.size() == 2) {
					// Two forecasts fill both blocks, each showing where the bus is, its forecast
					// in brackets, its name, and its distance text.
					holder1.Layout1.setVisibility(View.VISIBLE);
					holder1.Layout2.setVisibility(View.VISIBLE);
					holder1.bus1At.setText(StationRealTimeInfoList.get(0)
							.getRealtimeInfoList().get(0).getArriveStaName()
							+ "("
							+ StationRealTimeInfoList.get(0)
									.getRealtimeInfoList().get(0)
									.getForeCastInfo1().toString() + ")");
					holder1.bus1Name.setText(""
							+ StationRealTimeInfoList.get(0)
									.getRealtimeInfoList().get(0).getBusName());
					holder1.bus1Space.setText(StationRealTimeInfoList.get(0)
							.getRealtimeInfoList().get(0).getForeCastInfo2()
							.toString());
					holder1.bus2At.setText(StationRealTimeInfoList.get(0)
							.getRealtimeInfoList().get(1).getArriveStaName()
							+ "("
							+ StationRealTimeInfoList.get(0)
									.getRealtimeInfoList().get(1)
									.getForeCastInfo1() + ")");
					holder1.bus2Name.setText(""
							+ StationRealTimeInfoList.get(0)
									.getRealtimeInfoList().get(1).getBusName());
					holder1.bus2Space.setText(StationRealTimeInfoList.get(0)
							.getRealtimeInfoList().get(1).getForeCastInfo2());
				} else if (StationRealTimeInfoList.get(0).getRealtimeInfoList()
						.size() == 1) {

					holder1.Layout1.setVisibility(View.VISIBLE);
					holder1.Layout2.setVisibility(View.GONE);
					holder1.bus1At.setText(StationRealTimeInfoList.get(0)
							.getRealtimeInfoList().get(0).getArriveStaName()
							+ "("
							+ StationRealTimeInfoList.get(0)
									.getRealtimeInfoList().get(0)
									.getForeCastInfo1().toString() + ")");
					holder1.bus1Name.setText(""
							+ StationRealTimeInfoList.get(0)
									.getRealtimeInfoList().get(0).getBusName());
					holder1.bus1Space.setText(StationRealTimeInfoList.get(0)
							.getRealtimeInfoList().get(0).getForeCastInfo2()
							.toString());

				}

				// The buttons act on click_pos, the station last selected, not on groupPosition.
				// They are re-attached on every getChildView call.
				holder1.bt1.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();

						intent.setClass(A02_StationList1Activity.this,
								A04_StationInfo1Activity.class);
						// Opens the station detail screen for the selected station, with RouteID
						// set to "-1".
						intent.putExtra(
								"StationID",
								RouteStationInfoList.get(0).getSegmentList()
										.get(quORfan).getStationList()
										.get(click_pos).getStationID()
										.toString());
						intent.putExtra("RouteID", "-1");
						intent.putExtra(
								"StationName",
								RouteStationInfoList.get(0).getSegmentList()
										.get(quORfan).getStationList()
										.get(click_pos).getStationName()
										.toString());

						startActivity(intent);

					}

				});
				// Saves the selected station as a favourite in table FavouriteRouteStation1.
				holder1.bt2.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {

						// 将选择的信息录入到库FavouriteRouteStation1(String name, String key1，String
						// key2， String key3，String key4) 该库作为我的收藏
						// 删除重复项
						RWDBtool.del_repeat(
								A02_StationList1Activity.this,
								"FavouriteRouteStation1",
								"开往"
										+ RouteStationInfoList.get(0)
												.getSegmentList().get(quORfan)
												.getSegmentName(),
								Integer.valueOf(RouteStationInfoList.get(0)
										.getRouteID()),
								RouteStationInfoList.get(0).getSegmentList()
										.get(quORfan).getStationList()
										.get(click_pos).getStationID()
										.toString());

						// The row stores the name "开往" followed by the segment name, the route ID
						// parsed as an integer, the route name, the station ID and the station
						// name. del_repeat is called with the same name, route ID and station ID
						// just before the row is written.
						ContentValues cv1 = new ContentValues();
						cv1.put("name",
								"开往"
										+ RouteStationInfoList.get(0)
												.getSegmentList().get(quORfan)
												.getSegmentName());
						cv1.put("key1", Integer.valueOf(RouteStationInfoList.get(0)
								.getRouteID()));
						cv1.put("key2", RouteStationInfoList.get(0)
								.getRouteName().toString());
						cv1.put("key3",
								RouteStationInfoList.get(0).getSegmentList()
										.get(quORfan).getStationList()
										.get(click_pos).getStationID()
										.toString());
						cv1.put("key4",
								RouteStationInfoList.get(0).getSegmentList()
										.get(quORfan).getStationList()
										.get(click_pos).getStationName()
										.toString());
						RWDBtool.writeInDB(A02_StationList1Activity.this,
								"FavouriteRouteStation1", cv1);

						T.showLong(getApplicationContext(), "收藏成功");
					}

				});

				// Fetches the selected station's forecasts again.
				holder1.bt3.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						getCon(click_pos);

					}
				});

				// If MessageService is running, a dialog offers to stop the current reminder.
				// Otherwise the reminder setup screen opens for the selected station.
				holder1.bt4.setOnClickListener(new Button.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {

						// 获取当前是否处于到站提醒状态,若是，则询问是否停止提醒
						if (isServiceRunning(A02_StationList1Activity.this
								.getApplicationContext(),
								"com.example.service.MessageService")) {
							// The message names the route and station of the active reminder, as
							// stored in the application object.
							AlertDialog isExit;
							isExit = new AlertDialog.Builder(
									A02_StationList1Activity.this).create();
							// 设置对话框标题
							isExit.setTitle("系统提示");
							// 设置对话框消息
							isExit.setMessage("确定要关闭“"
									+ appState.getRouteNameInService() + ","
									+ appState.getStationNameInService()
									+ "”的提醒？");
							// 添加选择按钮并注册监听
							isExit.setButton("关闭", listener);
							isExit.setButton2("取消", listener);
							isExit.show();
						} else {
							// Passes the route ID, route name, station name and station ID of the
							// selected station in the current direction.
							Intent intent = new Intent();
							intent.setClass(A02_StationList1Activity.this,
									A07_Add.class);
							intent.putExtra("RouteID", RouteID + "");
							intent.putExtra("RouteName", RouteStationInfoList
									.get(0).getRouteName().toString());
							intent.putExtra(
									"StationName",
									RouteStationInfoList.get(0)
											.getSegmentList().get(quORfan)
											.getStationList().get(click_pos)
											.getStationName().toString());
							intent.putExtra(
									"StationID",
									RouteStationInfoList.get(0)
											.getSegmentList().get(quORfan)
											.getStationList().get(click_pos)
											.getStationID().toString());
							startActivity(intent);

						}
					}
				});

				view = convertView;
			}

			return view;

		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			// Collapses each other group when the list reports the newly expanded group as
			// expanded, so the other stations close.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				if (i != groupPosition
						&& list.isGroupExpanded(groupPosition)) {
					list.collapseGroup(i);
				}
			}
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {

		}

	};

	/**
	 * Handles both buttons of the reminder dialog.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() // 关闭提醒对话框监听
	{
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// Only the positive button stops MessageService. A failure to stop is printed, and the
			// toast is shown anyway.
			case AlertDialog.BUTTON_POSITIVE:// "关闭"按钮停止提醒服务
				try {
					stopService(new Intent(getApplicationContext(),
							MessageService.class));
				} catch (Exception e) {
					e.printStackTrace();
				}

				T.showLong(getApplicationContext(), "已关闭到站提醒！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Installs the list and direction button listeners. It is called from STATION_LIST_GET once
	 * the route is parsed.
	 */
	private void initListener() {

		list.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Choosing a different station fetches its forecasts. Re-clicking the same station
				// does not fetch again.
				if (click_pos != groupPosition) {
					getCon(groupPosition);
					click_n = true;
				} else {
					if (!click_n)
						click_n = true;
				}

				// Remembers the clicked station for the child row buttons and the map launch.
				click_pos = groupPosition;
				// Returning false lets the list expand or collapse the group itself.
				return false;
			}

		});



		list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position passed in is a flat list position, which counts the expanded child
				// rows too, so it is turned into the station (group) index first.
				position = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(position));

				// Opens station detail with RouteID "-1", as the child row's first button does.
				intent.setClass(A02_StationList1Activity.this,
						A04_StationInfo1Activity.class);
				intent.putExtra("StationID",
						RouteStationInfoList.get(0).getSegmentList()
								.get(quORfan).getStationList().get(position)
								.getStationID().toString());
				intent.putExtra("RouteID", "-1");
				intent.putExtra("StationName",
						RouteStationInfoList.get(0).getSegmentList()
								.get(quORfan).getStationList().get(position)
								.getStationName().toString());

				startActivity(intent);

				// Returning false means the long click is not marked as handled.
				return false;
			}
		});

		// 另外方向
		directionButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		
				
				// Switches to the second segment, then refreshes the header and rebuilds the list.
				quORfan = 1;
				showQuOrFanUI();
				// Station positions belong to the old direction, so the selection is reset to the
				// sentinel 10000.
				click_pos = 10000;
				// Tells the currently sleeping poll to end its chain, because a fresh poll for the
				// new direction starts right away.
				isChange = true;
				handler.removeCallbacks(runnable);
				// Clears markers from the old direction until the new poll returns.
				allRouteBusInfo = null;
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				new Thread(runnable).start();
				//改变
				directionButton1.setBackgroundResource(R.drawable.tab_n);
				directionButton1.setTextColor(Color.WHITE);
				directionButton2.setBackgroundResource(R.drawable.tab_s);
				directionButton2.setTextColor(Color.BLACK);
			}
		});
		// 该方向
		directionButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				
					quORfan = 0;
					showQuOrFanUI();
					click_pos = 10000;
					isChange = true;
					handler.removeCallbacks(runnable);
					allRouteBusInfo = null;
					((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
					new Thread(runnable).start();
					//改变
					directionButton1.setBackgroundResource(R.drawable.tab_s);
					directionButton1.setTextColor(Color.BLACK);
					directionButton2.setBackgroundResource(R.drawable.tab_n);
					directionButton2.setTextColor(Color.WHITE);

		
			}
		});

	}

	/**
	 * Refreshes the first and last bus info, the price and the second line for the segment in
	 * quORfan, and then asks the handler to rebuild the list.
	 */
	private void showQuOrFanUI() {
		if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0).getSegmentList()
				.get(quORfan).getFirtLastShiftInfo() != null) {
			String longStr = RouteStationInfoList.get(0).getSegmentList()
					.get(quORfan).getFirtLastShiftInfo().toString();
			firstBus.setText(longStr);
		} else
			firstBus.setText("暂无数据");

		if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0).getSegmentList()
				.get(quORfan).getRoutePrice() != null) {
			money.setText(new StringBuffer("票价:")
					.append(RouteStationInfoList.get(0).getSegmentList()
							.get(quORfan).getRoutePrice().toString())
					.append("元"));
		} else
			money.setText("暂无数据");

		if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0).getSegmentList()
				.get(quORfan).getFirtLastShiftInfo2() != null) {
			String longStr = RouteStationInfoList.get(0).getSegmentList()
					.get(quORfan).getFirtLastShiftInfo2().toString();
			lastBus.setVisibility(TextView.VISIBLE);
			lastBus.setText(longStr);
		} else
			lastBus.setVisibility(TextView.GONE);

		// Message 98 reaches the handler on the UI thread, where setAdapter rebuilds the rows for
		// the new direction.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(98);
			}
		}).start();
	}

	/**
	 * Attached after parsing, because the click handler reads the station list and click_pos.
	 */
	private void showMapListener() {
		showMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断有无外部存储器
				if (FileTool.ExistSDCard()) {
					// The static copy is filled before the delayed launch so the map screen can
					// read it.
					initRouteStationInfoList();
					// The map screen starts 1000 ms after the click.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent intent = new Intent();
							intent.setClass(A02_StationList1Activity.this,
									A03_MyMapActivity1.class);
							// CLEAR_TOP brings an existing map screen in the task to the front,
							// clearing the activities above it.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("RouteID", RouteID);
							// The sentinel 10000 sends a null StationID. Otherwise the ID of the
							// selected station in the current direction is sent.
							intent.putExtra(
									"StationID",
									click_pos == 10000 ? null
											: RouteStationInfoList.get(0)
													.getSegmentList()
													.get(quORfan)
													.getStationList()
													.get(click_pos)
													.getStationID()
													.toString());
							intent.putExtra("whatChaxun", 0);
							startActivity(intent);
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					}, 1000);
				} else {
					T.showLong(getApplicationContext(), "请插入内存卡");
				}
			}
		});
	}

	/**
	 * Binds the header, the list and the back button. The map button is hidden unless
	 * M05_MainActivity.isActivityNow is true.
	 */
	private void initUI() {
		list = (ExpandableListView) findViewById(R.id.ListView1);
		// Removes the default expand arrow from the station rows.
		list.setGroupIndicator(null);
		directionButton2 = (Button) findViewById(R.id.station_sreach_on_poi);
		directionButton1 = (Button) findViewById(R.id.route_sreach_on_poi);
		routeName = (TextView) findViewById(R.id.route_id);
		firstBus = (TextView) findViewById(R.id.textView1);
		lastBus = (TextView) findViewById(R.id.textView2);
		money = (TextView) findViewById(R.id.textView3);
		showMap = (ImageButton) findViewById(R.id.showmap);

		if (!M05_MainActivity.isActivityNow)
			showMap.setVisibility(View.GONE);

		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Position of the selected station in the current direction. The value 10000 means no station
	 * is selected.
	 */
	private int click_pos = 10000;

	/**
	 * Set to true whenever a station is chosen or its forecast result arrives.
	 */
	private boolean click_n = false;

	/**
	 * 记录ViewHolder 解决重复加载，提高效率
	 */
	public class ViewHolder {
		public ImageView BusIcon;
		public ImageView BusIcon1;
		public TextView StationName;
		public TextView BusNum;
		public TextView BusNum1;
		public TextView StationNum;
		public LinearLayout TitleLayout;
	}

	/**
	 * Caches the views of one forecast row: two forecast blocks and four action buttons.
	 */
	public class ViewHolderChild {
		public LinearLayout Layout1;
		public LinearLayout Layout2;
		public TextView bus1At;
		public TextView bus1Name;
		public TextView bus1Space;
		public TextView bus2At;
		public TextView bus2Name;
		public TextView bus2Space;
		public TextView bt1;
		public TextView bt2;
		public TextView bt3;
		public TextView bt4;
	}

	/**
	 * Set to false on destroy so the polling chain stops at its next wake-up.
	 */
	boolean isOpenThread = true;

	/**
	 * Set to true by a direction switch, and cleared by the poll sleeper that wakes while it is
	 * set.
	 */
	boolean isChange = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Polling threads already running finish their current step, but they start no further
		// polls.
		isOpenThread = false;
		jStr = null;
	}
}
