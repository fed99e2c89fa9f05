/*
 * Describes one transfer plan: its scalar values as strings, plus lists of station groups, walking
 * legs, ride legs, points of interest and line details. Every field has a setter, but getters
 * exist only for distance, line, station, walkroutes and routelatlons, so only those parts can be
 * read back by other code.
 */
package com.example.info.tubar;

import java.util.ArrayList;

/**
 * 一个换乘方案；station每组为一段乘车经过的站点，每站为"站名;经度,纬度;站点ID"。
 */
public class item {
	private String id;
	private String busrate;
	private String time;
	private String distance;
	private String texiCost;
	private String detail;
	private String line;
	private ArrayList<String[]> station;
	private ArrayList<walk> walkroutes;
	/**
	 * Despite the name, this is typed as vehicle: each entry is one ride leg, and its con list
	 * holds that leg's track.
	 */
	private ArrayList<vehicle> routelatlons;
	private ArrayList<point> pois;
	private ArrayList<linedetail> linedetails;

	public void setId(String id) {
		this.id = id;
	}

	public void setBusrate(String busrate) {
		this.busrate = busrate;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setTexiCost(String texiCost) {
		this.texiCost = texiCost;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public ArrayList<String[]> getStation() {
		return station;
	}

	public void setStation(ArrayList<String[]> station) {
		this.station = station;
	}

	public ArrayList<walk> getWalkroutes() {
		return walkroutes;
	}

	public void setWalkroutes(ArrayList<walk> walkroutes) {
		this.walkroutes = walkroutes;
	}

	public ArrayList<vehicle> getRoutelatlons() {
		return routelatlons;
	}

	public void setRoutelatlons(ArrayList<vehicle> routelatlons) {
		this.routelatlons = routelatlons;
	}

	public void setPois(ArrayList<point> pois) {
		this.pois = pois;
	}

	public void setLinedetails(ArrayList<linedetail> linedetails) {
		this.linedetails = linedetails;
	}
}
