/*
 * Holds one walking leg: id, time, distance, description and direction as strings, plus its track
 * as a list of Position. Only the distance and the track can be read back.
 */
package com.example.info.tubar;

import com.example.info.Position;
import java.util.ArrayList;

/**
 * 一段步行。
 */
public class walk {
	private String id;
	private String time;
	private String distance;
	private String desc;
	private String direction;
	private ArrayList<Position> con;

	public void setId(String id) {
		this.id = id;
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

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public ArrayList<Position> getCon() {
		return con;
	}

	public void setCon(ArrayList<Position> con) {
		this.con = con;
	}
}
