/*
 * Lists the news items of one road show, fetched from the server for the "id" extra, and lets the
 * user add, edit or delete them. The list is fetched again on every onResume, so coming back from
 * the add/edit screen shows the saved changes. Each fetch replaces the contents of the shared list
 * that the adapter displays. The adapter reports row positions back through the RoadShowTrends
 * callbacks. An edit opens the info screen with that row's bean. A delete asks for confirmation,
 * posts the item's id, and on errno "0" removes the row locally and refreshes the count.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.ResponsErrnoBean;
import bean.TrendsListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.RoadShowTrendsAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.customview.IndexFragmentListView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RoadShowTrendsActivity extends BaseActivity implements
        RoadShowTrendsAdapter.RoadShowTrends {
    private ScrollView pull;
    private RoadShowTrendsAdapter adapter;
    private IndexFragmentListView mListView;
    /**
     * The adapter holds this same list instance, and the positions it reports in its callbacks
     * index into it, so it is only ever modified in place.
     */
    private List<TrendsListBean> list = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * This first holds the launching intent, then each outgoing intent overwrites it; id is read
     * from it before that can happen.
     */
    private Intent intent;
    /**
     * This can be null if the extra is absent; it is forwarded to the info screen and sent as
     * activityid, with null sent as an empty string.
     */
    private String id;
    private TextView tvNum;

    @Override
    public void initView() {
        pull = (ScrollView) findViewById(R.id.activity_road_show_trends_scrollview);
        mListView = (IndexFragmentListView) findViewById(R.id.activity_road_show_trends_listview);
        tvNum = (TextView) findViewById(R.id.activity_road_show_trends_textview);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("路演动态管理");
        showLeftImage();
        intent = getIntent();
        id = intent.getStringExtra("id");
        // This sends only the id and no bean, which the info screen treats as adding a new item.
        setRightImage2(R.drawable.message_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(RoadShowTrendsActivity.this, RoadShowTrendsInfoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        // The adapter starts out empty and is filled by loadData once the activity resumes.
        adapter = new RoadShowTrendsAdapter(RoadShowTrendsActivity.this, list);
        mListView.setAdapter(adapter);
        adapter.setOnRoadShowTrendsClick(this);
    }

    /**
     * Loading here rather than in OnActCreate lets edits and additions made on the info screen
     * appear when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_road_show_trends;
    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public void onRoadShowTrendsClick(int position) {

    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * 获取列表数据
     */
    private void loadData() {
        // The request is skipped only when both the network check and the mobile check fail.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        // The dialog is closed in onFinish, which runs after both success and failure.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("activityid", id == null ? "" : id);
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=get.activityNews", params, new AsyncHttpResponseHandler() {
            public void onSuccess(int code, String response) {
                super.onSuccess(code, response);
                // If parsing returns null, the current rows and count text stay unchanged.
                List<TrendsListBean> trendsListBeanlist = FastJsonUtils.getObjectsList(response, TrendsListBean.class);
                if (trendsListBeanlist != null) {
                    // Clearing and refilling the same list replaces the rows instead of appending
                    // them, and keeps the adapter's reference valid.
                    list.clear();
                    list.addAll(trendsListBeanlist);
                    adapter.setData(list);
                    // For example, 3 items show the number and "个" in red inside the count
                    // sentence.
                    tvNum.setText(Html.fromHtml("共有<font color=red>" + list.size() + "个</font>动态"));
                    adapter.notifyDataSetChanged();
                } else if (trendsListBeanlist != null && trendsListBeanlist.size() == 0 && list != null && list.size() == 0) {
                    showToast("没有更多数据了！");
                }
            }

            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }
        });
    }

    @Override
    public void onRoadShowTrendsUpdateClick(final int position) {
        intent = new Intent(RoadShowTrendsActivity.this, RoadShowTrendsInfoActivity.class);
        // The position must still be valid for the current list; the bean prefills the info
        // screen, and its activityNewsId marks the request as an edit.
        intent.putExtra("bean", list.get(position));
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onRoadShowTrendsDeleteClick(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");

        builder.setMessage("确定要删除么?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                RequestParams params = new RequestParams();
                // The position is captured when delete is tapped and is only read once the user
                // confirms.
                params.put("activityNewsId", list.get(position).getActivityNewsId());
                AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.delActivityNews", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int code, String response) {
                        super.onSuccess(code, response);
                        ResponsErrnoBean bean = FastJsonUtils.parseObject(response, ResponsErrnoBean.class);
                        // Nothing happens unless errno is present; errmsg is shown as a toast
                        // whether or not the delete succeeded.
                        if (bean != null && bean.getErrno() != null) {
                            if ("0".equals(bean.getErrno())) {
                                // The local row is removed instead of reloading; with 5 rows,
                                // deleting position 2 leaves 4, and the count text shows 4.
                                list.remove(position);
                                adapter.notifyDataSetChanged();
                                tvNum.setText(Html.fromHtml("共有<font color=red>" + list.size() + "个</font>动态"));
                                dialog.dismiss();
                            }
                            showToast(bean.getErrmsg());
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
