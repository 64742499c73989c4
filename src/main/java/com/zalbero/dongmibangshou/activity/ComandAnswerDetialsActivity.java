/*
 * Shows the comment board for one event and lets a verified user post a comment to it. The event
 * id comes from the launching intent. OnActCreate relies on the views bound in initView, so it
 * must run after it; it attaches the adapter and loads page 1. getComandans fetches pages of ten
 * comments into comandansList, which the adapter displays and avatar taps index into. Pull-down
 * reloads page 1 and replaces the list, while pull-up advances pageNum and appends, rolling
 * pageNum back when a page can't be loaded. The send button goes through OnViewClick, which checks
 * the stored status before publishCom posts the trimmed text.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import bean.ComandAnsActDetailsbean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.Item_answerlistView_activity_adapter;
import com.zalbero.dongmibangshou.adapter.Item_piclistView_activity_adapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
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

public class ComandAnswerDetialsActivity  extends BaseActivity
implements Item_answerlistView_activity_adapter.OnAnswerClickListener{
	/**
	 * 上下拉刷新控件
	 */
	private PullToRefreshScrollView scrollView;
	/**
	 * listView控件
	 */
	private ListViewForScrollView listView;
	/**
	 * 留言控件
	 */
	private EditText et_message;
	/**
	 * 发送按钮
	 */
	private Button btn_send;

/**
 * 适配器声明
 */
	private Item_answerlistView_activity_adapter answeradapter;
	Item_piclistView_activity_adapter picadapter;
	/*
	 * 数据声明
	 */
	/**
	 * 评论列表集合
	 */
	private List<ComandAnsActDetailsbean> comandansList =new ArrayList<>();
	/**
	 * 个人信息界面请求码
	 */
	private int MINFOREQUESTCODE=18;
	/**
	 * 页数
	 */
	private int pageNum=1;
	/**
	 * ActivityID号码
	 */
	private String activityID;
	@Override
	public void initView() {
         // A missing extra leaves this null, and both requests then send an empty eventid.
         activityID=getIntent().getStringExtra("activityId");
		scrollView = (PullToRefreshScrollView) findViewById(R.id.myscroll_answerdetails_activity);
		listView=(ListViewForScrollView)findViewById(R.id.pl_listViewansdetails_activity);
		btn_send=(Button)findViewById(R.id.answer_btn_send_item2actlist);
		et_message=(EditText)findViewById(R.id.answer_leave_message_item2actlist);
		// BOTH enables both gestures handled in iniClickListener: pull-down reloads from the start
		// and pull-up fetches the next page.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		initRefresh(scrollView);
	}
	@Override
	public void iniClickListener() {
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Setting page 1 makes onSuccess clear and replace the list instead of
						// appending to it.
						pageNum = 1;
						getComandans();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					    // Incremented before the request; if it can't be loaded, the offline check
					    // or onFailure decrements it again, so a failed page 3 leaves pageNum at 2
					    // and the next pull-up retries page 3.
					    pageNum++;
						getComandans();
					}
				});

	}
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("留言板");
		showLeftImage();
		answeradapter=new Item_answerlistView_activity_adapter(ComandAnswerDetialsActivity.this);
		listView.setAdapter(answeradapter);
		answeradapter.setOnAnswerClickListener(this);
		// The activity itself is the listener, so the tap arrives in OnViewClick.
		btn_send.setOnClickListener(this);
	   comandansList.clear();
		getComandans();
	}

	@Override
	public void OnViewClick(View v) {
		int id = v.getId();
		if (id==R.id.answer_btn_send_item2actlist) {
			// Only status "1" may post; any other stored value opens the verification dialog
			// instead.
			if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
				// Text that is only whitespace trims to empty and is rejected with a toast rather
				// than sent.
				if (et_message != null && !"".equals(et_message.getText().toString().trim())) {
					publishCom(et_message.getText().toString().trim());
				}else {
					showToast("请填写内容");
				}
			}else {
				showCustomDialog("董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消",
						new MyCustomDialogListener() {
							@Override
							public void ok() {
								// Status "0" or empty opens the real-name screen with
								// is_certification "0"; any other value that isn't "1" opens
								// CertificationActivity.
								if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())||"".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
									Intent intent  =new Intent(ComandAnswerDetialsActivity.this, MyRealnameActivity.class);
									intent.putExtra("is_certification", "0");
									startActivity(intent);
								}else{
									startActivity(CertificationActivity.class);
								}
							}
							@Override
							public void no() {

							}
							@Override
							public void message() {

							}
						}, 1000000);
			}
		}
	}
	@Override
	public void onAnswerAvatarClick(int position) {
		// A member id of "2" makes the tap do nothing; any other id opens that member's profile,
		// passed as "userId".
		if ("2".equals(comandansList.get(position).getMemberid())) {
		}else {
			Intent intent=new Intent(ComandAnswerDetialsActivity.this, PersonInfosActivity.class);
			intent.putExtra("userId", comandansList.get(position).getMemberid());
			startActivityForResult(intent, MINFOREQUESTCODE);
		}

	}
	@Override
	public int getLayout() {
		return R.layout.activity_comandanswerdetailsactivity;
	}

	/**
	 * 本Activity获取数据
	 */
	private void getComandans() {

		// Treated as offline only when both checks fail; no request will reach onFinish, so the
		// pageNum rollback and onRefreshComplete are done here.
		if (! NetworkUtil.isNetworkAvailable(this) && ! NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！请检查网络！");
			if (pageNum > 1) {
				pageNum--;
			}
			scrollView.onRefreshComplete();
			return;
		}
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("eventid", activityID==null?"":activityID);
		params.put("page", pageNum+"");
		params.put("pagesize", "10");
		// onFinish runs after both success and failure, so the refresh indicator and progress
		// dialog are closed on every path.
		AsyncHttpUtil.post("http://api.example/api.php?m=get.eventCommentList", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				scrollView.onRefreshComplete();
				disProgressDialog();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (pageNum > 1) {
					pageNum--;
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					List<ComandAnsActDetailsbean> data =
							FastJsonUtils.getObjectsList(content,
									ComandAnsActDetailsbean.class);
					// A null parse result leaves the current list untouched. For a later page, an
					// empty result while items are already shown produces the "no more data"
					// toast.
					if (data!=null) {
						if (pageNum==1) {
							comandansList.clear();
							comandansList.addAll(data);
							answeradapter.setData(comandansList);
						}else{
							comandansList.addAll(data);
							answeradapter.setData(comandansList);
							if (comandansList.size()!=0 && data.size()==0) {
								showToast("没有更多数据了");
							}
						}
						answeradapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 提交评论
	 * @param comments
	 */
	private void publishCom(String comments) {

		// Unlike getComandans there is no page state to roll back, so being offline just returns.
		if (! NetworkUtil.isNetworkAvailable(this) && ! NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！请检查网络！");
			return;
		}
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("eventid", activityID==null?"":activityID);

		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("content",comments);
		AsyncHttpUtil.post("http://api.example/api.php?m=add.eventComment", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				disProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// errno "0" means the comment was accepted; otherwise the server's errmsg is
					// shown. The list is not reloaded, so a new comment appears only after a
					// refresh.
					if("0".equals(jsonObject.getString("errno"))){
						showToast("评论已提交");
					}else{
						showToast(jsonObject.getString("errmsg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

}
