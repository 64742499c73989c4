/*
 * Shows a paged, pull-to-refresh list of investor entries for the current user id, fetched from a
 * server ten at a time. getData fetches one page and appends the parsed entries to list, creating
 * the adapter on the first non-empty response. A pull down clears and reloads page 1, and a pull
 * up moves to the next page. onResume reloads once data exists, and an "UPDATE_SUCCESS" broadcast
 * removes one entry by id. Item clicks and startAc hand entries to other activities; the receiver
 * registered in onCreateView is unregistered in onDestroyView.
 */
package com.talvaro.fragment;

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
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Investor_All extends Fragment implements AdapterView.OnItemClickListener {

	private PullToRefreshListView mLv;
	/**
	 * The next page to request on a pull up; a pull down and a resume reset it to 1.
	 */
	private int page = 1;
	/**
	 * The most recent parsed page; onResume checks it alongside the adapter to tell whether any
	 * load has succeeded.
	 */
	private List<InvestorAll_bean> objectsList;
	/**
	 * Entries gathered across pages; it is created together with the adapter and handed to it
	 * through setData.
	 */
	private List<InvestorAll_bean> list;
	private InvestorAll_Adapter adapter;
	private UpdateSuccessRe update = new UpdateSuccessRe();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_investor_all, null);
		registerMyBroadcastReceiver();
		mLv=(PullToRefreshListView)view.findViewById(R.id.investor_all_lv);
		getData(1);
		init();
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// list and adapter are created together, so a non-null adapter means there is a
				// list to clear.
				if (adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				page = 1;
				getData(1);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				getData(page);
			}
		});
		mLv.setOnItemClickListener(this);
		return view;
	}
	/**
	 * Opens Search with the entries loaded so far; if nothing has loaded, an empty list is sent,
	 * so the extra is never null. The cast relies on ArrayList being Serializable.
	 */
	public void startAc(){
		if (list == null) {
			list = new ArrayList<InvestorAll_bean>();
		}
		Intent intent = new Intent(getActivity(), Search.class);
		intent.putExtra("list", (Serializable) list);
		startActivity(intent);
	}
	private void init() {
		ILoadingLayout startLabels = mLv
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = mLv
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}
	/**
	 * Requests ten entries for the given page and the stored user id; the parameter hides the page
	 * field inside this method.
	 */
	private void getData(int page) {
		AsyncHttpUtil
				.get("http://203.0.113.10/index.php?m=api/default.investment_list&count=10&page="+page+"&userid="+DemoApplication
				.getInstance().getBaseSharePreference()
				.readUserId(),
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								JSONObject obj;
								try {
									// The response's "userinfo" field holds the entry array as a
									// string; a JSONException is only printed and leaves list
									// unchanged.
									obj = new JSONObject(content);
									objectsList = FastJsonUtils.getObjectsList(
											obj.getString("userinfo"),
											new InvestorAll_bean().getClass());
									// A null or empty page adds nothing, so a pull up past the
									// last entry leaves the list as it was while the page field
									// has still advanced.
									if (objectsList != null&&objectsList.size()!=0) {
										if (adapter == null) {
											adapter = new InvestorAll_Adapter();
											list = new ArrayList<InvestorAll_bean>();
											list.addAll(0, objectsList);
											adapter.setData(list);
											mLv.setAdapter(adapter);
										}else{
											list.addAll(objectsList);
											adapter.setData(list);
										}
									}
									} catch (JSONException e) {
									e.printStackTrace();
								}
							}
										@Override
										public void onFailure(Throwable error,
												String content) {
											super.onFailure(error, content);
											// The fragment may no longer be attached when the
											// response arrives, and then no toast is shown.
											if (getActivity() != null) {
												Toast.makeText(getActivity(), "网络繁忙！",
														Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onFinish() {
											super.onFinish();
											// onFinish follows both success and failure, so the
											// pull indicator is reset either way.
											mLv.onRefreshComplete();
										}
				});

			}
	/**
	 * Appends objectsList to list in the same way as the success callback, creating the adapter
	 * and attaching it on first use.
	 */
	private void refresh(){
		if (adapter == null) {
			adapter = new InvestorAll_Adapter();
			list = new ArrayList<InvestorAll_bean>();
			list.addAll(0, objectsList);
			adapter.setData(list);
			mLv.setAdapter(adapter);
		}else{
			list.addAll(objectsList);
			adapter.setData(list);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent =new Intent(getActivity(), InvestorDetails.class);
		Bundle bundle=new Bundle();
		// 列表带有下拉头，位置需减一
		InvestorAll_bean investorAll_bean=list.get(position-1);
		bundle.putSerializable("investorAll_bean",investorAll_bean);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Only once data has loaded does returning to this tab reload it, in the refreshing state.
		if (adapter!=null&objectsList!=null&&list!=null&&mLv!=null) {
			mLv.setRefreshing(true);
			// The adapter is invalidated before the list is cleared, then page 1 is fetched again
			// with the refreshing indicator shown.
			adapter.notifyDataSetInvalidated();
			list.clear();
			page = 1;
			getData(1);
		}
	}
	private void registerMyBroadcastReceiver() {
		IntentFilter i = new IntentFilter();
		i.addAction("UPDATE_SUCCESS");
		getActivity().registerReceiver(update, i);
	}
	private class UpdateSuccessRe extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Removes only the first entry whose id, as a string, equals the "VALUE" extra, then
			// hands the list back to the adapter. Any exception thrown in the loop is swallowed.
			String value = intent.getStringExtra("VALUE");
			try {
				if (list != null && adapter != null) {
					for (int i = 0; i < list.size(); i++) {
						if (value.equals(list.get(i).getId() + "")) {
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

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(update);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// An analytics event is recorded each time this fragment pauses.
		MobclickAgent.onEvent(getActivity(), "HomePage_Company");
	}
}
