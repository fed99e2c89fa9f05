/*
 * Shows one bus route on a map: a polyline and station markers for one direction, read from the
 * static station list held by A02_StationList1Activity, plus live bus markers fetched from the
 * server on a timer. Control runs through two Handlers on the main thread. Messages 1, 3 and 100
 * are never sent from this class, so they reach handler through the map view that receives it in
 * initMap; message 1 centres the map and calls getJStr, which starts the refresh loop (message 2)
 * and the first drawing (message 102). getBusInfo fetches on a worker thread and reports to
 * handlerThis, which replaces the bus markers. quORfan picks the segment that every fetch and
 * drawing method reads.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.info.RouteMapBusInfo;
import com.example.info.RouteStationInfo;
import com.example.tools.DemoMapView;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.google.gson.Gson;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2D;
import com.ellaza.mapdal.PoiFavorite;

import java.util.ArrayList;
import java.util.List;

public class A03_MyMapActivity extends Activity{
	
	/**
	 * Enabled or disabled from the zoomIn and zoomOut booleans that message 100 carries.
	 */
	public ImageView mZoomInImageView = null;
	private ImageView mZoomOutImageView = null;
	/**
	 * Preference file "perLong"; key "HowLong" sets the refresh interval, where 0 disables
	 * refreshing and any other value n waits n*5000 ms (default 2, so 10 s).
	 */
	private SharedPreferences sharedPreferences_flashTime;
	private String RouteID;
	private Intent intent;
	private int whatChaxun;
	private RouteMapBusInfo routeBusInfo;
	/**
	 * Index into the route's segment list, 0 or 1, shared by the fetch URL, the line colour and
	 * the station markers.
	 */
	private int quORfan = 0;
	/**
	 * Set by qieHuanUD, which fetches buses at once; the next refresh tick then skips its own
	 * fetch and clears the flag, so the same segment is not fetched twice in a row.
	 */
	private boolean isChange = false;
	private ImageButton back;
	private ImageButton showList;
	private ImageButton changeLine;
	private TextView RouteName;
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
//			缩放
			case 100:
				// Zoom state arrives in the message's Bundle rather than in arg1 or arg2.
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			case MyMap:
				mRenderer = mDemoMapView.getMapRenderer();
				// The map centres on the middle station of the first segment, e.g. 9 stations
				// gives index 9/2 = 4.
				int stationSize = A02_StationList1Activity.RouteStationInfoList_array.get(0).getSegmentList().get(0).getStationList().size();
				// Degrees are scaled by 100000 and truncated to int, the unit used by every Point
				// in this class, e.g. longitude 120.123456 becomes 12012345.
				Point mPoint = new Point(
						(int)(A02_StationList1Activity.RouteStationInfoList_array.get(0).getSegmentList().get(0).getStationList().get(stationSize/2).getStationPostion().getLongitude() * 100000.0), 
						(int)(A02_StationList1Activity.RouteStationInfoList_array.get(0).getSegmentList().get(0).getStationList().get(stationSize/2).getStationPostion().getLatitude() * 100000.0));
				mRenderer.setWorldCenter(mPoint);
				mRenderer.setZoomLevel(6);
				getJStr();
				break;
//			定时刷新车辆位置
			case 2:
				// Each message 2 starts one worker thread that fetches, sleeps, then posts message
				// 2 again while isOpenThread is true, so the loop continues one thread at a time
				// until onDestroy clears the flag.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// With HowLong 0 the thread shows a toast and returns without reposting,
						// which ends the loop.
						switch (sharedPreferences_flashTime.getInt("HowLong", 2)) {
						case 0:
							runOnUiThread(new Runnable() {
								public void run() {
									T.showLong(getApplicationContext(), "定时刷新未开启！请开启后重新选择线路");
								}
							});
							break;
						default:
							if (!isChange) {
								getBusInfo();
							} else if (isChange) {
								isChange = false;
							}
							try {
								// E.g. HowLong 3 sleeps 15000 ms before the next tick.
								Thread.sleep(sharedPreferences_flashTime.getInt("HowLong", 2) * 5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (isOpenThread) {
								handler.sendEmptyMessage(2);
							}
							break;
						}
					}
				}).start();
				break;
//			打开站点详情
			case 3:
				// arg1 carries the station ID as an int; RouteID "-1" is passed, and this activity
				// finishes once the detail screen starts.
				intent = new Intent();
				intent.setClass(A03_MyMapActivity.this, A04_StationInfo1Activity.class);
				intent.putExtra("StationID", String.valueOf(msg.arg1));
				intent.putExtra("RouteID", "-1");
				startActivity(intent);
				finish();
				break;
			// Sent after a direction switch to redraw the line and stations for the new quORfan.
			case 101:
				addRouteLine(A02_StationList1Activity.RouteStationInfoList_array);
				addPoint(A02_StationList1Activity.RouteStationInfoList_array);
				break;
			// Sent only from getJStr, so listeners are bound once, after the first drawing.
			case 102:
				addRouteLine(A02_StationList1Activity.RouteStationInfoList_array);
				addPoint(A02_StationList1Activity.RouteStationInfoList_array);
				setListener();
				break;
			}
  		}
	};
	/**
	 * Shares the value 1 with INIT_BUS_POI without conflict because the two constants are handled
	 * by different Handlers.
	 */
	private static final int MyMap = 1;
//	初始化
	private static final int INIT_BUS_POI = 1;
//	为0
	private static final int NULL_BUS_POI = 2;
//	出错
	private static final int ERROR_BUS_POI = 3;
	/**
	 * Every case first hides and clears the current bus markers; only INIT_BUS_POI then draws new
	 * ones from routeBusInfo.
	 */
	private Handler handlerThis = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
		    case NULL_BUS_POI:
				for(com.ellaza.map.CustomAnnotation info:busList){
					info.setHidden(true);
				}
				busList.clear();
				T.showLong(getApplicationContext(), "暂无车辆");
				break;
		    case INIT_BUS_POI:
				for(com.ellaza.map.CustomAnnotation info:busList){
					info.setHidden(true);
				}
				busList.clear();
				addBusPoi();
				break;
		    case ERROR_BUS_POI:
				for(com.ellaza.map.CustomAnnotation info:busList){
					info.setHidden(true);
				}
				busList.clear();
				T.showLong(getApplicationContext(), "网络有问题");
				break;
			}
		}
	};
	private DemoMapView mDemoMapView;
	private MapRenderer mRenderer;
	/**
	 * These four lists record what was added to the renderer, so a refresh or direction switch can
	 * hide and drop exactly those overlays.
	 */
	private List<com.ellaza.map.CustomAnnotation> busList = new ArrayList<com.ellaza.map.CustomAnnotation>();
	private List<com.ellaza.map.CustomAnnotation> stationList = new ArrayList<com.ellaza.map.CustomAnnotation>();
	private List<com.ellaza.map.CustomAnnotation> clickStationList = new ArrayList<com.ellaza.map.CustomAnnotation>();
	private List<PolylineOverlay> lineList =  new ArrayList<PolylineOverlay>();
	/**
	 * Cleared in onDestroy to stop the refresh loop from reposting message 2.
	 */
	private boolean isOpenThread = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mymap);

		sharedPreferences_flashTime = getSharedPreferences("perLong", MODE_PRIVATE);
		
		initMap();
	}
	private void initMap() {
		try {
			Log.d("AAAAAAAA", "Before - Initialize the GLMapRenderer Environment");
			// Passing handler to the map view is what lets zoom-state, ready and station-tap
			// messages arrive in handler.
			mDemoMapView = (DemoMapView) findViewById(R.id.lineDemo);
			mDemoMapView.setZoomHandler(handler);
			mDemoMapView.setType(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Called after the click listener has already flipped quORfan; both branches differ only in
	 * the button image, then clear all overlays, fetch buses for the new segment and post 101 to
	 * redraw.
	 */
	protected void qieHuanUD() {
		switch (quORfan) {
		case 0:
			changeLine.setBackgroundResource(R.drawable.shangxing);
			for(com.ellaza.map.CustomAnnotation info:busList){
				info.setHidden(true);
			}
			busList.clear();
			for(CustomAnnotation info:stationList){
				info.setHidden(true);
			}
			stationList.clear();
			for(PolylineOverlay info:lineList){
				info.setHidden(true);
			}
			lineList.clear();
			for(com.ellaza.map.CustomAnnotation info:clickStationList){
				info.setHidden(true);
			}
			clickStationList.clear();
			// Suppresses the fetch on the next timed tick because getBusInfo runs right below.
			isChange = true;
			getBusInfo();
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(101);
				}
			}).start();
			break;
		case 1:
			changeLine.setBackgroundResource(R.drawable.xiaxing);
			for(com.ellaza.map.CustomAnnotation info:busList){
				info.setHidden(true);
			}
			busList.clear();
			for(CustomAnnotation info:stationList){
				info.setHidden(true);
			}
			stationList.clear();
			for(PolylineOverlay info:lineList){
				info.setHidden(true);
			}
			lineList.clear();
			for(com.ellaza.map.CustomAnnotation info:clickStationList){
				info.setHidden(true);
			}
			clickStationList.clear();
			isChange  = true;
			getBusInfo();
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(101);
				}
			}).start();
			break;
		}
	}
	/**
	 * Binds buttons and the title; the title reads route 0's name, so the static station list must
	 * already be loaded.
	 */
	private void setListener() {
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Also closes the station-list screen through its static instance, so back leaves
				// both.
				A02_StationList1Activity.instance.finish();
			}
		});
		showList = (ImageButton) findViewById(R.id.show_list);
		showList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes after a 1000 ms delay with a fade transition instead of the default
				// animation.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
						A03_MyMapActivity.this.overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				}, 1000);
				}
		});
		RouteName = (TextView) findViewById(R.id.title_text);
		RouteName.setText(A02_StationList1Activity.RouteStationInfoList_array.get(0).getRouteName().toString());
		
		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView.mapZoomIn(mZoomInImageView, mZoomOutImageView);
			}
		});
		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		mZoomOutImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView.mapZoomOut(mZoomInImageView, mZoomOutImageView);
			}
		});
		changeLine = (ImageButton) findViewById(R.id.button2);
		changeLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// quORfan is toggled before the segment count is checked; with one segment the
				// button hides and the map keeps its one direction.
				switch (quORfan) {
				case 0:
					quORfan = 1;
					break;
				case 1:
					quORfan = 0;
					break;
				}
				// Switching only makes sense with two segments; with one, quORfan is put back to 0
				// and the button is hidden.
				if(A02_StationList1Activity.RouteStationInfoList_array.get(0).getSegmentList().size()>1){
				qieHuanUD();
				}else {
					quORfan = 0;
					changeLine.setVisibility(View.GONE);
				}
				}
		});
	}
//	获取businfo
	public void getBusInfo() {
		// Runs the HTTP GET off the main thread: "[]" maps to NULL_BUS_POI, "error" or "" to
		// ERROR_BUS_POI, parsed JSON without buses to NULL_BUS_POI, otherwise INIT_BUS_POI; any
		// exception, network or JSON, ends in ERROR_BUS_POI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String jStr = HttpHelper.getServerGetResult(LocalUrl.getBusInfo1Url(RouteID, A02_StationList1Activity.RouteStationInfoList_array.get(0).getSegmentList().get(quORfan).getSegmentID()));
					Log.v("json", jStr);
					if (jStr.equals("[]")) {
						jStr = null;
						handlerThis.sendEmptyMessage(NULL_BUS_POI);
					} else if (jStr.equals("error")||jStr.equals("")) {
						handlerThis.sendEmptyMessage(ERROR_BUS_POI);
					} else {
						Gson gson = new Gson();
						// Stored in a field because addBusPoi reads it later on the main thread
						// when INIT_BUS_POI arrives.
						routeBusInfo = gson.fromJson(jStr, RouteMapBusInfo.class);
						jStr = null;
						if (routeBusInfo.getBusPosList() == null||routeBusInfo.getBusPosList().size()==0) {
							handlerThis.sendEmptyMessage(NULL_BUS_POI);
						} else {
							handlerThis.sendEmptyMessage(INIT_BUS_POI);
						}
					}
				} catch (Exception e) {
					handlerThis.sendEmptyMessage(ERROR_BUS_POI);
				}
			}
		}).start();
	}
	
	/**
	 * Adds one marker per bus, with ids from 2000 upward (first bus 2000, second 2001); the
	 * subtitle is "busName:routeName" and the title falls back to a placeholder when next-station
	 * info is null.
	 */
	protected void addBusPoi() {
		// 设置锚点
		Vector2D v = new Vector2D(0.5f, 0.82f);
		for(int i = 0; i < routeBusInfo.getBusPosList().size(); i++) {
			com.ellaza.map.CustomAnnotation mCustomAnnotation = new com.ellaza.map.CustomAnnotation(
					5,
					new Point((int)(routeBusInfo.getBusPosList().get(i).getBusPostion().getLongitude()*100000.0),
							 (int)(routeBusInfo.getBusPosList().get(i).getBusPostion().getLatitude()*100000.0)),
					i + 2000, v,
					BitmapFactory.decodeResource(getResources(),R.drawable.position_bus));
			mCustomAnnotation.setSubtitle(routeBusInfo.getBusPosList().get(i).getBusName().toString()+":"+A02_StationList1Activity.RouteStationInfoList_array.get(0).getRouteName());
			mCustomAnnotation.setTitle(routeBusInfo.getBusPosList().get(i).getNextStaInfo()==null?"暂无信息":routeBusInfo.getBusPosList().get(i).getNextStaInfo());
			mRenderer.addAnnotation(mCustomAnnotation);
			busList.add(mCustomAnnotation);
		}
	}
	
	/**
	 * Only whatChaxun 0 acts; a missing extra defaults to 3, and 1 and 2 do nothing, so no route
	 * is drawn or refreshed in those cases.
	 */
	public void getJStr() {
		intent = getIntent();
		whatChaxun = intent.getIntExtra("whatChaxun", 3);
		switch (whatChaxun) {
		case 0:
			RouteID = intent.getStringExtra("RouteID");
			// Starts the refresh loop before the route is drawn; the first bus fetch happens
			// immediately on its worker thread.
			handler.sendEmptyMessage(2);
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(102);
				}
			}).start();
			break;
		case 1:
			break;
		case 2:
			break;
		}
	}
	
	/**
	 * 画线
	 */
	public void addRouteLine(ArrayList<RouteStationInfo> RouteStationInfoList) {
		// One point per station of the current segment, in list order, so the line follows the
		// stop sequence.
		Point[] ps = new Point[RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().size()];
		for (int i = 0; i < ps.length; i++) {
			ps[i] = new Point(
					(int)(RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().get(i).getStationPostion().getLongitude() * 100000.0), 
					(int)(RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().get(i).getStationPostion().getLatitude() * 100000.0));
		}
		PolylineOverlay plline = new PolylineOverlay(ps, false);
		// Direction 0 and 1 get different ARGB colours, both with alpha 0x99 so the map shows
		// through.
		if (quORfan == 0) {
			plline.setColor(0x999900ff);
		} else if (quORfan == 1) {
			plline.setColor(0x990000ff);
		}
		plline.setStrokeStyle(0);
		plline.setWidth(8.0f);
		mRenderer.addOverlay(plline);
		lineList.add(plline);
	}
	
	/**
	 * 加点
	 */
	public void addPoint(PoiFavorite point) {
		// The favourite's position is already in the scaled integer units, so it is used without
		// conversion; its marker always gets id 12124.
		Vector2D v = new Vector2D(0.5f, 0.82f);
		com.ellaza.map.CustomAnnotation mCustomAnnotation = new com.ellaza.map.CustomAnnotation(
				4,
				new Point(point.pos.x, point.pos.y),
				12124, v,
				BitmapFactory.decodeResource(getResources(),R.drawable.hong));
		mCustomAnnotation.setClickable(true);
		mCustomAnnotation.setTitle(point.name);
		mRenderer.addAnnotation(mCustomAnnotation);
		clickStationList.add(mCustomAnnotation);
	}
	/**
	 * 站点
	 */
	public void addPoint(ArrayList<RouteStationInfo> RouteStationInfoList) {
		// 设置锚点
		Vector2D v1 = new Vector2D(0.0f, 0.0f);
		Vector2D v = new Vector2D(0.5f, 0.82f);
		int count = RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().size();
		for(int i = 0; i < count; i++) {
			Point p = new Point(
					(int)(RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().get(i).getStationPostion().getLongitude() * 100000.0), 
					(int)(RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().get(i).getStationPostion().getLatitude() * 100000.0));
			// 设置图片
			Bitmap b;
			// The first station gets the start icon and the last the end icon; with a single
			// station count-1 is 0, so the start icon wins.
			if(i == 0){
				b= BitmapFactory.decodeResource(getResources(),R.drawable.nav_route_result_start_point);
			}else if(i == (count-1)){
				b= BitmapFactory.decodeResource(getResources(),R.drawable.nav_route_result_end_point);
			}else {
				b= BitmapFactory.decodeResource(getResources(),R.drawable.luxian_point);
			}
			CustomAnnotation mCustomAnnotation = null;
			try {
			// Station markers use the loop index as id, 0 upward, in the same id space as the bus
			// markers' 2000 range.
			mCustomAnnotation = new com.ellaza.map.CustomAnnotation(
					3,
					p,
					i, v,
					b);
			} catch (Exception e) {
				e.printStackTrace();
			}
			CalloutStyle calloutStyle = mCustomAnnotation.getCalloutStyle();
			calloutStyle.anchor.set(0.5f, 0.0f);
			calloutStyle.rightIcon = 98;
			mCustomAnnotation.setCalloutStyle(calloutStyle);
			mCustomAnnotation.setClickable(true);
			mCustomAnnotation.setTitle(RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().get(i).getStationName().toString());
			// The tag holds the station ID as an int, so a non-numeric ID throws
			// NumberFormatException here.
			mCustomAnnotation.setTag(Integer.parseInt(RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().get(i).getStationID()));
			mCustomAnnotation.setIconText(RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().get(i).getStationName().toString(), 0xFfff0000, v1);
			mCustomAnnotation.setIconTextSize(10);
			mCustomAnnotation.setPosition(p);
			mRenderer.addAnnotation(mCustomAnnotation);
			stationList.add(mCustomAnnotation);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// The map view is forwarded lifecycle events only while it still exists; onDestroy nulls
		// it.
		if (mDemoMapView != null) {
			mDemoMapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mDemoMapView != null) {
			mDemoMapView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}
		mDemoMapView = null;
		// A refresh thread already sleeping still finishes its current tick, but it will not post
		// message 2 again.
		isOpenThread = false;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
