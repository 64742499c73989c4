/*
 * Carries one question-list entry as string fields plus a list of QuestionAnswerBean objects, all
 * moved in and out through setters and getters with no checks.
 */
package bean;

import java.io.Serializable;
import java.util.List;

//问答新版列表
public class AnswerListBean implements Serializable {
	/**
	 * Because the class is Serializable, Java's default serialization writes every field here,
	 * including newAnswer and each element it holds, so those elements must be serializable too or
	 * writing fails.
	 */
	private String activityid;
	private String memberid;
	private String question;
	private String questionid;
	/**
	 * favourNum, answerNum, isfav and ontop are strings, and this bean never converts them, so
	 * comparing or summing them needs parsing by the caller.
	 */
	private String favourNum;
	private String answerNum;
	private String isfav;
	private String realName;
	private String avatar;
	private String ontop;
	private String inputtime;
	private String sex;
	private String isAllName;
	
	
	/**
	 * The list is stored and returned as the same reference, so changes made through getNewAnswer
	 * are seen by anything else holding that list; it stays null until setNewAnswer runs.
	 */
	private List<QuestionAnswerBean> newAnswer;
	
	

	public String getIsAllName() {
		return isAllName;
	}

	public void setIsAllName(String isAllName) {
		this.isAllName = isAllName;
	}

	public List<QuestionAnswerBean> getNewAnswer() {
		return newAnswer;
	}

	public void setNewAnswer(List<QuestionAnswerBean> newAnswer) {
		this.newAnswer = newAnswer;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public String getOntop() {
		return ontop;
	}

	public void setOntop(String ontop) {
		this.ontop = ontop;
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

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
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

	
}
