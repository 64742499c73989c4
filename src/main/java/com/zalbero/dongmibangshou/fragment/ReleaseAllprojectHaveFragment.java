/*
 * Lists the current user's published road shows page by page. The first page loads once per
 * created view, the first time the page is visible, and again on pull-down; pull-up appends the
 * next page. Rows come from a JSON array parsed into RoadShowListBean and kept in list for the
 * adapter. Tapping a row opens MyReleaseProjectActivity for result with the row's position, and
 * its reply can drop that row. An image shows whenever the list is empty.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.MyReleaseProjectActivity;
import com.zalbero.dongmibangshou.adapter.MyReleaseAllProjectAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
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

/**
 * 我的路演: 已发布 (status 1). 点一行进入该路演的管理 (index "0"); 结束路演后 (结果 33) 从列表去掉
 */
public class ReleaseAllprojectHaveFragment extends BaseFragment implements MyReleaseAllProjectAdapter.MyReleaseAllProject {
    private IndexFragmentListView mListView;
    private List<RoadShowListBean> list = new ArrayList<>();
    private MyReleaseAllProjectAdapter adapter;
    private int pageIndex = 1;
    private PullToRefreshScrollView pull;
    private ImageView iv;
    private boolean isInit; // 本次视图是否还没加载过
    private static ReleaseAllprojectHaveFragment haveFragment = null;

    /**
     * Double-checked creation of one shared instance in a static field; every call returns the
     * same fragment object.
     */
    public static ReleaseAllprojectHaveFragment getInstance() {
        if (haveFragment == null) {
            synchronized (ReleaseAllprojectHaveFragment.class) {
                if (haveFragment == null) {
                    haveFragment = new ReleaseAllprojectHaveFragment();
                }
            }
        }
        return haveFragment;
    }

    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_release_all_project_have, null);
        // Each new view resets the flag, so the next time the page is visible it loads fresh data
        // into that view.
        isInit = true;
        pull = (PullToRefreshScrollView) view.findViewById(R.id.fragment_release_all_project_have_pull);
        mListView = (IndexFragmentListView) view.findViewById(R.id.fragment_release_all_project_have_listview);
        iv = (ImageView) view.findViewById(R.id.fragment_release_all_project_have_iv);
        return view;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        adapter = new MyReleaseAllProjectAdapter(getActivity(), list);
        mListView.setAdapter(adapter);
        adapter.setOnMyReleaseAllProjectClick(this);
        // BOTH enables pull-down refresh and pull-up paging on the same scroll view.
        pull.setMode(PullToRefreshBase.Mode.BOTH);
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pull.post(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 makes onSuccess clear the list before adding.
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
                        // The next page is appended; loadData rolls this back if there is no
                        // network.
                        pageIndex++;
                        loadData();
                        pull.onRefreshComplete();
                    }
                });
            }
        });
        initRefresh(pull);
    }

    @Override
    public void OnViewClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the visible hint is set, so a page that is not shown waits until it is.
        if (getUserVisibleHint()) {
            showData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can arrive before returnView; isInit is still false then, so nothing loads until a
        // view exists.
        if (isVisibleToUser) {
            showData();
        }
    }

    private void showData() {
        // Clearing the flag first makes later onResume or visibility calls skip loading until a
        // new view is created.
        if (isInit) {
            isInit = false;
            loadData();
        }
    }

    private void loadData() {
        // Stops only when neither check reports a usable network.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            // Undoes the pull-up increment so the same page is asked for next time; page 1 is
            // never lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        // Page number is sent as a string, starting at 1.
        params.put("page", pageIndex + "");
        params.put("type", "add");
        // Together with type add, status 1 selects the published entries.
        params.put("status", "1");
        AsyncHttpUtil.post("http://www.api.example/api.php?m=get.activityList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                List<RoadShowListBean> beans = FastJsonUtils.getObjectsList(content, RoadShowListBean.class);
                // A null parse result leaves the list untouched, but the empty check below still
                // runs.
                if (beans != null) {
                    if (pageIndex == 1) {
                        list.clear();
                    }
                    list.addAll(beans);
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }
                // Empty after a response, for example a first page with zero items, shows the
                // placeholder image and a toast.
                if (list.size() == 0) {
                    showToast("目前没有已发布的路演");
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33: 该路演已结束, 去掉点开的那一行
        if (resultCode == 33 && data != null && "0".equals(data.getStringExtra("index"))) {
            String position = data.getStringExtra("position");
            if (position != null && !"".equals(position)) {
                // parseInt yields an int, so remove works by position, not by object; the position
                // is the one sent when the row was opened.
                list.remove(Integer.parseInt(position));
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMyReleaseAllProjectClcik(int position) {
        Intent intent = new Intent(getActivity(), MyReleaseProjectActivity.class);
        intent.putExtra("id", list.get(position).getActivityId());
        // Marks the result as coming from this list, which onActivityResult checks.
        intent.putExtra("index", "0");
        intent.putExtra("title", list.get(position).getTitle());
        // The position travels as a string and comes back in the result to say which row to drop.
        intent.putExtra("position", position + "");
        intent.putExtra("hxGroupid", list.get(position).getHxGroupid());
        // The request code is not checked on return; only the result code and the index extra are.
        startActivityForResult(intent, 33);
    }

    /** 已发布的路演不能删除 */
    @Override
    public void onMyReleaseAllProjectDeleteClcik(int position) {
    }
}
