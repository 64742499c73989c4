/*
 * Shows and edits the signed-in user's profile, keeping the last server response in the field
 * bean, which most handlers read. loadData posts the stored user id and fills the views. An avatar
 * change runs from the camera or gallery, through the system crop (request 2), to a scaled bitmap
 * written to a local file; toService uploads it and then saveInfo("1") stores the returned url.
 * Region editing uses wheel pickers fed by the arrays and map that ini() builds from the cached
 * city JSON; onChanged keeps the chosen names and ids in step, and the complete button sends them
 * through saveInfo("0"). WeChat binding sends an auth request whose results come back as EventBus
 * events, so the activity registers in OnActCreate and unregisters in onDestroy.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.CityModel;
import bean.DistrictModel;
import bean.EventBean;
import bean.PersonInfoBean;
import bean.ProvinceModel;
import bean.ResponsErrnoBean;
import bean.ResponseFileBean;

import com.alibaba.fastjson.JSONObject;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.ItemsDialogFragment;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.BitmapScale;
import com.zalbero.dongmibangshou.util.DialogUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.zalbero.dongmibangshou.util.WechatUtils;
import com.zalbero.dongmibangshou.util.permissions.PermissionUtils;
import com.easemob.easeui.widget.EaseImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Implements both click and wheel-change listeners, so the activity itself is handed to
 * setOnClickListener for the profile rows and to addChangingListener for the three region wheels.
 */
public class MyPersonalInfoActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    private RelativeLayout rlSynopsis;
    private RelativeLayout place_layout;
    private RelativeLayout rlCity;
    private EaseImageView headImage;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvCity;
    private TextView nouse_point;
    private TextView tvProfile;
    private TextView person_wechat_account;

    private View v;
    private LinearLayout llGetPhoto;
    private TextView tvPicture;
    private TextView tvPhotoType;
    private TextView tvCancel;
    private Intent intent;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes shared by startActivityForResult and the switch in onActivityResult:
     * TAKE_PHOTO (1) comes from openCamera and PHOTO_ZOOM (0) from openLocalPics. The crop request
     * uses the literal 2, which matches PHOTO_RESULT.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int PHOTO_ZOOM = 0;
    private static final int PHOTO_RESULT = 2;// 结果
    /**
     * Cropped avatar scaled to 100x100 in onActivityResult case 2; the upload success callback
     * later puts it on headImage.
     */
    private Bitmap bitmap; // 新生成的图片
    private PopupWindow pw;
    private TextView colse;
    private TextView complet;
    /**
     * Last profile parsed by loadData; it stays null until a response parses, and the click
     * handlers check it before use.
     */
    private PersonInfoBean bean;
    private String introduction;
    /*** 联动省市区 ***/
    public Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    public String[] mProvinceDatas;
    public String[] mProvinceDataIds;
    public List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    /**
     * Current picker selection. ini() starts it at the first province and city, updateCities and
     * updateAreas move it with the wheels, and saveInfo("0") sends the ids.
     */
    public String mCurrentProviceName;
    public String mCurrentCityName;
    public String mCurrentProviceId;
    public String mCurrentCityId;
    String[] districtNames;
    String[] districtIds;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    /**
     * Directory for avatar files, set by openCamera and openLocalPics. onActivityResult cases 1
     * and 2 rebuild paths from it, so one of those two must run before their results arrive.
     */
    private String fileName;
    /**
     * Permission request codes that onRequestPermissionsResult compares against to resume the
     * camera or the gallery flow.
     */
    private int MY_PERMISSIONS_REQUEST_OPEN_CAMERA = 19;
    private int MY_PERMISSIONS_REQUEST_OPEN_LOCAL = 18;


    private TextView person_info_tel;
    private RelativeLayout person_info_account;
    private RelativeLayout person_info_changepwd;
    private RelativeLayout person_info_wechat;
    List<PersonInfoBean> list = new ArrayList<PersonInfoBean>();


    @Override
    public void initView() {
        headImage = (EaseImageView) findViewById(R.id.activity_my_personal_info_head);
        tvName = (TextView) findViewById(R.id.activity_my_personal_info_name);
        tvSex = (TextView) findViewById(R.id.activity_my_personal_info_sex);
        tvCity = (TextView) findViewById(R.id.activity_my_personal_info_city);
        rlCity = (RelativeLayout) findViewById(R.id.activity_my_personal_info_city_relative);
        nouse_point = (TextView) findViewById(R.id.activity_my_personal_info_point);
        tvProfile = (TextView) findViewById(R.id.activity_my_personal_info_profile);
        tvPicture = (TextView) findViewById(R.id.activity_my_personal_info_picture);
        tvPhotoType = (TextView) findViewById(R.id.activity_my_personal_info_phone_type);
        tvCancel = (TextView) findViewById(R.id.activity_my_personal_info_cancel);
        v = (View) findViewById(R.id.activity_my_personal_info_linearLayout_view);
        // Photo-source panel; a tap on the head shows it, and the backdrop view, the cancel button
        // and both source buttons hide it again.
        llGetPhoto = (LinearLayout) findViewById(R.id.activity_my_personal_info_getPhoto);
        rlSynopsis = (RelativeLayout) findViewById(R.id.activity_my_pesonal_relative_synopsis);
        person_info_tel = (TextView) findViewById(R.id.person_info_tel);
        person_info_tel = (TextView) findViewById(R.id.person_info_tel);
        person_info_account = (RelativeLayout) findViewById(R.id.person_info_account);
        person_info_changepwd = (RelativeLayout) findViewById(R.id.person_info_changepwd);
        person_info_wechat = (RelativeLayout) findViewById(R.id.person_info_wechat);
        person_wechat_account = (TextView) findViewById(R.id.person_wechat_account);

    }

    @Override
    public void iniClickListener() {
        headImage.setOnClickListener(this);
        v.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvPhotoType.setOnClickListener(this);
        tvPicture.setOnClickListener(this);
        rlSynopsis.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        person_info_account.setOnClickListener(this);
        person_info_changepwd.setOnClickListener(this);
        // The WeChat row has its own listener. When a profile is loaded and has no WeChat name, it
        // starts binding directly. Otherwise, including when bean is still null, it offers the
        // unbind/switch dialog.
        person_info_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (bean != null && TextUtils.isEmpty(bean.getWx_name())) {
                    bindwechat();
                } else {
                    showItemsDialogFragment();
                }
            }
        });
    }

    /**
     * 选择对话框
     */
    private void showItemsDialogFragment() {
        // Index 0 unbinds through the server. Index 1 starts the same auth request that binding
        // uses.
        new ItemsDialogFragment().show("请选择", new String[]{"解绑微信", "切换微信"},
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:

                                unbindwechat();
                                break;
                            case 1:
                                bindwechat();
                                break;
                        }
                    }
                }, getSupportFragmentManager());
    }

    private void showItemsDialog() {
        // A single option, so only index 0 exists and it starts the WeChat auth request.
        new ItemsDialogFragment().show("请选择", new String[]{"绑定微信"},
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                bindwechat();
                                break;
                        }
                    }
                }, getSupportFragmentManager());
    }

    /**
     * Needs network and a loaded profile, because it sends the profile's openid along with the
     * stored user id. The server's errmsg is shown whatever the outcome. Only errno equal to the
     * string "0" clears the shown account and bean's WeChat name, so the next tap on the row goes
     * straight to bindwechat.
     */
    private void unbindwechat() {
        // Returns only when both the general and the mobile network checks report unavailable.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        if (bean == null) {
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("openid", bean.getOpenid());

        AsyncHttpUtil.post("http://www.appserver.example/api.php?m=my.cancelWx", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                JSONObject json = FastJsonUtils.parseObject(content);
                if (null != json && json.get("errmsg") != null) {
                    showToast(json.get("errmsg").toString());
                    // Object.equals against the string "0" matches only when errno was parsed as
                    // that string, not as a number.
                    if (null != json.get("errno") && "0".equals(json.get("errno"))) {
                        person_wechat_account.setText("");
                        bean.setWx_name("");
                    }

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast("请重试...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }
        });
    }

    /**
     * Checks the shared mWxApi for an installed client, then sends a SendAuth request with the
     * user-info scope and a fixed state string. Nothing waits here; the outcome comes back later
     * through onEventMainThread.
     */
    private void bindwechat() {
        BaseApplication mainInstance = (BaseApplication) getApplication();
        if (!BaseApplication.mWxApi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        BaseApplication.mWxApi.sendReq(req);
    }

    /**
     * EventBus calls this on the main thread because of its method name. The message "refresh"
     * reloads the profile; any other message is passed as is to WechatUtils.getAccessToken with
     * true.
     */
    public void onEventMainThread(EventBean event) {
        if ("refresh".equals(event.getMsg()))
            loadData();
        else {
            WechatUtils utils = new WechatUtils(this);
            utils.getAccessToken(event.getMsg(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in OnActCreate, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Registers before any auth request can be sent from this screen, so the result event has
        // a receiver.
        EventBus.getDefault().register(this);
        showLeftImage();
        setTitle("个人信息");

        // loadData runs asynchronously, while ini() parses the cached region JSON right away, so
        // picker data is ready before the city row can be tapped.
        loadData();
        ini();
    }

    /**
     * Posts the stored user id and parses the reply into bean; a reply that fails to parse leaves
     * bean null and the views unchanged. The progress dialog is closed in onFinish whether the
     * call succeeds or fails.
     */
    public void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());

        AsyncHttpUtil.post("http://www.appserver.example/api.php?m=my.basicInfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                bean = FastJsonUtils.parseObject(content, PersonInfoBean.class);
                LogUtils.i("个人详情", content);
                if (bean == null)
                    return;

                // The avatar field holds a relative path, which is appended to the server base
                // before the image loader shows it.
                if (bean.getAvatar() != null && !"".equals(bean.getAvatar())) {

                    BaseApplication.getInstance().getImageLoader().
                            displayImage("http://www.appserver.example/" + bean.getAvatar(), headImage, BaseApplication.getInstance().getOptions());
                }

                if (null != bean.getWx_name()) {
                    person_wechat_account.setText(bean.getWx_name());
                }

                // Falls back to the mobile number when the real name is null or empty.
                if (null != bean.getRealName() && !"".equals(bean.getRealName()))
                    tvName.setText(bean.getRealName());
                else
                    tvName.setText(bean.getMobile());

                person_info_tel.setText(bean.getMobile());

                // Sex codes "0", "1" and "2" map to secret, male and female; any other value
                // leaves the previous text in place.
                if ("0".equals(bean.getSex())) {
                    tvSex.setText("保密");
                } else if ("1".equals(bean.getSex())) {
                    tvSex.setText("男");
                } else if ("2".equals(bean.getSex())) {
                    tvSex.setText("女");
                }

                tvCity.setText(bean.getRegionStr());

                // A null intro also takes this first branch, because "".equals(null) is false;
                // TextView shows null text as empty.
                if (!"".equals(bean.getIntro())) {
                    tvProfile.setText(bean.getIntro());
                } else {
                    tvProfile.setText("");
                }

            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }
        });
    }


    //修改个人信息
    public void saveInfo(String key) {
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("t", "1");
        if ("1".equals(key)) {
            params.put("avatar", bean.getAvatar() == null ? "" : bean.getAvatar());
        } else if ("0".equals(key)) {
            params.put("region1", mCurrentProviceId);
            params.put("region2", mCurrentCityId);
            params.put("region3", mCurrentCityId);
            Log.d(TAG, "saveInfo: -----------mCurrentProviceId---------------------" + mCurrentProviceId);
        }
        Log.i("头像上传", params.toString());
        // Only success is handled. On errno "0" the current avatar from bean is written to shared
        // preferences, for region saves as well. Failures are silent.
        AsyncHttpUtil.post("http://www.appserver.example/api.php?m=my.saveInfo", params, new AsyncHttpResponseHandler() {

            public void onSuccess(int arg0, String content) {
                super.onSuccess(arg0, content);
                ResponsErrnoBean responsBean = (ResponsErrnoBean) FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (null != responsBean) {
                    if ("0".equals(responsBean.getErrno())) {
                        if (bean != null) {
                            BaseApplication.getInstance().getBaseSharePreference().saveProtrai(bean.getAvatar());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void OnViewClick(View v) {

        switch (v.getId()) {
            case R.id.activity_my_personal_info_head:
                llGetPhoto.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_my_personal_info_city_relative:
                // Any picker still showing is dismissed first, and a fresh popup is inflated on
                // every tap, so the wheels start again from the first province.
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }
                // provinceList can be null when the cached region JSON did not parse; then no
                // picker opens.
                if (provinceList != null) {
                    View contentview = getLayoutInflater().inflate(R.layout.popwindow_place_select, null);
                    pw = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    pw.setTouchable(true);
                    pw.setOutsideTouchable(true);
                    pw.showAtLocation(contentview, Gravity.BOTTOM, 0, 0);
                    ColorDrawable dw = new ColorDrawable(0x00000000);
                    pw.setBackgroundDrawable(dw);
                    place_layout = (RelativeLayout) contentview.findViewById(R.id.place_layout);
                    colse = (TextView) contentview.findViewById(R.id.place_close);
                    complet = (TextView) contentview.findViewById(R.id.place_complet);
                    mViewProvince = (WheelView) contentview.findViewById(R.id.id_province);
                    mViewCity = (WheelView) contentview.findViewById(R.id.id_city);
                    mViewDistrict = (WheelView) contentview.findViewById(R.id.id_district);
                    // Dims the activity to alpha 0.3 while the picker is up; the dismiss listener
                    // sets it back to 1.
                    WindowManager.LayoutParams params1 = getWindow().getAttributes();
                    params1.alpha = 0.3f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params1);
                    ((PopupWindow) pw).setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params1 = getWindow().getAttributes();
                            params1.alpha = 1f;
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            getWindow().setAttributes(params1);
                        }
                    });
                    // Fills the province wheel and the first city list, and sets the current names
                    // and ids before the change listeners are attached.
                    setUpData();
                    mViewProvince.addChangingListener(this);
                    mViewCity.addChangingListener(this);
                    // 添加change事件
                    mViewDistrict.addChangingListener(this);
                    colse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pw.dismiss();
                        }
                    });
                    // Shows "province city" locally right away, before the server answers, then
                    // saves the region ids through saveInfo("0").
                    complet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pw.dismiss();
                            if (mCurrentCityName != null) {
                                tvCity.setText(mCurrentProviceName + " " + mCurrentCityName);
                            }
                            saveInfo("0");
                        }
                    });
                    // The popup's outer layout fills the screen, so a tap outside the wheel panel
                    // closes it without saving.
                    place_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pw.dismiss();
                        }
                    });
                }
                break;
            case R.id.activity_my_pesonal_relative_synopsis:    //个人简介
                // Opens the profile editor with request code 11 only when a profile with a
                // non-null intro is loaded. Its result is picked up in the default branch of
                // onActivityResult by result code 0x6f.
                intent = new Intent(MyPersonalInfoActivity.this, PersonalProfileActivity.class);
                if (bean != null) {
                    if (null != bean.getIntro()) {
                        intent.putExtra("introduction", bean.getIntro());
                        startActivityForResult(intent, 11);
                    }
                }
                break;
            case R.id.activity_my_personal_info_linearLayout_view:
                llGetPhoto.setVisibility(View.GONE);
                break;
            case R.id.activity_my_personal_info_picture:    //拍照
                llGetPhoto.setVisibility(View.GONE);
                // The camera opens here when permission is already granted. Otherwise
                // onRequestPermissionsResult calls openCamera after the user answers.
                PermissionUtils.requstActivityCaramer(MyPersonalInfoActivity.this, MY_PERMISSIONS_REQUEST_OPEN_CAMERA,
                        new PermissionUtils.OnRequestCarmerCall() {
                            @Override
                            public void onSuccess() {
                                openCamera();
                            }

                            @Override
                            public void onDilogCancal() {

                            }
                        });


                break;
            case R.id.activity_my_personal_info_phone_type: //从手机相册选择
                llGetPhoto.setVisibility(View.GONE);
                // Same flow for storage: the gallery opens here or from
                // onRequestPermissionsResult.
                PermissionUtils.requstAcivityStorage(MyPersonalInfoActivity.this, MY_PERMISSIONS_REQUEST_OPEN_LOCAL,
                        new PermissionUtils.OnRequestCarmerCall() {
                            @Override
                            public void onSuccess() {
                                openLocalPics();
                            }

                            @Override
                            public void onDilogCancal() {

                            }
                        });


                break;
            case R.id.activity_my_personal_info_cancel:
                llGetPhoto.setVisibility(View.GONE);
                break;
            // Confirming the dialog starts the phone editor with request code 0. Its result is
            // recognized by result code 9 and the "mobile" extra. Request code 0 also reaches case
            // 0 of the switch, but that case acts only on RESULT_OK.
            case R.id.person_info_account:
                if (bean == null) {
                    break;
                }
                String phone = bean.getMobile();
                DialogUtil.myDialog(this, "您已绑定的登录手机号码为" + phone + "，如您已使用该手机号码进行过实名实职认证，修改绑定的手机号码后您需要重新进行实名实职认证。", "修改绑定", "取消", new DialogUtil.OnLoginListener() {
                    @Override
                    public void onToLgin() {
                        intent = new Intent(MyPersonalInfoActivity.this, AlterPhoneActivity.class);
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onCancal() {
                    }
                });
                break;
            case R.id.person_info_changepwd:
                startActivity(new Intent(MyPersonalInfoActivity.this, AlterPasswordActivity.class));
            default:
                break;
        }

    }

    /**
     * Creates the avatar directory and an empty avatar.jpg under the SD path, and passes the
     * file's Uri as EXTRA_OUTPUT so the camera writes the full image there. Case 1 of
     * onActivityResult rebuilds the same path to crop it.
     */
    private void openCamera() {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileName = getSDPath() + "/dongmibangshou/mavatar";
        File fileDir = new File(fileName);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File tempFile = new File(fileDir, "avatar.jpg");
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /**
     * 判断str1中是否包含str2
     *
     * @param str1
     * @param str2
     * @return 包含时为true
     */
    public static boolean indexOfString(String str1, String str2) {
        // True when str2 occurs anywhere in str1; for example ("/x/okavatar.jpg", ".") gives true.
        // A null str1 throws.
        if (str1.indexOf(str2) != -1) {
            return true;
        } else {
            return false;
        }

    }

    //图片上传
    public void toService(String url) {
        if (!indexOfString(url, ".")) {
            url += ".jpg";
        }
        File uploadFile = new File(url);
        RequestParams params = new RequestParams();
        try {
            params.put("imgFile", uploadFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        AsyncHttpUtil.postFile("http://www.appserver.example/kindeditor/php/uploadApi.php?mode=1", url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {

                // This local bean shadows the profile field, which is reached as
                // MyPersonalInfoActivity.this.bean.
                ResponseFileBean bean = new ResponseFileBean();
                bean = FastJsonUtils.parseObject(content, ResponseFileBean.class);
                // The new bitmap is shown on any success callback, before the response is checked.
                headImage.setImageBitmap(bitmap);
                if (bean != null) {    //上传头像信息
                    // A non-empty returned url becomes the profile's avatar, and saveInfo("1")
                    // then sends it. Errno "0" also broadcasts the "changheadersuc" action to any
                    // registered receiver.
                    if (bean.getUrl() != null && !"".equals(bean.getUrl()) && MyPersonalInfoActivity.this.bean != null) {
                        PersonInfoBean bean1 = MyPersonalInfoActivity.this.bean;
                        bean1.setAvatar(bean.getUrl());
                        saveInfo("1");
                    }
                    if ("0".equals(bean.getErrno())) {
                        Intent intent = new Intent();
                        intent.setAction("changheadersuc");
                        sendBroadcast(intent);
                    }

                }

            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
                showToast("上传失败请重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("返回数据", "requestCode:" + requestCode + "   resultCode:" + resultCode + "  data:" + data);
        if (requestCode == 0x04 && resultCode == 0x03) {
            loadData();
        }
        // Any result with code 9 and data updates the shown phone number, whatever the request
        // code.
        if (resultCode == 9 && data != null) {    //修改手机号的返回结果
            person_info_tel.setText(data.getStringExtra("mobile"));
        }
        switch (requestCode) {
            // Gallery pick: the chosen image's Uri comes in data and is sent to the crop. A
            // missing Uri is only logged.
            case 0:
                if (resultCode == -1) {
                    if (data == null || data.getData() == null) {
                        if (resultCode != 0) {
                            Log.e("图像加载失败", "拍照失败");
                        }
                    } else {
                        photoZoom(data.getData());
                    }

                }
                break;
            // Camera shot: data is not used, because EXTRA_OUTPUT made the camera write to
            // avatar.jpg; the path is rebuilt from fileName and sent to the crop.
            case 1:
                if (resultCode == -1) {
                    File fileDir = new File(fileName);
                    fileDir.mkdirs();
                    File tempFile = new File(fileDir, "avatar.jpg");
                    photoZoom(Uri.fromFile(tempFile));
                }
                break;
            // Crop result: with return-data set, the cropped bitmap arrives in the "data" extra.
            // It is scaled to 100x100 and written to okavatar.jpg, which is deleted and recreated
            // first so it starts empty, and then uploaded. Without extras nothing happens.
            case 2:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmap = (Bitmap) extras.getParcelable("data");
                        bitmap = BitmapScale.getBitmap(bitmap, 100, 100);    //得到新生成的bitmap
                        File fileDir = new File(fileName);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        File okTemFile = new File(fileDir, "okavatar.jpg");
                        if (okTemFile.exists()) {
                            try {
                                okTemFile.delete();
                                okTemFile.createNewFile();
                                saveMyBitmap(okTemFile.getAbsolutePath(), bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                okTemFile.createNewFile();
                                saveMyBitmap(okTemFile.getAbsolutePath(), bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        toService(okTemFile.getAbsolutePath());
                    }
                }

                break;
            // Any other request code, such as 11 from the profile editor. Result 0x6f expects an
            // introduction extra and a loaded profile, and it updates both bean and the view.
            default:
                if (resultCode == 0x6f) {   //个人简介的返回结果
                    introduction = data.getExtras().getString("introduction");
                    bean.setIntro(introduction);
                    tvProfile.setText(introduction);
                }
                break;
        }
    }

    /**
     * Opens the system crop action on the image with a 1:1 ratio and 250x250 output, returned
     * inline. Request code 2 routes the result to case 2.
     */
    public void photoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);    //设置剪裁区的宽度
        intent.putExtra("outputY", 250);    //设置剪裁区的高度

        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);

    }

    /**
     * Parses the cached region JSON and sets the current selection to the first province and its
     * first city. It then flattens every province into the name and id arrays and adds two entries
     * to mCitisDatasMap. For example, a first province P0 with id "a" and cities C0 and C1 gives
     * mProvinceDatas[0] = P0, plus P0 -> [C0, C1] and "a" -> [C0's id, C1's id].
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
                    List<DistrictModel> districtList = new ArrayList<DistrictModel>();
                    if (cityList.get(0).getChild() != null && cityList.get(0).getChild().size() > 0) {
                        districtList = cityList.get(0).getChild();
                        if (districtList != null) {
                            int len = districtList.size();
                        }
                    }
                }
            }

            mProvinceDatas = new String[provinceList.size()];
            mProvinceDataIds = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                mProvinceDatas[i] = provinceList.get(i).getName();
                mProvinceDataIds[i] = provinceList.get(i).getLinkageid();
                List<CityModel> cityList = provinceList.get(i).getChild();
                String[] cityNames = new String[cityList.size()];
                String[] cityIds = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = cityList.get(j).getName();
                    cityIds[j] = cityList.get(j).getLinkageid();
                    List<DistrictModel> districts = cityList.get(j).getChild();
                    if (districts != null && districts.size() > 0) {
                        districtNames = new String[districts.size()];
                        districtIds = new String[districts.size()];
                    }
                    for (int k = 0; districts != null && k < districts.size(); k++) {
                        if (districts != null && districts.size() > 0 && districts.get(k) != null) {
                            districtNames[k] = districts.get(k).getName();
                            districtIds[k] = districts.get(k).getLinkageid();
                        }
                    }
                }
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
                mCitisDatasMap.put(provinceList.get(i).getLinkageid(), cityIds);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void setUpData() {
        // With no provinces the wheels stay empty. Cities must be filled before updateAreas reads
        // the city wheel's index.
        if (mProvinceDatas == null || mProvinceDatas.length <= 0) {
            return;
        }

        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(MyPersonalInfoActivity.this, mProvinceDatas));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (provinceList == null) {
            return;
        }
        if (wheel == mViewProvince) {
            updateCities();
            // Index 0 matches the city wheel, because updateCities sets its current item to 0.
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
            mCurrentCityId = mCitisDatasMap.get(mCurrentProviceId)[0];
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    /**
     * 根据当前选中的市，更新当前市的名称和ID
     */
    private void updateAreas() {
        if (provinceList == null) {
            return;
        }
        // The same index reads both parallel arrays, so the name and the id always come from the
        // same city.
        int pCurrent2 = mViewCity.getCurrentItem();
        if (mCitisDatasMap != null && mCitisDatasMap.get(mCurrentProviceName).length != 0 && mCitisDatasMap.get(mCurrentProviceId)[pCurrent2] != null) {
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent2];
            mCurrentCityId = mCitisDatasMap.get(mCurrentProviceId)[pCurrent2];
        }

    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        if (provinceList == null) {
            return;
        }
        // Takes the province at the wheel's index, swaps the city wheel's adapter to its cities
        // and resets it to the first one. A province missing from the map gets a single empty
        // entry so the wheel is never empty.
        int pCurrent = mViewProvince.getCurrentItem();
        if (mProvinceDatas != null && mProvinceDatas.length != 0 && mProvinceDatas[pCurrent] != null) {
            mCurrentProviceName = mProvinceDatas[pCurrent];
            mCurrentProviceId = mProvinceDataIds[pCurrent];
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            String[] cityids = mCitisDatasMap.get(mCurrentProviceId);
            if (cities == null) {
                cities = new String[]{""};
            }
            if (cityids == null) {
                cityids = new String[]{""};
            }
            mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(MyPersonalInfoActivity.this, cities));
            mViewCity.setCurrentItem(0);
        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_personal_info;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes each permission result back to the flow that asked for it, passing a fixed code
        // to PermissionUtils and reopening the gallery or the camera once access is granted.
        if (requestCode == MY_PERMISSIONS_REQUEST_OPEN_LOCAL) {
            PermissionUtils.perMissionStorageResult(MyPersonalInfoActivity.this, 3, grantResults, new PermissionUtils.OnRequestCarmerCall() {
                @Override
                public void onSuccess() {
                    openLocalPics();
                }

                @Override
                public void onDilogCancal() {

                }
            });
        } else if (requestCode == MY_PERMISSIONS_REQUEST_OPEN_CAMERA) {
            PermissionUtils.perMissionCameraResult(MyPersonalInfoActivity.this, 2, grantResults, new PermissionUtils.OnRequestCarmerCall() {
                @Override
                public void onSuccess() {
                    openCamera();
                }

                @Override
                public void onDilogCancal() {

                }
            });
        }

    }

    /**
     * 获取文件夹路径
     *
     * @return
     */
    private String getFilePath() {
        String fileDir = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        boolean dirExists = Environment.getExternalStorageDirectory().exists();
        if (sdCardExist && dirExists) {
            fileDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/dongmibangshou/info/";
        }
        return fileDir;
    }

    /**
     * Sets fileName first so the crop result can be saved there. Below API 19 it uses GET_CONTENT
     * filtered to images; otherwise it uses PICK on the external image store. Request code
     * PHOTO_ZOOM (0) sends the result to case 0.
     */
    private void openLocalPics() {

        fileName = getSDPath() + "/dongmibangshou/mavatar";
        Intent intent = new Intent();
        // 4.4以下用GET_CONTENT，否则用PICK
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        startActivityForResult(intent, PHOTO_ZOOM);
    }
}
