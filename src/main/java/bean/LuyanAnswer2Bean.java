/*
 * Holds one question entry with its fields kept as strings, set and read through paired setters
 * and getters that only store and return the value.
 */
package bean;

//问答新版列表2
public class LuyanAnswer2Bean {
	private String activityid;
	private String memberid;
	private String question;
	private String questionid;
	/**
	 * favourNum and answerNum stay as text, so a caller adding one to a count must parse it,
	 * change it and set the string back itself.
	 */
	private String favourNum;
	private String answerNum;
	private String isfav;
	private String avatar;
	private String ontop;
	private String inputtime;
	/**
	 * audit, ontop and setting are plain strings with no allowed values enforced here, so any code
	 * branching on them must compare against the exact text the setter received.
	 */
	private String audit;
	private String sex;
	private String realName;
	/**
	 * answer is a single string rather than a list, so one instance carries at most one answer
	 * text next to its question.
	 */
	private String answer;
	/**
	 * isAllName is stored next to realName but never applied to it here, so whether to show the
	 * name is left to whoever reads both.
	 */
	private String isAllName;
	private String setting;

	

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getFavourNum() {
		return favourNum;
	}

	public void setFavourNum(String favourNum) {
		this.favourNum = favourNum;
	}
	
	public String getAnswerNum() {
		return answerNum;
	}

	public void setAnswerNum(String answerNum) {
		this.answerNum = answerNum;
	}

	public String getOntop() {
		return ontop;
	}

	public void setOntop(String ontop) {
		this.ontop = ontop;
	}

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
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

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getIsAllName() {
		return isAllName;
	}

	public void setIsAllName(String isAllName) {
		this.isAllName = isAllName;
	}

	public String getIsfav() {
		return isfav;
	}

	public void setIsfav(String isfav) {
		this.isfav = isfav;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	
}
