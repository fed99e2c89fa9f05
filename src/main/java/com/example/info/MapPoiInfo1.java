/*
 * Mutable name and integer coordinates; the name starts empty and both coordinates start at 0, and
 * 36.5 degrees is stored as 3650000.
 */
package com.example.info;

/**
 * 叫车的起点或终点，坐标为度 x 100000。
 */
public class MapPoiInfo1 {
	private String poiName = "";
	private int poiX;
	private int poiY;

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public int getPoiX() {
		return poiX;
	}

	public void setPoiX(int poiX) {
		this.poiX = poiX;
	}

	public int getPoiY() {
		return poiY;
	}

	public void setPoiY(int poiY) {
		this.poiY = poiY;
	}
}
