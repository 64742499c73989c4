/*
 * Shows the person to be called and places a two-way anonymous call between the signed-in user and
 * that person through the server. Startup reads the callee's username, phone, uid and avatar from
 * the intent. It then sends separate async posts to fetch the callee's profile (name label,
 * avatar, and replacement phone and uid) and the user's own mobile number. The call row becomes
 * clickable only after the user's own number arrives. A click posts both sides' numbers and uids,
 * and a successful reply opens MessageCallActivity2.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.easemob.easeui.widget.EaseImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCallActivity1 extends BaseActivity {

    private EaseImageView userAvatar;
    private RelativeLayout rlCall;
    private String getPhone;
    private String toPhone;
    private String toUid;
    private TextView tv_name;
    /**
     * The signed-in user's mobile number, filled only by a successful getMeInfo reply; setCall
     * sends it as "from".
     */
    private String mPhone;
    private String username;
    private String avatar;

    @Override
    public void initView() {
        // 接收传来的值
        username = getIntent().getStringExtra("username");
        // toPhone and toUid start from the intent, but getTocallInfo overwrites them with the
        // server's values whenever its reply parses.
        toPhone = getIntent().getStringExtra("toPhone");
        getPhone = getIntent().getStringExtra("getPhone");
        toUid = getIntent().getStringExtra("toUid");
        avatar = getIntent().getStringExtra("avatar");
        // 接收的手机号是否有值
        if (getPhone != null && !"".equals(getPhone)) {
            getTocallInfo();
        }
        getMeInfo();
    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("拨打双向隐名电话");
        showLeftImage();
        rlCall = (RelativeLayout) findViewById(R.id.message_call);
        tv_name = (TextView) findViewById(R.id.tv_namemsg_callphone);
        userAvatar = (EaseImageView) findViewById(R.id.message_call_image);
        // 获取被呼叫方的详细资料
        getTocallInfo();

    }

    @Override
    public int getLayout() {
        return R.layout.activity_message_call1;
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            // Clicks on the call row are handled by the listener attached in getMeInfo, not by
            // this case.
            case R.id.message_call:
                break;
        }
    }

    // 拨打双向隐名
    private void setCall() {
        // Stops only when both checks report no connection, showing a toast and sending no
        // request.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        // Null or empty numbers and uids are left out of the request, while fromUid is always sent
        // from stored preferences.
        if (mPhone != null && !"".equals(mPhone)) {
            params.put("from", mPhone);
        }

        if (toPhone != null && !"".equals(toPhone)) {
            params.put("to", toPhone);
        }
        // 我的uid
        params.put("fromUid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        if (toUid != null && !"".equals(toUid)) {// 被呼叫方的uid
            params.put("toUid", toUid);
        }

        AsyncHttpUtil.post("http://www.app.example/api.php?m=user.phoneCallTask", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // 返回字段：status 1 表示发送 message 提示信息
                try {
                    JSONObject jo = new JSONObject(content);
                    // Reply shapes are checked in order: a status field wins, then errno, and
                    // otherwise a message field is shown. For example, {"status":"1"} toasts
                    // success and opens MessageCallActivity2, while {"errno":"-2"} shows the
                    // callee's not-available-now notice.
                    if (jo.has("status")) {
                        String status = jo.getString("status");
                        if ("1".equals(status)) {
                            showToast("呼叫成功");
                            startActivity(MessageCallActivity2.class);
                        } else {
                            String message = jo.getString("message");
                            showToast(message);
                        }
                    } else if (jo.has("errno")) {
                        if ("-2".equals(jo.getString("errno"))) {
                            showToast("你呼叫的对方设置此时间段不方便接听电话，请您改时间再拨打");
                        } else {
                            showToast(jo.getString("errmsg"));
                        }
                    } else {
                        String message = jo.getString("message");
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("拨打失败,请检查网络或请重新拨打!");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast("拨打失败,请检查网络或请重新拨打!");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    // 获取我的手机号
    private void getMeInfo() {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.app.example/api.php?m=my.basicInfo", params, new AsyncHttpResponseHandler() {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                try {
                    JSONObject jo = new JSONObject(content);
                    // A reply without mobile throws here, so the click listener is never attached
                    // and the call row stays inert.
                    mPhone = jo.getString("mobile");
                    // Attaching the listener only after mPhone is known keeps setCall from running
                    // before the caller's own number exists.
                    rlCall.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setCall();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    // 获取被呼叫人的电话等信息
    private void getTocallInfo() {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams param = new RequestParams();
        param.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        // A null username is sent as an empty string.
        param.put("username", username == null ? "" : username);

        AsyncHttpUtil.post("http://www.app.example/api.php?m=get.userInfo", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                try {
                    JSONObject jo = new JSONObject(content);
                    // The label uses remark, else realName, else username. Because getString
                    // throws on a missing key, a reply lacking remark skips everything below and
                    // leaves the label, avatar, toPhone and toUid unchanged.
                    if (jo.getString("remark") != null && !"".equals(jo.getString("remark"))) {
                        tv_name.setText("向" + jo.getString("remark") + "拨打双向隐名电话");
                    } else if (jo.getString("realName") != null && !"".equals(jo.getString("realName"))) {
                        tv_name.setText("向" + jo.getString("realName") + "拨打双向隐名电话");
                    } else {
                        tv_name.setText("向" + jo.getString("username") + "拨打双向隐名电话");
                    }
                    // The avatar field is a path joined onto the site host.
                    BaseApplication.getInstance().getImageLoader().displayImage("http://www.app.example" + jo.getString("avatar"), userAvatar, BaseApplication.getInstance().getOptions());
                    toPhone = jo.getString("mobile");
                    toUid = jo.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

}
