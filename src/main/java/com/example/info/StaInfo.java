/*
 * Holds a station's name and memo, read-only, and its coordinates in degrees as doubles; only the
 * coordinates have setters, so they can be replaced after creation.
 */
package com.example.info;

/**
 * 一个站点(Query_NearbyStatInfo，或按站点ID查询)。
 */
public class StaInfo {
	private String StationName;
	private String StationMemo;
	private double Longitude;
	private double Latitude;

	public String getStationName() {
		return StationName;
	}

	public String getStationMemo() {
		return StationMemo;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double Longitude) {
		this.Longitude = Longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double Latitude) {
		this.Latitude = Latitude;
	}
}
