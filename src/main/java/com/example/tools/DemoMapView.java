package com.example.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapView;
import com.ellaza.map.Vector2D;
import com.ellaza.mapdal.PoiFavorite;

/**
 * 地图控件：厂商地图视图加上本应用的消息。
 * Tells the zoom handler: what=1 once the renderer is ready; what=100 after a zoom, with Bundle
 * booleans "zoomIn" and "zoomOut" saying whether further zoom is possible. Type 1 (route map): a
 * click on a station's callout sends what=3 with arg1 = the annotation's tag; type 5 (plan map):
 * what=3 with obj = the annotation's subtitle (station id), only when it has one; type 2 (pick a
 * point): a tap on the empty map sends what=2 with obj = a PoiFavorite at the tapped point.
 */
public class DemoMapView extends MapView {
	private Handler mHandler;
	private int mType;
	private CustomAnnotation mCar;

	public DemoMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setListener(new MapView.Listener() {
			@Override
			public void onAnnotationSelected(CustomAnnotation annotation) {
			}

			@Override
			public void onCalloutClicked(CustomAnnotation annotation) {
				// This is null before setZoomHandler and after onDestroy; clicks then send
				// nothing.
				if (mHandler == null) {
					return;
				}
				if (mType == 1) {
					Message msg = mHandler.obtainMessage(3);
					msg.arg1 = annotation.getTag();
					mHandler.sendMessage(msg);
				} else if (mType == 5 && annotation.getSubtitle() != null) {
					mHandler.sendMessage(mHandler.obtainMessage(3, annotation.getSubtitle()));
				}
			}

			@Override
			public void onMapClicked(Point world) {
				if (mHandler != null && mType == 2) {
					PoiFavorite fav = new PoiFavorite();
					// These are empty strings, not null; only pos carries the tap.
					fav.name = "";
					fav.address = "";
					fav.pos = world;
					mHandler.sendMessage(mHandler.obtainMessage(2, fav));
				}
			}
		});
	}

	public void setZoomHandler(Handler handler) {
		mHandler = handler;
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	protected void onRendererReady() {
		// With no handler yet, the ready signal is dropped, not kept for later.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(1);
		}
	}

	public void mapZoomIn(ImageView in, ImageView out) {
		// Zoom first, so zoomChanged reads canZoomIn and canZoomOut at the new level.
		zoomIn();
		zoomChanged(in, out);
	}

	public void mapZoomOut(ImageView in, ImageView out) {
		zoomOut();
		zoomChanged(in, out);
	}

	private void zoomChanged(ImageView in, ImageView out) {
		// At the last level in either direction, that direction's button is disabled.
		in.setEnabled(canZoomIn());
		out.setEnabled(canZoomOut());
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(100);
			Bundle b = new Bundle();
			b.putBoolean("zoomIn", canZoomIn());
			b.putBoolean("zoomOut", canZoomOut());
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 我的位置：a blue dot drawn in code, added once and moved afterwards.
	 */
	public void setCarPosition(Point p) {
		if (mCar == null) {
			// The dot is 24 dp square, e.g. 72 px at density 3.0.
			int size = (int) (24 * getResources().getDisplayMetrics().density);
			Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xffffffff);
			c.drawCircle(size / 2f, size / 2f, size / 2f, paint);
			paint.setColor(0xff1e78ff);
			// A blue disc of radius 0.35 × size over the white one leaves a white ring; at 72 px
			// the ring is 36 − 25.2 ≈ 11 px wide.
			c.drawCircle(size / 2f, size / 2f, size * 0.35f, paint);
			// Pivot (0.5, 0.5) puts the bitmap's centre on p.
			mCar = new CustomAnnotation(9, p, 9999, new Vector2D(0.5f, 0.5f), b);
			getMapRenderer().addAnnotation(mCar);
		} else {
			mCar.setPosition(p);
		}
	}

	/**
	 * Stops the pending ready call and lets go of the handler, so nothing reaches a finished
	 * screen.
	 */
	public void onDestroy() {
		onPause();
		mHandler = null;
		// After this, no callout or map click reaches this view.
		setListener(null);
		if (mCar != null) {
			// The dot is hidden and dropped, so a later setCarPosition adds a new dot instead of
			// moving this one.
			mCar.setHidden(true);
			mCar = null;
		}
	}
}
