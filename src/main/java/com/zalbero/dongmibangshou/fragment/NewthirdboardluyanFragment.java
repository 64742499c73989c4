/*
 * Shows a pull-to-refresh, paged list of activity entries fetched over HTTP and handles taps on
 * each row. initView wires the list adapter and refresh listener and triggers the first load.
 * getData posts the current pageNum and either replaces or extends newThirdListData, which the
 * adapter renders. The row callbacks (item, answer, like) read the same list by position and check
 * login and stored status flags before joining a group, opening Gk_LuyanGroup_Activity or toggling
 * focus through goLike. Returning from the group screen with a matching result code reloads from
 * page one.
 */
package com.zalbero.dongmibangshou.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.ResponsErrnoBean;
import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.CertificationActivity;
import com.zalbero.dongmibangshou.activity.Gk_LuyanGroup_Activity;
import com.zalbero.dongmibangshou.activity.MyRealnameActivity;
import com.zalbero.dongmibangshou.activity.RegisterLoginActivity;
import com.zalbero.dongmibangshou.adapter.Fragment_newthirdboard_listAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's click listener, so every row callback receives a position that indexes
 * newThirdListData.
 */
public class NewthirdboardluyanFragment extends BaseFragment implements Fragment_newthirdboard_listAdapter.onMyClickListener {

	/**
	 * Lazily created shared instance handed out by getInstance.
	 */
	private static NewthirdboardluyanFragment instance = null;

	private ListViewForScrollView listView;
	private Fragment_newthirdboard_listAdapter adapter;
	private PullToRefreshScrollView scrollView;
	private Intent intent;
	private boolean isLike = false;
	/**
	 * One-based page counter: pull-down resets it to 1 and pull-up increments it before getData
	 * reads it.
	 */
	private int pageNum = 1;
	/**
	 * Single backing list passed to the adapter; row positions from callbacks are used as indexes
	 * into it, so it must match what the adapter shows.
	 */
	private List<RoadShowListBean> newThirdListData = new ArrayList<RoadShowListBean>();
	private int REQUESTCODE = 10011;
	private int LOGINCODE = 10000;

	// 单例类
	public static NewthirdboardluyanFragment getInstance() {
		// Creates the instance on first call and returns the same object afterwards.
		if (instance == null) {
			synchronized (NewthirdboardluyanFragment.class) {
				instance = new NewthirdboardluyanFragment();
			}
		}
		return instance;
	}

	/**
	 * 视图容器
	 */
	@Override
	public View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_newthird_luyan, container, false);
	}

	/**
	 * 页面初始化
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView() {
		// getView() is non-null here only because OnActCreate runs after returnView has inflated
		// the layout.
		listView = (ListViewForScrollView) getView().findViewById(R.id.pl_listView_newthird_luyan);
		scrollView = (PullToRefreshScrollView) getView().findViewById(R.id.myscroll_newthird_luyan);

		adapter = new Fragment_newthirdboard_listAdapter(getActivity(), this);
		listView.setAdapter(adapter);
		adapter.SetOnMyClickListener(this);

		// BOTH enables pull-down and pull-up, which map to the two callbacks below.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		initRefresh(scrollView);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageNum = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// For example, from page 1 this requests page 2, whose rows are appended rather
				// than replacing the list.
				pageNum = pageNum + 1;
				getData();
			}
		});
		// Initial load with pageNum still 1.
		getData();
	}

	/**
	 * 获取列表数据
	 */
	private void getData() {
		// Gives up only when both checks fail, and ends the refresh so the pull indicator does not
		// stay spinning.
		if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
			scrollView.onRefreshComplete();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		// The page number is sent as a string built from pageNum.
		params.put("page", "" + pageNum);
		params.put("bodyType", "2");
		AsyncHttpUtil.post("http://www.app-server.example/api.php?m=get.activityList", params, new AsyncHttpResponseHandler() {

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// A null result skips the update entirely, leaving the current rows on screen.
				List<RoadShowListBean> objectsList = FastJsonUtils.getObjectsList(content, RoadShowListBean.class);
				if (objectsList != null) {
					// pageNum is read when the response arrives: page 1 replaces the whole list,
					// any later page appends after the existing rows.
					if (pageNum == 1) {
						newThirdListData.clear();
						newThirdListData.addAll(objectsList);
						adapter.setData(newThirdListData);
						adapter.notifyDataSetChanged();
					} else {
						newThirdListData.addAll(newThirdListData.size(), objectsList);
						adapter.setData(newThirdListData);
						adapter.notifyDataSetChanged();
					}
				} else {
					if ((objectsList != null) && (objectsList.size() == 0) && (newThirdListData != null && newThirdListData.size() == 0)) {
						showToast("没有更多数据了！");
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, so the refresh indicator is always
				// cleared here.
				scrollView.onRefreshComplete();
			}

		});
	}

	@Override
	public void OnViewClick(View view) {

	}

	public void onItemClick(int itempositon) {
		// Not logged in shows the login prompt; otherwise the screen opens whatever the status
		// flag is, and the join request is only added when the status is "1".
		if (!LoginUtils.isLogin()) {
			//调到登录
			changeNickname();
		} else {
			if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
				//入群  调用接口
				RequestParams params = new RequestParams();
				params.put("hxGroupid", newThirdListData.get(itempositon).getHxGroupid());
				params.put("activityid", newThirdListData.get(itempositon).getActivityId());
				params.put("isGuests", "0");
				params.put("memberids", BaseApplication.getInstance().getBaseSharePreference().readUserId());
				params.put("usernames", BaseApplication.getInstance().getBaseSharePreference().readUsername());
				AsyncHttpUtil.post("http://www.app-server.example/api.php?m=add.groupUser", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						ResponsErrnoBean responseBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
						if (responseBean != null) {
							if ("0".equals(responseBean.getErrno())) {

							}
						}
					}
				});
			}

			Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
			intent.putExtra("anFlag", "details");
			intent.putExtra("luyanId", newThirdListData.get(itempositon).getActivityId());
			intent.putExtra("luyanName", newThirdListData.get(itempositon).getTitle());
			intent.putExtra("isFouse", newThirdListData.get(itempositon).getIsFocus());
			intent.putExtra("luyanGroupID", newThirdListData.get(itempositon).getHxGroupid());
			// Started for a result with REQUESTCODE so onActivityResult can reload the list when
			// it returns.
			startActivityForResult(intent, REQUESTCODE);
		}
	}

	/**
	 * Opens the same group screen in answer mode, without requesting a result; it needs login,
	 * status "1" and user status "0".
	 */
	public void onItemanswerClick(int itempositon) {
		if (!LoginUtils.isLogin()) {
			//调到登录
			changeNickname();
		} else {
			if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
				if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUeserStatus())) {
					Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
					intent.putExtra("anFlag", "answer");
					intent.putExtra("luyanId", newThirdListData.get(itempositon).getActivityId());
					intent.putExtra("isFouse", newThirdListData.get(itempositon).getIsFocus());
					intent.putExtra("chatType", 2);
					intent.putExtra("luyanName", newThirdListData.get(itempositon).getTitle());
					intent.putExtra("luyanGroupID", newThirdListData.get(itempositon).getHxGroupid());
					startActivity(intent);
				} else {
					// Status "1" but a user status other than "0" only shows the locked message.
					showToast(getActivity().getResources().getString(R.string.locked));
				}
			} else {
				showCustomDialog("董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消", new MyCustomDialogListenerFragment() {
					@Override
					public void no() {

					}

					@Override
					public void ok() {
						// Status "0" or empty goes to the real-name screen with is_certification
						// "0"; any other status opens CertificationActivity.
						if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus()) || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
							intent = new Intent(getActivity(), MyRealnameActivity.class);
							intent.putExtra("is_certification", "0");
							startActivity(intent);
						} else {
							startActivity(CertificationActivity.class);
						}
					}

					@Override
					public void message() {

					}
				}, 1000000);
			}
		}
	}

	/**
	 * Toggles focus locally first so the row updates at once, then reports the new state to the
	 * server through goLike.
	 */
	@Override
	public void onLike(int itempositon) {
		if (!LoginUtils.isLogin()) {
			//调到登录
			changeNickname();
		} else {
			if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
				if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUeserStatus())) {
					// For example isFocus "0" with focusNum "12" becomes "1" and "13";
					// Integer.parseInt throws if focusNum is not a plain integer.
					if ("0".equals(newThirdListData.get(itempositon).getIsFocus())) {
						newThirdListData.get(itempositon).setIsFocus("1");
						newThirdListData.get(itempositon).setFocusNum("" + (Integer.parseInt(newThirdListData.get(itempositon).getFocusNum()) + 1));
					} else {
						newThirdListData.get(itempositon).setIsFocus("0");
						newThirdListData.get(itempositon).setFocusNum("" + (Integer.parseInt(newThirdListData.get(itempositon).getFocusNum()) - 1));
					}
					adapter.notifyDataSetChanged();
					// Passes the already-toggled isFocus, so the request carries the new state.
					goLike(newThirdListData.get(itempositon).getActivityId(), itempositon, newThirdListData.get(itempositon).getIsFocus());
				} else {
					showToast(getActivity().getResources().getString(R.string.locked));
				}
			} else {
				// Same prompt as in onItemanswerClick, but with a null listener, so neither button
				// navigates anywhere.
				showCustomDialog("董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消", null, 1000000);
			}
		}
	}

	/**
	 * 关注或取消关注
	 *
	 * @param did          活动id
	 * @param itempositon
	 * @param isLikeString 是否关注 0不关注 1关注
	 */
	private void goLike(final String did, final int itempositon, String isLikeString) {
		// Returning here leaves the toggle that onLike already applied in place.
		if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
			return;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		requestParams.put("did", did == null ? "" : did);
		// "0" sends status "0"; any other value, including null, sends "1".
		if ("0".equals(isLikeString)) {
			requestParams.put("status", "0");
		} else {
			requestParams.put("status", "1");
		}
		requestParams.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
		// Reads the row again by position, so the list must not have been reloaded since onLike
		// ran.
		requestParams.put("userStatus", newThirdListData.get(itempositon).getStatus());
		requestParams.put("hxGroupid", newThirdListData.get(itempositon).getHxGroupid());
		AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.activityFocus", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ResponsErrnoBean responseBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
				if (responseBean != null) {
					if ("0".equals(responseBean.getErrno())) {
						// The toast is chosen from the row's current isFocus, which onLike set
						// before the request.
						if ("1".equals(newThirdListData.get(itempositon).getIsFocus())) {
							showToast("关注成功");
						} else {
							showToast("取消关注成功");
						}
					} else {
						// A non-zero errno shows the server's own message; the local toggle stays
						// as set.
						showToast(responseBean.getErrmsg());
					}
				}
			}
		});
	}

	/**
	 * 未登录提示对话框
	 */
	private void changeNickname() {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.syw_nickname_set, null);
		Button btn_sure = (Button) v.findViewById(R.id.btn_sure_minfoact);
		Button btn_cancle = (Button) v.findViewById(R.id.btn_cancle_minfoact);
		TextView text = (TextView) v.findViewById(R.id.more_del_minfoact);
		text.setText("您还没有登录，请先登录！");
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setView(v);
		final AlertDialog chengealertDialog = dialog.create();
		chengealertDialog.show();

		btn_sure.setSelected(true);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RegisterLoginActivity.class);
				intent.putExtra("jumpFlag", "mianact");
				// The login screen is started with LOGINCODE as its request code; onActivityResult
				// only acts on REQUESTCODE.
				startActivityForResult(intent, LOGINCODE);
				chengealertDialog.dismiss();
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chengealertDialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the group screen started with REQUESTCODE returns LOGINCODE as its
		// result code, clearing rows and restarting at page 1.
		if (REQUESTCODE == requestCode) {
			if (LOGINCODE == resultCode) {
				newThirdListData.clear();
				pageNum = 1;
				getData();
			}
		}
	}

}
