/*
 * Serializable, so a selected point can be put into an Intent or Bundle; X and Y are integer map
 * units and the other fields are plain values with getters and setters.
 */
package com.example.info;

import java.io.Serializable;

/**
 * 选中的一个点(二维码、周边、搜索结果)，坐标为度 x 100000；Type为1时是公交站点，StationID为其站点ID。
 */
public class PointInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int X;
	private int Y;
	private String Name;
	private String Address;
	private int Type;
	private String StationID;

	public PointInfo() {
	}

	/**
	 * Parses the strings as degrees and truncates toward zero, so "120.25" gives X 12025000; text
	 * that does not parse throws NumberFormatException. Type and StationID stay at 0 and null.
	 */
	public PointInfo(String lon, String lat, String name, String address) {
		X = (int) (Double.parseDouble(lon) * 100000);
		Y = (int) (Double.parseDouble(lat) * 100000);
		Name = name;
		Address = address;
	}

	public int getX() {
		return X;
	}

	public void setX(int X) {
		this.X = X;
	}

	public int getY() {
		return Y;
	}

	public void setY(int Y) {
		this.Y = Y;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public int getType() {
		return Type;
	}

	public void setType(int Type) {
		this.Type = Type;
	}

	public String getStationID() {
		return StationID;
	}

	public void setStationID(String StationID) {
		this.StationID = StationID;
	}
}
