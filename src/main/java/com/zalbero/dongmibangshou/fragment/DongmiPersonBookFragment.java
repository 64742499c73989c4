/*
 * Shows the contacts screen: header rows for new friends, group chat and the blacklist entry,
 * above a pageable contact list loaded from the server into contactList. OnActCreate binds the
 * views, hides the dongxiaomi row, loads page 1 and wires the gestures: pull-down clears the list
 * and reloads page 1, pull-up asks for the next page. Every successful page is appended, so
 * clearing before a reload is what keeps rows from repeating. Header taps reach OnViewClick, and
 * list taps open a contact's profile by position.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import bean.DongxiaomiBookBean;

import com.alibaba.fastjson.JSONException;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.CommunityLuyanActivity;
import com.zalbero.dongmibangshou.activity.PersonalInfosDongmiaomiActivity;
import com.zalbero.dongmibangshou.adapter.DongxiaomiPerBookAdapter;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.chat.ui.GroupsActivity;
import com.zalbero.dongmibangshou.chat.ui.NewFriendsMsgActivity;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/****
 * 通讯录 东秘
 *
 */
public class DongmiPersonBookFragment extends BaseFragment {

    /**
     * Shared instance: getInstance returns the same object after the first call, so contactList
     * and pageNum persist across view recreation.
     */
    private static   DongmiPersonBookFragment instance;//fragment 单例
    private PullToRefreshScrollView pullScroll;
    private ListViewForScrollView listView;

    LinearLayout headerView;
    LinearLayout new_friend;
    LinearLayout dongxiaomi;
    LinearLayout group_chat;
    LinearLayout blacklist;

    private DongxiaomiPerBookAdapter adapter;
    /**
     * Request code used when the profile screen is opened from a list tap.
     */
    private int REQUESTCODE = 17;
    private List<DongxiaomiBookBean> contactList = new ArrayList<DongxiaomiBookBean>();

    /**
     * 1-based page sent to the server. Pull-up raises it, and the offline and failure paths give
     * the increment back.
     */
    private int pageNum=1;

    public static DongmiPersonBookFragment getInstance() {
        if (instance == null) {
            synchronized (DongmiPersonBookFragment.class) {
                instance = new DongmiPersonBookFragment();
            }
        }
        return  instance;

    }

    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle s) {
        return inflater.inflate(R.layout.fragment_personalbook_dongxiaoxi, null);
    }

    @Override
    public void OnActCreate(Bundle s) {
        pullScroll = (PullToRefreshScrollView) getView().findViewById(R.id.book_myscroll_dongxiaomi);
        new_friend = (LinearLayout) getView().findViewById(R.id.layout_book_new_friend);
        dongxiaomi = (LinearLayout) getView().findViewById(R.id.layout_book_dongxiaomi);
        group_chat = (LinearLayout) getView().findViewById(R.id.layout_book_group_chat);
        blacklist = (LinearLayout) getView().findViewById(R.id.layout_book_blacklist);

        listView = (ListViewForScrollView) getView().findViewById(R.id.pl_listView_dongxiaomibook);
        // The fragment itself is the listener for these header rows. The dongxiaomi row gets no
        // listener and is hidden below.
        new_friend.setOnClickListener(this);
        blacklist.setOnClickListener(this);
        group_chat.setOnClickListener(this);
        dongxiaomi.setVisibility(View.GONE);

        // The instance can be reused, so rows from an earlier view are dropped before the first
        // load appends page 1.
        contactList.clear();
        adapter = new DongxiaomiPerBookAdapter(getActivity());
        pullScroll.setMode(PullToRefreshBase.Mode.BOTH);
        initRefresh(pullScroll);
        listView.setAdapter(adapter);


        // The first load starts before the refresh and item listeners are attached; both are in
        // place by the time its response arrives on the main thread.
        getData();



        pullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNum=1;
                // Unlike the pull-up path, rows are cleared before the request, because onSuccess
                // always appends.
                contactList.clear();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                pageNum=pageNum+1;
                getData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PersonalInfosDongmiaomiActivity.class);
                // position indexes contactList, the same list the adapter was given in onSuccess.
                intent.putExtra("userId", contactList.get(position).getUid());
                startActivityForResult(intent, REQUESTCODE);
            }
        });
    }


    @Override
    public void OnViewClick(View p) {
        // The dongxiaomi case does nothing, and the blacklist row opens CommunityLuyanActivity.
        switch (p.getId()) {
            case R.id.layout_book_new_friend:
                startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
                break;
            case R.id.layout_book_dongxiaomi:

                break;
            case R.id.layout_book_group_chat:
                Intent intent = new Intent(getActivity(), GroupsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.layout_book_blacklist:
                startActivity(new Intent(getActivity(), CommunityLuyanActivity.class));
                break;
        }

    }


    //获取通讯录列表
    private void getData() {
        // Offline means both checks fail. The page counter is rolled back and the refresh
        // indicator closed here, because no request, and so no onFinish, follows.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            if (pageNum > 1) {
                pageNum--;
            }
            pullScroll.onRefreshComplete();
            return;
        }
        // Shown only after the network check passes, so the early return never leaves a dialog
        // open; onFinish dismisses it.
        showProgressDialog();

        RequestParams params = new RequestParams();
        // The request carries uid "2" and the current page, both as strings.
        params.put("uid", "2");
        params.put("page", pageNum+"");

        AsyncHttpUtil.post("http://www.appserver.example/api.php?m=my.contacts_all", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int errorid, String responseBody) {
                super.onSuccess(errorid, responseBody);
                // A fastjson parse error is caught and printed, so a malformed body leaves the
                // list and adapter unchanged.
                try {
                    List<DongxiaomiBookBean> list = FastJsonUtils.getObjectsList(responseBody, DongxiaomiBookBean.class);
                    if (list != null) {
                        // Always appends: page 1 relies on the clear done before the request, and
                        // later pages add to the end.
                        contactList.addAll(list);
                        adapter.setData(contactList);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
                // Rolls back only a pull-up increment; page 1 stays 1.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and failure alike, closing the progress dialog and the
                // refresh indicator.
                disProgressDialog();
                pullScroll.onRefreshComplete();
            }
        });
    }
}
