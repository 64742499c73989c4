/*
 * Persists the signed-in user's profile fields, chat account credentials, app content,
 * update-error info and first-use flags as key-value pairs in one private Android
 * SharedPreferences file. init must run first to open that file. After that, each save method
 * writes one key and commits at once, and each read method returns the stored value or a fixed
 * default when the key is absent. All values are strings except the recommendation value, which is
 * an int. Defaults are "", "0" or -1 depending on the key, and each save/read pair must use the
 * same key.
 */
package com.zalbero.dongmibangshou.base;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharePreference {

    /**
     * Names the preferences file. Changing it, or the text of any key below, means values already
     * on the device are no longer found, and reads fall back to their defaults.
     */
    private final static String DATABASE_NAME = "BASE_PF";
    //欢迎页参数
    private final static String WELCOME_VERSION = "WELCOME_VERSION";//版本号
    private final static String WELCOME_BGEGIN_TIME = "WELCOME_BEGIN_TIME";//开始时间
    private final static String USERID = "USERID";
    private final static String USERNAME = "USERNAME";
    private final static String REALNAME = "REALNAME";
    private final static String SEX = "SEX";
    private final static String COMPANYSHORTNAME = "COMPANYSHORTNAME";
    private final static String COMPANYNAME = "COMPANYNAME";
    private final static String DEPARTMENT = "DEPARTMENT";
    private final static String POST = "POST";
    /**
     * Keys are case-sensitive, so this lowercase key is a different entry from an uppercase
     * PASSWORD.
     */
    private final static String PASSWORD = "password";
    private final static String MOBILE = "MOBILE";
    private final static String PROTRAI = "PROTRAI";
    private final static String STATUS = "STATUS";
    private final static String APPCONTENT = "APPCONTENT";//APP的内容
    private final static String CITY = "CITY";//城市属性
    /**
     * From here on, the keys are instance fields rather than static constants. Every instance gets
     * the same literal, so instances opening the same file read the same entries.
     */
    private String HXPASSWORD = "hxPassword";  //环信密码
    private String HXUSERNAME = "hxUsername";//环信用户名
    private String UeserStatus = "ueserstatus";//用户环信
    private String ISERRORFILE = "iserrorfile";//最新文件版本是否报错
    private String ERRORFILE = "errorfile";//更新包未安装的文件位置
    private String ISSHOWTFRIENDS = "isshowtfriends";//是否显示通话记录(3天内的且有手机号)
    private String FIRSTPERSONALL = "FIRSTPERSONALL";//我的人脉是否是第一次操作
    private String FIRSTINDEX = "FIRSTINDEX";//是否是第一次操作
    private String FIRSTMY = "FIRSTMY";//是否是第一次操作
    /**
     * Null until init runs. Every save and read method dereferences it, so calling any of them
     * before init throws a NullPointerException.
     */
    private SharedPreferences sharedPreferences;
    private String SAVETUIJIAN = "savetuijian";//保存推荐

    /**
     * 初始化sp
     */
    public void init(Context ctx) {
        // MODE_PRIVATE keeps the file to this app. Opening the same name again yields the same
        // stored data, so repeated init calls lose nothing.
        sharedPreferences = ctx.getSharedPreferences(DATABASE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 保存版本号
     */
    public void saveWelcomeVer(String ver) {
        // commit writes synchronously on the calling thread. Its boolean result is ignored here
        // and in every saver below, so a failed write goes unnoticed.
        sharedPreferences.edit().putString(WELCOME_VERSION, ver)
                .commit();
    }

    /**
     * 读取版本号
     */
    public String readWelcomeVer() {
        // Returns "0" when nothing has been saved, for example on a fresh install before any
        // version is stored.
        return sharedPreferences
                .getString(WELCOME_VERSION, "0");
    }

    /**
     * 保存用户状态
     */
    public void saveStatus(String userId) {
        // The argument is stored verbatim under STATUS; despite its name, the parameter can hold
        // any string.
        sharedPreferences.edit().putString(STATUS, userId)
                .commit();
    }

    /**
     * 读取用户状态
     */
    public String readStatus() {
        // An empty string comes back both when nothing was saved and when "" was saved, so the two
        // cases cannot be told apart.
        return sharedPreferences
                .getString(STATUS, "");
    }

    /**
     * 保存环信用户状态
     */
    public void saveUeserStatus(String userId) {
        sharedPreferences.edit().putString(UeserStatus, userId)
                .commit();
    }

    /**
     * 读取环信用户状态
     */
    public String readUeserStatus() {
        // Reads a separate key from readStatus, so the chat status and the user status never
        // overwrite each other.
        return sharedPreferences
                .getString(UeserStatus, "");
    }

    /**
     * 保存本地用户账户
     */
    public void saveUsername(String userId) {
        sharedPreferences.edit().putString(USERNAME, userId)
                .commit();
    }

    /**
     * 读取本地用户账户
     */
    public String readUsername() {
        return sharedPreferences
                .getString(USERNAME, "");
    }

    /**
     * 保存本地用户真实姓名
     */
    public void saveRealName(String userId) {
        sharedPreferences.edit().putString(REALNAME, userId)
                .commit();
    }

    /**
     * 读取本地用户真实姓名
     */
    public String readRealName() {
        return sharedPreferences
                .getString(REALNAME, "");
    }

    /**
     * 保存本地用户真实性别
     */
    public void saveSex(String userId) {
        sharedPreferences.edit().putString(SEX, userId)
                .commit();
    }

    /**
     * 读取本地用户真实性别
     */
    public String readSex() {
        return sharedPreferences
                .getString(SEX, "");
    }

    /**
     * 保存本地用户公司简称
     */
    public void saveCompanyShortName(String userId) {
        sharedPreferences.edit().putString(COMPANYSHORTNAME, userId)
                .commit();
    }

    /**
     * 读取本地用户公司简称
     */
    public String readCompanyShortName() {
        return sharedPreferences
                .getString(COMPANYSHORTNAME, "");
    }

    /**
     * 保存本地用户公司名称
     */
    public void saveCompanyName(String userId) {
        sharedPreferences.edit().putString(COMPANYNAME, userId)
                .commit();
    }

    /**
     * 读取本地用户公司名称
     */
    public String readCompanyName() {
        return sharedPreferences
                .getString(COMPANYNAME, "");
    }

    /**
     * 保存本地用户部门
     */
    public void saveDepartment(String userId) {
        sharedPreferences.edit().putString(DEPARTMENT, userId)
                .commit();
    }

    /**
     * 读取本地用户部门
     */
    public String readDepartment() {
        return sharedPreferences
                .getString(DEPARTMENT, "");
    }

    /**
     * 保存本地用户职务
     */
    public void savePost(String userId) {
        sharedPreferences.edit().putString(POST, userId)
                .commit();
    }

    /**
     * 读取本地用户职务
     */
    public String readPost() {
        return sharedPreferences
                .getString(POST, "");
    }

    /**
     * 保存本地用户手机号
     */
    public void saveMobile(String userId) {
        sharedPreferences.edit().putString(MOBILE, userId)
                .commit();
    }

    /**
     * 读取本地用户手机号
     */
    public String readMobile() {
        return sharedPreferences
                .getString(MOBILE, "");
    }

    /**
     * 保存本地用户账户id
     */
    public void saveUserId(String userId) {
        sharedPreferences.edit().putString(USERID, userId)
                .commit();
    }

    /**
     * 读取本地用户账户id
     */
    public String readUserId() {
        // Defaults to "0" rather than "" like the other profile fields. A caller that checks for
        // an empty id will not detect a missing one.
        return sharedPreferences
                .getString(USERID, "0");
    }

    /**
     * 保存用户图像
     */
    public void saveProtrai(String userId) {
        sharedPreferences.edit().putString(PROTRAI, userId)
                .commit();
    }

    /**
     * 读取用户图像
     */
    public String readProtrai() {
        return sharedPreferences
                .getString(PROTRAI, "");
    }

    /**
     * 保存密码
     */
    public void savePassword(String userId) {
        sharedPreferences.edit().putString(PASSWORD, userId)
                .commit();
    }

    /**
     * 保存微信code
     */
    public void saveWechatCode(String userId) {
        // The key here is an inline literal rather than a field. readWechatCode repeats the exact
        // same spelling, and both must change together.
        sharedPreferences.edit().putString("WECHATCODE", userId)
                .commit();
    }

    /**
     * 读取微信code
     */
    public String readWechatCode() {
        return sharedPreferences
                .getString("WECHATCODE", "");
    }

    /**
     * 读取密码
     */
    public String readPassword() {
        return sharedPreferences
                .getString(PASSWORD, "");
    }

    /**
     * 保存APP的内容
     */
    public void saveAppContent(String userId) {
        sharedPreferences.edit().putString(APPCONTENT, userId)
                .commit();
    }

    /**
     * 读取APP的内容
     */
    public String readAppContent() {
        return sharedPreferences
                .getString(APPCONTENT, "");
    }

    /**
     * 保存城市属性
     */
    public void saveCity(String userId) {
        sharedPreferences.edit().putString(CITY, userId)
                .commit();
    }

    /**
     * 读取城市属性
     */
    public String readCity() {
        return sharedPreferences
                .getString(CITY, "");
    }

    /**
     * 保存本地hx用户账户
     */
    public void savehxUsername(String userId) {
        sharedPreferences.edit().putString(HXUSERNAME, userId)
                .commit();
    }

    /**
     * 读取本地hx用户账户
     */
    public String readhxUsername() {
        return sharedPreferences
                .getString(HXUSERNAME, "");
    }

    /**
     * 保存环信密码
     */
    public void savehxPassword(String hxPassword) {
        sharedPreferences.edit().putString(HXPASSWORD, hxPassword)
                .commit();
    }

    /**
     * 读取环信密码
     */
    public String readhxPassword() {
        return sharedPreferences
                .getString(HXPASSWORD, "");
    }

    /**
     * 判断是否有安装错误的更新包
     */
    public void saveIsErrorFile(String isError) {
        sharedPreferences.edit().putString(ISERRORFILE, isError)
                .commit();
    }

    /**
     * 判断是否有安装错误的更新包
     */
    public String readIsErrorFile() {
        // Flags are kept as strings with "0" as the default, so callers compare text rather than
        // reading a boolean.
        return sharedPreferences
                .getString(ISERRORFILE, "0");
    }

    /**
     * 保存错误文件路径的更新包
     */
    public void saveErrorFile(String isError) {
        sharedPreferences.edit().putString(ERRORFILE, isError)
                .commit();
    }

    /**
     * 读取错误文件路径的更新包
     */
    public String readErrorFile() {
        return sharedPreferences
                .getString(ERRORFILE, "");
    }

    /**
     * 是否显示通话记录(3天内的且有手机号)
     */
    public void saveIsShowTFriends(String isError) {
        sharedPreferences.edit().putString(ISSHOWTFRIENDS, isError)
                .commit();
    }

    /**
     * 是否显示通话记录(3天内的且有手机号)
     */
    public String readIsShowTFriends() {
        return sharedPreferences
                .getString(ISSHOWTFRIENDS, "0");
    }

    /**
     * 我的人脉是否是第一次操作
     */
    public void saveFirstPersonall(String isError) {
        sharedPreferences.edit().putString(FIRSTPERSONALL, isError)
                .commit();
    }

    /**
     * 我的人脉是否是第一次操作
     */
    public String readFirstPersonall() {
        // Each first-use flag has its own key with the same "0" default. Setting one screen's flag
        // leaves the others untouched.
        return sharedPreferences
                .getString(FIRSTPERSONALL, "0");
    }

    /**
     * 是否是第一次操作
     */
    public void saveFirstIndex(String isError) {
        sharedPreferences.edit().putString(FIRSTINDEX, isError)
                .commit();
    }

    /**
     * 是否是第一次操作
     */
    public String readFirstIndex() {
        return sharedPreferences
                .getString(FIRSTINDEX, "0");
    }

    /**
     * 是否是第一次操作
     */
    public void saveFirstMy(String isError) {
        sharedPreferences.edit().putString(FIRSTMY, isError)
                .commit();
    }

    /**
     * 是否是第一次操作
     */
    public String readFirstMy() {
        return sharedPreferences
                .getString(FIRSTMY, "0");
    }

    /**
     * 保存推荐
     */
    public void saveTuijian(int isError) {
        // Stored with putInt. Reading this key through getString would throw a ClassCastException,
        // so it must be read only with getInt.
        sharedPreferences.edit().putInt(SAVETUIJIAN, isError)
                .commit();
    }

    /**
     * 读取推荐
     */
    public int readTuijian() {
        // -1 comes back only when nothing has been saved, unless -1 itself was stored, which reads
        // the same.
        return sharedPreferences
                .getInt(SAVETUIJIAN, -1);
    }
}
