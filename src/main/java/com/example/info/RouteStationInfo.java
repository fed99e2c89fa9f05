/*
 * Read-only holder of a route's ID, name and SegmentInfo list; here the ID is a String, while
 * AllRouteInfo stores it as an int.
 */
package com.example.info;

import java.util.List;

/**
 * 线路及其各方向的站点(Require_RouteStatData)。
 */
public class RouteStationInfo {
	private String RouteID;
	private String RouteName;
	private List<SegmentInfo> SegmentList;

	public String getRouteID() {
		return RouteID;
	}

	public String getRouteName() {
		return RouteName;
	}

	public List<SegmentInfo> getSegmentList() {
		return SegmentList;
	}
}
