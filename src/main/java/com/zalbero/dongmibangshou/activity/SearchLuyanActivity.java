/*
 * Searches roadshow activities by keyword and lists them, and lets the user open a roadshow's
 * group, follow it or ask a question in it. The search button reads the text field and, when it is
 * not empty, getDataLuyan posts the keyword, user id and pageNum and fills indexList, which the
 * adapter displays. The adapter callbacks onItemClick, onLike and onAnswer look up entries in that
 * same list by position, so they rely on it matching what the adapter shows. Each callback first
 * passes the DongmiUserUtils login and status checks. When a group screen opened from here returns
 * the LOGINCODE result, onActivityResult clears the list and searches again from page one.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import bean.IndexListBean;
import bean.NewsListLuyanBean;
import bean.ResponsErrnoBean;
import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.SearchLuyanAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.GetUserStatus;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's click listener, so row taps, follow taps and answer taps from
 * SearchLuyanAdapter arrive at the three overridden callbacks below.
 */
public class SearchLuyanActivity extends BaseActivity implements SearchLuyanAdapter.onMyClickListener {

    private EditText search_content;
    private ImageView return_search, search_del;
    private Button btn_search_news;

    private Intent intent;
    private String searchname;
    private String content;

    @Override
    public int getLayout() {
        return R.layout.activity_search_luyan;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        search_content = (EditText) findViewById(R.id.search_content_luyan);
        return_search = (ImageView) findViewById(R.id.return_search_luyan);
        search_del = (ImageView) findViewById(R.id.search_del_luyan);
        btn_search_news = (Button) findViewById(R.id.btn_search_luyan);


        // The activity registers itself for all three clicks, and OnViewClick tells them apart by
        // view id.
        return_search.setOnClickListener(this);
        search_del.setOnClickListener(this);
        btn_search_news.setOnClickListener(this);

        intent = getIntent();
        // getStringExtra returns null when the launching intent carries no such extra.
        searchname = intent.getStringExtra("create");
        id = intent.getStringExtra("id");

        listView = (ListViewForScrollView) findViewById(R.id.plsearch_listView_luyan);
        // The listener is set before the adapter is attached, so no row can report a click without
        // this activity receiving it.
        adapter = new SearchLuyanAdapter(SearchLuyanActivity.this);
        adapter.SetOnMyClickListener(this);
        listView.setAdapter(adapter);

        GetUserStatus.loadData(this);

        // Every adapter callback goes through userUtils, so it has to exist before the list can be
        // tapped.
        userUtils = new DongmiUserUtils(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.return_search_luyan:
                finish();
                break;
            case R.id.btn_search_luyan:
                // Stored in a field because getDataLuyan reads it later, including the reload in
                // onActivityResult. Only an exactly empty string is rejected, so a query of spaces
                // is still sent.
                content = search_content.getText().toString();
                if ("".equals(content)) {
                    showToast("搜索内容不能为空...");
                } else {
                    init();
                }
                // Runs whether or not the search was sent, so the keyboard closes in both cases.
                hideInputMethod();
                break;
            case R.id.search_del_luyan:
                // Clears only the query text; the current results stay in the list.
                search_content.setText("");
                break;
        }
    }

    private void init() {
        getDataLuyan();
    }

    /**
     * 获取路演数据
     */
    private void getDataLuyan() {
        // Stops only when both the general and the mobile network checks fail.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        String url;
        final RequestParams params = new RequestParams();
        // The user id is read from shared preferences on every request, so it reflects the login
        // state at the time of the search.
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());

        params.put("page", pageNum + "");
        // This is the activity field set by the search button, not the response text that
        // onSuccess receives under the same name.
        params.put("keyword", content);

        url = "http://www.app-service.example/api.php?m=get.activityList";

        AsyncHttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                LogUtils.i("路演搜索", content);
                // 使用FastJson这种解析json数据的方式,进行json的解析
                List<RoadShowListBean> roadshowlist = FastJsonUtils.getObjectsList(content, RoadShowListBean.class);
                // 判断是否是空发送请求返回来的是否是空
                if (roadshowlist != null) {
                    // 第一页
                    if (pageNum == 1) {
                        // 第一进来清空集合
                        indexList.clear();
                        // 把返回的集合添加到数据集合中
                        indexList.addAll(roadshowlist);
                        // 把数据添加到适配器
                        adapter.setData(indexList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // 传入不同的值执行的是下拉加载数据
                        indexList.addAll(indexList.size(), roadshowlist);
                        // 把数据添加到适配器
                        adapter.setData(indexList);
                        adapter.notifyDataSetChanged();
                    }
                }

                // Fires only when the reply is an empty list and nothing is shown. On page 1 the
                // clear above has already emptied indexList, so any empty first page triggers the
                // toast.
                if (roadshowlist != null && roadshowlist.size() == 0 && indexList != null && indexList.size() == 0) {
                    showToast("没有相应的数据！");
                }

            }

            // 请求网络数据失败执行的方法
            @Override
            public void onFailure(Throwable error) {
                // A failed request leaves the list as it was and shows no message.
                super.onFailure(error);

            }

            // 请求网络结束
            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void onItemClick(final int position) {
        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {

            @Override
            public void onToLogin() {
            }

            @Override
            public void onLogined() {
                userUtils.userStatusOnlyIsOk(new DongmiUserUtils.OnStatusListener() {

                    @Override
                    public void onSucess() {
                        if ("3".equals(indexList.get(position).getBodyType())) {
                            Intent luyan = new Intent(SearchLuyanActivity.this, Gk_LuyanGroup_Activity.class);
                            luyan.putExtra("anFlag", "details");
                            luyan.putExtra("luyanId", indexList.get(position).getActivityId());
                            luyan.putExtra("luyanGroupID", indexList.get(position).getHxGroupid());
                            luyan.putExtra("isniming", "isniming");
                            luyan.putExtra("islock", BaseApplication.getInstance().getBaseSharePreference().readUeserStatus());
                            startActivityForResult(luyan, REQUESTCODE);
                        } else {
                            Intent luyan = new Intent(SearchLuyanActivity.this, Gk_LuyanGroup_Activity.class);
                            luyan.putExtra("anFlag", "details");
                            luyan.putExtra("luyanId", indexList.get(position).getActivityId());
                            luyan.putExtra("luyanGroupID", indexList.get(position).getHxGroupid());
                            luyan.putExtra("islock", BaseApplication.getInstance().getBaseSharePreference().readUeserStatus());
                            startActivityForResult(luyan, REQUESTCODE);

                        }
                    }
                });

            }

            @Override
            public void onCancle() {
            }
        });

    }

    @Override
    public void onLike(final int position) {


        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {

            @Override
            public void onToLogin() {
            }

            @Override
            public void onLogined() {
                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {

                    @Override
                    public void onSucess() {

                        // Guards against tapping while the list is empty, for example after a
                        // failed load, and shows a network hint instead.
                        if (indexList != null && indexList.size() > 0) {

                            if ("0".equals(indexList.get(position).getIsFocus())) {
                                indexList.get(position).setIsFocus("1");
                                indexList.get(position).setFocusNum((Integer.parseInt(indexList.get(position).getFocusNum()) + 1) + "");
                            } else {
                                indexList.get(position).setIsFocus("0");
                                indexList.get(position).setFocusNum((Integer.parseInt(indexList.get(position).getFocusNum()) - 1) + "");
                            }

                            adapter.notifyDataSetChanged();

                            RoadShowListBean bean = indexList.get(position);

                            // Sends the state after the toggle, so the status parameter is what
                            // the user is switching to.
                            goLike(bean.getActivityId(), position, indexList.get(position).getIsFocus());
                        } else {
                            showToast("网络状态不好，请检查网络并刷新数据后操作！");
                        }
                    }
                });

            }

            @Override
            public void onCancle() {
            }
        });

    }

    /**
     * 路演点击关注请求
     */
    private void goLike(String activityId, final int position, String status) {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        String url;
        final RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());

        // A null activity id is sent as an empty string rather than omitted.
        params.put("did", (activityId == null ? "" : activityId));
        params.put("status", status);
        params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
        params.put("userStatus", indexList.get(position).getStatus());
        params.put("hxGroupid", indexList.get(position).getHxGroupid());

        url = "http://www.app-service.example/api.php?m=user.activityFocus";
        AsyncHttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                ResponsErrnoBean bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (bean != null) {
                    // errno "0" means success, and the toast wording follows the local isFocus set
                    // in onLike. Any other errno shows the server's errmsg.
                    if ("0".equals(bean.getErrno())) {
                        if ("1".equals(indexList.get(position).getIsFocus())) {
                            showToast("关注成功");
                        } else {
                            showToast("取消关注成功");
                        }
                    } else {
                        showToast(bean.getErrmsg());
                    }
                }
            }
        });
    }

    @Override
    public void onAnswer(final int position) {
        userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {

            @Override
            public void onToLogin() {
            }

            @Override
            public void onLogined() {
                userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {

                    @Override
                    public void onSucess() {

                        if (indexList != null && indexList.size() > 0) {
                            Intent luyan = new Intent(SearchLuyanActivity.this, Gk_LuyanGroup_Activity.class);
                            luyan.putExtra("anFlag", "answer");
                            luyan.putExtra("luyanId", indexList.get(position).getActivityId());
                            luyan.putExtra("isFouse", indexList.get(position).getIsFocus());
                            luyan.putExtra("chatType", 2);
                            luyan.putExtra("luyanGroupID", indexList.get(position).getHxGroupid());
                            startActivity(luyan);

                        } else {
                            showToast("网络状态不好，请检查网络并刷新数据后操作！");
                        }
                    }
                });

            }

            @Override
            public void onCancle() {
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both codes match, meaning a detail screen opened by onItemClick
        // reported LOGINCODE. The reset to page 1 makes getDataLuyan replace the list, and the
        // search reuses the last keyword kept in content.
        if (REQUESTCODE == requestCode && LOGINCODE == resultCode) {
            indexList.clear();
            pageNum = 1;
            getDataLuyan();
        }
    }

    private SearchLuyanAdapter adapter;
    private ListViewForScrollView listView;
    private NewsListLuyanBean newsBean;
    private IndexListBean indexBean;
    // 数据分页显示
    private int pageIndex = 1;
    // 数据集合
    private ArrayList<RoadShowListBean> indexList = new ArrayList<RoadShowListBean>();
    private String id = null;
    // 初始化页数
    private int pageNum = 1;
    private int LOGINCODE = 10000;
    /**
     * Request code of the detail launch, matched in onActivityResult together with the result
     * LOGINCODE.
     */
    private int REQUESTCODE = 10011;

    private DongmiUserUtils userUtils;
}
