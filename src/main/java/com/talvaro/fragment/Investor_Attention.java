/*
 * Shows only the investor entries the user follows, fetched from the same list endpoint 100 at a
 * time and filtered on the client. getData drops entries whose follow flag is "N" and appends the
 * rest to list, creating the adapter on the first non-empty result. It switches between the list
 * and the not_data placeholder. Page-1 loads, from creation, a pull down, a resume or the
 * "SUCCESS" broadcast, each bump loadGeneration, so responses from earlier loads are dropped. The
 * receiver registered in onCreateView is unregistered in onDestroyView.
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
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.activity.InvestorDetails;
import com.talvaro.activity.R;
import com.talvaro.adapter.InvestorAll_Adapter;
import com.talvaro.model.InvestorAll_bean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Investor_Attention extends Fragment implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mLv;
	private int page = 1;
	private List<InvestorAll_bean> list;
	private InvestorAll_Adapter adapter;
	/**
	 * A placeholder shown in place of the list when page 1 yields no followed entries.
	 */
	private TextView not_data;
	private DbUtils db;
	private SuccessReceiver successReceiver = new SuccessReceiver();
	// Incremented by each page-1 request so responses from earlier loads are ignored.
	private int loadGeneration;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_investor_attention,
				null);
		not_data = (TextView) view.findViewById(R.id.not_data);
		mLv = (PullToRefreshListView) view
				.findViewById(R.id.investor_attention_lv);
		// Requests 100 entries per page, ten times what the full-list tab asks for, before
		// filtering by follow flag.
		getData(1, 100);
		init();
		// 上拉刷新、下拉刷新
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// list exists only once the adapter has been created, so it is cleared and page
				// reset only in that case.
				if (adapter != null) {
					adapter.notifyDataSetInvalidated();
					list.clear();
					page = 1;
				}
				getData(1, 100);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				getData(page, 100);
			}
		});
		mLv.setOnItemClickListener(this);
		registerMyRe();
		return view;
	}

	private void init() {
		ILoadingLayout startLabels = mLv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");//刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");//刷新时
		startLabels.setReleaseLabel("放开刷新...");//下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = mLv.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}

	/**
	 * Pages above 1 reuse the current generation. For example, a page-2 request sent under
	 * generation 3 is ignored if a resume has since moved the generation to 4.
	 */
	private void getData(int page, int count) {
		final String s_page = String.valueOf(page);
		final String s_count = String.valueOf(count);
		if (page == 1) {
			loadGeneration++;
		}
		final int generation = loadGeneration;
		RequestParams params = new RequestParams();
		params.put("count", s_count);
		params.put("page", s_page);
		AsyncHttpUtil
				.get("http://203.0.113.10/index.php?m=api/default.investment_list&count="+s_count+"&page="+s_page+"&userid="+DemoApplication
				.getInstance().getBaseSharePreference()
				.readUserId(),
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								// A response whose generation no longer matches belongs to a
								// superseded load and is dropped before parsing.
								if (generation != loadGeneration) {
									return;
								}
								try {
									JSONObject obj = new JSONObject(content);
									List<InvestorAll_bean> objectsList = FastJsonUtils.getObjectsList(
											obj.getString("userinfo"),
											new InvestorAll_bean().getClass());
									mLv.setVisibility(View.VISIBLE);
							        not_data.setVisibility(View.GONE);
									
									// 只保留已关注的条目
									if (objectsList!=null&&objectsList.size()!=0) {
										// Iterator.remove drops entries during the walk, because
										// removing from the list inside a for-each over it would
										// throw ConcurrentModificationException. Entries with any
										// flag other than "N" are kept.
										Iterator<InvestorAll_bean> sListIterator = objectsList.iterator();
								        while(sListIterator.hasNext()){
								            InvestorAll_bean e = sListIterator.next();
								            if(e.getIs_focuson().equals("N")){
								                sListIterator.remove();
								            }
								        }
									}
									// This checks the list after filtering, so a page whose
									// entries were all unfollowed counts as empty.
									if (objectsList != null&&objectsList.size()!=0) {
										mLv.setVisibility(View.VISIBLE);
										not_data.setVisibility(View.GONE);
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
												mLv.onRefreshComplete();
										}		
										}else if(Investor_Attention.this.page==1){
												mLv.setVisibility(View.GONE);
									        not_data.setVisibility(View.VISIBLE);
												return;
										}
									} catch (JSONException e) {
									e.printStackTrace();
								}
							}
										@Override
										public void onFailure(Throwable error,
												String content) {
											super.onFailure(error, content);
											if (getActivity() != null) {
												Toast.makeText(getActivity(), "网络繁忙！",
														Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onFinish() {
											super.onFinish();
											// This also runs for dropped stale responses, so the
											// pull indicator is reset after every request.
											mLv.onRefreshComplete();
										}
				});
			}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent =new Intent(getActivity(), InvestorDetails.class);
		Bundle bundle=new Bundle();
		// The row position is one past the list index because of the pull header; for example, row
		// 1 is index 0.
		InvestorAll_bean investorAll_bean=list.get(position-1);
		bundle.putSerializable("investorAll_bean",investorAll_bean);
		intent.putExtras(bundle);
		investorAll_bean.getIs_focuson();
			startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Once data has loaded, resuming hides the placeholder and reloads the list, in the refreshing state.
		if (mLv != null&adapter!=null&list!=null) {
			mLv.setVisibility(View.VISIBLE);
	        not_data.setVisibility(View.GONE);
			mLv.setRefreshing(true);
			adapter.notifyDataSetInvalidated();
			list.clear();
			page = 1;
			getData(1, 100);
		}
	}
	
	private void registerMyRe() {
		IntentFilter i = new IntentFilter();
		i.addAction("SUCCESS");
		getActivity().registerReceiver(successReceiver, i);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(successReceiver);
		super.onDestroyView();
	}
	
	private class SuccessReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "SUCCESS" broadcast resets the list and reloads page 1 with a count of 100, as a
			// pull down does.
			if (adapter != null) {
				adapter.notifyDataSetInvalidated();
				list.clear();
				page = 1;
			}
			getData(1, 100);
			Toast.makeText(getActivity(), "执行否？", 0).show();
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// An analytics event for the followed tab is recorded each time this fragment pauses.
		MobclickAgent.onEvent(getActivity(), "HomePage_Company_Attention");
	}
}
