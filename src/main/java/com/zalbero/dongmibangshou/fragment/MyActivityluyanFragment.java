/*
 * Shows a paged list of ActivityListBean entries of type "join" in a pull-to-refresh scroll view.
 * Tapping a row opens ActivityDetailsActivity for a user who is logged in; otherwise it opens the
 * login prompt. initView wires the adapter and refresh listener, then getData posts pageNum and
 * either replaces myactivityList (page 1) or appends to it, and the adapter is given that same
 * list. When the details screen comes back with result 10000, the list is cleared and reloaded
 * from page 1.
 */
package com.zalbero.dongmibangshou.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import bean.ActivityListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.ActivityDetailsActivity;
import com.zalbero.dongmibangshou.activity.RegisterLoginActivity;
import com.zalbero.dongmibangshou.adapter.MyFragment_activity_listAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyActivityluyanFragment extends BaseFragment {
    private ListViewForScrollView listView;
    private PullToRefreshScrollView scrollView;
    private MyFragment_activity_listAdapter adapter;
    private boolean isLike = false;
    /**
     * 1-based page, reset by pull-down and incremented by pull-up; it is stepped back when a
     * request is skipped or fails, so the same page is asked for again.
     */
    private int pageNum = 1;
    private static MyActivityluyanFragment instance;
    /**
     * Backing list for the adapter; setData receives this same object.
     */
    private List<ActivityListBean> myactivityList = new ArrayList<>();
    /**
     * Request code for the details screen; only this code triggers a reload in onActivityResult.
     */
    private int REQUESTCODE = 10011;
    /**
     * Request code for the login screen; its result is not handled here.
     */
    private int LOGINCODE = 10000;
    private Intent intent;

    /**
     * Creates the fragment on the first call and returns the same object afterwards.
     */
    public static MyActivityluyanFragment getInstance() {
        if (instance == null) {
            synchronized (MyActivityluyanFragment.class) {
                instance = new MyActivityluyanFragment();
            }
        }
        return instance;
    }

    @Override
    public View returnView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_unlisted_luyan, viewGroup, false);
    }

    @Override
    public void OnActCreate(Bundle bundle) {
        initView();
    }

    private void initView() {
        listView = (ListViewForScrollView) getView().findViewById(R.id.pl_listView_unlisted_luyan);
        scrollView = (PullToRefreshScrollView) getView().findViewById(R.id.myscroll_unlisted_luyan);

        // The adapter receives this fragment in its constructor; no click listener is set
        // separately.
        adapter = new MyFragment_activity_listAdapter(getActivity(), this);
        listView.setAdapter(adapter);

        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        initRefresh(scrollView);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNum = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                pageNum++;
                getData();
            }
        });
        getData();
    }

    private void getData() {
        // Offline only when both checks fail. onRefreshComplete is needed here because no request
        // will reach onFinish.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            if (pageNum > 1) {
                pageNum--;
            }
            scrollView.onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid",BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("page", "" + pageNum);
        // Each request asks for pages of 10 entries.
        params.put("pagesize", "10");
        params.put("type", "join");

        AsyncHttpUtil.post("http://www.service.example/api.php?m=get.eventList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                List<ActivityListBean> mList = FastJsonUtils.getObjectsList(content, ActivityListBean.class);
                if (mList != null) {
                    // Page 1 replaces the list; later pages append, e.g. 10 rows plus a page of 10
                    // gives 20.
                    if (pageNum == 1) {
                        myactivityList.clear();
                        myactivityList.addAll(mList);
                        adapter.setData(myactivityList);
                        adapter.notifyDataSetChanged();
                    } else {
                        myactivityList.addAll(myactivityList.size(), mList);
                        adapter.setData(myactivityList);
                        adapter.notifyDataSetChanged();
                    }
                } else if (mList != null && mList.size() == 0 && myactivityList != null && myactivityList.size() == 0) {
                    showToast("没有更多数据了！");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Steps back a failed pull-up so that, for example, a failed page 3 leaves pageNum
                // at 2 and the next pull-up retries page 3; page 1 stays at 1.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the refresh indicator always stops.
                scrollView.onRefreshComplete();
            }
        });
    }


    @Override
    public void OnViewClick(View view) {

    }

    /**
     * Opens details for result in details mode with the entry's event id, so returning can trigger
     * a reload.
     */
    public void onItemClick(int position) {
        if (!LoginUtils.isLogin()) {
            changeNickname();
        } else {
            Intent intent = new Intent(getActivity(), ActivityDetailsActivity.class);
            intent.putExtra("anFlag", "details");
            intent.putExtra("activityId", myactivityList.get(position).getEventId());
            startActivityForResult(intent, REQUESTCODE);
        }
    }

    public void onItemanswerClick(int position) {

    }

    /**
     * Shows a custom dialog saying the user is not logged in. Confirm starts RegisterLoginActivity
     * for result with jumpFlag "mianact" and then dismisses; cancel only dismisses.
     */
    private void changeNickname() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View view = factory.inflate(R.layout.syw_nickname_set, null);
        Button btn_sure = ((Button) view.findViewById(R.id.btn_sure_minfoact));
        Button btn_cancel = ((Button) view.findViewById(R.id.btn_cancle_minfoact));
        ((TextView) view.findViewById(R.id.more_del_minfoact)).setText("您还没有登录，请先登录！");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        final AlertDialog chengealertDialog = builder.create();
        chengealertDialog.show();
        btn_sure.setSelected(true);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterLoginActivity.class);
                intent.putExtra("jumpFlag", "mianact");
                startActivityForResult(intent, LOGINCODE);
                chengealertDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chengealertDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the details screen returning result 10000: the list is cleared and
        // paging restarts at page 1.
        if (REQUESTCODE == requestCode && 10000 == resultCode) {
            myactivityList.clear();
            pageNum = 1;
            getData();
        }
    }

}
