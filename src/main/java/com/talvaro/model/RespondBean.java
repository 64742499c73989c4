/*
 * Reply shape whose status is a String, unlike Response_Base where it is an int; person_complain
 * compares it with "1".
 */
package com.talvaro.model;

import java.io.Serializable;

/**
 * 接口返回: status 为 "1" 表示成功, 否则 message 为提示
 */
public class RespondBean implements Serializable {
	/**
	 * These three are kept as raw text and are not parsed in this class.
	 */
	private String limitanswer;
	private String starttime;
	private String endtime;

	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLimitanswer() {
		return limitanswer;
	}

	public void setLimitanswer(String limitanswer) {
		this.limitanswer = limitanswer;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
