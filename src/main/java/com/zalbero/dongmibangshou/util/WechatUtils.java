/*
 * Runs the WeChat sign-in chain: an authorization code is exchanged for an access token and
 * openid, these fetch the WeChat profile, and both are posted to the app server either to log in
 * or, when isLogin is true, to bind WeChat to the stored user id. Each step starts the next from
 * its success callback, so getAccessToken is the entry point and each later method relies on data
 * parsed by the one before it. The isLogin field is set by getAccessToken and read later by
 * getuserLoginInfo to pick the endpoint and how the reply is handled. A successful login saves the
 * profile to shared preferences and signs in to the chat server through hxlogin, which then opens
 * MainActivity as a fresh task.
 */
package com.zalbero.dongmibangshou.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import bean.EventBean;
import bean.LoginBean;
import bean.WechatBean;
import bean.WechatInfoBean;

import cn.zcx.android.widget.util.ToastUtil;

import com.zalbero.dongmibangshou.activity.LoginActivity;
import com.zalbero.dongmibangshou.activity.MainActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.customview.CustomProgress;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public class WechatUtils {
    /**
     * Activity used for the progress dialog, toasts, UI-thread callbacks and starting the next
     * screens.
     */
    private Activity mcontext;
    /**
     * Copied from getAccessToken's argument; true selects binding WeChat to the current user
     * instead of logging in.
     */
    private boolean isLogin = false;
    /**
     * Server path chosen per call in getuserLoginInfo; the initial value matches the login branch.
     */
    String requrl = "/api.php?m=login";

    public WechatUtils(Activity mcontext) {
        this.mcontext = mcontext;
    }

    /**
     * 获取access_token;
     *
     * @param code
     */
    public void getAccessToken(String code, boolean isLogin) {
        // The progress dialog is shown only on the login path, so binding runs without it, though
        // the failure handlers still call hideProgress.
        if(!isLogin){
            CustomProgress.show(mcontext, "加载中...", true, null);
        }
        this.isLogin = isLogin;
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("t", "0");
        String aa = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET" +
                "&code=" + code +
                "&grant_type=authorization_code";
        AsyncHttpUtil.get(aa, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The raw JSON body is passed on, and getUserInfo parses the token and openid out
                // of it.
                getUserInfo(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Only failure hides the dialog here; on success it stays up while the later
                // requests run.
                CustomProgress.hideProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the stored WeChat code is
                // cleared either way.
                BaseApplication.getInstance().getBaseSharePreference().saveWechatCode("");
            }
        });
    }


    /**
     * 获取个人信息
     *
     * @param data
     */
    public void getUserInfo(String data) {
        try {
            // Declared final so the inner callback can forward the token response together with
            // the profile.
            final WechatBean bean = FastJsonUtils.parseObject(data, WechatBean.class);
            RequestParams params = new RequestParams();
            params.put("access_token", bean.getAccess_token());
            params.put("openid", bean.getOpenid());
            AsyncHttpUtil.post("https://api.weixin.qq.com/sns/userinfo", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    WechatInfoBean bean1 = FastJsonUtils.parseObject(content, WechatInfoBean.class);
                    // Hands both the token data and the profile to the server step that logs in or
                    // binds.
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
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Logs in to the chat server with the given credentials; the SDK callbacks are moved onto the
     * UI thread through runOnUiThread before touching views or starting activities.
     */
    public void hxlogin(String currentUsername, String currentPassword) {
        // Set before the attempt, so it stays set even when the login fails.
        DemoHelper.getInstance().setCurrentUserName(currentUsername);

        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                try {
                    // Groups are fetched from the server first; an exception there is only printed
                    // and navigation still proceeds.
                    EMGroupManager.getInstance().getGroupsFromServer();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                mcontext.runOnUiThread(new Runnable() {
                    public void run() {
                        CustomProgress.hideProgress();
                        // manually load all local groups and conversations
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("main", "登录聊天服务器成功！");

                        DemoHelper.getInstance().gethxUserInfo();

                        Intent intent = new Intent();
                        intent.setClass(mcontext, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the existing activities, including the
                        // login screens, so Back does not return to them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mcontext.startActivity(intent);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                mcontext.runOnUiThread(new Runnable() {
                    public void run() {
                        // Resets the user id that getuserLoginInfo saved just before this login;
                        // the other saved profile fields are left as they are.
                        BaseApplication.getInstance().getBaseSharePreference().saveUserId("0");
                        CustomProgress.hideProgress();
                    }
                });
            }
        });
    }

    public void getuserLoginInfo(final WechatBean wechatBean, final WechatInfoBean infoBean) {
        RequestParams params = new RequestParams();
        params.put("login_type", "3");//3-微信
        params.put("avatar", infoBean.getHeadimgurl());
        params.put("user_login", infoBean.getNickname());
        params.put("access_token", wechatBean.getAccess_token());
        params.put("openid", wechatBean.getOpenid());
        // The token lifetime from WeChat is sent under the name expires_date.
        params.put("expires_date", wechatBean.getExpires_in());
        // Only the bind request carries the current uid; the login request identifies the user by
        // openid and token alone.
        if(isLogin) {
            requrl = "/api.php?m=my.bindwx";
            params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        }else{
            requrl = "/api.php?m=login";
        }
        AsyncHttpUtil.post("http://www.app-service.example"+requrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                Log.i("登录",content);
                try {
                    LoginBean bean = FastJsonUtils.parseObject(content, LoginBean.class);
                    if(bean != null) {
                        if (isLogin) {
                            // An errno of "0" means success; otherwise the server message is shown
                            // if there is one.
                            if ("0".equals(bean.getErrno())) {
                                ToastUtil.Show(mcontext, "绑定成功");
                                // Subscribers of the default bus receive a "refresh" event after a
                                // successful bind.
                                EventBus.getDefault().post(new EventBean("refresh"));
                            } else if (!TextUtils.isEmpty(bean.getErrmsg())) {
                                ToastUtil.Show(mcontext, bean.getErrmsg());
                            }
                        } else {
                            // An empty uid means no account is tied to this WeChat identity, so
                            // both beans go to LoginActivity as extras for that screen to finish
                            // the sign-up.
                            if (TextUtils.isEmpty(bean.getUid())) {
                                CustomProgress.hideProgress();
                                Intent intent = new Intent(mcontext, LoginActivity.class);
                                intent.putExtra("WechatBean", wechatBean);
                                intent.putExtra("WechatInfoBean", infoBean);
                                mcontext.startActivity(intent);
                            } else {
                                // Only errno "0" saves anything; any other code leaves preferences
                                // untouched and nothing further runs.
                                if ("0".equals(bean.getErrno())) {
                                    BaseApplication.getInstance().getBaseSharePreference().saveStatus(bean.getStatus());
                                    BaseApplication.getInstance().getBaseSharePreference().saveUserId(bean.getUid());
                                    BaseApplication.getInstance().getBaseSharePreference().saveUsername(bean.getUsername());
                                    BaseApplication.getInstance().getBaseSharePreference().savehxUsername(bean.getUsername());
                                    BaseApplication.getInstance().getBaseSharePreference().saveRealName(bean.getRealName());
                                    BaseApplication.getInstance().getBaseSharePreference().saveProtrai(bean.getAvatar());
                                    BaseApplication.getInstance().getBaseSharePreference().saveSex(bean.getSex());
                                    // The username is stored as the mobile number and as the chat
                                    // username as well.
                                    BaseApplication.getInstance().getBaseSharePreference().saveMobile(bean.getUsername());
                                    // The username is passed as both chat user name and password.
                                    hxlogin(bean.getUsername(), bean.getUsername());
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Failure is only logged; the progress dialog is not hidden on this path.
                Log.i("登录","失败:"+content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
