/*
 * Searches the members of one activity by keyword and lists the results through a SortAdapter that
 * shares SourceDateList. Typing toggles the clear icon, and the search button empties the list and
 * calls loadData. loadData posts the member query, tags each result with role "1", appends it,
 * then chains loadGuestData. loadGuestData tags guests with role "3" and inserts them after the
 * members. Adapter row callbacks open a person detail screen or, after confirmation, post a
 * blacklist request that removes the row when the server returns errno "0".
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import bean.MemberListBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.letter.SortAdapter;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyLuyanSearchActivity extends BaseActivity implements View.OnClickListener, SortAdapter.SortLetter {

    /**
     * Backing list handed to the adapter; every change here is followed by notifyDataSetChanged so
     * the ListView stays in step.
     */
    private List<MemberListBean> SourceDateList = new ArrayList<>();
    private List<MemberListBean> GuestList = new ArrayList<>();
    /**
     * Holds the latest member batch; the guest callback reads its size to find where guests go, so
     * it is assigned before loadGuestData runs.
     */
    private List<MemberListBean> dataList ;
    private EditText search_content;
    private ImageView return_search, search_del;
    private Button btn_search_news;
    private ListView lv;
    private SortAdapter adapter;
    private Intent intent;
    /**
     * Activity id from the launching intent, sent as "activityid" and replaced by an empty string
     * when absent.
     */
    private String id;
    /**
     * Read only by the blacklist request, where null is sent as an empty string.
     */
    private String hxGroupid;

    @Override
    public void initView() {
        search_content = (EditText) findViewById(R.id.search_my_content_luyan);
        return_search = (ImageView) findViewById(R.id.return_my_search_luyan);
        search_del = (ImageView) findViewById(R.id.search_my_del_luyan);
        btn_search_news = (Button) findViewById(R.id.btn_my_search_luyan);
        lv = (ListView) findViewById(R.id.activity_my_luyan_search_listview);
    }

    @Override
    public void iniClickListener() {
        return_search.setOnClickListener(this);
        search_del.setOnClickListener(this);
        btn_search_news.setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        intent = getIntent();
        id = intent.getStringExtra("id");
        hxGroupid = intent.getStringExtra("hxGroupid");
        // The adapter wraps SourceDateList itself rather than a copy, so later add, clear and
        // remove calls change what it displays.
        adapter = new SortAdapter(MyLuyanSearchActivity.this, SourceDateList, "搜索", "0");
        lv.setAdapter(adapter);
        // Registers this activity for row clicks and blacklist clicks, handled in
        // onSortLetterClcik and onSortLetterDefriendClcik.
        adapter.setOnSortLetterClick(MyLuyanSearchActivity.this);
        search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the untrimmed text, so input made only of spaces still shows the clear
                // icon.
                if ("".equals(search_content.getText().toString())) {
                    search_del.setVisibility(View.GONE);
                } else {
                    search_del.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.return_my_search_luyan:
                finish();
                break;
            case R.id.search_my_del_luyan:
                // Setting empty text fires afterTextChanged, which hides the clear icon again.
                search_content.setText("");
                break;
            case R.id.btn_my_search_luyan:
                // The check is on untrimmed text, so input of only spaces passes here and searches
                // with an empty keyword after trim in loadData.
                if (!"".equals(search_content.getText().toString())) {
                    if (SourceDateList != null && SourceDateList.size() > 0) {
                        // Old results are dropped first; otherwise the new member and guest
                        // batches would be added to the previous search's rows.
                        SourceDateList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadData();

                }
                break;

        }

    }

    private void loadData() {
        // Aborts only when both network checks fail; either kind of connection is enough to
        // proceed.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        // The dialog covers only this member request and is dismissed in its onFinish; the chained
        // guest request runs without one.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("activityid", id==null?"":id);
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("type", "my");
        params.put("isGuests", "1");
        params.put("keyword", search_content.getText().toString().trim());
        AsyncHttpUtil.post("http://www.app.example/api.php?m=get.groupUsers", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // A null result from the parser leaves the list unchanged and skips the guest
                // request.
                dataList = FastJsonUtils.getObjectsList(content, MemberListBean.class);
                if (dataList != null) {
                    for (int i = 0; i < dataList.size(); i++) {
                        dataList.get(i).setRole("1");
                    }
                    SourceDateList.addAll(dataList);
                    adapter.notifyDataSetChanged();
                    // Called only after the members are appended, so guests are always fetched
                    // second and the insertion index in loadGuestData is based on this batch.
                    loadGuestData();//添加访客
                } else if (SourceDateList != null && SourceDateList.size() == 0) {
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
                disProgressDialog();
            }
        });
    }

    //  访客列表
    public void loadGuestData() {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("activityid", id==null?"":id);
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("type", "my");
        // Same query as loadData except "isGuests" is "0"; results are tagged with role "3" to
        // mark them apart from members.
        params.put("isGuests", "0");
        params.put("keyword", search_content.getText().toString().trim());
        AsyncHttpUtil.post("http://www.app.example/api.php?m=get.groupUsers", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                List<MemberListBean> dataList2 = FastJsonUtils.getObjectsList(content, MemberListBean.class);
                if (dataList2 != null) {
                    for (int i = 0; i < dataList2.size(); i++) {
                        dataList2.get(i).setRole("3");
                    }
                    // Inserts guests right after the members. With 4 members in a 4-row list the
                    // index is 4, the end. If rows were removed in between, say 4 members but only
                    // 2 rows left, Math.min picks 2 and stays within bounds.
                    SourceDateList.addAll(Math.min(dataList.size(), SourceDateList.size()), dataList2);//添加到报名成员的后面
                    adapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void onSortLetterClcik(int position) {
        //点击一个人获取详细信息
        intent = new Intent(MyLuyanSearchActivity.this, FirPersonInfoluyanActivity.class);
        // position indexes SourceDateList directly, which is the list the adapter shows, so it
        // matches the tapped row.
        intent.putExtra("userId", SourceDateList.get(position).getMemberid());
        intent.putExtra("name", SourceDateList.get(position).getRealName());
        intent.putExtra("isFouse", SourceDateList.get(position).getIsFocus());
        startActivity(intent);
    }

    @Override
    public void onSortLetterDefriendClcik(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要拉黑该成员么?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                RequestParams params = new RequestParams();
                // Row fields are read when the user confirms, not when the dialog is opened.
                params.put("memberid", SourceDateList.get(position).getMemberid());
                params.put("activityid", SourceDateList.get(position).getActivityid());
                params.put("status", "1");
                params.put("username", SourceDateList.get(position).getUsername());
                params.put("hxGroupid", hxGroupid == null ? "" : hxGroupid);
                AsyncHttpUtil.post("http://www.app.example/api.php?m=user.activityBlack", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        ResponsErrnoBean errnoBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                        if (errnoBean != null) {
                            if ("0".equals(errnoBean.getErrno())) {
                                // The row is removed only on errno "0"; the server message is
                                // shown as a toast whatever the errno.
                                SourceDateList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                            showToast(errnoBean.getErrmsg());

                        }
                    }
                });

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancelling only closes the dialog, and no request is sent.
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    public int getLayout() {
        // Layout resource for this screen; the ids looked up in initView must exist in it.
        return R.layout.activity_my_luyan_search;
    }


}
