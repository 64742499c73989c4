/*
 * Shows one roadshow as a tabbed screen with a group chat, details, members and a Q&A tab.
 * initView reads the launch extras and starts getData. The async reply to getData sets groupId,
 * the follow state and the icon visibility, then calls initMyView to build the fragments, the
 * adapter and the tab indicator, so the pager stays empty until that reply arrives. OnActCreate
 * uses the return icon found in initView. The follow icon calls likeluyan or cancallikeluyan once
 * the user is logged in and the account check passes. The sliding underline is sized from the tab
 * count in onResume and moved by moveAnimation on each page change.
 */
package com.zalbero.dongmibangshou.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import bean.RoadShowBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.Luyan_group_adapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.ui.ChatFragment;
import com.zalbero.dongmibangshou.fragment.AnswerLuyan2_Fragment;
import com.zalbero.dongmibangshou.fragment.DetailsLuyan_fragment;
import com.zalbero.dongmibangshou.fragment.MemberLuyan_fragment;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.GetUserStatus;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.ui.EaseChatFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Gk_LuyanGroup_Activity extends BaseActivity {

	private ImageView returnleft;//头部返回
	private Intent intent;
	/**
	 * Chat group object looked up from groupId, once in OnActCreate when the launch gave an id and
	 * again when details arrive.
	 */
	private EMGroup group;
	private ViewPager viewPager;//中部viewpager
	private TabPageIndicator indecator;//头部标题指示器

	private ImageView img1;//头部图标1(显示收藏指示)
	private ImageView img2;//头部图标2(显示群聊屏蔽)
	private View line;

	private String  groupId;//群聊id

	/**
	 * Pager pages, filled by initMyView in chat, details, members, Q&A order.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Gets the Q&A title only when isniming is not "isniming"; its size sets the underline's slot
	 * width.
	 */
	private ArrayList<String> titleList = new ArrayList<String>();//fragment标题列表
	private Luyan_group_adapter adapter;

	private EaseChatFragment chatFragment;//聊天fragment

	/**
	 * Launch extra "anFlag"; "answer" or "details" picks the tab first shown by initMyView.
	 */
	private String jumpflag = "";
	private String chatType, isGroup;

	/**
	 * Set from the server's isFocus value and flipped on each follow click, before that request's
	 * reply arrives.
	 */
	private boolean isSave = false;//是否收藏
	/**
	 * True while group messages are blocked; toggleBlockGroup reads it to choose block or unblock,
	 * and sets it after the SDK call returns without throwing.
	 */
	private boolean isSwitchOpen = false;//是否打开开关
	/**
	 * Passed to setResult when leaving by the title return icon or by the back key.
	 */
	private int resultCode = 10000;//设置返回值
	/**
	 * Sent to the chat fragment as "IsLuyan" to mark a roadshow chat.
	 */
	private String LYTYPE="luyan";

	private Bundle bundle;
	private String title,isniming;
	private String luyanId;
	private DongmiUserUtils userUtils;
	/**
	 * Created here so getData can give it the BodyType argument before initMyView adds it to the
	 * pager.
	 */
	private MemberLuyan_fragment memberfgt;


	/**
	 * Server follow flag taken from the detail reply.
	 */
	private String isFouse;

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void initView() {
		// luyanId keys the detail and follow requests; groupId may later be replaced by the
		// server's value in getData.
		jumpflag = getIntent().getStringExtra("anFlag");
		luyanId = getIntent().getStringExtra("luyanId");
		groupId = getIntent().getStringExtra("luyanGroupID");
		isGroup = getIntent().getStringExtra("isGroup");

		returnleft = (ImageView) findViewById(R.id.titile_lay_left_return);
		returnleft.setVisibility(View.VISIBLE);

		indecator = (TabPageIndicator) findViewById(R.id.indicator_groups_luyan);
		viewPager = (ViewPager) findViewById(R.id.pager_groups_luyan);
		line = (View) findViewById(R.id.index_line);

		indecator.setVisibility(View.GONE);

		memberfgt = MemberLuyan_fragment.getInstance();

		// Tabs are built only in this request's reply handler, not here.
		getData();

	}

	@Override
	public void iniClickListener() {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_luyan_groupchat;
	}

	@Override
	public void OnActCreate(Bundle bundle) {
		title = getIntent().getStringExtra("luyanName");
		isniming =getIntent().getStringExtra("isniming");
		if(title!=null)
		{
			setTitle(title);
		}
		userUtils = new DongmiUserUtils(this);

		// SDK exceptions from the early lookup are printed and ignored.
		try {
			if(groupId!=null)
			group = EMGroupManager.getInstance().getGroup(groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//头部返回
		returnleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isFinishing())
				{
					Intent intent = new Intent();
					// Unlike the back-key path, this result carries the extra "blsussce" set to
					// "1".
					intent.putExtra("blsussce", "1");
					setResult(resultCode, intent);
					finish();
				}
			}
		});
		img1 = (ImageView) findViewById(R.id.title_lay_right_img2);
		setRightImage2(R.drawable.detailsluyan_titlebar_saveselector,new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggling follow needs a logged-in user whose status check succeeds; the cancel
				// and go-to-login callbacks do nothing here.
				userUtils.userIsLogin(Gk_LuyanGroup_Activity.this,new DongmiUserUtils.OnUserLoginListenr() {
					@Override
					public void onLogined() {
						userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
							@Override
							public void onSucess() {
								// Example: isSave true means already followed, so the click sends
								// status "0", clears the icon and the flag becomes false.
								if (isSave) {
									cancallikeluyan();
									img1.setSelected(false);
								} else {
									likeluyan();
									img1.setSelected(true);
								}
								isSave = !isSave;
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
		});

		img2 = (ImageView) findViewById(R.id.title_lay_right_img1);//屏蔽群消息图标

		titleList.add("路演群聊");
		titleList.add("路演详情");
		titleList.add("群聊成员");
		// The Q&A title is added unless the launch extra isniming equals "isniming".
		if(isniming==null||!"isniming".equals(isniming)) {
			titleList.add("路演问答");
		}
		// Both icons stay hidden until the detail reply shows them for a roadshow that has not
		// ended.
		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);

		GetUserStatus.loadData(this);
	}
	/**
	 * Builds the chat arguments and the four tab fragments from the roadshow's end time and
	 * status, then applies the requested starting tab.
	 */
	private void initMyView(String endTime,String status) {
		chatFragment = new ChatFragment();
		bundle = new Bundle();
		bundle.putInt("chatType", 2);//判断当前聊天类型---群组
		bundle.putString("IsLuyan", LYTYPE);//判断为路演类型--"luyan"
		bundle.putString("Isauthentication", BaseApplication.getInstance().getBaseSharePreference().readStatus());
		bundle.putString("userId", groupId);//群聊id
		bundle.putString("islock",BaseApplication.getInstance().getBaseSharePreference().readUeserStatus());
		// End time is in epoch seconds; when it is null or empty no isEnd argument is set.
		// Example: endTime 1000 with the current time at 1500 gives "end", and status "2" gives
		// "end" even before the end time.
		if(endTime!=null&&!"".equals(endTime)){
			long currentTime=System.currentTimeMillis()/1000;//现在时间
			//获取路演时间状态
			if(currentTime>Long.parseLong(endTime)||"2".equals(status)){//已结束
				bundle.putString("isEnd", "end");
			}else{//未结束
				bundle.putString("isEnd", "unend");
			}
		}
		chatFragment.setArguments(bundle);
		fragments.add(chatFragment);
		fragments.add(DetailsLuyan_fragment.getInstance());
		fragments.add(memberfgt);
		fragments.add(AnswerLuyan2_Fragment.getInstance());
		adapter = new Luyan_group_adapter(getSupportFragmentManager(), fragments, titleList);
		viewPager.setAdapter(adapter);
		indecator.setViewPager(viewPager);

		indecator.setVisibility(View.VISIBLE);
		indecator.setIndexwidth(new TabPageIndicator.SetmWidth() {
			@Override
			public String setmIndexwidth() {
				return null;
			}
		});

		indecator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {// 滑动指示器
				// Moves the underline to the slot of the selected tab.
				moveAnimation(arg0, titleList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// "answer" opens Q&A at index 3 and "details" opens details at index 1; the isGroup check
		// runs last, so when it matches the chat tab wins.
		if (jumpflag != null && "answer".equals(jumpflag)) {
			viewPager.setCurrentItem(3);
		}
		if (jumpflag != null && "details".equals(jumpflag)) {
			viewPager.setCurrentItem(1);
		}
		if (isGroup != null && "isGroup".equals(isGroup)) {
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * 点击关注的事件
	 */
	private void likeluyan() {

		// The request is skipped with a toast only when both NetworkUtil checks report no
		// connection.
		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
		} else {
			RequestParams params = new RequestParams();

			// Status "1" follows; cancallikeluyan sends the same fields to the same endpoint with
			// "0". A null luyanId is sent as an empty string.
			params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
			params.put("did", luyanId == null ? "" : luyanId);
			params.put("status", "1");
			params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
			params.put("userStatus", BaseApplication.getInstance().getBaseSharePreference().readStatus());
			params.put("hxGroupid",groupId);

			AsyncHttpUtil.post("http://www.server.example/api.php?m=user.activityFocus", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject object = new JSONObject(content);
								// errno "0" means success and any other value shows the server's
								// errmsg; a reply that fails JSON parsing is only printed, so no
								// toast appears.
								if ("0".equals(object.getString("errno"))) {
									showToast("关注成功");
								} else {
									showToast(object.getString("errmsg"));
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

	/**
	 * 点击取消关注的事件
	 */
	private void cancallikeluyan() {

		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
		} else {

			RequestParams params = new RequestParams();

			params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
			params.put("did", luyanId == null ? "" : luyanId);
			// Status "0" marks an unfollow.
			params.put("status", "0");
			params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
			params.put("userStatus", BaseApplication.getInstance().getBaseSharePreference().readStatus());
			params.put("hxGroupid", groupId);

			AsyncHttpUtil.post("http://www.server.example/api.php?m=user.activityFocus", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject object = new JSONObject(content);
								if ("0".equals(object.getString("errno"))) {
									showToast("取消关注成功");
								} else {
									showToast(object.getString("errmsg"));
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

	// 开启或屏蔽群消息推送
	private void toggleBlockGroup() {
		if (isSwitchOpen) {// 正在屏蔽状态，将要开启消息推动
			// The SDK call runs on a worker thread, the icon and toast are updated back on the UI
			// thread, and the flag changes only if the call did not throw.
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().unblockGroupMessage(groupId);
						LogUtils.i("LogUtils", "bu屏蔽：："+"qunzu:" + groupId);

						runOnUiThread(new Runnable() {
							public void run() {
								img2.setSelected(false);
								// A duration of 0 is Toast.LENGTH_SHORT.
								Toast.makeText(Gk_LuyanGroup_Activity.this, "已解除屏蔽,可以收到消息了", 0).show();
							}
						});
						isSwitchOpen = false;
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.i("LogUtils", "bu屏蔽：："+"异常");
					}
				}
			}).start();

		} else {// 消息推动正在开启状态，将要屏蔽消息推送
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().blockGroupMessage(groupId);
						LogUtils.i("LogUtils", "屏蔽：："+"qunzu:" + groupId);
						runOnUiThread(new Runnable() {
							public void run() {
								img2.setSelected(true);
								Toast.makeText(Gk_LuyanGroup_Activity.this, "消息已屏蔽，收不到消息和提示了", 0)
										.show();
							}
						});
						isSwitchOpen = true;
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.i("LogUtils", "屏蔽：："+"异常");
					}

				}
			}).start();
		}
	}

	/**
	 * 获取路演详情
	 */
	private void getData() {
		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
		} else {

			// Sends activityId and uid; a null luyanId becomes an empty string.
			RequestParams params = new RequestParams();
			//活动id
			params.put("activityId",  luyanId == null ? "" :luyanId );
			//用户id
			params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());

			AsyncHttpUtil.post("http://www.server.example/api.php?m=get.activityDetail", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							LogUtils.i("机端看", "" +content);
							try {
								// Any exception in this block before initMyView is printed, and
								// then the tabs are not built.
								RoadShowBean roadShowBean = FastJsonUtils.parseObject(content, RoadShowBean.class);
								LogUtils.i("LogUtils","luyanxiangqing:"+content);
								if (roadShowBean != null) {
									// The server's group id replaces the launch extra and is used
									// by the chat, follow and block calls from here on.
									groupId =roadShowBean.getHxGroupid();
									isFouse =roadShowBean.getIsFocus();

									group = EMGroupManager.getInstance().getGroup(groupId);

									Bundle bundle =  new Bundle();
									bundle.putString("BodyType", roadShowBean.getBodyType());
									// The members tab gets BodyType before it is attached to the
									// pager.
									memberfgt.setArguments(bundle);

									// The server title is used only when the launch gave none.
									if(title==null||"".equals(title)){
										setTitle(roadShowBean.getTitle());
									}

									//获取路演时间状态
									long currentTime=System.currentTimeMillis()/1000;//现在时间
									// Compared in epoch seconds; once the end time has passed,
									// both title icons stay hidden.
									if(currentTime>Long.parseLong(roadShowBean.getEndTime())){
										img1.setVisibility(View.INVISIBLE);
										img2.setVisibility(View.INVISIBLE);
									}else{
										img1.setVisibility(View.VISIBLE);
										img2.setVisibility(View.VISIBLE);
									}

									// "1" means followed; any other value, including null, means
									// not followed.
									if ("1".equals(roadShowBean.getIsFocus())) {
										isSave = true;
										img1.setSelected(true);
									} else {
										isSave = false;
										img1.setSelected(false);
									}

									initMyView(roadShowBean.getEndTime(),roadShowBean.getStatus());
								}
							} catch (Exception e) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the result with no extras before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!isFinishing())
			{
				Intent intent = new Intent();
				setResult(resultCode, intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	// 指示器滑动效果
	private void moveAnimation(int i, int length) {

		// Target x is slot width times index. For example, a 1080-pixel screen with 4 titles gives
		// 270 per slot, so index 2 moves the line to 540; integer division truncates the slot
		// width.
		ObjectAnimator anim = ObjectAnimator.ofFloat(line, "translationX", line.getTranslationX(), (getResources().getDisplayMetrics().widthPixels / length) * i);
		anim.setDuration(300);
		anim.start();

	}


	@Override
	public void onResume() {
		super.onResume();
		if (line != null && titleList != null) {
			// Underline width is one slot, the screen width divided by the title count, for
			// example 1080 / 3 = 360.
			line.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / titleList.size();
		}
	}

}
