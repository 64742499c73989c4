/*
 * Data for one organisation or company entry, a plain getter and setter holder; Serializable, so
 * an entry can be passed whole in an Intent or Bundle. Most fields are strings, so flags and codes
 * are compared as text, while id is an int that reads 0 when absent.
 */
package com.talvaro.model;

import java.io.Serializable;

/**
 * 金融机构 / 公司列表的一项
 */
public class InvestorAll_bean implements Serializable {
	private int id;
	private String city;
	private String sex;
	private String portrait;
	private String code;
	private String experience;
	private String hx_name;
	/**
	 * Text flag, not a boolean; its values come from the server and are not interpreted in this
	 * class.
	 */
	private String is_focuson;

	private String name;
	private String province;
	private String company;
	private String department;
	private String duty;
	/** 最后登录时间 (秒) */
	private Long lasttime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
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

	/**
	 * Boxed Long, so it is null when the server sent none; unboxing it into a long would then
	 * throw, so check for null first.
	 */
	public Long getLasttime() {
		return lasttime;
	}

	public void setLasttime(Long lasttime) {
		this.lasttime = lasttime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getHx_name() {
		return hx_name;
	}

	public void setHx_name(String hx_name) {
		this.hx_name = hx_name;
	}

	public String getIs_focuson() {
		return is_focuson;
	}

	public void setIs_focuson(String is_focuson) {
		this.is_focuson = is_focuson;
	}
}
