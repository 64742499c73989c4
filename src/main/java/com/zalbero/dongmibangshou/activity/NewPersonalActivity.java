/*
 * Shows a pull-to-refresh list of recommended people and lets the user open a profile, send an add
 * request, follow or unfollow, or remove someone from the recommendations. getData posts the user
 * id and fills companylist, which the PersonalFinanceAdapter displays. The adapter calls back into
 * this activity through its click interfaces. Follow, open and remove actions report back to the
 * server. Several of them also reload the list, either directly or through comitIsReaded. A
 * refresh is also triggered by a local broadcast, an EventBus event, or a result returned from the
 * profile page. A tag picker dialog can reload the list when a tag is chosen.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import bean.EventBean;
import bean.FinancialBean;
import bean.ResponsErrnoBean;
import bean.TabBean;
import bean.Tag;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.PersonalFinanceAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.IndexFragmentListView;
import com.zalbero.dongmibangshou.customview.tagView.SingleTagView;
import com.zalbero.dongmibangshou.customview.tagView.TagView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DialogUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可能感兴趣的人
 */
public class NewPersonalActivity extends BaseActivity implements
		View.OnClickListener, PersonalFinanceAdapter.FollowPersonala,
		PersonalFinanceAdapter.onMyClickListener {

	private IndexFragmentListView mListView;
	private PullToRefreshScrollView pull;
	private SingleTagView tagView;
	private Dialog dialog;
	private LinearLayout refresh;
	private ImageView close;
	/**
	 * Backing list shared with the adapter. Positions passed in by adapter callbacks index into
	 * it, so it must stay in step with what is shown.
	 */
	private List<FinancialBean> companylist = new ArrayList<FinancialBean>();
	private List<FinancialBean> orglist = new ArrayList<FinancialBean>();
	/**
	 * Only pageIndex is read by the load logic. A value of 1 means the next result replaces the
	 * list, and any higher value means the result is appended.
	 */
	private int pageIndex = 1, pageNum = 1;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver broadcastReceiver;
	private PersonalFinanceAdapter adapter;
	private boolean isLike = false;
	private DongmiUserUtils userUtils;
	private int mlikeNum = 22;
	private int changeFlag = 0;
	/**
	 * Request code for the profile page. onActivityResult matches it together with result code
	 * 100861 to decide whether to reload.
	 */
	private int REQUESTCODE = 10086;
	private int LOGINCODE = 10000;
	// 标签搜人标签页数
	private int tagPageNo = 1;

	@Override
	public int getLayout() {
		return R.layout.activity_new_personal;
	}

	@Override
	public void initView() {

	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Registration lets onEventMainThread receive EventBean posts. It is paired with the
		// unregister call in onDestroy.
		EventBus.getDefault().register(this);
		this.setTitle("可能感兴趣的人");
		this.showLeftImage();
		pull = (PullToRefreshScrollView) this
				.findViewById(R.id.new_personal_scrollview);
		mListView = (IndexFragmentListView) this
				.findViewById(R.id.new_personal_finance_listview);
		userUtils = new DongmiUserUtils(this);
		// Only pull-down is enabled, so the listener's pull-up branch is not reached from a
		// gesture in this mode.
		pull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initRefresh(pull);

		adapter = new PersonalFinanceAdapter(this);
		mListView.setAdapter(adapter);
		adapter.SetOnMyClickListener(this);
		adapter.setOnFollowPersonalClick(this);
		companylist.clear();
		// 注册广播
		registerBroadcastReceiver();
		// Reset to the first page so the initial response replaces rather than appends to the
		// list.
		pageIndex = 1;
		getData(null);
		// The refresh listener is attached after the first load has started, so a pull gesture
		// always goes through getData with pageIndex reset.
		refrensh();
		// Marks the recommendations as seen on the server at startup, separately from loading the
		// list.
		setIsReaded();
	}

	@Override
	public void iniClickListener() {

	}

	@Override
	public void OnViewClick(View view) {
		view.getId();
	}

	/**
	 * 可能认识的人的数据
	 * 
	 * @param tabid
	 *            标签id
	 */
	private void getData(String tabid) {
		// The request is skipped only when both the general and the mobile checks fail. The
		// refresh indicator is still stopped so the view does not stay in the refreshing state.
		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！请检查网络！");
			pull.onRefreshComplete();
			return;
		}
		// Avoids stacking a second progress dialog when one is already shown, for example when a
		// reload starts during another request.
		if (!pdisShowing()) {
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference()
				.readUserId());
		// The request always asks for the first page. The tabid argument is not sent.
		params.put("page", "1");
		AsyncHttpUtil.post("http://www.app.example/api.php?m=my.recommend", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String data = jsonObject.getString("data");
							List<FinancialBean> temp = FastJsonUtils
									.getObjectsList(data, FinancialBean.class);
							// When parsing yields null the list and adapter are left untouched.
							// Only the dialog and refresh indicator are cleared, in onFinish.
							if (temp != null) {
								// With pageIndex 1 a response of 5 people replaces the list,
								// giving 5. With pageIndex 2 the response is appended instead, so
								// 5 plus 5 gives 10.
								if (pageIndex == 1) {
									companylist.clear();
									companylist.addAll(temp);
									adapter.setData(companylist);
								} else {
									companylist.addAll(temp);
									adapter.setData(companylist);
									// An append that brings nothing while the list is not empty is
									// taken as the end of the data.
									if (companylist.size() != 0
											&& temp.size() == 0)
										showToast("没有更多数据了");
								}
								adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pdisShowing()) {
							disProgressDialog();
						}
						// onFinish runs after both success and failure, so the progress dialog and
						// the pull indicator are always cleared here.
						pull.onRefreshComplete();
					}
				});
	}

	public void refrensh() {
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新时
				pageIndex = 1;
				getData(null);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// 上拉加载时
				pageIndex++;
				getData(null);
			}
		});
	}

	/**
	 * 查看个人资料
	 * 
	 * @param position
	 */
	@Override
	public void onFollowPersonalClcik(final int position) {

		userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {

			@Override
			public void onLogined() {
				// Guards against a click arriving while the list is empty, for example right after
				// a reload cleared it.
				if (companylist != null && companylist.size() > 0) {
					// Type 0 marks the person as read without reloading the list, so the list is
					// not rebuilt while the profile page opens.
					comitIsReaded(companylist.get(position).getUid(), 0);
					Intent intent = new Intent(NewPersonalActivity.this,
							PersonInfosActivity.class);
					intent.putExtra("userId", companylist.get(position)
							.getUid());
					intent.putExtra("name", companylist.get(position)
							.getRealName());
					intent.putExtra("isFouse", companylist.get(position)
							.getIsFocus());

					// The profile page may return 100861, which onActivityResult handles by
					// reloading the list.
					startActivityForResult(intent, REQUESTCODE);
				} else {
					showToast("网络状态不好，请检查网络并刷新数据后操作！");
				}
			}

			@Override
			public void onCancle() {

			}

			@Override
			public void onToLogin() {

			}

		});
	}

	/**
	 * 牵手 添加 个人
	 * 
	 * @param position
	 */
	@Override
	public void onFollowAddClcik(final int position) {

		userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {

			@Override
			public void onLogined() {
				// The add page is opened only after both the login check and the account status
				// check pass.
				userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {

					@Override
					public void onSucess() {
						// Type 1 makes comitIsReaded reload the list once the server confirms.
						comitIsReaded(companylist.get(position).getUid(), 1);
						Intent intent = new Intent(NewPersonalActivity.this,
								PeopleAddActivity.class);
						intent.putExtra("passive_userid", companylist
								.get(position).getUid());
						intent.putExtra("username2", companylist.get(position)
								.getUsername());
						startActivity(intent);

					}

				});
			}

			@Override
			public void onCancle() {

			}

			@Override
			public void onToLogin() {

			}

		});
	}

	/**
	 * 关注 / 取消关注
	 * 
	 * @param position
	 * @param list
	 */
	@Override
	public void onLike(final int position, final List<FinancialBean> list) {
		userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {

			@Override
			public void onLogined() {
				userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {

					@Override
					public void onSucess() {
						// 未关注 0 已关注 1

						if ("0".equals(list.get(position).getIsFocus())) {
							// The focus flag is toggled locally first, so the adapter shows the
							// new state before the server answers.
							list.get(position).setIsFocus("1");
							list.get(position).setBefocusNum(
									list.get(position).getBefocusNum() + "");

						} else {
							list.get(position).setIsFocus("0");
							list.get(position).setBefocusNum(
									list.get(position).getBefocusNum() + "");
						}
						adapter.notifyDataSetChanged();
						// The flag has already been toggled, so the value passed is the state
						// being requested: "1" to follow and "0" to unfollow.
						goLike(list.get(position).getUid(), position, list
								.get(position).getIsFocus());
					}
				});
			}

			@Override
			public void onCancle() {

			}

			@Override
			public void onToLogin() {

			}
		});
	}

	/**
	 * 关注请求
	 * 
	 * @param luyanId
	 * @param position
	 */
	private void goLike(final String luyanId, final int position, String action) {

		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference()
				.readUserId());
		params.put("uid2", luyanId == null ? "" : luyanId);
		// Any action other than "0" is sent as status 1.
		if ("0".equals(action)) {
			params.put("status", "0");
		} else {
			params.put("status", "1");
		}

		AsyncHttpUtil.post("http://www.app.example/api.php?m=user.focus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						ResponsErrnoBean error = FastJsonUtils.parseObject(
								content, ResponsErrnoBean.class);
						// Errno "0" means success. The toast text is chosen from the
						// already-toggled flag of the companylist entry at the same position.
						if ("0".equals(error.getErrno())) {
							if ("1".equals(companylist.get(position)
									.getIsFocus())) {
								showToast("关注成功");
							} else {
								showToast("取消关注成功");
							}
							// 刷新数据
							comitIsReaded(luyanId, 1);
						} else {
							showToast(error.getErrmsg());
						}
					}
				});
	}

	/**
	 * 从个人资料页返回后刷新数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so a plain back press from the profile page does not trigger a
		// reload.
		if ((REQUESTCODE == requestCode)
				&& (100861 == resultCode)) {

			companylist.clear();
			pageIndex = 1;
			// 请求网络数据
			getData(null);

		}

	}

	/**
	 * 注册广播
	 */
	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		// Any local broadcast with this action reloads the first page.
		intentFilter.addAction("action_contact_changed");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				pageIndex = 1;
				getData(null);
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	/*
	 * 重新获取数据
	 */
	public void onEventMainThread(EventBean eventBean) {
		pageIndex = 1;
		getData(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		try {
			// Exceptions are printed so teardown continues even if the receiver cannot be
			// unregistered.
			broadcastManager.unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 标签搜人请求
	 */
	private void tagSearchRequest(int pageNo, final boolean isShowDialog) {
		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}

		// The dialog is shown without the pdisShowing check that getData uses. It is dismissed in
		// onFinish.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		params.put("page", pageNo + "");

		AsyncHttpUtil.post("http://www.app.example/api.php?m=get.tab", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject object = new JSONObject(content);
							List<TabBean> list = FastJsonUtils.getObjectsList(
									object.getString("data"), TabBean.class);
							if (list != null) {
								// The flag is passed on unchanged. True means the dialog already
								// exists and only its tags are replaced.
								if (isShowDialog) {
									tagSearchRen(list, true);
								} else {
									tagSearchRen(list, false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						disProgressDialog();
					}

				});
	}

	/**
	 * 标签搜人
	 */
	public void tagSearchRen(List<TabBean> body, boolean isShowDialog) {
		List<Tag> list1 = new ArrayList<Tag>();
		// The dialog and its views are built only when the flag is false. A call with true reuses
		// tagView, refresh, close and dialog from an earlier false call and requires that call to
		// have happened.
		if (!isShowDialog) {
			LayoutInflater inflater = LayoutInflater.from(NewPersonalActivity.this);
			View view = inflater.inflate(R.layout.tagsearchren_layout, null);
			tagView = (SingleTagView) view.findViewById(R.id.tagview_tagsearchren);
			refresh = (LinearLayout) view.findViewById(R.id.ll_changepage_tagsearch);
			close = (ImageView) view.findViewById(R.id.img_closeTagsearchren);
			// 定义全屏弹出
			dialog = new Dialog(NewPersonalActivity.this, R.style.Translucent_NoTitle);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The content fills the whole window, matching the full-screen style the dialog was
			// created with.
			dialog.getWindow().setContentView(view, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

		}
		// 设置标签
		list1.clear();
		// Single mode lets only one tag be selected at a time.
		tagView.setIsSingle(true);
		tagView.setTagViewTextColorRes(R.color.textColor_85);
		// Each TabBean becomes an unchecked Tag carrying its tid, with tab_name used as both title
		// and name.
		for (int i = 0; i < body.size(); i++) {
			String tid = body.get(i).getTid();
			Tag tag = new Tag();
			tag.setTid(tid);
			tag.setTitle(body.get(i).getTab_name());
			tag.setName(body.get(i).getTab_name());
			tag.setChecked(false);
			tag.setBackgroundResId(R.drawable.tab_bg);
			tag.setTextResId(R.color.textColor_85);
			tag.setTextSize(13);
			list1.add(tag);

		}
		tagView.setTags(list1);

		// The listeners below are set again on every call, so the latest page's handlers replace
		// the earlier ones.
		dialog.show();

		// 添加刷新监听
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加载下一页数据
				tagPageNo++;
				// The next tag page is requested with the flag set to true, so the same dialog is
				// refilled instead of a new one being created.
				tagSearchRequest(tagPageNo, true);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // The close image is the dismissal path set here.
                dialog.dismiss();
			}
		});

		// 添加标签点击监听，单选
		tagView.setOnTagClickListener(new SingleTagView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tag, Tag tag1, boolean checked) {
				// Picking a tag clears the list and resets to page 1 before reloading, then closes
				// the picker.
				pageIndex = 1;
				companylist.clear();
				getData(tag1.getTid());
				dialog.dismiss();
			}
		});
	}

	/**
	 * 标记该用户为已读
	 * 
	 * @param userId
	 */
	private void comitIsReaded(String userId, final int type) {
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference()
				.readUserId());
		params.put("uid2", userId);
		AsyncHttpUtil.post("http://www.app.example/api.php?m=my.is_read", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int code, String content) {
						super.onSuccess(code, content);
						try {
							JSONObject object = new JSONObject(content);
							if ("0".equals(object.getString("errno"))) {
								// Type 0, used when opening a profile, skips the reload. Any other
								// type reloads the list once errno is "0".
								if (type != 0) {
									getData(null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 长按关注 移除
	 * 
	 * @param position
	 */
	@Override
	public void onLongPersonalClcik(final int position) {
		DialogUtil
				.showDialog(
						NewPersonalActivity.this,
						"你确定要将该人移除可能感兴趣的人吗？",
						new DialogUtil.Onfriendsset() {

							@Override
							public void ptoBlackList() {

							}

							@Override
							public void deleteFriends() {
								// Only deleteFriends acts. The other two dialog callbacks do
								// nothing here.
								setDataDelete(companylist.get(position).getUid(), position);
							}

							@Override
							public void addBlack() {

							}
						});

	}

	/**
	 * 从可能感兴趣的人中移除
	 * 
	 * @param uid2
	 */
	private void setDataDelete(final String uid2, final int position) {
		RequestParams p = new RequestParams();
		p.put("uid", BaseApplication.getInstance().getBaseSharePreference()
				.readUserId());
		p.put("uid2", uid2);
		// Logs the request parameters under a fixed tag before sending.
		LogUtils.i("\u5220\u9664\u5676\u6027\u60c5\u7684", p.toString());
		AsyncHttpUtil.post("http://www.app.example/api.php?m=my.del_fri", p,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int code, String content) {
						super.onSuccess(code, content);
						LogUtils.i("\u5220\u9664\u5676\u6027\u60c5\u7684", content);
						try {
							JSONObject object = new JSONObject(content);

							// On errno "0" the row is removed at the same position captured when
							// the long press happened, then the list is handed back to the
							// adapter.
							if ("0".equals(object.getString("errno"))) {
								showToast(object.getString("errmsg"));
								companylist.remove(position);
								adapter.setData(companylist);
							} else {
								showToast(object.getString("errmsg"));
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
					}

				});

	}

	@Override
	public void onFollowAttentionClcik(View view, View animationView, int position) {
		
	}

	/**
	 * 更新推荐已读状态
	 */
	private void setIsReaded() {
		RequestParams p = new RequestParams();
		p.put("uid", BaseApplication.getInstance().getBaseSharePreference()
				.readUserId());
		// Posts only the user id, marking the recommendations as viewed.
		AsyncHttpUtil.post("http://www.app.example/api.php?m=my.up_status", p, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int code, String content) {
				super.onSuccess(code, content);
				try {
					JSONObject object = new JSONObject(content);
					// A status of "1" is saved locally through saveTuijian(1).
					if ("1".equals(object.getString("status"))) {
						BaseApplication.getInstance().getBaseSharePreference()
								.saveTuijian(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This dismisses the progress dialog no matter which request showed it, so it can
				// close the dialog opened by the first getData call.
				disProgressDialog();
			}

		});
	}
}
