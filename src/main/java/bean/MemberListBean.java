/*
 * One person in a member or contact list: ids, names, avatar, relation flags, role and guest
 * flags, company details, a sort letter and a short company name. Besides the no-argument form
 * used for parsed rows, two constructors build grid cells by hand, filling only id, avatar, real
 * name, role and, for the host cell, username, with everything else null. It is Serializable, so
 * lists of it can be passed whole through Java serialization.
 */
package bean;

import java.io.Serializable;

/**
 * 联系人搜索结果: my.contacts, my.contacts_all; 路演成员: get.groupUsers (role "0" 主持人, isGuests "1" 嘉宾)
 */
public class MemberListBean implements Serializable {
	private String uid;
	private String realName;
	private String remark;
	private String avatar;
	private String isFocus;
	private String memberid;
	private String username;
	/**
	 * role and isGuests are text codes; compare them with equals, since == on Strings compares
	 * references.
	 */
	private String role;
	private String bodyType;
	private String isFriend;
	private String isGuests;
	private String isAllName;
	private String sex;
	private String companyName;
	private String department;
	private String post;
	private String activityid;
	/**
	 * sortLetters is set by neither hand-built constructor and must be assigned before any
	 * grouping by letter.
	 */
	private String sortLetters;
	private String companyShortName;

	/**
	 * Lets a reflective parser build empty instances and set fields afterwards; declaring the
	 * other constructors removes the implicit default one, so this must stay.
	 */
	public MemberListBean() {
	}

	/** 嘉宾/奖励的格子; avatar 为 "" 表示 "邀请" (添加) 格 */
	public MemberListBean(String uid, String avatar, String realName, String role) {
		this.uid = uid;
		this.avatar = avatar;
		this.realName = realName;
		this.role = role;
	}

	/** 主持人 (自己) 的格子 */
	public MemberListBean(String uid, String username, String avatar, String realName, String role) {
		this.uid = uid;
		this.username = username;
		this.avatar = avatar;
		this.realName = realName;
		this.role = role;
	}

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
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
	public String getIsFocus() {
		return isFocus;
	}
	public void setIsFocus(String isFocus) {
		this.isFocus = isFocus;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getBodyType() {
		return bodyType;
	}
	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}
	public String getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
	public String getIsGuests() {
		return isGuests;
	}
	public void setIsGuests(String isGuests) {
		this.isGuests = isGuests;
	}
	public String getIsAllName() {
		return isAllName;
	}
	public void setIsAllName(String isAllName) {
		this.isAllName = isAllName;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getPost() {
		return post;
	}
	public void setPost(String post) {
		this.post = post;
	}
	public String getActivityid() {
		return activityid;
	}
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public String getCompanyShortName() {
		return companyShortName;
	}
	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
}
