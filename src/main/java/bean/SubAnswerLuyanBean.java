/*
 * Holds one reply record's fields as strings, each moved in and out by a single setter and getter
 * that store and return the value without checks.
 */
package bean;

public class SubAnswerLuyanBean {
	/**
	 * Every field begins null, and activity_questionid and answerid are not checked against each
	 * other, so keeping them consistent is up to whoever fills the bean.
	 */
	private String activity_questionid;
	private String answerid;
	private String inputtime;
	private String at_sex;
	/**
	 * at, at_sex and at_realName form a group apart from memberid, sex and realName, with no code
	 * linking the two.
	 */
	private String at;
	private String memberid;
	private String sex;
	/**
	 * isAllName, at_isAllName and qu_isAllName are three separate strings; setting one never
	 * changes another, so each must be filled on its own.
	 */
	private String at_isAllName;
	private String isAllName;
	private String qu_isAllName;
	private String at_realName;
	private String avatar;
	private String answer;
	
	
	
	private String realName;
	/**
	 * favourNum is text, so any count logic must parse it; a value like "3" stays the string "3"
	 * here.
	 */
	private String favourNum;
	
	public String getIsAllName() {
		return isAllName;
	}
	public void setIsAllName(String isAllName) {
		this.isAllName = isAllName;
	}
	public String getInputtime() {
		return inputtime;
	}
	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
	public String getActivity_questionid() {
		return activity_questionid;
	}
	public void setActivity_questionid(String activity_questionid) {
		this.activity_questionid = activity_questionid;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	
	
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getFavourNum() {
		return favourNum;
	}
	public void setFavourNum(String favourNum) {
		this.favourNum = favourNum;
	}
	public String getAt() {
		return at;
	}
	public void setAt(String at) {
		this.at = at;
	}
	public String getAnswerid() {
		return answerid;
	}
	public void setAnswerid(String answerid) {
		this.answerid = answerid;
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAt_realName() {
		return at_realName;
	}
	public void setAt_realName(String at_realName) {
		this.at_realName = at_realName;
	}
	
	
	public String getQu_isAllName() {
		return qu_isAllName;
	}
	public void setQu_isAllName(String qu_isAllName) {
		this.qu_isAllName = qu_isAllName;
	}
	public String getAt_sex() {
		return at_sex;
	}
	public void setAt_sex(String at_sex) {
		this.at_sex = at_sex;
	}
	public String getAt_isAllName() {
		return at_isAllName;
	}
	public void setAt_isAllName(String at_isAllName) {
		this.at_isAllName = at_isAllName;
	}


	

}
