/*
 * Shows a paged list of IndexListBean items in a pull-to-refresh scroll view, through one lazily
 * created shared fragment instance. OnActCreate binds the adapter to the shared list, fetches page
 * 1 and then installs the pull listeners. A pull down resets pageIndex to 1 and a pull up advances
 * it, and loadData then posts the user id, page and type to the list endpoint. A first page
 * replaces the list and later pages append to it. With no network or a failed request, pageIndex
 * steps back so the next pull up asks for the same page again. Row and view clicks are received
 * but do nothing.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import bean.IndexListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.AllCollectRoadShowAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的路演
 */
public class AllCollectIRoadShowFragment extends BaseFragment implements
		View.OnClickListener,
		AllCollectRoadShowAdapter.AllCollectRoadShow {

	/**
	 * Shared instance handed out by getInstance; once created it is reused for every later call.
	 */
	private static AllCollectIRoadShowFragment notFragment;
	private PullToRefreshScrollView pull;
	private IndexFragmentListView mListView;
	/**
	 * Backing list given to the adapter at creation; loadData changes this same object and passes
	 * it back through setData.
	 */
	private List<IndexListBean> list = new ArrayList<IndexListBean>();

	private AllCollectRoadShowAdapter adapter;
	private Intent intent;
	/**
	 * One-based page number sent as "page"; the pull handlers change it before loadData runs, and
	 * loadData winds it back when a fetch can't happen or fails.
	 */
	private int pageIndex = 1;

	/**
	 * Creates the instance on the first call under the class lock, checking again inside the lock
	 * so two first callers still end up with one instance.
	 */
	public static AllCollectIRoadShowFragment getInstance() {
		if (notFragment == null) {
			synchronized (AllCollectIRoadShowFragment.class) {
				if (notFragment == null) {
					notFragment = new AllCollectIRoadShowFragment();
				}
			}
		}
		return notFragment;
	}

	@Override
	public View returnView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_all_collect_road_show,
				null);
		pull = (PullToRefreshScrollView) view
				.findViewById(R.id.fragment_all_collect_roadshow_pull);
		mListView = (IndexFragmentListView) view
				.findViewById(R.id.fragment_all_collect_roadshow_listview);

		return view;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		// The adapter wraps the list while it is still empty, so the first rows appear only after
		// the page-1 response calls notifyDataSetChanged.
		adapter = new AllCollectRoadShowAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		adapter.setOnAllCollectRoadShowClick(this);
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		// The first load runs before the refresh listener is set, using the initial pageIndex of
		// 1.
		loadData();
		refrensh();
		initRefresh(pull);

	}

	private void loadData() {

		// Stops only when both checks report no connection; the rollback keeps a failed pull up
		// from skipping a page, e.g. 3 goes back to 2.
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
			if (pageIndex > 1) {
				pageIndex--;
			}
			return;
		}
		RequestParams params = new RequestParams();
		// A stored user id that is empty is sent as "0".
		if ("".equals(BaseApplication.getInstance().getBaseSharePreference()
				.readUserId())) {
			params.put("userid", "0");
		} else {
			params.put("userid", BaseApplication.getInstance()
					.getBaseSharePreference().readUserId());
		}

		params.put("page", "" + pageIndex);
		String path = "http://www.app-api.example/api.php?m=get.newsList";
		params.put("type", "1");
		AsyncHttpUtil.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					// The body must be an object whose "data" field holds the array text; on a
					// JSONException the trace is printed and the list stays as it was.
					JSONObject json = new JSONObject(content);
					content = json.getString("data");
					List<IndexListBean> informationBeans = FastJsonUtils
							.getObjectsList(content, IndexListBean.class);
					if (informationBeans != null) {
						// Page 1 replaces the contents; any other page appends, so 10 shown rows
						// plus a 10-item page 2 give 20.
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
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// Same rollback as the offline path, so the failed page is asked for again on the
				// next pull up.
				if (pageIndex > 1) {
					pageIndex--;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}
		});

	}

	public void refrensh() {
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Runs on the view's message queue; onRefreshComplete follows right after the
				// request is sent, so the refresh indicator closes before the response arrives.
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

	/**
	 * Adapter row-click callback; it takes no action.
	 */
	@Override
	public void onAllCollectRoadShowClick(int position) {
	}
}
