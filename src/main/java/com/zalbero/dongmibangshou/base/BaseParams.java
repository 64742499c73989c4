/*
 * Holds the app's server endpoint paths and a few dialog strings as public static final constants,
 * so callers read them directly without creating an instance. Most paths are relative routes of
 * the form /api.php?m=module.action. They start with a slash while BASEURL ends without one, so
 * plain concatenation gives exactly one separator. Several constants carry identical routes under
 * different names; each is its own value, so editing one leaves its twin unchanged. Nothing here
 * is computed or checked at runtime.
 */
package com.zalbero.dongmibangshou.base;

public class BaseParams {

    ////////////////////////公共部分
    public static final String BASEURL ="http://www.app-host.example";
    /**
     * This is a complete absolute address rather than a relative path, so it is not one to prefix
     * with BASEURL.
     */
    public static final String USERHEADIMG="http://p1.wmpic.me/article/2014/09/28/1411869483_vbuBguFn.jpg";//用户头像
    /**
     * Unlike the module routes, it points at a separate upload script. Like them, it already
     * contains a query string, so any further parameters must follow with & rather than a second
     * ?.
     */
    public static final String ULOADAPI = "/kindeditor/php/uploadApi.php?mode=1";//上传下载地址
    /**
     * ********************************登录注册******************************
     **/
    public static final String SMS = "/api.php?m=login.send_pcode";//发送短信
    /**
     * Uses the send_auth_code action, distinct from the send_pcode action in SMS. Both remain
     * defined, so each caller decides which one it hits.
     */
    public static final String SMS_NEW = "/api.php?m=login.send_auth_code";//发送短信(最新短信接口)
    public static final String REGISTER = "/api.php?m=login.register";//注册
    /**
     * The bare login module with no action suffix. The other login routes add a dot and an action
     * name to the same module.
     */
    public static final String LOGIN = "/api.php?m=login";//登录
    public static final String FORGETPWD = "/api.php?m=login.forgetPassword";//忘记密码
    /**
     * Same route as MEMBERINFO below; the two are separate constants even though their
     * descriptions differ.
     */
    public static final String PHONEVLLATE = "/api.php?m=my.basicInfo";//手机号登录时查询

    public static final String VerifyIdcard="/api.php?m=data.VerifyIdcard";//身份证验证
    public static final String PHONEVLLATE_NEW = "/api.php?m=data.VerifyIdphone";//手机号登验证
    public static final String BINDWX = "/api.php?m=login.bind";//绑定微信
    public static final String EVENTLIST = "/api.php?m=get.eventList";//获取近期活动列表
    public static final String INFORMATIONLIST = "/api.php?m=get.newsList";//资讯
    public static final String INDEXLISTING = "/api.php?m=get.activityList";//魔力路演列表
    public static final String COLLECTION = "/api.php?m=public.collection";//点赞、收藏操作
    /**
     * LYDONGTAILISTING and ACTIVITYNEWS both resolve to get.activityNews.
     */
    public static final String LYDONGTAILISTING = "/api.php?m=get.activityNews";//魔力路演动态
    public static final String ACTIVITYNEWS = "/api.php?m=get.activityNews";//路演的动态列表
    public static final String SAYHELLO = "/api.php?m=user.hello";//分分钟向主办发出合作意向
    public static final String ADDACTIVITYNEWS = "/api.php?m=add.activityNews";//添加动态
    public static final String PRAISEDETAILS = "/api.php?m=get.activityDetail";//魔力路演详情
    public static final String DELETEROADSHOWANSWERS = "/api.php?m=user.delQandA";//删除Q&A
    public static final String DELETEROADSHOWNEWS = "/api.php?m=user.delActivityNews";//删除动态
    public static final String DELETEROADSHOW = "/api.php?m=user.delActivity";//删除魔力路演
    /**
     * Same route as activityFocus further down.
     */
    public static final String  ROADSHOWFOCUS = "/api.php?m=user.activityFocus";//关注操作
    public static final String ROADSHOWTOP = "/api.php?m=add.question";//添加置顶
    /**
     * ******************************** Q&A模块 ******************************
     **/
    public static  final  String  QUESTIONLIST ="/api.php?m=get.questionList";//Q&A的列表
    public static final String ANSWERPRAISE ="/api.php?m=user.answerFavour";//对某个回答点赞
    public static final String PRAISE = "/api.php?m=user.questionFavour";//对某个问题点赞
    public static final String ANSWERSDETAILS = "/api.php?m=get.answerList";//问答详情
    /**
     * Identical to QUESTIONLIST; either name reaches get.questionList.
     */
    public static final String ANSWERS = "/api.php?m=get.questionList";//问答列表
    public static final String POST_ANSWERES = "/api.php?m=index.post_answers";//回答之后提交
    public static final String ANSWERS_ADD = "/api.php?m=add.answer";//添加回答
    public static final String ROADSHOW = "/api.php?m=add.activity";//发布路演
    public static final String ROADSHOWTYPE = "/api.php?m=linkage.get";//类型
    public static final String ROADSHOWADDBLACKLIST = "/api.php?m=user.activityBlack";//添加黑名单
    public static final String ROADSHOWPOSTGUESTS = "/api.php?m=add.groupUser";//提交嘉宾
    /**
     * *********************************通过活动关注用户*************************
     */
    public static final String activityFocus = "/api.php?m=user.activityFocus";

    /**
     * *********************************打赏*************************
     */
    public static final String ROADSHOWREWARD = "/api.php?m=my.roadshow_reward";

    /**
     * ********************************发现(Found)参数*******************************
     */
    public static final String EVENTDETAIL = "/api.php?m=get.eventDetail";//活动详情
    public static final String EVENTJOIN = "/api.php?m=user.eventJoin";//参与活动
    public static final String EVENTIMGSLIST = "/api.php?m=get.eventImgsList";//活动投票
    public static final String EVENTCOMMENTLIST = "/api.php?m=get.eventCommentList";//活动留言列表
    public static final String  PUBLICEVENTCOMMENT= "/api.php?m=add.eventComment";//发布活动留言
    public static final String  FOCUS= "/api.php?m=user.focus";//关注或取关操作
    /**
     *******************获取app端的数据内容*******************************
     */
    public static final String APPDATACONTENT = "/api.php?m=data.contents";

    /**
     * Same route as FINANCIALLIST below.
     */
    public static final String FINANCIAL_LIST = "/api.php?m=get.memberList";//金融地产列表

    public static final String NEWSCOLLECT = "/api.php?m=user.newsCollect";//收藏
    public static final String OTHERUSERINFO = "/api.php?m=get.userInfo";//查看别人用户信息

    public static final String GETTAGSSEARCH = "/api.php?m=get.tab";//获取标签列表
    public static final String MEMBERINFO = "/api.php?m=my.basicInfo";//获取个人信息
    /**
     * SET_PWD posts to this same my.saveInfo route, so a password change and a profile save can
     * only be told apart by what the request carries.
     */
    public static final String SETMEMBERINFO = "/api.php?m=my.saveInfo";//保存个人信息
    public static final String GETPRIVACY = "/api.php?m=my.setting";//获取隐私设置
    public static final String SETPRIVACY = "/api.php?m=my.saveSetting";//保存隐私设置
    public static final String SET_PWD = "/api.php?m=my.saveInfo";//修改密码
    /**
     * Uses data.ad, in the same data module as APPDATACONTENT, REPORTOPTIONS and the ID checks.
     */
    public static final String TOPNEWS = "/api.php?m=data.ad";//置顶
    public static final String FINANCIALLIST = "/api.php?m=get.memberList";//金融使用
    public static final String REPORT = "/api.php?m=user.report";//举报
    public static final String REPORTOPTIONS = "/api.php?m=data.options";//举报原因
    public static final String UNBINDWECHAT = "/api.php?m=my.cancelWx";//解绑微信
    public static final String UPDATEREMARK = "/api.php?m=user.updateRemark";//修改备注

    public static final String REFUSEDMSG = "/api.php?m=user.sendMsg";//拒绝邀请

    /**
     * 电话打赏
     * 通讯录列表
     */
    public static final String TELEPHONE = "/api.php?m=user.phoneCallTask";//电话打赏接口
    public static final String ADDRESS_BOOK_LIST = "/api.php?m=my.contacts";//通讯录列表接口
    /**
     * 通知消息
     */
    public static final String MESSAGE_LIST = "/api.php?m=information.message_list";//通知消息列表
    public static final String POST_MESSAGE = "/api.php?m=information.post_message";//发送通知消息
    /**
     * 我的人脉
     */
    public static final String MY_RECOMMEND = "/api.php?m=my.recommend";//推荐页面
    public static final String USERBLACK = "/api.php?m=user.black";//拉黑  选中1 取消选中0
    /**
     * ADDFRIENDS and REMOVE_BUDDY below share this user.friend route. The value sent with the
     * request decides the operation, not which of the three constants is used.
     */
    public static final String USERFRIEND = "/api.php?m=user.friend";//设置或取消好友关系(0成为好友 1取消好友)

    /**
     * Reads data.config. The version check depends on whatever that shared config route returns.
     */
    public static final String UpdataVersion = "/api.php?m=data.config";//版本检测更新
    /**
     * 群成员
     */
    public static final String MEMBER_LIST = "/api.php?m=get.groupUsers";//群成员
    public static final String SET_MEMBER_INFO = "/api.php?m=member.set_member_info";//修改群成员

    /**
     * 加好友
     */
    public static final String ADDFRIENDS = "/api.php?m=user.friend";//加好友
    public static final String ADD_BLACKLISTPF = "/api.php?m=my.add_blacklis";//加黑名单
    public static final String REMOVE_BUDDY = "/api.php?m=user.friend";//删除好友关系
    public static final String UP_FRIENDS = "/api.php?m=my.up_fri";//更新好友备注
    public static final String DEL_FRIENDS = "/api.php?m=my.del_fri";//删除好友
    public static final String  ITEMIS_READ = "/api.php?m=my.is_read";//已读未读
    public static final String HEATLIST =  "/api.php?m=my.heat_list";//热度排行
    public static final String MEMBER_TAB = "/api.php?m=my.member_tab";//标签高级搜索
    public static final String  ADD_TAB = "/api.php?m=my.add_tab";//增加标签
    public static final String  UP_STATUS = "/api.php?m=my.up_status";//更新智能识别的状态
    public static final String  DEL_TAB = "/api.php?m=my.del_tab";//删除标签
    public static final String TAB_SEARCH = "/api.php?m=get.tab_search";//通过标签查找标签
    public static final String BINDWX_MY = "/api.php?m=my.bindwx";//个人中心绑定微信
    public static final String HISTOTY_TIME = "/api.php?m=my.getPrevData";//个人资料时间

    /**************************************hx通讯录*********************************************/
    public static final String  dxmcontacts_all="/api.php?m=my.contacts_all";//获取数据
    /**
     * The three routes in this group carry the same trailing description, yet they call different
     * actions across the my and get modules.
     */
    public static final String  HXMSGINFO = "/api.php?m=my.msgInfo";//获取数据
    public static final String  HXISACTIVITY = "/api.php?m=get.isActivity";//获取数据

    /**************************************登录弹出文字内容*********************************************/
    public static final String DIALOGTITLE = "未登录请先登录";//登录弹出
    /**
     * These three strings are user-facing text for a login prompt rather than routes. Joining them
     * to BASEURL would not form a request path.
     */
    public static final String DIALOGCANCEL = "取消";//登录弹出
    public static final String DIALOGOK = "去登录";//登录弹出

    /**************************************万能H5接口*********************************************/

    public static final String wannengH5 = "/index.php?m=h5";

}
