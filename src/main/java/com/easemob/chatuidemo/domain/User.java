/*
 * Holds one friend as a plain FastJSON bean: it is filled from the friend-list JSON, stored whole
 * as JSON by UserDao and read back the same way. LoginActivity copies hx_name into username and
 * portrait into avatar, and derives header, so the chat-side fields agree with the server fields.
 * Every field has a getter and setter, so every field takes part in serialization.
 */
package com.easemob.chatuidemo.domain;

/**
 * 好友: 环信用户名 (username, 即 hx_name), 昵称, 分组字母 (header), 头像; 其余来自 default.get_friend_list
 */
public class User {
	private String company;
	private String department;
	private String duty;
	private String province;
	/**
	 * Exposed as the JSON property "black" through isBlack/setBlack.
	 */
	private boolean black;

	/**
	 * Key of the contact map and of the UserDao row; LoginActivity sets it from hx_name.
	 */
	private String username;
	private String nick;
	/**
	 * Grouping letter set by LoginActivity.setUserHeader: an uppercase letter or "#".
	 */
	private String header;
	private String avatar;
	/**
	 * Server id; A_Plan_one sends these ids, comma-joined, as attention_userid.
	 */
	private String id;
	private String name;
	private String hx_name;
	private String portrait;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHx_name() {
		return hx_name;
	}

	public void setHx_name(String hx_name) {
		this.hx_name = hx_name;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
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

	public boolean isBlack() {
		return black;
	}

	public void setBlack(boolean black) {
		this.black = black;
	}
}
