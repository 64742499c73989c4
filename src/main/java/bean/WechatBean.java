/*
 * Holds the token reply as a serializable bean of strings; expires_in must be parsed before any
 * arithmetic on it.
 */
package bean;

import java.io.Serializable;

/**
 * 微信 sns/oauth2/access_token 返回
 */
public class WechatBean implements Serializable {
	/**
	 * A fixed version number, so serialized copies stay readable as long as the fields keep their
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	private String access_token;
	private String expires_in;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public String getExpires_in() {
		return expires_in;
	}
	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
