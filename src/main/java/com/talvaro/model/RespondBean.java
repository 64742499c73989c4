package com.talvaro.model;

import java.io.Serializable;

/**
 * 接口返回: status 为 "1" 表示成功, 否则 message 为提示
 */
public class RespondBean implements Serializable {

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
}
