/*
 * Read-only station match with ID, name and memo strings and coordinates in degrees as doubles,
 * not the scaled integer map units used elsewhere.
 */
package com.example.info;

/**
 * 按站名查到的站点(Query_StaByStationNameOri)。
 */
public class SimilarStationInfo {
	private String StationID;
	private String StationName;
	private String StationMemo;
	private double Longitude;
	private double Latitude;

	public String getStationID() {
		return StationID;
	}

	public String getStationName() {
		return StationName;
	}

	public String getStationMemo() {
		return StationMemo;
	}

	public double getLongitude() {
		return Longitude;
	}

	public double getLatitude() {
		return Latitude;
	}
}
