/*
 * Shows a paged, pull-to-refresh list of roadshow activities from the activityList endpoint, and
 * lets the user open an activity's group, ask a question in it, or toggle following it. initView
 * wires the adapter and refresh listener, then loads page 1. getData appends each returned page to
 * mainBlockListData, which the adapter, the three click callbacks and goLike all read by row
 * position. Every item action must first pass the DongmiUserUtils login and status checks. Coming
 * back from the group screen with the login result code clears the list and reloads it from page
 * 1.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import bean.ResponsErrnoBean;
import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.Gk_LuyanGroup_Activity;
import com.zalbero.dongmibangshou.adapter.Fragment_Listed_listAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 上榜路演列表
 */
public class ListedluyanFragment extends BaseFragment implements Fragment_Listed_listAdapter.onMyClickListener{
    /**
     * The adapter is given this fragment as its click listener and calls back onItemClick,
     * onItemanswerClick and onLike with the tapped row position.
     */
    private Fragment_Listed_listAdapter adapter;
    private ListViewForScrollView listView;
    private DongmiUserUtils userUtils;

    private boolean isLike = false;

    private Intent intent;


    private PullToRefreshScrollView scrollView;
    /**
     * The page number sent as "page". It is reset to 1 on pull-down and on reload, raised by one
     * on pull-up, and stepped back when a load cannot complete.
     */
    private int pageNum = 1;


    /**
     * Holds every page loaded since the last reset. The adapter receives this same list, so the
     * positions passed to the click callbacks index into it.
     */
    private List<RoadShowListBean> mainBlockListData = new ArrayList<RoadShowListBean>();

    /**
     * Request code for the group screen opened from onItemClick. onActivityResult reloads only
     * when that screen returns LOGINCODE.
     */
    private int REQUESTCODE = 10011;
    private int LOGINCODE = 10000;

    private static ListedluyanFragment instance;

    /**
     * 单列模式得到 实例
     */
    public static ListedluyanFragment getInstance() {
        // Creates the fragment on the first call. Later calls return that same object, so its list
        // and page state persist between uses.
        if (instance == null) {
            synchronized (ListedluyanFragment.class) {
                instance = new ListedluyanFragment();
            }
        }
        return instance;
    }



    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // attachToRoot is false, so the caller attaches the returned view to the container.
        return inflater.inflate(R.layout.fragment_mainborad_luyan,
                container, false);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView reads views through getView(), so it needs the inflated layout. userUtils is
        // created afterwards; only the click handlers use it.
        initView();
        userUtils = new DongmiUserUtils(getActivity());
    }

    @Override
    public void OnViewClick(View view) {

    }

    private void initView() {
        listView = (ListViewForScrollView)getView().findViewById(R.id.pl_listView_mainblock_luyan);
        scrollView = (PullToRefreshScrollView)getView().findViewById(R.id.myscroll_mainblock_luyan);
        adapter = new Fragment_Listed_listAdapter(getActivity(),this);
        adapter.SetOnMyClickListener(this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down to refresh and pull-up to load the next page.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        initRefresh(scrollView);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list is cleared before page 1 is fetched, so the new results replace the old
                // rows instead of being appended to them.
                mainBlockListData.clear();
                pageNum = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, after pages 1 and 2 are loaded, a pull-up sets pageNum to 3 and
                // appends page 3.
                pageNum = pageNum + 1;
                getData();
            }
        });
        pageNum = 1;
        mainBlockListData.clear();
        getData();
    }
    private void getData() {
        // The request is skipped only when both checks report no network. The page is stepped back
        // so the next pull retries it; for example, a pull-up from 2 to 3 returns to 2.
        // onRefreshComplete is called here because no HTTP callback will run to stop the spinner.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            if (pageNum > 1) {
                pageNum--;
            }
            scrollView.onRefreshComplete();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("page",pageNum+"");
        // bodyType is always "1" for this list.
        params.put("bodyType", "1");

        AsyncHttpUtil.post("http://www.api-host.example/api.php?m=get.activityList",params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                //解析json数据
                List<RoadShowListBean> list = FastJsonUtils.getObjectsList(content, RoadShowListBean.class);
                // A null parse result leaves the list and adapter unchanged. An empty page appends
                // nothing and shows the toast whether or not earlier pages exist. pageNum stays
                // advanced in both cases.
                if(list != null){
                    mainBlockListData.addAll(list);
                    if (list.size() == 0 && mainBlockListData.size() != 0){
                        showToast("没有更多数据了！");
                    }else if (list.size() == 0 && mainBlockListData.size() == 0){
                        showToast("没有更多数据了！");
                    }
                    // Passes the whole accumulated list, not just the new page.
                    adapter.setData(mainBlockListData);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Rolls the page back after a failed request, in the same way as the no-network
                // path, so the same page is asked for again.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either success or failure, so the refresh indicator always
                // stops here.
                scrollView.onRefreshComplete();
            }

        });

    }

    /**
     * Entry for a row tap. It runs only after the login and status checks succeed, and it reads
     * the row at position from mainBlockListData.
     */
    public void onItemClick(final int position) {
        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {
                userUtils.userStatusOnlyIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        // Only a non-empty list is checked; position is taken as a valid index
                        // from the adapter.
                        if (null != mainBlockListData && mainBlockListData.size() > 0) {
                            RequestParams params = new RequestParams();
                            params.put("hxGroupid", mainBlockListData.get(position).getHxGroupid());
                            params.put("activityid", mainBlockListData.get(position).getActivityId());
                            params.put("isGuests", "0");
                            params.put("memberids", BaseApplication.getInstance().getBaseSharePreference().readUserId());
                            params.put("usernames", BaseApplication.getInstance().getBaseSharePreference().readUsername());

                            // Adds the current user to the activity's group with isGuests "0". The
                            // response is not awaited, so the group screen below opens right away
                            // whatever the outcome.
                            AsyncHttpUtil.post("http://www.api-host.example/api.php?m=add.groupUser", params, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess(statusCode, content);
                                    ResponsErrnoBean responsErrnoBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                                    if (null != responsErrnoBean) {
                                        if ("0".equals(responsErrnoBean.getErrno())){
                                        }
                                    }
                                }
                            });

                            // Opens the group in "details" mode with the stored user status as
                            // islock. It is started for a result so onActivityResult can trigger a
                            // reload.
                            Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
                            intent.putExtra("anFlag", "details");
                            intent.putExtra("luyanId", mainBlockListData.get(position).getActivityId());
                            intent.putExtra("luyanName", mainBlockListData.get(position).getTitle());
                            intent.putExtra("luyanGroupID", mainBlockListData.get(position).getHxGroupid());
                            intent.putExtra("islock", BaseApplication.getInstance().getBaseSharePreference().readUeserStatus());
                            startActivityForResult(intent,REQUESTCODE);
                        }else{
                            showToast("网络状态不好，请检查网络并刷新数据后操作！");
                        }
                    }
                });
            }

            @Override
            public void onCancle() {
            }

            @Override
            public void onToLogin() {
            }
        });
    }

    /**
     * Same gating as onItemClick, but it opens the group in "answer" mode with chatType 2 and the
     * row's follow flag. It uses plain startActivity, so no reload follows its return.
     */
    public void onItemanswerClick(final int position) {
        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {
                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        if (null != mainBlockListData && mainBlockListData.size() > 0) {
                            Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
                            intent.putExtra("anFlag", "answer");
                            intent.putExtra("luyanId", mainBlockListData.get(position).getActivityId());
                            intent.putExtra("luyanName", mainBlockListData.get(position).getTitle());
                            intent.putExtra("isFouse", mainBlockListData.get(position).getIsFocus());
                            intent.putExtra("chatType", 2);
                            intent.putExtra("luyanGroupID", mainBlockListData.get(position).getHxGroupid());
                            startActivity(intent);
                        }else{
                            showToast("网络状态不好，请检查网络并刷新数据后操作！");
                        }
                    }
                });
            }

            @Override
            public void onCancle() {
            }

            @Override
            public void onToLogin() {
            }
        });
    }

    /**
     * Toggles the follow state locally first, refreshes the row, then sends the new state to the
     * server through goLike.
     */
    @Override
    public void onLike(final int position) {
        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {
                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        if (null != mainBlockListData && mainBlockListData.size() > 0) {
                            // focusNum must hold an integer string. For example, isFocus "0" with
                            // focusNum "12" becomes "1" with "13", and the reverse goes from "13"
                            // back to "12".
                            if ("0".equals(mainBlockListData.get(position).getIsFocus())) {
                                mainBlockListData.get(position).setIsFocus("1");
                                mainBlockListData.get(position).setFocusNum(Integer.parseInt(mainBlockListData.get(position).getFocusNum())+1+"");
                            }else{
                                mainBlockListData.get(position).setIsFocus("0");
                                mainBlockListData.get(position).setFocusNum(Integer.parseInt(mainBlockListData.get(position).getFocusNum())-1+"");
                            }
                            // The row is redrawn before the server answers. A failed or refused
                            // request does not undo the local toggle.
                            adapter.notifyDataSetChanged();
                            // The type passed is the isFocus value just set, so the server
                            // receives the new state.
                            goLike(mainBlockListData.get(position).getActivityId(),position,mainBlockListData.get(position).getIsFocus());
                        }else{
                            showToast("网络状态不好，请检查网络并刷新数据后操作！");
                        }
                    }
                });
            }

            @Override
            public void onCancle() {
            }

            @Override
            public void onToLogin() {
            }
        });

    }

    /**
     * Posts the follow or unfollow request for the activity. position is used to read the row's
     * status and group id, and later to choose the success message.
     */
    private void goLike(String activityId,final int position,String type){
        // When offline this returns without a request, but the local toggle made by onLike stays
        // in place.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("did", activityId == null ? "" : activityId);
        // Any type other than "0" sends status "1".
        if ("0".equals(type)) {//关注类型 0 取消 1：关注
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
        // The row is read again by position, so position must still be a valid index at this
        // point.
        params.put("userStatus",mainBlockListData.get(position).getStatus());
        params.put("hxGroupid",mainBlockListData.get(position).getHxGroupid());

        AsyncHttpUtil.post("http://www.api-host.example/api.php?m=user.activityFocus", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                ResponsErrnoBean responsErrnoBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (null != responsErrnoBean) {
                    if ("0".equals(responsErrnoBean.getErrno())) {
                        // The message is chosen from isFocus as it stands when the response
                        // arrives, which is the value onLike set.
                        if ("1".equals(mainBlockListData.get(position).getIsFocus())){
                            showToast("关注成功");
                        }else{
                            showToast("取消关注成功");
                        }
                    }else{
                        // A non-zero errno shows the server's errmsg and leaves the local state as
                        // it is.
                        showToast(responsErrnoBean.getErrmsg());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: 10011 from the group screen and result 10000. The list is then
        // rebuilt from page 1, in the same way as a pull-down.
        if (REQUESTCODE == requestCode && LOGINCODE == resultCode) {
            mainBlockListData.clear();
            pageNum = 1;
            getData();
        }
    }
}
