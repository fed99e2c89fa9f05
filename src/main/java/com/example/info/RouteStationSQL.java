/*
 * Mutable record with a getter and setter per field, except Id, which has only a setter. RouteID
 * is an int while StationID is a String, and every field starts at 0 or null until set.
 */
package com.example.info;

/**
 * 本地表中收藏的线路站点。
 */
public class RouteStationSQL {
	private int Id;
	private String Name;
	private int RouteID;
	private String RouteName;
	private String StationID;
	private String StationName;

	public void setId(int Id) {
		this.Id = Id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public int getRouteID() {
		return RouteID;
	}

	public void setRouteID(int RouteID) {
		this.RouteID = RouteID;
	}

	public String getRouteName() {
		return RouteName;
	}

	public void setRouteName(String RouteName) {
		this.RouteName = RouteName;
	}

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
}
