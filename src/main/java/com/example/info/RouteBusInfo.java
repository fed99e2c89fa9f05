/*
 * Read-only holder of four int values, each 0 on a new instance and exposed only through getters.
 */
package com.example.info;

/**
 * 一个站点的车辆情况：RStanum为站序(从0起)，StopBusNum到站车辆数，ExpArriveBusStaNum离站车辆数。
 */
public class RouteBusInfo {
	private int RStanum;
	private int StopBusNum;
	private int BusType;
	private int ExpArriveBusStaNum;

	public int getRStanum() {
		return RStanum;
	}

	public int getStopBusNum() {
		return StopBusNum;
	}

	public int getBusType() {
		return BusType;
	}

	public int getExpArriveBusStaNum() {
		return ExpArriveBusStaNum;
	}
}
