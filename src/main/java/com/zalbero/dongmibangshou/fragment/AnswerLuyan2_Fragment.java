/*
 * Shows and posts questions for one road-show activity, whose id is read from the hosting
 * activity's "luyanId" extra. OnActCreate finds the views, binds the adapter, sets up pull down
 * (page 1) and pull up (next page), and loads page 1. setUserVisibleHint and onResume also load
 * once per view creation through the isInit flag. getData posts the user, activity and page; page
 * 1 replaces answerList, later pages append, and each result is pushed to the adapter. The send
 * button checks the user's status through DongmiUserUtils, requires non-empty text, and posts the
 * question; success clears the input. Tapping an avatar opens that member's profile, and a result
 * for request code 10086 reloads from page 1.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import bean.LuyanAnswer2Bean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.PersonInfosActivity;
import com.zalbero.dongmibangshou.adapter.LuyanAnswer2Adapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 路演——问答（2）
 */
public class AnswerLuyan2_Fragment extends BaseFragment implements
		LuyanAnswer2Adapter.onMyClickListener {

	/**
	 * Shared instance from getInstance, reused after the first call.
	 */
	private static AnswerLuyan2_Fragment groupFragment;
	/**
	 * Set when the view is inflated and cleared by showData, so visibility changes start at most
	 * one extra load per view creation.
	 */
	private boolean isInit;
	private Intent intent;
	private String luyanId;// 路演活动id
	private DongmiUserUtils userUtils;// 判断用户
	private Button send;
	private EditText content;
	private ImageView imgage;
	private PullToRefreshListView listView;//问答列表的listview
	private LuyanAnswer2Adapter adapter;
	/**
	 * One-based page sent as "page"; pull up adds one, and pull down, OnActCreate and the 10086
	 * result reset it to 1.
	 */
	private int page = 1;//页号
	private List<LuyanAnswer2Bean> answerList = new ArrayList<LuyanAnswer2Bean>();

	public static AnswerLuyan2_Fragment getInstance() {
		if (groupFragment == null) {
			synchronized (AnswerLuyan2_Fragment.class) {
				if (groupFragment == null) {
					groupFragment = new AnswerLuyan2_Fragment();
				}
			}
		}
		return groupFragment;
	}

	@Override
	public View returnView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isInit = true;
		View view = inflater.inflate(R.layout.fragment_answerluyan2, null);
		return view;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView reads from getView(), so it needs the view returned by returnView to be in
		// place before this runs.
		initView();
		luyanId = getActivity().getIntent().getStringExtra("luyanId");
		answerList.clear();
		// Built without data; answerList is handed over through setList after each successful
		// fetch.
		adapter = new LuyanAnswer2Adapter();
		adapter.setOnMyClickListener(this);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page += 1;
				getData();
			}
		});

		page = 1;
		getData();
	}

	private void initView() {
		// The fragment itself is registered as the send button's click listener; the button is
		// handled by the btn_send_answerluyan2 case in OnViewClick.
		listView = (PullToRefreshListView) getView().findViewById(
				R.id.listView_answerluyan2);
		send = (Button) getView().findViewById(R.id.btn_send_answerluyan2);
		content = (EditText) getView().findViewById(
				R.id.et_content_answerluyan2);
		send.setOnClickListener(this);
		userUtils = new DongmiUserUtils(getActivity());

	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send_answerluyan2:
			// The text check and sendMessage run only inside onSucess, after DongmiUserUtils
			// reports the user's status as acceptable.
			userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {

				@Override
				public void onSucess() {
					if ("".equals(content.getText().toString().trim())) {
						showToast("请填写提出问题的内容");
					} else {
						sendMessage();
					}
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 问答 显示
		if (getUserVisibleHint()) {
			showData();
		}
	}

	// 设置fragment的可见性时 getUserVisibleHint
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}

	private void showData() {
		// Needs both a fresh view (isInit) and an attached activity, because the hint can change
		// before the fragment is attached.
		if (isInit && getActivity() != null) {
			isInit = false;
			getData();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for this request code reloads the list from page 1, whatever the result code.
		if (requestCode == 10086) {
			// 有回调就更新问答列表
			page = 1;
			getData();
		}
	}
	private void getData() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
			// The offline path also winds back the page and ends the pull gesture, since no
			// onFinish will run to do it.
			if (page > 1) {
				page--;
			}
			listView.onRefreshComplete();
			return;
		}

		// Checking first avoids opening a second dialog when one is already shown.
		if (!pdisShowing()) {
			showProgressDialog();
		}

		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		params.put("activityid", luyanId);
		params.put("page", "" + page);
		String path = "http://www.app-api.example/api.php?m=get.questionList";
		AsyncHttpUtil.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject json = new JSONObject(content);
					// The "data" field holds the array text; this reassigns the callback's
					// parameter, not the EditText field.
					content = json.getString("data");
					List<LuyanAnswer2Bean> answerList2 = FastJsonUtils
							.getObjectsList(content, LuyanAnswer2Bean.class);
					if (answerList2 != null) {
						if (page == 1) {
							answerList.clear();
							answerList.addAll(answerList2);
						} else {
							answerList.addAll(answerList.size(), answerList2);
						}
						adapter.setList(answerList);
						// An empty page on top of loaded rows means there is no more data; an
						// empty page with an empty list means there is no data at all.
						if (answerList != null && answerList2.size() == 0
								&& answerList.size() > 0) {
							showToast("没有更多数据了！");
						} else if (answerList != null && answerList.size() == 0
								&& answerList2.size() == 0) {
							showToast("还没有相应数据");
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// A failed page is stepped back so the next pull up asks for it again.
				if (page > 1) {
					page--;
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (pdisShowing()) {
					disProgressDialog();
				}
				// Ends the pull indicator after the request finishes, on success or failure.
				listView.onRefreshComplete();
			}

		});

	}

	private void sendMessage() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
			return;
		}
		if (!pdisShowing()) {
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("memberid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		// The text is trimmed before sending, matching the empty check done before the send.
		params.put("question", content.getText().toString().trim());
		params.put("activityid", luyanId);
		String path = "http://www.app-api.example/api.php?m=add.question";
		AsyncHttpUtil.post(path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ResponsErrnoBean bean = FastJsonUtils.parseObject(content,
						ResponsErrnoBean.class);
				if (bean != null) {
					if ("0".equals(bean.getErrno())) {
						// The callback's content parameter hides the EditText field, so the outer
						// instance is named explicitly to clear the input.
						AnswerLuyan2_Fragment.this.content.setText("");
						showToast("发送成功,董小秘审核后才会显示哦,请稍候");
					} else {
						// A non-"0" errno shows the server's errmsg; a body that doesn't parse
						// gives no message.
						showToast(bean.getErrmsg());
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
				if (pdisShowing()) {
					disProgressDialog();
				}
			}

		});
	}

	@Override
	public void onClickAvatar(int position) {
		Intent intent = new Intent(getActivity(), PersonInfosActivity.class);
		// The position indexes answerList, the list last handed to the adapter.
		intent.putExtra("userId", answerList.get(position).getMemberid());
		startActivity(intent);

	}

}
