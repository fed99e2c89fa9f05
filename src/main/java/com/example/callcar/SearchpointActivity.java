/*
 * Lets the user pick a point on a map and returns it to the caller. The handler is passed to the
 * map view, whose messages do one of three things: centre the map on the shared start point
 * CallMapActivity.m1, toggle the zoom buttons, or deliver the picked PoiFavorite. A picked point
 * is turned into result extras before the screen closes. Lifecycle calls are forwarded to the map
 * view.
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
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.tools.DemoMapView;
import com.elrozo.hisenseslc.R;
import com.ellaza.mapdal.PoiFavorite;

/**
 * 在地图上点选目的地，返回2126（poiName, poiLongitude, poiLatitude，经纬度×100000）
 */
public class SearchpointActivity extends Activity {
	private DemoMapView mDemoMapView;
	private ImageView mZoomInImageView, mZoomOutImageView;
	private ImageButton back;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Reads the static m1; if nothing has set it yet, its coordinates are still 0.
				Point mPoint = new Point(CallMapActivity.m1.getPoiX(), CallMapActivity.m1.getPoiY());
				mDemoMapView.getMapRenderer().setWorldCenter(mPoint);
				mDemoMapView.setCarPosition(mPoint);
				mDemoMapView.getMapRenderer().setZoomLevel(6);
				break;
			case 100:
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			case 2:
				PoiFavorite poi = (PoiFavorite) msg.obj;
				Intent intent = new Intent();
				// A null or empty name falls back to a fixed label, so the caller always receives
				// non-empty text.
				intent.putExtra("poiName", poi.name == null || poi.name.equals("") ? "地图上的点" : poi.name);
				// The coordinates are passed on as the picked point's x and y, with no conversion
				// here.
				intent.putExtra("poiLongitude", poi.pos.x);
				intent.putExtra("poiLatitude", poi.pos.y);
				// Code 2126 identifies this result; the back button finishes without setting one.
				setResult(2126, intent);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mymap_getpoi);
		mDemoMapView = (DemoMapView) findViewById(R.id.lineDemo);
		mDemoMapView.setZoomHandler(handler);
		mDemoMapView.setType(2);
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
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
