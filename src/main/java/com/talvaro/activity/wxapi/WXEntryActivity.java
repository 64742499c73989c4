/*
 * Receives callbacks from the WeChat SDK and turns a granted authorization into either an app
 * login or a WeChat binding for the current account. onCreate hands the launching intent to the
 * application's shared WeChat API object, which calls back onReq or onResp on this activity, and
 * onResp posts the returned authorization code on EventBus. The chain getAccessToken, getUserInfo,
 * getuserLoginInfo, hxlogin exchanges a code for an access token and openid, fetches the WeChat
 * profile, submits both to the app server and, on a fresh login, signs into the chat server before
 * opening MainActivity. The requrl field is state shared across calls and is rewritten on every
 * submit.
 */
package com.talvaro.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import bean.EventBean;
import bean.LoginBean;
import bean.WechatBean;
import bean.WechatInfoBean;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import cn.zcx.android.widget.util.ToastUtil;

import com.zalbero.dongmibangshou.activity.LoginActivity;
import com.zalbero.dongmibangshou.activity.MainActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.customview.CustomProgress;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {

    /**
     * Set in onCreate by casting the Application, so the manifest's application class must be
     * BaseApplication or a subclass, or onCreate throws ClassCastException.
     */
    private BaseApplication MyApp;

    /**
     * The login value equals the type the SDK reports for a SendAuth response, which onResp checks
     * before casting.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享

    /**
     * Endpoint path appended to the server host in getuserLoginInfo, which overwrites it on each
     * call according to the current login state.
     */
    String requrl = "/api.php?m=login";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApp = (BaseApplication) getApplication();
        // handleIntent dispatches the intent WeChat started this activity with to onReq or onResp,
        // so MyApp must be assigned on the line before.
        MyApp.mWxApi.handleIntent(getIntent(), this);
    }

    /**
     * 微信发送请求到第三方应用时，启动本应用
     *
     * @param req 微信传来的消息
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage req) {
        // The package's launcher intent brings up the app's normal entry screen.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    /**
     * 微信请求显示消息时，以Toast展示其扩展信息
     *
     * @param req 微信传来的消息
     */
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage req) {
        // Only app-extend media carry extInfo, so null messages and other media types produce no
        // toast.
        if (req != null && req.mediaObject != null && (req.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) req.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that WeChat sends are only logged.
        Log.d("sss", "onReq: baserep" + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();

        // Nonzero errCode values such as a cancelled or denied authorization fall through, and the
        // type check guards the cast below, since only a login response is a SendAuth.Resp.
        if (baseResp.errCode == 0 && type == RETURN_MSG_TYPE_LOGIN) {  //errCode为0表示授权成功
                /* 接收微信返回的Code */
            SendAuth.Resp sendAuthResp = ((SendAuth.Resp) baseResp);
            String code1 = sendAuthResp.code;
            // The code is not exchanged here; wrapping it in an EventBean hands it to whichever
            // EventBus subscriber performs the exchange.
            EventBus.getDefault().post(new EventBean(code1));//微信登录获取code
        }
    }

    //获取access_token和openid

    private void getAccessToken(final String appCode) {/*appCode为获取到的微信app所返回的code*/
        // onFinish of this request hides the dialog once the token call completes, so it is not
        // kept up during the later profile and server requests.
        CustomProgress.show(WXEntryActivity.this, "加载中...", true, null);
        RequestParams params1 = new RequestParams();
        params1.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params1.put("t", "0");
        // The token exchange URL is built by hand from appid, secret, the code and grant_type,
        // which must be authorization_code for a code exchange; appCode is appended as is, without
        // URL encoding.
        StringBuilder url1 = new StringBuilder("https://api.weixin.qq.com/sns/oauth2/access_token?");
        url1.append("appid=").append("YOUR_WECHAT_APP_ID");//传入appid
        url1.append("&secret=").append("YOUR_WECHAT_APP_SECRET");//传入密钥
        url1.append("&code=").append(appCode);
        url1.append("&grant_type=authorization_code");//记得这里要写成authorization_code

        AsyncHttpUtil.get(url1.toString(), params1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseBody) {
                super.onSuccess(statusCode, responseBody);
                // Parsing of the raw body is left to getUserInfo, whose try block catches any
                // exception thrown there.
                getUserInfo(responseBody);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                CustomProgress.hideProgress();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                CustomProgress.hideProgress();
            }
        });

    }

    /**
     * Parses the token response into a WechatBean, posts its access token and openid to the WeChat
     * userinfo endpoint and forwards both beans; bean is final so the anonymous handler can
     * capture it.
     */
    private void getUserInfo(final String response) {
        try {
            final WechatBean bean = FastJsonUtils.parseObject(response, WechatBean.class);
            RequestParams params1 = new RequestParams();
            params1.put("access_token", bean.getAccess_token());
            params1.put("openid", bean.getOpenid());
            AsyncHttpUtil.post("https://api.weixin.qq.com/sns/userinfo", params1, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseBody) {
                    super.onSuccess(statusCode, responseBody);
                    // Both beans go forward so the server receives the token fields and the
                    // profile fields in one request.
                    WechatInfoBean bean1 = FastJsonUtils.parseObject(responseBody, WechatInfoBean.class);
                    getuserLoginInfo(bean, bean1);

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    CustomProgress.hideProgress();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    CustomProgress.hideProgress();
                }
            });


        } catch (Exception e) {
            // 解析失败时忽略
        }

    }

    /**
     * 登录环信的方法
     */
    private void hxlogin(String username, String password) {

        // The helper gets the user name before the login call, so it is set even when the login
        // fails.
        DemoHelper.getInstance().setCurrentUserName(username);
        EMChatManager.getInstance().login(username, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                try {
                    // A failure to fetch groups is only printed; loading local data and navigating
                    // to MainActivity still happen.
                    EMGroupManager.getInstance().getGroupsFromServer();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                // runOnUiThread moves the loading and the activity start onto the main thread
                // whichever thread the SDK callback runs on.
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("main", "登录聊天服务器成功！");
                        DemoHelper.getInstance().gethxUserInfo();
                        Intent intent = new Intent();
                        intent.setClass(WXEntryActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the existing back stack so MainActivity
                        // becomes the task root, and finish() then closes this entry activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        WXEntryActivity.this.startActivity(intent);
                        finish();

                    }
                });


            }

            @Override
            public void onProgress(int progress, String status) {
            }

            // On a failed chat login only the dialog is hidden and this activity stays open.
            @Override
            public void onError(final int code, final String message) {
                CustomProgress.hideProgress();
                WXEntryActivity.this.runOnUiThread(new Runnable() {
                    public void run() {


                    }
                });
            }

        });
    }

    /**
     * 将微信信息提交到服务器，已登录时绑定微信，否则用微信登录
     */
    private void getuserLoginInfo(final WechatBean bean, final WechatInfoBean bean1) {
        final RequestParams params = new RequestParams();
        // The avatar and nickname come from the profile bean and the token, openid and expiry from
        // the token bean.
        params.put("login_type", "3");
        params.put("avatar", bean1.getHeadimgurl());
        params.put("user_login", bean1.getNickname());
        params.put("access_token", bean.getAccess_token());
        params.put("openid", bean.getOpenid());
        params.put("expires_date", bean.getExpires_in());

        // A logged-in user has WeChat bound to the stored uid; otherwise the same fields are sent
        // to the login endpoint.
        if (LoginUtils.isLogin()) {/*判断是否登录*/
            requrl = "/api.php?m=my.bindwx";
            params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        } else {
            requrl = "/api.php?m=login";
        }

        AsyncHttpUtil.post("https://www.app.example" + requrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseBody) {
                super.onSuccess(statusCode, responseBody);
                Log.i("登录", responseBody);
                try {
                    LoginBean loginbean = FastJsonUtils.parseObject(responseBody, LoginBean.class);
                    if (loginbean != null) {
                        // Login state is read again when the response arrives, so the branch
                        // follows the state at that moment rather than at request time.
                        if (LoginUtils.isLogin()) {
                            // errno is compared as a string, and calling equals on the constant
                            // means a null errno counts as failure instead of throwing.
                            if ("0".equals(loginbean.getErrno())) {
                                ToastUtil.Show(WXEntryActivity.this, "绑定成功");
                                EventBus.getDefault().post(new EventBean("refresh"));//绑定成功刷新
                            } else {
                                if (!TextUtils.isEmpty(loginbean.getErrmsg()))
                                    ToastUtil.Show(WXEntryActivity.this, loginbean.getErrmsg());
                            }
                        } else {
                            // An empty uid on the login path means the server returned no app user
                            // for this WeChat account, so both beans are handed to LoginActivity
                            // as extras, which requires them to be Serializable or Parcelable.
                            if (TextUtils.isEmpty(loginbean.getUid())) {
                                Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
                                intent.putExtra("WechatBean", bean);
                                intent.putExtra("WechatInfoBean", bean1);
                                startActivity(intent);
                                finish();
                            } else if ("0".equals(loginbean.getErrno())) {
                                // The user fields are persisted before the chat login so they are
                                // in place when MainActivity starts; the username is stored as the
                                // chat username and as the mobile number too.
                                BaseApplication.getInstance().getBaseSharePreference().saveStatus(loginbean.getStatus());
                                BaseApplication.getInstance().getBaseSharePreference().saveUserId(loginbean.getUid());
                                BaseApplication.getInstance().getBaseSharePreference().saveUsername(loginbean.getUsername());
                                BaseApplication.getInstance().getBaseSharePreference().savehxUsername(loginbean.getUsername());
                                BaseApplication.getInstance().getBaseSharePreference().saveRealName(loginbean.getRealName());
                                BaseApplication.getInstance().getBaseSharePreference().saveProtrai(loginbean.getAvatar());
                                BaseApplication.getInstance().getBaseSharePreference().saveSex(loginbean.getSex());
                                BaseApplication.getInstance().getBaseSharePreference().saveMobile(loginbean.getUsername());
                                // The chat login is the final step and opens MainActivity on
                                // success.
                                hxlogin(loginbean.getUsername(), loginbean.getUsername());
                            }
                        }
                    }

                } catch (Exception e) {
                    // Parse or storage errors are only printed, with no message to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network failure is only logged; onFinish still hides the dialog.
                Log.i("登录", "失败:" + content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the dialog is always hidden
                // when this last request ends.
                CustomProgress.hideProgress();
            }
        });
    }
}
