/*
 * Read-only holder for one route at one station: an integer route ID, a string station ID, names,
 * end-station and service-time texts, and a list of RealtimeInfo entries for buses heading there.
 * The list is returned directly and is null on a new instance.
 */
package com.example.info;

import java.util.List;

/**
 * 某线路在某站的实时情况(Query_ByStationID)：首末班和开来的车辆。
 */
public class StationRealTimeInfo {
	private int RouteID;
	private String RouteName;
	private String StationID;
	private String StationName;
	private String EndStaInfo;
	private String FirtLastShiftInfo;
	private String FirtLastShiftInfo2;
	private List<RealtimeInfo> RealtimeInfoList;

	public int getRouteID() {
		return RouteID;
	}

	public String getRouteName() {
		return RouteName;
	}

	public String getStationID() {
		return StationID;
	}

	public String getStationName() {
		return StationName;
	}

	public String getEndStaInfo() {
		return EndStaInfo;
	}

	public String getFirtLastShiftInfo() {
		return FirtLastShiftInfo;
	}

	public String getFirtLastShiftInfo2() {
		return FirtLastShiftInfo2;
	}

	public List<RealtimeInfo> getRealtimeInfoList() {
		return RealtimeInfoList;
	}
}
