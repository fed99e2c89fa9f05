/* Stands in for the map vendor SDK's PolylineOverlay (map SDK jar, not available here). */
package com.ellaza.map;

import android.graphics.Point;

/**
 * A line through world points (degrees x 100000); the map view draws it straight between points.
 */
public class PolylineOverlay {
	Point[] points;
	boolean geodesic;
	int color = 0xff0000ff;
	int strokeStyle;
	float width = 4.0f;
	int tag;
	boolean hidden;
	MapRenderer renderer;

	public PolylineOverlay(Point[] points, boolean geodesic) {
		this.points = points;
		this.geodesic = geodesic;
	}

	public void setColor(int color) {
		this.color = color;
		changed();
	}

	public void setStrokeStyle(int strokeStyle) {
		this.strokeStyle = strokeStyle;
	}

	public void setWidth(float width) {
		this.width = width;
		changed();
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		changed();
	}

	public boolean isHidden() {
		return hidden;
	}

	private void changed() {
		if (renderer != null) {
			renderer.changed();
		}
	}
}
