/*
 * Plain data holder that pairs a numeric id with a place name.
 */
package com.talvaro.model;

public class ProviceCityBean {

	private String provice_city;
	private int id;

	public String getProvice_city() {
		return provice_city;
	}

	public void setProvice_city(String provice_city) {
		this.provice_city = provice_city;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
