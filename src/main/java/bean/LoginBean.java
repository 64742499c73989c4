/*
 * Login result holding an error code and message alongside the user's id, username, names, avatar,
 * sex and status. Error pair and user fields share one object, so when the source carries only the
 * error pair the user fields stay null.
 */
package bean;

/**
 * 登录返回: login (手机号或微信), my.bindwx
 */
public class LoginBean {
	/**
	 * errno is text, so a success check compares strings rather than ints.
	 */
	private String errno;
	private String errmsg;
	private String uid;
	private String username;
	private String realName;
	private String avatar;
	private String sex;
	private String status;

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
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
