/*
 * Searches information items by title and shows the results in a pull-to-refresh list that starts
 * out with items passed in the intent. A search tap or a pull down clears the list and requests
 * page 1; a pull up requests the next page, ten items per page. Each non-empty page is appended to
 * the one list the adapter is given. mCurrentIndex holds the last page requested, and a tapped row
 * opens Information_Details with its item.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	Information_Adapter adapter;
	private PullToRefreshListView mLv;
	/**
	 * Page number last requested; it is reset to 1 by a search or pull down and raised by a pull
	 * up.
	 */
	private int mCurrentIndex = 1;
	private List<Information_bean> list = new ArrayList<Information_bean>();

	private EditText search_et;

	@Override
	public int getLayout() {
		return R.layout.activity_information_search;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		setViewClick(R.id.search_img);
		this.setTitle("资讯搜索");

		list = (List<Information_bean>) getIntent().getSerializableExtra("list");
		// the news tab hands null before its first page has loaded
		if (list == null) {
			list = new ArrayList<Information_bean>();
		}

		search_et = (EditText) findViewById(R.id.search_et);
		// Returning true consumes every editor action, so the keyboard's action key starts no
		// search; only search_img does.
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				return true;
			}
		});

		// spaces cannot be typed into the search field
		search_et.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Drops an insertion only when it is exactly one space; returning null keeps any
				// other input, so pasted text with inner spaces still passes.
				return " ".equals(source) ? "" : null;
			}
		} });

		mLv = (PullToRefreshListView) findViewById(R.id.search_listview);
		// BOTH enables the header pull, which restarts at page 1, and the footer pull, which loads
		// the next page.
		mLv.setMode(PullToRefreshBase.Mode.BOTH);
		// These listeners use adapter, which is assigned below; they only run on user pulls after
		// this method has returned.
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mCurrentIndex = 1;
				adapter.notifyDataSetInvalidated();
				list.clear();
				getData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The index rises even after an empty page; for example, after an empty page 3 the
				// next pull asks for page 4.
				mCurrentIndex++;
				getData(mCurrentIndex);
			}
		});

		mLv.setOnItemClickListener(this);
		mLv.setAdapter(adapter = new Information_Adapter());
		adapter.setData(list);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		
		case R.id.search_img:
			// The dialog is closed in getData's onFinish.
			showProgressDialog("正在搜索中。。。");
			list.clear();
			adapter.notifyDataSetInvalidated();
			mCurrentIndex = 1;
			getData(mCurrentIndex);
			break;

		default:
			break;
		}
	}

	private void init() {

		// The boolean pair selects the header (start) layouts here and the footer (end) layouts
		// below.
		ILoadingLayout startLabels = mLv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = mLv.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

	}

	private void getData(int page) {
		// The event is logged for every page fetch, pulls included, not only for search taps.
		MobclickAgent.onEvent(this, "News_Search");
		// The trimmed title goes into the query as typed; an empty field sends an empty title
		// parameter.
		final String title = search_et.getText().toString().trim();
		AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/default.information_list" + "&count=10&page=" + page
				+ "&userid="
				+ DemoApplication.getInstance().getBaseSharePreference()
						.readUserId() + "&title=" + title,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int Code, String con) {
						super.onSuccess(Code, con);
						try {
							JSONObject object = new JSONObject(con);
							List<Information_bean> ll = FastJsonUtils
									.getObjectsList(object.getString("data"),
											Information_bean.class);
							// A null or empty page leaves the list unchanged and only shows the
							// no-more-data toast.
							if(ll == null || ll.size() <= 0){
								showToast("没有更多数据");
							}else{
								list.addAll(ll);
								adapter.setData(list);
							}
							// onFinish calls this again, which covers the failure and JSON-error
							// paths that never reach this line.
							mLv.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						showToast("网络繁忙！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLv.onRefreshComplete();
						disMissDialog();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, Information_Details.class);
		Bundle bundle = new Bundle();
		// the pull-to-refresh header occupies position 0
		Information_bean information_bean = list.get(position - 1);
		bundle.putSerializable("information_bean", information_bean);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
