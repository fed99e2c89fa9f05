/*
 * Mutable record of a saved plan: an int field I, a file name and a memo, each with a getter and
 * setter.
 */
package com.example.info;

/**
 * 本地表中收藏的路线规划方案。
 */
public class RoutePlanInfoSQL {
	private int I;
	private String FileName;
	private String PlanMemo;

	public int getI() {
		return I;
	}

	public void setI(int I) {
		this.I = I;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String FileName) {
		this.FileName = FileName;
	}

	public String getPlanMemo() {
		return PlanMemo;
	}

	public void setPlanMemo(String PlanMemo) {
		this.PlanMemo = PlanMemo;
	}
}
