/*
 * Lists news items in a pull-to-refresh scroll view. Pages of pageNo items are fetched from the
 * server and collected in newsList, which is handed to the adapter. Pulling down reloads page 1,
 * and pulling up asks for the next page; when no network is found or the request fails, pageIndex
 * is rolled back so the same page is requested again. The adapter is given this fragment.
 * onItemClick and onItemanswerClick take a list position and open a detail, external-link or
 * comment screen when the user is logged in, and otherwise show a dialog leading to the login
 * screen.
 */
package com.zalbero.dongmibangshou.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import bean.InformationBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.GuangGaoWaiLianActivity;
import com.zalbero.dongmibangshou.activity.NewsCommentActivity;
import com.zalbero.dongmibangshou.activity.NewsDetailsLuyanActivity;
import com.zalbero.dongmibangshou.activity.RegisterLoginActivity;
import com.zalbero.dongmibangshou.adapter.Fragment_newsluyan_listAdapter;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NewsLuyanFragment extends BaseFragment {
	private ListViewForScrollView listView;
	private static NewsLuyanFragment instance;
	// 下拉滚动的
	private PullToRefreshScrollView scrollView;
	/* 资讯 */
	private String urlstr;
	/**
	 * Items from all pages loaded so far; page 1 replaces the contents and later pages append to
	 * them.
	 */
	private List<InformationBean> newsList = new ArrayList<InformationBean>();
	/**
	 * 1-based page sent as "page"; pageNo is the page size sent as "pagesize".
	 */
	private int pageIndex = 1;
	private int pageNo = 10;
	private Fragment_newsluyan_listAdapter adapter;
	
	/**
	 * Request code used when the login screen is started from the not-logged-in dialog.
	 */
	private int LOGINCODE = 10000;
	@Override
	public View returnView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater
				.inflate(R.layout.fragment_news_luyan, container, false);
		return view;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		inimtView();
	}

	public static NewsLuyanFragment getInstance() {
		if (instance == null) {
			synchronized (NewsLuyanFragment.class) {
				instance = new NewsLuyanFragment();
			}
		}
		return instance;
	}
	
	private void inimtView() {
		listView  = (ListViewForScrollView) getView().findViewById(R.id.pl_listView_newsluyan);
		scrollView = (PullToRefreshScrollView)getView().findViewById(R.id.myscroll_newsluyan);
		
		adapter = new Fragment_newsluyan_listAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		
		
		// 下拉刷新
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		
		initRefresh(scrollView);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// E.g. from page 3 this asks for page 4; if the request fails, pageIndex drops
				// back to 3.
				pageIndex++;
				getData();
			}
		});
		// The first load starts from an empty list at page 1.
		newsList.clear();
		pageIndex = 1;
		getData();
	}
	
	private void getData() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！请检查网络！");
			// No request will be made, so the increment from the pull-up is undone (e.g. 4 back to
			// 3), and the refresh indicator is stopped here because onFinish will not run.
			if (pageIndex > 1) {
				pageIndex--;
			}
			scrollView.onRefreshComplete();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageNo));
		AsyncHttpUtil.post("http://www.api-server.example/api.php?m=get.newsList",params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LogUtils.i("咨询详情", content);
						// Parse errors are caught and printed, which leaves the list and adapter
						// unchanged; a null result is ignored in the same way.
						try {
							List<InformationBean> informationList = FastJsonUtils
									.getObjectsList(content,
											InformationBean.class);
							if (informationList != null) {
								// On later pages an empty result with items already shown only
								// produces the "no more data" toast; pageIndex keeps its new
								// value, so the next pull-up asks for the page after it.
								if (pageIndex == 1) {
									newsList.clear();
									newsList.addAll(informationList);
								} else {
									newsList.addAll(informationList);
									if (newsList != null
											&& informationList.size() == 0
											&& newsList.size() != 0) {
										showToast("没有更多数据了！");
									}
								}
								adapter.setData( newsList);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// Undoes the pull-up increment so the failed page is requested again; page
						// 1 is never decremented.
						if (pageIndex > 1) {
							pageIndex--;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Called after both success and failure, so the pull indicator is always
						// released.
						scrollView.onRefreshComplete();
					}
				});
	}
	
	/** 点击响应事件，跳转到资讯详情 */
	public void onItemClick(int position) {
		//判断是否登录
		if(LoginUtils.isLogin()){
			// Islink "0" opens the article detail with its newsId, and "1" opens the external link
			// with its title and url; any other value does nothing.
			if (newsList != null && newsList.size() > 0
					&& "0".equals(newsList.get(position).getIslink())) {
				// 不是广告，则跳转到详情
				Intent intent = new Intent(getActivity(),
						NewsDetailsLuyanActivity.class);
				intent.putExtra("dataUrl", urlstr);
				intent.putExtra("newsId", newsList.get(position).getNewsId());
				getActivity().startActivity(intent);
			} else if (newsList != null && newsList.size() > 0
					&& "1".equals(newsList.get(position).getIslink())) {
				// 是广告，跳转到外链
				Intent intent = new Intent(getActivity(),
						GuangGaoWaiLianActivity.class);
				intent.putExtra("title", newsList.get(position).getTitle());
				intent.putExtra("url", newsList.get(position).getUrl());
				startActivity(intent);
			}
		}else{
			//转去登录
			changeNickname();
		}
	}
	
	/** 点击响应事件，跳转到资讯评论 */
	public void onItemanswerClick(int position) {
		//判断是否登录
		if(!LoginUtils.isLogin()){
			changeNickname();
		}else{
			// Opens the comment screen with anFlag "commentitem" and the item's news id passed as
			// newId.
			Intent intent = new Intent(getActivity(),NewsCommentActivity.class);
			intent.putExtra("anFlag", "commentitem");
			intent.putExtra("newId", newsList.get(position).getNewsId());
			getActivity().startActivity(intent);
		}

	}
	
	// 没有登陆的弹窗
	private void changeNickname() {
		// The confirm button starts RegisterLoginActivity for a result with LOGINCODE and jumpFlag
		// "mianact" and then closes the dialog; the cancel button only closes it.
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.syw_nickname_set, null);
		final Button sureBtn = (Button) dialogView
				.findViewById(R.id.btn_sure_minfoact);
		final Button cancleBtn = (Button) dialogView
				.findViewById(R.id.btn_cancle_minfoact);
		TextView remain_tipstext = (TextView) dialogView
				.findViewById(R.id.more_del_minfoact);
		remain_tipstext.setText("您还没有登录，请先登录！");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		final AlertDialog chengealertDialog = builder.create();
		chengealertDialog.show();
		sureBtn.setSelected(true);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						RegisterLoginActivity.class);
				intent.putExtra("jumpFlag", "mianact");
				startActivityForResult(intent, LOGINCODE);
				chengealertDialog.dismiss();
			}
		});
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chengealertDialog.dismiss();
			}
		});
	}

	/**
	 * Nothing in this layout uses the fragment's own click handler; item taps arrive through
	 * onItemClick and onItemanswerClick.
	 */
	@Override
	public void OnViewClick(View v) {
		
	}

}
