/*
 * Shows another user's profile page with follow, remark, chat, call, friend-request and blacklist
 * actions. OnActCreate reads intent extras that name the target either by server user id (tuserId)
 * or by chat username (hxusername), and then calls getData. getData fetches the profile, fills the
 * visible views and the off-screen visiting-card views, and decides which bottom panel is shown.
 * OnViewClick lets most actions through only when two stored preference flags allow them. The
 * network helpers post through AsyncHttpUtil and often call getData again to redraw. Every exit
 * path sets result code 100861 with extra "blsussce" = "1" before finishing.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.EventBean;
import bean.PersonalInfoOtherBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.chat.daomian.InviteMessage;
import com.zalbero.dongmibangshou.chat.db.InviteMessgeDao;
import com.zalbero.dongmibangshou.chat.db.UserDao;
import com.zalbero.dongmibangshou.chat.ui.ChatActivity;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DensityUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.zalbero.dongmibangshou.util.ScreenUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 *
 */
public class FirPersonInfoluyanActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * These card* views belong to the separately inflated visiting-card layout, not to the
     * activity layout. getData fills them, but they appear on screen only if that layout is drawn
     * somewhere, for example by convertViewToBitmap2.
     */
    private EaseImageView cardavatar, ivHead;
    private TextView cardtv_name, cardtv_company, cardtv_department, cardtv_jog;
    private TextView cardtv_title;
    private ImageView ivVip;
    private ImageView iv;
    private Bitmap bitmap, cardbitmap;
    private RelativeLayout rlFollow, rlheat;
    /**
     * popBackground calls methods on this popup without a null check, so it must be assigned
     * before popBackground runs.
     */
    private PopupWindow pw;
    // 弹窗布局
    private View popView;
    // 名片view
    private View createVisitingCardview;
    private TextView tvFollow, tvHeat, tvName, tvJob, tvCode, tvAddress,
            tvSysnopsis;
    private ImageView iv_like, rightimg1, rl_aaaaaaaaa;
    private ImageView returnleft;
    private TextView editNickname;

    private LinearLayout ll_sendmsg, ll_call, ll_noFriends, ll_isFriends,
            ll_editName, ll_isaddfiend;// 界面底下的布局
    // 判断是否是好友 flag =false 不是好友， flag =true 是好友
    private boolean isFriend;
    /**
     * username2 is the target's chat username, copied from the profile response in getData, so it
     * stays null until the first load succeeds. Chat, add-friend, ignore, delete, blacklist and
     * the visiting-card file name all read it. touserId is also filled from the response, but
     * onActivityResult declares a local variable with the same name that hides this field.
     */
    private String username2, touserId;
    private String hvUserName;
    /**
     * Friend-request record taken from the "Message" extra; it is null when the screen is opened
     * without that extra. Agree and ignore change its status and save it only when it is present.
     */
    private InviteMessage msg;
    private InviteMessgeDao messgeDao;
    /**
     * Unread invite count, read once at the end of OnActCreate. Agree and ignore save unreadNums -
     * 1 but never change this field, so a second decrement in the same session writes the same
     * value again.
     */
    private int unreadNums;
    @SuppressWarnings("unused")
    private String isblack;
    /**
     * SENDVISITCARD is the request code that onActivityResult checks for. likeNum holds the
     * follower count parsed from the server and is then moved up or down locally by the follow
     * toggle.
     */
    private int SENDVISITCARD = 10011, likeNum = 0;
    private TextView tv_agree, nicknmae;
    private Bundle bundle;
    /**
     * tuserId comes from the "userId" extra and chooses how the profile is requested. touserID is
     * the uid returned by the server and is used for call, remark and delete. name is only checked
     * for null in the call branch.
     */
    private String mPhone, name, tuserId, touserID, toPhone, me, avatar;// 对方电话号码
    private ImageView image2;
    private TextView tv_refused;// 已拒绝
    /**
     * When isaddd equals exactly "isaddd", the screen was opened from a pending friend request,
     * and the agree/ignore bar is shown instead of the add-friend panel.
     */
    private String isFouse, isaddd;

    private Button set_nickname_sure, set_nickname_cancle;// 设置备注名称按钮
    private TextView set_nickname;
    private EditText change_nickname;

    private TextView tv_hulue;// 忽略
    private String hxusername;// 环信的用户名称，进入聊天页面查看用户信息

    private Intent intent;

    /**
     * bean is the most recent parsed profile, replaced on every successful getData. mebean refers
     * to the same object, not a copy. The call and recommendation paths read bean, so they need a
     * load to have finished first.
     */
    private PersonalInfoOtherBean bean;
    private PersonalInfoOtherBean mebean;
    private boolean isCollection = false;// 是否关注

    @SuppressWarnings("unused")
    private String sdDir, cardusermae = null;

    /**
     * diaLogm replaces both fields on each call, so they always refer to the most recently created
     * confirmation dialog.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    @Override
    public int getLayout() {
        return R.layout.activity_person_info_luyan;
    }

    @Override
    public void initView() {

        iv = (ImageView) findViewById(R.id.imgtop_minfoactivity);
        rlFollow = (RelativeLayout) findViewById(R.id.rl_like_minfoactivity);
        rlheat = (RelativeLayout) findViewById(R.id.relativehot_minfoactivity);
        tvFollow = (TextView) findViewById(R.id.tv_like_minfoactivity);
        tvHeat = (TextView) findViewById(R.id.tv_hot_minfoactivity);
        ivHead = (EaseImageView) findViewById(R.id.headimg_minfoactivity);

        ivVip = (ImageView) findViewById(R.id.vip_icon_minfoactivity);
        iv_like = (ImageView) findViewById(R.id.iv_likeImg_mInfoactivity);

        tvName = (TextView) findViewById(R.id.tv_name_minfoactivity);

        tvJob = (TextView) findViewById(R.id.tv_job_minfoactivity);

        tvCode = (TextView) findViewById(R.id.tv_code_minfoactivity);


        tvAddress = (TextView) findViewById(R.id.address_minfoactivity);

        tvSysnopsis = (TextView) findViewById(R.id.tv_summary_minfoactivity);

        ll_sendmsg = (LinearLayout) findViewById(R.id.ll_sendmsg_minfoactivity);

        ll_call = (LinearLayout) findViewById(R.id.ll_call_minfoactivity);
        ll_noFriends = (LinearLayout) findViewById(R.id.ll_nofriend_minfoactivity);
        ll_isFriends = (LinearLayout) findViewById(R.id.ll_isfriend_minfoactivity);
        ll_editName = (LinearLayout) findViewById(R.id.ll_setnickname_minfoactivity);
        nicknmae = (TextView) findViewById(R.id.et_nicknmae_minfoactivity);


        ll_isaddfiend = (LinearLayout) findViewById(R.id.ll_container_isaddFirends);
        tv_agree = (TextView) findViewById(R.id.tv_agree_isaddFirends);
        tv_refused = (TextView) findViewById(R.id.tv_refused_isaddFirends);
        tv_hulue = (TextView) findViewById(R.id.tv_hulue_isaddFirends);

        // 名片加载布局
        createVisitingCardview = LayoutInflater.from(this).inflate(
                R.layout.createvcard_pirinfo, null);
        cardavatar = (EaseImageView) createVisitingCardview.findViewById(R.id.image_header_sendvisiting);
        cardtv_name = (TextView) createVisitingCardview.findViewById(R.id.tv_name_visitingcard);
        cardtv_company = (TextView) createVisitingCardview.findViewById(R.id.tv_company_sendvisiting);
        cardtv_department = (TextView) createVisitingCardview.findViewById(R.id.tv_department_sendvisiting);
        cardtv_jog = (TextView) createVisitingCardview.findViewById(R.id.tv_job_sendvisiting);

        // OnActCreate reads the unread invite count through this DAO, so it must exist before that
        // code runs.
        messgeDao = new InviteMessgeDao(this);

        tv_hulue.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        ll_sendmsg.setOnClickListener(this);
        ll_call.setOnClickListener(this);
        rlFollow.setOnClickListener(this);
        ll_noFriends.setOnClickListener(this);
        ll_editName.setOnClickListener(this);
        tvHeat.setOnClickListener(this);
        // Shown here, but getData hides it first thing and shows it again only when the response
        // reports isFriend "1".
        ll_isFriends.setVisibility(View.VISIBLE);

    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Reads the extras that identify the target and the entry context. name only switches how
        // the call screen gets its username, and me equal to "me" marks a profile opened by user
        // id as the user's own.
        name = getIntent().getStringExtra("name");
        tuserId = getIntent().getStringExtra("userId");
        isaddd = getIntent().getStringExtra("isaddd");
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast fails with ClassCastException if the "Message" extra holds some other
            // Serializable type.
            msg = (InviteMessage) bundle.getSerializable("Message");
        }

        hxusername = getIntent().getStringExtra("username");
        me = getIntent().getStringExtra("me");
        isFouse = getIntent().getStringExtra("isFouse");
        isblack = getIntent().getStringExtra("isblack");

        // image2 and rightimg1 both look up title_lay_right_img1, so they are the same view. A
        // visibility change through either one affects the single title icon.
        image2 = (ImageView) findViewById(R.id.title_lay_right_img1);
        setRightImage1(R.drawable.personal_more, this);
        rlFollow.setAlpha(0.5f);
        rlheat.setAlpha(0.5f);
        rightimg1 = (ImageView) findViewById(R.id.title_lay_right_img1);
        returnleft = (ImageView) findViewById(R.id.titile_lay_left_return);
        returnleft.setVisibility(View.VISIBLE);
        // The title back arrow finishes with the same result code and extra as the hardware back
        // key, blacklist success and friend deletion, so the caller handles every exit the same
        // way.
        returnleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("blsussce", "1");
                setResult(100861, intent);
                finish();
            }
        });

        // Sets the starting bottom bar before any data arrives. Only the exact value "isaddd"
        // shows the agree/ignore bar; any other value, or no extra, shows the add-friend panel.
        // getData later hides both and decides again from the response.
        if (isaddd != null) {
            if ("isaddd".equals(isaddd)) {
                ll_noFriends.setVisibility(View.GONE);
                ll_isaddfiend.setVisibility(View.VISIBLE);
            } else {
                ll_isaddfiend.setVisibility(View.GONE);
                ll_noFriends.setVisibility(View.VISIBLE);
            }

        } else {
            ll_isaddfiend.setVisibility(View.GONE);
            ll_noFriends.setVisibility(View.VISIBLE);
        }

        // getData is called whenever tuserId or hxusername is present. The checks for "me" and for
        // the stored chat username make no difference to the call here; they are evaluated again
        // inside getData's callback. If both extras are null, nothing is loaded and the panels
        // chosen above stay on screen.
        if (tuserId != null) {
            if ("me".equals(me)) {

                getData();
            } else {

                getData();
            }
        } else if (hxusername != null) {
            if (hxusername
                    .equals(BaseApplication.getInstance().getBaseSharePreference().readhxUsername())) {

                getData();
            } else {
                getData();
            }
        }

        // Takes the unread snapshot that the agree and ignore paths later decrement.
        unreadNums = messgeDao.getUnreadMessagesCount();
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_like_minfoactivity:

                // Example: status "2" with user status "0" does not pass this check and shows the
                // dialog. Status "1" with user status "0" reaches the follow toggle below.
                if (!"1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {

                    showCustomDialog(
                            "董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定",
                            "取消", new MyCustomDialogListener() {
                                @Override
                                public void no() {
                                }

                                @Override
                                public void ok() {
                                    // The OK button sends status "0" or an empty status to
                                    // MyRealnameActivity with is_certification "0". Any other
                                    // non-"1" status opens CertificationActivity instead. The same
                                    // routing is used by every gated branch below.
                                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())
                                            || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                                        intent = new Intent(
                                                FirPersonInfoluyanActivity.this,
                                                MyRealnameActivity.class);
                                        intent.putExtra("is_certification", "0");
                                        startActivity(intent);
                                    } else {
                                        startActivity(CertificationActivity.class);
                                    }

                                }

                                @Override
                                public void message() {
                                }
                            }, 1000000);
                } else {
                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUeserStatus())) {
                        // The count and the selection update before the server replies. Example:
                        // isCollection false with likeNum 5 shows 6 and the selected heart, and
                        // sends status "1". Tapping again shows 5 and sends status "0".
                        if (!isCollection) {

                            likeNum++;
                            tvFollow.setSelected(true);
                            tvFollow.setText(likeNum + "");
                            iv_like.setSelected(true);

                        } else {
                            likeNum--;
                            tvFollow.setSelected(false);
                            tvFollow.setText(likeNum + "");
                            iv_like.setSelected(false);

                        }

                        // The request goes ahead if either the general or the mobile connectivity
                        // check passes.
                        if (NetworkUtil.isNetworkAvailable(this)
                                || (NetworkUtil.isMobileAvailable(this))) {
                            RequestParams params = new RequestParams();
                            params.put(
                                    "uid",
                                    BaseApplication.getInstance().getBaseSharePreference()
                                            .readUserId());

                            // uid2 is sent only when the screen was opened by user id. A profile
                            // opened by chat username sends just uid and status.
                            if (null != tuserId) {
                                params.put("uid2", tuserId == null ? "" : tuserId);
                            }

                            // The status comes from the state before the toggle: "0" asks to
                            // unfollow when already following, "1" asks to follow.
                            if (isCollection) {
                                params.put("status", "0");
                            } else {
                                params.put("status", "1");
                            }

                            AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.focus",
                                    params, new AsyncHttpResponseHandler() {

                                        @Override
                                        public void onSuccess(int arg0, String arg1) {
                                            super.onSuccess(arg0, arg1);
                                            ResponsErrnoBean bean = FastJsonUtils
                                                    .parseObject(arg1, ResponsErrnoBean.class);
                                            if ("0".equals(bean.getErrno())) {
                                                if (isCollection) {
                                                    showToast("关注成功");
                                                } else {
                                                    showToast("取消成功");
                                                }
                                            } else {
                                                if (isCollection) {
                                                    showToast("关注失败");
                                                } else {
                                                    showToast("取消失败");
                                                }
                                            }
                                        }
                                    });

                        } else {
                            // Returns before isCollection is flipped, so the flag keeps its
                            // previous value.
                            showToast("您的网络不可用！");
                            return;

                        }
                        // Flipped right after the request is queued, which is why the response
                        // handler above reads the new state.
                        isCollection = !isCollection;
                    } else {
                        showToast(getResources().getString(R.string.locked));

                    }
                }
                break;
            case R.id.ll_setnickname_minfoactivity:

                // Same gate as follow. It passes only when the stored status is "1" and the user
                // status is "0", and then opens the remark dialog.
                if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUeserStatus())) {
                        changeNickname();
                    } else {
                        showToast(getResources().getString(R.string.locked));
                    }
                } else {
                    showCustomDialog(
                            "董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消",
                            new MyCustomDialogListener() {
                                @Override
                                public void no() {
                                }

                                @Override
                                public void ok() {
                                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())
                                            || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                                        intent = new Intent(
                                                FirPersonInfoluyanActivity.this,
                                                MyRealnameActivity.class);
                                        intent.putExtra("is_certification", "0");
                                        startActivity(intent);
                                    } else {
                                        startActivity(CertificationActivity.class);
                                    }
                                }

                                @Override
                                public void message() {
                                }
                            }, 1000000);
                }

                break;
            case R.id.ll_sendmsg_minfoactivity:

                if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUeserStatus())) {
                        // Opens a one-to-one chat (chatType 1) addressed to username2. This
                        // depends on a profile load having set it, and it also passes on the
                        // current user status as "islock".
                        Intent sendmsg = new Intent(this, ChatActivity.class);
                        sendmsg.putExtra("chatType", 1);
                        sendmsg.putExtra("userId", username2);
                        sendmsg.putExtra("islock", BaseApplication.getInstance().getBaseSharePreference().readUeserStatus());
                        startActivity(sendmsg);
                    } else {
                        showToast(getResources().getString(R.string.locked));

                    }
                } else {
                    showCustomDialog(
                            "董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消",
                            new MyCustomDialogListener() {
                                @Override
                                public void no() {

                                }

                                @Override
                                public void ok() {
                                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())
                                            || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                                        intent = new Intent(
                                                FirPersonInfoluyanActivity.this,
                                                MyRealnameActivity.class);
                                        intent.putExtra("is_certification", "0");
                                        startActivity(intent);
                                    } else {
                                        startActivity(CertificationActivity.class);
                                    }

                                }

                                @Override
                                public void message() {
                                }
                            }, 1000000);
                }

                break;
            case R.id.ll_call_minfoactivity:
                // The intent is built before the gate but started only when the gate passes.
                Intent callIntent = new Intent(this, MessageCallActivity1.class);

                if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUeserStatus())) {
                        // When the screen was opened with a "name" extra, the username is read
                        // from bean, so the profile must already be loaded. Otherwise the chat
                        // username from the intent is used. If neither is set, the intent carries
                        // no username at all.
                        if (name != null) {
                            callIntent.putExtra("username", bean.getUsername());
                            callIntent.putExtra("avatar", avatar);
                        } else if (hxusername != null) {
                            callIntent.putExtra("username", hxusername);
                        }
                        // Phone number and uid both come from the last profile response, so they
                        // are null before getData succeeds.
                        callIntent.putExtra("toPhone", toPhone);
                        callIntent.putExtra("toUid", touserID);
                        startActivity(callIntent);
                    } else {
                        showToast(getResources().getString(R.string.locked));

                    }
                } else {
                    showCustomDialog(
                            "董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消",
                            new MyCustomDialogListener() {
                                @Override
                                public void no() {
                                }

                                @Override
                                public void ok() {
                                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())
                                            || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                                        intent = new Intent(
                                                FirPersonInfoluyanActivity.this,
                                                MyRealnameActivity.class);
                                        intent.putExtra("is_certification", "0");
                                        startActivity(intent);
                                    } else {
                                        startActivity(CertificationActivity.class);
                                    }

                                }

                                @Override
                                public void message() {
                                }
                            }, 1000000);
                }
                break;

            // 还不是好友用户 addfriend
            case R.id.ll_nofriend_minfoactivity:

                if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUeserStatus())) {
                        // Opens the add-friend screen in "answer" mode with the target's server id
                        // and the current user's username.
                        Intent addFriendIntent = new Intent(this,
                                PeopleAddActivity.class);
                        addFriendIntent.putExtra("anFlag", "answer");// 被动添加
                        addFriendIntent.putExtra("passive_userid", tuserId);
                        addFriendIntent.putExtra("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
                        // The chat-username extra wins. username2 from the profile is used only
                        // for screens opened by user id.
                        if (hxusername != null) {
                            addFriendIntent.putExtra("username2", hxusername);
                        } else if (tuserId != null) {
                            addFriendIntent.putExtra("username2", username2);
                        }
                        startActivity(addFriendIntent);
                    } else {
                        showToast(getResources().getString(R.string.locked));

                    }
                } else {
                    showCustomDialog(
                            "董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消",
                            new MyCustomDialogListener() {
                                @Override
                                public void no() {
                                }

                                @Override
                                public void ok() {
                                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())
                                            || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                                        intent = new Intent(
                                                FirPersonInfoluyanActivity.this,
                                                MyRealnameActivity.class);
                                        intent.putExtra("is_certification", "0");
                                        startActivity(intent);
                                    } else {
                                        startActivity(CertificationActivity.class);
                                    }

                                }

                                @Override
                                public void message() {
                                }
                            }, 1000000);
                }
                break;
            case R.id.tv_agree_isaddFirends:
                // 同意好友
                tv_agree.setEnabled(false);
                // Approves the request's sender when a request record was passed in, otherwise the
                // loaded profile's chat username.
                if (msg != null) {
                    agreeAddFriends(msg.getFrom());
                } else {
                    agreeAddFriends(username2);
                }

                break;
            case R.id.tv_hulue_isaddFirends:
                // 忽略
                tv_refused.setEnabled(false);

                // The argument is not used. hulueAddFriends acts entirely on msg and does nothing
                // when msg is null.
                hulueAddFriends(username2);

                break;
            case R.id.title_lay_right_img1:

                if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUeserStatus())) {
                        onminfo(v);
                    } else {

                        showToast(getResources().getString(R.string.locked));
                    }
                } else {

                    showCustomDialog(
                            "董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消",
                            new MyCustomDialogListener() {
                                @Override
                                public void no() {

                                }

                                @Override
                                public void ok() {
                                    if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())
                                            || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                                        intent = new Intent(
                                                FirPersonInfoluyanActivity.this,
                                                MyRealnameActivity.class);
                                        intent.putExtra("is_certification", "0");
                                        startActivity(intent);
                                    } else {
                                        startActivity(CertificationActivity.class);
                                    }

                                }

                                @Override
                                public void message() {
                                }
                            }, 1000000);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 忽略人
     *
     * @param username
     */
    private void hulueAddFriends(String username) {
        // Refuses the invitation through the chat SDK, marks the stored request REFUSED, notifies
        // other screens, tells the server, lowers the unread count and reloads the profile. Each
        // step depends on the one before it not throwing.
        try {
            if (msg != null) {
                // 调用sdk的拒绝方法
                EMChatManager.getInstance()
                        .refuseInvitation(msg.getFrom());

                // The status is stored as the enum ordinal, so reordering InviteMesageStatus would
                // change what existing database rows mean.
                msg.setStatus(InviteMessage.InviteMesageStatus.REFUSED);
                ContentValues values = new ContentValues();
                values.put("status", msg
                        .getStatus().ordinal());
                messgeDao.updateMessage(msg.getId(), values);
                // Other subscribers receive the "hulue" event and can refresh their request lists.
                EventBus.getDefault().post(new EventBean("hulue"));

                showToast("已忽略该好友请求");
                // 请求服务器忽略
                refusedFriends(msg.getUserNick());

                tv_refused.setEnabled(true);
                // Example: a snapshot of 3 saves 2. A snapshot of 0 saves nothing, so the stored
                // count never goes negative.
                if (unreadNums >= 1) {
                    messgeDao.saveUnreadMessageCount(unreadNums - 1);
                }
                // Reloads so the bottom panels are recomputed from the request's new REFUSED
                // status.
                getData();

            }

        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改备注名称
     */
    private void changeNickname() {

        // Builds a new remark dialog on every call. change_nickname always points to the most
        // recent dialog's input, which the confirm handler and changePerChange read.
        View inflate = LayoutInflater.from(this).inflate(
                R.layout.change_nickname_set, null);
        Button btn_sure = (Button) inflate
                .findViewById(R.id.btn_sure_changeNickname);
        Button btn_cancle = (Button) inflate
                .findViewById(R.id.btn_cancle_changeNickname);
        change_nickname = (EditText) inflate
                .findViewById(R.id.more_del_changeNickname);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);
        final AlertDialog chengealertDialog = builder.create();
        chengealertDialog.show();
        WindowManager.LayoutParams attributes = chengealertDialog.getWindow()
                .getAttributes();
        // Resizes the dialog window to 280 by 140 dp, converted to pixels by ScreenUtils.dpToPx,
        // centered on screen.
        attributes.width = (int) ScreenUtils.dpToPx(this, 280);
        attributes.height = (int) ScreenUtils.dpToPx(this, 140);
        // 中间
        attributes.gravity = Gravity.CENTER;

        chengealertDialog.getWindow().setAttributes(attributes);
        btn_sure.setSelected(true);

        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chengealertDialog.dismiss();

                // If the trimmed input is empty, this branch posts that empty remark directly with
                // tuserId as uid2 and shows the server message, without reloading. Non-empty text
                // goes to changePerChange, which uses the server-returned touserID and reloads on
                // success.
                if (TextUtils.isEmpty(change_nickname.getText().toString()
                        .trim())) {
                    RequestParams params = new RequestParams();
                    params.put("uid",
                            BaseApplication.getInstance().getBaseSharePreference().readUserId());
                    params.put("uid2", tuserId == null ? "" : tuserId);
                    // toString() on the editable never returns null, so the remark sent is just
                    // the trimmed text.
                    params.put("remark", change_nickname.getText().toString()
                            .trim() == null ? "" : change_nickname.getText()
                            .toString().trim());
                    AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.updateRemark", params,
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(String arg0) {
                                    super.onSuccess(arg0);
                                    ResponsErrnoBean bean = FastJsonUtils
                                            .parseObject(arg0, ResponsErrnoBean.class);
                                    if (bean != null) {
                                        if ("0".equals(bean.getErrno())) {

                                        }
                                        showToast(bean.getErrmsg());
                                    }
                                }

                            });
                } else {

                    changePerChange(change_nickname.getText().toString().trim());
                    chengealertDialog.dismiss();

                }
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                chengealertDialog.dismiss();
            }
        });
    }

    private void getData() {

        // Clears every action panel, the title icon, the VIP badge and the request bar before the
        // request. Only the branch that matches the response shows anything again, and offline the
        // screen keeps no action panel.
        ll_noFriends.setVisibility(View.GONE);
        ll_isFriends.setVisibility(View.GONE);
        ll_editName.setVisibility(View.GONE);

        rightimg1.setVisibility(View.INVISIBLE);
        ivVip.setVisibility(View.INVISIBLE);
        ll_isaddfiend.setVisibility(View.GONE);
        if ((NetworkUtil.isNetworkAvailable(this))
                || (NetworkUtil.isMobileAvailable(this))) {

            showProgressDialog();
            RequestParams params = new RequestParams();
            params.put("uid",
                    BaseApplication.getInstance().getBaseSharePreference().readUserId());

            // The target is identified by uid2 when a server id is known, otherwise by username,
            // with an empty string if the chat username is also missing.
            if (tuserId == null) {
                params.put("username", hxusername == null ? "" : hxusername);
            } else {
                params.put("uid2", tuserId);
            }


            AsyncHttpUtil.post("http://www.app-server.example/api.php?m=get.userInfo", params,
                    new AsyncHttpResponseHandler() {

                        private String sexadd;

                        @Override
                        public void onSuccess(int arg0, String arg1) {
                            super.onSuccess(arg0, arg1);

                            try {
                                // Everything that fills the screen sits inside this try. A parse
                                // failure, such as a non-numeric follower count or heat, stops the
                                // remaining views from filling and only prints the stack trace.
                                bean = FastJsonUtils.parseObject(arg1,
                                        PersonalInfoOtherBean.class);

                                if (bean != null) {
                                    mebean = bean;
                                    sexadd = bean.getSex();

                                    // Sex "1" gives the male honorific; any other value, including
                                    // null, gives the female one.
                                    if ("1".equals(bean.getSex())) {
                                        sexadd = "先生";
                                    } else {
                                        sexadd = "女士";
                                    }

                                    // The remark, when present, always becomes the title.
                                    // isAllName "1" shows the full real name in tvName; otherwise
                                    // tvName shows only the first character plus the honorific, so
                                    // a real name "ABC" becomes "A" followed by the honorific.
                                    if (bean.getRemark() != null
                                            && !"".equals(bean.getRemark())) {
                                        setTitle(bean.getRemark());

                                        if ("1".equals(bean.getIsAllName())) {
                                            if (bean.getRealName() != null
                                                    && !"".equals(bean
                                                    .getRealName())) {

                                                tvName.setText(bean
                                                        .getRealName());
                                            }
                                        } else {
                                            if (bean.getRealName() != null
                                                    && !"".equals(bean
                                                    .getRealName())) {
                                                tvName.setText(bean
                                                        .getRealName()
                                                        .substring(0, 1)
                                                        + sexadd);
                                            }
                                        }
                                    } else {
                                        // With no remark, the same full-name or
                                        // initial-plus-honorific rule sets both the title and
                                        // tvName. If isAllName is null, neither is set.
                                        if (bean.getIsAllName() != null) {

                                            if ("1".equals(bean.getIsAllName())) {

                                                if (bean.getRealName() != null
                                                        && !""
                                                        .equals(bean
                                                                .getRealName())) {

                                                    setTitle(bean
                                                            .getRealName());

                                                    tvName.setText(bean
                                                            .getRealName());

                                                }
                                            } else {
                                                if (bean.getRealName() != null
                                                        && !""
                                                        .equals(bean
                                                                .getRealName())) {

                                                    setTitle(bean
                                                            .getRealName()
                                                            .substring(0, 1)
                                                            + sexadd);


                                                    tvName.setText(bean
                                                            .getRealName()
                                                            .substring(0, 1)
                                                            + sexadd);


                                                }
                                            }
                                        }
                                    }
                                    // These identity fields come from the response and are read
                                    // later by chat, call, delete, blacklist, remark and
                                    // visiting-card code.
                                    username2 = bean.getUsername();

                                    touserId = bean.getUid();
                                    touserID = bean.getUid();

                                    toPhone = bean.getMobile();

                                    avatar = bean.getAvatar();
                                    // Only status "1" shows the VIP badge. Other values hide it,
                                    // or leave it hidden as getData reset it.
                                    if ("0".equals(bean.getStatus())) {
                                        ivVip.setVisibility(View.INVISIBLE);

                                    } else if ("1".equals(bean.getStatus())) {
                                        ivVip.setVisibility(View.VISIBLE);
                                    } else if ("2".equals(bean.getStatus())) {
                                        ivVip.setVisibility(View.INVISIBLE);
                                    } else if ("3".equals(bean.getStatus())) {
                                        ivVip.setVisibility(View.INVISIBLE);
                                    }

                                    // A non-numeric count throws here, which the outer catch
                                    // handles, so nothing after this point is filled in.
                                    if (bean.getBefocusNum() != null
                                            && !"".equals(bean.getBefocusNum())) {
                                        likeNum = Integer.parseInt(bean
                                                .getBefocusNum());
                                    }

                                    // For screens opened by chat username, the title is worked out
                                    // again. The full-name title is set only when the username
                                    // also equals "100000"; otherwise the name is shortened, which
                                    // needs a non-null real name.
                                    if (hxusername != null) {
                                        if (bean.getRemark() != null
                                                && !"".equals(bean.getRemark())) {
                                            setTitle(bean.getRemark());
                                        } else {
                                            if (bean.getIsAllName() != null) {
                                                if ("1".equals(bean
                                                        .getIsAllName())) {
                                                    if (bean.getRealName() != null
                                                            && !"".equals(bean
                                                            .getRealName())
                                                            && "100000".equals(bean
                                                            .getUsername())) {
                                                        setTitle(bean
                                                                .getRealName());
                                                    }
                                                } else {
                                                    setTitle(bean
                                                            .getRealName()
                                                            .substring(0, 1)
                                                            + sexadd);
                                                }
                                            }
                                        }

                                        // Comparing with the stored chat username detects the
                                        // user's own profile. That case hides every action and
                                        // stops the follow row from taking clicks.
                                        if (hxusername
                                                .equals(BaseApplication
                                                        .getInstance()
                                                        .getBaseSharePreference().readhxUsername())) {
                                            ll_noFriends
                                                    .setVisibility(View.GONE);
                                            ll_isFriends
                                                    .setVisibility(View.GONE);
                                            ll_editName
                                                    .setVisibility(View.GONE);
                                            rightimg1
                                                    .setVisibility(View.INVISIBLE);


                                            rlFollow.setClickable(false);
                                        } else {
                                            if ("1".equals(bean.getIsFriend())) {

                                                ll_isFriends
                                                        .setVisibility(View.VISIBLE);
                                                ll_editName
                                                        .setVisibility(View.VISIBLE);

                                                rightimg1
                                                        .setVisibility(View.VISIBLE);


                                                ll_isaddfiend
                                                        .setVisibility(View.GONE);
                                                // Shows the remark, and uses a gray placeholder when
                                                // the remark is null or empty.
                                                nicknmae.setText(bean
                                                        .getRemark());

                                                if (bean.getRemark() != null
                                                        && !"".equals(bean
                                                        .getRemark())) {
                                                } else {
                                                    nicknmae.setText("设置备注昵称");
                                                    nicknmae.setTextColor(getResources().getColor(R.color.text_gray));
                                                    nicknmae.setAlpha(3.0f);
                                                }


                                            } else if ("0".equals(bean
                                                    .getIsFriend())) {

                                                // When opened as a pending request, msg must be
                                                // non-null here, because its status is read.
                                                // Example: a REFUSED or AGREED request shows the
                                                // add-friend panel; a still-pending request keeps
                                                // the agree/ignore bar.
                                                if (isaddd != null) {
                                                    if ("isaddd".equals(isaddd)) {

                                                        if (InviteMessage.InviteMesageStatus.REFUSED == msg
                                                                .getStatus()
                                                                || InviteMessage.InviteMesageStatus.AGREED == msg
                                                                .getStatus()) {
                                                            ll_noFriends
                                                                    .setVisibility(View.VISIBLE);
                                                            ll_isaddfiend
                                                                    .setVisibility(View.GONE);
                                                        } else {
                                                            ll_noFriends
                                                                    .setVisibility(View.GONE);
                                                            ll_isaddfiend
                                                                    .setVisibility(View.VISIBLE);
                                                        }

                                                    } else {
                                                        ll_isaddfiend
                                                                .setVisibility(View.GONE);
                                                        ll_noFriends
                                                                .setVisibility(View.VISIBLE);
                                                    }

                                                } else {
                                                    ll_isaddfiend
                                                            .setVisibility(View.GONE);
                                                    ll_noFriends
                                                            .setVisibility(View.VISIBLE);
                                                }

                                                ll_isFriends
                                                        .setVisibility(View.GONE);
                                                ll_editName
                                                        .setVisibility(View.GONE);

                                                // rightimg1 and image2 are the same view, so the
                                                // later INVISIBLE call wins and non-friends end up
                                                // without the title icon.
                                                rightimg1
                                                        .setVisibility(View.VISIBLE);

                                                username2 = bean.getUsername();
                                                image2.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    } else if ((tuserId != null)) {
                                        // The "me" extra marks the user's own profile on the
                                        // user-id path and hides all actions, just like the
                                        // username match above.
                                        if (("me").equals(me)) {
                                            ll_noFriends
                                                    .setVisibility(View.GONE);
                                            ll_isFriends
                                                    .setVisibility(View.GONE);
                                            ll_editName
                                                    .setVisibility(View.GONE);

                                            rightimg1
                                                    .setVisibility(View.INVISIBLE);


                                            rlFollow.setClickable(false);
                                        } else {
                                            if ("1".equals(bean.getIsFriend())) {

                                                ll_isFriends
                                                        .setVisibility(View.VISIBLE);
                                                ll_editName
                                                        .setVisibility(View.VISIBLE);

                                                rightimg1
                                                        .setVisibility(View.VISIBLE);

                                                ll_isaddfiend
                                                        .setVisibility(View.GONE);
                                                nicknmae.setText(bean
                                                        .getRemark());

                                            } else if ("0".equals(bean
                                                    .getIsFriend())) {
                                                if (isaddd != null) {
                                                    if ("isaddd".equals(isaddd)) {

                                                        // Unlike the chat-username branch, a request that
                                                        // was already refused or agreed hides both the
                                                        // add-friend panel and the request bar on this path.
                                                        if (InviteMessage.InviteMesageStatus.REFUSED == msg
                                                                .getStatus()
                                                                || InviteMessage.InviteMesageStatus.AGREED == msg
                                                                .getStatus()) {
                                                            ll_noFriends
                                                                    .setVisibility(View.GONE);
                                                            ll_isaddfiend
                                                                    .setVisibility(View.GONE);
                                                        } else {
                                                            ll_noFriends
                                                                    .setVisibility(View.GONE);
                                                            ll_isaddfiend
                                                                    .setVisibility(View.VISIBLE);
                                                        }

                                                    } else {
                                                        ll_isaddfiend
                                                                .setVisibility(View.GONE);
                                                        ll_noFriends
                                                                .setVisibility(View.VISIBLE);
                                                    }

                                                } else {
                                                    ll_isaddfiend
                                                            .setVisibility(View.GONE);
                                                    ll_noFriends
                                                            .setVisibility(View.VISIBLE);
                                                }

                                                ll_isFriends
                                                        .setVisibility(View.GONE);
                                                ll_editName
                                                        .setVisibility(View.GONE);

                                                rightimg1
                                                        .setVisibility(View.VISIBLE);

                                                // Same view as rightimg1, so the icon ends invisible
                                                // for non-friends on this path as well.
                                                image2.setVisibility(View.INVISIBLE);

                                            }

                                            // The placeholder is applied only when the remark is
                                            // exactly empty. A null remark leaves whatever
                                            // setText(null) showed.
                                            if ("1".equals(bean.getIsFriend())
                                                    && "".equals(bean
                                                    .getRemark())) {

                                                nicknmae.setText("设置备注昵称");
                                                nicknmae.setTextColor(getResources().getColor(R.color.text_gray));
                                                nicknmae.setAlpha(3.0f);
                                            }



                                        }
                                    }

                                    // The label shows the server's string as it is, while likeNum
                                    // holds the parsed value that the follow toggle adjusts.
                                    tvFollow.setText(bean.getBefocusNum());

                                    // Shows "stockName(stockCode)" when both are non-empty,
                                    // otherwise the company name.
                                    if (bean.getStockCode() != null
                                            && !"".equals(bean.getStockCode())
                                            && !"".equals(bean.getStockName())
                                            && bean.getStockName() != null) {
                                        tvCode.setText(bean.getStockName()
                                                + "("
                                                + bean.getStockCode()
                                                + ")");

                                    } else {

                                        tvCode.setText(bean.getCompanyName());
                                    }

                                    tvAddress.setText(bean.getRegionStr());

                                    if (bean.getIntro() != null
                                            && !"".equals(bean.getIntro())) {
                                        tvSysnopsis.setText(bean.getIntro());
                                    } else {
                                        tvSysnopsis.setText("想了解我，请加我为好友吧...");
                                    }

                                    // Integer.parseInt throws on a null or non-numeric heat, which
                                    // skips the job line, the follow state, the avatars and the
                                    // card fields below.
                                    tvHeat.setText(String.valueOf((int) Integer
                                            .parseInt(bean.getHeat())));

                                    // String concatenation shows a missing department or post as
                                    // the text "null".
                                    tvJob.setText(bean.getDepartment() + "-"
                                            + bean.getPost());

                                    // The follow state is read only when a follower count is
                                    // present. Values other than "0" and "1" leave isCollection
                                    // unchanged.
                                    if (bean.getBefocusNum() != null) {

                                        String isFocus = bean.getIsFocus();

                                        if ("0".equals(isFocus)) {
                                            isCollection = false;
                                            iv_like.setSelected(false);
                                        } else if ("1".equals(isFocus)) {
                                            isCollection = true;
                                            iv_like.setSelected(true);
                                        }

                                    }

                                    // The avatar's relative path is appended to the server base
                                    // address and loaded into both the card avatar and the header,
                                    // using the application's shared image loader and options.
                                    BaseApplication.getInstance().getImageLoader().displayImage(
                                            "http://www.app-server.example/" + bean.getAvatar(),
                                            cardavatar,
                                            BaseApplication.getInstance().getOptions());
                                    BaseApplication.getInstance().getImageLoader().displayImage(
                                            "http://www.app-server.example/" + bean.getAvatar(),
                                            ivHead,
                                            BaseApplication.getInstance().getOptions());


                                    // The card prefers the company name and falls back to
                                    // "stockName(stockCode)" — the reverse of tvCode's order — and
                                    // clears the field when neither is available.
                                    cardtv_name.setText(bean.getRealName());
                                    if (bean.getCompanyName() != null
                                            && !"".equals(bean.getCompanyName())) {
                                        cardtv_company.setText(bean
                                                .getCompanyName());
                                    } else if (bean.getStockName() != null
                                            && !"".equals(bean
                                            .getStockName())
                                            && bean.getStockCode() != null) {
                                        cardtv_company
                                                .setText(bean.getStockName()
                                                        + "("
                                                        + bean.getStockCode()
                                                        + ")");
                                    } else {
                                        cardtv_company.setText("");
                                    }

                                    cardtv_department.setText("部门："
                                            + bean.getDepartment());
                                    cardtv_jog.setText("职位：" + bean.getPost());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                        }

                        @Override
                        public void onFinish() {
                            // Runs after both success and failure, so the progress dialog opened
                            // above is always closed.
                            super.onFinish();
                            disProgressDialog();
                        }
                    });

        } else {
            // Offline, the panels and icons hidden at the top of getData stay hidden.
            showToast("您的网络不可用！");
        }
    }

    /**
     * 设置弹窗时背景变暗
     */
    private void popBackground() {
        // Gives the popup a fully transparent background, then lowers the activity window's alpha
        // to 0.9 while the popup is open.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pw.setBackgroundDrawable(dw);
        // 产生背景变暗效果
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.9f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // On dismiss the window alpha goes back to 1. FLAG_DIM_BEHIND is added in both
                // places, and only the alpha value changes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);

            }
        });
    }

    // 删除、加入黑名单、解除黑名单的确认弹窗
    private void diaLogm(final String action) {

        // 加载布局文件
        View inflate = LayoutInflater.from(this).inflate(
                R.layout.syw_nickname_set, null);
        // Asks for confirmation of a delete or blacklist action. The action label is put into the
        // question, and the confirm button chooses which request to send.
        set_nickname_sure = (Button) inflate
                .findViewById(R.id.btn_sure_minfoact);
        set_nickname_cancle = (Button) inflate
                .findViewById(R.id.btn_cancle_minfoact);
        set_nickname = (TextView) inflate.findViewById(R.id.more_del_minfoact);

        set_nickname.setText("你确定要将该好友" + action + "吗？");
        builder = new AlertDialog.Builder(this);
        builder.setView(inflate);

        alertDialog = builder.create();
        alertDialog.show();
        set_nickname_sure.setSelected(true);

        // 确定
        set_nickname_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The action must match one of the three labels exactly. Any other string just
                // closes the dialog.
                if ("加入黑名单".equals(action)) {
                    // 拉黑某人
                    ptoBlacklist("1");
                } else if ("删除".equals(action)) {
                    // 删除好友
                    deleteFri();
                } else if ("解除黑名单".equals(action)) {
                    // 解除黑名单
                    ptoBlacklist("0");
                }

                // Closing happens right after the request is started; its result arrives later in
                // that request's callback.
                alertDialog.dismiss();
            }
        });

        // 取消
        set_nickname_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 拉黑某人
     *
     * @param status
     */
    private void ptoBlacklist(String status) {

        // Status "1" adds the target to the blacklist and "0" removes it. Both usernames and both
        // ids are sent, with missing values as empty strings.
        if ((NetworkUtil.isNetworkAvailable(this))
                || (NetworkUtil.isMobileAvailable(this))) {

            showProgressDialog();
            RequestParams params = new RequestParams();
            params.put("uid",
                    BaseApplication.getInstance().getBaseSharePreference().readUserId());
            params.put("username",
                    BaseApplication.getInstance().getBaseSharePreference().readUsername());
            params.put("username2", username2 == null ? "" : username2);
            params.put("uid2", tuserId == null ? "" : tuserId);
            params.put("status", status);
            AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.black", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, String arg1) {
                            super.onSuccess(arg0, arg1);
                            ResponsErrnoBean bean = FastJsonUtils.parseObject(
                                    arg1, ResponsErrnoBean.class);
                            if (bean != null) {
                                // On errno "0" the screen closes with the standard result. The
                                // server's errmsg is shown as a toast whether or not the request
                                // succeeded.
                                if ("0".equals(bean.getErrno())) {

                                    Intent intent = new Intent();
                                    intent.putExtra("blsussce", "1");
                                    setResult(100861, intent);
                                    finish();
                                }
                                showToast(bean.getErrmsg());
                            }
                        }
                    });
        } else {
            showToast("您的网络不可用！");
            return;
        }
    }

    /**
     * 修改备注名称
     *
     * @param nickname
     */
    private void changePerChange(final String nickname) {

        // Saves the remark against touserID, the uid from the last profile response, so a profile
        // must have loaded.
        if ((NetworkUtil.isNetworkAvailable(this))
                || (NetworkUtil.isMobileAvailable(this))) {

            RequestParams params = new RequestParams();

            params.put("uid2", touserID == null ? "" : touserID);
            params.put("uid",
                    BaseApplication.getInstance().getBaseSharePreference().readUserId());
            params.put("remark", nickname == null ? "" : nickname);

            AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.updateRemark", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, String arg1) {
                            super.onSuccess(arg0, arg1);
                            ResponsErrnoBean bean = FastJsonUtils.parseObject(
                                    arg1, ResponsErrnoBean.class);
                            if (bean != null) {
                                if ("0".equals(bean.getErrno())) {
                                    // On success the input text is set and the profile is
                                    // reloaded, so the title and the remark label pick up the new
                                    // remark.
                                    change_nickname.setText(nickname);
                                    getData();

                                }
                                showToast(bean.getErrmsg());
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        } else {
            showToast("您的网络不可用！");
            return;
        }
    }

    /**
     * 删除好友
     */
    private void deleteFri() {

        // Ends the friendship on the server, then removes the contact locally and closes the
        // screen.
        if ((NetworkUtil.isNetworkAvailable(this))
                || (NetworkUtil.isMobileAvailable(this))) {

            showProgressDialog();
            RequestParams params = new RequestParams();

            params.put("uid",
                    BaseApplication.getInstance().getBaseSharePreference().readUserId());
            params.put("username",
                    BaseApplication.getInstance().getBaseSharePreference().readUsername());
            params.put("username2", username2 == null ? "" : username2);
            params.put("uid2", touserID == null ? "" : touserID);

            // Status "0" on the friend endpoint removes the friendship; agreeAddFriends uses the
            // same endpoint with status "1".
            params.put("status", "0");
            LogUtils.i("LogUtils", "touserID:" + touserID + ":::username2::"
                    + username2);
            AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.friend", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int arg0, String arg1) {
                            super.onSuccess(arg0, arg1);
                            LogUtils.i("LogUtilsdddd", arg1);
                            ResponsErrnoBean bean = FastJsonUtils.parseObject(
                                    arg1, ResponsErrnoBean.class);
                            if (bean != null) {
                                if ("0".equals(bean.getErrno())) {
                                    try {
                                        // The database deletions run on a worker thread. Only the
                                        // dialog dismissal and finish go back to the UI thread.
                                        new Thread(new Runnable() {
                                            public void run() {
                                                InviteMessgeDao dao = new InviteMessgeDao(
                                                        FirPersonInfoluyanActivity.this);
                                                // 删除此人的所有邀请消息
                                                dao.deleteMessage(username2);
                                                UserDao userDaoDao = new UserDao(
                                                        FirPersonInfoluyanActivity.this);
                                                // 删除相关的联系人信息
                                                userDaoDao
                                                        .deleteContact(username2);
                                                // 从内存中的联系人列表移除此人
                                                DemoHelper.getInstance()
                                                        .getContactList()
                                                        .remove(username2);

                                                // Event "1" lets other subscribers refresh their
                                                // contact lists after the removal.
                                                EventBus.getDefault()
                                                        .post(new EventBean(
                                                                "1"));

                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        disMissDialog();

                                                        Intent intent = new Intent();

                                                        intent.putExtra(
                                                                "blsussce", "1");
                                                        setResult(100861,
                                                                intent);
                                                        finish();
                                                    }
                                                });
                                            }
                                        }).start();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        disMissDialog();
                                    }

                                }
                                // This toast runs as soon as the response arrives, while the
                                // worker thread may still be deleting.
                                showToast(bean.getErrmsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                            // On failure the dialog is closed here; on success it is closed by the
                            // UI runnable after the deletions.
                            disMissDialog();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        } else {
            showToast("您的网络不可用！");
        }
    }

    /**
     * 将view转换成bitmap
     *
     * @param view
     * @return bitmap
     */
    public static Bitmap convertViewToBitmap2(View view) {

        // The view is measured without limits and then laid out at a fixed 350 by 200 dp,
        // converted by DensityUtil.dip2px, so the bitmap size does not depend on content or screen
        // width.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, DensityUtil.dip2px(BaseApplication.getInstance(), 350),
                DensityUtil.dip2px(BaseApplication.getInstance(), 200));
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The drawing cache is copied, so it can be disabled straight away while the returned
        // bitmap stays usable.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

        view.setDrawingCacheEnabled(false);

        return bitmap;

    }

    /**
     * 保存bitmap到制定路径
     *
     * @param bitmap
     * @param bitName
     */

    public void saveMyBitmap(Bitmap bitmap, String bitName) {

        // Stores the directory in the sdDir field, then passes it with bitName + ".png" to the
        // three-argument saveMyBitmap. An IOException is printed and not rethrown.
        sdDir = getSDPath();

        try {

            saveMyBitmap(sdDir, bitName + ".png", bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSDPath() {
        // When external storage is mounted, the visiting-card directory is built under its root,
        // ending in "/dongmibangshou/visiting/".
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录

        } else {
            showToast("SD卡不存在");
        }
        return sdDir.toString() + "/dongmibangshou/visiting/";

    }

    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 发送名片
        if (requestCode == SENDVISITCARD && data != null) {
            String toUsername = data.getStringExtra("tousername");
            // This local variable is the recipient's id. It hides the touserId field and is passed
            // to the recommendation request.
            String touserId = data.getStringExtra("userId");
            cardusermae = toUsername;
            // 创建一个图片消息

            EMMessage message = EMMessage.createImageSendMessage(getSDPath()
                    + username2 + ".png", true, toUsername);
            // 标记为名片消息
            message.setAttribute("mingpian", username2);
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                @Override
                public void onSuccess() {

                    // Toasts are posted through runOnUiThread, so they run on the main thread
                    // whichever thread calls back.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showToast("名片发送成功！");
                        }
                    });
                }

                @Override
                public void onProgress(int arg0, String arg1) {

                }

                @Override
                public void onError(int arg0, String arg1) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showToast("名片发送失败，请重新发送！");
                        }
                    });
                }
            });

            // The recommendation request starts right after the send is queued and does not wait
            // for its result.
            tuijainduanxin(touserId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sets the standard result first, unless the activity is already finishing, so the
        // caller sees the same extra as from the title arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing()) {
                Intent intent = new Intent();
                intent.putExtra("blsussce", "1");
                setResult(100861, intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 同意人
     *
     * @param username
     */
    private void agreeAddFriends(final String username) {

        // Sends an approval (status "1") for the given chat username to the friend endpoint. Local
        // state is updated only when errno is "0" and a request record is present.
        if ((NetworkUtil.isNetworkAvailable(this))
                || (NetworkUtil.isMobileAvailable(this))) {
            RequestParams params = new RequestParams();
            params.put("username",
                    BaseApplication.getInstance().getBaseSharePreference().readUsername());
            params.put("username2", username);
            params.put("status", "1");

            AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.friend", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, String arg1) {
                            super.onSuccess(arg0, arg1);


                            try {
                                // The response is read with org.json. A missing errno throws
                                // JSONException, which is only printed, so tv_agree stays
                                // disabled.
                                JSONObject json = new JSONObject(arg1);
                                if ("0".equals(json.getString("errno"))) {

                                    // Without msg, a successful approval shows nothing, and the
                                    // agree button stays disabled.
                                    if (msg != null) {
                                        if (unreadNums >= 1) {
                                            messgeDao.saveUnreadMessageCount(unreadNums - 1);
                                        }
                                        // As in the ignore path, the stored status is the enum
                                        // ordinal, and the reload after this redraws the panels
                                        // for the AGREED state.
                                        msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);

                                        ContentValues values = new ContentValues();
                                        values.put("status",
                                                msg.getStatus().ordinal());
                                        messgeDao.updateMessage(msg.getId(),
                                                values);
                                        EventBus.getDefault().post(new EventBean("agree"));

                                        showToast("添加好友成功");
                                        tv_agree.setEnabled(true);
                                        getData();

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

    /**
     * 发送拒绝好友申请的消息
     */
    private void refusedFriends(String nickname) {
        // Posts a notice to the current user's own username saying which nickname was refused.
        // There is no connectivity check, and the response is not used.
        RequestParams params = new RequestParams();
        params.put("users",
                BaseApplication.getInstance().getBaseSharePreference().readUsername());
        params.put("content", "您拒绝了" + nickname + "的好友申请");
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.sendMsg", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, String arg1) {
                        super.onSuccess(arg0, arg1);

                    }
                });
    }

    /**
     * 推荐人短信
     *
     * @param userId
     */
    private void tuijainduanxin(String userId) {
        // Records a recommendation: aid is the current user, bid is the shown profile's uid, cid
        // is the recipient. bean must be non-null, so a profile load must have succeeded.
        RequestParams params = new RequestParams();
        params.put("aid",
                BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("bid", bean.getUid());
        params.put("cid", userId);

        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.recommend", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, String arg1) {
                        super.onSuccess(arg0, arg1);

                    }

                });
    }

    private void onminfo(View view) {

    }

    public void gethxUserInfo() {
    }

}
