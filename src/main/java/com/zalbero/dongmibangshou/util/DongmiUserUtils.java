/*
 * Helpers that apply a user bean to views and gate actions on account state. An instance holds the
 * context used for toasts, prompt dialogs and avatar loading, and constructing one also calls
 * GetUserStatus.loadData. The gate methods read flags from the application's shared-preference
 * wrapper: a readUeserStatus of "0" means the account is not locked, and userStatusIsOk also needs
 * a readStatus of "1". Otherwise a toast is shown, or a DialogUtil.loginDialog prompt leads to the
 * login, real-name or certification screens. The two userIsLogin overloads differ only in whether
 * an Activity or a Fragment starts the login screen.
 */
package com.zalbero.dongmibangshou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.PersonalInfoOtherBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.CertificationActivity;
import com.zalbero.dongmibangshou.activity.MyRealnameActivity;
import com.zalbero.dongmibangshou.activity.RegisterLoginActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;

public class DongmiUserUtils {

	/**
	 * setAvatar replaces a null context with the application context, but the toasts and dialogs
	 * use it as given.
	 */
	private Context context;
	private OnStatusListener statusListener;

	public interface OnStatusListener {
		void onSucess();

	}

	public DongmiUserUtils(Context cons) {
		context = cons;

		// Runs on every construction, before any method of the new instance can be called.
		GetUserStatus.loadData(cons);
	}

	/**
	 * 已知PersonalInfoOtherBean设置用户的昵称和备注名字
	 */
	public void setUserNick(PersonalInfoOtherBean showUser, TextView nickname) {

		// A user is a friend when isFriend is "1". The view then shows the name, plus the remark
		// in parentheses if there is one, e.g. name Li and remark Boss give Li(Boss).
		if (!TextUtils.isEmpty(showUser.getIsFriend())
				&& "1".equals(showUser.getIsFriend())) {
			// 是好友，设置备注名字
			if(showUser.getRemark()==null||"".equals(showUser.getRemark())){
				nickname.setText(showUser.getName() );
				
			}else{
				nickname.setText(showUser.getName() + "("+ showUser.getRemark() + ")");
				
			}

		} else {
			// 不是好友
			String sex = "1".equals(showUser.getSex()) ? "先生"
					: ("2".equals(showUser.getSex()) ? "女士" : "先生");
			if (showUser.getRemark() == null || "".equals(showUser.getRemark())) {
				// 没有备注名字
				if (showUser.getIsAllName() != null) {
					if ("1".equals(showUser.getIsAllName())) {
						if (showUser.getRealName() != null
								&& !"".equals(showUser.getRealName())) {

							nickname.setText(showUser.getRealName());
						}

					} else {
						if (showUser.getRealName() != null
								&& !"".equals(showUser.getRealName())) {
							nickname.setText(showUser.getRealName().substring(0,
									1) + sex);
						}
					}
				}

			} else {
				// For non-friends, a remark is shown on its own instead of the real name.
				nickname.setText(showUser.getRemark());

			}

		}

	}

	/**
	 * 已知 PersonalInfoOtherBean设置用户的头像--E
	 * 
	 * @param showUser
	 * @param iv_avatar
	 */
	public void setAvatar(PersonalInfoOtherBean showUser, EaseImageView iv_avatar) {
		// Glide needs a context, so the application instance is used when none was given, and it
		// is then kept in the field.
		if (context == null) {
			context = BaseApplication.getInstance();
		}
		// The avatar value is appended to a fixed server base, and the placeholder shows until the
		// image loads.
		Glide.with(context)
		     .load("http://www.app-host.example/" + showUser.getAvatar())
		     .placeholder(R.drawable.imagedefault).into(iv_avatar);
	}

	/**
	 * 
	 * 已知 PersonalInfoOtherBean设置用户的头像--I
	 * @param showUser
	 * @param iv_avatar
	 */
	public void setAvatar(PersonalInfoOtherBean showUser, ImageView iv_avatar) {
		if (context == null) {
			context = BaseApplication.getInstance();
		}
		Glide.with(context) 
		     .load("http://www.app-host.example/" + showUser.getAvatar())
		     .placeholder(R.drawable.imagedefault).into(iv_avatar);
	}

	/**
	 * 想判断账号的状态使用（是否被封号），不适用于实名认证
	 * @param listener
	 */
	public void userStatusOnlyIsOk(OnStatusListener listener) {

		// Only "0" counts as unlocked; null or any other stored value shows the locked toast and
		// skips the listener.
		if ("0".equals(BaseApplication.getInstance().getBaseSharePreference()
				.readUeserStatus())) {
			if (listener != null) {
				listener.onSucess();
			}
		} else {
			Toast.makeText(
					context,
					context.getResources().getString(R.string.locked),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 判断账户是否被封号,如果实名认证未通过，跳转到认证界面
	 */
	public void userStatusIsOk(OnStatusListener listener) {
		this.statusListener = listener;
		// The real-name status "1" is checked first; the lock flag matters only after that.
		if ("1".equals(BaseApplication.getInstance().getBaseSharePreference()
				.readStatus())) {
			if ("0".equals(BaseApplication.getInstance()
					.getBaseSharePreference().readUeserStatus())) {
				// 没被封号并实名通过
				if(statusListener != null){
					
					statusListener.onSucess();
				}
				
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.locked),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			String message = "董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!" ;
			DialogUtil.loginDialog(context, message, new DialogUtil.OnLoginListener() {
				
				@Override
				public void onToLgin() {
					// A status of "0" or empty opens the real-name page with is_certification set
					// to "0". Any other value, including null, opens the certification page, e.g.
					// "2" goes to certification.
					if ("0".equals(BaseApplication.getInstance()
							.getBaseSharePreference().readStatus())
							|| ""
									.equals(BaseApplication.getInstance()
											.getBaseSharePreference()
											.readStatus())) {
						Intent intent = new Intent(context,
								MyRealnameActivity.class);
						intent.putExtra("is_certification", "0");
						context.startActivity(intent);

					} else {
						// 去认证
						context.startActivity(new Intent(
								context, CertificationActivity.class));

					}
					
				}
				
				@Override
				public void onCancal() {						
				}
			}) ;		 
		}
		
	}

	/**
	 * 判断用户是否登录，如果登录则执行方法，如果没有登录，则跳转到登录注册页登录
	 */
	public void userIsLogin(final Activity activity,
			final OnUserLoginListenr listenr) {

		// When not logged in, the prompt's confirm starts the login screen with jumpFlag "mianact"
		// and then calls onToLogin, and cancel calls onCancle. Closing the prompt by back key or
		// outside touch calls none of the three.
		if (!LoginUtils.isLogin()) {
			// 没有登录
			String message = "为保障交易安全，该功能仅对注册并实名认证的用户开放，请您先注册或登录☺" ;
			DialogUtil.loginDialog(context, message, new DialogUtil.OnLoginListener() {
				
				@Override
				public void onToLgin() {
					Intent intent = new Intent(activity,
							RegisterLoginActivity.class);
					intent.putExtra("jumpFlag", "mianact");
					activity.startActivity(intent);
					if (listenr != null) {
						listenr.onToLogin();
					}
					
				}
				
				@Override
				public void onCancal() {
					if (listenr != null) {
						listenr.onCancle();
					}
				}
			}) ;

		} else {
			// 已登录，执行
			if (listenr != null) {
				listenr.onLogined();
			}
		}

	}

	public interface OnUserLoginListenr {

		public void onToLogin();

		public void onCancle();

		public void onLogined();

	}

	public void userIsLogin(final Fragment fragment,
			final OnUserLoginListenr listenr) {

		if (!LoginUtils.isLogin()) {
			// 没有登录
			String message = "为保障交易安全，该功能仅对注册并实名认证的用户开放，请您先注册或登录☺" ;
			DialogUtil.loginDialog(context, message, new DialogUtil.OnLoginListener() {
				
				@Override
				public void onToLgin() {
					// The intent is built from the host activity but started through the fragment.
					Intent intent = new Intent(fragment.getActivity(),
							RegisterLoginActivity.class);
					intent.putExtra("jumpFlag", "mianact");
					fragment.startActivity(intent);
					if (listenr != null) {
						listenr.onToLogin();
					}
					
				}
				
				@Override
				public void onCancal() {
					if (listenr != null) {
						listenr.onCancle();
					}
				}
			}) ;

		} else {
			// 已登录，执行
			if (listenr != null) {
				listenr.onLogined();
			}
		}

	}

}
