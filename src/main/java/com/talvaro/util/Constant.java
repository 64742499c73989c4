/*
 * Central table of values shared across the app: status codes, the server base, API paths, request
 * parameter keys, role codes and message text shown to users. The API paths carry no host;
 * TrendFragment shows the pattern of putting BASE in front of a path. Several names hold the same
 * string, such as the *_NAME, *_SEX and *_IDENTITY keys and the count and page keys, so changing
 * one of them leaves its twins as they are.
 */
package com.talvaro.util;

/**
 * 描述：服务接口
 * 
 */
public class Constant {

	public static final int SUCCESS = 1;
	public static final int FAIL = -1;
	public static final int REPEAT = 2;

	/** 环信用户的前缀 **/
	public static final String PRE_HXNAME = "talvaro";
	/**
	 * BASE ends with a slash and every path here starts without one, so BASE + LOGIN forms a
	 * complete URL.
	 */
	public static final String BASE = "http://203.0.113.10/";

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	// 账号在别处登录
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * Messages shown to users for a busy network, no connection and a failed server request.
	 */
	public static final String LOAD_FAIL = "网络繁忙！";
	public static final String NONET = "您的网络未连接！";
	public static final String NOSERVER = "请求服务器失败！";
	public static final String SERVICEPHONE = "4000000000";

	/** 登陆 **/
	public static final String LOGIN = "index.php?m=api/default.login";

	/** 注册 **/
	public static final String REGIST = "index.php?m=api/default.register";

	/** 发送验证码 **/
	public static final String SMS = "index.php?m=api/default.sms";
	
	public static final String UPDATE_PWD_VERIFICATION = "index.php?m=api/default.sendms";

	/** 修改密码 **/
	public static final String UPDATE_PWD = "index.php?m=api/default.amend_pwd";
	
	/** 修改手机号 **/
	public static final String UPDATE_PHONENUM = "index.php?m=api/default.update_tel";
	
	/** 上传头像 **/
	public static final String UPLOAD_HEAD = "index.php?m=api/default.upload_portrait";
	
	/** 意见反馈 **/
	public static final String OPINION = "index.php?m=api/default.post_feedback";
	
	/** 隐私设置 **/
	public static final String PRIVATE_SET = "index.php?m=api/default.privacy_set";

	/** 走势图 **/
	public static final String TREND = "index.php?m=api/default.question_list";
	/**题库**/
	public static final String PROBLEM_BANK = "index.php?m=api/default.question_list";
	
	/** 保存个人资料 **/
	public static final String SET_USER_INFO = "index.php?m=api/default.set_userinfo";
	
	/** 获取个人资料 **/
	public static final String GET_USER_INFO = "index.php?m=api/default.get_user_info";
	
	/** 添加好友 **/
	public static final String ADD_ATTENTION = "index.php?m=api/default.add_attention";
	
	/** 申诉 **/
	public static final String APPEAL = "index.php?m=api/default.complain";
	/** 收藏 **/
	public static final String DEFAULT_ADD_ENSHRINE = "index.php?m=api/default.add_enshrine";
	/** 取消收藏 **/
	public static final String DEFAULT_CLEAR_ENSHRINE = "index.php?m=api/default.clear_enshrine";
	/** 收藏列表 **/
	public static final String MYCOLLECT = "index.php?m=api/default.enshrine_list";
	/** 提交申诉**/
	public static final String COMPLAIN = "index.php?m=api/default.complain";
	/** 申诉状态**/
	public static final String COMPLAIN_SITUATION = "index.php?m=api/default.reply_underway";
	/** 申诉状态显示**/
	public static final String COMPLAIN_SITUATION2 = "index.php?m=api/default.appeal_status";
	/** 回复申诉 **/
	public static final String FRIEND_ATTESTATION = "index.php?m=api/default.reply_appeal";
	
	/** 换证状态**/
	public static final String CHANGE_CHECK_SITUATION = "index.php?m=api/default.underway";
	/** 申请审核**/
	public static final String CHANGE_CHECK = "index.php?m=api/default.modify";
	/** 更换角色 **/
	public static final String PASS_CHANGE_ROLE = "index.php?m=api/default.change";
	
	public static final String MY_ATTENTION = "index.php?m=api/default.attention_info";
	/** 删除取消 **/
	public static final String CANCEL_ATTENTION = "index.php?m=api/default.clear_attention";
	
	/**开启两者交流**/
	public static final String TWO_WAY_CALLBACK = "index.php?m=api/default.callBack";
	/**原理说明**/
	public static final String STATE = "index.php?m=api/default.stats";
	/** consult 获取好友列表**/
	public static final String GET_FRIENT_INFO = "index.php?m=api/default.get_friend_list";
	
	
	/**
	 * Request keys for the followed user's id and the user's own id; USER_ID is the same string as
	 * REPORT_ID and GET_INFO.
	 */
	public static final String ATTENTION_ID = "attention_userid";
	public static final String USER_ID = "userid";



	/**
	 * Role code 1 and the profile field keys sent with it; the other roles use codes 2, 3 and 4.
	 */
	public static final String A_ROLE = "1";
	public static final String A_NAME = "name";
	public static final String A_SEX = "sex";
	public static final String A_COMPANY = "company";
	public static final String A_DEPARTMENT = "department";
	public static final String A_DUTY = "duty";
	public static final String A_IDENTITY = "identity";
	public static final String A_CODE = "code";
	
	public static final String B_ROLE = "2";
	
	/**
	 * B_IDENTITY and C_IDENTITY hold the same key as A_IDENTITY, so every role sends the same
	 * field name.
	 */
	public static final String B_IDENTITY = "identity";
	public static final String C_IDENTITY = "identity";
	
	public static final String C_ROLE = "3";
	
	public static final String D_ROLE = "4";

	/**
	 * The B and C name, sex, company, department and duty keys repeat the A keys string for
	 * string.
	 */
	public static final String B_NAME = "name";
	public static final String C_NAME = "name";
	public static final String B_SEX = "sex";
	public static final String C_SEX = "sex";
	public static final String B_COMPANY = "company";
	public static final String B_DEPARTMENT = "department";
	public static final String B_DUTY = "duty";
	
	/**消息列表**/
	public static final String MESSAGE_LIST = "index.php?m=api/message.newscenter";
	/**消息详情**/
	public static final String INFO_DETAILS = "index.php?m=api/default.message_details";
	/**删除消息**/
	public static final String DELETE_MESSAGE = "index.php?m=api/message.del_news";
	/**
	 * List paths for borrowers, information and investors; the investor and borrower parameter
	 * keys below are count and page.
	 */
	public static final String BORROW_CONTENT = "index.php?m=api/default.borrow_list";
	public static final String INFO_LIST = "index.php?m=api/default.information_list";

	public static final String INVESTOR_CONTENT = "index.php?m=api/default.investment_list";
	
	/**聊天记录**/
	public static final String CHAT_RECORD = "index.php?m=api/default.chat_records";
	/**举报**/
	public static final String PERSON_REPORT = "index.php?m=api/default.report";
	
	/**获取已读**/
	public static final String READ_MESSAGE = "index.php?m=api/message.isread";
	/**原因**/
	public static final String REASON_REPORT = "index.php?m=api/default.report_reasons";

	/**投资方参数**/
	public static final String INVESTOR_COUNT = "count";
	/**
	 * INVESTOR_PAGE and borrow_page are both page, and the two count keys are both count.
	 */
	public static final String INVESTOR_PAGE = "page";
	
	/**借车人参数**/
	public static final String borrow_count = "count";
	public static final String borrow_page = "page";
	
	
	/**
	 * Message attribute keys that mark a chat message as a voice call or a video call.
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	
	/**
	 * Keys of a report request: reporter id, reported user id, chat, reasons, data and content.
	 */
	public static final String REPORT_ID = "userid";
	public static final String REPORT_SOMEONE_ID = "report_userid";
	public static final String REPORT_CHAT = "chat";
	public static final String REPORT_REASONS = "report_reasons";
	public static final String REPORT_DATA = "data";
	public static final String REPORT_CONTENT = "content";
	
	/**
	 * Login and registration send the same username and password keys; registration adds role.
	 */
	public static final String LOGIN_USER = "username";
	public static final String LOGIN_PWD = "password";
	
	public static final String REGIST_USER = "username";
	public static final String REGIST_PWD = "password";
	
	public static final String REGIST_ROLE = "role";
	
	/**
	 * Key that carries the phone number in an SMS request.
	 */
	public static final String SMS_PARAM = "phone";
	
	public static final String head = "portrait";
	
	/**
	 * Key for the user whose profile is requested; the same string as USER_ID.
	 */
	public static final String GET_INFO = "userid";
}
