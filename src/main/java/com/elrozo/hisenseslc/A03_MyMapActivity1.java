/*
 * Shows one bus route on a map: its route line, its station markers and live bus positions, built
 * from the route list that A02_StationList1Activity holds statically (only element 0 is read) plus
 * two server queries. Two main-thread handlers drive the work. handler takes map-view events and
 * this activity's own start-up and polling steps, and handlerThis takes the outcome of each
 * bus-position fetch. Worker threads do the network calls and only post message codes back, and
 * the drawing methods are called from handler messages or click listeners, all on the main thread.
 * quORfan picks the direction (segment 0 or 1) for every fetch and drawing call, and the overlay
 * lists let a direction switch hide everything drawn for the old one.
 */
package com.elrozo.hisenseslc;

import static com.elrozo.hisenseslc.A02_StationList1Activity.RouteStationInfoList_array;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.info.DetailedLinePoint;
import com.example.info.RouteMapBusInfo;
import com.example.info.RouteStationInfo;
import com.example.info.StationPart;
import com.example.tools.DemoMapView;
import com.example.tools.HttpHelper;
import com.example.tools.L;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2D;
import com.ellaza.mapdal.PoiFavorite;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class A03_MyMapActivity1 extends Activity{
	/**
	 * ARGB line colours, all fully opaque. addRouteLine1 applies yongji for status 3 and huanxing
	 * for status 2, and changtong is the colour every route piece is drawn with first.
	 */
	private final int yongji = 0xfff23030;
	private final int huanxing = 0xffff9f19;
	private final int changtong = 0xff50bf39;
	private MapRenderer mRenderer;// 完成渲染的类，包括设置中心点，级别等

	public ImageView mZoomInImageView = null;
	private ImageView mZoomOutImageView = null;
	private Intent intent;
	/**
	 * MyMap shares the value 1 with INIT_BUS_POI, and NULL_BUS_POI shares 2 with the polling
	 * message, without clashing. MyMap and 2 go to handler, while the *_BUS_POI and ADD_TMC_LINE
	 * codes go only to handlerThis.
	 */
	private static final int MyMap=1;
	private static final int INIT_BUS_POI = 1;
	private static final int NULL_BUS_POI = 2;
	private static final int ERROR_BUS_POI = 3;
	private static final int ADD_TMC_LINE = 4;
	private ProgressDialog dialog;
	private String RouteID;
	/**
	 * Direction index, 0 or 1, used to pick both the segment in the route's segment list and the
	 * entry of infoList for every fetch and drawing call. The changeLine button flips it.
	 */
	private int quORfan = 0;
	private ImageButton showList,back, changeLine;
	private TextView RouteName;
	private DemoMapView mDemoMapView;
	/**
	 * Set when a direction switch has already fetched bus positions itself, so the next polling
	 * tick skips its own fetch once and clears the flag.
	 */
	private boolean isChange = false;
	/**
	 * Main-thread handler for the map view, which gets it as its zoom handler, and for this
	 * activity's own steps. Start-up runs MyMap, then getRouteLine, then 200, then getJStr, then 2
	 * and 102. Route drawing and listener setup therefore wait until the detailed route point
	 * request has ended, whether it succeeded or not.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 3:
				intent = new Intent();
				intent.setClass(A03_MyMapActivity1.this, A04_StationInfo1Activity.class);
				// A tap on a station's callout (DemoMapView sends 3, arg1 = the station's tag)
				// opens that station's page for every route with RouteID "-1" and closes the map.
				intent.putExtra("StationID", msg.arg1 + "");
				intent.putExtra("RouteID", "-1");
				startActivity(intent);
				finish();
				break;
			case 200:
				if (dialog != null) {
					dialog.dismiss();
				}
				getJStr();
				break;
			case 201:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			// Enables or disables the two zoom buttons from the Bundle's zoomIn and zoomOut
			// booleans. The button fields are assigned in setListener, which runs on message 102.
			case 100:
				Bundle b=msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			case MyMap:
				mRenderer=mDemoMapView.getMapRenderer();
				// Centres on the middle station of the first segment: with 9 stations,
				// stationSize/2 is 4, the fifth station. Coordinates are degrees times 100000 cast
				// to int, e.g. 120.123456 becomes 12012345, the scale used for every Point in this
				// class.
				int stationSize = RouteStationInfoList_array.get(0).getSegmentList().get(0).getStationList().size();
				Point mPoint=new Point((int)(RouteStationInfoList_array.get(0).getSegmentList().get(0).getStationList().get(stationSize/2).getStationPostion().getLongitude()*100000),
						(int)(RouteStationInfoList_array.get(0).getSegmentList().get(0).getStationList().get(stationSize/2).getStationPostion().getLatitude()*100000));
				mRenderer.setWorldCenter(mPoint);
				mRenderer.setZoomLevel(6);
				getRouteLine();
				break;
			case 101:
				// 101 only redraws the route line and stations for the current quORfan after a
				// direction switch. 102 also wires up the buttons and title, and getJStr posts it
				// once.
				addRouteLine2(RouteStationInfoList_array);
				addPoint(RouteStationInfoList_array);				
				break;
			case 102:
				addRouteLine2(RouteStationInfoList_array);
				addPoint(RouteStationInfoList_array);	
				setListener();
				break;
			// Polling: each message 2 starts one thread that fetches bus positions, sleeps HowLong
			// × 5000 ms (the default 2 gives 10 s) and posts 2 again while isOpenThread holds.
			// HowLong 0 shows a toast saying timed refresh is off and ends the loop without a
			// fetch.
			case 2:
				new Thread(new Runnable() {					
					@Override
					public void run() {
						switch (sharedPreferences_flashTime
								.getInt("HowLong", 2)) {
						case 0:
							runOnUiThread(new Runnable() {
								public void run() {
									T.showLong(getApplicationContext(), "定时刷新未开启！请开启后重新选择线路");
								}
							});
							break;							
						default:
							// A switch through qieHuanUD has just called getBusInfo, so this tick
							// skips its fetch and resets isChange for the tick after.
							if(!isChange){
								getBusInfo();
								}else if (isChange) {
									isChange = false;
									}
							try {
								Thread.sleep(sharedPreferences_flashTime
												.getInt("HowLong", 2) * 5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (isOpenThread) {
								handler.sendEmptyMessage(2);
								}
							break;
						}
					}

				})
						.start();

			}
		};
	};
	/**
	 * Query kind from the launching intent, default 3; getJStr acts only on 0.
	 */
	private int whatChaxun;


	/**
	 * 改变上下行
	 */
	protected void qieHuanUD() {		
		// quORfan has already been flipped by the changeLine listener, so each case sets the
		// button image for the new direction. It hides every overlay and empties its list, since
		// later drawing appends to these lists. It then fetches buses for the new segment and
		// posts 101 to redraw the line and stations.
		switch (quORfan) {
		case 0:
			changeLine.setBackgroundResource(R.drawable.shangxing);
			for(CustomAnnotation info:busList){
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
			for(PolylineOverlay info:lineList1){
				info.setHidden(true);
			}

			lineList1.clear();
			for(CustomAnnotation info:clickStationList){
				info.setHidden(true);
			}

			clickStationList.clear();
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
			for(CustomAnnotation info:busList){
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
			for(PolylineOverlay info:lineList1){
				info.setHidden(true);
			}

			lineList1.clear();
			for(CustomAnnotation info:clickStationList){
				info.setHidden(true);
			}

			clickStationList.clear();
			isChange= true;
			getBusInfo();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(101);
				}
			}).start();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Runs on message 102, after the first drawing. Besides the click handlers it fills the title
	 * with the route name of element 0.
	 */
	private void setListener() {
		back=(ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				A03_MyMapActivity1.this.finish();
				// Also closes the station list screen through its static instance, so both leave
				// together.
				A02_StationList1Activity.instance.finish();
			}

		});
		showList=(ImageButton) findViewById(R.id.show_list);
		showList.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {				
				// Finishes this activity after a 1000 ms delay, with a fade transition.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						A03_MyMapActivity1.this.finish();
						overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}
				}, 1000);
			}

		});

		RouteName=(TextView)findViewById(R.id.title_text);
		RouteName.setText(RouteStationInfoList_array.get(0).getRouteName().toString());
		mZoomInImageView=(ImageView) findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {		
				mDemoMapView.mapZoomIn(mZoomInImageView,mZoomOutImageView);		
			}
		});
		mZoomOutImageView=(ImageView) findViewById(R.id.btn_zoom_out);
		mZoomOutImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView.mapZoomOut(mZoomInImageView,mZoomOutImageView);
			}
		});
		changeLine=(ImageButton) findViewById(R.id.button2);
		changeLine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Values other than 0 or 1 are left as they are.
				switch (quORfan) {
				case 0:
					quORfan = 1;
					break;
				case 1:
					quORfan = 0;
					break;
				default:
					break;
				}
				// Switching needs a second segment. With only one segment the button is hidden
				// and the map keeps its one direction.
				if(RouteStationInfoList_array.get(0).getSegmentList().size() > 1){
					qieHuanUD();
				}else{
					quORfan = 0;
					changeLine.setVisibility(View.GONE);
				}
			}
		});		
	}
	/**
	 * Shows a spinner and, on a worker thread, loads the detailed shape points for RouteID into
	 * infoList, which later code reads by index quORfan. Success and any exception both post 200,
	 * so the dialog is dismissed and start-up goes on. After a failure, addRouteLine2 falls back
	 * to straight two-point lines between stations while infoList is null or empty.
	 */
	protected void getRouteLine() {
		dialog=new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在获取信息..");
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Gson gson = new Gson();
					String listStr = HttpHelper
							.getServerGetResult(LocalUrl.getDetailedRoutePointUrl(RouteID));
					L.d(listStr);
					Type listType1 = new TypeToken<LinkedList<DetailedLinePoint>>() {
					}.getType();
					infoList = gson.fromJson(listStr, listType1);					
					handler.sendEmptyMessage(200);
				} catch (Exception e) {
					handler.sendEmptyMessage(200);
				}
			}
		}).start();
	}
	/**
	 * Written by the getBusInfo worker thread and read by handlerThis on the main thread after the
	 * message that announces it.
	 */
	private RouteMapBusInfo routeBusInfo;
	/**
	 * Fetches bus positions for RouteID and the segment ID of direction quORfan, then reports
	 * through handlerThis. A reply of "[]" gives NULL_BUS_POI, and "error" or an empty reply gives
	 * ERROR_BUS_POI. A parsed reply gives INIT_BUS_POI or NULL_BUS_POI depending on whether it
	 * lists buses, plus ADD_TMC_LINE when it carries line-status entries. Any exception while
	 * fetching or parsing also gives ERROR_BUS_POI.
	 */
	public void getBusInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String jStr = HttpHelper
							.getServerGetResult(LocalUrl
									.getBusInfo1Url(
											RouteID,RouteStationInfoList_array.get(0).getSegmentList().get(quORfan).getSegmentID()));
					Log.v("json", jStr);
					if (jStr.equals("[]")) {
						jStr=null;
						handlerThis.sendEmptyMessage(NULL_BUS_POI);
					} else {
						if (!jStr.equals("error")&&!jStr.equals("")) {
							Gson gson = new Gson();
							routeBusInfo=gson.fromJson(jStr, RouteMapBusInfo.class);
							jStr=null;
							if(routeBusInfo.getBusPosList()!=null&&routeBusInfo.getBusPosList().size()!=0)
								handlerThis.sendEmptyMessage(INIT_BUS_POI);
							else
								handlerThis.sendEmptyMessage(NULL_BUS_POI);
							// Posted after the bus message on the same handler, so recolouring is
							// handled after the bus markers are refreshed.
							if(routeBusInfo.getStalineCon()!=null&&routeBusInfo.getStalineCon().size()!=0)
								handlerThis.sendEmptyMessage(ADD_TMC_LINE);
						} else {
							handlerThis.sendEmptyMessage(ERROR_BUS_POI);
						}
					}
				} catch (Exception e) {
					handlerThis.sendEmptyMessage(ERROR_BUS_POI);
				}
			}
		}).start();
	}

	/**
	 * Overlays on the map, kept so they can be hidden later. busList holds bus markers,
	 * stationList station markers, clickStationList markers from addPoint(PoiFavorite), and
	 * lineList the per-station-pair route lines that addRouteLine1 recolours by tag.
	 */
	private List<CustomAnnotation> busList=new ArrayList<CustomAnnotation>();
	private List<CustomAnnotation> stationList=new ArrayList<CustomAnnotation>();
	private List<CustomAnnotation> clickStationList=new ArrayList<CustomAnnotation>();
	private List<PolylineOverlay> lineList=new ArrayList<PolylineOverlay>();
	private List<PolylineOverlay> lineList1=new ArrayList<PolylineOverlay>();
	/**
	 * Adds one marker per bus position in routeBusInfo; handlerThis has already hidden and cleared
	 * the previous ones. Ids follow the list index from 2000, so the first bus is always 2000.
	 */
	protected void addBusPoi() {
		Vector2D pivot = new Vector2D(0.5f, 0.82f);		//锚点
		for(int i=0;i<routeBusInfo.getBusPosList().size();i++){
			CustomAnnotation mCustomAnnotation=new CustomAnnotation(5,
					new Point((int)(routeBusInfo.getBusPosList().get(i).getBusPostion().getLongitude()*100000),
							(int)(routeBusInfo.getBusPosList().get(i).getBusPostion().getLatitude()*100000)), 2000+i, pivot,
							BitmapFactory.decodeResource(getResources(), R.drawable.position_bus));
			// The subtitle reads "busName:routeName". The title falls back to a fixed placeholder
			// text when the bus has no next-station info.
			mCustomAnnotation.setSubtitle(routeBusInfo.getBusPosList().get(i).getBusName().toString()+":"+RouteStationInfoList_array.get(0).getRouteName());
			mCustomAnnotation.setTitle(routeBusInfo.getBusPosList().get(i).getNextStaInfo()==null?"暂无信息":routeBusInfo.getBusPosList().get(i).getNextStaInfo());
			mRenderer.addAnnotation(mCustomAnnotation);
			busList.add(mCustomAnnotation);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mymap);
		// Read on every polling tick; the HowLong key sets the refresh period.
		sharedPreferences_flashTime = getSharedPreferences(
				"perLong", MODE_PRIVATE);
		intent=getIntent();
		// Every fetch uses RouteID; getJStr reads it again for query kind 0.
		RouteID=intent.getStringExtra("RouteID");
		initMap();
	}

	private void initMap() {
		/* Initialize the MapRenderer */
		try {
			// Initialize the MapRenderer.
			android.util.Log
			.d("AAAAAAAA", "Before - Initialize the GLMapRenderer Environment");
			mDemoMapView = (DemoMapView) findViewById(R.id.lineDemo);	
			// Map events come back to handler: message 3 for station taps and 100 for zoom button
			// state.
			mDemoMapView.setZoomHandler(handler);
			mDemoMapView.setType(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<DetailedLinePoint> infoList = null;
	public void getJStr(){
		intent=getIntent();
		// Only query kind 0 starts polling and the first drawing. Any other whatChaxun, including
		// the default 3, leaves the map centred but without route, stations, buses or button
		// listeners.
		whatChaxun=intent.getIntExtra("whatChaxun", 3);
		switch(whatChaxun){
		case 0:
			RouteID=intent.getStringExtra("RouteID");
			// Polling is posted before 102, and 102 is posted from a new thread, so the first bus
			// fetch can start before the route and stations are drawn.
			handler.sendEmptyMessage(2);
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(102);				
				}
			}).start();
			break;
		}
	}
	private SharedPreferences sharedPreferences_flashTime;
	/**
	 * Draws direction quORfan as one polyline per pair of neighbouring stations, tagged with the
	 * first station's ID so addRouteLine1 can recolour it. j walks infoList's station parts and
	 * advances only when a part matched: without a match, num stays 2 and j-- undoes the j++ at
	 * the end. Example: stations A, B, C with parts [A (3 points), C]. Pair A–B has 5 points and j
	 * becomes 1; pair B–C finds C, not B, draws 2 points, and j stays 1.
	 */
	public void addRouteLine2(ArrayList<RouteStationInfo> RouteStationInfoList) {
		int j = 0;
		for (int i = 0; i < RouteStationInfoList.get(0).getSegmentList()
				.get(quORfan).getStationList().size() - 1; i++) {

			// 一条线路的所有站到站点对
			int num = 2;
			if(infoList!=null && infoList.size() != 0 && infoList.get(quORfan).getStaLl() != null){
				if(infoList.get(quORfan).getStaLl().size() > j){
					if (RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().get(i)
							.getStationID().equals(infoList.get(quORfan).getStaLl().get(j).getStationID())) {
						num += infoList.get(quORfan).getStaLl().get(j).getPs().length;
					}
				}
			}
			// Holds the start station, the matched part's shape points and the end station; num
			// counts exactly these.
			Point[] PArray = new Point[num];
			int k = 0;

			// 设置第一个点
			PArray[k++] = new Point((int) (RouteStationInfoList.get(0)
					.getSegmentList().get(quORfan).getStationList().get(i)
					.getStationPostion().getLongitude() * 100000),
					(int) (RouteStationInfoList.get(0).getSegmentList()
							.get(quORfan).getStationList().get(i)
							.getStationPostion().getLatitude() * 100000));

			// 添加经过点
			if (num != 2) {
				Point[] tempPs = infoList.get(quORfan).getStaLl().get(j).getPs();
				for (Point info : tempPs) {
					PArray[k++] = info;
				}
			} else {
				j--;
			}

			// 设置最后一个点
			PArray[k++] = new Point((int) (RouteStationInfoList.get(0)
					.getSegmentList().get(quORfan).getStationList().get(i + 1)
					.getStationPostion().getLongitude() * 100000),
					(int) (RouteStationInfoList.get(0).getSegmentList()
							.get(quORfan).getStationList().get(i + 1)
							.getStationPostion().getLatitude() * 100000));

			PolylineOverlay plline = new PolylineOverlay(PArray, false);
			plline.setColor(changtong);
			// Station IDs must be numeric strings; otherwise parseInt throws and the drawing
			// stops.
			plline.setTag(Integer.parseInt(RouteStationInfoList.get(0)
					.getSegmentList().get(quORfan).getStationList().get(i)
					.getStationID()));
			plline.setStrokeStyle(0);
			plline.setWidth(8);
			mRenderer.addOverlay(plline);
			lineList.add(plline);
			j++;
		}
	}
	/**
	 * 画线
	 */
	public void addRouteLine(ArrayList<RouteStationInfo> RouteStationInfoList) {
		// Builds a single polyline through all stations of direction quORfan, inserting part i's
		// shape points after station i. The array is sized to the station count plus every part's
		// points. Exceptions while reading a part are caught and printed.
		int num = RouteStationInfoList.get(0).getSegmentList().get(quORfan)
				.getStationList().size();

		for (StationPart info : infoList.get(quORfan).getStaLl()) {
			num += info.getPs().length;
			System.out.println(info.getPs().length);
		}
		System.out.println(num);
		Point[] PArray = new Point[num];
		int k = 0;
		for (int i = 0; i < RouteStationInfoList.get(0).getSegmentList()
				.get(quORfan).getStationList().size(); i++) {
			// 设置起点
			PArray[k++] = new Point((int) (RouteStationInfoList.get(0)
					.getSegmentList().get(quORfan).getStationList().get(i)
					.getStationPostion().getLongitude() * 100000),
					(int) (RouteStationInfoList.get(0).getSegmentList()
							.get(quORfan).getStationList().get(i)
							.getStationPostion().getLatitude() * 100000));
			// 设置一个站到站的过程点
			try {
				if (i != RouteStationInfoList.get(0).getSegmentList()
						.get(quORfan).getStationList().size() - 1) {
					Point[] tempPs = infoList.get(quORfan).getStaLl().get(i)
							.getPs();
					for (Point info : tempPs) {
						PArray[k++] = info;
					}
		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println(PArray.length);
		PolylineOverlay plline = new PolylineOverlay(PArray, false);
		plline.setColor(changtong);
		plline.setStrokeStyle(0);
		plline.setWidth(8);
		mRenderer.addOverlay(plline);
		lineList.add(plline);
	}
	public void addRouteLine1(ArrayList<String> list){
		int i=0;
		for(PolylineOverlay info:lineList){
			info.setColor(changtong);
		}
		for(String info:list){
			for(int j=i;j<lineList.size();j++){
				if(info.split(",")[0].equals(lineList.get(j).getTag()+"")){
					i=j;
					switch(Integer.parseInt(info.split(",")[1])){
					case 2:
						lineList.get(j).setColor(huanxing);
						break;
					case 3:
						lineList.get(j).setColor(yongji);
						break;
					}
					break;
				}
			}
		}
	}
	/**
	 * Next id for station markers. It only grows, so markers redrawn after a direction switch get
	 * new ids.
	 */
	private int id = 7263;
	/**
	 * 依据点画地图标注
	 */
	public void addPoint(PoiFavorite point) {
		Vector2D pivot = new Vector2D(0.5f, 0.82f);		//锚点
		// Places one clickable marker at the favourite's position, with the fixed id 12124 and its
		// name as title. It is kept in clickStationList so a direction switch hides it.
		CustomAnnotation mCustomAnnotation = new CustomAnnotation(4,
				new Point(point.pos.x, point.pos.y), 12124, pivot,
				BitmapFactory.decodeResource(getResources(), R.drawable.hong));
		mCustomAnnotation.setClickable(true);
		mCustomAnnotation.setTitle(point.name);
		mRenderer.addAnnotation(mCustomAnnotation);
		clickStationList.add(mCustomAnnotation);
	}
	/**
	 * Adds a clickable marker for each station of direction quORfan, tagged with its numeric
	 * station ID. The first station gets the start icon and the last gets the end icon; with a
	 * single station the start icon wins, because i == 0 is tested first.
	 */
	public void addPoint(ArrayList<RouteStationInfo> RouteStationInfoList) {
		Vector2D pivot1 = new Vector2D(0.0f,0.0f);	
		Vector2D pivot = new Vector2D(0.5f, 0.82f);		//锚点

		int num = RouteStationInfoList.get(0).getSegmentList().get(quORfan)
				.getStationList().size();
		for (int i = 0; i < num; i++) {
			Point p = new Point((int) (RouteStationInfoList.get(0)
					.getSegmentList().get(quORfan).getStationList().get(i)
					.getStationPostion().getLongitude() * 100000),
					(int) (RouteStationInfoList.get(0).getSegmentList()
							.get(quORfan).getStationList().get(i)
							.getStationPostion().getLatitude() * 100000));
			Bitmap b=i == 0
					? BitmapFactory.decodeResource(getResources(),
							R.drawable.nav_route_result_start_point)
							: i == num - 1
							? BitmapFactory.decodeResource(getResources(),
									R.drawable.nav_route_result_end_point)
									: BitmapFactory.decodeResource(getResources(),
											R.drawable.luxian_point);

			CustomAnnotation mCustomAnnotation=null;
			try {
				mCustomAnnotation = new CustomAnnotation(
						3, p, id++, pivot, b);
			} catch (Exception e) {
				e.printStackTrace();
			}
			CalloutStyle calloutStyle=mCustomAnnotation.getCalloutStyle();
			calloutStyle.anchor.set(0.5f,0.0f);
			calloutStyle.rightIcon=98;
			mCustomAnnotation.setCalloutStyle(calloutStyle);
			mCustomAnnotation.setClickable(true);
			mCustomAnnotation.setTitle(RouteStationInfoList.get(0)
					.getSegmentList().get(quORfan).getStationList().get(i)
					.getStationName().toString());
			mCustomAnnotation.setTag(Integer.parseInt(RouteStationInfoList.get(0)
					.getSegmentList().get(quORfan).getStationList().get(i)
					.getStationID()));
			mCustomAnnotation.setIconText(RouteStationInfoList.get(0)
					.getSegmentList().get(quORfan).getStationList().get(i)
					.getStationName().toString(), Color.RED, pivot1);

			mCustomAnnotation.setIconTextSize(10);
			mCustomAnnotation.setPosition(p);
			mRenderer.addAnnotation(mCustomAnnotation);
			stationList.add(mCustomAnnotation);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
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
		// Stops polling: the running tick finishes its sleep and then posts no further message 2.
		isOpenThread = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Applies getBusInfo's outcome on the main thread. Each bus case first hides and clears the
	 * old bus markers, so an empty or failed refresh also removes stale buses. Only INIT_BUS_POI
	 * draws new ones from routeBusInfo.
	 */
	private Handler handlerThis=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){

			case INIT_BUS_POI:
				for(CustomAnnotation info:busList){
					info.setHidden(true);
				}

				busList.clear();
				addBusPoi();
				break;
			case NULL_BUS_POI:
				for(CustomAnnotation info:busList){
					info.setHidden(true);
				}

				busList.clear();
				T.showLong(getApplicationContext(), "暂无车辆");
				break;
			case ERROR_BUS_POI:
				for(CustomAnnotation info:busList){
					info.setHidden(true);
				}

				busList.clear();
				T.showLong(getApplicationContext(), "网络有问题");
				break;
			case ADD_TMC_LINE:
				for(PolylineOverlay info:lineList1){
					info.setHidden(true);
				}

				lineList1.clear();
				// The status entries recolour the existing route lines in place; nothing new is
				// drawn.
				addRouteLine1(routeBusInfo.getStalineCon());
				break;
			}
		}
	};
	/**
	 * True until onDestroy; each polling tick checks it before scheduling the next.
	 */
	private boolean isOpenThread = true;

}
