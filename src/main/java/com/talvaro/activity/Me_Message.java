/*
 * Shows the signed-in user's message list, which the launching intent passes in under "key", and
 * lets the user act on each entry. A tap opens a follow-up screen chosen by the message type
 * string or shows the message text in a dialog. When the stored lockout flag is "Y", a tap shows a
 * verification prompt instead for most types. Confirming a dialog marks that message read on the
 * server and then reloads the whole list with getMsg, which also stores the unread count. A
 * long-press menu deletes one message or all of them, and a broadcast with action "111" triggers
 * the same reload for as long as the activity is alive.
 */
package com.talvaro.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talvaro.adapter.Message_Adapter;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Me_Message extends BaseActivity {

	private ListView mLv;
	/**
	 * Backing list shared by reference with the adapter; its positions must match the list view
	 * rows, since clicks and deletes index into it directly.
	 */
	private List<Response_Base> mList;
	private Message_Adapter adapter;
	/**
	 * Created with the activity so the same instance can be registered in registerMyRe and
	 * unregistered in onDestroy.
	 */
	private MessageReceiver receiver = new MessageReceiver();

	@Override
	public int getLayout() {
		return R.layout.activity_me_message;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("我的消息");
		registerMyRe();
		// Unchecked cast of the serialized extra; the list arrives already loaded by the launching
		// screen, so nothing is fetched on first display.
		mList = (List<Response_Base>) getIntent().getSerializableExtra("key");
		mLv = (ListView) findViewById(R.id.me_message_lv);
		adapter = new Message_Adapter();
		adapter.setList(mList);
		mLv.setAdapter(adapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final Response_Base bean = mList.get(position);
				// When the lockout flag is "Y", only types "6" and "9" can still be read; every
				// other type opens the verification prompt from lock() instead.
				if ("Y".equals(DemoApplication.getInstance()
						.getBaseSharePreference().readLockout())) {
					if (!mList.get(position).getType().equals("6")
							&& !mList.get(position).getType().equals("9")) {
						lock();
					} else {
						showSpeakDialog(Me_Message.this, "提示：",
								mList.get(position).getMessage(), "确定", "",
								new MyDialogInterface() {

									@Override
									public void yes() {
										// The read request and the reload are separate
										// asynchronous calls, so their responses can arrive in
										// either order.
										readMsg(mList.get(position).getNid());
										getMsg();
									}

									@Override
									public void no() {
									}
								});
					}
				} else {
					// Type "1" opens the add-friend card screen; a null department or portrait is
					// replaced by an empty string, while the other fields are passed as they are.
					if (mList.get(position).getType().equals("1")) {
						// 同意成为好友 同意
						Intent itNameCardAddFriend = new Intent(Me_Message.this,NameCardAddFriend.class);
						itNameCardAddFriend.putExtra("fusername",bean.getHx_name());
						itNameCardAddFriend.putExtra("company", bean.getCompany());
						itNameCardAddFriend.putExtra("nameCardAddFriend","Y");// 从什么地方过来的
						if (bean.getDepartment() == null) {
							itNameCardAddFriend.putExtra("department", "");
						} else {
							itNameCardAddFriend.putExtra("department",bean.getDepartment());
						}
						itNameCardAddFriend.putExtra("duty", bean.getDuty());
						itNameCardAddFriend.putExtra("name", bean.getName());
						itNameCardAddFriend.putExtra("province",bean.getProvince());
						if (bean.getPortrait() == null) {
							itNameCardAddFriend.putExtra("portrait", "");
						} else {
							itNameCardAddFriend.putExtra("portrait",bean.getPortrait());
						}
						itNameCardAddFriend.putExtra("nid", bean.getNid());
						// This branch passes the message's id field, whereas types "5" and "10"
						// pass the userid field under the same key.
						itNameCardAddFriend.putExtra("id", bean.getId());
						// Only NEW_TASK is added here, without the CLEAR_TOP used by the "5" and
						// "10" branches.
						itNameCardAddFriend.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(itNameCardAddFriend);
						// 及时的更新adapter
						mList.get(position).setIs_view("1");
						adapter.notifyDataSetChanged();

					} else if (mList.get(position).getType().equals("5")) {
						// 修改职位的帮帮同意
						Intent helpchange = new Intent(Me_Message.this,HelpChangeDuty.class);
						// Type "5" opens the duty-change screen; each text field except province
						// is defaulted to an empty string when null.
						helpchange.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						helpchange.putExtra("username", bean.getHx_name());
						if(bean.getCompany()==null){
							helpchange.putExtra("company", "");
						}else{
							helpchange.putExtra("company",bean.getCompany());
						}
						if (bean.getDepartment() == null) {
							helpchange.putExtra("department", "");
						} else {
							helpchange.putExtra("department",bean.getDepartment());
						}
						if (bean.getDuty() == null) {
							helpchange.putExtra("duty", "");
						} else {
							helpchange.putExtra("duty", bean.getDuty());
						}
						if (bean.getName() == null) {
							helpchange.putExtra("name", "");
						} else {
							helpchange.putExtra("name", bean.getName());
						}
						if (bean.getPortrait() == null) {
							helpchange.putExtra("portrait", "");
						} else {
							helpchange.putExtra("portrait",bean.getPortrait());
						}
						helpchange.putExtra("province", bean.getProvince());
						helpchange.putExtra("nid", bean.getNid());
						helpchange.putExtra("id", bean.getUserid());
						startActivity(helpchange);
						// 及时的更新adapter
						mList.get(position).setIs_view("1");
						adapter.notifyDataSetChanged();

					} else if (mList.get(position).getType().equals("10")) {
						// 帮帮申诉同意
						Intent helpappeal = new Intent(Me_Message.this,HelpAppeal.class);
						// Type "10" opens the appeal screen; unlike type "5", province is also
						// defaulted, and the user name goes under "musername".
						helpappeal.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
						helpappeal.putExtra("musername", bean.getHx_name());
						if(bean.getCompany()==null){
							helpappeal.putExtra("company", "");
						}else{
							helpappeal.putExtra("company",bean.getCompany());
						}
						if(bean.getDepartment()==null){
							helpappeal.putExtra("department", "");
						}else{
							helpappeal.putExtra("department",bean.getDepartment());
						}
						if(bean.getDuty()==null){
							helpappeal.putExtra("duty", "");
						}else{
							helpappeal.putExtra("duty", bean.getDuty());
						}
						if(bean.getName()==null){
							helpappeal.putExtra("name", "");
						}else{
							helpappeal.putExtra("name", bean.getName());
						}
						if(bean.getProvince()==null){
							helpappeal.putExtra("province", "");
						}else{
							helpappeal.putExtra("province", bean.getProvince());
						}
						if(bean.getPortrait()==null){
							helpappeal.putExtra("portrait", "");
						}else{
							helpappeal.putExtra("portrait", bean.getPortrait());
						}
						helpappeal.putExtra("nid", bean.getNid());
						helpappeal.putExtra("id", bean.getUserid());
						startActivity(helpappeal);
						// 及时的更新adapter
						mList.get(position).setIs_view("1");
						adapter.notifyDataSetChanged();
					} else {
						// Any type other than "1", "5" and "10" just shows its message text;
						// confirming marks it read and reloads the list.
						showSpeakDialog(Me_Message.this, "提示：", mList.get(
								position).getMessage(), "确定", "",
								new MyDialogInterface() {

									@Override
									public void yes() {
										readMsg(mList.get(position).getNid());
										getMsg();
									}

									@Override
									public void no() {
									}
								});
					}
				}

			}
		});
		// Attaches the long-press menu built in onCreateContextMenu to the rows.
		registerForContextMenu(mLv);
	}

	@Override
	public void OnViewClick(View v) {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.delete_msg, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete_msg:
			// Only the single-delete item needs a row position, which comes from the adapter menu
			// info of the long-pressed row.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			int position = menuInfo.position;// 获取点击的item的位置
			deleteMsg(position);
			break;

		case R.id.delete_all_msg:
			deleteAllMsg();
			break;
		default:
			break;
		}

		// Both handled items still return the superclass result rather than true.
		return super.onContextItemSelected(item);
	}

	/**
	 * 设置消息已读
	 */
	public void readMsg(String nid) {
		// Sends the message id as the newsid query parameter; the JSON status is read, but neither
		// outcome changes local state, so the list shows the read only after getMsg reloads it.
		AsyncHttpUtil.get("http://203.0.113.10/"
				+ "index.php?m=api/message.isread&newsid=" + nid,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject object = new JSONObject(content);
							if (object.getString("status").equals("1")) {

							} else {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	/**
	 * Reloads the messages for the stored user id, recounts unread entries and replaces the shared
	 * list; the progress dialog shown before the request is closed in onFinish on success or
	 * failure.
	 */
	private void getMsg() {
		// With no network only a toast is shown, and neither the list nor the stored count
		// changes.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "您的网络不可用！", Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog("加载中...");
			AsyncHttpUtil
					.get("http://203.0.113.10/"
							+ "index.php?m=api/message.newscenter&userid="
							+ DemoApplication.getInstance()
									.getBaseSharePreference().readUserId(),
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										String content) {
									super.onSuccess(statusCode, content);
									try {
										JSONObject object = new JSONObject(
												content);
										if (object.getString("status").equals(
												"1")) {
											List<Response_Base> mlist2 = FastJsonUtils
													.getObjectsList(
															object.getString("data"),
															new Response_Base()
																	.getClass());
											// Counts entries whose is_view is "0": for three
											// messages with "0", "1", "0" the stored count becomes
											// 2.
											int count = 0;
											for (int i = 0; i < mlist2.size(); i++) {
												if (mlist2.get(i).getIs_view()
														.equals("0")) {
													count++;
												}
											}
											DemoApplication
													.getInstance()
													.getBaseSharePreference()
													.setMsgNum(count);
											// Both the field and the adapter now point at the new
											// list, so later clicks and deletes index the same
											// rows that are shown.
											mList = mlist2;
											adapter.setList(mlist2);
											adapter.notifyDataSetChanged();
										} else {

										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);

								}

								@Override
								public void onFinish() {
									super.onFinish();
									disMissDialog();
								}

							});
		}

	}

	/**
	 * Deletes one message by its nid for the stored user; the position chosen in the menu is
	 * reused once the response arrives.
	 */
	public void deleteMsg(final int position) {
		AsyncHttpUtil.post("http://203.0.113.10/" + "index.php?m=api/message.del_news&userid="
						+ DemoApplication.getInstance().getBaseSharePreference().readUserId() + "&newsid="
						+ mList.get(position).getNid(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject object = new JSONObject(content);
							// Any response that parses as JSON removes the row locally, whatever
							// its status, and the server's message text is then shown as a toast.
							mList.remove(position);
							adapter.setList(mList);
							adapter.notifyDataSetChanged();
							showToast(object.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Deletes every listed message in one request by joining their nids with commas.
	 */
	public void deleteAllMsg() {
		String s = "";
		for (Response_Base bean : mList) {
			s = s + bean.getNid();
			s = s + ",";
		}
		// Drops the trailing comma: nids 12 and 15 build "12,15," and become "12,15".
		s = s.substring(0, s.length() - 1);
		AsyncHttpUtil.post(
				"http://203.0.113.10/"
						+ "index.php?m=api/message.del_news&userid="
						+ DemoApplication.getInstance()
								.getBaseSharePreference().readUserId()
						+ "&newsid=" + s, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject object = new JSONObject(content);
							// On a parsable response the stored unread count is reset to 0 and the
							// shared list is emptied in place, so the adapter, which holds the
							// same list, shows no rows.
							DemoApplication.getInstance()
									.getBaseSharePreference().setMsgNum(0);
							mList.clear();
							adapter.setList(mList);
							adapter.notifyDataSetChanged();
							showToast(object.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows when returning to this screen, so is_view changes made before a follow-up
		// screen opened are shown.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMyRe in OnActCreate, so the receiver stays active until the activity
		// is destroyed.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Ignores the intent's contents; any matching broadcast causes a full reload.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getMsg();
		}

	}

	private void registerMyRe() {
		IntentFilter mf = new IntentFilter();
		// Only broadcasts with this exact action string reach the receiver.
		mf.addAction("111");
		registerReceiver(receiver, mf);
	}

	/**
	 * Shown in place of any follow-up screen for locked accounts; the positive button opens
	 * AppealActivity and the negative button only closes the dialog.
	 */
	public void lock() {
		AlertDialog.Builder lock = new AlertDialog.Builder(this);
		lock.setTitle("提示");
		lock.setMessage("尊敬的用户，您的身份信息需要进一步的核实，请提供相关资料");
		lock.setPositiveButton("去验证", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Me_Message.this, AppealActivity.class));
			}
		});
		lock.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		lock.create().show();
	}
}
