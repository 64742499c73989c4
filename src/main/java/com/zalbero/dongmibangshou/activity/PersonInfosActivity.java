/*
 * Shows another user's profile loaded from the server and runs the friend actions built around it:
 * follow or unfollow, add-friend request, accepting or ignoring an invitation, chat, a
 * server-placed phone call, blacklisting, deleting, setting a remark name and sending a visiting
 * card. OnActCreate reads the intent extras and calls getInfos, whose response fills the shared
 * bean field; setpersoninfos, setContentJianjie and onButtonClick then render it and pick the
 * visible button group. Most click paths read bean, so they only do anything after that response
 * has arrived. getMeInfo separately caches the caller's own mobile in mPhone for setCall. Visiting
 * cards are drawn from an off-screen layout into a bitmap, saved as a JPEG on external storage,
 * and sent as a chat image once SendCardContactsActivity returns a recipient.
 */
package com.zalbero.dongmibangshou.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.EventBean;
import bean.PersonalInfoOtherBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.chat.daomian.InviteMessage;
import com.zalbero.dongmibangshou.chat.daomian.InviteMessage.InviteMesageStatus;
import com.zalbero.dongmibangshou.chat.db.InviteMessgeDao;
import com.zalbero.dongmibangshou.chat.db.UserDao;
import com.zalbero.dongmibangshou.chat.ui.ChatActivity;
import com.zalbero.dongmibangshou.event.ImageEvent;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DialogUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.DongmiUserUtils.OnStatusListener;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.zalbero.dongmibangshou.util.PopWindowUtils;
import com.zalbero.dongmibangshou.util.PopWindowUtils.OnFriendschange;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.EaseImageView;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脉详情
 */
public class PersonInfosActivity extends BaseActivity {
	/**
	 * Profile text views filled by setpersoninfos; tagert receives the tag names joined with " |
	 * ".
	 */
	private TextView name, tagert, fensnums, hotnums, addfriend,city,content;
	/**
	 * img_avatar is on screen, while cardavatar belongs to the off-screen card layout; both get
	 * the same Glide bitmap.
	 */
	private EaseImageView img_avatar,cardavatar;
	private ImageView imgAddfriends;
	private LinearLayout llCity;
	/**
	 * Identify the viewed user from the intent. In getInfos userId (uid) wins over hxusername
	 * (chat username), and after the profile loads userId is replaced by the server's uid.
	 */
	private String hxusername, userId;
	/**
	 * An isaddd of "1" selects the invitation layout in onButtonClick.
	 */
	private String isaddd;
	/**
	 * "1" when the viewed user is blacklisted, otherwise null; onButtonClick resets it from the
	 * server on every profile load, and the popup menu reads it.
	 */
	private String isblack;
	/**
	 * Gates the message and call buttons and the add-friend click; only onButtonClick assigns it.
	 */
	private boolean isFriends = false;
	private Bundle bundle;
	private InviteMessgeDao messgeDao;
	/**
	 * Pending invitation passed under "Message"; when it is present, accept and ignore use its
	 * sender and update its stored status.
	 */
	private InviteMessage msg;
	/**
	 * Unread invitation count read once at creation; accept and ignore store this snapshot minus
	 * one, and only when it is at least 1.
	 */
	private int unreadNums;
	private PopupWindow popupWindow;
    private TextView sendmessage,callphone,agree,refused;
    private TextView tv_job,tv_company_Persoindetails,tv_touzi_Persoindetails,tv_server_Persoindetails,tv_listed_Persoindetails;
    private String username2;
    /**
     * Latest profile response; null until getInfos has parsed one.
     */
    private PersonalInfoOtherBean bean;
	private SimpleDateFormat sf;
	private LinearLayout ll_isfriends, ll_unfriends, ll_checked;
	private TextView tv_checked;
	private View createVisitingCardview;
	private TextView cardtv_name, cardtv_company, cardtv_department, cardtv_jog,ll_addfriends;
	/**
	 * Rendered card, kept so onRequestPermissionsResult can still save it after storage access is
	 * granted.
	 */
	private Bitmap cardbitmap;
	private String sdDir;
	private DongmiUserUtils userutils;
	/**
	 * Request code for the contact picker that chooses the card recipient; the result is handled
	 * in onActivityResult.
	 */
	private int SENDVISITCARD = 10011;
	private String cardusermae = null;
	/**
	 * Request code for the storage permission prompt raised from onSendCard.
	 */
	private int MY_PERMISSIONS_REQUEST_OPEN_LOCAL = 0x0301;
	/**
	 * Request code for SetNickActivity; its result rewrites the remark and the displayed name.
	 */
	private int NICKCODE = 0x41;
	/**
	 * Viewed user's username. It names the saved card file and travels in the card message's
	 * "mingpian" attribute, so saving and sending must use the same value.
	 */
	private String mUserName;
	private int callFlag = -1;
	/**
	 * mPhone is the caller's own mobile from getMeInfo; toPhone and toUid are the viewed user's,
	 * from the profile. All three feed setCall.
	 */
	private String mPhone, toPhone, toUid;

	ImageView img_addAttention;
	@Override
	public void initView() {
		name = (TextView) findViewById(R.id.tv_name_personalinfos);
		tagert = (TextView) findViewById(R.id.tabnews_personal);
		fensnums = (TextView) findViewById(R.id.v_guanzhuNums_personalinfos);
		hotnums = (TextView) findViewById(R.id.tv_hotNums_personalinfos);
		addfriend = (TextView) findViewById(R.id.addfriends_personalInfos);

		img_avatar = (EaseImageView) findViewById(R.id.iv_avatar_personal);
		imgAddfriends = (ImageView) findViewById(R.id.img_addFriends_personal);

		ll_addfriends = (TextView) findViewById(R.id.ll_addfriendsbotton);
		img_addAttention = (ImageView) findViewById(R.id.img_addAttention_personal);

        tv_job = (TextView) findViewById(R.id.tv_job_personalinfos);
		city = (TextView) findViewById(R.id.tv_address_personalinfos);
		llCity = (LinearLayout) findViewById(R.id.ll_address_personalinfos);
		content = (TextView) findViewById(R.id.tv_content_personalinfos);
		sendmessage = (TextView) findViewById(R.id.tv_sendmessage_personalinfos);
		callphone = (TextView) findViewById(R.id.tv_callphone_personinfos);
		agree = (TextView) findViewById(R.id.tv_agree_personalinfos);
		refused = (TextView) findViewById(R.id.tv_refused_personalinfos);
		ll_isfriends = (LinearLayout) findViewById(R.id.ll_isfriends_container);
		ll_unfriends = (LinearLayout) findViewById(R.id.ll_unfriends_container);
		tv_company_Persoindetails = (TextView) findViewById(R.id.tv_company_Persoindetails);
		tv_server_Persoindetails = (TextView) findViewById(R.id.tv_server_Persoindetails);
		tv_touzi_Persoindetails = (TextView) findViewById(R.id.tv_touzi_Persoindetails);
		tv_listed_Persoindetails = (TextView) findViewById(R.id.tv_listed_Persoindetails);

		ll_checked = (LinearLayout) findViewById(R.id.ll_checked_personalinfos);
		tv_checked = (TextView) findViewById(R.id.tv_checked_personalinfos);

		// Inflated with no parent and never attached to the window, so convertViewToBitmap2 has to
		// measure and lay it out itself before drawing it.
		createVisitingCardview = LayoutInflater.from(this).inflate(R.layout.createvcard_pirinfo,null);
		cardavatar = (EaseImageView) createVisitingCardview.findViewById(R.id.image_header_sendvisiting);
		cardtv_name = (TextView) createVisitingCardview.findViewById(R.id.tv_name_visitingcard);
		cardtv_company = (TextView) createVisitingCardview.findViewById(R.id.tv_company_sendvisiting);
		cardtv_department = (TextView) createVisitingCardview.findViewById(R.id.tv_department_sendvisiting);
		cardtv_jog = (TextView) createVisitingCardview.findViewById(R.id.tv_job_sendvisiting);

		// Flag 0 only caches the caller's mobile in mPhone; no call is placed.
		getMeInfo(0);
	}

	@Override
	public void iniClickListener() {
		// The activity itself is the listener for these six views; OnViewClick switches on their
		// ids.
		sendmessage.setOnClickListener(this);
		callphone.setOnClickListener(this);
		agree.setOnClickListener(this);
		refused.setOnClickListener(this);
		ll_addfriends.setOnClickListener(this);
		img_addAttention.setOnClickListener(this);
	}

	@Override
	public int getLayout() {
		return R.layout.acticity_personinfos;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		userutils = new DongmiUserUtils(PersonInfosActivity.this);
		userId = getIntent().getStringExtra("userId");
		isaddd = getIntent().getStringExtra("isaddd");
		isblack = getIntent().getStringExtra("isblack");
		bundle = getIntent().getExtras();
		if (bundle != null) {
			msg = (InviteMessage) bundle.getSerializable("Message");
		}
		hxusername = getIntent().getStringExtra("username");
		// Kept unclickable until getInfos has set bean, because the follow handler reads and
		// writes bean.
		img_addAttention.setClickable(false);
		messgeDao = new InviteMessgeDao(this);
		// Read once; the accept and ignore paths decrement from this snapshot rather than
		// re-reading it.
		unreadNums = messgeDao.getUnreadMessagesCount();
		getInfos();
		showBackImage();
		// The toolbar back action matches onKeyDown: post ImageEvent "8", return result 100861 and
		// finish. The isFinishing check keeps this from running twice.
		setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!PersonInfosActivity.this.isFinishing()) {
					EventBus.getDefault().post(new ImageEvent("8"));
					setResult(100861);
					finish();
				}
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		// Each action first goes through userStatusIsOk and only runs inside its onSucess
		// callback.
		switch (v.getId()) {
			case R.id.img_addAttention_personal://关注对方
				if (userutils != null){
					userutils.userStatusIsOk(new OnStatusListener() {
						@Override
						public void onSucess() {
							// The state is flipped locally before the request: "0" becomes "1" and
							// any other value becomes "0". goLike sends the new value and later
							// reads it back from bean to choose its toast.
							if ("0".equals(bean.getIsFocus())) {
								bean.setIsFocus("1");
								img_addAttention.setSelected(true);
							} else {
								bean.setIsFocus("0");
								img_addAttention.setSelected(false);
							}
							goLike(bean.getUid(), bean.getIsFocus());// 关注
						}
					});
				}
				break;
			case R.id.ll_addfriendsbotton://请求加陌生人为好友
				// Only non-friends can send a request; for friends the tap does nothing.
				if (!isFriends && userutils!= null){
					userutils.userStatusIsOk(new OnStatusListener() {
						@Override
						public void onSucess() {
							addfriendMethod();
						}
					});
				}
				break;
			case R.id.tv_sendmessage_personalinfos:
				if (isFriends && userutils != null && bean != null) {
					userutils.userStatusIsOk(new OnStatusListener() {
						@Override
						public void onSucess() {
							// chatType 1 with the friend's username as the chat id; islock carries
							// the saved user status.
							Intent intent = new Intent(PersonInfosActivity.this, ChatActivity.class);
							intent.putExtra("chatType", 1);
							intent.putExtra("userId", bean.getUsername());
							intent.putExtra("islock",BaseApplication.getInstance().getBaseSharePreference().readUeserStatus());
							startActivity(intent);
						}
					});
				}
					break;
			case R.id.tv_callphone_personinfos:
				if (isFriends && userutils != null && bean != null){
					userutils.userStatusIsOk(new OnStatusListener() {
						@Override
						public void onSucess() {
							Intent intent = new Intent(PersonInfosActivity.this,MessageCallActivity1.class);
							// After the dialog is confirmed, the call starts at once if mPhone is
							// cached. Otherwise getMeInfo(1) fetches it and calls setCall from its
							// onFinish.
							DialogUtil.yinmingCall(PersonInfosActivity.this, new DialogUtil.OnToyinmingCall() {
								@Override
								public void onCall() {
									//隐私设置
									if (!TextUtils.isEmpty(mPhone)){
										setCall();
									}else {
										getMeInfo(1);
									}
								}
							});
						}
					});
				}
				break;
			case R.id.tv_agree_personalinfos://好友同意添加
				if (userutils != null && bean != null){
					userutils.userStatusIsOk(new OnStatusListener() {
						@Override
						public void onSucess() {
							// Disabled to block repeat taps; only a successful accept with msg
							// present enables it again.
							agree.setEnabled(false);
							// When opened from an invitation, the sender of msg is used; otherwise
							// the profile's username is used.
							agreeAddFriends(msg == null ? bean.getUsername()
									: msg.getFrom());
						}
					});
				}
				break;
			case R.id.tv_refused_personalinfos://忽略好友
				if (userutils != null && bean != null){
					userutils.userStatusIsOk(new OnStatusListener() {
						@Override
						public void onSucess() {
							if (bean != null) {
								refused.setEnabled(false);
								hulueAddFriends(msg == null ? bean.getUsername()
										: msg.getFrom());
							}
						}
					});
				}
				break;
		}
	}
	/**
	 * Turns a Unix timestamp string in seconds into year-month text in the local time zone. Null
	 * or "" gives "", and a non-numeric value throws NumberFormatException from parseLong.
	 */
	private String toStr(String timeSpan) {
		if(timeSpan == null || "".equals(timeSpan)){
			return "";
		}
		// 把时间戳转化成Long
		long mTime = Long.parseLong(timeSpan);
		// 时间戳按秒为单位，需乘以1000
		Date date = new Date(mTime * 1000);
		sf = new SimpleDateFormat("yyyy年MM月");
		return sf.format(date);
	}

// 获取对方的个人资料
	private void getInfos() {
		// Posts the caller's uid plus either uid2, when userId is known, or username (the chat
		// username, "" when absent).
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference()
				.readUserId());
		if (userId == null) {
			params.put("username", hxusername == null ? "" : hxusername);
		} else {
			params.put("uid2", userId);
		}
		AsyncHttpUtil.post("http://www.service-host.example/api.php?m=get.userInfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						LogUtils.d("人脉详情", content);
						try {
							// A parse exception is caught and printed, which leaves bean unchanged
							// and the page unfilled. The follow icon becomes clickable even when
							// the parse returns null.
							bean = FastJsonUtils.parseObject(content, PersonalInfoOtherBean.class);
							img_addAttention.setClickable(true);
							if(bean != null) {
								// Adopt the server's identifiers so later requests use the real
								// uid even when the page was opened by chat username.
								username2 = bean.getUsername();
								mUserName = bean.getUsername();
								userId = bean.getUid();
								toPhone = bean.getMobile();
								toUid = bean.getUid();
								// Order matters: onButtonClick runs last and picks the visible
								// buttons from the same bean.
								setpersoninfos(bean);  //设置页面详情数据
								setContentJianjie(bean);
								onButtonClick(bean);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after either success or failure, so the progress dialog
						// closes in both cases.
						if (pdisShowing()) {
							disProgressDialog();
						}
					}
				});
	}
		//设置个人简要
	private void setContentJianjie(PersonalInfoOtherBean bean) {
		// A null or empty intro shows a fixed prompt asking the viewer to add this user as a
		// friend.
		if(bean.getIntro() != null && !"".equals(bean.getIntro())){
			content.setText(bean.getIntro());
		}else{
			content.setText("想了解我，请加我为好友吧...");
		}
	}
	private void setpersoninfos(final PersonalInfoOtherBean infoBean) {
		//头像
		Glide.with(this)
				.load("http://www.service-host.example/"+infoBean.getAvatar())
				.asBitmap()
				.placeholder(R.drawable.imagedefault)
				.centerCrop()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						//名片信息显示头像
						cardavatar.setImageBitmap(resource);
						img_avatar.setImageBitmap(resource);
                    }
                });
        // The same nickname logic fills the card name and the page title.
        userutils.setUserNick(infoBean,cardtv_name);
		cardtv_company.setText(infoBean.getCompanyName());
		cardtv_department.setText("部门:"+infoBean.getDepartment());
		cardtv_jog.setText("职位:"+infoBean.getPost());
		userutils.setUserNick(infoBean,name);
		tv_job.setText(infoBean.getCompanyName()+" "+infoBean.getDepartment()+" "+infoBean.getPost());

		// A blank or whitespace-only region hides the whole city row.
		if (!TextUtils.isEmpty(infoBean.getRegionStr().trim())) {
			llCity.setVisibility(View.VISIBLE);
			city.setText(infoBean.getRegionStr());
		} else {
			llCity.setVisibility(View.GONE);
		}

		// An empty follower count is displayed as "1".
		if(TextUtils.isEmpty(infoBean.getBefocusNum())){//处理关注数量
			fensnums.setText("1");
		}else {
			fensnums.setText(infoBean.getBefocusNum());
		}
		hotnums.setText(infoBean.getHeat());  //热度
		// The tab field is a JSON list parsed into beans, and their names are joined with no
		// trailing separator: names A, B, C give "A | B | C". A null list leaves tagert unchanged.
		List<PersonalInfoOtherBean> mList = FastJsonUtils.getObjectsList(infoBean.getTab(), PersonalInfoOtherBean.class);
		if (mList != null) {
			String nums = "";
			for(int i=0;i<mList.size();i++){
				if (mList.size()-1 == i) {
					nums+=mList.get(i).getName();
				}else {
					nums+=mList.get(i).getName()+" | ";
				}
			}
			tagert.setText(nums);
		}
		// The company type shows at most one of three badges; any other type shows none.
		if ("企业".equals(infoBean.getCompanyType())) {
			tv_company_Persoindetails.setVisibility(View.VISIBLE);
		}else if("金融机构".equals(infoBean.getCompanyType())){
			tv_touzi_Persoindetails.setVisibility(View.VISIBLE);
		}else if ("服务机构".equals(infoBean.getCompanyType())) {
			tv_server_Persoindetails.setVisibility(View.VISIBLE);
		}
		// The listed badge appears whenever the stock code is not exactly "", so a null code also
		// shows it.
		if(! "".equals(infoBean.getStockCode())){
			tv_listed_Persoindetails.setVisibility(View.VISIBLE);
		}
		// The status time is shown verbatim, and its row is hidden when the value is empty.
		String created = infoBean.getStatusTime();
		if (!TextUtils.isEmpty(created)){
			ll_checked.setVisibility(View.VISIBLE);
			tv_checked.setText(created);
		}else {
			ll_checked.setVisibility(View.GONE);
		}

	}
	/**
	 * Chooses one of three layouts: invitation mode (isaddd "1"), the caller's own profile, or
	 * another user's profile. When the two users are friends, it also adds the toolbar menu.
	 */
	private void onButtonClick(final PersonalInfoOtherBean bean) {
		// The icon is only ever set to selected here; it is never cleared, so it keeps whatever
		// state it already has.
		if ("1".equals(bean.getIsFocus())) {  //是否关注
			img_addAttention.setSelected(true);
		}
		//设置黑名单
		if (!TextUtils.isEmpty(bean.getIsblack()) && "1".equals(bean.getIsblack())){
			isblack = "1";
		}else {
			isblack = null;
		}
		// Invitation mode hides all three groups first, then shows the friend group when already
		// friends, or otherwise the accept/refuse group ll_unfriends.
		if (isaddd != null && "1".equals(isaddd)) {
			ll_addfriends.setVisibility(View.GONE);
			ll_unfriends.setVisibility(View.GONE);
			ll_isfriends.setVisibility(View.GONE);
			if ("1".equals(bean.getIsFriend())) {
				ll_unfriends.setVisibility(View.GONE);
				ll_isfriends.setVisibility(View.VISIBLE);
				// The right toolbar button opens a PopWindowUtils menu whose callbacks cover
				// report, send card, blacklist toggle, delete and set remark.
				setRightImage1(R.drawable.mor_bar, new OnClickListener() {

					@Override
					public void onClick(View v) {
						PopWindowUtils popWindowUtils = new PopWindowUtils(
								PersonInfosActivity.this);
						// Passes the current blacklist state to the menu before it is shown.
						if (!TextUtils.isEmpty(isblack) && "1".equals(isblack)){
							popWindowUtils.setIsAddBlack(true);
						}
						popWindowUtils.showPopWindow(new OnFriendschange() {
							@Override
							public void onTousu() {
								Intent intent = new Intent(PersonInfosActivity.this, PersonReportActivity.class);
								intent.putExtra("jUserId",userId == null ? "" : userId);
								intent.putExtra("hxusername",bean.getUsername() == null ? "" : bean.getUsername());
								startActivity(intent);
							}
							@Override
							public void onSendCard() {//发送好友名片
								// The card is rendered and saved right after the picker is
								// launched, so the file already exists when onActivityResult
								// builds the image message from it.
								Intent sendCardintent = new Intent(PersonInfosActivity.this,SendCardContactsActivity.class);
								sendCardintent.putExtra("sendvisitingcard","sendvisitcard");
								startActivityForResult(sendCardintent,SENDVISITCARD);
								cardbitmap = convertViewToBitmap2(createVisitingCardview);
								// Below API 23 storage access comes with installation, so the card
								// is saved directly. On 23 and above it is saved only when already
								// granted; otherwise both storage permissions are requested and
								// onRequestPermissionsResult saves it.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
									if (ContextCompat.checkSelfPermission(PersonInfosActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
											ContextCompat.checkSelfPermission(PersonInfosActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
										msaveMyBitmap(cardbitmap,mUserName);
									}else {
										boolean bl = shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
										if (!bl){
											ActivityCompat.requestPermissions(PersonInfosActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_OPEN_LOCAL);
										}
									}
								}else {
									msaveMyBitmap(cardbitmap,mUserName);
								}
							}
							@Override
							public void onAddBlack(boolean isAddBlack) {//加入黑名单
								// When isblack is "1" the dialog offers removal through its
								// ptoBlackList callback (status "0"); otherwise it offers adding
								// through addBlack (status "1"). Each dialog implements only the
								// callback for its own action.
								if (isblack != null && "1".equals(isblack)){
									DialogUtil.showDialog(PersonInfosActivity.this, "你确定要将该好友解除黑名单吗", new DialogUtil.Onfriendsset() {
										@Override
										public void addBlack() {
										}
										@Override
										public void deleteFriends() {

										}

										@Override
										public void ptoBlackList() {
											ptoBlacklist("0");
										}
									});
								}else {
									DialogUtil.showDialog(PersonInfosActivity.this, "加入黑名单,你将不再收到对方的消息", new DialogUtil.Onfriendsset() {
										@Override
										public void addBlack() {
											ptoBlacklist("1");
										}
										@Override
										public void deleteFriends() {
										}
										@Override
										public void ptoBlackList() {
										}
									});
								}
							}
							@Override
							public void onDelete() {//删除好友
								DialogUtil.showDialog(PersonInfosActivity.this, "你确定要将该好友删除吗？", new DialogUtil.Onfriendsset() {
									@Override
									public void deleteFriends() {
										deleteFri();
									}

									@Override
									public void addBlack() {

									}

									@Override
									public void ptoBlackList() {

									}
								});
							}
							@Override
							public void onSetNick() {
								Intent intent  = new Intent(PersonInfosActivity.this, SetNickActivity.class);
								intent.putExtra("touserID",userId);//对方的ID
								intent.putExtra("nickname",bean.getRemark());
								intent.putExtra("realname",bean.getName());
								// The NICKCODE result is handled in onActivityResult, which
								// rewrites the remark and the title.
								startActivityForResult(intent, NICKCODE);
							}
						});
					}
				});
				isFriends = true;
			} else {
				ll_unfriends.setVisibility(View.VISIBLE);
				ll_isfriends.setVisibility(View.GONE);
				ll_addfriends.setVisibility(View.GONE);
				isFriends = false;
			}
		}else {
			// Outside invitation mode, compare against the stored own uid and chat username; nulls
			// become "" so equals never receives a null receiver.
			String userid = BaseApplication.getInstance().getBaseSharePreference().readUserId();
			String hxname = BaseApplication.getInstance().getBaseSharePreference().readhxUsername();
			if(userid == null){
				userid = "";
			}
			if(hxname == null){
				hxname = "";
			}
			// On the caller's own profile no action group is shown; INVISIBLE keeps the add
			// button's space in the layout.
			if (userid.equals(userId) || hxname.equals(hxusername)) { //判断是否是自己
				ll_isfriends.setVisibility(View.GONE);
				ll_unfriends.setVisibility(View.GONE);
				ll_addfriends.setVisibility(View.INVISIBLE);
			} else {
				if ("1".equals(bean.getIsFriend())) {    //判断是否好友
					ll_addfriends.setVisibility(View.GONE);
					ll_isfriends.setVisibility(View.VISIBLE);
					// Same menu as in the invitation branch, except that this one logs the
					// blacklist state and its onSetNick does not pass realname.
					setRightImage1(R.drawable.mor_bar, new OnClickListener() {

						@Override
						public void onClick(View v) {
							PopWindowUtils popWindowUtils = new PopWindowUtils(
									PersonInfosActivity.this);
							if (!TextUtils.isEmpty(isblack) && "1".equals(isblack)){
								popWindowUtils.setIsAddBlack(true);
							}
							LogUtils.i("黑名段",bean.getIsblack()+"::"+isblack);
							popWindowUtils.showPopWindow(new OnFriendschange() {
								@Override
								public void onTousu() {
									Intent intent = new Intent(PersonInfosActivity.this, PersonReportActivity.class);
									intent.putExtra("jUserId",userId == null ? "" : userId);
									intent.putExtra("hxusername",bean.getUsername() == null ? "" : bean.getUsername());
									startActivity(intent);
								}
								@Override
								public void onSendCard() {//发送好友名片
									Intent sendCardintent = new Intent(PersonInfosActivity.this,SendCardContactsActivity.class);
									sendCardintent.putExtra("sendvisitingcard","sendvisitcard");
									startActivityForResult(sendCardintent,SENDVISITCARD);
									cardbitmap = convertViewToBitmap2(createVisitingCardview);
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
										if (ContextCompat.checkSelfPermission(PersonInfosActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
												ContextCompat.checkSelfPermission(PersonInfosActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
											msaveMyBitmap(cardbitmap,mUserName);
										}else {
											boolean bl = shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
											if (!bl){
												ActivityCompat.requestPermissions(PersonInfosActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_OPEN_LOCAL);
											}
										}
									}else {
										msaveMyBitmap(cardbitmap,mUserName);
									}
								}
								@Override
								public void onAddBlack(boolean isAddBlack) {//加入黑名单
									if (isblack != null && "1".equals(isblack)){//释放名单
										DialogUtil.showDialog(PersonInfosActivity.this, "你确定要将该好友解除黑名单吗", new DialogUtil.Onfriendsset() {
											@Override
											public void addBlack() {

											}
											@Override
											public void deleteFriends() {

											}

											@Override
											public void ptoBlackList() {
												ptoBlacklist("0");
											}
										});
									}else {
										DialogUtil.showDialog(PersonInfosActivity.this, "加入黑名单,你将不再收到对方的消息，并且你们相互看不到对方朋友圈的更新", new DialogUtil.Onfriendsset() {
											@Override
											public void addBlack() {
												ptoBlacklist("1");
											}
											@Override
											public void deleteFriends() {

											}
											@Override
											public void ptoBlackList() {
											}
										});
									}
								}
								@Override
								public void onDelete() {//删除好友
									DialogUtil.showDialog(PersonInfosActivity.this, "你确定要将该好友删除吗？", new DialogUtil.Onfriendsset() {
										@Override
										public void deleteFriends() {
											deleteFri();
										}

										@Override
										public void addBlack() {

										}

										@Override
										public void ptoBlackList() {

										}
									});
								}
								@Override
								public void onSetNick() {
									Intent intent  = new Intent(PersonInfosActivity.this, SetNickActivity.class);
									intent.putExtra("touserID",userId);//对方的ID
									intent.putExtra("nickname",bean.getRemark());
									startActivityForResult(intent, NICKCODE);
								}
							});
						}
					});
					isFriends = true;
				} else {
					// A non-friend sees only the add-friend button.
					ll_addfriends.setVisibility(View.VISIBLE);
					imgAddfriends.setSelected(false);
					isFriends = false;
				}
			}
		}
	}
//不是好友：申请添加好友
	private void addfriendMethod() {
		// Opens PeopleAddActivity with the caller's username and the target uid. username2 comes
		// from hxusername when present, and from bean only when the page was opened by uid; if
		// neither exists, it is omitted.
		Intent intent = new Intent(this, PeopleAddActivity.class);
		intent.putExtra("anFlag", "answer");
		intent.putExtra("passive_userid",userId);
		intent.putExtra(
				"username",
				BaseApplication.getInstance().getBaseSharePreference()
						.readUsername());
		if (hxusername != null)
			intent.putExtra("username2", hxusername);
		else if (userId != null) {
			if (bean != null)
				intent.putExtra("username2", bean.getUsername());
		}
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same result as the toolbar back action. super.onKeyDown still runs afterwards, so the
		// default back handling is not suppressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isFinishing()) {
				EventBus.getDefault().post(new ImageEvent("8"));
				setResult(100861);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 同意添加好友
	private void agreeAddFriends(String username) {
		// Proceeds if either network check reports availability.
		if (NetworkUtil.isNetworkAvailable(this)  //有网
				|| NetworkUtil.isMobileAvailable(this)) {
			RequestParams params = new RequestParams();
			params.put(
					"username",
					BaseApplication.getInstance().getBaseSharePreference()
							.readUsername());
			params.put("username2", username);
			// Status "1" accepts the request; deleteFri uses the same endpoint with status "0".
			params.put("status", "1");
			AsyncHttpUtil.post("http://www.service-host.example/api.php?m=user.friend",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);

							try {
								JSONObject jo = new JSONObject(content);
								String errno = jo.getString("errno");
								// Local bookkeeping happens only when msg is present: decrement
								// unread, mark it AGREED and persist it, post EventBean "agree",
								// then reload the profile so the layout switches to the friend
								// group.
								if ("0".equals(errno)) {
									if (msg != null) {
										if (unreadNums >= 1) {
											messgeDao.saveUnreadMessageCount(unreadNums - 1);
										}
										msg.setStatus(InviteMesageStatus.AGREED);
										// 更新status
										ContentValues values = new ContentValues();
										// Stored as the enum ordinal, so reordering
										// InviteMesageStatus would change the meaning of rows
										// already saved.
										values.put("status",
												msg.getStatus().ordinal());
										messgeDao.updateMessage(msg.getId(), values);
										EventBus.getDefault().post(
												new EventBean("agree"));
										showToast("添加好友成功");
										agree.setEnabled(true);
										getInfos();
									}
								} else {
									showToast("添加失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			showToast("您的网络不可用，请检查网络！");
		}
	}

	// 暂时忽略,拒绝
	private void hulueAddFriends(String username) {
		// Acts only when msg is present: refuse through EMChatManager, mark it REFUSED and persist
		// it, post EventBean "hulue", send the notice, decrement unread and reload. An
		// EaseMobException skips every later step.
		try {
			if (msg != null) {
				EMChatManager.getInstance().refuseInvitation(msg.getFrom());
				msg.setStatus(InviteMesageStatus.REFUSED);
				// 更新status
				ContentValues values = new ContentValues();
				values.put("status", msg.getStatus()
						.ordinal());
				messgeDao.updateMessage(msg.getId(), values);
				EventBus.getDefault().post(new EventBean("hulue"));
				showToast("已忽略该好友请求");
				// The notice request's response is ignored, so its failure does not affect the
				// rest of this sequence.
				refusedFriends(msg.getUserNick());
				refused.setEnabled(true);
				if (unreadNums >= 1) {
					messgeDao.saveUnreadMessageCount(unreadNums - 1);
				}
				getInfos();
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	// 拒绝好友添加发送消息列表
	private void refusedFriends(String nick) {
		// Posts a text saying the caller rejected the given nick's request, addressed to the
		// caller's own username; the reply is not read.
		RequestParams params = new RequestParams();
		params.put(
				"users",
				BaseApplication.getInstance().getBaseSharePreference()
						.readUsername());
		params.put("content", "您拒绝了" + nick + "的好友申请");
		AsyncHttpUtil.post("http://www.service-host.example/api.php?m=user.sendMsg", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
					}
				});
	}
	/**********加入黑名单******/
	private void ptoBlacklist(final String status) {
		// On errno "0" it returns result 100861 with blsussce "1" and finishes; any parsed
		// response toasts the server's errmsg.
		if (NetworkUtil.isNetworkAvailable(this)  //有网
				|| NetworkUtil.isMobileAvailable(this)) {
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
			params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
			// bean is read without a null check; this path is only reached from the friend menu,
			// which is built after the profile loaded.
			params.put("username2", (bean.getUsername() == null ? "" : bean.getUsername()));
			params.put("uid2", (userId == null ? "" : userId));
			params.put("status", status);  // 0 为解除黑名单  1为加入黑名单
			AsyncHttpUtil.post("http://www.service-host.example/api.php?m=user.black",params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					ResponsErrnoBean mResult = FastJsonUtils.parseObject(content,ResponsErrnoBean.class);
					if (mResult != null) {
						if("0".equals(mResult.getErrno())){
							Intent intent = new Intent();
							intent.putExtra("blsussce","1");
							setResult(100861,intent);
							if (pdisShowing()){
								disProgressDialog();
							}
							finish();
						}
						showToast(mResult.getErrmsg());
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					if (pdisShowing()){
						disProgressDialog();
					}
				}
			});
		}else {
			showToast("您的网络不可用！");
		}
	}
	//删除好友
	private void deleteFri(){
		// On success, local cleanup runs on a background thread: delete the invite messages,
		// delete the contact row, remove the entry from the in-memory contact list and post
		// EventBean "1". It then finishes on the UI thread with the same result as the blacklist
		// path.
		if (NetworkUtil.isNetworkAvailable(PersonInfosActivity.this)  //有网
				|| NetworkUtil.isMobileAvailable(PersonInfosActivity.this)) {
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
			params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
			params.put("username2", (bean.getUsername() == null ? "" : bean.getUsername()));
			params.put("uid2", (userId == null ? "" : userId));
			params.put("status", "0");
			AsyncHttpUtil.post("http://www.service-host.example/api.php?m=user.friend",params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					ResponsErrnoBean mResult = FastJsonUtils.parseObject(content,ResponsErrnoBean.class);
					// A missing or non-zero errno closes the dialog at once; on success it stays
					// open until the background cleanup finishes.
					if (mResult == null || !"0".equals(mResult.getErrno())) {
						disMissDialog();
					}
					if (mResult != null) {
						if("0".equals(mResult.getErrno())){
							try {
								// Database work stays off the UI thread; dialog and finish calls
								// go back through runOnUiThread.
								new Thread(new Runnable() {
									public void run() {
										//删除好友和邀请信息
										new InviteMessgeDao(PersonInfosActivity.this).deleteMessage(bean.getUsername());
										new UserDao(PersonInfosActivity.this).deleteContact(bean.getUsername());
										DemoHelper.getInstance().getContactList().remove(bean.getUsername());
										EventBus.getDefault().post(new EventBean("1"));
										//更新
										runOnUiThread(new Runnable() {
											public void run() {
												disMissDialog();
												Intent intent = new Intent();
												intent.putExtra("blsussce","1");
												setResult(100861,intent);
												finish();
											}
										});
									}
								}).start();
							} catch (final Exception e) {
								e.printStackTrace();
								disMissDialog();
							}
						}
						showToast(mResult.getErrmsg());
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					disMissDialog();
				}
				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}else {
			showToast("您的网络不可用！");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns the recipient's chat username as tousername and their uid as userId.
		if (requestCode == SENDVISITCARD) {// 现在发送名片
			if (data != null){
				showProgressDialog("发送中...");
				String tousername = data.getStringExtra("tousername");
				String touseid = data.getStringExtra("userId");
				// Must rebuild the same path msaveMyBitmap wrote: getSDPath() plus
				// cardFileName(mUserName).
				File file = new File(getSDPath()+ cardFileName(mUserName));
				if (!file.exists()) {
					showToast("发送失败，请稍后重试");
					if (pdisShowing()){
						disProgressDialog();
					}
					return;
				}
				cardusermae = tousername;
				EMMessage message = EMMessage.createImageSendMessage(
						file.getAbsolutePath(), true, tousername);
				if (message == null) {
					showToast("发送失败，请稍后重试");
					return;
				}
				// The attributes mark the image as a card and carry the card owner's username for
				// the receiving side.
				message.setAttribute("mingpian", mUserName);
				message.setAttribute("mingpianflag", "mingpian");
				EMChatManager.getInstance().sendMessage(message,  //名片发送成功回执
						new EMCallBack() {
					@Override
					public void onProgress(int arg0, String arg1) {
					}
					@Override
					public void onError(int errorCode, String msg) {
						// Both callbacks hop back to the UI thread before touching the dialog and
						// toasts.
						runOnUiThread(new Runnable() {
							public void run() {
								showToast("名片发送失败，请重新发送！");
								if (pdisShowing()){
									disProgressDialog();
								}
							}
						});
					}
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							public void run() {
								if (pdisShowing()){
									disProgressDialog();
								}
								showToast("名片发送成功！");
							}
						});
					}
				});
				// The recommendation record is posted immediately, without waiting for the send
				// callback.
				tuijainduanxin(touseid);
			}
		}else if (NICKCODE == requestCode){
			// The title is rebuilt as realname(nick), preferring the profile's name; for example a
			// name N with remark R displays "N(R)".
			if (data != null){
				String nick = data.getStringExtra("savenickname");
				String realname = data.getStringExtra("saverealname");
				if (bean != null){
					bean.setRemark(nick);
					if (!TextUtils.isEmpty(bean.getName())){
						realname = bean.getName();
					}else if (TextUtils.isEmpty("")){
						realname = "";
					}
					name.setText(realname+"("+nick+")");
				}
			}
		}
	}
	private void tuijainduanxin(String touseid){
		// aid is the caller, bid the card owner and cid the recipient; the reply is not read.
		RequestParams params = new RequestParams();
		params.put("aid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("bid",bean.getUid());
		params.put("cid",touseid);
		AsyncHttpUtil.post("http://www.service-host.example/api.php?m=user.recommend", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
			}
		});
	}
	public static Bitmap convertViewToBitmap2(View view){
		// Measures with no constraints, then forces a 400×160 pixel layout. Content outside that
		// box is clipped, whatever the screen density.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, 400, 160);
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// createBitmap copies the cached drawing so the result survives turning the drawing cache
		// off.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}
	public void msaveMyBitmap(Bitmap mBitmap, String bitName) {
		// Also records the directory in sdDir. An IOException is only printed, and the user sees
		// nothing.
		sdDir = getSDPath();
		try {
			saveMyBitmap(sdDir,cardFileName(bitName), mBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private static String cardFileName(String userName) {
		// getName keeps only the last path segment, and String.valueOf turns null into "null":
		// "a/b" gives "b.jpg", and null gives "null.jpg".
		return new File(String.valueOf(userName)).getName() + ".jpg";
	}
	@Override
	public  String getSDPath(){
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist){
			sdDir = Environment.getExternalStorageDirectory();
		}else {
			showToast("SD卡不存在");
		}
		// Returns the directory with a trailing slash so callers can append a file name directly.
		return sdDir.toString()+"/dongmibangshou/visiting/";
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == MY_PERMISSIONS_REQUEST_OPEN_LOCAL){
			// Indexes 0 and 1 follow the request order, write then read. The settings dialog
			// appears only when both are denied; otherwise the kept bitmap is saved.
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED){
				myDialog();
			}else {
				msaveMyBitmap(cardbitmap,mUserName);
			}
		}
	}
	private void myDialog(){
		AlertDialog.Builder builder  =new AlertDialog.Builder(this);
		builder.setMessage("在设置-应用-董秘帮手-权限中开启存储等权限，以正常使用选取图片等功能");
		builder.setTitle("权限申请");
		builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Opens the system list of installed applications, from which the user picks this
				// app to grant storage.
				Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Not cancelable, so the user must choose one of the two buttons.
		builder.setCancelable(false);
		builder.create().show();
	}
	private void goLike(String uid2, final String isFocus) {
		if (!NetworkUtil.isNetworkAvailable(PersonInfosActivity.this) && !NetworkUtil.isMobileAvailable(PersonInfosActivity.this)) {
			showToast("您的网络不可用！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference()
				.readUserId());
		params.put("uid2", uid2 == null ? "" : uid2);
		// The status mirrors the already-toggled focus value: "0" unfollows, and anything else
		// follows.
		if ("0".equals(isFocus)) {//取消关注
			params.put("status", "0");
		} else {
			params.put("status", "1");
		}
		AsyncHttpUtil.post("http://www.service-host.example/api.php?m=user.focus", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						ResponsErrnoBean mResult = FastJsonUtils.parseObject(content,
								ResponsErrnoBean.class);
						if ("0".equals(mResult.getErrno())) {
							// Reads bean's focus value, which OnViewClick already flipped, to
							// choose between the follow and unfollow toasts.
							if ("1".equals(bean.getIsFocus()))
								showToast("关注成功");
							else
								showToast("取消关注成功");
						} else {
							showToast(mResult.getErrmsg());
						}
					}
				});
	}
	/** 发起电话呼叫 **/
	private void setCall(){
		if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		RequestParams params = new RequestParams();
		// Empty or null phones and uid are left out of the request rather than sent as empty
		// strings.
		if (!(mPhone == null || "".equals(mPhone))) {
			params.put("from", mPhone);
		}
		if (!(toPhone == null || "".equals(toPhone))) {
			params.put("to", toPhone);
		}
		params.put("fromUid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		if (!(toUid == null || "".equals(toUid))) {
			params.put("toUid", toUid);
		}
		AsyncHttpUtil.post("http://www.service-host.example/api.php?m=user.phoneCallTask", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jo = new JSONObject(content);
							// Three reply shapes are checked in order. "status" "1" means success
							// and opens MessageCallActivity2. Otherwise errno "-2" means the
							// callee is in a time window where they do not take calls, and any
							// other case shows the server's message.
							if (jo.has("status")) {
								if ("1".equals(jo.getString("status"))) {
									showToast("呼叫成功");
									startActivity(MessageCallActivity2.class);
								} else {
									showToast(jo.getString("message"));
								}
							}else if (jo.has("errno")){
								if ("-2".equals(jo.getString("errno"))) {
									showToast("你呼叫的对方设置此时间段不方便接听电话，请您改时间再拨打");
								}else {
									showToast(jo.getString("errmsg"));
								}
							}else {
								showToast(jo.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("拨打失败,请检查网络或请重新拨打!");
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("拨打失败,请检查网络或请重新拨打!");
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	/**
	 * Flag 0 only caches the caller's mobile. Flag 1 also calls setCall from onFinish, which runs
	 * after onSuccess, and only when a mobile was found; a failed request or a missing mobile ends
	 * without any message.
	 */
	private void getMeInfo(final int flag) {
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		AsyncHttpUtil.post("http://www.service-host.example/api.php?m=my.basicInfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							mPhone = jsonObject.getString("mobile");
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
						if (flag == 1) {
							if (!TextUtils.isEmpty(mPhone)) {
								setCall();
							}
						}
					}
				});
	}
}
