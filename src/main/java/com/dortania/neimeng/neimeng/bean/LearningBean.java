/*
 * Holds four double values named ZX, ZZ, WL and TC behind plain getters and setters, each reading
 * 0.0 until set, with no table annotations.
 */
package com.dortania.neimeng.neimeng.bean;

/**
 * 学习
 */

public class LearningBean {
	private double ZX;
	private double ZZ;
	private double WL;
	private double TC;

	public double getTC() {
		return TC;
	}

	public void setTC(double TC) {
		this.TC = TC;
	}

	public double getWL() {
		return WL;
	}

	public void setWL(double WL) {
		this.WL = WL;
	}

	public double getZX() {
		return ZX;
	}

	public void setZX(double ZX) {
		this.ZX = ZX;
	}

	public double getZZ() {
		return ZZ;
	}

	public void setZZ(double ZZ) {
		this.ZZ = ZZ;
	}
}
