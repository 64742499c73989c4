/*
 * Shows a list of items fetched ten per page with the stored user id, in a pull-to-refresh list. A
 * pull-down clears the list and reloads page 1, and a pull-up appends the next page. The adapter
 * and the row list are created only when the first non-empty page arrives, and onResume, the
 * pull-down handler and onItemClick all depend on that. Tapping a row opens its details, and the
 * right title icon opens a search screen with the rows loaded so far.
 */
package com.talvaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.activity.InformationSearchActivity;
import com.talvaro.activity.Information_Details;
import com.talvaro.activity.R;
import com.talvaro.adapter.Information_Adapter;
import com.talvaro.model.Information_bean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends Fragment implements
        AdapterView.OnItemClickListener {

    private View view;
    private PullToRefreshListView mLv;
    private ImageView iv;
    private TextView tv;
    private ImageView iv_right;
    private Information_Adapter adapter;
    /**
     * The most recently parsed page. onResume also uses it as a sign that at least one request has
     * succeeded.
     */
    private List<Information_bean> objectsList;
    /**
     * Rows gathered across all pages. It stays null until the first non-empty page arrives.
     */
    private List<Information_bean> mList;
    /**
     * The current page number. A pull-down resets it to 1 and each pull-up raises it.
     */
    private int n = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initView(inflater);

        init();
        // Page 1 is requested before the refresh listener is attached. The reply arrives
        // asynchronously on the handler.
        getData(1, 10);
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Checks for null because the adapter and mList do not exist until a non-empty
                // page has come back.
                if (adapter != null) {
                    adapter.notifyDataSetInvalidated();
                    mList.clear();
                }
                n = 1;
                getData(1, 10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                n++;
                getData(n, 10);
            }
        });
        mLv.setOnItemClickListener(this);
        return view;
    }

    private void init() {
        ILoadingLayout startLabels = mLv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = mLv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
    }

    private void getData(int n, int count) {
        String s_page = String.valueOf(n);
        String s_count = String.valueOf(count);

        // Page 3 with count 10 produces "count=10&page=3" followed by the user id parameter.
        AsyncHttpUtil.get("http://203.0.113.1/index.php?m=api/default.information_list&count=" + s_count + "&page=" + s_page
                + "&userid="+ DemoApplication.getInstance().getBaseSharePreference().readUserId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject obj = new JSONObject(content);
                    // Parses the array under "data". A null or empty result only shows a toast
                    // while the fragment is attached.
                    objectsList = FastJsonUtils.getObjectsList(obj.getString("data"), new Information_bean().getClass());
                    if (objectsList == null || objectsList.size() == 0) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        // The first non-empty page creates the list and adapter and attaches the
                        // adapter to the view. Later pages append to the same list and pass it to
                        // setData again.
                        if (adapter == null) {
                            adapter = new Information_Adapter();
                            mList = new ArrayList<>();
                            mList.addAll(objectsList);
                            adapter.setData(mList);
                            mLv.setAdapter(adapter);
                        } else {
                            mList.addAll(objectsList);
                            adapter.setData(mList);
                        }
                        mLv.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure only shows a toast. onFinish ends the refresh state after both success and
            // failure.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络繁忙！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLv.onRefreshComplete();
            }
        });
    }

    private void initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_information, null);
        mLv = (PullToRefreshListView) view.findViewById(R.id.information_lv);
        tv = (TextView) view.findViewById(R.id.title_name_text);
        iv = (ImageView) view.findViewById(R.id.title_back_img);
        iv_right = (ImageView) view.findViewById(R.id.title_right_img);
        tv.setText("资讯");
        iv.setVisibility(View.GONE);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InformationSearchActivity.class);
                // Passes the rows loaded so far under the key "list". The value is null if no page
                // has loaded yet.
                intent.putExtra("list",(Serializable)mList);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), Information_Details.class);
        Bundle bundle = new Bundle();
        // Subtracts one for the header row that the pull-to-refresh list counts at position 0.
        Information_bean information_bean = mList.get(position - 1);
        bundle.putSerializable("information_bean", information_bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads, in the refreshing state, only after the views exist and at least one page has loaded.
        if (adapter == null || mList == null || objectsList == null
                || mLv == null) {
            return;
        }
        // Shows the refreshing state first, then empties the list and resets the page to 1, so the
        // reloaded page replaces the old rows instead of being added to them.
        mLv.setRefreshing(true);
        adapter.notifyDataSetInvalidated();
        mList.clear();
        n = 1;
        getData(1, 10);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Records this analytics event every time the fragment is paused.
        MobclickAgent.onEvent(getActivity(), "News_List");
    }
}
