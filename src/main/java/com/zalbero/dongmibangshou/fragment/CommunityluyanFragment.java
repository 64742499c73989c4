/*
 * Shows the community road-show activity list in a pull-to-refresh scroll view, paging through the
 * server's activity list with bodyType "4". Rows from every page are kept in comunityListData; the
 * adapter displays that list, and every click callback indexes it by position. initView wires the
 * refresh gestures and loads page 1, and getData posts the current pageNum, then replaces the rows
 * on page 1 or appends them on later pages. Row taps and the like button first pass the login and
 * status checks in DongmiUserUtils, then open Gk_LuyanGroup_Activity or toggle the follow state.
 * Coming back from the detail screen with LOGINCODE reloads the list from page 1.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bean.ResponsErrnoBean;
import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.Gk_LuyanGroup_Activity;
import com.zalbero.dongmibangshou.adapter.Fragment_communit_listAdapter;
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

/****
 * 社区  路演
 *
 */
public class CommunityluyanFragment extends BaseFragment implements Fragment_communit_listAdapter.onMyClickListener {

    /**
     * Single shared instance: getInstance creates it on the first call and returns the same object
     * on every later call, so its fields, including the row list and page counter, outlive any one
     * view.
     */
    private static CommunityluyanFragment instance;// fragment 单例
    private boolean isLike=false;//是否喜欢
    private ListViewForScrollView listView;
    private PullToRefreshScrollView scrollView;
    /**
     * 1-based page that getData requests. Pull-up raises it before the request, and the offline
     * and failure paths lower it again so the same page is asked for next time.
     */
    private int pageNum = 1;//listview分页加载
    private DongmiUserUtils userUtils;
    private Fragment_communit_listAdapter adapter;
    /**
     * Rows from all loaded pages. The adapter receives this same list, and the position given to
     * onItemClick, onItemanswerClick and onLike is an index into it.
     */
    private List<RoadShowListBean> comunityListData = new ArrayList<>();//存放列表数据
    /**
     * Tags the detail-screen launch in onItemClick. onActivityResult reloads only when this
     * request code comes back together with LOGINCODE as the result code.
     */
    private int REQUESTCODE = 10011;
    private int LOGINCODE = 10000;
    private Intent intent;

    public static CommunityluyanFragment getInstance() {
        if (instance == null) {
            synchronized (CommunityluyanFragment.class) {
                instance = new CommunityluyanFragment();
            }
        }
        return instance;
    }

    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle s) {
        return inflater.inflate(R.layout.fragment_unlisted_luyan, container, false);
    }

    @Override
    public void OnActCreate(Bundle s) {
        initView();
        userUtils=new DongmiUserUtils(getActivity());
    }
    /***
     * 初始化
     */
    private void initView() {
        // getView() must already return the inflated layout, so this runs from OnActCreate, after
        // returnView.
        listView = (ListViewForScrollView) getView().findViewById(R.id.pl_listView_unlisted_luyan);
        scrollView = (PullToRefreshScrollView) getView().findViewById(R.id.myscroll_unlisted_luyan);
        // The fragment is both the constructor argument and the click listener, so the adapter's
        // row callbacks come back to the methods below.
        adapter = new Fragment_communit_listAdapter(getActivity(),this);
        adapter.SetOnMyClickListener(this);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        initRefresh(scrollView);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The old rows are not cleared here; onSuccess replaces them only when page 1
                // arrives, so they stay on screen while the request runs.
                pageNum=1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // After page 2 has loaded, a pull-up asks for page 3. If that fails, onFailure
                // sets pageNum back to 2, so the next pull-up asks for page 3 again.
                pageNum=pageNum+1;
                getData();
            }
        });
        // Initial load starts from an empty list at page 1.
        comunityListData.clear();
        pageNum=1;
        getData();
    }
    /***
     * 获取活动列表
     */
    private void getData(){

        // Treated as offline only when both checks fail. The page counter is rolled back as on a
        // failed request.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            if (pageNum > 1) {
                pageNum--;
            }
            // No request is sent on this path, so onFinish never runs; the refresh indicator has
            // to be closed here.
            scrollView.onRefreshComplete();
            return;
        }


        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("page", pageNum+"");
        params.put("bodyType", "4");
        AsyncHttpUtil.post("http://www.appserver.example/api.php?m=get.activityList", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int errorid, String responseBody) {
                super.onSuccess(errorid, responseBody);
                // A null result from parsing leaves the current rows and the adapter untouched.
                List<RoadShowListBean> list=FastJsonUtils.getObjectsList(responseBody, RoadShowListBean.class);
                if (list!=null){
                    if (pageNum==1){//下拉刷新
                        comunityListData.clear();
                        comunityListData.addAll(list);
                    }else{//上拉加载
                        comunityListData.addAll(list);
                        // An empty later page appended to a non-empty list means the end was
                        // reached. pageNum is not rolled back here, so the next pull-up asks for
                        // the page after it.
                        if (list.size()==0 && comunityListData!=null && comunityListData.size()!=0){
                            showToast("没有更多数据了！");
                        }
                    }
                    // The same list object is handed over each time, and notifyDataSetChanged
                    // redraws the rows.
                    adapter.setData(comunityListData);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // Page 1 is never rolled back below 1; only a failed pull-up gives back its
                // increment.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, closing whichever refresh gesture started
                // the request.
                scrollView.onRefreshComplete();
            }
        });

    }
    @Override
    public void OnViewClick(View p) {
    }

    /**
     * Needs a logged-in user who passes userStatusOnlyIsOk. It then posts the join-group request
     * and opens the detail screen with flag "details" at once, without waiting for the join
     * response. startActivityForResult lets onActivityResult reload the list on return.
     */
    public void onItemClick(final int position) {
        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {
                //跳转路演群聊详情
                userUtils.userStatusOnlyIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        // Only checks that some rows are loaded; position is then read straight
                        // from the list.
                        if(comunityListData!=null && comunityListData.size()>0) {
                            //将当前用户加入路演群组
                            RequestParams params1 = new RequestParams();
                            // Group id and activity id come from the tapped row; the member id and
                            // user name come from the stored user data.
                            params1.put("hxGroupid", comunityListData.get(position).getHxGroupid());   //群组id
                            params1.put("activityid", comunityListData.get(position).getActivityId()); //活动id
                            params1.put("isGuests", "0");   //是否被邀用户
                            params1.put("memberids", BaseApplication.getInstance().getBaseSharePreference().readUserId());
                            params1.put("usernames", BaseApplication.getInstance().getBaseSharePreference().readUsername());
                            // The response is parsed but never changes what happens next; the
                            // Intent below is started right after this post is queued.
                            AsyncHttpUtil.post("http://www.appserver.example/api.php?m=add.groupUser", params1, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int errorid, String responseBody) {
                                    super.onSuccess(errorid, responseBody);
                                    ResponsErrnoBean responsErrnoBean = FastJsonUtils.parseObject(responseBody, ResponsErrnoBean.class);
                                    if (responsErrnoBean != null) {
                                        if ("0".equals(responsErrnoBean.getErrno())) {
                                        }
                                    }
                                }
                            });

                            Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
                            intent.putExtra("anFlag", "details");
                            intent.putExtra("luyanId", comunityListData.get(position).getActivityId());
                            intent.putExtra("luyanName", comunityListData.get(position).getTitle());
                            intent.putExtra("isFouse", comunityListData.get(position).getIsFocus());
                            intent.putExtra("luyanGroupID", comunityListData.get(position).getHxGroupid());   //环信Id
                            // islock passes the user status read from the stored user data.
                            intent.putExtra("islock", BaseApplication.getInstance().getBaseSharePreference().readUeserStatus());
                            startActivityForResult(intent, REQUESTCODE);
                        } else {
                            showToast("网络状态不好，请检查网络并刷新数据后操作！");
                        }
                    }
                });
            }
            // Cancelling login or being sent to login does nothing more here.
            @Override
            public void onCancle() {

            }
            @Override
            public void onToLogin() {

            }
        });
    }

    /**
     * Same login gate as onItemClick, but uses userStatusIsOk. It opens the same activity with
     * flag "answer" and chatType 2, and no join request is sent. Plain startActivity means
     * returning does not reload the list.
     */
    public void onItemanswerClick(final int position) {
        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {
                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        if(comunityListData!=null && comunityListData.size()>0){
                            //进入活动详情聊天页
                            Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
                            intent.putExtra("anFlag","answer");   //页面标识
                            intent.putExtra("luyanId", comunityListData.get(position).getActivityId());
                            intent.putExtra("luyanName", comunityListData.get(position).getTitle());
                            intent.putExtra("isFouse", comunityListData.get(position).getIsFocus());
                            intent.putExtra("chatType", 2);
                            intent.putExtra("luyanGroupID",comunityListData.get(position).getHxGroupid());   //环信Id
                            startActivity(intent);
                        }else {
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
     * Toggles the row's follow state before the server answers. For example, isFocus "0" with
     * focusNum "12" becomes "1" and "13"; any other isFocus value becomes "0" and the count goes
     * down by one. goLike then reports the new state.
     */
    @Override
    public void onLike(final int position) {

        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {

                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        if(comunityListData!=null && comunityListData.size()>0){
                            if ("0".equals(comunityListData.get(position).getIsFocus())){
                                comunityListData.get(position).setIsFocus("1");
                                comunityListData.get(position).setFocusNum((Integer.parseInt(comunityListData.get(position).getFocusNum())+1)+"");
                            }else {
                                comunityListData.get(position).setIsFocus("0");
                                comunityListData.get(position).setFocusNum((Integer.parseInt(comunityListData.get(position).getFocusNum())-1)+"");
                            }
                            // Redraws the toggled row at once. The server result later only picks
                            // a toast and never resets the row.
                            adapter.notifyDataSetChanged();
                            // Passes the flag as it is after the toggle, so goLike sends the new
                            // state.
                            goLike(comunityListData.get(position).getActivityId(),position, comunityListData.get(position).getIsFocus());
                        }else {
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
    /***
     * 关注/取消关注路演
     */
    private void goLike(String id, final int postion, final String isLike){
        // When offline it returns after the toast, and the local toggle made in onLike stays as it
        // is.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("uid",BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("did",id==null?"":id);

        // "0" means stop following; any other flag is sent as status "1".
        if("0".equals(isLike)){
            params.put("status","0");
        }else {
            params.put("status","1");
        }
        params.put("username",BaseApplication.getInstance().getBaseSharePreference().readUsername());
        // The row is looked up by postion again while the request is built, which happens
        // synchronously right after the toggle.
        params.put("userStatus",comunityListData.get(postion).getStatus());

        params.put("hxGroupid",comunityListData.get(postion).getHxGroupid());
        AsyncHttpUtil.post("http://www.appserver.example/api.php?m=user.activityFocus", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int errorid, String responseBody) {
                super.onSuccess(errorid, responseBody);
                ResponsErrnoBean responsErrnoBean=FastJsonUtils.parseObject(responseBody, ResponsErrnoBean.class);
                if (responsErrnoBean!=null){
                    if ("0".equals(responsErrnoBean.getErrno())){
                            // The message is chosen from the row's flag at response time, not from
                            // the isLike argument.
                            if ("1".equals(comunityListData.get(postion).getIsFocus())){
                                showToast("关注成功");
                            }else{
                                showToast("取消关注成功");
                            }
                    }else {
                        // A non-zero errno shows the server's errmsg; a response that cannot be
                        // parsed shows nothing.
                        showToast(responsErrnoBean.getErrmsg());
                    }
                }
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the detail screen started with REQUESTCODE returns
        // LOGINCODE; any other result leaves the list as it is.
        if (REQUESTCODE==requestCode && LOGINCODE==resultCode){
            comunityListData.clear();
            pageNum=1;
            getData();
        }
    }
}
