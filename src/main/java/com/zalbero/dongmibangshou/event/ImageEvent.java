/*
 * Holds a message and, optionally, a single string of image URLs; the one-argument constructor
 * leaves urlList null.
 */
package com.zalbero.dongmibangshou.event;

public class ImageEvent {
	private String urlList;
	
	private String msg;

	public ImageEvent(String msg) {
		
		this.msg = msg;
	}

	public ImageEvent(String urlList, String msg) {
		this.urlList = urlList;
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public String getUrlList() {
		return urlList;
	}

}
