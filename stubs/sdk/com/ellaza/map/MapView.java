/* Stands in for the map vendor SDK's map view (a GL surface view in the map SDK jar, not available here). */
package com.ellaza.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The map: draws its renderer's lines and markers around the world centre, one dp being
 * 2^(13 - zoom) / 5 world units, so a city fits the screen at zoom 5 to 6. A single tap on a
 * visible clickable annotation selects it and shows its callout, a tap on that callout reports the
 * callout click, and a tap anywhere else hides the callout and reports the tapped world point.
 */
public class MapView extends View {
	public interface Listener {
		void onAnnotationSelected(CustomAnnotation annotation);

		void onCalloutClicked(CustomAnnotation annotation);

		void onMapClicked(Point world);
	}

	private MapRenderer mRenderer;
	private Listener mListener;
	private CustomAnnotation mSelected;
	private boolean mReady = false;
	private float mDownX;
	private float mDownY;
	private float mDensity;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Runnable mReadyTask = new Runnable() {
		@Override
		public void run() {
			if (!mReady) {
				mReady = true;
				onRendererReady();
			}
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRenderer = new MapRenderer(this);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public MapRenderer getMapRenderer() {
		return mRenderer;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * Called once, on the main thread, when the renderer can be used (the real view waits for its
	 * GL surface, which exists once the view is in a window).
	 */
	protected void onRendererReady() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mReady) {
			post(mReadyTask);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mReadyTask);
		super.onDetachedFromWindow();
	}

	public void onPause() {
		removeCallbacks(mReadyTask);
	}

	public void onResume() {
		if (!mReady && getWindowToken() != null) {
			post(mReadyTask);
		}
	}

	public void zoomIn() {
		mRenderer.setZoomLevel(mRenderer.getZoomLevel() + 1);
	}

	public void zoomOut() {
		mRenderer.setZoomLevel(mRenderer.getZoomLevel() - 1);
	}

	public boolean canZoomIn() {
		return mRenderer.getZoomLevel() < MapRenderer.MAX_ZOOM;
	}

	public boolean canZoomOut() {
		return mRenderer.getZoomLevel() > MapRenderer.MIN_ZOOM;
	}

	private double unitsPerPixel() {
		return Math.pow(2, MapRenderer.MAX_ZOOM - mRenderer.getZoomLevel()) / 5.0 / mDensity;
	}

	/** Screen pixel of a world point (degrees x 100000). */
	public Point toScreen(Point world) {
		Point c = mRenderer.getWorldCenter();
		double s = unitsPerPixel();
		return new Point((int) Math.round(getWidth() / 2.0 + (world.x - c.x) / s),
				(int) Math.round(getHeight() / 2.0 - (world.y - c.y) / s));
	}

	/** World point (degrees x 100000) under a screen pixel. */
	public Point toWorld(int x, int y) {
		Point c = mRenderer.getWorldCenter();
		double s = unitsPerPixel();
		return new Point((int) Math.round(c.x + (x - getWidth() / 2.0) * s),
				(int) Math.round(c.y - (y - getHeight() / 2.0) * s));
	}

	private List<CustomAnnotation> sorted() {
		List<CustomAnnotation> list = new ArrayList<CustomAnnotation>(mRenderer.annotations);
		Collections.sort(list, new Comparator<CustomAnnotation>() {
			@Override
			public int compare(CustomAnnotation a, CustomAnnotation b) {
				return a.zLevel - b.zLevel;
			}
		});
		return list;
	}

	private RectF iconRect(CustomAnnotation a) {
		Point s = toScreen(a.pos);
		float w = a.icon != null ? a.icon.getWidth() : 16 * mDensity;
		float h = a.icon != null ? a.icon.getHeight() : 16 * mDensity;
		float left = s.x - a.pivot.x * w;
		float top = s.y - a.pivot.y * h;
		return new RectF(left, top, left + w, top + h);
	}

	private float textWidth(String text) {
		return text == null ? 0 : mPaint.measureText(text);
	}

	/** The callout box sits above the callout style's anchor on the icon. */
	private RectF calloutRect(CustomAnnotation a) {
		RectF icon = iconRect(a);
		float ax = icon.left + a.calloutStyle.anchor.x * icon.width();
		float ay = icon.top + a.calloutStyle.anchor.y * icon.height() - 6 * mDensity;
		mPaint.setTextSize(14 * mDensity);
		float w = Math.max(textWidth(a.title), textWidth(a.subtitle)) + 16 * mDensity;
		if (a.calloutStyle.rightIcon != 0) {
			w += 20 * mDensity;
		}
		w = Math.max(w, 80 * mDensity);
		float h = (a.subtitle != null ? 2 : 1) * 18 * mDensity + 8 * mDensity;
		return new RectF(ax - w / 2, ay - h, ax + w / 2, ay);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffefebe3);
		mPaint.setStyle(Paint.Style.STROKE);
		for (PolylineOverlay o : mRenderer.overlays) {
			if (o.hidden || o.points == null) {
				continue;
			}
			mPaint.setColor(o.color);
			mPaint.setStrokeWidth(o.width * mDensity);
			Point last = null;
			for (Point p : o.points) {
				if (p == null) {
					continue;
				}
				Point s = toScreen(p);
				if (last != null) {
					canvas.drawLine(last.x, last.y, s.x, s.y, mPaint);
				}
				last = s;
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
		for (CustomAnnotation a : sorted()) {
			if (a.hidden) {
				continue;
			}
			RectF r = iconRect(a);
			if (a.icon != null) {
				canvas.drawBitmap(a.icon, r.left, r.top, null);
			} else {
				mPaint.setColor(0xffff0000);
				canvas.drawOval(r, mPaint);
			}
			if (a.iconText != null) {
				mPaint.setColor(a.iconTextColor);
				mPaint.setTextSize(a.iconTextSize * mDensity);
				float tw = mPaint.measureText(a.iconText);
				float th = mPaint.getTextSize();
				float px = a.iconTextPivot != null ? a.iconTextPivot.x : 0;
				float py = a.iconTextPivot != null ? a.iconTextPivot.y : 0;
				canvas.drawText(a.iconText, r.right - px * tw, r.top - py * th + th, mPaint);
			}
		}
		if (mSelected != null && !mSelected.hidden) {
			drawCallout(canvas, mSelected);
		}
	}

	private void drawCallout(Canvas canvas, CustomAnnotation a) {
		RectF r = calloutRect(a);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xffffffff);
		canvas.drawRoundRect(r, 6 * mDensity, 6 * mDensity, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mDensity);
		mPaint.setColor(0xff666666);
		canvas.drawRoundRect(r, 6 * mDensity, 6 * mDensity, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xff000000);
		float y = r.top + 4 * mDensity + 15 * mDensity;
		canvas.drawText(a.title == null ? "" : a.title, r.left + 8 * mDensity, y, mPaint);
		if (a.subtitle != null) {
			mPaint.setColor(0xff666666);
			canvas.drawText(a.subtitle, r.left + 8 * mDensity, y + 18 * mDensity, mPaint);
		}
		if (a.calloutStyle.rightIcon != 0) {
			mPaint.setColor(0xff1e78ff);
			canvas.drawText(">", r.right - 16 * mDensity, r.centerY() + 5 * mDensity, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float slop = 10 * mDensity;
			if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop) {
				onTap(event.getX(), event.getY());
			}
			break;
		}
		return true;
	}

	private void onTap(float x, float y) {
		if (mSelected != null && !mSelected.hidden && calloutRect(mSelected).contains(x, y)) {
			if (mListener != null) {
				mListener.onCalloutClicked(mSelected);
			}
			return;
		}
		List<CustomAnnotation> list = sorted();
		for (int i = list.size() - 1; i >= 0; i--) {
			CustomAnnotation a = list.get(i);
			if (!a.hidden && a.clickable && iconRect(a).contains(x, y)) {
				mSelected = a;
				invalidate();
				if (mListener != null) {
					mListener.onAnnotationSelected(a);
				}
				return;
			}
		}
		mSelected = null;
		invalidate();
		if (mListener != null) {
			mListener.onMapClicked(toWorld((int) x, (int) y));
		}
	}
}
