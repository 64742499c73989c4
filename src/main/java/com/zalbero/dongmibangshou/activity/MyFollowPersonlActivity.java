/*
 * Lists the people the current user follows, filtered by one of three category tabs and paged
 * through a pull-to-refresh scroll view. Tab clicks, pull gestures and onResume all set pageIndex
 * and then call loadData. loadData posts the user id, the page and the selected tab's company
 * type, then replaces or extends the shared list that the adapter shows. Failures and a missing
 * network step pageIndex back, so the same page is asked for again next time. Row taps open the
 * person's profile, and the friend action depends on the stored verification status.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.FinancialBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.FollowPersonalAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.IndexFragmentListView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的人
 */
public class MyFollowPersonlActivity extends BaseActivity implements View.OnClickListener, FollowPersonalAdapter.FollowPersonal {

    /**
     * The three tab labels keep their selection in the views themselves. loadData reads finance
     * and tvService to pick the company type, so exactly one of the three should be selected at a
     * time.
     */
    private TextView company, finance, tvService, tvNums;
    private PullToRefreshScrollView pull;
    private IndexFragmentListView mListView;
    private FollowPersonalAdapter adapter;
    private ImageView iv;
    private boolean flag = false;
    /**
     * Backing list shared with the adapter. The row positions passed to the click callbacks index
     * into it, so it must stay in the order the adapter shows.
     */
    private List<FinancialBean> list = new ArrayList<>();
    private int pageIndexCompany = 1;
    private int pageIndexFinance = 1;
    /**
     * One-based page of the next request: 1 means the list is replaced, and anything higher means
     * the response is appended.
     */
    private int pageIndex = 1;
    private Intent intent;

    @Override
    public void initView() {
        company = (TextView) findViewById(R.id.activity_my_follow_personl_company);
        finance = (TextView) findViewById(R.id.activity_my_follow_personl_finance);
        tvService = (TextView) findViewById(R.id.activity_my_follow_personl_service);
        pull = (PullToRefreshScrollView) findViewById(R.id.activity_my_follow_personal_scrollview);
        this.mListView = (IndexFragmentListView) findViewById(R.id.activity_my_follow_personal_listview);
        tvNums = (TextView) findViewById(R.id.activity_my_follow_personl_nums);
    }

    @Override
    public void iniClickListener() {
        company.setOnClickListener(this);
        finance.setOnClickListener(this);
        tvService.setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle bundle) {
        setTitle("我关注的人");
        showLeftImage();
        // Marks the company tab before any request is sent, so the first load filters by the
        // company type.
        company.setSelected(true);

        adapter = new FollowPersonalAdapter(MyFollowPersonlActivity.this, list);
        mListView.setAdapter(adapter);
        adapter.setOnFollowPersonalClick(this);

        pull.setMode(PullToRefreshBase.Mode.BOTH);
        // Pull-down resets to page 1 and pull-up advances the page, and both reload; the BOTH mode
        // set above enables the two gestures.
        refrensh();
        initRefresh(pull);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 makes every return to this screen replace the list rather than
        // append to it. This is also where the screen's first load happens, since OnActCreate
        // sends no request.
        pageIndex = 1;
        loadData();


    }

    public void loadData() {

        // Gives up only when both checks fail. On a later page the counter is stepped back: a
        // pull-up moves 3 to 4 and this moves it back to 3, so the next pull-up asks for page 4
        // again.
        if (!NetworkUtil.isNetworkAvailable(MyFollowPersonlActivity.this) && !NetworkUtil.isMobileAvailable(MyFollowPersonlActivity.this)) {
            showToast("您的网络不可用！");
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        showProgressDialog();

        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("type", "focus");
        params.put("page", "" + pageIndex);
        // 按选中的标签筛选单位类型: 1 企业, 2 金融机构, 3 服务机构
        params.put("companyType", finance.isSelected() ? "2" : tvService.isSelected() ? "3" : "1");
        AsyncHttpUtil.post("http://www.app.example/api.php?m=get.memberList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                // A response without a "data" or "num" string throws JSONException from getString,
                // which is caught below and leaves the list and count as they were.
                try {
                    JSONObject object = new JSONObject(content);
                    LogUtils.d("关注人数据", content);
                    List<FinancialBean> list1 = FastJsonUtils.getObjectsList(object.getString("data"), FinancialBean.class);
                    if (list1 == null) {
                        return;
                    }
                    if (list1 == null) {
                        return;
                    }
                    // Page 1 replaces the contents and refreshes the follower count, while later
                    // pages keep everything and append. For example, page 2 with 10 rows after a
                    // first page of 10 gives 20 rows.
                    if (pageIndex == 1) {
                        list.clear();
                        list.addAll(list1);
                        String num = FastJsonUtils.parseObject(object.getString("num"), String.class);
                        // The count label is overwritten only when the server sends a non-empty
                        // value; otherwise it keeps its previous text.
                        if (!"".equals(num) && num != null) {
                            tvNums.setText(num + "人");
                        }
                        adapter.setData(list);
                    } else {
                        list.addAll(list1);
                        adapter.setData(list);
                        if(list.size() != 0){
                            if(list.size() == 0){

                                showToast("没有更多数据了");
                            }
                        }
                    }

                    // setData receives the same list object, so this notify is what makes the list
                    // view redraw with the new rows.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Same rollback as the offline case, keeping pageIndex on the last page that
                // actually loaded.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, so the dialog opened before the request is
                // always closed, including when the success path returns early.
                disProgressDialog();
            }
        });
    }


    public void refrensh() {
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {


            @Override

            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // Posted to the view's queue, so the work runs after the gesture callback returns.
                // loadData is asynchronous, so onRefreshComplete hides the pull indicator before
                // the response arrives, and the progress dialog covers the wait.
                pull.post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        loadData();
                        pull.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                pull.post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex += 1;
                        loadData();
                        pull.onRefreshComplete();
                    }
                });
            }
        });
    }

    @Override
    public void OnViewClick(View view) {
        // Each tab clears the other two before selecting itself and restarts at page 1, so
        // switching category replaces the list instead of mixing categories.
        switch (view.getId()) {
            case R.id.activity_my_follow_personl_company:
                finance.setSelected(false);
                tvService.setSelected(false);
                company.setSelected(true);
                pageIndex = 1;
                loadData();
                break;
            case R.id.activity_my_follow_personl_service:
                company.setSelected(false);
                finance.setSelected(false);
                tvService.setSelected(true);
                pageIndex = 1;
                loadData();
                break;
            case R.id.activity_my_follow_personl_finance:
                company.setSelected(false);
                tvService.setSelected(false);
                finance.setSelected(true);
                pageIndex = 1;
                loadData();
                break;

        }
    }


    @Override
    public int getLayout() {
        return R.layout.activity_my_follow_personal;
    }

    @Override
    public void onFollowPersonalClcik(int position) {
        Intent intent = new Intent(MyFollowPersonlActivity.this, PersonInfosActivity.class);
        // The position comes from the adapter and indexes the shared list; the profile screen gets
        // the uid and real name.
        intent.putExtra("userId", list.get(position).getUid());
        intent.putExtra("name", list.get(position).getRealName());
        startActivity(intent);
    }

    @Override
    public void onFollowPersonalFriendClcik(int position) {
        // Status "1" opens the add-friend screen directly, with the row's uid and username; any
        // other value shows the verification prompt instead.
        if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
            Intent intent = new Intent(MyFollowPersonlActivity.this, PeopleAddActivity.class);
            intent.putExtra("passive_userid", list.get(position).getUid());
            intent.putExtra("username2", list.get(position).getUsername());
            startActivity(intent);
        } else {
       showCustomDialog("董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消", new MyCustomDialogListener() {

                        @Override
                        public void ok() {

                // Inside the prompt, status "0" or empty leads to the real-name form flagged as
                // not certified, and any other status opens the certification screen. This branch
                // stores its intent in the field rather than a local.
                if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus()) || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                    intent = new Intent(MyFollowPersonlActivity.this, MyRealnameActivity.class);
                    intent.putExtra("is_certification", "0");
                    startActivity(intent);
                } else {

                    startActivity(CertificationActivity.class);
                }

            }

                        @Override
                        public void message() {
                        }

                        @Override
                        public void no() {
                        }
       }, 1000000);}
    }




}
