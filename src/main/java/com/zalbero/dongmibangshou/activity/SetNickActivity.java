/*
 * Edits the remark the current user keeps for another user. The caller passes nickname, touserID
 * and realname as extras, and the current remark pre-fills the field. The Save text in the title
 * bar trims the input, rejects it if empty, and posts uid, uid2 and remark to the updateRemark
 * endpoint. On an errno of "0" the activity returns the new remark and the passed-through realname
 * under result code 65 and finishes.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class SetNickActivity extends BaseActivity{
    private EditText setNick;
    private String nickname;
    private String touserID;
    private String realname;
    @Override
    public void initView() {
        setNick=(EditText) findViewById(R.id.et_nickname_setnick);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("备注");
        showLeftImage();
        nickname=getIntent().getStringExtra("nickname");
        touserID=getIntent().getStringExtra("touserID");
        realname=getIntent().getStringExtra("realname");
        // A missing or empty nickname leaves the field empty.
        if(!TextUtils.isEmpty(nickname)) {
            setNick.setText(nickname);
        }
        setRightText("保存");
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, a remark made only of spaces counts as empty and is
                // rejected with a toast.
                if(TextUtils.isEmpty(setNick.getText().toString().trim())) {
                    showToast("请输入备注信息");
                    return;
                }
                changePerChange(setNick.getText().toString().trim());
            }
        });
    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()){

        }
    }

    private void changePerChange(final String str){
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return ;
        }
        showProgressDialog();
        RequestParams rp=new RequestParams();
        //uid2  用户id2
        rp.put("uid2", touserID == null ? "" : touserID);
        rp.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        rp.put("remark",str==null?"":str);
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.updateRemark", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                ResponsErrnoBean responsErrnoBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if(responsErrnoBean!=null) {
                    // Only the string "0" counts as success; any other errno keeps the screen
                    // open.
                    if("0".equals(responsErrnoBean.getErrno())) {
                        Intent intent=new Intent();
                        intent.putExtra("savenickname",str);//备注
                        intent.putExtra("saverealname",realname);//昵称
                        // The caller receives savenickname (the new remark) and saverealname (the
                        // realname extra, unchanged) under code 65.
                        setResult(65,intent);
                        if(pdisShowing()){
                            disProgressDialog();
                        }
                        finish();
                    }
                    // The server's errmsg is toasted in both cases, so on success it appears while
                    // the screen closes.
                    showToast(responsErrnoBean.getErrmsg());
                }
            }

            @Override
            public void onFinish() {
                // Checked before dismissing because the success path may already have dismissed
                // the dialog.
                if(pdisShowing()){
                    disProgressDialog();
                }
                super.onFinish();
            }
        });

    }

    @Override
    public int getLayout() {
        return R.layout.activity_set_nick;
    }
}
