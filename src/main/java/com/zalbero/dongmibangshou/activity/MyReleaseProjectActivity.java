/*
 * An owner's menu for one released roadshow project. OnActCreate reads id, title, index, position
 * and hxGroupid from the launching Intent. Each row click opens a management screen and passes id,
 * and for some screens also hxGroupid and a type flag. The exit row asks for confirmation and then
 * posts status "2" for this activity id. On errno "0" the screen returns a result chosen by index
 * and finishes.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyReleaseProjectActivity extends BaseActivity {

	private RelativeLayout rlUpdateInfo,rlRoadShowTrends,rlGuestAdmin,rlMemberAdmin,rlAnswersAdmin,rlMemberReard, rlExit;
	/**
	 * Holds the launching Intent until the first click, then each navigation overwrites it. Every
	 * extra must therefore be copied into fields in OnActCreate before any click replaces it.
	 */
	private Intent intent;
	private String id;
	/**
	 * Only "0" or "1" lead to a result (codes 33 and 34) after a successful end request; any other
	 * value finishes without setting one.
	 */
	private String index;
	private String hxGroupid;
	private String title = "";
	/**
	 * Passed back with the result only when it is non-null and non-empty.
	 */
	private String position;

	@Override
	public int getLayout() {
		return R.layout.activity_my_release_project;
	}

	@Override
	public void initView() {
		rlUpdateInfo = (RelativeLayout) findViewById(R.id.activity_my_release_project_update_info);
		rlRoadShowTrends = (RelativeLayout) findViewById(R.id.activity_my_release_project_roadshow_trends);
		rlGuestAdmin = (RelativeLayout) findViewById(R.id.activity_my_release_project_guest_admin);
		rlMemberAdmin = (RelativeLayout) findViewById(R.id.activity_my_release_project_member_admin);
		rlAnswersAdmin = (RelativeLayout) findViewById(R.id.activity_my_release_project_answers_admin);
		rlMemberReard = (RelativeLayout) findViewById(R.id.activity_my_release_project_member_reward);
		rlExit = (RelativeLayout) findViewById(R.id.activity_my_release_project_exit);
	}

	@Override
	public void iniClickListener() {
		// The activity itself is registered as the listener for all seven rows; OnViewClick tells
		// them apart by view id.
		rlUpdateInfo.setOnClickListener(this);
		rlRoadShowTrends.setOnClickListener(this);
		rlGuestAdmin.setOnClickListener(this);
		rlMemberAdmin.setOnClickListener(this);
		rlAnswersAdmin.setOnClickListener(this);
		rlMemberReard.setOnClickListener(this);
		rlExit.setOnClickListener(this);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		showLeftImage();
		intent = getIntent();
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		index = intent.getStringExtra("index");
		position = intent.getStringExtra("position");
		hxGroupid = intent.getStringExtra("hxGroupid");
		setTitle(title);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.activity_my_release_project_update_info:
				intent = new Intent(this,FoundRoadShowActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				break;
			case R.id.activity_my_release_project_roadshow_trends:
				intent = new Intent(this,RoadShowTrendsActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				break;
			// Guest admin and member reward (below) open the same screen and differ only in
			// guesttype, "0" versus "1"; member admin goes to a different screen with membertype
			// "1".
			case R.id.activity_my_release_project_guest_admin:
				intent = new Intent(this,GuestOrMemberActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("hxGroupid", hxGroupid);
				intent.putExtra("guesttype", "0");
				startActivity(intent);
				break;
			case R.id.activity_my_release_project_member_admin:
				intent = new Intent(this,MyMemberAdminLetterActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("hxGroupid", hxGroupid);
				intent.putExtra("membertype","1");
				startActivity(intent);
				break;
			case R.id.activity_my_release_project_answers_admin:
				intent = new Intent(this,AnswersAdminActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				break;
			case R.id.activity_my_release_project_member_reward:
				intent = new Intent(this,GuestOrMemberActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("hxGroupid", hxGroupid);
				intent.putExtra("guesttype","1");
				startActivity(intent);
				break;
			case R.id.activity_my_release_project_exit:
				// Only the positive button triggers the network request; the negative listener is
				// empty, so cancelling just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要结束该路演吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						updateLoadData();

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
				break;
			default:
				break;
		}
	}

	public void updateLoadData() {
		// Returns early only when both checks fail, so either connection type is enough. No
		// progress dialog is shown on this path.
		if (!NetworkUtil.isNetworkAvailable(this)&&!NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		// Dismissed in onFinish, which runs after both success and failure, so the dialog never
		// stays up.
		showProgressDialog();
		// 创建参数类的实体
		RequestParams params = new RequestParams();
		// 存入参数
		params.put("activityId", id == null ? "" : id);
		params.put("status", "2");
		params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=add.activity", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ResponsErrnoBean bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
				if (bean != null) {
					// Only errno "0" sets a result and finishes; otherwise the screen stays open.
					// errmsg is toasted in both cases.
					if ("0".equals(bean.getErrno())) {
						// Example: with index "1" and position "3", the branch below returns code
						// 34 carrying index "1" and position "3".
						if("0".equals(index)){
							intent = new Intent(MyReleaseProjectActivity.this,MyReleaseAllProjectActivity.class);
							intent.putExtra("index", index);
							if(position != null && !"".equals(position)){
								intent.putExtra("position", position);
						}
							setResult(33, intent);
					}else if("1".equals(index)){
						intent = new Intent(MyReleaseProjectActivity.this,MyReleaseAllProjectActivity.class);
						intent.putExtra("index", index);
						if(position != null && !"".equals(position)){
							intent.putExtra("position", position);
						}
						setResult(34, intent);
					}
						// Runs for any index on success, even when neither branch set a result.
						finish();
					}
					showToast(bean.getErrmsg());
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Failure shows no message; the only visible effect is onFinish closing the
				// progress dialog.
				super.onFailure(error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				disProgressDialog();
			}
		});
	}
}
