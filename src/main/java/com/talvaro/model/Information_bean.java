/*
 * Data for one article; Serializable so a whole item can go into an Intent, as Me_Collect passes
 * it to the details screen.
 */
package com.talvaro.model;

import java.io.Serializable;

/**
 * 资讯的一条
 */
public class Information_bean implements Serializable {
	private int id;
	private String classify;
	private String title;
	/**
	 * Epoch seconds as text; Information_Adapter multiplies it by 1000 and leaves the date blank
	 * if it does not parse.
	 */
	private String inputtime;
	private String content;
	private String is_message;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIs_message() {
		return is_message;
	}

	public void setIs_message(String is_message) {
		this.is_message = is_message;
	}
}
