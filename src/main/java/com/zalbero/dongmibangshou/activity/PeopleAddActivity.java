/*
 * Sends a friend request to another user in two steps: first through the chat service's contact
 * manager, then as a record on the app server. initView logs into the chat service if a chat
 * username is stored and the helper reports no active session. The right-hand "send" text checks
 * the verification message and calls addContact. addContact runs the chat request on a worker
 * thread and, only if it succeeds, calls sendadd on the UI thread. sendadd posts the current and
 * target user ids and finishes the screen once the server reports success.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.customview.CustomProgress;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleAddActivity extends BaseActivity {
	/**
	 * Target's user id from the intent, sent to the server as uid2 (an empty string when the extra
	 * is absent).
	 */
	private String passive_userid;
	private String passive_username;
	private EditText set_nickname;
	private Button set_nickname_cancle;
	private Button set_nickname_sure;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	/**
	 * Chat-service username of the target, taken from the "username2" extra; this value, not
	 * passive_userid, is what addContact sends the chat request to.
	 */
	private String passive_username2;
	private String touserId;
	private EditText etSend;

	private ProgressDialog progressDialog;

	private EditText edmessage;


	@Override
	public int getLayout(){
		return R.layout.activity_people_add;
	}



	@Override
	public void initView() {
		passive_userid=getIntent().getStringExtra("passive_userid");
		passive_username = getIntent().getStringExtra("passive_userid");
		passive_username2=getIntent().getStringExtra("username2");
		// Login is attempted only when a non-empty chat username is stored and the helper reports
		// no session, so reopening this screen while logged in does not log in again.
		if (BaseApplication.getInstance().getBaseSharePreference().readhxUsername()!=null&&!"".equals(BaseApplication.getInstance().getBaseSharePreference().readhxUsername())){
			if (!(DemoHelper.getInstance().isLoggedIn())) {
				//环信登录
				login(BaseApplication.getInstance().getBaseSharePreference().readhxUsername(),
						BaseApplication.getInstance().getBaseSharePreference().readhxUsername());
			}
		}
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("添加好友");
		showLeftImage();
		setRightText("发送");
		edmessage= (EditText) findViewById(R.id.activity_people_add_msgsend);
		setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a message of only spaces counts as empty and sends nothing.
				if (TextUtils.isEmpty(edmessage.getText().toString().trim())){
					showToast("请填写验证信息");
				}else {
					addContact(passive_username2, edmessage.getText().toString().trim());
				}
			}
		});
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()){

		}

	}

	/**
	 * 添加contact
	 */

	private void addContact(final String tusername, final String addmsg){
		// Stops the user from adding themselves before any progress dialog is shown, so this early
		// return has nothing to dismiss.
		if(EMChatManager.getInstance().getCurrentUser().equals(tusername)){
			new EaseAlertDialog(this, com.easemob.easeui.R.string.not_add_myself).show();
			return;
		}

		// showProgressDialog is skipped when CustomProgress already reports a dialog showing;
		// sendadd repeats the same check.
		if(!CustomProgress.progressIsHowing()){
			showProgressDialog();
		}
		// The contact request runs on a new thread, and both outcomes are posted back with
		// runOnUiThread because the dialog, toasts and sendadd touch views.
		new Thread(new Runnable() {
			public void run() {

				try {
					String s = addmsg;

					EMContactManager.getInstance().addContact(tusername, s);
					runOnUiThread(new Runnable() {
						public void run() {
							// The server record is written only after the chat request returns
							// without throwing.
							sendadd();

						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							String s1 = getResources().getString(com.easemob.easeui.R.string.Request_add_buddy_failure);
							disProgressDialog();
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT).show();
							LogUtils.i("", "环信发送好友申请"+e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private void sendadd() {
		// The request is dropped only when both network checks fail; either one being available
		// lets it go through.
		if (!NetworkUtil.isNetworkAvailable(PeopleAddActivity.this) && !NetworkUtil.isMobileAvailable(PeopleAddActivity.this)) {
			disProgressDialog();
			showToast("您的网络不可用！");
		} else {
			if(!CustomProgress.progressIsHowing()){
				showProgressDialog();
			}
			RequestParams params = new RequestParams();
			params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
			params.put("uid2", passive_userid==null?"":passive_userid);
			AsyncHttpUtil.post("http://www.app.example/api.php?m=user.hello", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject object = new JSONObject(content);
						// An errno of "0" means success; any other value shows the server's errmsg
						// and keeps the screen open so the user can retry.
						if ("0".equals(object.getString("errno"))) {
							showToast("" + getResources().getString(com.easemob.easeui.R.string.send_successful));
							finish();
						} else {
							showToast(object.getString("errmsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFinish() {
					// onFinish dismisses the dialog whatever the outcome, including when the
					// response cannot be parsed as JSON.
					super.onFinish();
					disProgressDialog();
				}
			});

		}
	}

	@Override
	public void iniClickListener() {

	}


	private void login(final String userName, final String pwd) {
		EMChatManager.getInstance().login(userName, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				try {
					// Fetching groups from the server runs on the callback's thread; if it fails
					// the error is only printed, and local groups and conversations are still
					// loaded below.
					EMGroupManager.getInstance().getGroupsFromServer();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {
					public void run() {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						DemoHelper.getInstance().gethxUserInfo();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {

					}
				});
			}
		});
	}


}
