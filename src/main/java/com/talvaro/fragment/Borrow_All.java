/*
 * Shows a paged, pull-to-refresh list of borrow entries fetched over HTTP, ten per page. Pulling
 * down clears the shared list and reloads page 1, and pulling up requests the next page. onResume
 * repeats the page-1 reload once data has loaded, and each success appends the parsed entries to
 * list and rebinds the adapter. A broadcast receiver, registered during onCreateView and
 * unregistered in onDestroyView, drops an entry by id when an "UPDATE_SUCCESS" broadcast arrives.
 * Tapping a row opens its detail screen, and startAc hands the loaded list to the search screen.
 */
package com.talvaro.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talvaro.activity.InvestorDetails;
import com.talvaro.activity.R;
import com.talvaro.activity.Search;
import com.talvaro.adapter.InvestorAll_Adapter;
import com.talvaro.model.InvestorAll_bean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资人_全部
 * 
 */
@SuppressLint("ShowToast")
public class Borrow_All extends Fragment implements AdapterView.OnItemClickListener {
	private PullToRefreshListView mLv;
	/**
	 * Last page requested; reset to 1 on every reload and raised by one on each pull-up.
	 */
	private int pageNo = 1;
	/**
	 * Accumulated rows shown by the adapter; it stays null until the first non-empty page arrives.
	 */
	private List<InvestorAll_bean> list;
	/**
	 * The most recent page as parsed, replaced on each response.
	 */
	private List<InvestorAll_bean> objectsList;
	private InvestorAll_Adapter adapter;
	private UpdateSuccessRe update = new UpdateSuccessRe();
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_borrow_all, null);
		mLv = (PullToRefreshListView) view.findViewById(R.id.borrow_all_lv);
		// The first load starts before the labels and listeners are set; the adapter is attached
		// only when the response arrives.
		getData(1, 10);
		init();
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@SuppressWarnings("unchecked")
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Before the first successful load, adapter and list are both null, so nothing is
				// cleared and page 1 is simply requested.
				if(adapter != null){
					adapter.notifyDataSetInvalidated();
					list.clear();
				}
				pageNo = 1;
				getData(1, 10);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The next page is appended to list; after the first page, pageNo goes from 1 to 2
				// and the request asks for page 2 with count 10.
				pageNo++;
				getData(pageNo, 10);
			}
		});
		mLv.setOnItemClickListener(this);
		return view;
	}

	/**
	 * Sets the pull labels for the top and bottom ends separately, then registers the receiver; it
	 * is called from onCreateView, so getActivity is attached.
	 */
	private void init() {
		ILoadingLayout startLabels = mLv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 下拉刷新
		startLabels.setRefreshingLabel("正在载入...");// 加载中
		startLabels.setReleaseLabel("放开刷新...");// ready to release

		ILoadingLayout endLabels = mLv.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 上拉刷新
		endLabels.setRefreshingLabel("正在载入...");// 加载中
		endLabels.setReleaseLabel("放开刷新...");// ready to release
		
		//注册广播
		registerMyBroadcastReceiver();
	}

	/**
	 * Sends page and count both as request params and in the query string, along with the stored
	 * user id. The callback reads the "userinfo" field of the JSON reply as a list of
	 * InvestorAll_bean.
	 */
	private void getData(int pageNo, int pageSize) {
		String current_page = String.valueOf(pageNo);
		String current_size = String.valueOf(pageSize);
		RequestParams params = new RequestParams();
		params.put("count", current_size);
		params.put("page", current_page);
		AsyncHttpUtil
				.get("http://203.0.113.10/index.php?m=api/default.borrow_list&count="
						+ current_size
						+ "&page="
						+ current_page
						+"&userid=" + DemoApplication.getInstance().getBaseSharePreference().readUserId()
						,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						try {
							JSONObject obj = new JSONObject(arg1);
							objectsList = FastJsonUtils.getObjectsList(obj.getString("userinfo"), new InvestorAll_bean().getClass());
							// A null or empty page leaves list and adapter unchanged, so pulling
							// past the last page adds nothing. The first non-empty page creates
							// the adapter and list, and later pages append to them.
							if (objectsList != null && objectsList.size() != 0) {
								if (adapter == null) {
									adapter = new InvestorAll_Adapter();
									list = new ArrayList<>();
									list.addAll(0, objectsList);
									adapter.setData(list);
									mLv.setAdapter(adapter);
								} else {
									list.addAll(objectsList);
									adapter.setData(list);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						if (getActivity() != null) {
							Toast.makeText(getActivity(),
									"网络繁忙！", 0).show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLv.onRefreshComplete();// 取消"刷新ing"
					}

				});
	}

	/**
	 * Called by BorrowFragment's search icon; passes the loaded rows as a serializable extra, or
	 * an empty list if nothing has loaded yet.
	 */
	public void startAc() {
		if(list == null)
			list=new ArrayList<>();
		Intent intent=new Intent(getActivity(), Search.class);
		intent.putExtra("list", (Serializable)list);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(getActivity(),InvestorDetails.class);
		Bundle bundle = new Bundle();
		// Row positions are one ahead of list indexes here, so position 1 opens list entry 0.
		InvestorAll_bean investorAll_bean = list.get(position-1);
		bundle.putSerializable("investorAll_bean", investorAll_bean);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	 @Override
		public void onResume() {
			super.onResume();
			// Reloads page 1 only once the first load has created the adapter and list; on the
			// first resume after creation, the load started in onCreateView is relied on instead.
			if(adapter != null && objectsList != null && list != null && mLv != null){
				mLv.setRefreshing(true);
				adapter.notifyDataSetInvalidated();
				list.clear();
				pageNo = 1;
				getData(1, 10);
			}
	 }
	 
	// 广播接收者
		private class UpdateSuccessRe extends BroadcastReceiver {
			/**
			 * Removes only the first row whose id, as a string, equals the "VALUE" extra, then
			 * rebinds; with no match the list is unchanged. Any exception here is caught and
			 * ignored.
			 */
			@Override
			public void onReceive(Context context, Intent intent) {
				String info = intent.getStringExtra("VALUE");
				if (list != null) {
					try {
						if (adapter != null) {
							for (int i = 0; i < list.size(); i++) {
								if (info.equals(list.get(i).getId() + "")) {
									list.remove(i);
									break;
								}
							}
							adapter.setData(list);
						}
					} catch (Exception e) {
	
					}
					
				}
	
			}
	
		}
		
		// 注册的方法
					private void registerMyBroadcastReceiver() {
						// Registers on the activity for the "UPDATE_SUCCESS" action; the matching
						// unregister is in onDestroyView, so each created view registers once and
						// unregisters once.
						IntentFilter i = new IntentFilter();
						i.addAction("UPDATE_SUCCESS");
						getActivity().registerReceiver( update, i);
					}
	@Override
	public void onDestroyView() {
		// Undoes the registration made in init for this view, while the activity is still
		// attached.
		getActivity().unregisterReceiver(update);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Records an analytics event each time the fragment pauses.
		MobclickAgent.onEvent(getActivity(), "HomePage_Financial");
	}
}
