/*
 * Map around the user's position showing nearby stations, IC card outlets and bike rental points
 * as annotations. Location callbacks write the position into static fields of M05_MainActivity
 * and, once mRenderer is set, post MyMap; the MyMap handler takes the renderer from the map view,
 * centers and zooms on the position and starts getAround. That worker thread fetches the three
 * lists into the static fields and posts AROUND_GET, after which showAround replaces the
 * annotations. Buttons open list and search screens for a result, and onActivityResult highlights
 * the returned place by result code.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.info.CycleInfo;
import com.example.info.ICInfo;
import com.example.info.PointInfo;
import com.example.info.StaInfo;
import com.example.tools.DemoMapView;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.location.LocationListener;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2D;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 周边：以我的位置为中心显示附近的站点、IC卡网点和自行车租赁点，可列表查看和关键字搜索
 */
public class C01_StartMapActivity extends Activity {
	/**
	 * Public static so the lists outlive this activity and can be read from other classes;
	 * getAround replaces them and showAround reads them.
	 */
	public static LinkedList<StaInfo> StaInfoList = new LinkedList<StaInfo>();
	public static LinkedList<ICInfo> ICInfoList = new LinkedList<ICInfo>();
	public static LinkedList<CycleInfo> CycleInfoList = new LinkedList<CycleInfo>();
	/**
	 * Current page of keyword search results, rebuilt each time the search screen returns with
	 * 200.
	 */
	public static ArrayList<PoiFavoriteInfo> mItems = new ArrayList<PoiFavoriteInfo>();

	private DemoMapView mDemoMapView;
	private MapRenderer mRenderer;
	private ImageView mZoomInImageView, mZoomOutImageView;
	private Button staButton, icButton, cycleButton, poiButton, searchButton;
	private EditText edit;
	/**
	 * Annotations added by the latest showAround, kept so the next refresh can hide them.
	 */
	private List<CustomAnnotation> aroundList = new ArrayList<CustomAnnotation>();
	/**
	 * The single highlighted place; each new pick hides the previous one.
	 */
	private CustomAnnotation pickAnnotation;
	private MyLocationListener mListener;
	private CellLocationProvider mCellLocationProvider;

	/**
	 * Codes handled on the UI thread; MyMap and the two result codes are posted by this class.
	 */
	private static final int MyMap = 1;
	private static final int AROUND_GET = 10;
	private static final int ERROR = 11;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The renderer is only taken from the view here, so showAround and showPick work only
			// after the first MyMap.
			case MyMap:
				mRenderer = mDemoMapView.getMapRenderer();
				// Degrees are scaled by 100000 and truncated to int, longitude as x and latitude
				// as y; for example 120.5 becomes 12050000.
				Point mPoint = new Point((int) (M05_MainActivity.mlon * 100000), (int) (M05_MainActivity.mlat * 100000));
				mRenderer.setWorldCenter(mPoint);
				mDemoMapView.setCarPosition(mPoint);
				// The zoom is reset to 6 on every position update.
				mRenderer.setZoomLevel(6);
				// Each location update therefore starts a fresh fetch of the nearby lists.
				getAround();
				break;
			case 100:
				// Code 100 carries a Bundle with booleans "zoomIn" and "zoomOut" that enable or
				// disable the two zoom buttons.
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			case AROUND_GET:
				showAround();
				break;
			case ERROR:
				T.showLong(getApplicationContext(), "网络出错了！");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start_map);
		mDemoMapView = (DemoMapView) findViewById(R.id.lineDemo);
		mDemoMapView.setZoomHandler(handler);
		mDemoMapView.setType(3);
		initUI();
		// Location starts after the views exist, since its callbacks may reach the map view.
		initLocation();
	}

	private void initUI() {
		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView.mapZoomIn(mZoomInImageView, mZoomOutImageView);
			}
		});
		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		mZoomOutImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView.mapZoomOut(mZoomInImageView, mZoomOutImageView);
			}
		});
		edit = (EditText) findViewById(R.id.editText1);
		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty keyword shows a toast; otherwise the search screen opens with request
				// code 1, which onActivityResult uses to load search results.
				if (edit.getText().toString().trim().equals("")) {
					T.showLong(getApplicationContext(), "请输入关键字");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("itemm", edit.getText().toString().trim());
				intent.putExtra("titleName", "周边信息");
				intent.putExtra("isStartMap", true);
				intent.setClass(C01_StartMapActivity.this, C03_MapAroundActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		staButton = (Button) findViewById(R.id.sta_btn);
		icButton = (Button) findViewById(R.id.ic_btn);
		cycleButton = (Button) findViewById(R.id.cycle_btn);
		poiButton = (Button) findViewById(R.id.poi_btn);
		OnClickListener listListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Each list button passes its own category key; any button other than the first
				// three sends "MapPoi". All use request code 2.
				intent.putExtra("what", v == staButton ? "sta" : v == icButton ? "ic" : v == cycleButton ? "cycle" : "MapPoi");
				intent.setClass(C01_StartMapActivity.this, C02_AroundListActivity.class);
				startActivityForResult(intent, 2);
			}
		};
		staButton.setOnClickListener(listListener);
		icButton.setOnClickListener(listListener);
		cycleButton.setOnClickListener(listListener);
		poiButton.setOnClickListener(listListener);
	}

	// 获取我的位置附近的站点、IC卡网点和自行车租赁点
	private void getAround() {
		// The position is copied before the thread starts so all three requests use the same
		// coordinates even if a location update arrives meanwhile.
		final double lon = M05_MainActivity.mlon;
		final double lat = M05_MainActivity.mlat;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Gson gson = new Gson();
					String jStr = HttpHelper.getServerGetResult(LocalUrl.getNearbyStatUrl(lon, lat));
					String jStr1 = HttpHelper.getServerGetResult(LocalUrl.getNearbyICUrl(lon, lat));
					String jStr2 = HttpHelper.getServerGetResult(LocalUrl.getNearbyHireCycle(lon, lat));
					// If any of the three replies is "error", ERROR is posted and none of the
					// lists is replaced.
					if (jStr.equals("error") || jStr1.equals("error") || jStr2.equals("error")) {
						handler.sendEmptyMessage(ERROR);
						return;
					}
					Type staType = new TypeToken<LinkedList<StaInfo>>() {
					}.getType();
					Type icType = new TypeToken<LinkedList<ICInfo>>() {
					}.getType();
					Type cycleType = new TypeToken<LinkedList<CycleInfo>>() {
					}.getType();
					StaInfoList = gson.fromJson(jStr, staType);
					ICInfoList = gson.fromJson(jStr1, icType);
					CycleInfoList = gson.fromJson(jStr2, cycleType);
					handler.sendEmptyMessage(AROUND_GET);
				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	private void showAround() {
		// Old annotations are hidden, not removed from the renderer, and then forgotten.
		for (CustomAnnotation info : aroundList) {
			info.setHidden(true);
		}
		aroundList.clear();
		// Ids run on across all three lists so each annotation in one refresh is distinct; with
		// two stations and one IC outlet the ids are 3000, 3001 and 3002.
		int id = 3000;
		for (StaInfo info : StaInfoList) {
			// Stations come as degrees and are scaled like the user's position; IC outlets and
			// bike points convert their own position objects.
			addPoi(new Point((int) (info.getLongitude() * 100000), (int) (info.getLatitude() * 100000)), id++,
					R.drawable.station_tubiao, info.getStationName());
		}
		for (ICInfo info : ICInfoList) {
			addPoi(info.getICPosition().toPoint(), id++, R.drawable.point_tubiao, info.getICPosName());
		}
		for (CycleInfo info : CycleInfoList) {
			addPoi(info.getHireCyclePosition().toPoint(), id++, R.drawable.poi_1, info.getHireCycleName());
		}
	}

	private CustomAnnotation addPoi(Point point, int id, int icon, String title) {
		CustomAnnotation mCustomAnnotation = new CustomAnnotation(3, point, id, new Vector2D(0.5f, 0.82f),
				BitmapFactory.decodeResource(getResources(), icon));
		mCustomAnnotation.setClickable(true);
		mCustomAnnotation.setTitle(title);
		// Added to the renderer and remembered in aroundList so the next showAround can hide it.
		mRenderer.addAnnotation(mCustomAnnotation);
		aroundList.add(mCustomAnnotation);
		return mCustomAnnotation;
	}

	// 将选中的点移到地图中心并标注
	private void showPick(Point point, String title) {
		// Only one pick marker is visible at a time.
		if (pickAnnotation != null) {
			pickAnnotation.setHidden(true);
		}
		pickAnnotation = new CustomAnnotation(4, point, 12124, new Vector2D(0.5f, 0.82f),
				BitmapFactory.decodeResource(getResources(), R.drawable.hong));
		pickAnnotation.setClickable(true);
		pickAnnotation.setTitle(title);
		mRenderer.addAnnotation(pickAnnotation);
		// The map is recentered on the pick without changing the zoom.
		mRenderer.setWorldCenter(point);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before the renderer exists are ignored, since showPick needs it.
		if (mRenderer == null) {
			return;
		}
		switch (resultCode) {
		case 200:
			if (requestCode == 1) {
				// 搜索结果留在PoiQuery中，取当前页作为周边兴趣点列表
				PoiQuery mPoiQuery = PoiQuery.getInstance();
				// The current page is copied with inclusive bounds; a page from index 10 to 19
				// gives 10 items. With no results mItems stays empty.
				mItems = new ArrayList<PoiFavoriteInfo>();
				if (mPoiQuery.getResultNumber() != 0) {
					for (int i = mPoiQuery.getCurrentPageFirstResultIndex(); i <= mPoiQuery.getCurrentPageLastResultIndex(); i++) {
						mItems.add(mPoiQuery.getResultAsPoiFavoriteInfo(i));
					}
				}
				PointInfo pInfo = (PointInfo) data.getExtras().get("cc");
				showPick(new Point(pInfo.getX(), pInfo.getY()), pInfo.getName());
			} else {
				// Any request other than the search (the list screens) highlights the first entry
				// of M05_MainActivity.mItems.
				showPick(M05_MainActivity.mItems.get(0).fav.pos, M05_MainActivity.mItems.get(0).fav.name);
			}
			break;
		case 201:
		case 202:
			// Results 201 and 202 carry the place as a PointInfo under "cc", already in scaled map
			// coordinates.
			PointInfo pInfo = (PointInfo) data.getExtras().get("cc");
			showPick(new Point(pInfo.getX(), pInfo.getY()), pInfo.getName());
			break;
		case 203:
			// Result 203 takes the first station of M05_MainActivity.stas, in degrees, and scales
			// it.
			StaInfo sta = M05_MainActivity.stas.get(0);
			showPick(new Point((int) (sta.getLongitude() * 100000), (int) (sta.getLatitude() * 100000)),
					sta.getStationName());
			break;
		}
	}

	/**
	 * Cell and GPS fixes take the same path.
	 */
	class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChangedByCell(Location arg0) {
			locationInfo(arg0);
		}

		@Override
		public void onLocationChangedByGPS(Location arg0) {
			locationInfo(arg0);
		}
	}

	// 定位到新位置后以其为中心重新获取周边信息
	public void locationInfo(Location location) {
		// A null fix is ignored; otherwise the position is stored even when the map is not ready,
		// so the next MyMap uses it.
		if (location != null) {
			M05_MainActivity.mlon = location.getLongitude();
			M05_MainActivity.mlat = location.getLatitude();
			if (mRenderer != null) {
				handler.sendEmptyMessage(MyMap);
			}
		}
	}

	private void initLocation() {
		try {
			// The provider delivers fixes to mListener; both cell-based location and GPS are
			// switched on. Any failure shows the exception message as a toast and the map stays
			// without updates.
			mListener = new MyLocationListener();
			mCellLocationProvider = new CellLocationProvider(this, "YOUR_MAPBAR_LOCATION_KEY");
			mCellLocationProvider.addLocationListener(mListener);
			mCellLocationProvider.enableLocation();
			mCellLocationProvider.enableGPS();
		} catch (Exception e) {
			T.showLong(getApplicationContext(), e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are forwarded to the map view, which needs them to manage its
		// rendering.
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
		// Location updates are stopped and listeners dropped so no fix arrives after the activity
		// is gone.
		if (mCellLocationProvider != null) {
			mCellLocationProvider.disableLocation();
			mCellLocationProvider.clearLocationListener();
		}
		if (mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}
		// Nulling the view makes any later pause or resume skip it.
		mDemoMapView = null;
	}
}
