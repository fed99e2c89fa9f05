/*
 * Read-only holder that pairs a Position with a bus name and next-stop text; all three are null on
 * a new instance.
 */
package com.example.info;

/**
 * 线路地图上的一辆车：位置、车名和下一站信息(RouteMapBusInfo.BusPosList的元素)。
 */
public class BusPosInfo {
	private Position BusPostion;
	private String BusName;
	private String NextStaInfo;

	public Position getBusPostion() {
		return BusPostion;
	}

	public String getBusName() {
		return BusName;
	}

	public String getNextStaInfo() {
		return NextStaInfo;
	}
}
