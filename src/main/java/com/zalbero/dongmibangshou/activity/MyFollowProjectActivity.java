/*
 * Fragment that lists the roadshows the current user follows, paged through a pull-to-refresh
 * scroll view, and opens a roadshow's group screen from a row. A single shared instance is handed
 * out by getInstance. onResume and the pull gestures set pageIndex and call loadData, which posts
 * the user id and page and merges the parsed rows into the list shared with the adapter. Failures
 * and a missing network step the page back. A row tap also posts a request adding the user to the
 * roadshow's group before opening the details view, while the answer action opens the same screen
 * in answer mode without that request.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bean.ResponsErrnoBean;
import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.MyFollowProjectAdapter;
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

//我的关注路演
public class MyFollowProjectActivity extends BaseFragment implements View.OnClickListener, MyFollowProjectAdapter.MyFollowProject {


    private Intent intent;
    private PullToRefreshScrollView pull;
    private IndexFragmentListView mListView;
    private MyFollowProjectAdapter adapter;
    private ImageView iv;
    private List<RoadShowListBean> list = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Holds the one instance returned by getInstance; it is created on the first call and reused
     * for every later one.
     */
    private static MyFollowProjectActivity attentionFragment;

    /**
     * Checks once without the lock and again inside it, so two threads racing on the first call do
     * not both create an instance. The MyActivityList class object serves only as the shared
     * monitor here.
     */
    public static MyFollowProjectActivity getInstance() {
        if (attentionFragment == null) {
            synchronized (MyActivityList.class) {
                if (attentionFragment == null) {
                    attentionFragment = new MyFollowProjectActivity();
                }
            }
        }
        return attentionFragment;
    }


    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_follow_project, null);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Views are looked up through getView, so this must run after returnView has produced the
        // layout.
        pull = (PullToRefreshScrollView) getView().findViewById(R.id.activity_my_follow_project_scrollview);
        mListView = (IndexFragmentListView) getView().findViewById(R.id.activity_my_follw_project_listview);
        iv = (ImageView) getView().findViewById(R.id.activity_my_follow_project_iv);
        adapter = new MyFollowProjectAdapter(getActivity(), list);
        mListView.setAdapter(adapter);
        adapter.setOnMyFollowProjectClick(this);
        pull.setMode(PullToRefreshBase.Mode.BOTH);
        refrensh();
        initRefresh(pull);
    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from page 1, replacing the list; this is also the
        // fragment's first load.
        pageIndex = 1;
        loadData();
    }

    private void loadData() {

        // When offline, the page counter is stepped back, so a pull-up from page 2 to 3 ends at 2
        // again and the next pull-up retries page 3.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        showProgressDialog();

        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("page", pageIndex + "");
        params.put("type", "focus");
        AsyncHttpUtil.post("http://www.app.example/api.php?m=get.activityList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The body is parsed directly as an array of rows, with no wrapping object; a null
                // result leaves the list unchanged.
                List<RoadShowListBean> list1 = FastJsonUtils.getObjectsList(content, RoadShowListBean.class);
                if(list1 != null) {
                    if (pageIndex == 1) {
                        list.clear();
                        list.addAll(list1);

                    } else {
                        // Later pages append at the end, so 10 existing rows plus 10 new ones give
                        // 20.
                        list.addAll(list.size(), list1);
                    }
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    if(list1 != null) {
                        // An empty later page while rows are already shown means the end was
                        // reached: the user is told, and the empty-state image is hidden.
                        if (list1.size() == 0) {
                            if(list != null){
                                if(list.size() != 0) {

                            showToast("没有更多数据了！");
                            iv.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                }
                // Checked after every successful response, including one whose body did not parse,
                // so an empty list shows the placeholder image and message.
                if (list != null) {
                    if (list.size() == 0) {
                        iv.setVisibility(View.VISIBLE);
                        showToast("目前没有关注的路演！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // A failed request steps the page back to the last one that loaded.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog opened in loadData after either outcome.
                disProgressDialog();
            }
        });
    }

    public void refrensh() {
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {


            @Override

            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // Runs after the gesture callback returns. Because loadData is asynchronous, the
                // pull indicator closes before the data arrives.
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
    public void onMyFollowProjectClick(int position) {
        // Sends the group id, the roadshow id, a non-guest flag and the user's id and username.
        // The screen change below does not wait for this response.
        RequestParams params = new RequestParams();

        params.put("hxGroupid", list.get(position).getHxGroupid());
        params.put("activityid", list.get(position).getActivityId());
        params.put("isGuests", "0");
        params.put("memberids", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("usernames", BaseApplication.getInstance().getBaseSharePreference().readUsername());
        AsyncHttpUtil.post("http://www.app.example/api.php?m=add.groupUser", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                ResponsErrnoBean responsErrnoBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (responsErrnoBean != null) {
                    if ("0".equals(responsErrnoBean.getErrno())) {

                    }
                }

            }
        });
        //自己参会查看路演现场
        Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
        // Opens the screen in "details" mode with chat type 2, carrying the roadshow id, follow
        // flag and group id from the tapped row.
        intent.putExtra("anFlag", "details");
        intent.putExtra("luyanId", list.get(position).getActivityId());
        intent.putExtra("isFouse", list.get(position).getIsFocus());
        intent.putExtra("chatType", 2);
        intent.putExtra("luyanGroupID", list.get(position).getHxGroupid());
        startActivity(intent);
    }

    @Override
    public void onMyFollowProjectAnswerClick(int position) {
        //自己回答路演详情
        Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
        // Same extras as the row tap except for the "answer" mode.
        intent.putExtra("anFlag", "answer");
        intent.putExtra("luyanId", list.get(position).getActivityId());
        intent.putExtra("isFouse", list.get(position).getIsFocus());
        intent.putExtra("chatType", 2);
        intent.putExtra("luyanGroupID", list.get(position).getHxGroupid());
        startActivity(intent);
    }
}
