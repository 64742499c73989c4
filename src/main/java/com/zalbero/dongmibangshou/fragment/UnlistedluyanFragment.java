/*
 * Shows a paged list of road-show activities, fetched by POST and refreshed by pulling down (page
 * 1) or pulling up (next page), and lets the user open an activity's group screen or toggle focus
 * on it. getData fills unlistedListData, the adapter shows that list, and the adapter calls back
 * into onItemClick, onItemanswerClick and onLike with a position that indexes the same list. Each
 * tap handler first passes a login check and then a status check in DongmiUserUtils before it
 * acts. pageNum is shared by the refresh callbacks and the response handlers, and it is rolled
 * back whenever a page cannot be loaded.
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
import com.zalbero.dongmibangshou.adapter.Fragment_unlisted_listAdapter;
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

public class UnlistedluyanFragment extends BaseFragment implements Fragment_unlisted_listAdapter.onMyClickListener {
    /**
     * Lazily created shared fragment, handed out by getInstance.
     */
    private static UnlistedluyanFragment instance = null;

    private ListViewForScrollView listView;
    private Fragment_unlisted_listAdapter adapter;
    private PullToRefreshScrollView scrollView;
    private boolean isLike = false;

    private DongmiUserUtils userUtils;

    private Intent intent;

    /**
     * 1-based page sent to the server. Pull-down resets it to 1, pull-up increments it, and a
     * request that can't be sent or fails decrements it again so the next pull-up asks for the
     * same page.
     */
    private int pageNum = 1;//页码

    /**
     * Backing list for the adapter and the lookup table for every position passed to the click
     * callbacks. Page 1 replaces its contents and later pages append to it.
     */
    private List<RoadShowListBean> unlistedListData = new ArrayList<>();

    private int LOGINCODE = 10000;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static UnlistedluyanFragment getInstance() {
        if (instance == null) {
            synchronized (UnlistedluyanFragment.class) {
                instance = new UnlistedluyanFragment();
            }
        }
        return instance;
    }


    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_unlisted_luyan, container, false);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        // userUtils is only used by the tap callbacks, so it needs to exist before the user can
        // tap an item. The first getData call started by initView does not touch it.
        userUtils = new DongmiUserUtils(getActivity());
    }

    @Override
    public void OnViewClick(View v) {


    }

    /**
     * 初始化视图
     */
    private void initView() {
        listView = (ListViewForScrollView) getView().findViewById(R.id.pl_listView_unlisted_luyan);
        scrollView = (PullToRefreshScrollView) getView().findViewById(R.id.myscroll_unlisted_luyan);

        adapter = new Fragment_unlisted_listAdapter(getActivity(), this);
        adapter.SetOnMyClickListener(this);
        listView.setAdapter(adapter);
        // BOTH enables pulling in either direction, so both callbacks of OnRefreshListener2 below
        // can fire.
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
        // Starts from an empty list on page 1, so the first load goes through the replace branch
        // in onSuccess.
        unlistedListData.clear();
        pageNum = 1;
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Continues when either check reports a connection. Otherwise it stops the refresh spinner
        // and undoes a pull-up increment, for example pageNum 3 goes back to 2, so no page is
        // skipped.
        if (NetworkUtil.isNetworkAvailable(getActivity()) || NetworkUtil.isMobileAvailable(getActivity())) {

        } else {
            showToast("您的网络不可用！");
            scrollView.onRefreshComplete();
            if (pageNum > 1) pageNum--;
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("page", pageNum + "");
        // bodyType is always "2" for this list. The page number goes as a string.
        params.put("bodyType", "2");

        AsyncHttpUtil.post("http://www.roadshow.example/api.php?m=get.activityList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // A null result, such as unparsable content, leaves the list and the adapter
                // unchanged.
                List<RoadShowListBean> list = FastJsonUtils.getObjectsList(content,RoadShowListBean.class);

                if (list != null) {

                    if (pageNum == 1) {
                        unlistedListData.clear();
                        unlistedListData.addAll(list);
                    } else {
                        unlistedListData.addAll(list);

                        // An empty later page adds nothing. The toast appears only if earlier
                        // pages already filled the list.
                        if (list.size() == 0 && unlistedListData != null && unlistedListData.size() != 0) {
                            showToast("没有更多数据了！");
                        }

                    }
                    // Hands the adapter the same list object every time and then redraws it.
                    adapter.setData(unlistedListData);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Same rollback as the offline branch, so a failed pull-up can be retried for that
                // page.
                if (pageNum > 1) pageNum--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The library calls onFinish after both success and failure, so the spinner stops
                // in either case.
                scrollView.onRefreshComplete();
            }
        });
    }

    /**
     * Request code for the details screen. onActivityResult reloads only for results that carry
     * this code.
     */
    private int REQUESTCODE = 10011;

    /**
     * Runs when an item is tapped. After the login check and userStatusOnlyIsOk pass, it registers
     * the user in the activity's group and opens the group screen in "details" mode, waiting for a
     * result.
     */
    public void onItemClick(final int position) {
        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {
                userUtils.userStatusOnlyIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {

                        // Guards against a list that a failed or skipped load left empty. In that
                        // case it shows a toast and opens nothing.
                        if (unlistedListData != null && unlistedListData.size() > 0) {

                        } else {
                            showToast("网络状态不好，请检查网络并刷新数据后操作！");
                            return;
                        }
                        RequestParams params = new RequestParams();
                        params.put("hxGroupid", unlistedListData.get(position).getHxGroupid());
                        params.put("activityid", unlistedListData.get(position).getActivityId());
                        params.put("isGuests", "0");
                        params.put("memberids",
                                BaseApplication.getInstance().getBaseSharePreference().readUserId());
                        params.put("usernames",
                                BaseApplication.getInstance().getBaseSharePreference().readUsername());
                        // Fire-and-forget. The screen below opens right away, whatever this
                        // request returns.
                        AsyncHttpUtil.post("http://www.roadshow.example/api.php?m=add.groupUser", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                ResponsErrnoBean bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                                if (bean != null) {
                                    if ("0".equals(bean.getErrno())) {
                                    }
                                }
                            }
                        });

                        Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
                        intent.putExtra("anFlag", "details");
                        intent.putExtra("luyanId", unlistedListData.get(position).getActivityId());
                        intent.putExtra("luyanName", unlistedListData.get(position).getTitle());
                        intent.putExtra("isFouse", unlistedListData.get(position).getIsFocus());
                        intent.putExtra("luyanGroupID", unlistedListData.get(position).getHxGroupid());
                        // islock carries the user status stored in shared preferences.
                        intent.putExtra("islock", BaseApplication.getInstance().getBaseSharePreference().readUeserStatus());
                        startActivityForResult(intent, REQUESTCODE);
                    }
                });
            }

            @Override
            public void onToLogin() {

            }

            @Override
            public void onCancle() {

            }
        });

    }

    /**
     * Opens the group screen in "answer" mode with chatType 2. It uses startActivity, so returning
     * from it never triggers the reload in onActivityResult.
     */
    public void onItemanswerClick(final int position) {
        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {
                // This handler and onLike use userStatusIsOk, while onItemClick uses
                // userStatusOnlyIsOk.
                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        if (unlistedListData != null && unlistedListData.size() > 0) {

                        } else {
                            showToast("网络状态不好，请检查网络并刷新数据后操作！");
                            return;
                        }
                        Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
                        intent.putExtra("anFlag", "answer");
                        intent.putExtra("luyanId", unlistedListData.get(position).getActivityId());
                        intent.putExtra("luyanName", unlistedListData.get(position).getTitle());
                        intent.putExtra("isFouse", unlistedListData.get(position).getIsFocus());
                        intent.putExtra("chatType", 2);
                        intent.putExtra("luyanGroupID", unlistedListData.get(position).getHxGroupid());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onToLogin() {

            }

            @Override
            public void onCancle() {

            }
        });
    }

    /**
     * Toggles focus locally first and then tells the server. For example, isFocus "0" with
     * focusNum "12" becomes "1" with "13". Any other isFocus value becomes "0" and the count drops
     * by one.
     */
    @Override
    public void onLike(final int position) {
        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {
                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        if (unlistedListData != null && unlistedListData.size() > 0) {

                        } else {
                            showToast("网络状态不好，请检查网络并刷新数据后操作！");
                            return;
                        }
                        if ("0".equals(unlistedListData.get(position).getIsFocus())) {
                            unlistedListData.get(position).setIsFocus("1");
                            unlistedListData.get(position).setFocusNum(
                                    (Integer.parseInt(unlistedListData.get(position).getFocusNum()) + 1) + "");
                        } else {
                            unlistedListData.get(position).setIsFocus("0");
                            unlistedListData.get(position).setFocusNum(
                                    (Integer.parseInt(unlistedListData.get(position).getFocusNum()) - 1) + "");
                        }
                        // Redraws before the request, so the new state shows at once. A failed
                        // request does not restore the old state.
                        adapter.notifyDataSetChanged();
                        // Passes the value just toggled, so the server receives the new state.
                        goLike(unlistedListData.get(position).getActivityId(), position,
                                unlistedListData.get(position).getIsFocus());
                    }
                });
            }

            @Override
            public void onToLogin() {

            }

            @Override
            public void onCancle() {

            }
        });
    }

    /**
     * 关注 / 取消关注
     */
    private void goLike(String activityId, final int position, String isFocus) {
        // When offline, it returns after the toast, but the local toggle made by onLike stays in
        // place.
        if (NetworkUtil.isNetworkAvailable(getActivity()) || NetworkUtil.isMobileAvailable(getActivity())) {

        } else {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        // A null id is sent as an empty string rather than left out.
        params.put("did", activityId == null ? "" : activityId);
        // status mirrors the new focus state. "0" sends "0" and anything else sends "1".
        if ("0".equals(isFocus)) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
        // Reads the item at the same position again when the request is built, for its status and
        // group id.
        params.put("userStatus", unlistedListData.get(position).getStatus());
        params.put("hxGroupid", unlistedListData.get(position).getHxGroupid());
        AsyncHttpUtil.post("http://www.roadshow.example/api.php?m=user.activityFocus", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                ResponsErrnoBean responsErrnoBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (responsErrnoBean != null) {
                    if ("0".equals(responsErrnoBean.getErrno())) {
                        // The success message follows the item's focus value at the time the
                        // response arrives. A non-"0" errno shows the server's errmsg, and an
                        // unparsable reply shows nothing.
                        if ("1".equals(unlistedListData.get(position).getIsFocus())) {
                            showToast("关注成功");
                        } else {
                            showToast("取消关注成功");
                        }
                    } else {
                        showToast(responsErrnoBean.getErrmsg());
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a return from the details screen with result 10000, it clears the list and reloads
        // from page 1.
        if (REQUESTCODE == requestCode) {
            if(10000==resultCode){
                unlistedListData.clear();
                pageNum = 1;
                getData();
            }
        }
    }
}
