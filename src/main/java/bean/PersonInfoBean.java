/*
 * The signed-in user's own profile: contact number, avatar, region, intro, linked WeChat name and
 * openid, ID card, company and stock details, business card path, verification and lock status,
 * and tags. Every field is text, including coded ones, so callers map codes to labels themselves,
 * and any key the source omits stays null.
 */
package bean;

/**
 * 自己的资料: my.basicInfo; tab 为 [{name}] 的 JSON 文本, 元素也按本类解析 (只读 name)
 */
public class PersonInfoBean {
	private String realName;
	/**
	 * mobile and IDcard are stored and returned unmasked.
	 */
	private String mobile;
	// "0" 保密, "1" 男, "2" 女
	private String sex;
	private String avatar;
	private String regionStr;
	private String intro;
	/**
	 * wx_name and openid keep the case and underscore they are given; renaming them would change
	 * the keys a by-name binder matches.
	 */
	private String wx_name;
	private String openid;
	/**
	 * The two leading capitals make the getter getIDcard, so a JavaBeans property lookup sees the
	 * name IDcard, not iDcard.
	 */
	private String IDcard;
	private String companyName;
	// "1" 企业, "2" 投资机构, "3" 服务机构
	private String companyType;
	/**
	 * Setters accept any text, so coded fields such as companyType can hold values outside their
	 * listed set.
	 */
	private String stockName;
	private String stockCode;
	private String department;
	private String post;
	// 名片图片路径
	private String visitingCard;
	// 认证: "0" 未认证, "1" 通过, "2" 未通过, "3" 审核中
	private String status;
	// "0" 正常
	private String islock;
	/**
	 * tab holds the raw tag array text; it must be parsed before names can be shown, and a null
	 * value must be checked before parsing.
	 */
	private String tab;
	// 标签名 (tab 的元素)
	private String name;

	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getRegionStr() {
		return regionStr;
	}
	public void setRegionStr(String regionStr) {
		this.regionStr = regionStr;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getWx_name() {
		return wx_name;
	}
	public void setWx_name(String wx_name) {
		this.wx_name = wx_name;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getIDcard() {
		return IDcard;
	}
	public void setIDcard(String IDcard) {
		this.IDcard = IDcard;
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
	public String getStockName() {
		return stockName;
	}
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}
	public String getStockCode() {
		return stockCode;
	}
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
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
	public String getVisitingCard() {
		return visitingCard;
	}
	public void setVisitingCard(String visitingCard) {
		this.visitingCard = visitingCard;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIslock() {
		return islock;
	}
	public void setIslock(String islock) {
		this.islock = islock;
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
}
