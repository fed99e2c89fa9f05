/*
 * Shows the user's current location on a map and leads on to entering a destination. onCreate
 * loads the static start point m1 from M05_MainActivity's coordinates, scaled to integer map
 * units. It then gives the handler to the map view, whose messages centre the map or toggle the
 * zoom buttons. m1 is public and static, so the search screens in this package read and overwrite
 * the same start point. Lifecycle calls are forwarded to the map view.
 */
package com.example.callcar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.example.info.MapPoiInfo1;
import com.example.tools.DemoMapView;
import com.elrozo.hisenseslc.M05_MainActivity;
import com.elrozo.hisenseslc.R;

/**
 * 打车首页：地图显示我的位置，作为出发地m1，点击按钮填写目的地
 */
public class CallMapActivity extends Activity {
	/**
	 * Shared start POI; the destination is AdressActivity.m2.
	 */
	public static MapPoiInfo1 m1 = new MapPoiInfo1();
	private DemoMapView mDemoMapView;
	private ImageView mZoomInImageView, mZoomOutImageView;
	private Button callTaxi;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 centres on m1 at zoom level 6 and places the car marker; what 100 enables
			// each zoom button from the "zoomIn" and "zoomOut" booleans in the bundle.
			switch (msg.what) {
			case 1:
				Point mPoint = new Point(m1.getPoiX(), m1.getPoiY());
				mDemoMapView.getMapRenderer().setWorldCenter(mPoint);
				mDemoMapView.setCarPosition(mPoint);
				mDemoMapView.getMapRenderer().setZoomLevel(6);
				break;
			case 100:
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_call_map);
		m1.setPoiName("我的位置");
		// Each creation resets m1 to the current location, discarding a start picked earlier; a
		// longitude of 120.25 becomes 12025000, and the cast truncates any fraction.
		m1.setPoiX((int) (M05_MainActivity.mlon * 100000));
		m1.setPoiY((int) (M05_MainActivity.mlat * 100000));
		mDemoMapView = (DemoMapView) findViewById(R.id.lineDemo);
		mDemoMapView.setZoomHandler(handler);
		mDemoMapView.setType(3);
		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zoom-out view is assigned further down, but this listener only reads it on
				// click, after onCreate has finished.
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
		callTaxi = (Button) findViewById(R.id.calltaxi_btn);
		callTaxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CallMapActivity.this, AdressActivity.class);
				startActivity(intent);
			}
		});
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
	}
}
