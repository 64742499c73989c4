/*
 * Drives the real-name verification screen, where the user proves identity either with phone
 * number, name and an SMS code, or with name and ID-card number, then adds employer, department,
 * post, region and a business-card photo before the form is posted to the server. When the
 * is_certification extra is not "0", loadData first copies the stored profile into bean and the
 * fields, and getUpdateInfo rewrites the description; otherwise an empty bean is created. On
 * submit, OnViewClick runs the local checks and then calls ValidatePhone, cardValidate or
 * saveData; the two remote checks call saveData only on success. The card photo comes from the
 * camera or gallery through permission requests and onActivityResult, and toService uploads it and
 * stores the returned URL in bean for saveData. ini fills the region wheels in a popup from a
 * cached JSON list, and the wheels track the current province and city ids that saveData sends.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.CardValidateBean;
import bean.CityModel;
import bean.DistrictModel;
import bean.PersonInfoBean;
import bean.ProvinceModel;
import bean.ResponsErrnoBean;
import bean.ResponseFileBean;

import com.alibaba.fastjson.JSONObject;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.runtimepermissions.PermissionsManager;
import com.zalbero.dongmibangshou.util.AnimationUtil;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.Bimpt;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.zalbero.dongmibangshou.util.PhotoUtils;
import com.zalbero.dongmibangshou.util.Validation;
import com.zalbero.dongmibangshou.util.permissions.PermissionUtils;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;

/**
 * "我的"-实名认证部分
 */
public class MyRealnameActivity extends BaseActivity implements OnClickListener, OnWheelChangedListener {
    /**
     * MIME filter for the gallery intent in openLocalPics; it accepts any image subtype.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*"; //选择图片的类型
    /**
     * Request code for the gallery pick. onActivityResult matches on it, so it must stay distinct
     * from TAKE_PHOTO and PHOTO_RESULT.
     */
    private static final int PHOTO_ZOOM = 0; // 从本地选择图片
    /**
     * Request code sent with the crop intent built in photoZoom.
     */
    private static final int PHOTO_RESULT = 2; // 剪切图片
    /**
     * Request code for camera capture. Both PhotoUtils.takePhoto and openCamera use it, and
     * onActivityResult matches on it.
     */
    private static final int TAKE_PHOTO = 1;
    private TextView tvDescribe;//描述
    private EditText etName;//真实姓名
    private EditText etCode;//身份证号码
    private EditText etWhole;//单位全称
    private TextView tvEnterprise;//企业
    private TextView tvMechanism;//机构
    private TextView tvService;//服务
    private EditText etSockName;//股票名
    private EditText etSockCode;//股票码
    private TextView procity;
    private RelativeLayout place_layout;
    private TextView colse;
    private TextView complet;
    private EditText etDepartment;//部门
    private EditText etJob;//工作
    private ImageView ivCard;//装照片；
    private LinearLayout llGetPhoto;//获取照片
    private View layoutView;//切换弹窗
    private TextView tvPicture;//拍照
    private LinearLayout ll_hideinput_container;//隐藏的容器
    private TextView tvPhotoType;//相册
    private TextView tvCancel;//取消
    private TextView tvCommit;//提交
    private RelativeLayout rlCommit;//提交容器
    /**
     * Holds the launching intent after OnActCreate. openLocalPics and openCamera later reassign it
     * to the gallery and camera intents they build.
     */
    private Intent intent;
    /**
     * Bitmap loaded in onActivityResult. toService puts it into ivCard only after the upload
     * reports success, so a failed upload leaves the previous image in place.
     */
    private Bitmap bitmap;//存储名片图片
    private String fileName; //存储名片图片
    /**
     * Output URI handed to the camera by openCamera; the TAKE_PHOTO branch of onActivityResult
     * reads cUri instead.
     */
    private Uri uri;//存储名片图片地址
    /**
     * Profile being edited. It is created empty for unverified users and replaced by the parsed
     * server profile in loadData. saveData does nothing while it is null and reads the uploaded
     * card URL from it.
     */
    private PersonInfoBean bean;
    private String code;
    /**
     * Value of the is_certification extra. "0" selects the blank-form path. "2" keeps the identity
     * fields editable and forces the ID-card remote check on resubmit. Any other value locks those
     * fields and lets the ID-card path save without the remote check.
     */
    private String is_certification;
    /**
     * Region picker popup, built by showPop and shown when the region text view is tapped.
     */
    private PopupWindow pw;
    /**
     * Permission request codes; onRequestPermissionsResult dispatches on these two values.
     */
    private int MY_PERMISSIONS_REQUEST_OPEN_CAMERA = 17;//相机
    private int MY_PERMISSIONS_REQUEST_OPEN_LOCAL = 16;//本地
    private PersonInfoBean pseronbean;
    /**
     * 所有省
     */
    public String[] mProvinceDatas;
    /**
     * 所有省对应的城市
     */
    public Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * Province ids, parallel to mProvinceDatas by index. mCitisDatasMap holds two entries per
     * province: the province name maps to its city names and the province id maps to its city ids,
     * both in the same order.
     */
    public String[] mProvinceDataIds;
    /**
     * URI returned by PhotoUtils.takePhoto, where the camera writes its picture; onActivityResult
     * reads the image back from it for TAKE_PHOTO.
     */
    private Uri cUri;
    public List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    /**
     * Current region selection, used by the picker and by saveData. ini seeds these with the first
     * province and its first city, so region1 and region2 are sent even if the user never opens
     * the picker.
     */
    public String mCurrentCityId;
    public String mCurrentCityName;
    public String mCurrentProviceId;
    public String mCurrentProviceName;
    /**
     * Scratch arrays that ini reuses for every city; after ini they hold the districts of the last
     * city processed.
     */
    String[] districtNames;
    String[] districtIds;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private ScrollView scrollView;
    private LinearLayout ll_phone_coutainer;//手机号认证容器
    private LinearLayout ll_card_coutainer;//身份证号认证容器
    private EditText ed_phone_num;//手机号
    private EditText ed_realname;//真实姓名
    private EditText register_code;//验证码
    private Button btn_register_code;
    /**
     * Last reply to the SMS request. Its code is compared with the entered verification code on
     * submit, so phone-mode submission fails until a reply has arrived.
     */
    private ResponsErrnoBean smsbean;
    private TextView tv_phone_active;
    private TextView tv_card_active;
    private TextView tv_nameLeft;
    private TextView tv_nameprompt;
    private TextView tv_idcardleft;
    private TextView tv_idcardprompt;

    /**
     * Binds the views, then installs the SMS button handler and the two tab toggles. Elsewhere,
     * tv_phone_active.isSelected() is the single flag that decides which identity path submission
     * and saveData take.
     */
    @Override
    public void initView() {
        tvDescribe = (TextView) findViewById(R.id.activity_my_realname_describe);//描述
        etName = (EditText) findViewById(R.id.activity_my_realname_name);//真实姓名
        etCode = (EditText) findViewById(R.id.activity_my_realname_code);
        etWhole = (EditText) findViewById(R.id.activity_my_realname_whole);
        tvEnterprise = (TextView) findViewById(R.id.activity_my_realname_enterprise);//企业
        tvMechanism = (TextView) findViewById(R.id.activity_my_realname_mechanism);//机构
        tvService = (TextView) findViewById(R.id.activity_my_realname_service);//服务
        etSockName = (EditText) findViewById(R.id.activity_my_realname_stockname);
        etSockCode = (EditText) findViewById(R.id.activity_my_realname_stock_code);
        etDepartment = (EditText) findViewById(R.id.activity_my_realname_department);
        etJob = (EditText) findViewById(R.id.activity_my_realname_job);
        ivCard = (ImageView) findViewById(R.id.activity_my_realname_card);//显示名片
        // OnViewClick compares the card image against this placeholder drawable to tell that no
        // card image has been chosen yet.
        ivCard.setImageDrawable(getResources().getDrawable(R.drawable.add_pic));
        llGetPhoto = (LinearLayout) findViewById(R.id.activity_my_realname_getPhoto);//调出相册，选择类型的容器
        layoutView = findViewById(R.id.activity_realname_linearLayout_view);//切换弹窗
        tvPicture = (TextView) findViewById(R.id.activity_realname_picture);//实拍
        tvPhotoType = (TextView) findViewById(R.id.activity_realname_phone_type);//相册
        tvCancel = (TextView) findViewById(R.id.activity_realname_cancel);//取消
        tvCommit = (TextView) findViewById(R.id.activity_my_realname_commit);//提交
        rlCommit = (RelativeLayout) findViewById(R.id.realname_button);
        tv_nameLeft = (TextView) findViewById(R.id.tv_realnameleft_realnameCheck);
        tv_nameprompt = (TextView) findViewById(R.id.tv_showpromptname_realnameCheck);
        tv_idcardleft = (TextView) findViewById(R.id.tv_idCardleft_realnameCheck);
        tv_idcardprompt = (TextView) findViewById(R.id.tv_promptshowid_realnameCheck);
        ll_hideinput_container = (LinearLayout) findViewById(R.id.ll_hideinput_container);//隐藏的容器
        procity = (TextView) findViewById(R.id.activity_my_realname_city);
        scrollView = (ScrollView) findViewById(R.id.designer_owner_scroll);
        tv_phone_active = (TextView) findViewById(R.id.tv_phone_active);
        tv_card_active = (TextView) findViewById(R.id.tv_card_active);
        ll_phone_coutainer = (LinearLayout) findViewById(R.id.ll_phone_coutainer);
        ll_card_coutainer = (LinearLayout) findViewById(R.id.ll_card_coutainer);
        ed_phone_num = (EditText) findViewById(R.id.ed_phone_num);
        register_code = (EditText) findViewById(R.id.register_code);
        ed_realname = (EditText) findViewById(R.id.ed_realname);
        btn_register_code = (Button) findViewById(R.id.btn_register_code);
        btn_register_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone format must pass before the button is marked selected and sendSms
                // starts the countdown.
                if (!Validation.isPhoneNum(ed_phone_num.getText().toString())) {
                    showToast("手机号格式错误!");
                    AnimationUtil.failAnimation(ed_phone_num);
                } else {
                    btn_register_code.setSelected(true);
                    sendSms();
                }
            }
        });
        // Phone mode is the default. The tab handlers swap container visibility and selection, and
        // the submit logic reads the selected state, not the visibility.
        tv_phone_active.setSelected(true);
        tv_phone_active.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_phone_coutainer.setVisibility(View.VISIBLE);
                ll_card_coutainer.setVisibility(View.GONE);
                tv_phone_active.setSelected(true);
                tv_card_active.setSelected(false);

            }
        });
        tv_card_active.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_card_coutainer.setVisibility(View.VISIBLE);
                ll_phone_coutainer.setVisibility(View.GONE);
                tv_phone_active.setSelected(false);
                tv_card_active.setSelected(true);
            }
        });
    }

    /**
     * Starts a 60 s countdown that ticks every second. sendSms disables the button, and
     * MyCount.onFinish re-enables it.
     */
    private void timer() {
        MyCount myCount = new MyCount(60000, 1000);
        btn_register_code.setSelected(true);
        myCount.start();
    }

    /**
     * Countdown that drives the SMS button label. It is an inner class so it can reach the
     * activity's views.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, restores the label, selection and clickability and
            // re-enables the phone field and the button, so a new code can be requested.
            btn_register_code.setTextColor(getResources().getColor(R.color.white));
            btn_register_code.setSelected(false);
            btn_register_code.setText("获取验证码");
            btn_register_code.setClickable(true);
            ed_phone_num.setEnabled(true);
            btn_register_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_register_code.setTextColor(Color.parseColor("#ffffff"));
            btn_register_code.setClickable(false);
            // The label shows whole seconds left by integer division; for example, 45300 ms left
            // shows "(45)秒后重试".
            btn_register_code.setText("(" + millisUntilFinished / 1000 + ")秒后重试");
        }
    }

    /**
     * Requests an SMS code for the entered number. The countdown starts before the request, so the
     * button stays locked for 60 s even when the request fails. The parsed reply is kept in
     * smsbean for the submit check.
     */
    private void sendSms() {
        // Only isNetworkAvailable is checked here; the other requests here also proceed when
        // isMobileAvailable is true.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast("网络不可用！");
            return;
        }
        timer();
        btn_register_code.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("t", "1");
        params.put("mobile", ed_phone_num.getText().toString().trim());
        AsyncHttpUtil.post("http://www.zhulitong.example/api.php?m=login.send_auth_code", params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // smsbean is replaced by every parsed reply, error replies included, and the
                // submit check compares against the code in that reply.
                smsbean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (bean != null) {
                    // Errno "0" gives the sent toast; any other errno shows the server's errmsg.
                    if ("0".equals(smsbean.getErrno())) {
                        showToast("验证码已发送");
                    } else {
                        showToast(smsbean.getErrmsg());
                    }
                }
            }

            ;

            public void onFailure(Throwable e, String content) {
                super.onFailure(e, content);
            }

            ;

            public void onFinish() {
                super.onFinish();
            }

            ;
        });
    }

    /**
     * Registers the activity as listener for the remaining clickable views; their ids are the
     * cases handled in OnViewClick.
     */
    @Override
    public void iniClickListener() {
        tvCommit.setOnClickListener(this);
        tvPicture.setOnClickListener(this);
        tvPhotoType.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        layoutView.setOnClickListener(this);
        ivCard.setOnClickListener(this);
        tvEnterprise.setOnClickListener(this);
        tvMechanism.setOnClickListener(this);
        tvService.setOnClickListener(this);
        rlCommit.setOnClickListener(this);
        ll_hideinput_container.setOnClickListener(this);
        procity.setOnClickListener(this);
    }

    /**
     * Reads is_certification and either loads the existing profile or starts a blank form with the
     * enterprise type preselected. ini must run before showPop, because setUpData inside showPop
     * fills the wheels only when mProvinceDatas is already built.
     */
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("实名认证");
        showLeftImage();
        intent = getIntent();
        is_certification = intent.getStringExtra("is_certification");
        if (!"0".equals(is_certification)) {//已认证过，加载已有信息
            // loadData is asynchronous. The greyed labels and hidden prompts below apply at once,
            // and the fields are filled only when the response arrives.
            loadData();
            tv_nameLeft.setTextColor(getResources().getColor(R.color.text_lowgray));
            tv_idcardleft.setTextColor(getResources().getColor(R.color.text_lowgray));
            tv_nameprompt.setVisibility(View.INVISIBLE);
            tv_idcardprompt.setVisibility(View.INVISIBLE);
        } else {
            tvEnterprise.setSelected(true);
            // A blank bean lets saveData, which returns early on null, run, and lets toService
            // record the uploaded card URL.
            bean = new PersonInfoBean();
            tvDescribe.setText("尊敬的用户,您尚未实名认证,请尽快实名认证,实名认证之后,您可以享受更多的优质服务." + "助理通将严格保护您的个人隐私. 170等部分号段不支持手机号认证时，请更换其他认证方式。");
        }
        ini();
        showPop();
    }

    /**
     * Single dispatcher for the activity's clicks, keyed by view id.
     */
    @Override
    public void OnViewClick(View view) {

        switch (view.getId()) {

            case R.id.ll_hideinput_container:
                hideInputMethod();
                break;
            case R.id.realname_button://提交
                // In phone mode the checks run in order: number format, number, name and code
                // presence, then the match of the typed code with the SMS reply. In card mode,
                // name and ID number must be present. Every failure shows a toast and returns
                // before any request is made.
                if (tv_phone_active.isSelected()) {

                    if (!Validation.isPhoneNum(ed_phone_num.getText().toString())) {
                        showToast("手机号格式错误!");
                        AnimationUtil.failAnimation(ed_phone_num);
                        return;
                    }
                    if (TextUtils.isEmpty(ed_phone_num.getText().toString())) {
                        showToast("手机号不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_realname.getText().toString())) {
                        showToast("真实姓名不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(register_code.getText().toString())) {
                        showToast("验证码不能为空");
                        return;
                    }
                    // The code is compared locally with smsbean.getCode(). While no SMS reply has
                    // arrived, smsbean is null and this check always fails.
                    if (smsbean == null || !register_code.getText().toString().equals(smsbean.getCode())) {
                        showToast("验证码不正确");
                        return;
                    }
                } else {
                    if ("".equals(etName.getText().toString().trim())) {
                        showToast("真实姓名不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                        showToast("身份证号不能为空");
                        return;
                    }
                    if (!"0".equals(is_certification)) {
                        if ("2".equals(is_certification)) {
                            if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                                showToast("身份证号不能为空");
                                return;
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
                            showToast("身份证号不能为空");
                            return;
                        }
                    }
                }
                // Employer, department and post are required in both modes; only emptiness after
                // trimming is checked.
                if ("".equals(etWhole.getText().toString().trim())) {
                    showToast("单位全称不能为空");
                    return;
                }
                if ("".equals(etDepartment.getText().toString().trim())) {
                    showToast("所在部门不能为空");
                    return;
                }
                if ("".equals(etJob.getText().toString().trim())) {
                    showToast("职位名称不能为空");
                    return;
                }
                // A card image is required. A drawable with no ConstantState, or one that shares
                // the placeholder's ConstantState, counts as missing. An image set by the image
                // loader or after an upload has a different state and passes.
                if (ivCard.getDrawable().getConstantState() == null || ivCard.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.add_pic).getConstantState())) {
                    showToast("名片不能为空");
                    return;
                }
                // Phone mode always goes through the remote phone check. In card mode, "0" and "2"
                // run cardValidate first, while any other is_certification value saves directly
                // without re-checking the ID number.
                if (tv_phone_active.isSelected()) {
                    ValidatePhone();

                } else {
                    if (!"0".equals(is_certification)) {
                        if ("2".equals(is_certification)) {
                            cardValidate();
                        } else {
                            saveData();
                        }
                    } else {
                        cardValidate();
                    }
                }
                break;
            case R.id.activity_realname_linearLayout_view://取消
                llGetPhoto.setVisibility(View.GONE);
                break;
            case R.id.activity_my_realname_enterprise://企业
                tvService.setSelected(false);
                tvMechanism.setSelected(false);
                tvEnterprise.setSelected(true);
                break;
            case R.id.activity_my_realname_mechanism://机构
                tvMechanism.setSelected(true);
                tvEnterprise.setSelected(false);
                tvService.setSelected(false);
                break;
            case R.id.activity_my_realname_service://服务
                tvEnterprise.setSelected(false);
                tvMechanism.setSelected(false);
                tvService.setSelected(true);
                break;
            // Shows the region popup built by showPop, anchored to the scroll view at the bottom
            // centre.
            case R.id.activity_my_realname_city:
                pw.showAtLocation(scrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.activity_my_realname_card://显示名片
                // Opens the photo-source chooser and hides the keyboard so it does not cover the
                // chooser.
                llGetPhoto.setVisibility(View.VISIBLE);
                hideInputMethod();
                break;
            case R.id.activity_realname_picture://实拍
                llGetPhoto.setVisibility(View.GONE);
                // onSuccess launches the camera and keeps the output URI in cUri.
                // onRequestPermissionsResult repeats the same launch for request code 17.
                PermissionUtils.requstActivityCaramer(this, MY_PERMISSIONS_REQUEST_OPEN_CAMERA, new PermissionUtils.OnRequestCarmerCall() {
                    @Override
                    public void onSuccess() {
                        cUri = PhotoUtils.takePhoto(MyRealnameActivity.this, TAKE_PHOTO);
                    }

                    @Override
                    public void onDilogCancal() {
                    }
                });

                break;
            case R.id.activity_realname_phone_type://相册
                llGetPhoto.setVisibility(View.GONE);
                // The gallery follows the same pattern, with the storage permission and request
                // code 16.
                PermissionUtils.requstAcivityStorage(this, MY_PERMISSIONS_REQUEST_OPEN_LOCAL, new PermissionUtils.OnRequestCarmerCall() {
                    @Override
                    public void onSuccess() {
                        openLocalPics();
                    }

                    @Override
                    public void onDilogCancal() {
                    }
                });
                break;
            case R.id.activity_realname_cancel://取消
                llGetPhoto.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts phone and name to the phone-identity check and calls saveData only when returncode is
     * "0000". Two codes show the toast asking the user to switch to ID-card mode. Any other code
     * with a non-empty errtext shows a generic mismatch toast, and anything else is silent.
     * onFinish closes the progress dialog.
     */
    private void ValidatePhone() {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("phone", ed_phone_num.getText().toString());
        params.put("realName", ed_realname.getText().toString());
        AsyncHttpUtil.post("http://www.zhulitong.example/api.php?m=data.VerifyIdphone", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                JSONObject reason = FastJsonUtils.parseObject(content);
                if (reason != null) {
                    // returncode is compared with String.equals against the parsed value, so it
                    // matches only when the server sends it as a JSON string.
                    if (reason.get("returncode") != null) {
                        if ("0000".equals(reason.get("returncode"))) {//验证通过
                            saveData();
                        } else if ("0089".equals(reason.get("returncode")) || "0083".equals(reason.get("returncode"))) {
                            showToast("虚拟号段不支持手机号认证，请使用身份证号认证");
                        } else if (reason.get("errtext") != null && (!TextUtils.isEmpty(String.valueOf(reason.get("errtext"))))) {
                            showToast("实名验证信息有误，请核实修改");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }
        });

    }

    /**
     * Fetches the user's profile by uid and copies it into the form. Whether a mobile number is
     * present decides which identity tab is shown. is_certification "2" keeps the identity fields
     * editable, and other values lock them. If status is not "0", the description is set according
     * to sex and then replaced by getUpdateInfo. Any exception during filling is caught and
     * printed, which leaves the later fields unfilled.
     */
    public void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        String uid = BaseApplication.getInstance().getBaseSharePreference().readUserId();
        params.put("uid", uid);
        AsyncHttpUtil.post("http://www.zhulitong.example/api.php?m=my.basicInfo", params,
                new AsyncHttpResponseHandler() {

                    public void onSuccess(String content) {
                        try {
                            LogUtils.i("realname", content);
                            bean = FastJsonUtils.parseObject(content, PersonInfoBean.class);
                            if (bean != null) {
                                etName.setText(bean.getRealName());//名字
                                // With no stored ID number, the field is enabled so the user can
                                // enter one.
                                if (bean.getIDcard() != null) {
                                    etCode.setText(bean.getIDcard());//身份证号
                                } else {
                                    etCode.setEnabled(true);
                                }
                                etWhole.setText(bean.getCompanyName());
                                // An empty mobile selects and shows the ID-card tab; otherwise the
                                // phone tab is selected and filled with the stored mobile and
                                // name.
                                if (TextUtils.isEmpty(bean.getMobile())) {
                                    ll_phone_coutainer.setVisibility(View.GONE);
                                    ll_card_coutainer.setVisibility(View.VISIBLE);
                                    tv_phone_active.setSelected(false);
                                    tv_card_active.setSelected(true);
                                    if ("2".equals(is_certification)) {
                                        etName.setEnabled(true);
                                        etCode.setEnabled(true);
                                    } else {
                                        etName.setEnabled(false);
                                        etCode.setEnabled(false);
                                    }
                                } else {
                                    ll_phone_coutainer.setVisibility(View.VISIBLE);
                                    ll_card_coutainer.setVisibility(View.GONE);
                                    tv_phone_active.setSelected(true);
                                    tv_card_active.setSelected(false);
                                    ed_phone_num.setText(bean.getMobile());
                                    ed_realname.setText(bean.getRealName());
                                    if ("2".equals(is_certification)) {
                                        ed_realname.setEnabled(true);
                                        ed_phone_num.setEnabled(true);
                                    } else {
                                        ed_realname.setEnabled(false);
                                        ed_phone_num.setEnabled(false);
                                    }
                                }
                                //单位类型 1:企业，2：机构 3：服务机构
                                if ("1".equals(bean.getCompanyType())) {
                                    tvEnterprise.setSelected(true);
                                    tvMechanism.setSelected(false);
                                    tvService.setSelected(false);
                                } else if ("2".equals(bean.getCompanyType())) {
                                    tvEnterprise.setSelected(false);
                                    tvService.setSelected(false);
                                    tvMechanism.setSelected(true);
                                } else if ("3".equals(bean.getCompanyType())) {
                                    tvEnterprise.setSelected(false);
                                    tvMechanism.setSelected(false);
                                    tvService.setSelected(true);
                                }
                                etSockName.setText(bean.getStockName());
                                etSockCode.setText(bean.getStockCode());
                                etDepartment.setText(bean.getDepartment());
                                etJob.setText(bean.getPost());
                                procity.setText(bean.getRegionStr());
                                // visitingCard holds a server-relative path, so the site root is
                                // prefixed before the image loader fetches it into ivCard. This
                                // replaces the placeholder, so the card check at submit passes
                                // without a new upload.
                                BaseApplication.getInstance().getImageLoader().displayImage("http://www.zhulitong.example" + bean.getVisitingCard(), ivCard, BaseApplication.getInstance().getOptions());
                                if (("0").equals(bean.getStatus())) {
                                    tvDescribe.setText("尊敬的用户,您尚未实名认证,请尽快实名认证,实名认证之后,您可以享受更多的优质服务." + "助理通将严格保护您的个人隐私. 170等部分号段不支持手机号认证时，请更换其他认证方式。");
                                } else {
                                    String hint = "";
                                    // hint is the honorific passed to getUpdateInfo: "先生 " for sex
                                    // "1", "女士 " for "2", and a single space otherwise.
                                    if ((bean.getSex() != null) && ("1").equals(bean.getSex())) {
                                        tvCommit.setText("修改实名认证");
                                        rlCommit.setClickable(true);
                                        tvDescribe.setText("尊敬的" + bean.getRealName() + "先生，请您上传新的名片以及职位信息,以修改实名认证");
                                        hint = "先生 ";
                                    } else if ((bean.getSex() != null) && ("2").equals(bean.getSex())) {
                                        tvDescribe.setText("尊敬的" + bean.getRealName() + "女士，请您上传新的名片以及职位信息,以修改实名认证");
                                        hint = "女士 ";
                                    }  else {
                                        tvDescribe.setText("尊敬的" + bean.getRealName() + "请您上传新的名片以及职位信息,以修改实名认证");
                                        hint = " ";
                                    }
                                    getUpdateInfo(hint);
                                }
                            } else {
                                tvDescribe.setText("尊敬的用户,您尚未实名认证,请尽快实名认证,实名认证之后,您可以享受更多的优质服务.助理通将严格保护您的个人隐私。170等部分号段不支持手机号认证时，请更换其它方式认证。");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ;

                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }

                    ;

                    public void onFinish() {
                        super.onFinish();
                        disProgressDialog();
                    }

                    ;
                });
    }

    /**
     * 转换时间戳（秒）为 yyyy-MM-dd HH:mm:ss
     */
    public static String timedate(String cc_time) {
        // Seconds are multiplied by 1000 because Date takes milliseconds. For example, "90"
        // becomes 90000 ms, ninety seconds after the epoch, formatted in the device's default time
        // zone.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc_time = Long.valueOf(cc_time);
        String times = sdr.format(new Date(lcc_time * 1000L));
        // cc_time must be numeric and within int range, because parseInt throws
        // NumberFormatException otherwise.
        int i = Integer.parseInt(cc_time);
        return times;

    }

    /**
     * Builds the description for a verified user from the previous submission. rzfs "1" gives the
     * phone-verified phrase, any other non-null rzfs gives the ID-card phrase, and an rs_time
     * other than "0" adds "于" plus the formatted time. It reads bean's real name, and loadData
     * calls it only after bean has been parsed. On failure it shows a retry toast and leaves the
     * text loadData set.
     */
    private void getUpdateInfo(final String hint) {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        String uid = BaseApplication.getInstance().getBaseSharePreference().readUserId();
        params.put("uid", uid);
        AsyncHttpUtil.post("http://www.zhulitong.example/api.php?m=my.getPrevData", params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                JSONObject reason = FastJsonUtils.parseObject(content);
                String hint2 = "";
                String rs_time = "";
                if (reason != null) {
                    if (reason.get("rzfs") != null) {
                        if ("1".equals(reason.get("rzfs"))) {
                            hint2 = "您已使用手机号认证通过,";
                        } else {
                            hint2 = "您已使用身份证号认证通过,";
                        }
                    }
                    if (reason.get("rs_time") != null) {
                        if (!"0".equals(reason.get("rs_time"))) {
                            // rs_time is converted to a string before timedate parses it, so both
                            // numeric and string JSON values can be formatted.
                            rs_time = "于" + timedate(reason.get("rs_time").toString());
                        }
                    }
                }
                // A missing rzfs or rs_time leaves an empty string, so the sentence simply omits
                // that part. For example, it reads name, "先生 ", time, ",", phrase, then the
                // request to upload.
                tvDescribe.setText("尊敬的" + bean.getRealName() + hint + rs_time + "," + hint2 + "请您上传新的名片以及职位信息,以修改实名认证");
            }

            ;

            public void onFailure(Throwable e, String content) {
                super.onFailure(e, content);
                showToast("请重试...");
            }

            ;

            public void onFinish() {
                super.onFinish();
            }

            ;
        });
    }

    /**
     * Posts the full profile. Phone mode sends realName and mobile with rzfs "1". Card mode sends
     * rzfs "2", sex, the name, and the ID number when it is new or has changed. Both modes send t
     * "2", uid, company data, department, post, the card URL from bean, the chat username and the
     * region ids. On errno "0", name and post are cached locally and MainActivity is opened with
     * flag 1001 before this activity finishes.
     */
    public void saveData() {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        if (bean == null) {
            return;
        }
        // Submission is blocked while the request runs; onFinish re-enables it.
        rlCommit.setClickable(false);
        rlCommit.setEnabled(false);
        // pdisShowing is checked because cardValidate may already be showing the dialog when it
        // calls this method.
        if (!pdisShowing()) {
            showProgressDialog();
        }
        RequestParams params = new RequestParams();
        if (tv_phone_active.isSelected()) {//手机验证
            params.put("realName", ed_realname.getText().toString().trim());
            params.put("mobile", ed_phone_num.getText().toString().trim());
            params.put("rzfs", "1");//1-手机号跟姓名认证;2-身份认证
        } else {//身份认证
            params.put("rzfs", "2");//身份认证
            String sex = null;//性别
            if ("0".equals(is_certification)) {
                if (!TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    //身份证号倒数第二位：偶数为女，奇数为男
                    int start_yu = Integer.parseInt(etCode.getText().toString().trim().substring((etCode.getText().toString().trim().length() - 2), (etCode.getText().toString().trim().length() - 1)));
                    if (start_yu % 2 == 0) {
                        sex = "2";
                    } else {
                        sex = "1";
                    }
                }
            } else {
                // For users who are already verified, sex comes from the stored profile; any value
                // other than "1" or "2" leaves it null.
                if ((bean != null) && (bean.getSex() != null) && ("1").equals(bean.getSex())) {
                    sex = "1";
                } else if ((bean != null) && (bean.getSex() != null) && ("2").equals(bean.getSex())) {
                    sex = "2";
                }
            }
            params.put("sex", sex);
            String idcaddstr = etCode.getText().toString().trim();
            if ("0".equals(is_certification)) {
                params.put("IDcard", idcaddstr);//未认证过，直接传身份证
            } else {
                // The stored ID number is compared ignoring case, so a number that differs only in
                // letter case counts as unchanged and is not sent.
                if (bean != null && (bean.getIDcard() == null || !bean.getIDcard().equalsIgnoreCase(idcaddstr))) {
                    params.put("IDcard", idcaddstr);//认证过了，如果身份证有变 直接传
                }
            }
            params.put("realName", etName.getText().toString().trim());
        }
        params.put("t", "2");
        String uid = BaseApplication.getInstance().getBaseSharePreference().readUserId();
        params.put("uid", uid);
        params.put("companyName", etWhole.getText().toString().trim());
        // One type view is expected to be selected; if none is, companyType is not sent.
        if (tvEnterprise.isSelected()) {
            params.put("companyType", "1");//单位类型，1=企业，2=机构,3=服务机构
        } else if (tvMechanism.isSelected()) {
            params.put("companyType", "2");//单位类型，1=企业，2=机构,3=服务机构
        } else if (tvService.isSelected()) {
            params.put("companyType", "3");//单位类型，1=企业，2=机构,3=服务机构
        }
        params.put("stockName", etSockName.getText().toString().trim());
        params.put("stockCode", etSockCode.getText().toString().trim());
        params.put("department", etDepartment.getText().toString().trim());
        params.put("post", etJob.getText().toString().trim());
        // This is the URL toService stored after a successful upload, or the stored path from
        // loadData when no new image was uploaded.
        params.put("visitingCard", bean.getVisitingCard());//url
        params.put("username", BaseApplication.getInstance().getBaseSharePreference().readhxUsername());
        params.put("region1", mCurrentProviceId);
        params.put("region2", mCurrentCityId);
        AsyncHttpUtil.post("http://www.zhulitong.example/api.php?m=my.saveInfo", params,
                new AsyncHttpResponseHandler() {
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // This local variable shadows the field, so the SMS reply kept in smsbean
                        // is not replaced.
                        ResponsErrnoBean smsbean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);

                        if (bean != null) {
                            if ("0".equals(smsbean.getErrno())) {
                                // The cached name and post are read from bean, not from the edited
                                // fields.
                                BaseApplication.getInstance().getBaseSharePreference().saveRealName(bean.getRealName());
                                BaseApplication.getInstance().getBaseSharePreference().savePost(bean.getPost());
                                showToast("修改成功");
                                rlCommit.setClickable(true);
                                rlCommit.setEnabled(true);
                                Intent intent = new Intent(MyRealnameActivity.this, MainActivity.class);
                                intent.putExtra("flag", 1001);
                                startActivity(intent);
                                finish();
                            } else if ("2".equals(smsbean.getErrno())) {
                                showToast("此身份证已经被绑定,请输入新的身份证号!");
                            } else {
                                showToast(smsbean.getErrmsg());
                            }
                        }
                    }

                    public void onFinish() {
                        super.onFinish();
                        if (pdisShowing()) {
                            disProgressDialog();
                        }

                        // Re-enables submission whatever the outcome, including replies that leave
                        // the screen open.
                        rlCommit.setClickable(true);
                        rlCommit.setEnabled(true);
                    }
                });
    }

    /**
     * 调用相册，低版本用 GET_CONTENT，其余用 PICK
     */
    private void openLocalPics() {
        // Below API 19 the GET_CONTENT picker is used; from 19 on, PICK on the external image
        // store is used. Either result returns under PHOTO_ZOOM.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.setType(IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTO_ZOOM);
    }

    /**
     * 启动摄像头
     */
    private void openCamera() {
        llGetPhoto.setVisibility(View.GONE);
        // Stops with a toast when no external card is present.
        if (!EaseCommonUtils.isExitsSdcard()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileName = "zhulitongmingpiancam.jpg";
        // The file name is fixed, so each capture replaces the previous one. When getFilePath
        // returns an empty string, the path is just the file name.
        File file = new File(getFilePath() + fileName);
        file.mkdirs();
        uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * 身份证号合法性验证
     */
    public void cardValidate() {
        // Submission is disabled until onFinish, so the check cannot be started twice at once.
        rlCommit.setClickable(false);
        if (!pdisShowing()) {
            showProgressDialog();
        }
        RequestParams params = new RequestParams();
        params.put("cardNo", etCode.getText().toString().trim());//身份证号
        params.put("realName", etName.getText().toString().trim());//姓名
        AsyncHttpUtil.post("http://www.zhulitong.example/api.php?m=data.VerifyIdcard", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // The reply must contain error_code, reason and result; getString throws
                    // JSONException for a missing key, and the catch only closes the dialog. Error
                    // code "0" with isIsok() true proceeds to saveData, false shows the mismatch
                    // toast, and a non-zero code shows the reason text.
                    org.json.JSONObject jobj = new org.json.JSONObject(content);
                    String errno = jobj.getString("error_code");
                    String reason = jobj.getString("reason");
                    CardValidateBean result = FastJsonUtils.parseObject(jobj.getString("result"), CardValidateBean.class);
                    if ("0".equals(errno)) {
                        if (result != null) {
                            if (result.isIsok()) {
                                saveData();
                            } else {
                                showToast("姓名和身份证号不匹配");
                            }
                        }
                    } else {
                        showToast(reason);
                    }
                    if (pdisShowing()) {
                        disProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pdisShowing()) {
                        disProgressDialog();
                    }

                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                if (pdisShowing()) {
                    disProgressDialog();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                rlCommit.setClickable(true);
            }
        });
    }

    /**
     * Returns whether findstr occurs anywhere in str, the same result as String.contains; a null
     * str throws NullPointerException.
     */
    public static boolean indexOfString(String str, String findstr) {
        if (str.indexOf(findstr) != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 上传名片图片
     */
    public void toService(String imagepath) {
        // Appends ".jpg" when the path has no dot at all, so "/a/b/img" becomes "/a/b/img.jpg". A
        // dot in any directory name also counts, and such a path is left unchanged.
        if(!indexOfString(imagepath,".")){
            imagepath = imagepath+".jpg";
        }
        File file = new File(imagepath);

        RequestParams params = new RequestParams();
        try {
            // If the file does not exist, the FileNotFoundException is printed and the upload call
            // below still runs.
            params.put("imgFile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        showProgressDialog("上传中...");
        // Success means errno "0" in the JSON reply: the local bitmap is then shown and a
        // non-empty returned URL is stored in bean for saveData. A non-zero errno or unparseable
        // JSON leaves bean's previous card URL in place. onFinish closes the dialog in every case.
        AsyncHttpUtil.postFile("http://www.zhulitong.example/kindeditor/php/uploadApi.php?mode=1", imagepath, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        LogUtils.i("上传图片结果", ":" + content);
                        try {
                            org.json.JSONObject jobj = new org.json.JSONObject(content);
                            String errno = jobj.getString("errno");
                            if ("0".equals(errno)) {//上传成功
                                showToast("上传成功");
                                ResponseFileBean item = FastJsonUtils.parseObject(content, ResponseFileBean.class);
                                ivCard.setImageBitmap(bitmap);
                                if (item != null && item.getUrl() != null && !"".equals(item.getUrl()) && bean != null) {
                                    bean.setVisitingCard(item.getUrl());//名片路径url
                                }
                            } else {
                                showToast("图片上传失败，请重新上传！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    ;

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        showToast("上传失败");
                    }

                    ;

                    public void onFinish() {
                        super.onFinish();
                        disProgressDialog();
                    }

                    ;
                });
    }

    /**
     * 为本应用创建路径，
     */
    private String getFilePath() {
        // Returns the app folder on external storage with a trailing slash. When storage is
        // missing or not mounted it returns an empty string, which turns later paths into bare
        // file names.
        String dir = "";
        boolean canread = Environment.getExternalStorageDirectory().exists();
        boolean canwork = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (canwork && canread) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/zhulitong/info/";
        }
        return dir;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches load the picked or captured image, write it compressed to a fixed file
        // under zhulitong/info, replacing any earlier copy, and pass that file to toService. A
        // resultCode of -1 is Activity.RESULT_OK, so cancelled picks are ignored.
        if (requestCode == PHOTO_ZOOM) {//相册
            if (resultCode == -1) {
                if (data != null) {   //获取选择图片的路径
                    Uri uri = data.getData();
                    try {
                        bitmap = Bimpt.revitionImageSize(MyRealnameActivity.this, uri);

                        String header = Environment.getExternalStorageDirectory() + "/zhulitong/info";
                        File mfile = new File(header);
                        if (!mfile.exists()) {
                            mfile.mkdirs();
                        }
                        File file = new File(mfile, "localmingping" + ".jpg");
                        // Deleting and recreating gives compressBmpToFile an empty file, and the
                        // fixed name keeps one local copy per source.
                        if (file.exists()) {
                            file.delete();
                            file.createNewFile();
                        } else {
                            file.createNewFile();
                        }
                        compressBmpToFile(bitmap, file);
                        toService(file.getAbsolutePath());

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("图片加载失败，请重试");
                    }

                }
            }
        } else if (requestCode == TAKE_PHOTO) {//拍摄
            if (resultCode == -1) {
                try {
                    // The image is read from cUri, set when the capture was launched, so cUri must
                    // still hold that value when the result arrives.
                    bitmap = Bimpt.revitionImageSize(MyRealnameActivity.this, cUri);
                    String header = Environment.getExternalStorageDirectory() + "/zhulitong/info";
                    File cameraFile = new File(header);
                    cameraFile.mkdirs();
                    File file = new File(cameraFile, "mingpian" + ".jpg");
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                    } else {
                        file.createNewFile();
                    }
                    compressBmpToFile(bitmap, file);
                    toService(file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("图片加载失败，请重试");
                }

            }
        }
    }

    /**
     * 调用系统的裁剪
     *
     * @param uri
     */
    public void photoZoom(Uri uri) {
        // 设置裁剪

        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks the system crop activity for a 1:1 crop scaled to 250x250, with the bitmap returned
        // in the result data under PHOTO_RESULT.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESULT);

    }

    /**
     * Forwards the grant result to the PermissionsManager singleton, then hands codes 16 and 17 to
     * PermissionUtils. Their onSuccess callbacks open the gallery or camera that was waiting for
     * the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_OPEN_LOCAL) {
            PermissionUtils.perMissionStorageResult(this, 3, grantResults, new PermissionUtils.OnRequestCarmerCall() {
                @Override
                public void onSuccess() {
                    openLocalPics();
                }

                @Override
                public void onDilogCancal() {
                }
            });
        } else if (requestCode == MY_PERMISSIONS_REQUEST_OPEN_CAMERA) {
            PermissionUtils.perMissionCameraResult(this, 2, grantResults, new PermissionUtils.OnRequestCarmerCall() {
                @Override
                public void onSuccess() {
                    cUri = PhotoUtils.takePhoto(MyRealnameActivity.this, TAKE_PHOTO);

                }

                @Override
                public void onDilogCancal() {
                }
            });
        }
    }


    /**
     * Builds the region popup, first dismissing any that is showing. setUpData fills the province
     * wheel, and the activity listens for changes on all three wheels. Close and a tap on the
     * outer layout dismiss it; Done also writes the province and city into procity when a city
     * name is set. Choices change only procity and the current ids; nothing is sent until
     * saveData.
     */
    private void showPop() {
        if (pw != null && pw.isShowing()) pw.dismiss();
        if (provinceList != null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_place_select, null);
            pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            pw.setTouchable(true);
            pw.setOutsideTouchable(true);
            pw.setAnimationStyle(R.style.mystyle); //设置动画
            // A background drawable, even an empty one, is set because PopupWindow needs one
            // before outside touches and back dismiss it on older Android versions.
            pw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

            place_layout = (RelativeLayout) view.findViewById(R.id.place_layout);
            colse = (TextView) view.findViewById(R.id.place_close);
            complet = (TextView) view.findViewById(R.id.place_complet);
            mViewProvince = (WheelView) view.findViewById(R.id.id_province);
            mViewCity = (WheelView) view.findViewById(R.id.id_city);
            mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
            setUpData();
            mViewProvince.addChangingListener(this);
            // 添加change事件
            mViewCity.addChangingListener(this);
            // 添加change事件
            mViewDistrict.addChangingListener(this);
            // 添加change事件
            colse.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });
            complet.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                    if (mCurrentCityName != null) {
                        // For example, province "A" and city "B" are shown as "A B".
                        procity.setText(mCurrentProviceName + " " + mCurrentCityName);
                    }
                }
            });
            place_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });
        }
    }

    /**
     * 设置省市区
     */
    private void setUpData() {
        // Fills the wheels only when ini produced at least one province; otherwise they stay
        // empty. updateCities must run before updateAreas, because it sets the current province
        // that updateAreas looks up.
        if (mProvinceDatas != null && mProvinceDatas.length > 0) {
            // 设置省的数据
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
            // Each wheel shows seven rows at a time.
            mViewProvince.setVisibleItems(7);
            mViewCity.setVisibleItems(7);
            mViewDistrict.setVisibleItems(7);
            updateCities();
            updateAreas();
        }
    }

    /**
     * 监听某个WheelView的某项什么时候被选中
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A province change refreshes the city wheel and picks the first city of the new province.
        // A city change refreshes the current city, and district changes are ignored. City names
        // are read from mCitisDatasMap by province name, and city ids by province id.
        if (provinceList != null) {
            if (wheel == mViewProvince) {
                updateCities();
                // updateCities resets the city wheel to row 0, so index 0 matches the city now
                // shown.
                mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
                mCurrentCityId = mCitisDatasMap.get(mCurrentProviceId)[0];
            } else if (wheel == mViewCity) {
                updateAreas();

            }
        }
    }

    /**
     * 根据当前选中的市，更新当前市的名称和ID
     */
    private void updateAreas() {
        // Updates the current city, not districts: it reads the city wheel position and takes the
        // name and id at that index from the current province's arrays.
        if (provinceList != null) {
            int pCurrent = mViewCity.getCurrentItem();
            if (mCitisDatasMap != null) {
                if (mCitisDatasMap.get(mCurrentProviceName).length != 0) {
                    if (mCitisDatasMap.get(mCurrentProviceId)[pCurrent] != null) {
                        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
                        mCurrentCityId = mCitisDatasMap.get(mCurrentProviceId)[pCurrent];
                    }
                }
            }
        }

    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Sets the current province from the province wheel's index and loads that province's city
        // names into the city wheel, reset to the first row. A province with no entry in the map
        // gets a single empty row, so the adapter is never built from null.
        if (provinceList != null) {
            int pCurrent = mViewProvince.getCurrentItem();
            if (mProvinceDatas != null) {
                if (mProvinceDatas.length != 0) {
                    if (mProvinceDatas[pCurrent] != null) {
                        mCurrentProviceName = mProvinceDatas[pCurrent];
                        mCurrentProviceId = mProvinceDataIds[pCurrent];

                        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
                        String[] cityIds = mCitisDatasMap.get(mCurrentProviceId);
                        if (cities == null) {
                            cities = new String[]{""};
                        }
                        if (cityIds == null) {
                            cityIds = new String[]{""};
                        }
                        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
                        mViewCity.setCurrentItem(0);

                    }
                }
            }
        }
    }

    /**
     * Parses the cached region JSON from shared preferences into provinceList and seeds the
     * current province and city with the first entries. It then builds the parallel province name
     * and id arrays and, for each province, adds name-keyed city names and id-keyed city ids to
     * mCitisDatasMap. Must run before showPop.
     */
    public void ini() {
        provinceList = FastJsonUtils.getObjectsList(BaseApplication.getInstance().getBaseSharePreference().readCity(), ProvinceModel.class);
        if (provinceList != null) {
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = provinceList.get(0).getName();
                mCurrentProviceId = provinceList.get(0).getLinkageid();
                List<CityModel> cityList = provinceList.get(0).getChild();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    mCurrentCityId = cityList.get(0).getLinkageid();
                    List<DistrictModel> districtList = cityList.get(0).getChild();
                    if (cityList.get(0).getChild() != null && cityList.get(0).getChild().size() > 0) {
                        districtList = cityList.get(0).getChild();
                    }
                }
            }
            mProvinceDatas = new String[provinceList.size()];
            mProvinceDataIds = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                mProvinceDataIds[i] = provinceList.get(i).getLinkageid();
                List<CityModel> cityList = provinceList.get(i).getChild();
                // City names and ids are filled in the same index order, which updateAreas and
                // onChanged rely on when they read both arrays at one index.
                String[] cityNames = new String[cityList.size()];
                String[] cityNamesIds = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省对应的市的数据
                    cityNames[j] = cityList.get(j).getName();
                    cityNamesIds[j] = cityList.get(j).getLinkageid();
                    List<DistrictModel> districtList = cityList.get(j).getChild();
                    // The district arrays are reassigned only for cities with districts, so a city
                    // without districts keeps the previous city's arrays.
                    if (districtList != null && districtList.size() > 0) {
                        districtNames = new String[districtList.size()];
                        districtIds = new String[districtList.size()];
                    }

                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市对应的县的数据
                        if (districtList != null && districtList.size() > 0) {
                            if (districtList.get(k) != null) {
                                districtNames[k] = districtList.get(k).getName();
                                districtIds[k] = districtList.get(k).getLinkageid();
                            }
                        }
                    }
                }


                // Both entries share one map, so lookups by province name and by province id rely
                // on names and ids never being equal strings.
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
                mCitisDatasMap.put(provinceList.get(i).getLinkageid(), cityNamesIds);

            }
        }


    }


    /**
     * Supplies the content layout for this screen.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_my_realname;
    }
}
