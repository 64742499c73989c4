/*
 * Every field is a String, so errno is compared as text and not as a number, and any field missing
 * from a reply stays null.
 */
package bean;

/**
 * 通用返回: errno "0" 为成功; code 为短信验证码
 */
public class ResponsErrnoBean {
	private String errno;
	private String errmsg;
	private String code;
	private String uid;
	private String username;

	public String getErrno() {
		return errno;
	}
	public void setErrno(String errno) {
		this.errno = errno;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
