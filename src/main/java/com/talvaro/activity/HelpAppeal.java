/*
 * Shows a friend's profile taken from the launching intent and lets the current user answer that
 * friend's appeal with agree, ignore or refuse. After initView fills the views, it starts three
 * asynchronous requests that do not wait on each other. One loads the message list to refresh the
 * unread count and the optional adapter, one marks message nid as read, and one is a stats check
 * that decides whether the three answer buttons get click handling. A button press posts the
 * chosen status with the friend's id and the stored user id, and a success response closes the
 * screen.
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

public class HelpAppeal extends BaseActivity {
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
	 * Optional; it comes from the "xinghao" extra, and when it is null getMsg skips pushing the
	 * list into it.
	 */
	private Message_Adapter adapter;
	/**
	 * Holds the status of the last button pressed; agreeFriendChange receives the same value
	 * through a parameter that shadows this field.
	 */
	private int n;
	/**
	 * Turned true only when the stats check finds existing data.
	 */
	private boolean bool = false;
	@Override
	public int getLayout() {
		return R.layout.activity_help_change_duty;
	}
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// getSerializableExtra returns null when the key is absent, so the cast needs only a
		// Message_Adapter or nothing.
		adapter=(Message_Adapter) this.getIntent().getSerializableExtra("xinghao");
		// getExtras() must be non-null, so the launching intent has to carry extras; a missing key
		// just leaves its field null.
		username = getIntent().getExtras().getString("musername");
		company = getIntent().getExtras().getString("company");
		department = getIntent().getExtras().getString("department");
		duty = getIntent().getExtras().getString("duty");
		name = getIntent().getExtras().getString("name");
		nid = getIntent().getExtras().getString("nid");
		province = getIntent().getExtras().getString("province");
		portrait = getIntent().getExtras().getString("portrait");
		// This id is sent as userid when answering, so it identifies the friend, not the current
		// user.
		id = getIntent().getExtras().getString("id");
		// The fields must be read before this call because initView both displays them and uses
		// nid in its requests.
		initView();
		setTitle("申诉");
	}

	@Override
	public void OnViewClick(View v) {
		// status sent to the server: 1 agree, 2 ignore, 3 refuse
		switch (v.getId()) {
		// These cases can only be reached after the stats callback passes the three ids to
		// setViewClick.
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
	 * Posts status n with the friend's id and the stored user id, without checking connectivity
	 * first; onFinish runs after success or failure and closes the dialog opened here.
	 */
	private void agreeFriendChange(final int n) {
		showProgressDialog("帮助好友申诉中...");
		AsyncHttpUtil
				.post("http://203.0.113.10/index.php?m=api/default.reply_appeal" + "&userid=" + id + "&attention_userid="
						+ DemoApplication.getInstance().getBaseSharePreference().readUserId()
						+ "&status=" + n, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int Code, String con) {
						super.onSuccess(Code, con);
						try {

							// A null body, a parse error or a null parse result all end in the
							// catch below, which shows the busy toast.
							response = FastJsonUtils.parseObject(con.trim(),
									Response_Base.class);
							// Only status 1 counts as success; the screen finishes before the
							// toast is shown. Any other status shows the server's message and
							// keeps the screen open so another button can be pressed.
							if (1 == response.getStatus()) {
								HelpAppeal.this.finish();
								showToast("辅助好友申诉成功！");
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
						disMissDialog();
					}
				});
	}

	private void initView() {
		person_addr = (TextView) findViewById(R.id.person_addr_tv);
		person_company = (TextView) findViewById(R.id.person_company_tv);
		person_duty = (TextView) findViewById(R.id.person_job_tv);
		person_name = (TextView) findViewById(R.id.person_name_tv);
		person_department = (TextView) findViewById(R.id.person_section);
		person_portrait = (ImageView) findViewById(R.id.user_head);
		final Button btn1 =	(Button) findViewById(R.id.help_agree);
		final Button btn2 =	(Button) findViewById(R.id.help_ignore);
		final Button btn3 =	(Button) findViewById(R.id.help_refuse);

		person_addr.setText(province);
		person_company.setText(company);
		person_department.setText(department);
		person_duty.setText(duty);
		person_name.setText(name);
		
	    // A null or empty portrait URL loads the bundled default avatar; otherwise the URL is
	    // loaded with that avatar as placeholder.
	    if(portrait == null || portrait.equals("")){
			Picasso.with(this).load(R.drawable.default_avatar).into(person_portrait);
		}else{
			Picasso.with(this).load(portrait)
					.placeholder(R.drawable.default_avatar).into(person_portrait);
		}
	    // getMsg, readMsg and the stats request below are started back to back and may complete in
	    // any order.
	    getMsg();
	    readMsg(nid);
        
	    // Offline, the stats request is skipped, so the buttons get no click handling on this
	    // visit.
	    if (!NetworkUtil.isNetworkAvailable(this)) {
			showLongToast("您的网络不可用！");
			disMissDialog();
		} else {
			// a non-empty "data" means the request was already answered
			AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/default.stats" + "&nid=" + nid,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final int Code, final String con) {
							super.onSuccess(Code, con);
							try {
								JSONObject object = new JSONObject(con);
								// getString throws when "data" is missing, and the catch only
								// logs. Like a failed request, for which there is no onFailure
								// override, this leaves the buttons without click handling.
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
		// Offline, only a toast is shown and no dialog is opened.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(HelpAppeal.this, "您的网络不可用！", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog("加载中...");
			AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/message.newscenter" + "&userid="
					+ DemoApplication.getInstance().getBaseSharePreference().readUserId(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final int Code, final String con) {
							super.onSuccess(Code, con);
							try {
								JSONObject obj = new JSONObject(con);
								// getString returns a numeric status as text too, so both 1 and
								// "1" from the server match here.
								if (obj.getString("status").equals("1")) {
									List<Response_Base> mList2 = FastJsonUtils.getObjectsList(obj.getString("data"), new Response_Base().getClass());
									// Counts entries whose is_view is "0"; for example, five
									// messages with is_view "0","1","0","1","1" store 2. Every
									// entry needs a non-null is_view for the comparison.
									int n = 0;
									for (int i =0; i < mList2.size(); i++) { 
										if (mList2.get(i).getIs_view().equals("0")) {
											n++;
										}
									}
									DemoApplication.getInstance().getBaseSharePreference().setMsgNum(n);
									  // The broadcast with action "111" is sent after setMsgNum,
									  // so it follows the stored count update.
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
							// Runs after success or failure and closes the dialog opened above;
							// the stats request has no onFinish of its own.
							disMissDialog();
						}
					});
		}
	}
	/**
	 * Sends nid as newsid to the read endpoint; apart from logging JSON errors, the response has
	 * no effect on the screen.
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
