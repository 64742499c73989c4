/*
 * One contact entry with id, username, real name, remark, avatar and an index letter used for
 * grouping.
 */
package bean;

/**
 * 联系人: my.contacts; alif (索引字母) 由客户端按拼音填写
 */
public class AddressListBean {
	private String uid;
	private String username;
	private String realName;
	private String remark;
	private String avatar;
	/**
	 * Stays null until assigned after parsing, so any grouping or sorting by it must run only once
	 * every entry has been filled.
	 */
	private String alif;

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
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAlif() {
		return alif;
	}
	public void setAlif(String alif) {
		this.alif = alif;
	}
}
