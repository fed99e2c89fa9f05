/*
 * Holds a line's id, short name and type as strings; only setters exist, so nothing here reads
 * them back.
 */
package com.example.info.tubar;

/**
 * 方案中的一条线路。
 */
public class linedetail {
	private String id;
	private String shortname;
	private String type;

	public void setId(String id) {
		this.id = id;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public void setType(String type) {
		this.type = type;
	}
}
