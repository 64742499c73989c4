/*
 * Shows the paged list of questions for one activity, with pull-down to reload, pull-up to load
 * more, and a like toggle on each row. OnActCreate binds the adapter to the shared list, reads the
 * activity id from the launching intent, loads page 1 and registers the refresh listener. loadData
 * posts uid, activityid and pageIndex, then either replaces the list (page 1) or appends to it. A
 * row tap opens the detail screen for a result, and a matching result reloads from page 1. A like
 * tap updates the row locally before its request is sent.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import bean.AnswerListBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.AnswersAdminAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.IndexFragmentListView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * description :问答管理
 */

public class AnswersAdminActivity extends BaseActivity implements AnswersAdminAdapter.AnswersAdmin, View.OnClickListener {

    private PullToRefreshScrollView pull;
    private IndexFragmentListView mListView;
    /**
     * The same list instance is handed to the adapter and then mutated in place, so
     * adapter.setData always receives this object and only needs a notify to redraw.
     */
    private List<AnswerListBean> list = new ArrayList<>();
    private AnswersAdminAdapter adapter;
    /**
     * Page numbers start at 1; the refresh handlers move this before calling loadData, and failure
     * paths step it back.
     */
    private int pageIndex = 1;//页码
    private Intent intent;
    /**
     * Activity id taken from the "id" extra; it is sent as activityid on every list request and
     * forwarded to the detail screen.
     */
    private String id;
    private TextView tvNums;

    @Override
    public int getLayout() {
        return R.layout.activity_answers_admin;
    }

    @Override
    public void initView() {
        pull = (PullToRefreshScrollView) findViewById(R.id.activity_answers_admin_pull);
        mListView = (IndexFragmentListView) findViewById(R.id.activity_answers_admin_listview);
        tvNums = (TextView) findViewById(R.id.activity_answers_admin_nums);
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("路演问答管理");
        adapter = new AnswersAdminAdapter(this, list);
        mListView.setAdapter(adapter);
        adapter.setOnAnswersAdminClick(this);

        intent = getIntent();
        id = intent.getStringExtra("id");
        // BOTH enables pull-down (reload page 1) and pull-up (next page), which are handled in
        // refrensh.
        pull.setMode(PullToRefreshBase.Mode.BOTH);
        loadData();
        refrensh();
        initRefresh(pull);
    }

    private void loadData() {
        // The request is skipped only when both checks report no connection.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            // Undoes the increment made by a pull-up, so the same page is asked for again next
            // time; it never drops below 1. Example: pull-up moves page 2 to 3 while offline, and
            // this sets it back to 2.
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();

        //activityid 活动id；page 页码；uid 用户ID
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("activityid", id);
        params.put("page", pageIndex + "");
        AsyncHttpUtil.post("http://www.app-host.example/api.php?m=get.questionList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject object = new JSONObject(content);


                    // The "data" field is parsed into beans, and the separate "num" field holds
                    // the total count shown in the header. Any parse exception lands in the catch
                    // below, which leaves the list unchanged.
                    List<AnswerListBean> answersAdminBeen = FastJsonUtils.getObjectsList(object.getString("data"), AnswerListBean.class);
                    String num = FastJsonUtils.parseObject(object.getString("num"), String.class);

                    if (answersAdminBeen != null) {
                        // Page 1 replaces the contents so a reload does not duplicate rows; later
                        // pages append at the end.
                        if (pageIndex == 1) {
                            list.clear();
                            list.addAll(answersAdminBeen);
                        } else
                            list.addAll(list.size(), answersAdminBeen);

                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                        String text = "";
                        // With no "num" in the response, the header shows 0. The red count is
                        // rendered through Html.fromHtml.
                        if (num != null)
                            text = "共有<font color='red'>" + num + "</font>个问题";
                        else
                            text = "共有<font color='red'>" + "0" + "</font>个问题";
                        tvNums.setText(Html.fromHtml(text));

                    } else if (answersAdminBeen != null && answersAdminBeen.size() == 0 && list != null && list.size() == 0) {
                        showToast("没有更多数据了！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Same rollback as the offline case. Example: page 3 fails, pageIndex returns to
                // 2, and the next pull-up requests page 3 again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the dialog opened in loadData is always
                // dismissed.
                disProgressDialog();
            }
        });

    }

    public void refrensh() {
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Posting to the view's queue defers the page change and reload until after the
                // current refresh callback returns.
                pull.post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        loadData();
                        // loadData is asynchronous, so the refresh indicator is cleared as soon as
                        // the request is sent, not when data arrives.
                        pull.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                pull.post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex++;
                        loadData();
                        pull.onRefreshComplete();
                    }
                });
            }
        });
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the detail screen returns this result code for the request
        // code used in onAnswersAdminClcik.
        if (requestCode == 10086 && resultCode == 100861) {
            pageIndex = 1;
            loadData();
        }

    }


    @Override
    public void onAnswersAdminClcik(int position) {  //问题详情
        intent = new Intent(this, AnswersAdminDetailsActivity.class);
        // Passes the bean at the tapped position together with the activity id, so the detail
        // screen works on the same question.
        intent.putExtra("answersAdminBean", list.get(position));
        intent.putExtra("id", id);
        startActivityForResult(intent, 10086);
    }

    @Override
    public void onAnswersAdminPraiseClcik(final int position, final TextView tv) {  //点赞
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        // The TextView's selected state stands for "liked". Example: selected with favourNum "5"
        // becomes unselected with isfav "0", favourNum "4" and status "0" sent. An unselected view
        // goes the other way and sends status "1".
        if (tv.isSelected()) {
            tv.setSelected(false);
            list.get(position).setIsfav("0");
            // favourNum is stored as a string and must parse as an integer for this arithmetic.
            list.get(position).setFavourNum((Integer.parseInt(list.get(position).getFavourNum()) - 1) + "");
            params.put("status", "0");
        } else {
            tv.setSelected(true);
            list.get(position).setIsfav("1");
            list.get(position).setFavourNum((Integer.parseInt(list.get(position).getFavourNum()) + 1) + "");
            params.put("status", "1");
        }
        // The question is identified by its questionid, sent as did, plus the current user id.
        params.put("did", list.get(position).getQuestionid());
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.app-host.example/api.php?m=user.questionFavour", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                ResponsErrnoBean bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (bean != null && bean.getErrno() != null) {
                    // errno "0" means success. Only then is the adapter refreshed, and the toast
                    // wording follows the isfav value set before the request. Other errno values
                    // show the server's errmsg.
                    if ("0".equals(bean.getErrno())) {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                        if ("1".equals(list.get(position).getIsfav()))
                            showToast("点赞成功");
                        else
                            showToast("取消点赞成功");
                    } else {
                        showToast(bean.getErrmsg());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the dialog opened at the start of the like request, whatever the
                // outcome.
                disProgressDialog();
            }
        });
    }
}
