/*
 * Mutable holder with a getter and setter for each field. The string fields start as empty strings
 * and Station starts false, so a new instance reads as blank rather than null; the setters accept
 * null and store it unchanged.
 */
package com.example.info;

/**
 * 路线规划的起点或终点，也是地址簿中的一条；PoiPosition为"经度,纬度"。
 */
public class MapPoiInfo {
	private String PoiName = "";
	private String PoiPosition = "";
	private String Memo = "";
	private boolean Station;
	private String StationID = "";

	public String getPoiName() {
		return PoiName;
	}

	public void setPoiName(String PoiName) {
		this.PoiName = PoiName;
	}

	public String getPoiPosition() {
		return PoiPosition;
	}

	public void setPoiPosition(String PoiPosition) {
		this.PoiPosition = PoiPosition;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String Memo) {
		this.Memo = Memo;
	}

	public boolean isStation() {
		return Station;
	}

	public void setStation(boolean Station) {
		this.Station = Station;
	}

	public String getStationID() {
		return StationID;
	}

	public void setStationID(String StationID) {
		this.StationID = StationID;
	}
}
