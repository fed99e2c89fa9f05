/*
 * Holds a longitude and latitude in degrees, plus an ID that can only be set.
 */
package com.example.info;

import android.graphics.Point;

/**
 * 经纬度位置，单位为度；地图上的Point为度 x 100000。
 */
public class Position {
	private int Id;
	private double Longitude;
	private double Latitude;

	public Position() {
	}

	/**
	 * Null or non-numeric text makes parseDouble throw.
	 */
	public Position(String lon, String lat) {
		Longitude = Double.parseDouble(lon);
		Latitude = Double.parseDouble(lat);
	}

	public void setId(int Id) {
		this.Id = Id;
	}

	public double getLongitude() {
		return Longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	// "经度,纬度"
	public String getPosStr() {
		return Longitude + "," + Latitude;
	}

	/**
	 * Scales by 100000 and truncates toward zero: 36.5 becomes 3650000 and -0.5 becomes -50000.
	 */
	public Point toPoint() {
		return new Point((int) (Longitude * 100000), (int) (Latitude * 100000));
	}
}
