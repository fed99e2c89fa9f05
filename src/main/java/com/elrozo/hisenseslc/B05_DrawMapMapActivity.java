/*
 * Shows one bus transfer plan on a map. The plan index arrives as the item_position extra, and the
 * route data comes from the static result held by B04_RoutePlanActivity. onCreate loads the layout
 * and connects the map view to the handler. Nothing is drawn until the handler receives message 1:
 * it takes the renderer, centres it on the plan's map centre and calls drawMap. drawMap adds
 * walking and riding polylines, station markers, and the start and end markers. Message 3 opens
 * the station info screen, and message 100 toggles the zoom buttons.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.info.Position;
import com.example.info.StationInfo;
import com.example.tools.DemoMapView;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2D;

import java.util.ArrayList;

public class B05_DrawMapMapActivity extends Activity{
	
	public ImageView mZoomInImageView = null;
	private ImageView mZoomOutImageView = null;
	/**
	 * Null until the handler's message 1 arrives, and every drawing method uses it, so none of
	 * them may run before then.
	 */
	private MapRenderer mRenderer;
	static final int DrawMap = 5;
	private TextView title;
	private ImageButton back;
	private int item_position;
	private Intent intent;
	private DemoMapView mDemoMapView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mymap_getpoi);
        // Defaults to 0, the first plan, when the caller sends no index.
        item_position = getIntent().getIntExtra("item_position", 0);
        initMap();
    }
	
	private void initMap(){
		// A failure here is only logged, and the field may stay null, which is why the lifecycle
		// methods check it; initUI runs either way.
		try {
			Log.d("AAAAAAAA", "Before - Initialize the GLMapRenderer Environment");
			
			mDemoMapView = (DemoMapView) findViewById(R.id.lineDemo);
			mDemoMapView.setZoomHandler(handler);
			mDemoMapView.setType(DrawMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initUI();
	}
	
	private void initUI() {
		title = (TextView) findViewById(R.id.title_text);
		title.setText("导乘方案");
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				B05_DrawMapMapActivity.this.finish();
			}
		});
		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDemoMapView.mapZoomIn(mZoomInImageView,mZoomOutImageView);
			}
		});
		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		mZoomOutImageView .setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDemoMapView.mapZoomOut(mZoomInImageView,mZoomOutImageView);
			}
		});
	}
	
	public void onPause() {
		super.onPause();
		if (mDemoMapView != null) {
			mDemoMapView.onPause();
		}
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper and may touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mRenderer = mDemoMapView.getMapRenderer();
				// The centre string is split on its comma and each part is scaled by 100000 and
				// truncated to integer map units. For example, "120.38,36.07" gives (12038000,
				// 3607000), and the first part becomes x.
				Point mPoint = new Point(
						(int) (Double.parseDouble(B04_RoutePlanActivity.result.getMapinfo().getCenter().split(",")[0]) * 100000),
						(int) (Double.parseDouble(B04_RoutePlanActivity.result.getMapinfo().getCenter().split(",")[1]) * 100000));
				mRenderer.setWorldCenter(mPoint);
				mRenderer.setZoomLevel(5.0f);

				// 绘制搜索路线
				drawMap();
				break;
			case 3:
				intent = new Intent();
				intent.setClass(B05_DrawMapMapActivity.this,
						A04_StationInfo1Activity.class);
				// msg.obj must be non-null because its string form is used as the station ID;
				// RouteID is fixed at "-1".
				intent.putExtra("StationID", msg.obj.toString());
				intent.putExtra("RouteID", "-1");
				startActivity(intent);
				B05_DrawMapMapActivity.this.finish();
				break;
			// The message data carries the zoomIn and zoomOut booleans that enable or disable each
			// button.
			case 100:
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
			default:
				break;
			}
		}
	};

	protected void drawMap() {

		// Walking and riding segments alternate, starting with walking: an even i draws
		// walkroutes.get(i / 2) and an odd i draws routelatlons.get(i / 2). With two walks and one
		// ride, i = 0, 1, 2 draws walk 0, ride 0, walk 1, so the walk count must equal the ride
		// count or exceed it by one.
		for (int i = 0; i < B04_RoutePlanActivity.result.getBus().getItems()
				.get(item_position).getWalkroutes().size()
				+ B04_RoutePlanActivity.result.getBus().getItems()
						.get(item_position).getRoutelatlons().size(); i++) {
			switch (i % 2) {
			case 0:
				drawLine(B04_RoutePlanActivity.result.getBus()
						.getItems().get(item_position).getWalkroutes().get(i
						/ 2).getCon(), i % 2);
				break;
			case 1:
				drawLine(B04_RoutePlanActivity.result
						.getBus().getItems().get(item_position).getRoutelatlons()
						.get(i / 2).getCon(), i % 2);
				break;
			}

		}

		for (int j = 0; j < B04_RoutePlanActivity.result.getBus().getItems()
				.get(item_position).getStation().size(); j++) {
			// Each entry holds one line's stations as "name;coordinates;id" strings, where the
			// coordinates are a comma-separated pair split again below.
			String[] lineStation = B04_RoutePlanActivity.result.getBus()
					.getItems().get(item_position).getStation().get(j);

			ArrayList<StationInfo> sis = new ArrayList<StationInfo>();
			for (int k = 0; k < lineStation.length; k++) {
				StationInfo si = new StationInfo();
				si.setStationName(lineStation[k].split(";")[0]);
				si.setStationID(lineStation[k].split(";")[2]);
				String[] po = lineStation[k].split(";")[1].split(",");
				si.setStationPositon(new Position(po[0], po[1]));
				sis.add(si);
			}
			// Every line's stations use z-level 4 and the same idBase, so the generated IDs repeat
			// from one line to the next.
			addPoi(4, sis, 5555, R.drawable.luxian_point);
		}
		// Origin and destination are comma-separated pairs from the query parameters, and their
		// markers are added after all stations.
		String[] qi = B04_RoutePlanActivity.result.getParameters().getOrig()
				.toString().trim().split(",");
		String[] zhong = B04_RoutePlanActivity.result.getParameters()
				.getDest().toString().trim().split(",");
		Position qidian = new Position(qi[0], qi[1]);
		Position zhongdian = new Position(zhong[0], zhong[1]);

		// 添加起点图标
		 addPoi(new
		 Point((int)(qidian.getLongitude()*100000),(int)(qidian.getLatitude()*100000)),
		 1111, R.drawable.nav_route_result_start_point);

		// 添加终点图标
		 addPoi(new
		 Point((int)(zhongdian.getLongitude()*100000),(int)(zhongdian.getLatitude()*100000)),
		 1112, R.drawable.nav_route_result_end_point);
	}
	
	private void addPoi(Point point, int id, int iconRes){
		Vector2D pivot = new Vector2D(0.5f, 0.82f);
		 CustomAnnotation mCustomAnnotation = new CustomAnnotation(3,
				 point,
		 id, pivot,
		 BitmapFactory.decodeResource(getResources(),
				 iconRes));
		
		mCustomAnnotation.setClickable(true);
		// Only the start and end drawables get a title; any other icon is added untitled.
		switch (iconRes) {
		case R.drawable.nav_route_result_end_point:
			mCustomAnnotation.setTitle("终点");
			break;
		case R.drawable.nav_route_result_start_point:
			mCustomAnnotation.setTitle("起点");
			break;
		}
		mRenderer.addAnnotation(mCustomAnnotation);
	}

	private void drawLine(ArrayList<Position> ps, int i) {
		// Each position becomes integer map units, scaled by 100000 and truncated, matching the
		// centre conversion in the handler.
		Point[] pss = new Point[ps.size()];
		for (int j = 0; j < pss.length; j++) {
			pss[j] = new Point((int)(ps.get(j).getLongitude()*100000),
					(int)(ps.get(j).getLatitude()*100000));
		}

		PolylineOverlay plline = new PolylineOverlay(pss, false);// 标注是否为大地曲线
		// Walking segments (0) and riding segments (1) get different colours, both with alpha
		// 0x99; any other value keeps the overlay's default colour.
		switch (i) {
		case 0:
			plline.setColor(0x999900FF);
			break;
		case 1:
			plline.setColor(0x990000FF);
			break;
		}
		plline.setStrokeStyle(0);
		plline.setWidth(8.0f);
		mRenderer.addOverlay(plline);
	}

	/**
	 * Adds one annotation per station of a line; IDs are idBase times (i + 1), e.g. 5555, 11110,
	 * 16665 for three stations.
	 */
	private void addPoi(int zLevel, ArrayList<StationInfo> ps,
			int idBase, int iconRes) {
		Vector2D pivot = new Vector2D(0.5f, 0.82f);// 站点占整体图片的比例位置
		Vector2D pivot1 = new Vector2D(0.0f, 0.0f);
		for (int i = 0; i < ps.size(); i++) {
			CustomAnnotation mCustomAnnotation = new CustomAnnotation(
					zLevel,
					ps.get(i).getStationPostion().toPoint(),
					idBase * (i + 1),
					pivot,
					BitmapFactory.decodeResource(getResources(),
							iconRes));
			// Only the first and last stations of a line show their name as red icon text.
			if ((i == 0) || (i == ps.size() - 1)) {
				mCustomAnnotation.setIconText(ps.get(i).getStationName(),
						0xFFFF0000, pivot1);
			}
			CalloutStyle calloutStyle = mCustomAnnotation.getCalloutStyle();
			calloutStyle.anchor.set(0.5f, 0.0f);
			calloutStyle.rightIcon = 98;
			mCustomAnnotation.setCalloutStyle(calloutStyle);
			mCustomAnnotation.setClickable(true);
			// Double quotes are stripped from the name and ID before they are shown in the
			// callout.
			mCustomAnnotation.setTitle(ps.get(i).getStationName()
					.replace("\"", ""));
			mCustomAnnotation.setSubtitle(ps.get(i).getStationID().trim()
					.replace("\"", ""));
			mRenderer.addAnnotation(mCustomAnnotation);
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
		// Cleared so that later lifecycle callbacks see null and skip the map view.
		mDemoMapView = null;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
}
