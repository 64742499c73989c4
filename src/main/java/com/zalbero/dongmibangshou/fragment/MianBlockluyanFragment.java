/*
 * Shows a paged list of RoadShowListBean items in a pull-to-refresh scroll view and lets a
 * logged-in user open an item, answer in it, or follow it. initView wires the adapter and the
 * refresh listener. getData then posts the current pageNum and either replaces mainBlockListData
 * (page 1) or appends to it. The adapter is given that same list, so in-place edits made by onLike
 * show up after notifyDataSetChanged. The row callbacks share one gate: a user who is not logged
 * in gets the login dialog from changeNickname, and the stored status "1" unlocks the group and
 * follow actions.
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

import bean.ResponsErrnoBean;
import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.CertificationActivity;
import com.zalbero.dongmibangshou.activity.Gk_LuyanGroup_Activity;
import com.zalbero.dongmibangshou.activity.MyRealnameActivity;
import com.zalbero.dongmibangshou.activity.RegisterLoginActivity;
import com.zalbero.dongmibangshou.adapter.Fragment_MainBlock_listAdapter;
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

/**
 * Acts as the adapter's onMyClickListener; the adapter receives this fragment both in its
 * constructor and through SetOnMyClickListener, and every callback takes a position into
 * mainBlockListData.
 */
public class MianBlockluyanFragment extends BaseFragment implements Fragment_MainBlock_listAdapter.onMyClickListener {
    private ListViewForScrollView listView;
    private PullToRefreshScrollView scrollView;
    private Fragment_MainBlock_listAdapter adapter;
    private boolean isLike = false;
    /**
     * 1-based page sent to the server: pull-down resets it to 1, pull-up increments it before the
     * request, and a request skipped for lack of network steps it back so the next pull-up asks
     * for the same page.
     */
    private int pageNum = 1;
    /**
     * The one object handed out by getInstance.
     */
    private static MianBlockluyanFragment instance;
    /**
     * Backing list for the adapter; setData receives this same object, so adapter rows and list
     * indexes match.
     */
    private List<RoadShowListBean> mainBlockListData = new ArrayList<>();
    /**
     * Request code for the group screen; onActivityResult reloads only for this code.
     */
    private int REQUESTCODE = 10011;
    /**
     * Request code for the login screen; onActivityResult does not react to it, so logging in from
     * here does not reload the list.
     */
    private int LOGINCODE = 10000;
    /**
     * Reused by the real-name dialog's confirm handler in onLike.
     */
    private Intent intent;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static MianBlockluyanFragment getInstance() {
        if (instance == null) {
            synchronized (MianBlockluyanFragment.class) {
                instance = new MianBlockluyanFragment();
            }
        }
        return instance;
    }

    @Override
    public View returnView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false, so the container supplies layout parameters only and the view is
        // returned unattached.
        return layoutInflater.inflate(R.layout.fragment_mainborad_luyan, viewGroup, false);
    }

    @Override
    public void OnActCreate(Bundle bundle) {
        // initView calls getView(), so it must run after returnView's view exists.
        initView();
    }

    private void initView() {
        listView = (ListViewForScrollView) getView().findViewById(R.id.pl_listView_mainblock_luyan);
        scrollView = (PullToRefreshScrollView) getView().findViewById(R.id.myscroll_mainblock_luyan);

        adapter = new Fragment_MainBlock_listAdapter(getActivity(), this);
        adapter.SetOnMyClickListener(this);
        listView.setAdapter(adapter);

        // BOTH enables pull-down (reload) and pull-up (next page) on the same scroll view.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        initRefresh(scrollView);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Restarting at page 1 makes onSuccess replace the list instead of appending.
                pageNum = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Incremented before the request, e.g. with pages 1 and 2 shown, pageNum becomes 3
                // and page 3 is asked for.
                pageNum++;
                getData();
            }
        });
        // First load, with pageNum still 1.
        getData();
    }

    private void getData() {
        // The device counts as offline only when both checks fail. Example: a pull-up on page 3
        // with no network moves pageNum 3 → 2, and onRefreshComplete is called here because no
        // request will reach onFinish.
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
        params.put("page", "" + pageNum);
        params.put("bodyType", "1");

        AsyncHttpUtil.post("http://www.service.example/api.php?m=get.activityList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // A null parse result leaves the current list untouched.
                List<RoadShowListBean> ersBeanList = FastJsonUtils.getObjectsList(content, RoadShowListBean.class);
                if (ersBeanList != null) {
                    // Page 1 replaces the list; later pages append at the end, e.g. 10 rows plus a
                    // page of 10 gives 20.
                    if (pageNum == 1) {
                        mainBlockListData.clear();
                        mainBlockListData.addAll(ersBeanList);
                        adapter.setData(mainBlockListData);
                        adapter.notifyDataSetChanged();
                    } else {
                        mainBlockListData.addAll(mainBlockListData.size(), ersBeanList);
                        adapter.setData(mainBlockListData);
                        adapter.notifyDataSetChanged();
                    }
                } else if (ersBeanList != null && ersBeanList.size() == 0 && mainBlockListData != null && mainBlockListData.size() == 0) {
                    showToast("没有更多数据了！");

                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the refresh indicator stops either
                // way.
                scrollView.onRefreshComplete();
            }
        });
    }


    @Override
    public void OnViewClick(View view) {

    }

    /**
     * A logged-out user gets the login prompt. A logged-in user always opens the group screen in
     * details mode. Only when the stored status is "1" is a request also sent to add the user to
     * the item's group; its reply is parsed but not acted on, and navigation does not wait for it.
     */
    public void onItemClick(int position) {
        if (!LoginUtils.isLogin()) {
            changeNickname();
        } else {
            if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                RequestParams params = new RequestParams();
                params.put("hxGroupid", mainBlockListData.get(position).getHxGroupid());
                params.put("activityid", mainBlockListData.get(position).getActivityId());
                params.put("isGuests", "0");
                params.put("memberids", BaseApplication.getInstance().getBaseSharePreference().readUserId());
                params.put("usernames", BaseApplication.getInstance().getBaseSharePreference().readUsername());
                AsyncHttpUtil.post("http://www.service.example/api.php?m=add.groupUser", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        ResponsErrnoBean ersBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                        if (ersBean != null) {
                            if ("0".equals(ersBean.getErrno())) {

                            } else {

                            }
                        }
                    }


                });
            }
            // All extras are read from mainBlockListData at the tapped position.
            Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
            intent.putExtra("anFlag", "details");
            intent.putExtra("luyanId", mainBlockListData.get(position).getActivityId());
            intent.putExtra("luyanName", mainBlockListData.get(position).getTitle());
            intent.putExtra("luyanGroupID",mainBlockListData.get(position).getHxGroupid());
            // Started for result so that onActivityResult can reload the list when this screen
            // returns.
            startActivityForResult(intent, REQUESTCODE);
        }

    }

    /**
     * Needs login and status "1". Otherwise it shows the real-name dialog with a null listener. It
     * opens the group screen in answer mode with the item's isFocus and chatType 2, without a
     * request code, so returning does not reload.
     */
    public void onItemanswerClick(int position) {
        if (!LoginUtils.isLogin()) {
            changeNickname();
        } else {
            if (("1").equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
                intent.putExtra("anFlag", "answer");
                intent.putExtra("luyanId", mainBlockListData.get(position).getActivityId());
                intent.putExtra("luyanName", mainBlockListData.get(position).getTitle());
                intent.putExtra("isFouse", mainBlockListData.get(position).getIsFocus());
                intent.putExtra("chatType", 2);
                intent.putExtra("luyanGroupID",mainBlockListData.get(position).getHxGroupid());
                startActivity(intent);
            } else {
                showCustomDialog("董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消",  null,1000000);
            }
        }
    }

    @Override
    public void onLike(final int positon) {
        if (!LoginUtils.isLogin()) {
            changeNickname();
        } else {
            if (("1").equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                if (("0").equals(mainBlockListData.get(positon).getIsFocus())) {
                    mainBlockListData.get(positon).setIsFocus("1");
                    int a = Integer.parseInt(mainBlockListData.get(positon).getFocusNum()) + 1;
                    mainBlockListData.get(positon).setFocusNum(a + "");
                } else {
                    mainBlockListData.get(positon).setIsFocus("0");
                    int a = Integer.parseInt(mainBlockListData.get(positon).getFocusNum()) - 1;
                    mainBlockListData.get(positon).setFocusNum(a + "");
                }
                // Rows show the new state immediately, before any server reply.
                adapter.notifyDataSetChanged();
                goLike(mainBlockListData.get(positon).getActivityId(), positon, mainBlockListData.get(positon).getIsFocus());
            } else {
                showCustomDialog("董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!","确定", "取消", new MyCustomDialogListenerFragment() {
                    @Override
                    public void ok() {
                        // A status of "0" or empty opens MyRealnameActivity with is_certification
                        // "0". Any other status that is not "1" opens CertificationActivity.
                        if (("0").equals(BaseApplication.getInstance().getBaseSharePreference().readStatus()) || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                            intent = new Intent(getActivity(), MyRealnameActivity.class);
                            intent.putExtra("is_certification","0");
                            startActivity(intent);
                        } else {
                            startActivity(CertificationActivity.class);
                        }

                    }

                    @Override
                    public void no() {

                    }
                    @Override
                    public void message() {

                    }
                }, 1000000);
            }
        }
    }

    /**
     * Sends the item's new follow state: status "0" when isFocus is "0", otherwise "1"; a null did
     * is sent as an empty string. With no network it returns after a toast, and the local change
     * made by onLike stays as it is.
     */
    private void goLike(String did, int position, String isFocus) {
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("did", did == null ? "" : did);
        if ("0".equals(isFocus)) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
        // userStatus comes from the item itself, not from the stored user status.
        params.put("userStatus", mainBlockListData.get(position).getStatus());
        params.put("hxGroupid",mainBlockListData.get(position).getHxGroupid());

        AsyncHttpUtil.post("http://www.service.example/api.php?m=user.activityFocus", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                ResponsErrnoBean ersBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (ersBean != null) {
                    if ("0".equals(ersBean.getErrno())) {
                        // The toast text depends on the item's isFocus at reply time, not on the
                        // isFocus argument.
                        if (("1").equals(mainBlockListData.get(position).getIsFocus())) {
                            showToast("关注成功");
                        } else {
                            showToast("取消关注成功");
                        }
                    } else {
                        // A non-zero errno shows the server's own error message.
                        showToast(ersBean.getErrmsg());
                    }
                }
            }
        });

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
        // Puts the confirm button in its selected state so its drawable marks it as the default
        // choice.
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
        // Reloads only when the group screen returns result 10000; the list is cleared and paging
        // restarts at page 1.
        if (REQUESTCODE == requestCode && 10000 == resultCode) {
            mainBlockListData.clear();
            pageNum = 1;
            getData();
        }
    }
}
