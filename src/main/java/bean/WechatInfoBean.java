/*
 * Holds the user-info reply's openid, nickname and avatar link as strings. The bean is
 * serializable with a fixed version number, and fields the reply lacks stay null.
 */
package bean;

import java.io.Serializable;

/**
 * 微信 sns/userinfo 返回
 */
public class WechatInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String openid;
	private String nickname;
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
}
