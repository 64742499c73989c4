/*
 * Another user's profile as seen by the viewer: identity and display fields, the viewer's relation
 * to them (friend, follow, blocked), follower count and heat, contact and region, company and
 * stock details, verification status and time, and tags. It adds viewer-relative fields absent
 * from PersonInfoBean (uid, remark, isFriend, isFocus, isblack, befocusNum, heat, statusTime) and
 * lacks that class's WeChat, ID card, card image and lock fields, so the two cannot be read
 * interchangeably. statusTime, being seconds, needs multiplying by 1000 for a Date: 1600000000
 * becomes 1600000000000L.
 */
package bean;

/**
 * 他人的资料: get.userInfo; tab 为 [{name}] 的 JSON 文本, 元素也按本类解析 (只读 name)
 */
public class PersonalInfoOtherBean {
	private String uid;
	// 环信用户名
	private String username;
	private String realName;
	/**
	 * In a full profile name stays null unless the source sends that key; it is separate from
	 * realName and remark.
	 */
	private String name;
	// 备注名
	private String remark;
	private String avatar;
	// "1" 先生, "2" 女士
	private String sex;
	// "1" 显示全名
	private String isAllName;
	/**
	 * isFriend, isFocus and isblack are text flags; compare them with equals, not ==, since == on
	 * Strings compares references.
	 */
	private String isFriend;
	private String isFocus;
	private String isblack;
	/**
	 * befocusNum and heat are counts as text; Integer.parseInt on null or non-digit text throws
	 * NumberFormatException.
	 */
	private String befocusNum;
	private String heat;
	/**
	 * mobile is returned as stored, with no masking in this class.
	 */
	private String mobile;
	private String intro;
	private String regionStr;
	private String companyName;
	// "企业" / "金融机构" / "服务机构"
	private String companyType;
	private String stockCode;
	private String stockName;
	private String department;
	private String post;
	// 认证状态 "0".."3"
	private String status;
	// 认证时间 (秒)
	private String statusTime;
	/**
	 * tab holds unparsed tag text; parse it, checking for null first, before listing tag names.
	 */
	private String tab;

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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getIsAllName() {
		return isAllName;
	}
	public void setIsAllName(String isAllName) {
		this.isAllName = isAllName;
	}
	public String getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
	public String getIsFocus() {
		return isFocus;
	}
	public void setIsFocus(String isFocus) {
		this.isFocus = isFocus;
	}
	public String getIsblack() {
		return isblack;
	}
	public void setIsblack(String isblack) {
		this.isblack = isblack;
	}
	public String getBefocusNum() {
		return befocusNum;
	}
	public void setBefocusNum(String befocusNum) {
		this.befocusNum = befocusNum;
	}
	public String getHeat() {
		return heat;
	}
	public void setHeat(String heat) {
		this.heat = heat;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getRegionStr() {
		return regionStr;
	}
	public void setRegionStr(String regionStr) {
		this.regionStr = regionStr;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyType() {
		return companyType;
	}
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}
	public String getStockCode() {
		return stockCode;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatusTime() {
		return statusTime;
	}
	public void setStatusTime(String statusTime) {
		this.statusTime = statusTime;
	}
	public String getTab() {
		return tab;
	}
	public void setTab(String tab) {
		this.tab = tab;
	}
}
