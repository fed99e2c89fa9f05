/*
 * Plain data holder for one favorite place, filled through its public fields.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * 一个兴趣点：名称、地址和位置(经纬度 x 100000)
 */
public class PoiFavorite {
	public String name;
	public String address;
	public Point pos;

	public PoiFavorite() {
	}
}
