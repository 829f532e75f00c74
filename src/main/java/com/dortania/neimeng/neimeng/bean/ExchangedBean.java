/*
 * Holds three int values, TotalTimes, ExchangeTimes and ExchangeScore, behind plain getters and
 * setters. It has no table or column annotations, and each value reads 0 until set.
 */
package com.dortania.neimeng.neimeng.bean;

/**
 * 可兑换
 */

public class ExchangedBean {
	private int TotalTimes;
	private int ExchangeTimes;
	private int ExchangeScore;

	public int getTotalTimes() {
		return TotalTimes;
	}

	public void setTotalTimes(int totalTimes) {
		TotalTimes = totalTimes;
	}

	public int getExchangeTimes() {
		return ExchangeTimes;
	}

	public void setExchangeTimes(int exchangeTimes) {
		ExchangeTimes = exchangeTimes;
	}

	public int getExchangeScore() {
		return ExchangeScore;
	}

	public void setExchangeScore(int exchangeScore) {
		ExchangeScore = exchangeScore;
	}
}
