/*
 * Shows the settings screen for one contact, who is looked up by the "userId" extra, and lets the
 * user block or unblock them, delete them, open a recommend or complaint screen, or view the chat
 * history. Blocking, unblocking and deleting each show a blocking ProgressDialog, call the chat
 * SDK on a new thread, and return to the UI thread with runOnUiThread to dismiss it and show a
 * toast. getHXRecord fetches remote chat records and parses each record's first message body. It
 * then imports every record into the local chat store through saveTXT or saveImgAndAudio. The
 * progressDialog field is shared by showProgressDialog and disMissDialog, so only one such dialog
 * is tracked at a time.
 */
package com.talvaro.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详情的信息设置界面
 * 
 */
public class PersonDetailsSet extends BaseActivity {

	private Intent intent;
	/**
	 * The block toggle image; it is assigned in setClick, so it stays null until setClick has run.
	 */
	private ImageView tb;
	/**
	 * Mirrors user.isBlack() and decides which way the next tap on the toggle goes: true means
	 * blocked, shown with the open drawable.
	 */
	private boolean isToggled;
	/**
	 * The contact entry taken from the application's in-memory contact list; its black flag and id
	 * are read and changed here.
	 */
	private User user;
	private String username;
	/**
	 * Target path of the most recent download; each saveImgAndAudio call overwrites it before
	 * starting its download.
	 */
	private String PATH;

	private ProgressDialog progressDialog;

	/**
	 * Replaced by a new instance on every saveImgAndAudio call.
	 */
	private HttpUtils hpUtils;

	/**
	 * Top-level response of the chat record request, used only for the message it toasts.
	 */
	private com.talvaro.model.RespondBean respond;

	@Override
	public int getLayout() {
		return R.layout.activity_person_details_set;
	}

	/**
	 * setClick must run before the toggle drawable is set, because it is what assigns tb.
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("详细设置");
		setClick();

		username = getIntent().getExtras().getString("userId");
		user = DemoApplication.getInstance().getContactList().get(username);
		isToggled = user.isBlack();
		// The icon starts in the saved block state, so a blocked contact shows the open drawable.
		if (isToggled) {
			tb.setBackgroundResource(R.drawable.open);
		} else {
			tb.setBackgroundResource(R.drawable.close);
		}
	}

	private void setClick() {
		tb = (ImageView) findViewById(R.id.tb);
		setViewClick(R.id.tb);
		setViewClick(R.id.person_chat);
		setViewClick(R.id.person_complain);
		setViewClick(R.id.person_recommend);
		setViewClick(R.id.delete_friend);
	}

	/**
	 * Dispatches taps on the five views registered in setClick; any other id is ignored.
	 */
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.person_recommend:
			Intent intents = new Intent(this, FriendList.class);
			intents.putExtra("username", username);
			startActivity(intents);
			break;
		// The icon, the user's black flag and isToggled change at once, before the background SDK
		// call starts; the call's outcome only shows up as a toast.
		case R.id.tb:
			if (isToggled) {// 关闭，即移除黑名单
				tb.setBackgroundResource(R.drawable.close);
				user.setBlack(false);
				isToggled = user.isBlack();
				removeOutBlacklist();
			} else {// 开启，拉入黑名单
				tb.setBackgroundResource(R.drawable.open);
				user.setBlack(true);
				isToggled = user.isBlack();
				moveToBlacklist();
			}
			break;
		// Opens the history screen directly with chatType 1, without calling getHXRecord.
		case R.id.person_chat:
			// 查询聊天记录
			Intent intent = new Intent(this, ChatRecord.class);
			intent.putExtra("userId", username);
			intent.putExtra("chatType", 1);
			startActivity(intent);

			break;
		case R.id.person_complain:
			intent = new Intent(this, person_complain.class);
			intent.putExtra("to", username);
			intent.putExtra("id", user.getId());
			startActivity(intent);
			break;
		// deleteContact only starts a background thread, so the invite messages below are deleted
		// right away, whatever the outcome of the contact deletion.
		case R.id.delete_friend:

			deleteContact();

			InviteMessgeDao dao = new InviteMessgeDao(PersonDetailsSet.this);
			dao.deleteMessage(username);
			break;
		default:
			break;
		}
	}

	/**
	 * 移入黑名单
	 */
	private void moveToBlacklist() {
		// The dialog cannot be dismissed by touching outside it, so it stays up until one of the
		// runOnUiThread callbacks closes it.
		final ProgressDialog pd = new ProgressDialog(this);
		final String st1 = getResources().getString(
				R.string.Is_moved_into_blacklist);
		final String st2 = getResources().getString(
				R.string.Move_into_blacklist_success);
		final String st3 = getResources().getString(
				R.string.Move_into_blacklist_failure);
		pd.setMessage("正在屏蔽此人...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The SDK call blocks, so it runs off the UI thread; every UI change afterwards goes
		// through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 加入到黑名单
					EMContactManager.getInstance().addUserToBlackList(username,
							false);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();

							Toast.makeText(PersonDetailsSet.this, "屏蔽好友成功！",
									Toast.LENGTH_SHORT).show();
							// Refreshes the contact list fragment so that the blocked contact's
							// display updates.
							ContactlistFragment.getIntance().refresh();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(PersonDetailsSet.this, st3,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	// 移除黑名单
	void removeOutBlacklist() {
		// Mirrors moveToBlacklist: a blocking dialog, the SDK call on a new thread, and the result
		// reported on the UI thread.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在恢复好友...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 移出黑名单
					EMContactManager.getInstance().deleteUserFromBlackList(
							username);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();

							showToast("恢复好友成功！");
						}
					});

				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(),
									R.string.Removed_from_the_failure,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Deletes the contact on the server, then from the local UserDao table, then from the
	 * in-memory contact list; success returns to MainActivity, and any exception shows the failure
	 * text followed by the exception's message.
	 */
	public void deleteContact() {

		final String st1 = getResources().getString(R.string.deleting);
		final String st2 = getResources().getString(R.string.Delete_failed);

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If this throws, the local database and memory removals below are skipped,
					// because all three steps share one try block.
					EMContactManager.getInstance().deleteContact(username);
					// 删除db和内存中此用户的数据
					UserDao dao = new UserDao(PersonDetailsSet.this);
					dao.deleteContact(username);

					DemoApplication.getInstance().getContactList()
							.remove(username);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							showToast("删除好友成功！");

							Intent intent = new Intent(PersonDetailsSet.this,
									MainActivity.class);
							// CLEAR_TOP finishes the activities above an existing MainActivity, so
							// this screen is removed from the back stack.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						}
					});
				} catch (final Exception e) {
					// The catch covers any Exception, including ones thrown by UserDao, and e is
					// final so that the UI runnable can read its message.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(PersonDetailsSet.this, st2 + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Requests page 1 with 10 records between the logged-in user and this contact, then converts
	 * each record into a local chat message. Text records are imported at once; image and audio
	 * records are imported only after their downloads finish, which can be after ChatRecord has
	 * already opened.
	 */
	private void getHXRecord() {
		showProgressDialog("正在获取聊天记录");
		if (!NetworkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "您的网络不可用！", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "http://203.0.113.1/index.php?m=api/default.chat_records&count=10&page=1&from="
				+ DemoApplication.getInstance().getUserName()
				+ "&to="
				+ username;
		AsyncHttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Parses the body once for the status message; the same content is parsed again
				// below as a JSONObject to reach the "userinfo" array.
				respond = FastJsonUtils.parseObject(content,
						com.talvaro.model.RespondBean.class);
				Toast.makeText(PersonDetailsSet.this, respond.getMessage(),
						Toast.LENGTH_SHORT).show();
				JSONArray jsonArray;
				List<? extends com.talvaro.model.ChatRecordBean> objectsList;
				try {
					jsonArray = new JSONObject(content).getJSONArray("userinfo");
					Log.e("ooo", "集合的长度" + jsonArray.length());
					objectsList = FastJsonUtils.getObjectsList(
							jsonArray.toString(),
							new com.talvaro.model.ChatRecordBean().getClass());
					// 把各种消息的字串解析进去

					JSONObject jsonBody;
					// Relies on objectsList index i matching jsonArray index i, since each bean is
					// filled in from the JSON object at the same position.
					for (int i = 0; i < objectsList.size(); i++) {
						// Only the first entry of payload.bodies is read, so a record with several
						// bodies keeps just its first one.
						jsonBody = jsonArray.getJSONObject(i)
								.getJSONObject("payload").getJSONArray("bodies")
								.getJSONObject(0);
						// 设置类型
						objectsList.get(i).setType(jsonBody.get("type")
								.toString());
						// "txt" fills msg; "img" fills url and filename; "audio" also fills
						// length. Any other type keeps only its type and is skipped by the save
						// loop below.
						if (jsonBody.getString("type").equals("txt")) {
							// 文本消息
							objectsList.get(i).setMsg(
									jsonBody.get("msg").toString());
						} else if (jsonBody.getString("type").equals("img")) {

							objectsList.get(i).setUrl(
									jsonBody.get("url").toString());
							objectsList.get(i).setFilename(
									jsonBody.get("filename").toString());

						} else if (jsonBody.getString("type").equals("audio")) {

							objectsList.get(i).setUrl(
									jsonBody.get("url").toString());
							objectsList.get(i).setFilename(
									jsonBody.get("filename").toString());
							objectsList.get(i).setLength(
									jsonBody.getInt("length"));
						}
					}
					Log.e("ttt", "222集合的长度" + jsonArray.length());
					// The second pass runs after every bean has its type, because saveTXT and
					// saveImgAndAudio read the fields set above.
					for (int i = 0; i < objectsList.size(); i++) {
						Log.e("ooo", "oooo" + objectsList.get(i).getType());
						// 以下是将消息写入本地数据库中的方法
						if (objectsList.get(i).getType().equals("txt")) {
							saveTXT(objectsList, i);
						}
						if (objectsList.get(i).getType().equals("img")) {

							saveImgAndAudio(objectsList, i);
						}
						if (objectsList.get(i).getType().equals("audio")) {

							saveImgAndAudio(objectsList, i);
						}
					}
					// Closes the dialog before opening ChatRecord; onFinish calls disMissDialog
					// again, which does nothing once the field is null.
					disMissDialog();
					Intent intent = new Intent(PersonDetailsSet.this,
							ChatRecord.class);
					intent.putExtra("userId", username);
					intent.putExtra("chatType", 1);
					startActivity(intent);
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
				disMissDialog();
			}

		});
	}

	/**
	 * Downloads record i's file and then imports it as an image or voice message. Any type other
	 * than "img" is handled as voice.
	 */
	private void saveImgAndAudio(
			final List<? extends com.talvaro.model.ChatRecordBean> objectsList,
			final int i) {
		if (objectsList.get(i).getType().equals("img")) {
			String imageDir = Environment.getExternalStorageDirectory()
					+ "/image/";
			PATH = imageDir + objectsList.get(i).getFilename();
			Log.e("tag", "TAG_Image_:::" + PATH);
			// Stops without downloading if the canonical path leaves the image folder, for example
			// a filename of "../x.png".
			if (!isInsideFolder(imageDir, PATH)) {
				Log.e("tag", "图片文件名无效:" + objectsList.get(i).getFilename());
				return;
			}
		} else {
			// Voice files are named by list position, not by filename: record 3 is saved as
			// voice/voice3, so records at the same index in different fetches write to the same
			// file.
			PATH = Environment.getExternalStorageDirectory() + "/voice/"
					+ "voice" + i;

			Log.e("ttt", objectsList.get(i).getFilename());
		}
		hpUtils = new HttpUtils();
		// The callback captures objectsList and i, not PATH, so it still reads the right record if
		// PATH changes before it runs.
		hpUtils.download(objectsList.get(i).getUrl(), PATH, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						File file = responseInfo.result;
						// A record whose to equals this contact is treated as sent by the current
						// user; otherwise it is imported as received, with from set to this
						// contact and to set to the record's from.
						if (objectsList.get(i).getType().equals("img")) {

							// 看看是from还是to，如果是to就是自己发的
							if (objectsList.get(i).getTo().equals(username)) {
								EMMessage msg = EMMessage
										.createSendMessage(EMMessage.Type.IMAGE);

								ImageMessageBody body = new ImageMessageBody(
										file);

								msg.addBody(body);
								msg.setMsgId(objectsList.get(i).getMsg_id());
								Log.e("hhh", objectsList.get(i).getMsg_id());
								msg.setTo(username);
								// For images the sender is the logged-in name from shared
								// preferences; the voice and text branches use the record's from
								// field instead.
								msg.setFrom(DemoApplication.getInstance()
										.getBaseSharePreference().getHXName());
								msg.setMsgTime(objectsList.get(i).getTimestamp());
								EMChatManager.getInstance().importMessage(msg,
										false);

								Log.e("ttt",
										"to图片路径" + file.getAbsolutePath());
								Log.e("ttt",
										"to图片名字"
												+ objectsList.get(i)
														.getFilename());
							} else {
								EMMessage msg = EMMessage
										.createReceiveMessage(EMMessage.Type.IMAGE);
								ImageMessageBody body = new ImageMessageBody(
										file);
								msg.addBody(body);
								msg.setMsgId(objectsList.get(i).getMsg_id());
								Log.e("hhh", objectsList.get(i).getMsg_id());
								msg.setFrom(username);
								msg.setTo(objectsList.get(i).getFrom());
								msg.setMsgTime(objectsList.get(i).getTimestamp());

								EMChatManager.getInstance().importMessage(msg,
										false);
							}

							Log.e("ttt",
									"from图片名字"
											+ objectsList.get(i).getFilename());
							Log.e("ttt", "from图片路径" + file.getAbsolutePath());
						} else {
							// 语音
							if (objectsList.get(i).getTo().equals(username)) {
								EMMessage msg = EMMessage
										.createSendMessage(EMMessage.Type.VOICE);
								VoiceMessageBody body = new VoiceMessageBody(
										file, objectsList.get(i).getLength());
								msg.addBody(body);
								msg.setMsgId(objectsList.get(i).getMsg_id());
								Log.e("hhh", objectsList.get(i).getMsg_id());
								msg.setTo(username);
								msg.setFrom(objectsList.get(i).getFrom());
								msg.setMsgTime(objectsList.get(i).getTimestamp());
								EMChatManager.getInstance().importMessage(msg,
										false);
							} else {
								EMMessage msg = EMMessage
										.createReceiveMessage(EMMessage.Type.VOICE);
								VoiceMessageBody body = new VoiceMessageBody(
										file, objectsList.get(i).getLength());
								msg.addBody(body);
								msg.setMsgId(objectsList.get(i).getMsg_id());
								Log.e("hhh", objectsList.get(i).getMsg_id());
								msg.setFrom(username);
								msg.setTo(objectsList.get(i).getFrom());
								msg.setMsgTime(objectsList.get(i).getTimestamp());

								EMChatManager.getInstance().importMessage(msg,
										false);
							}
						}

					}

					// A failed download is only logged, so that record is never imported.
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("下载失败:" + error.getMessage() + ",信息="
								+ msg);
					}
				});
	}

	/**
	 * Returns true only when path resolves inside folder. The separator is added so that a sibling
	 * folder with the same prefix does not match: with folder /sdcard/image, /sdcard/image2/a.png
	 * fails, because it does not start with "/sdcard/image/". An IOException while resolving also
	 * returns false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds a text message for record i with the same rule as saveImgAndAudio: to equal to this
	 * contact means sent, otherwise received. It imports the message synchronously.
	 */
	private void saveTXT(
			final List<? extends com.talvaro.model.ChatRecordBean> objectsList,
			final int i) {
		if (objectsList.get(i).getTo().equals(username)) {
			EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
			// 设置消息body
			TextMessageBody body = new TextMessageBody(objectsList.get(i)
					.getMsg());
			msg.addBody(body);
			msg.setMsgId(objectsList.get(i).getMsg_id());
			Log.e("hhh", objectsList.get(i).getMsg_id());
			msg.setTo(username);
			msg.setFrom(objectsList.get(i).getFrom());
			msg.setMsgTime(objectsList.get(i).getTimestamp());
			Log.e("ttt", "to文字");
			EMChatManager.getInstance().importMessage(msg, false);
		} else {
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			// 设置消息body
			TextMessageBody body = new TextMessageBody(objectsList.get(i)
					.getMsg());
			msg.addBody(body);
			msg.setMsgId(objectsList.get(i).getMsg_id());
			Log.e("hhh", objectsList.get(i).getMsg_id());
			msg.setFrom(username);
			msg.setTo(objectsList.get(i).getFrom());
			msg.setMsgTime(objectsList.get(i).getTimestamp());
			Log.e("ttt", "from文字");
			EMChatManager.getInstance().importMessage(msg, false);
		}
	}

	/**
	 * 展示等待框
	 */
	@Override
	public void showProgressDialog(String msg) {
		// Dismisses and drops any dialog that is still showing, so only the newest dialog is
		// tracked in progressDialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		// show() throws BadTokenException if the activity's window is no longer valid; the
		// exception is caught so that the callback does not crash.
		try {
			progressDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void disMissDialog() {
		// The field is cleared only when the dialog was showing; errors from dismiss() are caught
		// and printed.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
