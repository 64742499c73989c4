/*
 * Shows a friend's profile from the launching intent and lets the current user answer that
 * friend's request by posting agree, ignore or refuse to the modify endpoint. The flow matches the
 * appeal screen: initView fills the views, then marks message nid as read, reloads the message
 * list and unread count, and runs a stats check that decides whether the buttons get click
 * handling. Unlike the appeal screen, it checks connectivity before posting an answer. A status of
 * 1 in the reply closes the screen.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.adapter.Message_Adapter;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpChangeDuty extends BaseActivity {
	private ListView mLv;
	private int NUM_OF_POPUPWINDOW = 3;
	private PopupWindow popupWindow;
	private Intent intent;
	private List<Map<String, Object>> mList;
	private User user;
	private ImageView person_portrait;
	private TextView person_company,person_department,person_addr,person_duty,person_name;
	private String company,department,duty,name,province,username,hx_friend,portrait,id,nid;
	private Response_Base response;
	/**
	 * Stays null unless the "xinghao" extra was passed; getMsg then only updates the stored unread
	 * count.
	 */
	private Message_Adapter adapter;
	/**
	 * Last status chosen; the parameter of agreeFriendChange shadows it with the same value.
	 */
	private int n;
	/**
	 * Starts false by default and is set to true only when the stats check reports existing data.
	 */
	private boolean bool;
	@Override
	public int getLayout() {
		return R.layout.activity_help_change_duty;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// getExtras() must not be null, so this screen has to be started with extras; absent keys
		// leave their fields null.
		username = getIntent().getExtras().getString("musername");
		company = getIntent().getExtras().getString("company");
		department = getIntent().getExtras().getString("department");
		duty = getIntent().getExtras().getString("duty");
		name = getIntent().getExtras().getString("name");
		province = getIntent().getExtras().getString("province");
		nid = getIntent().getExtras().getString("nid");
		portrait = getIntent().getExtras().getString("portrait");
		// id is the friend's user id, sent as userid in the answer request.
		id = getIntent().getExtras().getString("id");
		// Returns null when the extra is absent, which the adapter check in getMsg allows for.
		adapter=(Message_Adapter) this.getIntent().getSerializableExtra("xinghao");
		// Runs after every extra is read, since initView displays the profile fields and uses nid
		// for its requests.
		initView();
		setTitle("专业变更");
	}

	@Override
	public void OnViewClick(View v) {
		// status sent to the server: 1 agree, 2 ignore, 3 refuse
		switch (v.getId()) {
		// Reached only once the stats callback has passed these ids to setViewClick.
		case R.id.help_agree:
			n = 1;
			agreeFriendChange(n);
            break;
		case R.id.help_ignore:
			n = 2;
			agreeFriendChange(n);
            break;
		case R.id.help_refuse:
			n = 3;
			agreeFriendChange(n);
            break;
		default:
			break;
		}
	}

	
	/**
	 * The dialog is shown before the connectivity check; offline, it is closed at once and nothing
	 * is posted.
	 */
	private void agreeFriendChange(final int n) {
		showProgressDialog();
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showLongToast("您的网络不可用！");
			disMissDialog();
		} else {
			AsyncHttpUtil
					.post("http://203.0.113.10/index.php?m=api/default.modify" + "&userid=" + id + "&attention_userid="
							+ DemoApplication.getInstance().getBaseSharePreference().readUserId()
							+ "&status=" + n, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int Code, String con) {
							super.onSuccess(Code, con);
							try {

								// The body is parsed as is. A null body, a parse error or a null
								// result all fall into the catch and show the busy toast.
								response = FastJsonUtils.parseObject(con,
										Response_Base.class);
								// Status 1 shows the toast and then finishes. Any other status
								// shows the server's message and leaves the buttons usable for
								// another try.
								if (response.getStatus() == 1) {
									showToast("请求提交成功！");
									finish();
								} else {
									showToast(response.getMessage());
								}
							} catch (Exception e) {
								showToast("网络繁忙");
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
							showToast("网络异常");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish follows both success and failure, so the dialog from
							// agreeFriendChange is always closed.
							disMissDialog();
						}
					});
		}

	}

	private void initView() {
		person_addr = (TextView) findViewById(R.id.person_addr_tv);
		person_company = (TextView) findViewById(R.id.person_company_tv);
		person_duty = (TextView) findViewById(R.id.person_job_tv);
		person_name = (TextView) findViewById(R.id.person_name_tv);
		person_department = (TextView) findViewById(R.id.person_section);
		person_portrait = (ImageView) findViewById(R.id.user_head);
		// btn2 looks up help_refuse and btn3 looks up help_ignore; all three are treated alike
		// below.
		final Button btn1 =	(Button) findViewById(R.id.help_agree);
		final Button btn2 =	(Button) findViewById(R.id.help_refuse);
		final Button btn3 =	(Button) findViewById(R.id.help_ignore);

		person_addr.setText(province);
		person_company.setText(company);
		person_department.setText(department);
		person_duty.setText(duty);
		person_name.setText(name);
		
		// A null or empty portrait URL shows the bundled default avatar; otherwise the URL loads
		// with that avatar as placeholder.
		if(portrait == null || portrait.equals("")){
			Picasso.with(this).load(R.drawable.default_avatar).into(person_portrait);
		}else{
			Picasso.with(this).load(portrait)
					.placeholder(R.drawable.default_avatar).into(person_portrait);
		}
        
		
		// readMsg, getMsg and the stats request start without waiting for each other, so their
		// callbacks may arrive in any order.
		readMsg(nid);
		getMsg();
		// Offline, the stats check is skipped, so no button gets click handling.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showLongToast("您的网络不可用！");
			disMissDialog();
		} else {
			// a non-empty "data" means the request was already answered
			AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/default.stats" + "&nid=" + nid,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int Code, String con) {
							super.onSuccess(Code, con);
							try {
								JSONObject object = new JSONObject(con);
								// A missing "data" key throws into the logging catch. As with a
								// failed request, which has no onFailure override here, the
								// buttons then stay without click handling.
								if(!object.getString("data").equals("")){
						            btn1.setBackgroundResource(R.drawable.btn_gray); 
						            btn2.setBackgroundResource(R.drawable.btn_gray); 
						            btn3.setBackgroundResource(R.drawable.btn_gray); 
						            bool = true;
								}else{
									setViewClick(R.id.help_agree);
									setViewClick(R.id.help_ignore);
									setViewClick(R.id.help_refuse);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		
	}
	private void getMsg() {	
		// Offline, a toast is shown and no dialog is opened.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(HelpChangeDuty.this, "您的网络不可用！", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog("加载中...");
			AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/message.newscenter" + "&userid="
					+ DemoApplication.getInstance().getBaseSharePreference().readUserId(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int Code, String con) {
							super.onSuccess(Code, con);
							try {
								JSONObject obj = new JSONObject(con);
								// getString turns a numeric status into text, so 1 and "1" both
								// pass.
								if (obj.getString("status").equals("1")) {
									List<Response_Base> mList2 = FastJsonUtils.getObjectsList(obj.getString("data"), new Response_Base().getClass());
									// Counts entries with is_view "0"; for example, is_view values
									// "0","0","1" store 2. Each entry must carry a non-null
									// is_view.
									int n = 0;
									for (int i =0; i < mList2.size(); i++) { 
										if (mList2.get(i).getIs_view().equals("0")) {
											n++;
										}
									}
									DemoApplication.getInstance().getBaseSharePreference().setMsgNum(n);
									  // Sent after setMsgNum, so the broadcast with action "111"
									  // follows the stored count update.
									  Intent inten = new Intent("111"); 
							            sendBroadcast(inten);
									if (adapter != null) {
										adapter.setList(mList2);
										adapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
							super.onFailure(arg0, arg1);
						}
						@Override
						public void onFinish() {
							super.onFinish();
							// Closes the loading dialog on success and failure alike.
							disMissDialog();
						}
					});
		}
	}
	/**
	 * Reports nid as newsid to the read endpoint; the reply changes nothing on screen, and JSON
	 * errors are only logged.
	 */
	public void readMsg(final String nid) {
		AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/message.isread" + "&newsid=" + nid,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int Code, String con) {
						super.onSuccess(Code, con);
						try {
							JSONObject jsonObject = new JSONObject(con);
							jsonObject.getString("status").equals("1");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
}
