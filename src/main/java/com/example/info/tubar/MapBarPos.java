/*
 * Carries a coordinate-conversion result: a count, a list of Position values and a list of
 * strings. The string list has a setter but no getter, so only count and lonlat can be read back.
 */
package com.example.info.tubar;

import com.example.info.Position;
import java.util.List;

/**
 * 坐标转换结果(XMLHelper.getMapBarPos)。
 */
public class MapBarPos {
	private int count;
	private List<Position> lonlat;
	private List<String> lonlatStrings;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Position> getLonlat() {
		return lonlat;
	}

	public void setLonlat(List<Position> lonlat) {
		this.lonlat = lonlat;
	}

	public void setLonlatStrings(List<String> lonlatStrings) {
		this.lonlatStrings = lonlatStrings;
	}
}
