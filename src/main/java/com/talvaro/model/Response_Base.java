/*
 * One flat type shared by many reply shapes, so a given reply fills only some fields and the rest
 * keep Java defaults: null for strings, 0 for status and stats. Everything except status and stats
 * is text, including id, which Information_bean holds as an int. It is a plain getter and setter
 * holder with no logic; Serializable lets it travel in an Intent.
 */
package com.talvaro.model;

import java.io.Serializable;

/**
 * 接口返回: status 为 1 表示成功, -1 / -2 为错误, message 为提示 (发送验证码时为验证码);
 * 登录返回的 userinfo 与好友回应 (underway) 也解析成它
 */
public class Response_Base implements Serializable {
	private String title;
	private String inputtime;
	private String username;
	private String name;
	private String sex;
	private String company;
	private String department;
	private String duty;
	private String province;
	private String portrait;
	private String code;
	private String report;
	private String experience;
	private String nid;
	private String type;
	/**
	 * Message_Adapter treats only "0" as unread; null or any other value shows as read.
	 */
	private String is_view;
	private String id;

	/**
	 * A missing status reads as 0, which is neither success 1 nor the error codes -1 and -2, so
	 * test for 1 rather than for an error.
	 */
	private int status;
	private String message;
	/** 身份: 1 公司 2 金融机构 3 个人 */
	private String role;
	private String userid;
	private String hx_name;
	private String hx_password;
	/**
	 * Text, not a number; parse it before any arithmetic.
	 */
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

	/**
	 * Kept as text, so compare with "1", "2" or "3" as strings.
	 */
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

	/**
	 * Compare with "Y" as text; null when the reply has no lockout.
	 */
	public String getLockout() {
		return lockout;
	}

	public void setLockout(String lockout) {
		this.lockout = lockout;
	}

	/**
	 * 0 when the reply carries no stats, which is none of the three answer codes.
	 */
	public int getStats() {
		return stats;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIs_view() {
		return is_view;
	}

	public void setIs_view(String is_view) {
		this.is_view = is_view;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
}
