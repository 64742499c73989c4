/*
 * Searches companies by name and lists the results in a pull-down-to-refresh list, opening a
 * detail screen for a tapped row. The list field is shared by the adapter, getData and the click
 * handler. A search or a pull down clears it and reloads page 1, and getData appends each
 * successful response to it. The endpoint and the analytics event are chosen from the stored user
 * type, and every request also carries the user id and the trimmed search text. After each request
 * the empty view is shown or hidden according to whether list has any entries.
 */
package com.talvaro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.activity.InvestorDetails;
import com.talvaro.activity.R;
import com.talvaro.adapter.InvestorAll_Adapter;
import com.talvaro.model.InvestorAll_bean;
import com.talvaro.model.RespondBean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.easemob.chatuidemo.DemoApplication;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSearchCompany extends Fragment implements AdapterView.OnItemClickListener {

	private TextView search_btn;

	private EditText search_et;

	private PullToRefreshListView mLv;
	InvestorAll_Adapter adapter;
	private TextView not_data;// 没有相关公司时.显示的.

	/**
	 * Cached by getInstance and returned to every later caller.
	 */
	private static FragmentSearchCompany instance;

	/**
	 * Page sent to the server; the search and pull-down paths set it to 1 before loading.
	 */
	private int mCurrentIndex = 1;

	private List<InvestorAll_bean> list = new ArrayList<>();

	public static FragmentSearchCompany getInstance() {
		if (instance == null) {
			synchronized (FragmentSearchCompany.class) {
				instance = new FragmentSearchCompany();
			}
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.a_company, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {

		not_data = (TextView) view.findViewById(R.id.not_data111);

		search_btn = (TextView) view.findViewById(R.id.search_img);

		search_et = (EditText) view.findViewById(R.id.search_et);

		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true marks every editor action as handled, so the keyboard's action
				// key does nothing further and a search only starts from search_btn.
				return true;
			}
		});
		// 禁止输入空格
		search_et.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				// Drops input whose source is exactly one space; returning null accepts the text
				// unchanged. Typing a space inserts nothing, but pasting "a b" passes because its
				// source is not a lone space.
				if (" ".equals(source)) {
					return "";
				}
				return null;
			}
		} });

		mLv = (PullToRefreshListView) view
				.findViewById(R.id.search_company_listview);
		// Only pull down is enabled, so the empty onPullUpToRefresh below is never asked to load
		// more.
		mLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mCurrentIndex = 1;
				adapter.notifyDataSetInvalidated();
				list.clear();
				getData(mCurrentIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank query shows the empty view and clears the rows without contacting the
				// server.
				if ("".equals(search_et.getText().toString().trim())) {
					not_data.setVisibility(View.VISIBLE);
					list.clear();
					adapter.notifyDataSetChanged();
				} else {
					list.clear();
					mCurrentIndex = 1;
					adapter.notifyDataSetChanged();
					list.clear();
					getData(mCurrentIndex);
				}
			}
		});
		mLv.setOnItemClickListener(this);

		// The adapter is attached before list is replaced, and setData then points it at the list
		// read from the hosting activity's intent.
		adapter = new InvestorAll_Adapter();
		mLv.setAdapter(adapter);
		try {
			// Whatever the activity's intent carries under "list" replaces the initial empty list;
			// an exception while reading it is caught and reported with a toast.
			list = (List<InvestorAll_bean>) getActivity().getIntent()
					.getSerializableExtra("list");
		} catch (Exception e) {
			
			Toast.makeText(getActivity(), "出现问题了", Toast.LENGTH_SHORT).show();
		}
		adapter.setData(list);
		// Loads page 1 at once, so the first request goes out with whatever the search box holds,
		// usually an empty name.
		getData(1);
	}

	/**
	 * 设置刷新提示文字
	 */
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

	private void getData(int index) {
		String url = "";
		// User types "1" and "2" pick different endpoints and analytics events; any other type
		// leaves url empty before the query part is appended.
		if ("1".equals(DemoApplication.getInstance().getBaseSharePreference()
				.readUserType())) {
			MobclickAgent.onEvent(getActivity(), "Company_Search_Company");
			url = "http://203.0.113.1/index.php?m=api/default.comborrow_list";

		} else if ("2".equals(DemoApplication.getInstance()
				.getBaseSharePreference().readUserType())) {
			MobclickAgent.onEvent(getActivity(), "Financial_Search_Company");
			url = "http://203.0.113.1/index.php?m=api/default.cominvestment_list";
		}

		// Five rows per page; index 1 with the text "abc" ends the url in &count=5&page=1&userid=,
		// the stored id, then &name=abc.
		url += "&count=5&page=" + index + "&userid="
				+ DemoApplication.getInstance().getBaseSharePreference().readUserId()
				+ "&name=" + search_et.getText().toString().trim();
		AsyncHttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				RespondBean respondBean;
				try {
					respondBean = FastJsonUtils.parseObject(content,
							RespondBean.class);
					// A status of "1" counts as success; otherwise the server's message is written
					// into the empty view, which onFinish then shows if no rows are loaded.
					if ("1".equals(respondBean.getStatus())) {
						JSONObject obj = new JSONObject(content);
						List<InvestorAll_bean> ll = FastJsonUtils.getObjectsList(
								obj.getString("userinfo"),
								InvestorAll_bean.class);
						// Stores the response's surplus integer as a string in shared preferences.
						DemoApplication
								.getInstance()
								.getBaseSharePreference()
								.saveSurplus(
										obj.getInt("surplus") + "");
						// Results are appended, not replaced, so callers clear list first when
						// starting over.
						if (ll != null && ll.size() > 0) {
							list.addAll(ll);
							adapter.setData(list);
						} else {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "没有更多数据",
										Toast.LENGTH_SHORT).show();
							}
						}
						mLv.onRefreshComplete();
					}else {
						not_data.setText(respondBean.getMessage());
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
				// Runs after success or failure, so the refresh indicator stops and the empty view
				// follows the current size of list, with null counting as empty.
				mLv.onRefreshComplete();
				if (list == null || list.size() == 0) {
					not_data.setVisibility(View.VISIBLE);
				}else {
					not_data.setVisibility(View.GONE);
				}

			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), InvestorDetails.class);
		Bundle bundle = new Bundle();
		// Position 0 is the pull-to-refresh header, so position - 1 indexes list.
		InvestorAll_bean investorAll_bean = list.get(position - 1);
		bundle.putSerializable("investorAll_bean", investorAll_bean);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
