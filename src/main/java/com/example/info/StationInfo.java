/*
 * Mutable station holder with an ID, a name and a Position. The position setter is spelled
 * setStationPositon and the getter getStationPostion, so callers must use each spelling as it
 * stands.
 */
package com.example.info;

/**
 * 线路上的一个站点。
 */
public class StationInfo {
	private String StationID;
	private String StationName;
	private Position StationPostion;

	public String getStationID() {
		return StationID;
	}

	public void setStationID(String StationID) {
		this.StationID = StationID;
	}

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String StationName) {
		this.StationName = StationName;
	}

	public Position getStationPostion() {
		return StationPostion;
	}

	public void setStationPositon(Position StationPostion) {
		this.StationPostion = StationPostion;
	}
}
