/*
 * Wraps one StationPart list, exposed through a getter only.
 */
package com.example.info;

import java.util.List;

/**
 * 线路一个方向的走向(Require_RouteLine)：各站到下一站之间的经过点。
 */
public class DetailedLinePoint {
	private List<StationPart> StaLl;

	public List<StationPart> getStaLl() {
		return StaLl;
	}
}
