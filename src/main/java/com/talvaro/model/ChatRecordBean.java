/*
 * Plain holder for one stored chat message, a getter and setter per field and no logic; unset
 * fields stay null, or 0 for length and timestamp.
 */
package com.talvaro.model;

/**
 * 服务器上的一条聊天记录 (文字, 图片或语音)
 */
public class ChatRecordBean {
	private String type;
	private String msg;
	private String url;
	private String filename;
	/**
	 * Primitive, so a missing value reads as 0 and cannot be told apart from a real zero.
	 */
	private int length;
	private String to;
	private String from;
	private String msg_id;
	/**
	 * Same as length: 0 when unset.
	 */
	private long timestamp;


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
