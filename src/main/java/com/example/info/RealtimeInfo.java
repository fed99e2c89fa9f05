/*
 * Read-only holder of four strings (bus name, arriving stop name and two forecast texts), all null
 * on a new instance.
 */
package com.example.info;

/**
 * 开往某站的一辆车。
 */
public class RealtimeInfo {
	private String BusName;
	private String ArriveStaName;
	private String ForeCastInfo1;
	private String ForeCastInfo2;

	public String getBusName() {
		return BusName;
	}

	public String getArriveStaName() {
		return ArriveStaName;
	}

	public String getForeCastInfo1() {
		return ForeCastInfo1;
	}

	public String getForeCastInfo2() {
		return ForeCastInfo2;
	}
}
