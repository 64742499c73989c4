/*
 * Holds one reply record's fields as plain strings, each filled and read only through its own
 * setter and getter, with no checks, conversion or defaults beyond null.
 */
package bean;

//子回复的详情列表
public class AnswerDetailsListBean {
	/**
	 * Every field starts null until its setter runs, and nothing here ties one field to another,
	 * so answerid, memberid and activity_questionid may disagree or be missing.
	 */
	private String answerid;
	private String inputtime;
	private String memberid;
	private String realName;
	private String sex;
	private String at_sex;
	private String avatar;
	/**
	 * at, at_realName and at_sex are stored apart from memberid, realName and sex, so each group
	 * must be set on its own.
	 */
	private String at;
	private String at_realName;
	private String answer;
	/**
	 * favourNum and isfav are kept as text, so a caller that counts or tests them must parse the
	 * string itself; a value such as "12" is never turned into a number here.
	 */
	private String favourNum;
	private String isfav;
	private String activity_questionid;
	private String isAllName;
	
	
	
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
	public String getActivity_questionid() {
		return activity_questionid;
	}
	public void setActivity_questionid(String activity_questionid) {
		this.activity_questionid = activity_questionid;
	}
	public String getAnswerid() {
		return answerid;
	}
	public void setAnswerid(String answerid) {
		this.answerid = answerid;
	}
	
	
	
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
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
	public String getAt() {
		return at;
	}
	public void setAt(String at) {
		this.at = at;
	}
	public String getAt_realName() {
		return at_realName;
	}
	public void setAt_realName(String at_realName) {
		this.at_realName = at_realName;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getFavourNum() {
		return favourNum;
	}
	public void setFavourNum(String favourNum) {
		this.favourNum = favourNum;
	}
	public String getIsfav() {
		return isfav;
	}
	public void setIsfav(String isfav) {
		this.isfav = isfav;
	}
	public String getInputtime() {
		return inputtime;
	}
	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
	public String getAt_sex() {
		return at_sex;
	}
	public void setAt_sex(String at_sex) {
		this.at_sex = at_sex;
	}
	
	

}
