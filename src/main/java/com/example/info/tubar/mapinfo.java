/*
 * Holds a map view's center and scale as strings; only the center has a getter.
 */
package com.example.info.tubar;

/**
 * 地图显示范围；center为"经度,纬度"。
 */
public class mapinfo {
	private String center;
	private String scale;

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}
}
