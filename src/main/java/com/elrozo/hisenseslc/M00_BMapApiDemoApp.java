/*
 * Application object that registers the crash handler at start-up and holds app-wide state that
 * activities read and set: the station and route names in service and the isAllRoute_GOT flag.
 */
package com.elrozo.hisenseslc;

import android.app.Application;

import com.example.tools.CrashHandler;

public class M00_BMapApiDemoApp extends Application {
	// 当前服务名
	private String StationNameInService;
	// 路线名
	private String RouteNameInService;

	/**
	 * M02_NavigateActivity sets this to true just before it ends the process.
	 */
	private boolean isAllRoute_GOT;

	@Override
	public void onCreate() {
		// 注册异常捕捉器
		super.onCreate();
		// The handler is set up after super.onCreate, before any activity starts.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public String getStationNameInService() {
		return StationNameInService;
	}

	public void setStationNameInService(String stationNameInService) {
		StationNameInService = stationNameInService;
	}

	public String getRouteNameInService() {
		return RouteNameInService;
	}

	public void setRouteNameInService(String routeNameInService) {
		RouteNameInService = routeNameInService;
	}

	public boolean isAllRoute_GOT() {
		return isAllRoute_GOT;
	}

	public void setAllRoute_GOT(boolean isAllRoute_GOT) {
		this.isAllRoute_GOT = isAllRoute_GOT;
	}

}
