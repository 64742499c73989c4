/*
 * Shows an investor's profile, passed in through the launching Intent's "investorAll_bean" extra,
 * and lets the current user follow or unfollow that investor or send a friend request. initView
 * reads the bean once and fills every view, and it sets the state fields isAttention, infoid and
 * username that the click handlers later rely on. The follow button calls beAttention or
 * cancelAttention; each sends an HTTP GET and, when the reply status is "1", flips isAttention and
 * restyles the button. The friend button slides up an input panel, and that panel's send button
 * passes the typed text to addContact. The stored user type decides which of these paths are
 * offered.
 */
package com.talvaro.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.model.InvestorAll_bean;
import com.talvaro.model.RespondBean;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.talvaro.view.PullScrollView;
import com.talvaro.view.StretchScrollView;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投资人详情
 */
public class InvestorDetails extends BaseActivity implements PullScrollView.OnTurnListener {
	private TextView address_description;
	private TextView position_description;
	private TextView input_information;
	private InvestorAll_bean investorAll_bean;
	private StretchScrollView scroll_view;
	private TextView company_description;
	private TextView user_information;
	private TextView division_description;
	private TextView tv_username;
	private TextView company_code;
	private TextView login_time;
	/**
	 * Follow state taken from the bean: "N" shows the follow style and "Y" the unfollow style. Any
	 * other value, or null, leaves the button as laid out, and follow clicks then do nothing.
	 */
	private String isAttention;
	private TextView tv_usersex;
	private EditText friend_et;
	private Button friend_enter;
	private Button btn_friend;
	/**
	 * Screen height in pixels, used as the distance that slides the input panel on and off screen.
	 */
	private int mScreenHeight;
	private Button btn_attention;
	private TextView address;
	private TextView company;
	private TextView division;
	private TextView position;
	private String username;
	private View menu;
	private int screesWidth;
	private ProgressDialog progressDialog;
	private ImageView iv_user_pic;
	/**
	 * Set to true in initView when the investor is already in the contact list; the friend button
	 * then shows a toast instead of opening the panel.
	 */
	private boolean bool = false;
	/**
	 * Investor id sent as attention_userid in both follow requests.
	 */
	private int infoid;
	/**
	 * Holds the parsed follow responses; it is added to on follow, removed from on unfollow, and
	 * sent with the unfollow broadcast.
	 */
	private List<RespondBean> list = new ArrayList<RespondBean>();
	private Response_Base response;

	@Override
	public int getLayout() {
		return R.layout.scroll_pull_down;
	}

	@SuppressLint("NewApi")
	protected void initView() {

		// initView must run before any click handler, because those handlers read the views and
		// state fields it assigns.
		input_information = (TextView) findViewById(R.id.input_information);

		mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		screesWidth = getResources().getDisplayMetrics().widthPixels;
		menu = findViewById(R.id.menu);
		friend_et = (EditText) findViewById(R.id.friend_et);
		friend_enter = (Button) findViewById(R.id.friend_enter);

		friend_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The label shows the current length of the text in red, e.g. typing "hello" gives
				// 输入验证信息（5）; an empty field returns to the plain label.
				if (s.toString().length() == 0) {
					input_information.setText("输入验证信息");
				} else {
					input_information.setText(Html.fromHtml("输入验证信息（" + "<font color='#FF0000'>"
							+ s.toString().length() + "</font>）"));
				}

			}
		});

		friend_enter.setOnClickListener(new View.OnClickListener() {

			private String inputText;

			@Override
			public void onClick(View v) {
				inputText = friend_et.getText().toString();
				// The text goes to addContact unchanged, so an empty entry is sent as an empty
				// string.
				addContact(inputText);

			}
		});

		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideMenu();
			}
		});

		// A zero-length animation places the panel one screen height below its position, so it
		// starts hidden until showMenu slides it in.
		ObjectAnimator.ofFloat(menu, "translationY", 0, mScreenHeight).setDuration(0).start();

		tv_usersex = (TextView) findViewById(R.id.usersex);

		scroll_view = (StretchScrollView) findViewById(R.id.scroll_view);
		iv_user_pic = (ImageView) findViewById(R.id.user_pic);
		tv_username = (TextView) findViewById(R.id.username);
		company = (TextView) findViewById(R.id.company);
		company_description = (TextView) findViewById(R.id.company_description);
		division = (TextView) findViewById(R.id.division);
		division_description = (TextView) findViewById(R.id.division_description);
		position = (TextView) findViewById(R.id.position);
		position_description = (TextView) findViewById(R.id.position_description);
		address = (TextView) findViewById(R.id.address);
		address_description = (TextView) findViewById(R.id.address_description);
		company_code = (TextView) findViewById(R.id.company_code);
		login_time = (TextView) findViewById(R.id.login_time);
		user_information = (TextView) findViewById(R.id.user_information);
		// getExtras() and the bean are used without null checks, so the activity must be started
		// with this extra.
		investorAll_bean = (InvestorAll_bean) getIntent().getExtras().get("investorAll_bean");
		// A null or empty portrait path loads the default avatar directly; otherwise the default
		// avatar is only a placeholder until the remote image loads.
		if (investorAll_bean.getPortrait() != null && !investorAll_bean.getPortrait().equals("")) {
			Picasso.with(this).load("http://203.0.113.10/" + investorAll_bean.getPortrait())
					.placeholder(R.drawable.default_avatar).into(iv_user_pic);
		} else {
			Picasso.with(this).load(R.drawable.default_avatar).into(iv_user_pic);
		}

		// 性别：0为先生，否则为女士
		if (investorAll_bean.getSex().equals("0")) {
			tv_usersex.setText("先生");
		} else {
			tv_usersex.setText("女士");
		}
		tv_username.setText(investorAll_bean.getName());
		// Each two-character label gets two white-coloured characters between its visible
		// characters, spacing them apart.
		company.setText(Html.fromHtml("公<font color='#FFFFFF'>公司</font>司"));
		division.setText(Html.fromHtml("部<font color='#FFFFFF'>公司</font>门"));
		position.setText(Html.fromHtml("职<font color='#FFFFFF'>公司</font>务"));
		address.setText(Html.fromHtml("地<font color='#FFFFFF'>公司</font>区"));

		company_description.setText(investorAll_bean.getCompany());
		division_description.setText(investorAll_bean.getDepartment());
		position_description.setText(investorAll_bean.getDuty());
		address_description.setText(new StringBuilder().append(investorAll_bean.getProvince()).append(
				investorAll_bean.getCity()).toString());

		if (investorAll_bean.getCode() != null && !"".equals(investorAll_bean.getCode())) {
			company_code.setText(investorAll_bean.getCode());
		} else {
			company_code.setText("无");
		}

		// Lasttime is treated as seconds and multiplied by 1000 to get the milliseconds Date
		// expects, e.g. 86400 becomes 86,400,000.
		Date date = new Date(investorAll_bean.getLasttime() * 1000l);
		SimpleDateFormat time2 = new SimpleDateFormat("yyyy-MM-dd");
		String time3 = time2.format(date);
		login_time.setText(time3);
		// "".equals(null) is false, so a null experience still reaches the null check and shows 无.
		if (!"".equals(investorAll_bean.getExperience()) && investorAll_bean.getExperience() != null) {
			user_information.setText(investorAll_bean.getExperience());
		} else {
			user_information.setText("无");

		}

		btn_attention = (Button) findViewById(R.id.guanzhu_btn);
		btn_friend = (Button) findViewById(R.id.haoyou_btn);

		// For user type "4" the friend button is disabled and slides right by half the screen
		// width over one second. When that ends, the follow button slides to a quarter width over
		// 300 ms. On a 1080-pixel-wide screen they end at 540 and 270.
		if ("4".equals(DemoApplication.getInstance().getBaseSharePreference().readUserType())) {

			btn_friend.setEnabled(false);
			ObjectAnimator animator = ObjectAnimator.ofFloat(btn_friend, "translationX",
					btn_friend.getTranslationX(), screesWidth / 2).setDuration(1000);

			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					ObjectAnimator.ofFloat(btn_attention, "translationX", btn_attention.getTranslationX(),
							screesWidth / 4).setDuration(300).start();
				}

			});
			animator.start();
		}
		infoid = investorAll_bean.getId();
		isAttention = investorAll_bean.getIs_focuson();
		username = investorAll_bean.getHx_name();

		if (isAttention != null && "N".equals(isAttention)) {
			btn_attention.setBackgroundResource(R.drawable.select_add_attention);
			btn_attention.setText("加关注");
			btn_attention.setTextColor(Color.WHITE);
		} else if (isAttention != null && "Y".equals(isAttention)) {
			btn_attention.setBackgroundResource(R.drawable.select_clear_attention);
			btn_attention.setText("取消关注");
			btn_attention.setTextColor(Color.WHITE);
		}

		// Only users whose type is neither "4" nor "3" and whose contact list already holds this
		// investor's name are marked as friends.
		if (!"4".equals(DemoApplication.getInstance().getBaseSharePreference().readUserType()) && !"3".equals(DemoApplication.getInstance().getBaseSharePreference().readUserType()) && DemoApplication.getInstance().getContactList().get(investorAll_bean.getHx_name()) != null) {
			bool = true;
			btn_friend.setText("已是好友关系");
		}

		scroll_view.setVerticalScrollBarEnabled(false);

	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// The two buttons are registered after initView so that OnViewClick receives their clicks.
		initView();
		setViewClick(R.id.guanzhu_btn);
		setViewClick(R.id.haoyou_btn);
		setTitle("详细信息");

	}

	private void hideMenu() {
		// Slides the panel up by one screen height from wherever it is and closes the soft
		// keyboard.
		ObjectAnimator.ofFloat(menu, "translationY", menu.getTranslationY(), -mScreenHeight).setDuration(400)
				.start();
		hideInputMethod();
	}

	private void showMenu() {
		// Always starts one screen height below, so after hideMenu has moved the panel above the
		// screen it jumps below and slides back up.
		ObjectAnimator.ofFloat(menu, "translationY", mScreenHeight, 0).setDuration(700).start();

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.guanzhu_btn:

			// User type "4" is offered a prompt whose confirm button opens LoginActivity and
			// finishes both this activity and the main one.
			if ("4".equals(DemoApplication.getInstance().getBaseSharePreference().readUserType())) {

				showSpeakDialog(InvestorDetails.this, "提示", "游客止步,前往注册", "完善个人资料", "取消",
						new MyDialogInterface() {

							@Override
							public void yes() {
								startActivity(new Intent(InvestorDetails.this, LoginActivity.class));
								finish();
								MainActivity.getIntance().finish();

							}

							@Override
							public void no() {

							}

						});

			} else {

				// When the stored report flag is "Y", AppealActivity opens instead of the follow
				// request.
				if ("Y".equals(DemoApplication.getInstance().getBaseSharePreference().getReport())) {
					startActivity(AppealActivity.class);

				} else {
					if (isAttention != null && isAttention.equals("N")) {
						beAttention();
					} else if (isAttention != null && isAttention.equals("Y")) {
						cancelAttention();
					}
				}

			}
			break;
		case R.id.haoyou_btn:
			if ("4".equals(DemoApplication.getInstance().getBaseSharePreference().readUserType())) {

				showSpeakDialog(InvestorDetails.this, "提示", "游客止步,前往注册", "完善个人资料", "取消",
						new MyDialogInterface() {

							@Override
							public void yes() {
								startActivity(new Intent(InvestorDetails.this, LoginActivity.class));
								finish();
								MainActivity.getIntance().finish();

							}

							@Override
							public void no() {

							}

						});

			} else if ("3".equals(DemoApplication.getInstance().getBaseSharePreference().readUserType())) {

				// User type "3" only sees a message that individuals cannot add friends; both
				// dialog buttons do nothing.
				showSpeakDialog(InvestorDetails.this, "提示", "个人没有添加好友的权限,请更改身份", "是", "", new MyDialogInterface() {

					@Override
					public void yes() {

					}

					@Override
					public void no() {

					}
				});

			} else if (bool) {
				Toast.makeText(this, "此用户已是您的好友", Toast.LENGTH_SHORT).show();
			} else {

				// Friend requests are sent only from the input panel that this opens.
				showMenu();
			}
			break;
		}
	}

	private void cancelAttention() {

		// The progress dialog shows before the network check, so the offline branch must dismiss
		// it; otherwise onFinish does.
		showProgressDialog();

		if (!NetworkUtil.isNetworkAvailable(InvestorDetails.this)) {
			showLongToast("您的网络不可用！");
			disMissDialog();
		} else {
			AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/default.clear_attention&userid="
					+ DemoApplication.getInstance().getBaseSharePreference().readUserId() + "&attention_userid="
					+ infoid, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String responseBody) {
					super.onSuccess(statusCode, responseBody);

					// A null parse result makes getStatus throw inside the try; that exception is
					// printed and the state is left unchanged.
					RespondBean b = FastJsonUtils.parseObject(responseBody, RespondBean.class);
					try {
						if (isAttention != null && "1".equals(b.getStatus())) {
							showToast("取消成功！");
							isAttention = "N";
							btn_attention.setBackgroundResource(R.drawable.select_add_attention);
							btn_attention.setText("加关注");
							btn_attention.setTextColor(Color.WHITE);

							list.remove(b);
							// Receivers of the "SUCCESS" action get the current list in the "list"
							// extra.
							Intent intent = new Intent("SUCCESS");
							intent.putExtra("list", (Serializable) list);
							sendBroadcast(intent);
						} else {
							showToast("取消失败！");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showToast("网络繁忙！");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					disMissDialog();
				}
			});

		}

	}

	private void beAttention() {

		showProgressDialog();

		if (!NetworkUtil.isNetworkAvailable(InvestorDetails.this)) {
			showLongToast("您的网络不可用！");
			disMissDialog();
		} else {
			AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/default.add_attention&userid="
					+ DemoApplication.getInstance().getBaseSharePreference().readUserId() + "&attention_userid="
					+ infoid, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String responseBody) {
					super.onSuccess(statusCode, responseBody);

					RespondBean b = FastJsonUtils.parseObject(responseBody, RespondBean.class);
					try {
						// Success needs a non-null isAttention and a status of exactly "1"; any
						// other status shows the failure toast and keeps the button as it is.
						if (isAttention != null && "1".equals(b.getStatus())) {
							showToast("关注成功！");
							isAttention = "Y";
							btn_attention.setBackgroundResource(R.drawable.select_clear_attention);
							btn_attention.setText("取消关注");
							btn_attention.setTextColor(Color.WHITE);
							list.add(b);
							// This broadcast carries no list extra, unlike the one sent after
							// unfollowing.
							Intent intent = new Intent("SUCCESS");
							sendBroadcast(intent);

						} else {
							showToast("关注失败！");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showToast("网络繁忙！");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					disMissDialog();
				}
			});

		}

	}

	public void addContact(final String message) {
		// An existing contact, blacklisted or not, opens an alert with a matching message, and no
		// request is sent.
		if (DemoApplication.getInstance().getContactList().containsKey(username)) {
			// 提示已在好友列表中(在黑名单列表里)，无需添加
			if (EMContactManager.getInstance().getBlackListUsernames().contains(username)) {
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg",
						"此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
				return;
			}
			String strin = getString(R.string.This_user_is_already_your_friend);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", strin));
			return;
		}

		progressDialog = new ProgressDialog(this);
		String stri = getResources().getString(R.string.Is_sending_a_request);
		progressDialog.setMessage(stri);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The contact request runs on a new thread, and every view change after it is posted back
		// with runOnUiThread.
		new Thread(new Runnable() {
			public void run() {

				try {
					String s = getResources().getString(R.string.Add_a_friend);
					// The default friend message is used only when message is null.
					EMContactManager.getInstance().addContact(username, message != null ? message : s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s1 = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
							// The panel hides only after a successful send; on failure it stays
							// open with the typed text for another try.
							hideMenu();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String s2 = getResources().getString(R.string.Request_add_buddy_failure);
							// The failure toast adds the exception message to the localized error
							// text.
							Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records a "User_Details" analytics event each time the activity pauses.
		MobclickAgent.onEvent(InvestorDetails.this, "User_Details");
	}

	/**
	 * Wraps a view so that its layout width can be set and read.
	 */
	private class ViewWrapper {
		View v;

		public ViewWrapper(View v) {
			this.v = v;
		}

		/**
		 * requestLayout is needed for the new width to be measured and drawn.
		 */
		public void setWidth(int width) {
			v.getLayoutParams().width = width;
			v.requestLayout();
		}

		public int getWidth(int width) {
			return v.getLayoutParams().width;
		}
	}

	/**
	 * Required by PullScrollView.OnTurnListener; a turn triggers nothing here.
	 */
	@Override
	public void onTurn() {
	}
}
