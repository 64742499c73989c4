/*
 * Shows a paged list of events in a pull-to-refresh scroll view. Pulling down reloads page 1, and
 * pulling up asks for the next page. getData is the single request path, and it updates the shared
 * unlistedListData and the adapter. The pull handlers move pageNum forward, and getData moves it
 * back when nothing loads. Tapping an item passes login and status checks before the event's
 * details open.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bean.ActivityListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.ActivityDetailsActivity;
import com.zalbero.dongmibangshou.adapter.Fragment_activity_listAdapter;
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

public class ActivityluyanFragment extends BaseFragment {

	private ListViewForScrollView listView;
	private PullToRefreshScrollView scrollView;

	private boolean isLike = false;
	private int pageNum = 1;
	private List<ActivityListBean> unlistedListData = new ArrayList<ActivityListBean>();
	private Fragment_activity_listAdapter adapter;
	/**
	 * Lazily created instance shared by every caller of getInstance.
	 */
	private static ActivityluyanFragment instance;
	private Intent intent;
	/**
	 * Request code for the details screen; a LOGINCODE result for it triggers a full reload in
	 * onActivityResult.
	 */
	private int REQUESTCODE = 10011;
	private int LOGINCODE = 10000;
	private DongmiUserUtils userUtils;
	
	public static ActivityluyanFragment getInstance() {
		if (instance == null) {
			synchronized (ActivityluyanFragment.class) {
				instance = new ActivityluyanFragment();
			}
		}
		return instance;
	}

	@Override
	public View returnView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_unlisted_luyan, container,
				false);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		
		userUtils = new DongmiUserUtils(getActivity());
	}

	private void initView() {
		listView = (ListViewForScrollView) getView().findViewById(
				R.id.pl_listView_unlisted_luyan);
		scrollView = (PullToRefreshScrollView) getView().findViewById(
				R.id.myscroll_unlisted_luyan);
		adapter = new Fragment_activity_listAdapter(getActivity(),this);

		listView.setAdapter(adapter);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		initRefresh(scrollView);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes onSuccess replace the list instead of appending to it.
				pageNum = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// pageNum moves forward before the request is sent, and is moved back if the load
				// fails.
				pageNum++;
				getData();
			}
		});

		unlistedListData.clear();
		
		pageNum = 1;
		getData();
		
	}

	private void getData() {
		// When both NetworkUtil checks report no connection, no request is sent, so the page
		// counter is undone and the pull indicator is stopped here, because onFinish will not run.
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
			if (pageNum > 1) {
				pageNum--;
			}
			scrollView.onRefreshComplete();
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("page", "" + pageNum);
		params.put("pagesize", "10");
		AsyncHttpUtil.post("http://www.app-host.example/api.php?m=get.eventList", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				// A null parse result leaves the list and adapter as they were.
				List<ActivityListBean> objectsList = FastJsonUtils.getObjectsList(arg1, ActivityListBean.class);
				if(objectsList != null){
				// Page 1 replaces the whole list and later pages append. An empty later page while
				// items exist means there is nothing more to load.
				if ((pageNum==1)) {
					unlistedListData.clear();
					unlistedListData.addAll(objectsList);
				}else {
					unlistedListData.addAll(objectsList);
					if (objectsList.size()==0&&unlistedListData!=null&&unlistedListData.size()!=0) {
						showToast("没有更多数据了！");
					}
				}
				
				adapter.setData(unlistedListData);
				adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				// Undo the pull-up increment so the next pull asks for the same page; for example,
				// a failed request for page 3 leaves pageNum at 2.
				if (pageNum > 1) {
					pageNum--;
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the pull indicator after success and failure alike.
				scrollView.onRefreshComplete();
			}
			
		});

	}

	/**
	 * The event opens only after both the login check and the user status check pass; position
	 * indexes unlistedListData directly.
	 */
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
						// An empty list means nothing was loaded, so the user is asked to refresh
						// instead.
						if(unlistedListData!= null && unlistedListData.size() > 0){
						Intent intent = new Intent(getActivity(),ActivityDetailsActivity.class);
						// The details screen gets its mode flag and the event id; its result comes
						// back to onActivityResult under REQUESTCODE.
						intent.putExtra("anFlag", "details");
						intent.putExtra("activityId", unlistedListData.get(position).getEventId());
						startActivityForResult(intent, REQUESTCODE);
						}else{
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
		// Only a LOGINCODE result from the details screen clears the list and reloads from page 1.
		if (REQUESTCODE == requestCode && resultCode == LOGINCODE) {
			unlistedListData.clear();
			pageNum = 1;
			getData();
		}
	}

	@Override
	public void OnViewClick(View view) {

	}
	
	public void onItemanswerClick(int position){
		
	}
	
}
