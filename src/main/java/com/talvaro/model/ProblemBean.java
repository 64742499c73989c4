/*
 * One test question with a getter and setter per field and no logic; field a holds option A, and
 * so on through field i for option I.
 */
package com.talvaro.model;

import java.io.Serializable;

/**
 * 资格测试的一道题: 题目, 正确答案 (字母 A-I) 和九个选项 (文字 "null" 表示没有这一项);
 * 也用 DbUtils 存在本地 (id 为主键)
 */
public class ProblemBean implements Serializable {

	private int id;
	private String matter;
	/**
	 * A single letter naming the right option: answer "C" means getC() holds the correct text.
	 */
	private String answer;
	/**
	 * A question with four options fills a to d and leaves e to i as the text "null", not a Java
	 * null, so compare the string.
	 */
	private String a;
	private String b;
	private String c;
	private String d;
	private String e;
	private String f;
	private String g;
	private String h;
	private String i;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMatter() {
		return matter;
	}

	public void setMatter(String matter) {
		this.matter = matter;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getE() {
		return e;
	}

	public void setE(String e) {
		this.e = e;
	}

	public String getF() {
		return f;
	}

	public void setF(String f) {
		this.f = f;
	}

	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
	}

	public String getI() {
		return i;
	}

	public void setI(String i) {
		this.i = i;
	}
}
