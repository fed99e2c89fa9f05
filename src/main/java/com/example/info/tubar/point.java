/*
 * Holds one point of interest's id, its name and a list of PointInfo entries; only the name has a
 * getter.
 */
package com.example.info.tubar;

import com.example.info.PointInfo;
import java.util.ArrayList;

/**
 * 方案中的一个兴趣点。
 */
public class point {
	private String id;
	private String name;
	private ArrayList<PointInfo> con;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCon(ArrayList<PointInfo> con) {
		this.con = con;
	}
}
