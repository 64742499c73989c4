/*
 * Lists the user's collected news items in a pull-to-refresh scroll view, through a lazily created
 * shared fragment instance. OnActCreate only binds the adapter and the pull listeners, so the data
 * comes from onResume, which reloads page 1 every time the fragment resumes. loadData shows a
 * progress dialog, posts the user id, page and the "collect" type, and dismisses the dialog in
 * onFinish whatever the outcome. A first page replaces the list and later pages append to it, and
 * the page number steps back when a fetch can't run. Tapping a row either opens an in-app detail
 * screen or hands the item's URL to an external viewer, based on its islink flag.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import bean.InformationBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.NewsDetailsLuyanActivity;
import com.zalbero.dongmibangshou.adapter.AllCollectInformationAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.IndexFragmentListView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的资讯
 */
public class AllCollectInformationFragment extends BaseFragment implements
		View.OnClickListener,
		AllCollectInformationAdapter.AllCollectInformation {

	/**
	 * Shared instance from getInstance, reused after the first call.
	 */
	private static AllCollectInformationFragment notFragment;
	private PullToRefreshScrollView pull;
	private IndexFragmentListView mListView;
	/**
	 * The same list object the adapter was built with; each load mutates it in place and then
	 * passes it back with setData.
	 */
	private List<InformationBean> list = new ArrayList<InformationBean>();
	private AllCollectInformationAdapter adapter;
	private Intent intent;
	/**
	 * One-based page sent as "page"; pull up advances it, while pull down and onResume reset it to
	 * 1.
	 */
	private int pageIndex = 1;

	/**
	 * Double-checked creation under the class lock, so two first callers still get one instance.
	 */
	public static AllCollectInformationFragment getInstance() {
		if (notFragment == null) {
			synchronized (AllCollectInformationFragment.class) {
				if (notFragment == null) {
					notFragment = new AllCollectInformationFragment();
				}
			}
		}
		return notFragment;
	}

	@Override
	public View returnView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_collect_information,
				null);

		pull = (PullToRefreshScrollView) view
				.findViewById(R.id.fragment_all_collect_information_pull);
		mListView = (IndexFragmentListView) view
				.findViewById(R.id.fragment_all_collect_information_listview);
		return view;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		adapter = new AllCollectInformationAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		adapter.setOnAllCollectInformationClick(this);
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		// No load happens here; the first fetch comes from onResume.
		refrensh();
		initRefresh(pull);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting to page 1 on every resume makes the list reload from the start, dropping any
		// later pages loaded before.
		pageIndex = 1;
		loadData();
	}

	private void loadData() {

		// Gives up only when both checks report no connection, winding back a page that a pull up
		// had advanced.
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
			if (pageIndex > 1) {
				pageIndex--;
			}
			return;
		}
		// The dialog is shown here and closed in onFinish, which runs after both success and
		// failure.
		showProgressDialog();
		RequestParams params = new RequestParams();

		// The stored user id is sent as is, with no substitute when it is empty.
		params.put("uid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());

		params.put("page", "" + pageIndex);

		params.put("type", "collect");
		String infoPath = "http://www.app-api.example/api.php?m=get.newsList";
		AsyncHttpUtil.post(infoPath, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Unlike the road-show list, the whole body is parsed directly as the array, with
				// no "data" wrapper.
				List<InformationBean> informationBeans = FastJsonUtils
						.getObjectsList(content, InformationBean.class);
				// Only a non-empty page changes the list; page 1 replaces it, and page 2 appends
				// its items after the existing rows.
				if (informationBeans != null && informationBeans.size() > 0) {
					if (pageIndex == 1) {
						list.clear();
						list.addAll(informationBeans);
					} else {
						list.addAll(list.size(), informationBeans);
					}
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				} else if (informationBeans != null
						&& informationBeans.size() == 0 && list != null
						&& list.size() == 0) {
					showToast("没有更多数据了！");
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// A failed page is stepped back so the next pull up asks for it again.
				if (pageIndex > 1) {
					pageIndex--;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				disProgressDialog();
			}
		});

	}

	public void refrensh() {
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Posted to the view's queue; onRefreshComplete runs right after the request is
				// sent, not when it finishes.
				pull.post(new Runnable() {
					@Override
					public void run() {
						pageIndex = 1;
						loadData();
						pull.onRefreshComplete();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				pull.post(new Runnable() {
					@Override
					public void run() {
						pageIndex++;
						loadData();
						pull.onRefreshComplete();
					}
				});
			}
		});
	}

	@Override
	public void OnViewClick(View view) {

	}

	@Override
	public void onAllCollectInformationClcik(int position) {
		// An islink of "0" opens NewsDetailsLuyanActivity with the item's newsId; "1" opens the
		// item's URL through ACTION_VIEW; any other value does nothing.
		if (list != null && "0".equals(list.get(position).getIslink())) {
			Intent intent = new Intent(getActivity(),
					NewsDetailsLuyanActivity.class);
			intent.putExtra("newsId", list.get(position).getNewsId());
			getActivity().startActivity(intent);
		} else if (list != null && "1".equals(list.get(position).getIslink())) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(list.get(position).getUrl());
			intent.setData(content_url);
			startActivity(intent);
		}
	}
}
