/*
 * Read-only station ID and Point array; getPs returns the array itself, not a copy.
 */
package com.example.info;

import android.graphics.Point;

/**
 * 从站点StationID到下一站之间的经过点，已是地图坐标(度 x 100000)。
 */
public class StationPart {
	private String StationID;
	private Point[] Ps;

	public String getStationID() {
		return StationID;
	}

	public Point[] getPs() {
		return Ps;
	}
}
