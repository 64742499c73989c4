package com.talvaro.model;

import java.io.Serializable;

/**
 * 金融机构 / 公司列表的一项
 */
public class InvestorAll_bean implements Serializable {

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

	public Long getLasttime() {
		return lasttime;
	}

	public void setLasttime(Long lasttime) {
		this.lasttime = lasttime;
	}
}
