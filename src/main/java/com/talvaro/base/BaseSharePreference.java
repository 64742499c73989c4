/*
 * Keeps the app's settings and the signed-in user's profile in one private SharedPreferences file,
 * with one fixed string key per value. init must run first, because every other method
 * dereferences sharedPreferences, which stays null until then. Each writer opens its own editor
 * and calls commit, which writes synchronously on the calling thread; the boolean it returns is
 * ignored. Readers return a per-key default when the key is absent, most often an empty string.
 * removeAll clears the profile and login keys but leaves the welcome, lock and role settings.
 */
package com.talvaro.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharePreference {
	/**
	 * Null until init runs; no method here checks for that before using it.
	 */
	private SharedPreferences sharedPreferences;// 用于存储基础信息
	/**
	 * Name of the preferences file; every instance that calls init opens this same file, so
	 * instances see each other's committed values.
	 */
	private final static String DATABASE_NAME = "BASE_PF";
	/**
	 * 密码锁图形长度
	 **/
	private static final String KEY_COUNT = "KEY_COUNT";
	/**
	 * 密码锁输入错误次数
	 */
	private static final String SURPLUS = "SURPLUS";

	/**
	 * 密码锁
	 */
	private static final String LOCKOUT = "LOCKOUT";

	/**
	 * 欢迎页面版本
	 **/
	private static final String WELCOME_VERSION = "WELCOME_VERSION";
	/**
	 * 欢迎页面图片跳转地址
	 */
	private static final String WELCOME_SKIP_URL = "WELCOME_SKIP_URL";

	/**
	 * 是否已第一次打开
	 **/
	private static final String OPENIMAGE = "OPENIMAGE";
	/**
	 * 个人默认头像
	 **/
	private static final String HEAD = "HEAD";
	/**
	 * 选择的区域
	 **/
	private static final String ADDRESS = "ADDRESS";

	/**
	 * 身份证
	 */
	private static final String IDCARD = "IDCARD";

	/**
	 * 最新版本引导页是否显示
	 */
	private static final String IS_SHOW_WELCOME = "IS_SHOW_WELCOME";
	/**
	 * 城市
	 */
	private static final String CITY = "CITY";

	/**
	 * 用户保存的用户名
	 */
	private static final String USERNAME = "USERNAME";
	/**
	 * 用户保存的密码
	 */
	private static final String PASSWORD = "PASSWORD";
	/**
	 * 选择城市缓存
	 */
	private static final String CHOOSE_CITY = "CHOOSE_CITY";

	/**
	 * 欢迎页面图片地址
	 */
	private static final String WELCOME_PATH = "WELCOME_PATH";
	/**
	 * 欢迎页面图片类型(视频/图片)
	 */
	private static final String WELCOME_TYPE = "WELCOME_TYPE";
	/**
	 * 欢迎页面图片开始播放时间
	 */
	private static final String WELCOME_BGEGIN_TIME = "WELCOME_BEGIN_TIME";
	/**
	 * 欢迎页面图片结束时间
	 */
	private static final String WELCOME_END_TIME = "WELCOME_END_TIME";

	/**
	 * 用户的类型 投资人/创业者
	 */
	private static final String USERTYPE = "USERTYPE";

	/**
	 * 用户的类型 投资人/创业者 ,选择身份
	 */
	private static final String CHANGE_ROLE = "CHANGE_ROLE";

	/**
	 * 用户ID
	 */
	private static final String USERID = "USERID";// 用于存储用户信息

	/**
	 * 用户行业ID
	 */
	private static final String USERATRADE = "USERATRADE";

	/**
	 * 签到时间
	 */
	private static final String QD_TIME = "QD_TIME";

	/**
	 * Key used by getS_phone, setS_phone and removeS_phone; removeAll clears it, as it does S_FROM
	 * and S_TO.
	 */
	private static final String S_PHONE = "S_PHONE";

	private static final String S_FROM = "S_FROM";

	private static final String S_TO = "S_TO";

	private static final String PORTRAIT = "PORTRAIT";

	private static final String SIGN = "SIGN";

	private static final String SEX = "SEX";

	private static final String COMPANY = "COMPANY";

	private static final String DUTY = "DUTY";

	private static final String DEPARTMENT = "DEPARTMENT";

	private static final String NAME = "NAME";

	private static final String FL_USERNAME = "FL_USERNAME";

	/**
	 * Key used by setHXName, getHXName and removeHXName; HXUSERNAME is a separate key that these
	 * methods do not touch.
	 */
	private static final String HXNAME = "HXNAME";

	private static final String HXPASSWORD = "HXPASSWORD";

	/**
	 * Holds a boolean despite its name: getStartTime defaults to false when absent, while the
	 * ENDTIME getter defaults to true.
	 */
	private static final String STARTTIME = "STARTTIME";

	private static final String ENDTIME = "ENDTIME";

	private static final String VISIBLE = "VISIBLE";

	private static final String CODE = "CODE";

	private static final String REPORT = "REPORT";

	/**
	 * Backs getIsFirst and setIsFirst and is read with a default of true, so a fresh install
	 * reports true until setIsFirst(false) is committed.
	 */
	private static final String AUTOLOGIN = "AUTOLOGIN";

	private static final String LEI = "LEI";

	/**
	 * Stored as an int, unlike most keys here; getMsgNum returns 0 when it is absent.
	 */
	private static final String MESSAGE_NUM = "MESSAGE_NUM";

	private static final String MSG = "MSG";

	private static final String PREMSG = "PREMSG";

	private static final String HXUSERNAME = "HXUSERNAME";

	/**
	 * Key used by setHXPwd, getHXPwd and removeHXPwd; HXPASSWORD is a separate key that these
	 * methods do not touch.
	 */
	private static final String HXPWD = "HXPWD";

	private static final String N = "N";

	private static final String PROBLEM1 = "PROBLEM1";

	private static final String PROBLEM2 = "PROBLEM2";

	/**
	 * Stores under the literal key "experience" rather than a constant. A null argument is written
	 * as an empty string, so readExperience returns "" both after a null save and when nothing was
	 * saved. removeAll leaves this key in place.
	 */
	public void saveExperience(String experience) {
		if (experience == null) {
			sharedPreferences.edit().putString("experience", "").commit();
		} else
			sharedPreferences.edit().putString("experience", experience)
					.commit();
	}

	public String readExperience() {
		return sharedPreferences.getString("experience", "");
	}
	/**
	 * Mode 0 is Context.MODE_PRIVATE. Calling init again fetches the preferences object for the
	 * same name again.
	 */
	public void init(Context context) {
		sharedPreferences = context.getSharedPreferences(
				BaseSharePreference.DATABASE_NAME, 0);
	}

	public void saveWelcomeVer(String welcomeVersion) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.WELCOME_VERSION, welcomeVersion)
				.commit();
	}

	/**
	 * Returns the string "0" when no version has been saved.
	 */
	public String readWelcomeVer() {
		return sharedPreferences.getString(BaseSharePreference.WELCOME_VERSION,
				"0");
	}

	public void saveIsfirstOpen(boolean isOpened) {
		sharedPreferences.edit()
				.putBoolean(BaseSharePreference.OPENIMAGE, isOpened).commit();
	}

	/**
	 * Returns false until saveIsfirstOpen(true) has been committed, so a fresh install reads
	 * false.
	 */
	public boolean readIsfirstOpen() {
		return sharedPreferences.getBoolean(BaseSharePreference.OPENIMAGE,
				false);
	}

	public void saveAddress(String address) {
		
		
		sharedPreferences.edit()
				.putString(BaseSharePreference.ADDRESS, address).commit();
	}

	/**
	 * Returns the fixed prompt text 选择区域 when nothing was saved, so callers get display text
	 * rather than an empty string and must compare against that literal to detect the unset case.
	 */
	public String readAddress() {
		return sharedPreferences.getString(BaseSharePreference.ADDRESS,
				"选择区域");
	}

	/**
	 * removeAll leaves this key in place, so the stored card survives it.
	 */
	public void saveIdCard(String card) {
		sharedPreferences.edit().putString(BaseSharePreference.IDCARD, card)
				.commit();
	}

	public String readIdCard() {
		return sharedPreferences.getString(BaseSharePreference.IDCARD, "");
	}

	/**
	 * Lock state is kept as a string; readLockout returns "N" when none was saved.
	 */
	public void saveLockout(String key) {
		sharedPreferences.edit().putString(BaseSharePreference.LOCKOUT, key)
				.commit();
	}

	public String readLockout() {
		return sharedPreferences.getString(BaseSharePreference.LOCKOUT, "N");
	}


	public void saveKeyCount(String count) {
		sharedPreferences.edit().putString(BaseSharePreference.KEY_COUNT, count)
				.commit();
	}

	/**
	 * Returns "6" as a string when unset, so callers that need a number must parse it.
	 */
	public String readKeyCount() {
		return sharedPreferences.getString(BaseSharePreference.KEY_COUNT, "6");
	}

	public void saveSurplus(String count) {
		sharedPreferences.edit().putString(BaseSharePreference.SURPLUS, count)
				.commit();
	}

	/**
	 * Defaults to "0" when unset and is stored as a string, like KEY_COUNT.
	 */
	public String readSurplus() {
		return sharedPreferences.getString(BaseSharePreference.SURPLUS, "0");
	}

	public void saveIsShowWelcome(String isShow) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.IS_SHOW_WELCOME, isShow).commit();
	}

	public String readIsShowWelcome() {
		return sharedPreferences.getString(
				BaseSharePreference.IS_SHOW_WELCOME, "1");
	}

	public void saveCity(String city) {
		sharedPreferences.edit().putString(BaseSharePreference.CITY, city)
				.commit();
	}

	public String readCity() {
		return sharedPreferences.getString(BaseSharePreference.CITY, "");
	}

	public void saveUsername(String mUsername) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.USERNAME, mUsername).commit();
	}
	
	

	public String readUsername() {
		return sharedPreferences.getString(BaseSharePreference.USERNAME, "");
	}

	/**
	 * Deletes the key instead of writing an empty string; readUsername then returns its ""
	 * default, which isLogin treats as logged out.
	 */
	public void removeUsername() {
		sharedPreferences.edit().remove(BaseSharePreference.USERNAME).commit();
	}

	public void savePassword(String mPassword) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.PASSWORD, mPassword).commit();
	}

	public String readPassword() {
		return sharedPreferences.getString(BaseSharePreference.PASSWORD, "");
	}
	
	public void saveChooseCity(String choose_city){
		sharedPreferences
				.edit()
				.putString(BaseSharePreference.CHOOSE_CITY,
						choose_city).commit();
	}
	public String readChooseCity(){
		return sharedPreferences.getString(BaseSharePreference.CHOOSE_CITY, "");
	}

	public void saveSkipUrl(String skip_url) {
		sharedPreferences
				.edit()
				.putString(BaseSharePreference.WELCOME_SKIP_URL,
						skip_url).commit();
	}

	public String readSkipUrl() {
		return sharedPreferences.getString(
				BaseSharePreference.WELCOME_SKIP_URL, "");
	}

	public void saveWelcomePath(String path) {
		sharedPreferences
				.edit()
				.putString(BaseSharePreference.WELCOME_PATH,
						path).commit();
	}

	public String readWelcomePath() {
		return sharedPreferences.getString(
				BaseSharePreference.WELCOME_PATH, "");
	}

	/**
	 * The type is kept as a string; readWelcomeType returns "0" when none was saved.
	 */
	public void saveWelcomeType(String type) {
		sharedPreferences
				.edit()
				.putString(BaseSharePreference.WELCOME_TYPE,
						type).commit();
	}
	
	public String readWelcomeType() {
		return sharedPreferences.getString(
				BaseSharePreference.WELCOME_TYPE, "0");
	}

	/**
	 * Begin and end times are stored as longs and read back as 0 when unset.
	 */
	public void saveWelcomeBeginTime(long time) {
		sharedPreferences
				.edit()
				.putLong(BaseSharePreference.WELCOME_BGEGIN_TIME,
						time).commit();
	}

	public long readWelcomeBeginTime() {
		return sharedPreferences.getLong(
				BaseSharePreference.WELCOME_BGEGIN_TIME, 0);
	}

	public void saveWelcomeEndTime(long time) {
		sharedPreferences
				.edit()
				.putLong(BaseSharePreference.WELCOME_END_TIME,
						time).commit();
	}

	public long readWelcomeEndTime() {
		return sharedPreferences.getLong(
				BaseSharePreference.WELCOME_END_TIME, 0);
	}

	public void saveUsertype(String usertype) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.USERTYPE, usertype).commit();
	}

	public String readUserType() {
		return sharedPreferences.getString(BaseSharePreference.USERTYPE, "");
	}
	
	
	/**
	 * True only when the stored username and password are both non-empty. For example, after
	 * removePassword, readPassword returns "" and this returns false even though the username
	 * remains.
	 */
	public boolean isLogin() {
		if (!readUsername().equals("") && !readPassword().equals(""))
			return true;
		else
			return false;

	}

	public void removePassword() {
		sharedPreferences.edit().remove(BaseSharePreference.PASSWORD).commit();
	}

	/**
	 * removeAll does not call this, so the user type survives removeAll.
	 */
	public void removeUserType() {
		sharedPreferences.edit().remove(BaseSharePreference.USERTYPE).commit();
	}

	public void saveUserId(String userId) {
		sharedPreferences.edit().putString(BaseSharePreference.USERID, userId)
				.commit();
	}

	public String readUserId() {
		return sharedPreferences.getString(BaseSharePreference.USERID, "");
	}

	/**
	 * The trade id has its own removeUserTrade, which removeAll does not call.
	 */
	public void saveUserTrade(String tradeId) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.USERATRADE, tradeId).commit();
	}

	public String readUserTrade() {
		return sharedPreferences.getString(BaseSharePreference.USERATRADE, "");
	}

	public void removeUserTrade() {
		sharedPreferences.edit().remove(BaseSharePreference.USERATRADE)
				.commit();
	}

	public void removeUserId() {
		sharedPreferences.edit().remove(BaseSharePreference.USERID).commit();
	}

	public void saveQDTime(String qdTime) {
		sharedPreferences.edit().putString(BaseSharePreference.QD_TIME, qdTime)
				.commit();
	}

	public String readQDTime() {
		return sharedPreferences.getString(BaseSharePreference.QD_TIME, "");
	}

	public String getS_phone() {
		return sharedPreferences.getString(BaseSharePreference.S_PHONE, "");
	}

	public void setS_phone(String s_phone) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.S_PHONE, s_phone).commit();
	}

	public void removeS_phone() {
		sharedPreferences.edit().remove(BaseSharePreference.S_PHONE).commit();
	}

	public String getS_from() {
		return sharedPreferences.getString(BaseSharePreference.S_FROM, "");
	}

	public void setS_from(String s_from) {
		sharedPreferences.edit().putString(BaseSharePreference.S_FROM, s_from)
				.commit();
	}

	public void removeS_from() {
		sharedPreferences.edit().remove(BaseSharePreference.S_FROM).commit();
	}

	public String getS_to() {
		return sharedPreferences.getString(BaseSharePreference.S_TO, "");
	}

	public void setS_to(String s_to) {
		sharedPreferences.edit().putString(BaseSharePreference.S_TO, s_to)
				.commit();
	}

	public void removeS_to() {
		sharedPreferences.edit().remove(BaseSharePreference.S_TO).commit();
	}

	public boolean getStartTime() {
		return sharedPreferences.getBoolean(BaseSharePreference.STARTTIME,
				false);
	}

	/**
	 * The Boolean argument is unboxed for putBoolean, so passing null throws NullPointerException;
	 * setEndTime and setIsFirst behave the same way.
	 */
	public void setStartTime(Boolean start) {
		sharedPreferences.edit()
				.putBoolean(BaseSharePreference.STARTTIME, start).commit();
	}

	public void removeStartTime() {
		sharedPreferences.edit().remove(BaseSharePreference.STARTTIME).commit();
	}

	/**
	 * Defaults to true, the opposite of getStartTime's default.
	 */
	public boolean getEndTime() {
		return sharedPreferences.getBoolean(BaseSharePreference.ENDTIME, true);
	}

	public void setEndTime(Boolean end) {
		sharedPreferences.edit().putBoolean(BaseSharePreference.ENDTIME, end)
				.commit();
	}

	public void removeEndTime() {
		sharedPreferences.edit().remove(BaseSharePreference.ENDTIME).commit();
	}

	public void setPortrait(String portrait) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.PORTRAIT, portrait).commit();
	}

	public String getPortrait() {
		return sharedPreferences.getString(BaseSharePreference.PORTRAIT, "");
	}

	public void removePortrait() {
		sharedPreferences.edit().remove(BaseSharePreference.PORTRAIT).commit();
	}

	public void setSex(String sex) {
		sharedPreferences.edit().putString(BaseSharePreference.SEX, sex)
				.commit();
	}

	public String getSex() {
		return sharedPreferences.getString(BaseSharePreference.SEX, "");
	}

	public void removeSex() {
		sharedPreferences.edit().remove(BaseSharePreference.SEX).commit();
	}

	public void setCompany(String company) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.COMPANY, company).commit();
	}

	public String getCompany() {
		return sharedPreferences.getString(BaseSharePreference.COMPANY, "");
	}

	public void removeCompany() {
		sharedPreferences.edit().remove(BaseSharePreference.COMPANY).commit();
	}

	public void setDuty(String duty) {
		sharedPreferences.edit().putString(BaseSharePreference.DUTY, duty)
				.commit();
	}

	public String getDuty() {
		return sharedPreferences.getString(BaseSharePreference.DUTY, "");
	}

	public void removeDuty() {
		sharedPreferences.edit().remove(BaseSharePreference.DUTY).commit();
	}

	/**
	 * The parameter is named duty, but the value goes under DEPARTMENT, not DUTY.
	 */
	public void setDepartment(String duty) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.DEPARTMENT, duty).commit();
	}

	public String getDepartment() {
		return sharedPreferences.getString(BaseSharePreference.DEPARTMENT, "");
	}

	public void removeDepartment() {
		sharedPreferences.edit().remove(BaseSharePreference.DEPARTMENT)
				.commit();
	}

	public void setName(String name) {
		sharedPreferences.edit().putString(BaseSharePreference.NAME, name)
				.commit();
	}

	public String getName() {
		return sharedPreferences.getString(BaseSharePreference.NAME, "");
	}

	public void removeName() {
		sharedPreferences.edit().remove(BaseSharePreference.NAME).commit();
	}

	public void setHXName(String name) {
		sharedPreferences.edit().putString(BaseSharePreference.HXNAME, name)
				.commit();
	}

	public String getHXName() {
		return sharedPreferences.getString(BaseSharePreference.HXNAME, "");
	}

	public void removeHXName() {
		sharedPreferences.edit().remove(BaseSharePreference.HXNAME).commit();
	}

	public void setHXPwd(String name) {
		sharedPreferences.edit().putString(BaseSharePreference.HXPWD, name)
				.commit();
	}

	public String getHXPwd() {
		return sharedPreferences.getString(BaseSharePreference.HXPWD, "");
	}

	public void removeHXPwd() {
		sharedPreferences.edit().remove(BaseSharePreference.HXPWD).commit();
	}

	public void setFLusername(String name) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.FL_USERNAME, name).commit();
	}

	public String getFLusername() {
		return sharedPreferences.getString(BaseSharePreference.FL_USERNAME, "");
	}

	public void removeFLusername() {
		sharedPreferences.edit().remove(BaseSharePreference.FL_USERNAME)
				.commit();
	}

	/**
	 * Defaults to false and is not cleared by removeAll.
	 */
	public boolean getVisible() {
		return sharedPreferences.getBoolean(BaseSharePreference.VISIBLE, false);
	}

	public void setVisible(boolean sign) {
		sharedPreferences.edit().putBoolean(BaseSharePreference.VISIBLE, sign)
				.commit();
	}

	public void removeVisible() {
		sharedPreferences.edit().remove(BaseSharePreference.VISIBLE).commit();
	}

	/**
	 * Backed by the CHANGE_ROLE key as an int that reads 0 when unset; removeAll does not clear
	 * it.
	 */
	public int getChangeDuty() {
		return sharedPreferences.getInt(BaseSharePreference.CHANGE_ROLE, 0);
	}

	public void setChangeDuty(int duty) {
		sharedPreferences.edit().putInt(BaseSharePreference.CHANGE_ROLE, duty)
				.commit();
	}

	public void removeChangeDuty() {
		sharedPreferences.edit().remove(BaseSharePreference.CHANGE_ROLE)
				.commit();
	}

	public void setCode(String code) {
		sharedPreferences.edit().putString(BaseSharePreference.CODE, code)
				.commit();
	}

	public String getCode() {
		return sharedPreferences.getString(BaseSharePreference.CODE, "");
	}

	public void removeCode() {
		sharedPreferences.edit().remove(BaseSharePreference.CODE).commit();
	}

	public void setReport(String report) {
		sharedPreferences.edit().putString(BaseSharePreference.REPORT, report)
				.commit();
	}

	public String getReport() {
		return sharedPreferences.getString(BaseSharePreference.REPORT, "");
	}

	public void removeReport() {
		sharedPreferences.edit().remove(BaseSharePreference.REPORT).commit();
	}

	public boolean getIsFirst() {
		return sharedPreferences.getBoolean(BaseSharePreference.AUTOLOGIN,
				true);
	}

	public void setIsFirst(Boolean isFirst) {
		sharedPreferences.edit()
				.putBoolean(BaseSharePreference.AUTOLOGIN, isFirst).commit();
	}

	public void removeIsFirst() {
		sharedPreferences.edit().remove(BaseSharePreference.AUTOLOGIN).commit();
	}

	public void setLei(String lei) {
		sharedPreferences.edit().putString(BaseSharePreference.LEI, lei)
				.commit();
	}

	public String getLei() {
		return sharedPreferences.getString(BaseSharePreference.LEI, "");
	}

	public void removeLei() {
		sharedPreferences.edit().remove(BaseSharePreference.LEI).commit();
	}

	public void setMsgNum(int msg) {
		sharedPreferences.edit()
				.putInt(BaseSharePreference.MESSAGE_NUM, msg).commit();
	}

	public int getMsgNum() {
		return sharedPreferences.getInt(BaseSharePreference.MESSAGE_NUM,
				0);
	}

	public void removeMsgNum() {
		sharedPreferences.edit().remove(BaseSharePreference.MESSAGE_NUM)
				.commit();
	}

	public void setProblem1(String problem1) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.PROBLEM1, problem1).commit();
	}

	public String getProblem1() {
		return sharedPreferences.getString(BaseSharePreference.PROBLEM1,
				"");
	}

	public void removeProblem1() {
		sharedPreferences.edit().remove(BaseSharePreference.PROBLEM1).commit();
	}

	public void setProblem2(String problem2) {
		sharedPreferences.edit()
				.putString(BaseSharePreference.PROBLEM2, problem2).commit();
	}

	public String getProblem2() {
		return sharedPreferences.getString(BaseSharePreference.PROBLEM2,
				"");
	}

	public void removeProblem2() {
		sharedPreferences.edit().remove(BaseSharePreference.PROBLEM2).commit();
	}

	/**
	 * Issues 21 removes, each committed on its own, so a failure partway leaves earlier keys
	 * cleared and later ones in place. It does not touch USERTYPE, USERATRADE, QD_TIME, VISIBLE,
	 * CHANGE_ROLE, AUTOLOGIN, STARTTIME, ENDTIME, IDCARD, CITY, ADDRESS, the welcome and lock
	 * keys, or "experience".
	 */
	public void removeAll() {
		removeCompany();
		removeDepartment();
		removeDuty();
		removeHXName();
		removeHXPwd();
		removeReport();
		removeName();
		removeProblem1();
		removeProblem2();
		removePassword();
		removeLei();
		removePortrait();
		removeS_from();
		removeS_phone();
		removeS_to();
		removeCode();
		removeSex();
		removeMsgNum();
		removeUserId();
		// PASSWORD is already removed above, and removing USERNAME as well means isLogin returns
		// false afterwards.
		removeUsername();
		removeFLusername();
	}
}
