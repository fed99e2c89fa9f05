/*
 * Read-only holder of three strings; it has no setters or constructor arguments, so a new instance
 * has all three null.
 */
package com.example.info;

/**
 * 车辆到站信息(Require_BusPosition、Require_BusState)；BusID为null表示尚无车辆到达。
 */
public class BusAryInfo {
	private String BusID;
	private String BusName;
	private String ExpInfo;

	public String getBusID() {
		return BusID;
	}

	public String getBusName() {
		return BusName;
	}

	public String getExpInfo() {
		return ExpInfo;
	}
}
