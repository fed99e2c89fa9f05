/* Stands in for the map vendor SDK's MapRenderer (map SDK jar, not available here). */
package com.ellaza.map;

import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the map view shows: the world centre (degrees x 100000), the zoom level (0 to 13)
 * and the annotations and overlays in the order they were added. Every change redraws the view.
 */
public class MapRenderer {
	static final float MIN_ZOOM = 0;
	static final float MAX_ZOOM = 13;

	private View mView;
	private Point mCenter = new Point(11598756, 3645940);
	private float mZoomLevel = 6;
	final List<CustomAnnotation> annotations = new ArrayList<CustomAnnotation>();
	final List<PolylineOverlay> overlays = new ArrayList<PolylineOverlay>();

	MapRenderer(View view) {
		mView = view;
	}

	public void setWorldCenter(Point center) {
		mCenter = new Point(center);
		changed();
	}

	public Point getWorldCenter() {
		return new Point(mCenter);
	}

	public void setZoomLevel(float zoomLevel) {
		mZoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		changed();
	}

	public float getZoomLevel() {
		return mZoomLevel;
	}

	public void addAnnotation(CustomAnnotation annotation) {
		annotation.renderer = this;
		annotations.add(annotation);
		changed();
	}

	public void addOverlay(PolylineOverlay overlay) {
		overlay.renderer = this;
		overlays.add(overlay);
		changed();
	}

	void changed() {
		mView.postInvalidate();
	}
}
