/*
 * Mutable trip record with a getter and setter per field: a start and an end, each a name plus
 * integer X and Y. The coordinates start at 0 and the names at null, and nothing checks that a
 * name and its coordinates belong together.
 */
package com.example.info;

/**
 * 本地表中的叫车起终点，坐标为度 x 100000。
 */
public class PositionSQL {
	private String Start;
	private int StartX;
	private int StartY;
	private String End;
	private int EndX;
	private int EndY;

	public String getStart() {
		return Start;
	}

	public void setStart(String Start) {
		this.Start = Start;
	}

	public int getStartX() {
		return StartX;
	}

	public void setStartX(int StartX) {
		this.StartX = StartX;
	}

	public int getStartY() {
		return StartY;
	}

	public void setStartY(int StartY) {
		this.StartY = StartY;
	}

	public String getEnd() {
		return End;
	}

	public void setEnd(String End) {
		this.End = End;
	}

	public int getEndX() {
		return EndX;
	}

	public void setEndX(int EndX) {
		this.EndX = EndX;
	}

	public int getEndY() {
		return EndY;
	}

	public void setEndY(int EndY) {
		this.EndY = EndY;
	}
}
