/*
 * Holds one ride leg's id, time and wait time as strings and its track as a list of Position; only
 * the track has a getter.
 */
package com.example.info.tubar;

import com.example.info.Position;
import java.util.ArrayList;

/**
 * 一段乘车的走向。
 */
public class vehicle {
	private String id;
	private String time;
	private String waittime;
	private ArrayList<Position> con;

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWaittime(String waittime) {
		this.waittime = waittime;
	}

	public ArrayList<Position> getCon() {
		return con;
	}

	public void setCon(ArrayList<Position> con) {
		this.con = con;
	}
}
