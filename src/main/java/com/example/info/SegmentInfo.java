/*
 * Read-only holder of one direction of a route: an int ID, its name, two first-and-last service
 * strings, the fare as a String and the StationInfo list. The list is returned directly, so
 * callers share it.
 */
package com.example.info;

import java.util.List;

/**
 * 线路的一个方向：首末班、票价和站点。
 */
public class SegmentInfo {
	private int SegmentID;
	private String SegmentName;
	private String FirtLastShiftInfo;
	private String FirtLastShiftInfo2;
	private String RoutePrice;
	private List<StationInfo> StationList;

	public int getSegmentID() {
		return SegmentID;
	}

	public String getSegmentName() {
		return SegmentName;
	}

	public String getFirtLastShiftInfo() {
		return FirtLastShiftInfo;
	}

	public String getFirtLastShiftInfo2() {
		return FirtLastShiftInfo2;
	}

	public String getRoutePrice() {
		return RoutePrice;
	}

	public List<StationInfo> getStationList() {
		return StationList;
	}
}
