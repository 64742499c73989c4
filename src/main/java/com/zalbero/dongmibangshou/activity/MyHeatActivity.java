/*
 * Shows the current user's heat records in a paged list inside a pull-to-refresh scroll view, with
 * an underlined label that opens an explanation screen. OnActCreate loads page 1 once. The pull
 * gestures change pageIndex and call getData, which posts the user id and page and then replaces
 * or extends the list shared with the adapter. A missing network or a failed request steps
 * pageIndex back, so the same page is requested again.
 */
package com.zalbero.dongmibangshou.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bean.HeatBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.MyHeatAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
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

import org.json.JSONException;
import org.json.JSONObject;

//我的热度
public class MyHeatActivity extends BaseActivity {

    private TextView tvHeat;
    private ListViewForScrollView listView;
    private List<HeatBean> list = new ArrayList<>();
    private MyHeatAdapter adapter;
    private PullToRefreshScrollView scrollView;
    private int pageIndex = 1;

    @Override
    public void iniClickListener() {
        // Uses tvHeat, so initView must have run first; otherwise this throws on a null view.
        tvHeat.setOnClickListener(this);
    }

    @Override
    public void initView() {
        listView = (ListViewForScrollView) findViewById(R.id.pl_listView_my_heat);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_my_heat);
        tvHeat = (TextView) findViewById(R.id.activity_my_heat_textview);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("热度详情");
        showLeftImage();
        adapter = new MyHeatAdapter(this, list);
        listView.setAdapter(adapter);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Draws the label underlined; a tap on it is routed through OnViewClick to
        // WhatHeatActivity.
        tvHeat.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The only automatic load. There is no reload on resume, so the list stays as it is when
        // the user comes back to this screen.
        getData();
        refrensh();
        initRefresh(scrollView);
    }

    public void refrensh() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {


            @Override

            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // Posted so it runs after the gesture callback. getData returns before the
                // response, so the indicator closes while the progress dialog covers the wait.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        getData();
                        scrollView.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex += 1;
                        getData();
                        scrollView.onRefreshComplete();
                    }
                });
            }
        });
    }


    @Override
    public int getLayout() {
        return R.layout.activity_my_heat;
    }

    @Override
    public void OnViewClick(View view) {

        switch (view.getId()) {
            case R.id.activity_my_heat_textview:
                startActivity(WhatHeatActivity.class);
                break;

        }
    }

    private void getData() {

        // Bails out only when both checks fail; a pull-up from page 1 to 2 is rolled back to 1
        // here.
        if (!NetworkUtil.isNetworkAvailable(MyHeatActivity.this) && !NetworkUtil.isMobileAvailable(MyHeatActivity.this)) {
            showToast("您的网络不可用！");
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        showProgressDialog();


        RequestParams params = new RequestParams();
        // The user id is sent under "userid" and the page as a decimal string.
        params.put("userid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("page", String.valueOf(pageIndex));
        AsyncHttpUtil.post("http://www.app.example/api.php?m=my.heat_list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                try {
                    // Rows sit under "data". A missing key throws JSONException, which is caught
                    // and leaves the list untouched, and a null parse result returns early without
                    // changes.
                    JSONObject object = new JSONObject(content);
                    List<HeatBean> list1 = FastJsonUtils.getObjectsList(object.getString("data"), HeatBean.class);
                    if (list1 == null) {
                        return;
                    }
                    // Page 1 replaces the rows and later pages append, so 10 shown plus 10
                    // received gives 20.
                    if (pageIndex == 1) {
                        list.clear();
                        list.addAll(list1);
                        adapter.setData(list);

                    } else {
                        list.addAll(list.size(), list1);
                        adapter.setData(list);

                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Rolls the page back after a failed request, keeping pageIndex on the last loaded
                // page.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, closing the dialog opened in getData.
                disProgressDialog();
            }
        });
    }


}
