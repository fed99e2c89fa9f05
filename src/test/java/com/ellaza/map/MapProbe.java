package com.ellaza.map;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** Reads what the map stand-in shows and taps it, as a user's finger would. */
public class MapProbe {

	public static List<CustomAnnotation> shown(MapRenderer r) {
		List<CustomAnnotation> list = new ArrayList<CustomAnnotation>();
		for (CustomAnnotation a : r.annotations) {
			// Hidden annotations are left out, since they are not on screen.
			if (!a.hidden) {
				list.add(a);
			}
		}
		return list;
	}

	public static List<PolylineOverlay> lines(MapRenderer r) {
		List<PolylineOverlay> list = new ArrayList<PolylineOverlay>();
		for (PolylineOverlay o : r.overlays) {
			if (!o.hidden) {
				list.add(o);
			}
		}
		return list;
	}

	/** The colour a line is drawn in. */
	public static int color(PolylineOverlay o) {
		return o.color;
	}

	public static void tap(MapView v, float x, float y) {
		// A down and an up at one point, 50 ms apart, read as a tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the middle of the annotation's icon, which shows its callout. */
	public static void tapIcon(MapView v, CustomAnnotation a) {
		android.graphics.Point s = v.toScreen(a.pos);
		// pivot is the fraction of the icon placed on pos, so (0.5 − pivot) × size reaches its
		// centre; pivot (0.5, 1) on a 40 px icon moves the tap 20 px up.
		tap(v, s.x + (0.5f - a.pivot.x) * a.icon.getWidth(), s.y + (0.5f - a.pivot.y) * a.icon.getHeight());
	}

	/** Taps just above the icon, inside the callout the first tap opened. */
	public static void tapCallout(MapView v, CustomAnnotation a) {
		float density = v.getResources().getDisplayMetrics().density;
		android.graphics.Point s = v.toScreen(a.pos);
		float top = s.y - a.pivot.y * a.icon.getHeight();
		// The tap lands 12 dp above the icon's top, e.g. 24 px at density 2; it needs the callout
		// tapIcon opened.
		tap(v, s.x + (0.5f - a.pivot.x) * a.icon.getWidth(), top - 12 * density);
	}
}
