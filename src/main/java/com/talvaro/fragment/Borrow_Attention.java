/*
 * Shows the investor entries the current user follows in a pull-to-refresh list that works in both
 * directions, fetched page by page from the server at 100 rows per request. getData is the single
 * loading path. onCreateView, a pull down, onResume and a "SUCCESS" broadcast all restart it at
 * page 1 after clearing the shared list, while a pull up asks for the next page. Each response is
 * filtered down to followed entries and appended to the field list, and the adapter is built
 * around that list on the first non-empty response. The broadcast receiver is registered when the
 * view is created and unregistered when it is destroyed.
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
import android.widget.ListView;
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

public class Borrow_Attention extends Fragment {
	private PullToRefreshListView mLv;
	private InvestorAll_Adapter adapter;
	/**
	 * Page last requested. It is 1 after any reset and rises by one on each pull up, so two pull
	 * ups after a fresh load request page 3.
	 */
	private int pageNo = 1;
	/**
	 * Stays null until the first response that has followed entries; the reset paths only clear it
	 * when adapter is set, since both are created together.
	 */
	private List<InvestorAll_bean> list;
	private TextView not_data;// 空数据的时候会用到
	private boolean isSuccess = true;
	/**
	 * Created with the fragment so the same object is registered in registerMyRe and unregistered
	 * in onDestroyView.
	 */
	private SuccessReceiver receiver = new SuccessReceiver();

	private DbUtils db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_borrow_attention, null);
		not_data = (TextView) view.findViewById(R.id.not_data);
		mLv = (PullToRefreshListView) view
				.findViewById(R.id.borrow_attention_lv);
		// Starts the first load at page 1, which matches the initial value of pageNo.
		getData(1, 100);
		init();

		// BOTH enables the header for pull down and the footer for pull up.
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isSuccess = false;
				if (adapter != null) {

					// Invalidates before clearing so the list view does not keep drawing rows that
					// are gone; the guard skips the reset before the first load has created list.
					adapter.notifyDataSetInvalidated();
					list.clear();
					pageNo = 1;
				}
				getData(1, 100);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isSuccess = false;
				pageNo += 1;
				getData(pageNo, 100);

			}
		});
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						InvestorDetails.class);
				Bundle bundle = new Bundle();
				// The pull-to-refresh list puts its loading header at position 0, so the tapped
				// row sits at position - 1 in list.
				InvestorAll_bean investorAll_bean = (InvestorAll_bean) list.get(position - 1);
				bundle.putSerializable("investorAll_bean", investorAll_bean);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		registerMyRe();
		return view;
	}

	/**
	 * 设置刷新提示文字
	 */
	private void init() {

		// (true, false) selects the header used by pull down; (false, true) below selects the
		// footer used by pull up.
		ILoadingLayout startLabels = mLv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = mLv.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

	}

	private void getData(final int page, int count) {
		isSuccess = false;
		final String s_page = String.valueOf(page);
		String s_count = String.valueOf(count);
		RequestParams params = new RequestParams();
		params.put("count", s_count);
		params.put("page", s_page);

		// Builds the query from page, count and the user id read from shared preferences.
		String url = "http://203.0.113.1/index.php?m=api/default.borrow_list&count=" + s_count
				+ "&page=" + s_page + "&userid="
				+ DemoApplication.getInstance().getBaseSharePreference().readUserId();

		AsyncHttpUtil.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject object = new JSONObject(content);
					String s = object.getString("userinfo");
					// This local list shadows the field, which is why the field is reached as
					// Borrow_Attention.this.list below.
					List<InvestorAll_bean> list = FastJsonUtils.getObjectsList(
							s, new InvestorAll_bean().getClass());
					mLv.setVisibility(View.VISIBLE);
					not_data.setVisibility(View.GONE);
					// 只保留已关注的项
					if (list != null&&list.size()!=0) {
						// Removes entries whose is_focuson flag is "N" through the iterator, so
						// items can be dropped mid-walk without a ConcurrentModificationException.
						// Filtering is per page, so a page of 100 rows that are all unfollowed
						// counts as empty.
						for (Iterator<InvestorAll_bean> sListIterator = list.iterator(); sListIterator.hasNext();) {
							InvestorAll_bean e = sListIterator.next();
							if (e.getIs_focuson().equals("N")) {
								sListIterator.remove();
							}
						}
					}
					
					if (list != null && list.size() != 0) {
						mLv.setVisibility(View.VISIBLE);
						not_data.setVisibility(View.GONE);
						if (list != null && list.size() != 0) {
							// The first non-empty response builds the adapter and the field list;
							// later responses append to that same list and hand it to the adapter
							// again.
							if (adapter == null) {
								adapter = new InvestorAll_Adapter();
								Borrow_Attention.this.list = new ArrayList<InvestorAll_bean>();
								Borrow_Attention.this.list.addAll(0, list);
								adapter.setData(Borrow_Attention.this.list);
								mLv.setAdapter(adapter);
							} else {
								Borrow_Attention.this.list.addAll(list);
								adapter.setData(Borrow_Attention.this.list);
								for (int i = 0; i < Borrow_Attention.this.list.size(); i++) {
								}
							}

							mLv.onRefreshComplete();
						}
					} else {
						// Nothing on page 1 means no followed entries, so the empty view replaces
						// the list; on later pages only a short toast appears and the rows already
						// shown stay.
						if (pageNo == 1) {
							mLv.setVisibility(View.GONE);
							not_data.setVisibility(View.VISIBLE);
						} else {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "没有更多数据了",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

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
				// onFinish runs after success or failure, so the refresh indicator stops even when
				// parsing throws or the request fails.
				mLv.onRefreshComplete();
				isSuccess = true;
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only after a load has produced data; it shows the refreshing header and reloads
		// page 1 so changes made elsewhere appear on return.
		if (mLv != null & adapter != null & list != null) {
			mLv.setVisibility(View.VISIBLE);
			not_data.setVisibility(View.GONE);
			mLv.setRefreshing(true);
			adapter.notifyDataSetInvalidated();
			list.clear();
			pageNo = 1;
			getData(1, 100);
		}
	}

	private class SuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				adapter.notifyDataSetInvalidated();
				list.clear();
				pageNo = 1;
			}
			// Any broadcast with action "SUCCESS" triggers the same reset and reload as a pull
			// down.
			getData(1, 100);
		}

	}

	private void registerMyRe() {
		IntentFilter i = new IntentFilter();
		i.addAction("SUCCESS");
		getActivity().registerReceiver(receiver, i);
	}

	@Override
	public void onDestroyView() {
		// Pairs with registerMyRe in onCreateView, so each created view registers and unregisters
		// the receiver once.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Records a named analytics event each time the fragment pauses.
		MobclickAgent.onEvent(getActivity(), "HomePage_Financial_Attention");
	}
}
