/*
 * Shows the signed-in user's "my" page: it inflates the profile layout, fills the name, phone,
 * department, tags and avatar from a server response, and routes each row's clicks to another
 * screen. returnView binds the views, OnActCreate registers this fragment as their click handler,
 * and onResume calls loadData whenever a user id is stored. loadData stores the parsed response in
 * bean and copies its fields into the shared preferences. OnViewClick reads bean, so most rows do
 * nothing until a load has succeeded.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.PersonInfoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.CertificationActivity;
import com.zalbero.dongmibangshou.activity.CommunityLuyanActivity;
import com.zalbero.dongmibangshou.activity.MainActivity;
import com.zalbero.dongmibangshou.activity.MyAllCollectActivity;
import com.zalbero.dongmibangshou.activity.MyFollowPersonlActivity;
import com.zalbero.dongmibangshou.activity.MyPersonalInfoActivity;
import com.zalbero.dongmibangshou.activity.MyRealnameActivity;
import com.zalbero.dongmibangshou.activity.MyReleaseAllProjectActivity;
import com.zalbero.dongmibangshou.activity.MySetHideActivity;
import com.zalbero.dongmibangshou.activity.MySetSystemActivity;
import com.zalbero.dongmibangshou.activity.UpdateTabActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.easemob.easeui.widget.EaseImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class MyFragment extends BaseFragment {

	/**
	 * Shared instance handed out by getInstance; it is created on the first call and then reused.
	 */
	private static MyFragment instance;
	private LinearLayout llHead;
	private LinearLayout llRealName;
	private RelativeLayout llTab;
	private TextView tvTab;
	private LinearLayout llReleaseProject;
	private LinearLayout llFollowProject;
	private LinearLayout llFollowPersonl;
	private LinearLayout llCollect;
	private LinearLayout llSetHide;
	private LinearLayout llSetSystem;
	private LinearLayout ll_myactivity;
	private EaseImageView ivHead;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvContent;
	private Intent intent;
	/**
	 * Last successfully parsed profile, or null until loadData succeeds; click handling checks it
	 * before opening most screens.
	 */
	private PersonInfoBean bean;
	private DongmiUserUtils userUtils;
	
	/**
	 * Builds the fragment on the first call only; every later call returns the same object.
	 */
	public static MyFragment getInstance() {
		if (instance == null) {
			synchronized (MyFragment.class) {
				instance = new MyFragment();
			}
		}
		return instance;
	}
	
	@Override
	public View returnView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view field below is looked up here, so OnActCreate and loadData need this to have
		// run first or they would touch null views.
		View view = inflater.inflate(R.layout.fragment_my, null);
		llHead = (LinearLayout) view.findViewById(R.id.fragment_my_linear_head);
		llTab = (RelativeLayout) view
				.findViewById(R.id.fragment_my_relative_tab);
		tvTab = (TextView) view
				.findViewById(R.id.activity_my_personal_info_tab);
		llRealName = (LinearLayout) view
				.findViewById(R.id.fragment_my_linear_real_name);
		llReleaseProject = (LinearLayout) view
				.findViewById(R.id.fragment_my_linear_release_project);
		llFollowProject = (LinearLayout) view
				.findViewById(R.id.fragment_my_linear_follow_project);
		llFollowPersonl = (LinearLayout) view
				.findViewById(R.id.fragment_my_linear_follow_personl);
		llCollect = (LinearLayout) view
				.findViewById(R.id.fragment_my_linear_collect);
		llSetHide = (LinearLayout) view
				.findViewById(R.id.fragment_my_linear_set_hide);
		llSetSystem = (LinearLayout) view
				.findViewById(R.id.fragment_my_linear_set_system);
		ll_myactivity = (LinearLayout) view
				.findViewById(R.id.fragment_my_linear_activity);
		ivHead = (EaseImageView) view.findViewById(R.id.fragment_my_head);
		tvName = (TextView) view.findViewById(R.id.fragment_my_name);
		tvPhone = (TextView) view.findViewById(R.id.fragment_my_phone);
		tvContent = (TextView) view.findViewById(R.id.fragment_my_content);
		return view;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("我  的");
		llHead.setOnClickListener(this);
		llTab.setOnClickListener(this);
		llRealName.setOnClickListener(this);
		llReleaseProject.setOnClickListener(this);
		llFollowProject.setOnClickListener(this);
		llFollowPersonl.setOnClickListener(this);
		llCollect.setOnClickListener(this);
		llSetHide.setOnClickListener(this);
		llSetSystem.setOnClickListener(this);
		ll_myactivity.setOnClickListener(this);
		// Created after the view exists because it is built from the hosting activity and is used
		// only by OnViewClick.
		userUtils = new DongmiUserUtils(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A stored user id of "0" means no one is signed in, the same test isLogin uses; the
		// profile is fetched again on each resume so edits made on other screens show up.
		if (!"0".equals(BaseApplication.getInstance().getBaseSharePreference()
				.readUserId())) {
			loadData();
		} else {
			tvName.setText("注册或登录董秘帮手");
		}
	}
	
	/** 加载数据，初始化ui */
	public void loadData() {
		// The request is skipped only when both checks fail, so either kind of connection is
		// enough.
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance()
				.getBaseSharePreference().readUserId());
		AsyncHttpUtil.post("http://www.api-server.example/api.php?m=my.basicInfo",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						LogUtils.e("我的数据", content);
						// On a parse failure bean becomes null and the whole UI update below is
						// skipped, leaving the old texts in place.
						bean = FastJsonUtils.parseObject(content,
								PersonInfoBean.class);

						if (bean != null) {
							// An empty real name means the user has not passed verification yet,
							// so a prompt is shown in its place.
							if ("".equals(bean.getRealName())) {
								tvName.setText("请尽快实名认证");
							} else {
								tvName.setText(bean.getRealName());
							}
							// The department and post line is written only when a company name is
							// present; otherwise the view keeps its previous text.
							if (!"".equals(bean.getCompanyName())) {
								tvContent.setText(bean.getDepartment()+" - "+
										bean.getPost());
							}
							if (!"".equals(bean.getMobile())) {
								tvPhone.setText(bean.getMobile());
							}
							// The tab field is itself a JSON list; its names are joined with " | "
							// and the last name gets no separator, so A, B and C give "A | B | C".
							List<PersonInfoBean> tabList = FastJsonUtils
									.getObjectsList(bean.getTab(),
											PersonInfoBean.class);
							if (tabList != null && tabList.size() > 0) {
								String t = "";
								for (int i = 0; i < tabList.size(); i++) {
									if (tabList.size() - 1 == i) {
										t += tabList.get(i).getName();
									} else {
										t += tabList.get(i).getName() + " | ";
									}
								}
								tvTab.setText(t);
							} else {
								tvTab.setText("");
							}
							// The avatar field holds a path relative to the server root, so the
							// host is prefixed before the image is loaded.
							BaseApplication.getInstance().getImageLoader()
									.displayImage("http://www.api-server.example/"+bean.getAvatar(), ivHead,
											BaseApplication.getInstance().getOptions());
							// Caches the profile fields in shared preferences so that other
							// screens can read them without another request.
							BaseApplication.getInstance()
									.getBaseSharePreference()
									.saveProtrai(bean.getAvatar());
							BaseApplication.getInstance()
									.getBaseSharePreference()
									.saveStatus(bean.getStatus());
							BaseApplication.getInstance()
									.getBaseSharePreference()
									.saveRealName(bean.getRealName());
							BaseApplication.getInstance()
									.getBaseSharePreference()
									.savePost(bean.getPost());
							BaseApplication.getInstance()
									.getBaseSharePreference()
									.saveCompanyName(bean.getCompanyName());
							BaseApplication.getInstance()
									.getBaseSharePreference()
									.saveDepartment(bean.getDepartment());
							BaseApplication.getInstance()
									.getBaseSharePreference()
									.saveCompanyShortName(bean.getCompanyName());
							BaseApplication.getInstance()
									.getBaseSharePreference()
									.saveUeserStatus(bean.getIslock());
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						MainActivity activity = (MainActivity) getActivity();
						// getActivity() is null once the fragment has been detached before the
						// response arrives.
						if (activity == null) {
							return;
						}
						activity.disMissDialog();
						// Any exception from closing the progress dialog is swallowed so it cannot
						// crash the callback.
						try {
							activity.disProgressDialog();
						} catch (Exception e) {
						}
					}
				});
	}

	@Override
	public void OnViewClick(View view) {
		// A signed-out user gets the login flow whatever row was tapped, and the method returns
		// before the switch; after a successful login the roadshow screen opens, not the screen
		// for the tapped row.
		if(!LoginUtils.isLogin()){
			//判断是否登录
			userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
				@Override
				public void onLogined() {
					Intent intent = new Intent(getActivity(), CommunityLuyanActivity.class);
					MyFragment.this.startActivity(intent);
				}
				@Override
				public void onCancle() {

				}
				@Override
				public void onToLogin() {
					
				}
			});
			return;
		}
		switch (view.getId()) {
		case R.id.fragment_my_linear_head:
			startActivity(MyPersonalInfoActivity.class);
			break;
		case R.id.fragment_my_relative_tab:
			// userStatusIsOk runs its callback only when the user's status passes its check; the
			// tab editor is opened for a result with request code 4.
			userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
				@Override
				public void onSucess() {
					Intent mIntent = new Intent(getActivity(),
							UpdateTabActivity.class);
					startActivityForResult(mIntent, 4);
				}
			});
			break;
		case R.id.fragment_my_linear_real_name:
			if (bean != null) {
				//用户状态是否存在，为空
				if(bean.getStatus() == null){
					return;
				}
				// Statuses "1", "2" and "3" open the certification screen and "0" opens the
				// real-name form; any other value does nothing.
				if (("1").equals(bean.getStatus())
						|| ("3").equals(bean.getStatus())
						|| ("2").equals(bean.getStatus())) {
					startActivity(CertificationActivity.class);
				} else if (("0").equals(bean.getStatus())) {
					intent = new Intent(getActivity(),
							MyRealnameActivity.class);
					intent.putExtra("is_certification", bean.getStatus());
					startActivity(intent);
				}
			}
			break;
		case R.id.fragment_my_linear_release_project:
			if (bean != null) {
				userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
					@Override
					public void onSucess() {
						startActivity(MyReleaseAllProjectActivity.class);
					}
				});
			}
			break;
		case R.id.fragment_my_linear_follow_project:
		case R.id.fragment_my_linear_activity:
			// 关注的路演和我的活动是我的项目页的第 4、5 页 (关注、活动)
			if (bean != null) {
				// The index is passed as a string extra: "3" for followed roadshows and "4" for
				// activities.
				final String index = view.getId() == R.id.fragment_my_linear_follow_project ? "3" : "4";
				userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
					@Override
					public void onSucess() {
						Intent mIntent = new Intent(getActivity(), MyReleaseAllProjectActivity.class);
						mIntent.putExtra("index", index);
						startActivity(mIntent);
					}
				});
			}
			break;
		case R.id.fragment_my_linear_follow_personl:
			if (bean != null) {
				userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
					@Override
					public void onSucess() {
						startActivity(MyFollowPersonlActivity.class);
					}
				});
			}
			break;
		case R.id.fragment_my_linear_collect:
			// 我的收藏
			if (bean != null) {
				userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
					@Override
					public void onSucess() {
						startActivity(MyAllCollectActivity.class);
					}
				});
			}
			break;
		case R.id.fragment_my_linear_set_hide:
			if (bean != null) {
				userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
					@Override
					public void onSucess() {
						startActivity(MySetHideActivity.class);
					}
				});
			}
			break;

		// System settings open without a loaded profile or a status check, unlike the other
		// signed-in rows.
		case R.id.fragment_my_linear_set_system:
			startActivity(MySetSystemActivity.class);
			break;
		}
	}

	/**
	 * 是否是登陆状态
	 * 
	 * @return
	 */
	protected boolean isLogin() {
		// Returns true for any stored user id other than "0".
		if (!"0".equals(BaseApplication.getInstance()
				.getBaseSharePreference().readUserId())) {
			return true;
		} else {
			return false;
		}
	}

}
