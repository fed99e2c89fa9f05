/*
 * Shows a full-screen map in point-picking mode and returns the point the user picks to the
 * calling screen. The map view reports events through handler: code 1 centers the map on the
 * stored location, 100 switches the zoom buttons on or off, and 2 carries the picked PoiFavorite.
 * The picked name, address and scaled coordinates go back with result code 2121, and the screen
 * then closes. Lifecycle callbacks are passed on to the map view.
 */
package com.elrozo.hisenseslc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.example.tools.DemoMapView;
import com.example.tools.LocalUrl;
import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.PoiFavorite;

public class B02_GetPoiMapActivity extends Activity {
	private DemoMapView mDemoMapView = null;
	/**
	 * Message code meaning the map is ready to be positioned; codes 100 and 2 are written as
	 * literals in handler.
	 */
	static final int MyMap = 1;
	private MapRenderer mRenderer;
	public ImageView mZoomInImageView = null;
	private ImageView mZoomOutImageView = null;
	
	private TextView title;
	private ImageButton back;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);   //隐藏标题栏
		setContentView(R.layout.activity_mymap_getpoi);
		initMap();
	}

	private void initMap() {
		try {
			Log.d("AAAAAAAA", "Before - Initialize the GLMapRenderer Environment");
			mDemoMapView = (DemoMapView) findViewById(R.id.lineDemo);
			// handler is a field set up when the activity is constructed, so it already exists
			// here.
			mDemoMapView.setZoomHandler(handler);
			mDemoMapView.setType(2);  //设置选点模式
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		title = (TextView) findViewById(R.id.title_text);
		title.setText("地图选点");
		
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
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
				mDemoMapView.mapZoomOut(mZoomInImageView,mZoomOutImageView);
			}
		});
		
	}

	/**
	 * Created together with the activity on the main thread, so each case can update views
	 * directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MyMap:
				mRenderer = mDemoMapView.getMapRenderer();
				// Centers on the coordinates stored in LocalUrl, marks that point as the car
				// position, and starts at zoom level 5.
				Point mPoint = new Point(LocalUrl.lon, LocalUrl.lat);
				mRenderer.setWorldCenter(mPoint);
				mDemoMapView.setCarPosition(mPoint);
				mRenderer.setZoomLevel(5);
				break;
			case 100:
				Bundle b = msg.getData();
				// Each zoom button is enabled or disabled by its own flag in the message bundle.
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			case 2: 
				
				intent = new Intent();
				intent.putExtra("poiName", ((PoiFavorite)msg.obj).name == null ? null :((PoiFavorite)msg.obj).name);
				intent.putExtra("poiMemo", ((PoiFavorite)msg.obj).address != null ? ((PoiFavorite)msg.obj).address : null);
				// Positions are stored as scaled integers. Dividing by 100000.0 gives the decimal
				// value returned; for example, x 12034567 becomes 120.34567.
				intent.putExtra("poiLongitude", ((PoiFavorite)msg.obj).pos.x/100000.0);
				intent.putExtra("poiLatitude", ((PoiFavorite)msg.obj).pos.y/100000.0);
				System.out.println(((PoiFavorite)msg.obj).pos.x+","+((PoiFavorite)msg.obj).pos.y);
				// Result code 2121 lets the caller tell a picked map point apart from its other
				// results.
				setResult(2121, intent);
				finish();
				break;
			}
		}
	};

	public void onPause() {
		super.onPause();
		// Lifecycle calls reach the map view only while it is set; onDestroy clears it so that
		// later calls are skipped.
		if (mDemoMapView != null) {
			mDemoMapView.onPause();
		}
	}

	public void onResume() {
		super.onResume();
		if (mDemoMapView != null) {
			mDemoMapView.onResume();
		}
	}

	public void onDestroy() {
		super.onDestroy();

		if (mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}
		mDemoMapView = null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
