/*
 * Holds a single String, CliendId, behind a plain getter and setter.
 */
package com.dortania.neimeng.neimeng.bean;

public class CodeBean {
	private String CliendId;

	public String getCliendId() {
		return CliendId;
	}

	public void setCliendId(String cliendId) {
		CliendId = cliendId;
	}
}
