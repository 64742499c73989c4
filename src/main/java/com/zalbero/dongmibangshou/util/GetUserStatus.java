/*
 * Asks the server for the logged-in user's basic info and stores its status and islock fields in
 * the shared preferences. The call returns at once and the values arrive later in the response
 * callback, so readers must get them from preferences afterwards.
 */
package com.zalbero.dongmibangshou.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseSharePreference;

/**
 * 刷新当前用户的认证状态 (status) 和锁定状态 (islock)
 */
public class GetUserStatus {

    public static void loadData(Context context) {
        // Skipped when no user is logged in, so no request goes out without a user id.
        if (!LoginUtils.isLogin()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=my.basicInfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                JSONObject obj = FastJsonUtils.parseObject(content);
                // Only errno "0" updates the preferences; failures, unparsable bodies and other
                // errno values leave the stored values as they were.
                if (obj != null && "0".equals(obj.getString("errno"))) {
                    BaseSharePreference preference = BaseApplication.getInstance().getBaseSharePreference();
                    preference.saveStatus(obj.getString("status"));
                    preference.saveUeserStatus(obj.getString("islock"));
                }
            }
        });
    }
}
