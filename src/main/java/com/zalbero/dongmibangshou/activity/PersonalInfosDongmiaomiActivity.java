/*
 * Shows another user's profile, fetched from the server, and lets the viewer open a chat with that
 * user. initView reads the target from the "userId" or "username" extra and binds the views.
 * OnActCreate clears the title and calls getdata, which posts the request and, on success, fills
 * the views and stores username2 and realname. OnViewClick later passes those two stored values to
 * ChatActivity, so the chat extras depend on the response having already arrived.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.PersonalInfoOtherBean;

import com.android.widget.image.RoundImageView;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.ui.ChatActivity;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfosDongmiaomiActivity extends BaseActivity {

	private TextView tv_name;
	private RoundImageView avatar;
	private TextView tv_job;
	private TextView tv_code;
	private TextView tv_address;
	private TextView tv_indro;
	private TextView tv_setnick;
	private TextView tv_like;
	private TextView tv_heat;
	private LinearLayout ll_sendMsg;
	private LinearLayout ll_setnick;
	private TextView tv_comp;
	private TextView tv_nameaddphone;
	private PersonalInfoOtherBean bean;
	private String tuserId;
	private String username;
	private String username2;
	private ImageView iv_like;
	private String realname;
	private View top_view;
	private String sexadd;
	@Override
	public int getLayout() {
		return R.layout.activity_personinfo_dongmiaomi;
	}

	@Override
	public void initView() {
		// tuserId takes priority over username when both extras are present, because getdata sends
		// uid2 first and falls back to username only when tuserId is null.
		tuserId = getIntent().getStringExtra("userId");
		username = getIntent().getStringExtra("username");
		avatar = (RoundImageView) findViewById(R.id.headimg_dongxiaomi);
		tv_name = (TextView) findViewById(R.id.tv_name_dongxiaomi);
		tv_job = (TextView) findViewById(R.id.tv_job_dongxiaomi);
		tv_address = (TextView) findViewById(R.id.address_dongxiaomi);
		tv_code = (TextView) findViewById(R.id.tv_code_dongxiaomi);
		tv_setnick = (TextView) findViewById(R.id.et_nicknmae_dongxiaomi);
		tv_indro = (TextView) findViewById(R.id.tv_summary_minfoactivity);
		tv_like = (TextView) findViewById(R.id.tv_like_dongxiaomi);
		tv_heat = (TextView) findViewById(R.id.tv_hot_minfoactivity);
		tv_nameaddphone = (TextView) findViewById(R.id.tv_name_add_dongxiaomi);
		ll_setnick = (LinearLayout) findViewById(R.id.ll_setnickname_dongxiaomi);
		ll_sendMsg = (LinearLayout) findViewById(R.id.ll_sendmsg_dongxiaomi);
		top_view = findViewById(R.id.dongmibook_top);
		// Registers the activity as the row's listener; the click is matched by id in OnViewClick.
		ll_sendMsg.setOnClickListener(this);
	}

	@Override
	public void iniClickListener() {

	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("");
		showLeftImage();
		
		getdata();
	}

	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
		case R.id.ll_sendmsg_dongxiaomi:
			// Passes chatType 1 with the stored username2 and realname; if the row is tapped
			// before getdata's response is parsed, both extras are null.
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatType", 1);
			intent.putExtra("userId", username2);
			intent.putExtra("realname", realname);
			intent.putExtra("islock", BaseApplication.getInstance().getBaseSharePreference().readUeserStatus());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getdata() {
		// The toast is shown only when both checks fail; either kind of connection is enough to
		// send the request.
		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
		} else {
			RequestParams params = new RequestParams();
			// uid identifies the current user from shared preferences, while uid2 or username
			// identifies the profile being viewed; if neither extra is set, only uid is sent.
			params.put("uid", BaseApplication.getInstance()
					.getBaseSharePreference().readUserId());
			if (tuserId != null) {
				params.put("uid2", tuserId);
			} else if (username != null) {
				params.put("username", username);
			}
			AsyncHttpUtil.post("http://www.service.example/api.php?m=get.userInfo",
					params, new AsyncHttpResponseHandler() {
						/** 访问成功 */
						@Override
						public void onSuccess(int statusCode,
								final String content) {
							super.onSuccess(statusCode, content);
							try {
								// validates the response as JSON before parsing
								JSONObject json = new JSONObject(content);
								bean = FastJsonUtils.parseObject(content,
										PersonalInfoOtherBean.class);
								if (bean != null) {
									// username2 and realname are kept for OnViewClick, which hands
									// them to the chat screen.
									username2 = bean.getUsername();
									realname = bean.getRealName();
									setTitle(bean.getRealName());
									BaseApplication.getInstance()
											.getImageLoader()
											.displayImage(
													"http://www.service.example/"
															+ bean.getAvatar(),
													avatar);
									tv_name.setText(bean.getRealName());
									String nameadd;
									String phone;
									// The line is set only when both name and mobile are non-null.
									// An empty mobile shows the name alone, an empty name shows
									// the mobile alone, and two non-empty values are joined, so
									// name A with mobile 123 shows A-123.
									if (bean.getRealName() != null
											&& bean.getMobile() != null) {
										if ("".equals(bean.getMobile())) {
											nameadd = bean.getRealName();
											tv_nameaddphone.setText(""
													+ nameadd);
										} else if ("".equals(bean
												.getRealName())) {
											phone = bean.getMobile();
											tv_nameaddphone
													.setText("" + phone);
										} else if ("".equals(bean
												.getRealName())
												&& "".equals(bean.getMobile())) {
											tv_nameaddphone.setText("");
										} else if (!"".equals(bean
												.getRealName())
												&& !"".equals(bean.getMobile())) {
											String name = bean.getRealName();
											String mobile = bean.getMobile();
											tv_nameaddphone.setText(name + "-"
													+ mobile);
										}
									}

									// A stock line needs both code and name non-null and
									// non-empty; name X with code 600000 shows X(600000),
									// otherwise the company name is shown.
									if (bean.getStockCode() != null
											&& !"".equals(bean.getStockCode())
											&& !"".equals(bean.getStockName())
											&& bean.getStockName() != null) {
										tv_code.setText(bean.getStockName()
												+ ("(" + bean.getStockCode() + ")"));

									} else {
										tv_code.setText(bean.getCompanyName());
									}
									tv_address
											.setText(bean.getRegionStr());
									// A null or empty intro is replaced by a fixed invitation
									// text.
									if (bean.getIntro() != null
											&& !"".equals(bean.getIntro())) {
										tv_indro.setText(bean.getIntro());
										
									} else {
										tv_indro.setText("想了解我，请加我为好友吧...");
									}
									tv_heat.setText(bean.getHeat());
									// The job line joins department and post with a dash, in that
									// order.
									tv_job.setText(bean.getDepartment() + "-"
											+ bean.getPost());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

					});
		}
	}
}
