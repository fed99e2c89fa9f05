/*
 * One button of a bottom bar: a normal bitmap, a selected bitmap, a label and the rectangle it
 * occupies.
 */
package com.example.tools;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * AnimationBottom 中的一个按钮
 */
public class Element {
	public Bitmap bmp_default;
	public Bitmap bmp_selected;
	public String text;
	public Rect rect = new Rect();

	public Element(Bitmap bmp_default, Bitmap bmp_selected) {
		this.bmp_default = bmp_default;
		this.bmp_selected = bmp_selected;
	}

	/**
	 * Turns width and height into right and bottom, e.g. (10, 20, 30, 40) gives a Rect with right
	 * 40 and bottom 60.
	 */
	public void setRect(int left, int top, int width, int height) {
		rect.set(left, top, left + width, top + height);
	}
}
