package com.talvaro.model;

import java.io.Serializable;

/**
 * 接口返回: status 为 1 表示成功, -1 / -2 为错误, message 为提示 (发送验证码时为验证码);
 * 登录返回的 userinfo 与好友回应 (underway) 也解析成它
 */
public class Response_Base implements Serializable {

	private int status;
	private String message;
	/** 身份: 1 公司 2 金融机构 3 个人 */
	private String role;
	private String userid;
	private String hx_name;
	private String hx_password;
	private String key_count;
	/** "Y" 被锁定 */
	private String lockout;
	/** 好友回应: 1 同意 2 拒绝 3 忽略 */
	private int stats;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHx_name() {
		return hx_name;
	}

	public void setHx_name(String hx_name) {
		this.hx_name = hx_name;
	}

	public String getHx_password() {
		return hx_password;
	}

	public void setHx_password(String hx_password) {
		this.hx_password = hx_password;
	}

	public String getKey_count() {
		return key_count;
	}

	public void setKey_count(String key_count) {
		this.key_count = key_count;
	}

	public String getLockout() {
		return lockout;
	}

	public void setLockout(String lockout) {
		this.lockout = lockout;
	}

	public int getStats() {
		return stats;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}
}
