/*
 * Lists road-show activities ten per page in a pull-to-refresh scroll view and opens the chosen
 * one in Gk_LuyanGroup_Activity. initView binds the views. OnActCreate sets up refreshing,
 * attaches CommunityAdapter, loads page 1 and registers the refresh and item listeners. getData
 * fetches one page into communityListData, which both the adapter and the item click handler read
 * by position. Pull-down resets to page 1 and replaces the list; pull-up advances the page and
 * appends, and a failed page rolls pageNum back.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.CommunityAdapter;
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

public class CommunityLuyanActivity extends BaseActivity {
	/**
	 * 声明控件
	 */
	private ListViewForScrollView listView;
	private PullToRefreshScrollView scrollView;
	/**
	 * 声明适配器
	 */
	private CommunityAdapter adapter;
	/**
	 * 数据声明
	 */
	// 页数
	private int pageNum = 1;

	/**
	 * The item click handler indexes this list with the adapter's row position, so it must hold
	 * the same rows in the same order as the adapter.
	 */
	List<RoadShowListBean> communityListData = new ArrayList<RoadShowListBean>();

	@Override
	public void initView() {
	
		listView = (ListViewForScrollView) findViewById(R.id.listView_community_fragment);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.comfragment_myscroll);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("路演交流");
		showLeftImage();
		// 下拉刷新时进行设置
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// Called after the mode is set so both pull directions are configured.
		initRefresh(scrollView);
		// 设置适配器
		adapter = new CommunityAdapter(this);
		listView.setAdapter(adapter);
		// Starts empty, so the first load, which is page 1, fills it from scratch.
		communityListData.clear();
		getData();

		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pageNum = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Incremented before the request; the offline path and onFailure decrement
						// it again so a failed page is retried on the next pull-up.
						pageNum++;
						getData();
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(CommunityLuyanActivity.this,
						Gk_LuyanGroup_Activity.class);
				// Passes the selected activity's id and group id, together with the stored user
				// status as "islock".
				i.putExtra("anFlag", "details");
				i.putExtra("luyanId", communityListData.get(position)
						.getActivityId());
				i.putExtra("isGroup", "isGroup");
				i.putExtra("luyanGroupID", communityListData.get(position)
						.getHxGroupid());
				i.putExtra("islock", BaseApplication.getInstance()
						.getBaseSharePreference().readUeserStatus());
				startActivity(i);

			}
		});
	}

	@Override
	public void iniClickListener() {

	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_community_luyan;
	}

	/**
	 * 获取本界面的数据
	 */
	private void getData() {
		// Offline only when both checks fail; no request will reach onFinish, so the refresh
		// indicator is stopped here.
		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！请检查网络！");
			if (pageNum > 1) {
				pageNum--;
			}
			scrollView.onRefreshComplete();
			return;
		}
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		// bodyType "4" and pagesize "10" are fixed, so only page changes between requests.
		params.put("bodyType", "4");
		params.put("pagesize", "10");
		params.put("page", String.valueOf(pageNum));
		AsyncHttpUtil.post("http://api.example/api.php?m=get.activityList", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						disProgressDialog();
						// onFinish runs after success or failure, so the dialog and refresh
						// indicator always close.
						scrollView.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (pageNum > 1) {
							pageNum--;
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						List<RoadShowListBean> data = FastJsonUtils
								.getObjectsList(content,
										RoadShowListBean.class);
						// Page 1 replaces the list and later pages append; a null parse result
						// leaves the list as it was.
						if (data != null) {
							if (pageNum == 1) {
								communityListData.clear();
								communityListData.addAll(data);
								adapter.setData(communityListData);
								adapter.notifyDataSetChanged();
							} else {
								communityListData.addAll(data);
								adapter.setData(communityListData);
								adapter.notifyDataSetChanged();
							}
						} else if (data != null && data.size() == 0) {
							if (communityListData != null && communityListData.size() != 0) {
								showToast("没有更多数据了！");
							}
						} 
					}
				});
	}

}
