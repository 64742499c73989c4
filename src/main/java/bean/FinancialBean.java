/*
 * One person row in a contact-style list: identity (uid, username, avatar, names, remark, sex),
 * relation flags toward the viewer, follower count, company details, intro, heat and tags. All
 * values are kept as text, so flags and counts need string comparison or parsing by the caller,
 * and any key the source omits leaves its field null.
 */
package bean;

/**
 * 人脉列表的一行: get.memberList, get.tab_search, my.recommend 的 data; tab 为 [{name}] 的 JSON 串, 解析后的元素只用 name
 */
public class FinancialBean {
	private String uid;
	private String username;
	private String avatar;
	private String realName;
	private String remark;
	/**
	 * isAllName, isFriend and isFocus are flags held as text; compare them with equals, since ==
	 * on Strings compares references.
	 */
	private String isAllName;
	private String sex;
	private String isFriend;
	private String isFocus;
	/**
	 * befocusNum and heat are counts held as text; Integer.parseInt on null or non-digit text
	 * throws NumberFormatException.
	 */
	private String befocusNum;
	private String companyName;
	private String department;
	private String post;
	private String companyType;
	private String stockCode;
	private String intro;
	private String heat;
	/**
	 * tab is the unparsed tag array; the caller parses it and must check for null before doing so.
	 */
	private String tab;
	/**
	 * name is not part of a person row; it is the field read from each tag element, so in a person
	 * row it stays null.
	 */
	private String name;
	/**
	 * The underscore form is kept as is; renaming the field would change the key a by-name binder
	 * matches, leaving it null.
	 */
	private String is_read;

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
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
	public String getBefocusNum() {
		return befocusNum;
	}
	public void setBefocusNum(String befocusNum) {
		this.befocusNum = befocusNum;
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
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getHeat() {
		return heat;
	}
	public void setHeat(String heat) {
		this.heat = heat;
	}
	public String getTab() {
		return tab;
	}
	public void setTab(String tab) {
		this.tab = tab;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIs_read() {
		return is_read;
	}
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
