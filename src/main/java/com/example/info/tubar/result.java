/*
 * Sits at the top of a parsed transfer result: the city, origin and destination strings plus the
 * nested parameters, bus and mapinfo objects. Only the three nested objects can be read back; the
 * three strings are set but have no getters.
 */
package com.example.info.tubar;

/**
 * 公交换乘方案查询结果(XMLHelper.getBusBigCity)。
 */
public class result {
	private String city;
	private String orig;
	private String dest;
	private parameters parameters;
	private bus bus;
	private mapinfo mapinfo;

	public void setCity(String city) {
		this.city = city;
	}

	public void setOrig(String orig) {
		this.orig = orig;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public parameters getParameters() {
		return parameters;
	}

	public void setParameters(parameters parameters) {
		this.parameters = parameters;
	}

	public bus getBus() {
		return bus;
	}

	public void setBus(bus bus) {
		this.bus = bus;
	}

	public mapinfo getMapinfo() {
		return mapinfo;
	}

	public void setMapinfo(mapinfo mapinfo) {
		this.mapinfo = mapinfo;
	}
}
