/*
 * A form for adding or editing one road-show news item. A "bean" extra switches it to edit mode:
 * it prefills the title and content, and its activityNewsId goes into the save request, which
 * omits that field when there is no bean. The "id" extra is always sent as activityid. Tapping the
 * header's right text runs OnViewClick, which validates the fields and posts them. On errno "0"
 * the screen finishes, and the list screen reloads in its onResume.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bean.ResponsErrnoBean;
import bean.TrendsListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 路演动态添加与编辑
 */
public class RoadShowTrendsInfoActivity extends BaseActivity {
    private TextView tvName;
    private TextView tvDetails;
    private Intent intent;
    private String id;
    private TrendsListBean bean;

    @Override
    public void initView() {
        tvName = (TextView) findViewById(R.id.activity_road_show_trends_info_name);
        tvDetails = (TextView) findViewById(R.id.activity_road_show_trends_info_details);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("路演动态");
        setRightText("保存");
        intent = getIntent();
        id = intent.getStringExtra("id");
        bean = (TrendsListBean) intent.getSerializableExtra("bean");
        if (bean != null) {
            tvName.setText(bean.getTitle());
            tvDetails.setText(bean.getContent());
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_road_show_trends_info;
    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.title_lay_right_text:
                final TextView tv = (TextView) findViewById(R.id.title_lay_right_text);
                // Saving stays disabled while the fields are checked and while the request is in
                // flight, so repeated taps cannot send duplicates. Each early return and onFinish
                // turn it back on.
                tv.setClickable(false);
                // Text is trimmed, so whitespace alone counts as empty; the same trimmed values
                // are the ones sent.
                if ("".equals(tvName.getText().toString().trim())) {
                    showToast("路演动态标题不能为空");
                    tv.setClickable(true);
                    return;
                }
                if ("".equals(tvDetails.getText().toString().trim())) {
                    showToast("路演动态详情不能为空");
                    tv.setClickable(true);
                    return;
                }
                RequestParams params = new RequestParams();
                // The activityNewsId is included only when a bean was passed in, that is, when
                // editing.
                if (bean != null) {
                    params.put("activityNewsId", bean.getActivityNewsId());
                }
                params.put("activityid", id == null ? "" : id);
                params.put("title", tvName.getText().toString().trim());
                params.put("content", tvDetails.getText().toString().trim());
                AsyncHttpUtil.post("http://www.app-server.example/api.php?m=add.activityNews", params, new AsyncHttpResponseHandler() {
                    // errmsg is shown as a toast either way, but finish happens only on "0", so
                    // after an error the form stays open with its input kept.
                    public void onSuccess(String response) {
                        ResponsErrnoBean bean = FastJsonUtils.parseObject(response, ResponsErrnoBean.class);
                        if (bean != null) {
                            if ("0".equals(bean.getErrno())) {
                                finish();
                            }
                            showToast(bean.getErrmsg());
                        }
                    }

                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // This runs after both success and failure, so the save button is always
                        // enabled again once the request ends.
                        tv.setClickable(true);
                    }
                });
                break;
        }
    }
}
