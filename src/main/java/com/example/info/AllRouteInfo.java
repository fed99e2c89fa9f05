/*
 * Plain holder for a route's numeric ID and name, with a getter and setter for each; nothing is
 * validated.
 */
package com.example.info;

/**
 * 全部线路中的一条(Require_AllRouteData)，也存于本地表中。
 */
public class AllRouteInfo {
	private int RouteID;
	private String RouteName;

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
}
