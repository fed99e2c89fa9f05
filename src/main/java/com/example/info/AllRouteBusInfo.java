/*
 * Wraps a single RouteBusInfo list behind a getter; a new instance holds null there.
 */
package com.example.info;

import java.util.List;

/**
 * 某线路某方向全部站点的车辆情况(Query_ByRouteID)，按站序给出到站、离站车辆数。
 */
public class AllRouteBusInfo {
	private List<RouteBusInfo> RStaRealTInfoList;

	public List<RouteBusInfo> getRStaRealTInfoList() {
		return RStaRealTInfoList;
	}
}
