/*
 * Holds the bus list and the road-condition strings; both collections are returned directly, so
 * callers share them and can modify them.
 */
package com.example.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路地图上的车辆位置(QueryDetail_ByRouteID)；StalineCon为各站间路况，每项为"stationID,level"。
 */
public class RouteMapBusInfo {
	private List<BusPosInfo> BusPosList;
	private ArrayList<String> StalineCon;

	public List<BusPosInfo> getBusPosList() {
		return BusPosList;
	}

	public ArrayList<String> getStalineCon() {
		return StalineCon;
	}
}
