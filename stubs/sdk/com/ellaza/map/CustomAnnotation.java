/* Stands in for the map vendor SDK's CustomAnnotation (map SDK jar, not available here). */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * A marker on the map: an icon at a world point (degrees x 100000), placed so that the pivot
 * (fractions of the icon's size) lies on the point; title and subtitle show in its callout.
 * Annotations are not clickable until setClickable(true).
 */
public class CustomAnnotation {
	int zLevel;
	Point pos;
	int id;
	Vector2D pivot;
	Bitmap icon;
	String title;
	String subtitle;
	int tag;
	boolean clickable;
	boolean hidden;
	String iconText;
	int iconTextColor;
	Vector2D iconTextPivot;
	int iconTextSize = 12;
	CalloutStyle calloutStyle = new CalloutStyle();
	MapRenderer renderer;

	public CustomAnnotation(int zLevel, Point pos, int id, Vector2D pivot, Bitmap icon) {
		this.zLevel = zLevel;
		this.pos = new Point(pos);
		this.id = id;
		this.pivot = pivot;
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
		changed();
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setIconText(String text, int color, Vector2D pivot) {
		iconText = text;
		iconTextColor = color;
		iconTextPivot = pivot;
		changed();
	}

	public void setIconTextSize(int size) {
		iconTextSize = size;
		changed();
	}

	public void setPosition(Point pos) {
		this.pos = new Point(pos);
		changed();
	}

	public CalloutStyle getCalloutStyle() {
		return calloutStyle;
	}

	public void setCalloutStyle(CalloutStyle calloutStyle) {
		this.calloutStyle = calloutStyle;
		changed();
	}

	private void changed() {
		if (renderer != null) {
			renderer.changed();
		}
	}
}
