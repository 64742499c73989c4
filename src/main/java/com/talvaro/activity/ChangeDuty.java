/*
 * Lets the user pick friends from the local contact list and send them an identity-change request
 * through an HTTP post. OnActCreate builds the list without two special keys, blacklisted names or
 * the user's own entry, sorts it by header, wires a search box that filters the adapter, and
 * passes list taps to the adapter's selection. Clicking the title's right text reads the checked
 * users from the adapter, asks for confirmation and posts their ids joined by commas. A second
 * path renders a card view to a bitmap and saves it as a PNG under external storage, and
 * setPicture sends an image file as a chat message that carries the sender's profile attributes.
 */
package com.talvaro.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvaro.util.AsyncHttpUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.adapter.FriendListAdapter;
import com.easemob.chatuidemo.domain.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类别变更：选择好友并发送身份变更请求
 */
public class ChangeDuty extends BaseActivity {
	/**
	 * Folder under external storage that holds the card image; saveBitmap creates it when it does
	 * not exist.
	 */
	private static final String PATH = Environment
			.getExternalStorageDirectory() + "/card";
	private List<String> blackList;
	private FriendListAdapter adapter;
	private InputMethodManager inputMethodManager;
	private List<User> contactList;
	private ListView listView;
	private boolean hidden;
	private EMConversation conversation;
	EditText query;
	ImageButton clearSearch;
	private boolean isSign;
	private List<User> checkMap;
	private String username;
	/** 顶部返回按钮 */
	private ImageView iv_back;
	/** 头部标题 */
	private TextView tv_title;
	/** 名片图片 */
	private Bitmap bp;

	@Override
	public int getLayout() {
		return R.layout.fragment_friendlist;
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.fl_title_back_img:
			finish();
			break;
		case R.id.fl_title_right_text:
			// The selection is held by the adapter; an empty selection stops here with a toast.
			checkMap = adapter.getCheckMap();
			if (checkMap.size() == 0) {
				showToast("请选择好友！");
				return;
			}
			showSpeakDialog(this, "发送请求", "确认发送请求？", "确定", "取消",
					new MyDialogInterface() {
						@Override
						public void yes() {
							// Joins the ids with commas and then drops the trailing one, so ids 12
							// and 34 become "12,34".
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < checkMap.size(); i++) {
								sb.append(checkMap.get(i).getId()).append(",");
							}
							if (sb.length() > 0) {
								sb.delete(sb.length() - 1, sb.length());
							}
							sendChangeDuty(sb.toString());
							// Sets the preference's visible flag as soon as the post starts,
							// before any response arrives.
							DemoApplication.getInstance()
									.getBaseSharePreference().setVisible(true);

						}

						private void sendChangeDuty(String attentionUserIds) {
							MobclickAgent.onEvent(ChangeDuty.this,
									"Identity_Change");
							RequestParams requestParams = new RequestParams();
							requestParams.put("userid", DemoApplication
									.getInstance().getBaseSharePreference()
									.readUserId());
							requestParams.put("attention_userid",
									attentionUserIds);
							requestParams.put("title", "身份变更");
							// User type "1" sends a message about switching to a financial
							// institution; any other type sends one about switching to a company.
							if ("1".equals(DemoApplication.getInstance()
									.getBaseSharePreference().readUserType())) {
								requestParams
										.put("content",
												"您的好友"
														+ DemoApplication
																.getInstance()
																.getBaseSharePreference()
																.getName()
														+ "正在转换身份为金融机构请求您的帮助");
							} else {
								requestParams
										.put("content",
												"您的好友"
														+ DemoApplication
																.getInstance()
																.getBaseSharePreference()
																.getName()
														+ "正在转换身份为公司请求您的帮助");
							}

							// Tagged as type "5" next to the title and content; the progress
							// dialog stays up until onFinish dismisses it, whether the post
							// succeeds or fails.
							requestParams.put("type", "5");
							showProgressDialog("类别变更请求提交中...");
							AsyncHttpUtil
									.post("http://203.0.113.10/index.php?m=api/default.askfirend",
											requestParams,
											new AsyncHttpResponseHandler() {
												@Override
												public void onSuccess(
														int arg0, String arg1) {
													super.onSuccess(arg0, arg1);
													// An empty body shows nothing; status "1" reports
													// success, any other status shows the server's
													// message when one is present, and a body that fails
													// to parse as JSON shows nothing.
													if (!"".equals(arg1)) {
														try {
															JSONObject object = new JSONObject(
																	arg1);
															if (!object
																	.isNull("status")) {
																String status = object
																		.getString("status");
																if ("1"
																		.equals(status)) {
																	showToast("专业变更审核提交成功");
																} else {
																	if (!object
																			.isNull("message")) {
																		showToast(object
																				.getString("message"));
																	}
																}
															}
														} catch (JSONException e) {
														}
														;
													}
												}

												@Override
												public void onFinish() {
													super.onFinish();
													disMissDialog();
												}
											});
						}

						@Override
						public void no() {
						}
					});

			break;

		default:
			break;
		}
	}

	/**
	 * 生成名片视图
	 * 
	 * @param user
	 *            收件人
	 * */
	private void creatCard(final User user) {
		View view = getLayoutInflater().inflate(R.layout.activity_change_duty,
				null);

		TextView ch_title = (TextView) view.findViewById(R.id.ch_mp_title);
		TextView ch_content = (TextView) view.findViewById(R.id.ch_mp_nr);

		// The card text depends on getChangeDuty: 1 asks to become a company, 2 asks to become a
		// financial institution, and 0 or any other value keeps the layout's own text.
		if (DemoApplication.getInstance().getBaseSharePreference()
				.getChangeDuty() != 0) {
			if (DemoApplication.getInstance().getBaseSharePreference()
					.getChangeDuty() == 1) {
				ch_content.setText("我希望更改身份为[公司],希望得到你的帮助");
			} else if (DemoApplication.getInstance().getBaseSharePreference()
					.getChangeDuty() == 2) {
				ch_content.setText("我希望更改身份为[金融机构],希望得到你的帮助");
			}
		}
		// A null bitmap is reported as failure; otherwise saveBitmap writes the bp field.
		bp = convertViewToBitmap(view);
		if (null != bp) {
			saveBitmap();
		} else {
			showToast("名片生成失败！");
		}

	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		iv_back = (ImageView) findViewById(R.id.fl_title_back_img);
		tv_title = (TextView) findViewById(R.id.fl_title_name_text);
		iv_back.setOnClickListener(this);
		tv_title.setText("类别变更");

		setViewClick(R.id.fl_title_right_text);
		// The blacklist has to be loaded before getContactList, which filters against it.
		blackList = EMContactManager.getInstance().getBlackListUsernames();
		contactList = new ArrayList<User>();
		// 获取设置contactlist
		getContactList();
		// 搜索框
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change filters the adapter again; the clear button is shown only
				// while the box holds text.
				adapter.getFilter().filter(s);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				query.getText().clear();
				hideSoftKeyboard();
			}
		});

		// Removes the entry whose username equals the signed-in user, so the user is not offered
		// as a recipient.
		for (int i = 0; i < contactList.size(); i++) {
			if (contactList.get(i).getUsername()
					.equals(DemoApplication.getInstance().getUserName())) {
				contactList.remove(contactList.get(i));
			}
		}

		adapter = new FriendListAdapter(this, R.layout.friendlist_adapter,
				contactList);

		listView.setAdapter(adapter);
		// 设置listview的item选中事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long idd) {

				// Stores the tapped user's name and passes the position to the adapter, whose
				// selection getCheckMap reads when sending; notifyDataSetChanged redraws the rows.
				username = adapter.getItem(position).getUsername();
				adapter.setBool(position);
				adapter.notifyDataSetChanged();

			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard when the list is touched; returning false lets the list
				// still scroll and handle taps.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

	}

	/**
	 * 获取联系人列表，并过滤掉黑名单和排序
	 */
	private void getContactList() {
		// Clearing first makes a repeated call rebuild the list instead of appending to it.
		contactList.clear();
		// 获取本地好友列表
		Map<String, User> users = ((DemoApplication) DemoApplication
				.getInstance()).getContactList();
		Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, User> entry = iterator.next();
			// Skips these two keys and any blacklisted username; the blacklist is matched against
			// the map keys.
			if (!entry.getKey().equals("item_new_friends")
					&& !entry.getKey().equals("item_groups")) {
				if (!blackList.contains(entry.getKey()))
					// 不显示黑名单中的用户
					contactList.add(entry.getValue());
			}
		}
		// 排序
		Collections.sort(contactList, new Comparator<User>() {

			@Override
			public int compare(User lhs, User rhs) {
				// Sorts by header string, so every listed user needs a non-null header.
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});

	}

	void hideSoftKeyboard() {
		// Uses the same check as the list's touch listener: the keyboard is hidden only when the
		// window's soft input state is not hidden and some view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isConflict", true);
	}

	/** 发送图片 */
	@SuppressWarnings("deprecation")
	public void setPicture(String imagePath, User user) {
		// Opens the conversation with the recipient and builds an image message whose attributes
		// carry a "leibiebiangeng" marker plus the sender's username, company, department, duty,
		// name, portrait and user id.
		EMConversation conersation = EMChatManager.getInstance()
				// 获取与收件人的会话
				.getConversation(user.getUsername());
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		User user2 = ((DemoApplication) DemoApplication.getInstance())
				.getContactList().get(
						DemoApplication.getInstance().getUserName());

		message.setAttribute("leibiebiangeng", "类别变更");
		message.setAttribute("musername", DemoApplication.getInstance()
				.getUserName());
		message.setAttribute("company", DemoApplication.getInstance()
				.getBaseSharePreference().getCompany());
		message.setAttribute("department", DemoApplication.getInstance()
				.getBaseSharePreference().getDepartment());
		message.setAttribute("duty", DemoApplication.getInstance()
				.getBaseSharePreference().getDuty());
		message.setAttribute("name", DemoApplication.getInstance()
				.getBaseSharePreference().getName());
		message.setAttribute("portrait", DemoApplication.getInstance()
				.getBaseSharePreference().getPortrait());
		message.setAttribute("id", DemoApplication.getInstance()
				.getBaseSharePreference().readUserId());

		ImageMessageBody imgBody = new ImageMessageBody(new File(imagePath));
		message.addBody(imgBody);

		// The receipt names the recipient; the message is added to the local conversation and then
		// sent, and only a successful send shows a toast.
		message.setReceipt(user.getUsername());

		// 把消息加入到某对应person对象中
		conersation.addMessage(message);

		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {

			}

			@Override
			public void onSuccess() {
				showToast("请求发送成功！");
			}
		});
	}

	/** 视图转位图 */
	public static Bitmap convertViewToBitmap(View view) {
		// Measuring with UNSPECIFIED lets the parentless view take its natural size, and it has to
		// be laid out at the origin with that size before the drawing cache holds content; the
		// cached bitmap can be null, which creatCard checks.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	/** 保存图片到本地目录 */
	public void saveBitmap() {

		// Any existing mingpian.png is deleted first, so each save replaces the previous card.
		if (!new File(PATH).exists()) {
			new File(PATH).mkdirs();
		}

		File f = new File(PATH + "/mingpian.png");
		if (f.exists()) {
			f.delete();
		}
		Log.e("TAG", f.getPath());
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			Log.e("TAG", "++++++" + bp.toString());
			FileOutputStream out = new FileOutputStream(f);

			// PNG is lossless, so the quality value 90 has no effect; write errors are only
			// printed.
			bp.compress(Bitmap.CompressFormat.PNG, 90, out);
			Log.e("TAG", "====" + bp.toString());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
