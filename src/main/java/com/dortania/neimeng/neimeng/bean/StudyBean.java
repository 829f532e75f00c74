/*
 * Holds one private int, status, that only code inside the class can reach.
 */
package com.dortania.neimeng.neimeng.bean;

/**
 * 学习时间
 */

public class StudyBean {
	private int status;
}
