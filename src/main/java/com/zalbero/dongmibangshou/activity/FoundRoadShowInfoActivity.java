/*
 * Lets the user create or edit a roadshow record (RoadShowBean) received under the "perinfobean"
 * extra and then save it. Category names load from the server, start and end times come from two
 * wheel pop-ups, and a cover image from the camera or gallery is scaled, written to a file and
 * uploaded, with the returned url stored as the bean's thumb. The commit button validates the form
 * and opens MyLuyanDetailActivity with the bean, while the title bar's right "save" text runs
 * createChsave, which applies the same checks and posts the bean through postData. Several fields
 * carry state between callbacks: bean is edited in place by every path, birthday and birthday2
 * hold pending picker text until "complete" is pressed, and fileName and uri are set before an
 * image intent starts and read again in onActivityResult.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ResponsErrnoBean;
import bean.ResponseFileBean;
import bean.RoadShowBean;
import bean.RoadShowTypeBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.AppManager;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.Bimpt;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.permissions.PermissionUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 创建/修改路演
 */
public class FoundRoadShowInfoActivity extends BaseActivity {
    private LinearLayout llType;//路演类型布局
    private RelativeLayout rlType;//路演分类布局
    private TextView tvType;//分类的text值
    private EditText etName;//名称
    private RelativeLayout rlStartTime;//开始时间布局
    private TextView tvStartTime;//开始时间的text值
    private RelativeLayout rlStopTime;//结束时间布局
    private TextView tvStopTime;//结束时间
    private ImageView ivCard;//封面图片
    private EditText etSuggest;//介绍
    private Button btCommit;//保存并提交按钮
    /**
     * Edited in place by the category dialog, the upload callback and both commit paths, then
     * forwarded to the detail screen or posted.
     */
    private RoadShowBean bean;//传递过来的数据
    private AppManager app = AppManager.getAppManager();
    /**
     * Holds the launching intent at first, then is overwritten by each outgoing intent (detail
     * screen, camera, gallery).
     */
    private Intent intent;

    /**
     * pw is the start-time pop-up and pw2 the end-time pop-up; each is rebuilt every time it is
     * opened.
     */
    private PopupWindow pw;//时间弹出框
    private PopupWindow pw2;//时间弹出框
    /**
     * When non-null, the two times become optional as a pair: both empty or both filled.
     */
    private String niming;
    /**
     * The value "创建" selects creation mode; any other value, null included, means edit mode.
     */
    private String create;

    /**
     * Pending start-time text; the pickers write it and "complete" copies it into tvStartTime, and
     * birthday2 does the same for tvStopTime.
     */
    private String birthday;
    private String birthday2;
    private LinearLayout ll_container_srcroll;

    /**
     * Static handle to the most recently created instance, set in OnActActivity.
     */
    public static FoundRoadShowInfoActivity context;

    @Override
    public void initView() {
        // ll is the anchor that both time pop-ups are shown against.
        ll = (LinearLayout) findViewById(R.id.activity_found_road_show_info_ll);
        ll_container_srcroll = (LinearLayout) findViewById(R.id.ll_container_srcroll);
        llType = (LinearLayout) findViewById(R.id.activity_found_road_show_luyantype);
        rlType = (RelativeLayout) findViewById(R.id.activity_found_road_show_info_relative_type);
        tvType = (TextView) findViewById(R.id.activity_found_road_show_info_type);
        etName = (EditText) findViewById(R.id.activity_found_road_show_info_name);
        rlStartTime = (RelativeLayout) findViewById(R.id.activity_found_road_show_info_relative_start_time);
        tvStartTime = (TextView) findViewById(R.id.activity_found_road_show_info_start_time);
        rlStopTime = (RelativeLayout) findViewById(R.id.activity_found_road_show_info_relative_stop_time);
        tvStopTime = (TextView) findViewById(R.id.activity_found_road_show_info_stop_time);
        ivCard = (ImageView) findViewById(R.id.activity_found_road_show_info_card);
        // The commit checks compare the cover's drawable with this placeholder's constant state to
        // detect that no cover has been chosen yet.
        ivCard.setImageDrawable(getResources().getDrawable(R.drawable.add_pic));
        etSuggest = (EditText) findViewById(R.id.activity_found_road_show_info_suggest);
        btCommit = (Button) findViewById(R.id.activity_found_road_show_info_commmit);
        // llGetPhoto is the photo-source panel: v is its backdrop, tvPicture opens the camera,
        // tvPhotoType opens the gallery, and tvCancel closes it.
        llGetPhoto = (LinearLayout)findViewById(R.id.activity_found_road_show_info_getPhoto);
        v = findViewById(R.id.activity_found_road_show_info_linearLayout_view);
        tvPicture = (TextView)findViewById(R.id.activity_found_road_show_info_picture);
        tvPhotoType = (TextView)findViewById(R.id.activity_found_road_show_info_phone_type);
        tvCancel = (TextView)findViewById(R.id.activity_found_road_show_info_cancel);
    }

    @Override
    public void iniClickListener() {
        // Every view here is handled by id in OnViewClick's switch.
        rlType.setOnClickListener(this);
        rlStartTime.setOnClickListener(this);
        rlStopTime.setOnClickListener(this);
        ivCard.setOnClickListener(this);
        btCommit.setOnClickListener(this);
        v.setOnClickListener(this);
        tvPicture.setOnClickListener(this);
        tvPhotoType.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ll_container_srcroll.setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // The "perinfobean" extra is required, because bean is dereferenced right away.
        showLeftImage();
        context = this;
        intent = getIntent();
        bean = (RoadShowBean) intent.getSerializableExtra("perinfobean");
        // bodyType "4" hides the category row, and postData sends an empty classid for that same
        // type.
        if ("4".equals(bean.getBodyType())) {
            llType.setVisibility(View.GONE);
        } else {
            llType.setVisibility(View.VISIBLE);
        }
        create = intent.getStringExtra("create");
        niming = intent.getStringExtra("niming");
        resultActivity = intent.getStringExtra("resultactivity");
        // Starts the async category request first; in creation mode its callback fills in the
        // default category.
        loadTypeData();
        // In creation mode the right "save" text always posts through createChsave; in edit mode
        // it appears only while status is "0".
        if ("创建".equals(create)) {
            setTitle("创建路演");
            setRightText("保存");
            setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createChsave();
                }
            });
        } else {
            setTitle("修改路演");
            if ("0".equals(bean.getStatus())) {
                setRightText("保存");
                setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createChsave();
                    }
                });
            }
            // Edit mode fills the form from the bean's current values.
            tvType.setText(bean.getClassname());
            etName.setText(bean.getTitle());
            // A start time of "0" means no time has been set, so both fields are left blank;
            // otherwise both values are epoch seconds formatted by getDateToString.
            if ("0".equals(bean.getStartTime())) {
                tvStartTime.setText("");
                tvStopTime.setText("");
            } else {
                tvStartTime.setText(getDateToString(bean.getStartTime()));
                tvStopTime.setText(getDateToString(bean.getEndTime()));
            }
            // The cover is loaded by joining the server base with the stored thumb path.
            BaseApplication.getInstance().getImageLoader().displayImage("http://www.roadshow-api.example" + bean.getThumb(), ivCard, BaseApplication.getInstance().getOptions());
            etSuggest.setText(bean.getDescription());
            // The watcher is attached only in edit mode and only warns; it never trims the text.
            etSuggest.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The check is for exactly 140 characters, so typing up to 140 shows the
                    // toast, but a paste that jumps from 139 to 141 does not.
                    if (s.toString().length() == 140) {
                        showToast("输出字数已达上限");
                    }
                }
            });
        }
    }

    private static final int TAKE_PHOTO = 1;
    /**
     * Request codes for startActivityForResult: PHOTO_ZOOM for a gallery pick, TAKE_PHOTO for a
     * camera capture.
     */
    private static final int PHOTO_ZOOM = 0;
    private static final int PHOTO_RESULT = 2;
    /**
     * File URI the camera writes to; set in openCamera and read back in onActivityResult.
     */
    private Uri uri;
    /**
     * Timestamped name of the form "dongmi" plus milliseconds plus ".jpg", regenerated before each
     * pick so earlier files are not reused.
     */
    private String fileName;
    private LinearLayout llGetPhoto;
    private View v;
    private TextView tvPicture;
    private TextView tvPhotoType;
    private TextView tvCancel;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Permission request codes matched in onRequestPermissionsResult: 22 for the camera and 0x30
     * (48) for storage.
     */
    private int MY_PERMISSIONS_REQUEST_OPEN_CAMERA = 22;
    private int LOCALPICSCODE = 0x30;


    /**
     * Taken from the extras and forwarded to the detail screen only in creation mode.
     */
    private String resultActivity;

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            // Tapping blank space in the scroll container dismisses the keyboard.
            case R.id.ll_container_srcroll:
                hideInputMethod();
                break;
            // The item list uses array and arrayId, which loadTypeData fills in the same order, so
            // the tapped index picks both the name and the id.
            case R.id.activity_found_road_show_info_relative_type:
                AlertDialog.Builder builder = new AlertDialog.Builder(FoundRoadShowInfoActivity.this);
                builder.setTitle("列表框");
                //    指定下拉列表的显示数据
                builder.setItems(array, new DialogInterface.OnClickListener() {
                    //    设置列表框的监听事件
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //which是点击的位置索引
                        disMissDialog();
                        // The choice is written to the bean at once; the positive button only
                        // closes the dialog.
                        tvType.setText(array[which]);
                        bean.setClassid(arrayId[which]);
                        bean.setClassname(array[which]);
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            // Seeds birthday with the current time, so pressing "complete" without scrolling
            // stores the present moment.
            case R.id.activity_found_road_show_info_relative_start_time:
                //开始日期
                hideInputMethod();
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);

                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                // Month and day are zero-padded but hour and minute are not: month 3, day 7, hour
                // 9, minute 5 give "…-03-07 9:5:00", which getTime's lenient parsing still
                // accepts.
                birthday = year + "-" + (month<10?"0"+month:""+month) + "-" + (day<10?"0"+day:""+day) + " " + hour + ":" + minute + ":00";
                showTimePopWindow();
                break;
            // Same seeding for the end time, which goes into birthday2 and the second pop-up.
            case R.id.activity_found_road_show_info_relative_stop_time:
                //结束日期
                hideInputMethod();
                Calendar c2 = Calendar.getInstance();
                int year2 = c2.get(Calendar.YEAR);
                int month2 = c2.get(Calendar.MONTH) + 1;
                int day2 = c2.get(Calendar.DAY_OF_MONTH);

                int hour2 = c2.get(Calendar.HOUR_OF_DAY);
                int minute2 = c2.get(Calendar.MINUTE);
                birthday2 = year2 + "-" + (month2<10?"0"+month2:""+month2) + "-" + (day2<10?"0"+day2:""+day2) + " " + hour2 + ":" + minute2 + ":00";
                showTimePopWindow2();
                break;
            // Only reveals the photo-source panel; the actual pick starts from tvPicture or
            // tvPhotoType.
            case R.id.activity_found_road_show_info_card:
                //封面图
                llGetPhoto.setVisibility(View.VISIBLE);
                hideInputMethod();
                break;
            // Validates the form and opens the detail screen with the bean; nothing is posted from
            // here.
            case R.id.activity_found_road_show_info_commmit:
                //保存修改并预览
                if ("".equals(etName.getText().toString().trim())) {
                    showToast("路演名称不能为空");
                    return;
                }
                // Without niming both times are required; with niming, a lone start or a lone end
                // is rejected but two empty fields pass.
                if (niming == null) {
                    if ("".equals(tvStartTime.getText().toString().trim())) {
                        showToast("开始时间不能为空");
                        return;
                    }
                    if ("".equals(tvStopTime.getText().toString().trim())) {
                        showToast("结束时间不能为空");
                        return;
                    }
                } else {
                    if (!"".equals(tvStartTime.getText().toString().trim()) && "".equals(tvStopTime.getText().toString().trim())) {
                        showToast("结束时间不能为空");
                        return;
                    }
                    if (!"".equals(tvStopTime.getText().toString().trim()) && "".equals(tvStartTime.getText().toString().trim())) {
                        showToast("开始时间不能为空");
                        return;
                    }
                }
                // The cover is treated as missing while the view still shows the add_pic
                // placeholder set in initView.
                if (ivCard.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.add_pic).getConstantState())) {
                    showToast("路演封面图不能为空");
                    return;
                }
                String startTime = null;
                String stopTime = null;
                long currentTime = 0;
                // Times are converted to epoch seconds as strings; when the start text is empty
                // both stay null and currentTime stays 0.
                if (!"".equals(tvStartTime.getText().toString())) {
                    //转时间戳
                    startTime = getTime(tvStartTime.getText().toString());
                    stopTime = getTime(tvStopTime.getText().toString());
                    currentTime = System.currentTimeMillis();
                }
                // Without niming, the past-time and ordering checks run only in creation mode, so
                // an edit keeps its existing times unchecked.
                if (niming == null) {
                    if ("创建".equals(create)) {
                        // currentTime is in milliseconds and the stamps are in seconds: at 1000500
                        // ms the limit is 1000, so a start of 999 is rejected and 1000 passes.
                        if (Long.parseLong(startTime) < currentTime / 1000) {
                            showToast("开始时间不能早于当前时间");
                            return;
                        } else if (Long.parseLong(stopTime) < currentTime / 1000) {
                            showToast("结束时间不能早于当前时间");
                            return;
                        } else if (Long.parseLong(stopTime) < Long.parseLong(startTime)) {
                            showToast("结束时间不能早于开始时间");
                            return;
                        }
                    }

                } else {
                    // With niming and both times empty there is nothing to compare; otherwise the
                    // same three checks run.
                    if ("".equals(tvStartTime.getText().toString().trim()) && "".equals(tvStopTime.getText().toString().trim())) {

                    } else {
                        if (Long.parseLong(startTime) < currentTime / 1000) {
                            showToast("开始时间不能早于当前时间");
                            return;
                        } else if (Long.parseLong(stopTime) < currentTime / 1000) {
                            showToast("结束时间不能早于当前时间");
                            return;
                        } else if (Long.parseLong(stopTime) < Long.parseLong(startTime)) {
                            showToast("结束时间不能早于开始时间");
                            return;
                        }
                    }
                }
                if ("".equals(etSuggest.getText().toString().trim())) {
                    showToast("路演介绍不能为空");
                    return;
                }
                // "create" is passed on as "创建" or "修改", and only creation also forwards
                // resultActivity.
                intent = new Intent(this, MyLuyanDetailActivity.class);
                bean.setTitle(etName.getText().toString().trim());
                // When no times were entered, the bean keeps whatever start and end values it
                // already held.
                if (startTime != null) {
                    bean.setStartTime(startTime);
                    bean.setEndTime(stopTime);
                }
                bean.setDescription(etSuggest.getText().toString().trim());
                if ("创建".equals(create)) {
                    intent.putExtra("create", "创建");
                    intent.putExtra("resultactivity", resultActivity);
                } else {
                    intent.putExtra("create", "修改");
                }
                intent.putExtra("perinfobean", bean);
                startActivity(intent);
                break;
            // Tapping the panel backdrop closes it without choosing a source.
            case R.id.activity_found_road_show_info_linearLayout_view:
                llGetPhoto.setVisibility(View.GONE);
                break;
            case R.id.activity_found_road_show_info_picture:
                llGetPhoto.setVisibility(View.GONE);

                // If PermissionUtils reports success, the camera opens straight away; a system
                // prompt answer comes back through onRequestPermissionsResult with code 22.
                PermissionUtils.requstActivityCaramer(this, MY_PERMISSIONS_REQUEST_OPEN_CAMERA,new PermissionUtils.OnRequestCarmerCall() {
                    @Override
                    public void onSuccess() {
                        //成功
                        openCamera();
                    }

                    @Override
                    public void onDilogCancal() {

                    }
                });
                break;
            case R.id.activity_found_road_show_info_phone_type:
                llGetPhoto.setVisibility(View.GONE);
                // Gallery access goes through the storage permission; a system prompt answer
                // arrives with LOCALPICSCODE.
                PermissionUtils.requstAcivityStorage(this, LOCALPICSCODE, new PermissionUtils.OnRequestCarmerCall() {
                    @Override
                    public void onSuccess() {
                        openLocalPics();
                    }

                    @Override
                    public void onDilogCancal() {

                    }
                });
                break;
            case R.id.activity_found_road_show_info_cancel:
                llGetPhoto.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns true when oddString occurs anywhere in string; toService uses it to decide whether
     * to add a ".jpg" suffix.
     */
    public static boolean indexOfString(String string, String oddString) {
        return string.indexOf(oddString) != -1;
    }

    /****************************图片回调******************************/
    //相片仓库获取图片
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        // Both image branches scale the picked image into the bitmap field, write it to a file,
        // then upload that file; results for other request codes, or a cancelled gallery pick, are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the chosen image comes back as a content URI in data.
        if (requestCode == PHOTO_ZOOM) {// 处理结果
            if (resultCode == RESULT_OK && data != null) {
                //取出设置好的图片
                Uri u = data.getData();
                try {
                    bitmap = Bimpt.revitionImageSize(FoundRoadShowInfoActivity.this, u);
                    // The target directory is created on demand before the file is written.
                    File path = new File(getSDPath() + "/dongmibangshou/info");
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // The path is the directory string followed directly by fileName, and the
                    // exact same string goes to toService, so the uploaded file is the one just
                    // written.
                    File imagePath = new File(getSDPath() + "/dongmibangshou/info" + fileName);
                    if (imagePath.exists()) {
                        imagePath.delete();
                    }
                    compressBmpToFile(bitmap, imagePath);
                    toService(getSDPath() + "/dongmibangshou/info" + fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("无法加载此图片");
                }
            }
        } else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {// 处理结果
            try {
                bitmap = Bimpt.revitionImageSize(FoundRoadShowInfoActivity.this, uri);
                // This branch joins the directory and fileName with a separator, unlike the
                // gallery branch.
                File path = new File(getSDPath() + "/dongmibangshou/info/");
                if (!path.exists()) {
                    path.mkdirs();
                }
                File imagePath = new File(getSDPath() + "/dongmibangshou/info/" + fileName);
                if (imagePath.exists()) {
                    imagePath.delete();
                }
                compressBmpToFile(bitmap, imagePath);
                toService(getSDPath() + "/dongmibangshou/info/" + fileName);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                showToast("无法加载此图片");
            }
        }
    }

    /**
     * Uploads the file at url as "imgFile" and, on success, shows the local bitmap and stores the
     * server's url as the bean's thumb.
     */
    public void toService(String url) {
        // A dot anywhere in the path counts as an extension, so "/a.b/file" gets no suffix while
        // "/a/file" becomes "/a/file.jpg".
        if (!indexOfString(url, ".")) {
            url += ".jpg";
        }
        final File file = new File(url);//url为要上传的文件路径
        RequestParams params = new RequestParams();
        try {
            // If the file is missing, the exception is only logged and the request is still sent
            // without it.
            params.put("imgFile", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The progress dialog stays up until onFinish, which runs after either success or failure.
        showProgressDialog("上传中...");
        AsyncHttpUtil.postFile("http://www.roadshow-api.example/kindeditor/php/uploadApi.php?mode=1", url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // This local bean is the parsed upload response and shadows the activity's
                // RoadShowBean, which is reached through FoundRoadShowInfoActivity.this.bean.
                ResponseFileBean bean = new ResponseFileBean();
                bean = FastJsonUtils.parseObject(content, ResponseFileBean.class);
                showToast("上传成功");
                // Shows the bitmap field, the last image scaled in onActivityResult, which also
                // makes the cover check pass.
                ivCard.setImageBitmap(bitmap);//本地显示
                // If the response is unparsable or has an empty url, the previous thumb is kept
                // even though success was reported.
                if (bean != null) {
                    if (bean.getUrl() != null && !"".equals(bean.getUrl())) {
                        FoundRoadShowInfoActivity.this.bean.setThumb(bean.getUrl());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                showToast("上传失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }
        });
    }

    /**
     * Last scaled image, shared between onActivityResult and the upload callback.
     */
    private Bitmap bitmap;

    //时间转换
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Turns epoch seconds into "yyyy-MM-dd HH:mm:ss" text: "1" is formatted as 1000 ms after the
     * epoch, and a non-numeric string throws NumberFormatException.
     */
    public static String getDateToString(String time) {
        Long timeLong = Long.valueOf(time);
        Date d = new Date(timeLong * 1000);
        return sdf.format(d);
    }

    /**
     * Parallel arrays of category names and ids that stay null until loadTypeData succeeds.
     */
    private String[] array;
    private String[] arrayId;

    /**
     * Fetches the category list with fixed keyid and parentid parameters, showing a progress
     * dialog until the request finishes.
     */
    public void loadTypeData() {
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("keyid", "3380");
        params.put("parentid", "0");
        AsyncHttpUtil.get("http://www.roadshow-api.example/api.php?m=linkage.get", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // If parsing yields null, both arrays keep their earlier values.
                List<RoadShowTypeBean> list = FastJsonUtils.getObjectsList(content, RoadShowTypeBean.class);
                if (list != null) {
                    array = new String[list.size()];
                    arrayId = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        array[i] = list.get(i).getName();
                        arrayId[i] = list.get(i).getLinkageid();
                    }
                    // In creation mode the first category becomes the default in both the label
                    // and the bean.
                    if ("创建".equals(create)) {
                        tvType.setText(array[0]);
                        bean.setClassid(arrayId[0]);
                        bean.setClassname(array[0]);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Dismisses the dialog after success or failure.
                super.onFinish();
                disProgressDialog();
            }
        });
    }

    /**
     * Sends the bean to the add.activity endpoint; status is always "0", and the user id and name
     * come from stored preferences.
     */
    public void postData() {
        RequestParams params = new RequestParams();
        // activityId is sent only when the bean already has a non-empty one.
        if (bean.getActivityId() != null && !"".equals(bean.getActivityId())) {
            params.put("activityId", bean.getActivityId());
        }
        params.put("bodyType", bean.getBodyType());
        params.put("status", "0");
        params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
        // bodyType "1" sends stock name and code; every other type sends company name and the
        // isHide flag instead.
        if ("1".equals(bean.getBodyType())) {
            params.put("stockName", bean.getStockName());
            params.put("stockCode", bean.getStockCode());
        } else {
            params.put("companyName", bean.getCompanyName());
            params.put("isHide", bean.getIsHide());
        }
        // Type "4" has its category row hidden in OnActCreate, so an empty classid is sent for it.
        if (!"4".equals(bean.getBodyType())) {
            params.put("classid", bean.getClassid());
        } else {
            params.put("classid", "");
        }
        params.put("title", bean.getTitle());
        // Times are sent only when the start field has text, which matches when createChsave
        // updates them in the bean.
        if (!"".equals(tvStartTime.getText().toString().trim())) {
            params.put("startTime", bean.getStartTime());
            params.put("endTime", bean.getEndTime());
        }
        params.put("thumb", bean.getThumb());
        params.put("description", bean.getDescription());
        AsyncHttpUtil.post("http://www.roadshow-api.example/api.php?m=add.activity", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The server's errmsg is shown whether or not errno is "0"; an unparsable reply
                // shows nothing.
                ResponsErrnoBean errnoBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (errnoBean != null) {
                    if ("0".equals(errnoBean.getErrno())) {
                        "main".equals(resultActivity);
                    }
                    showToast(errnoBean.getErrmsg());
                }
            }
        });
    }

    /**
     * 权限回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Handles the answers for the two request codes used in OnViewClick; any other code only
        // reaches the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A camera grant opens the camera directly; a refusal shows a dialog that can lead to the
        // system settings.
        if (requestCode == MY_PERMISSIONS_REQUEST_OPEN_CAMERA) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(FoundRoadShowInfoActivity.this);
                builder.setMessage("在设置-应用-董秘帮手-权限中开启相机权限，以正常使用拍照、视频等功能");
                builder.setTitle("权限申请");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the system's application management screen so the user can grant
                        // the permission there.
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
                // The dialog cannot be dismissed by back or an outside tap; the user must pick one
                // of its two buttons.
                builder.setCancelable(false);
                builder.create().show();
            }
        } else if (requestCode == LOCALPICSCODE) {
            // The first two results are read, so the storage request must have asked for at least
            // two permissions.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Below API 19 this uses ACTION_GET_CONTENT, otherwise ACTION_OPEN_DOCUMENT;
                // unlike openLocalPics it picks through the document picker, but both return under
                // PHOTO_ZOOM to the same handler.
                intent = new Intent();
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(IMAGE_UNSPECIFIED);
                if (Build.VERSION.SDK_INT < 19) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                } else {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                }
                /* 取得相片后返回本画面 */
                fileName = "dongmi" + System.currentTimeMillis() + ".jpg";
                startActivityForResult(intent, PHOTO_ZOOM);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(FoundRoadShowInfoActivity.this);
                builder.setMessage("在设置-应用-董秘帮手-权限中开启存储权限，以正常使用拍照、视频等功能");
                builder.setTitle("权限申请");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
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
                builder.setCancelable(false);
                builder.create().show();
            }
        }
    }

    /**
     * 打开本地图库
     */
    private void openLocalPics() {
        // Below API 19 this uses GET_CONTENT; otherwise it picks from the MediaStore images
        // collection, and the result returns as PHOTO_ZOOM.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        /* 取得相片后返回本画面 */
        fileName = "dongmi" + System.currentTimeMillis() + ".jpg";
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_ZOOM);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The camera writes its full-size capture to this file under "infos"; onActivityResult
        // then writes a scaled copy under "info" and uploads that copy.
        llGetPhoto.setVisibility(View.GONE);
        intent = new Intent("android.media.action.IMAGE_CAPTURE");
        /* 取得相片后返回本画面 */
        fileName = "dongmi" + System.currentTimeMillis() + ".jpg";
        File path = new File(getSDPath() + "/dongmibangshou/infos");
        if (!path.exists()) {
            path.mkdirs();
        }
        File file = new File(path, fileName);
        if (!file.exists()) {
            try {
                // A failure to create the file is only logged; the camera intent is still started.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The same uri is read back in onActivityResult to load the capture.
        uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_found_road_show_info;
    }

    /**
     *
     * @Description 选择时间
     */
    /* 建立一全域变数，用来储存目前选择的日期时间 */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener(){
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        // When any start wheel stops, the day adapter is rebuilt for the chosen year and month and
        // birthday is rebuilt with every part zero-padded; the year is the wheel index plus
        // curYear, and the month and day are index plus one.
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + curYear;//
            int n_month = month.getCurrentItem() + 1;//
            // Month index 1 means month 2, so the day wheel is rebuilt with 28 or 29 entries,
            // depending on the year.
            initDay(n_year,n_month);
            birthday = new StringBuilder().append((year.getCurrentItem()+curYear)).append("-")
                    .append((month.getCurrentItem() + 1) < 10 ?"0"+ (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1)).append("-")
                    .append(((day.getCurrentItem()+1) < 10) ?"0"+(day.getCurrentItem()+1) : day.getCurrentItem()+1).append(" ")
                    .append((time.getCurrentItem() < 10)? "0"+time.getCurrentItem() : time.getCurrentItem()).append(":")
                    .append((minute.getCurrentItem() < 10)? "0"+minute.getCurrentItem() : minute.getCurrentItem()).append(":00").toString();

        }
    };

    /**
     * Root layout used as the anchor for both time pop-ups.
     */
    private LinearLayout ll;
    /**
     * Wheels of the start-time pop-up, rebound each time showTimePopWindow inflates a new view.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView time;
    private WheelView minute;
    private RelativeLayout place_layout;
    private TextView colse,complet;
    /**
     * 弹出时间选择器
     */
    @SuppressWarnings("deprecation")
    public void showTimePopWindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        // Inflated fresh on each call, so every opening starts again from the current time set by
        // getDataPick.
        View view = inflater.inflate( R.layout.popwindow_place_time_select, null);
        // Full-screen and focusable, so it takes input until it is dismissed.
        pw = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, true);
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        // An empty background drawable is set so that the outside-touch setting takes effect on
        // older platforms.
        pw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 设置PopupWindow弹出窗体的位置
        pw.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
        //查找控件
        place_layout = (RelativeLayout)view.findViewById(R.id.place_layout);
        // The close button, the complete button and the backdrop are the pop-up's only ways out.
        colse = (TextView)view.findViewById(R.id.place_close);
        complet = (TextView)view.findViewById(R.id.place_complet);
        year = (WheelView)view.findViewById(R.id.id_province);
        month = (WheelView)view.findViewById(R.id.id_city);
        day = (WheelView)view.findViewById(R.id.id_district);
        time = (WheelView)view.findViewById(R.id.time_24);
        minute = (WheelView)view.findViewById(R.id.hour_60);
        //初始化视图等相关数据信息
        getDataPick();
        colse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //关闭pop
                pw.dismiss();
            }
        });
        // The only place, besides OnActActivity, where the start-time text changes; it copies
        // whatever birthday holds at that moment.
        complet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置ui变化，完成点击事件
                tvStartTime.setText(birthday);
                pw.dismiss();
            }
        });
        // Tapping the backdrop closes without saving, and birthday keeps its pending value.
        place_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });
    }

    /**
     * 得到日期对象
     */
    private int curYear ;
    /**
     * Binds the start wheels: years from curYear up to the fixed bound, months 1–12, hours 0–23
     * and minutes 0–59, the last three padded with "%02d".
     */
    private void getDataPick(){
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay_Month = c.get(Calendar.DATE);

        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMinute = c.get(Calendar.MINUTE);

        NumericWheelAdapter numericWheelAdapter1=new NumericWheelAdapter(this, curYear-0, 2016+100);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(false);//是否可循环滑动
        year.addScrollingListener(scrollListener);

        NumericWheelAdapter numericWheelAdapter2=new NumericWheelAdapter(this, 1, 12,"%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(false);
        month.addScrollingListener(scrollListener);

        // The day wheel's adapter is built by initDay here, and initDay builds it again whenever
        // scrolling stops.
        initDay(curYear,curMonth);
        day.setCyclic(false);
        day.addScrollingListener(scrollListener);

        NumericWheelAdapter numericWheelAdapter4=new NumericWheelAdapter(this, 0, 23,"%02d");
        numericWheelAdapter4.setLabel("时");
        time.setViewAdapter(numericWheelAdapter4);
        time.setCyclic(false);//是否可循环滑动
        time.addScrollingListener(scrollListener);

        NumericWheelAdapter numericWheelAdapter5=new NumericWheelAdapter(this, 0, 59,"%02d");
        numericWheelAdapter5.setLabel("分");
        minute.setViewAdapter(numericWheelAdapter5);
        minute.setCyclic(false);//是否可循环滑动
        minute.addScrollingListener(scrollListener);

        // Seven rows are visible on every wheel.
        year.setVisibleItems(7);//设置显示行数
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        time.setVisibleItems(7);
        minute.setVisibleItems(7);

        year.setCurrentItem(curYear);//初始化时显示的数据
        // Month index equals Calendar's zero-based month, which shows the matching 1–12 label; the
        // day index is the day minus one.
        month.setCurrentItem(curMonth);
        day.setCurrentItem(curDay_Month-1);
        // The hour and minute adapters start at 0, so their indices equal their values.
        time.setCurrentItem(curHour);
        minute.setCurrentItem(curMinute);

    }


    /**
     * @Description: 根据当前的年月，调整日期数 (设置月份里面有多少天)
     * @param year
     * @param month
     */
    private void initDay(int year, int month) {
        // Replaces the day adapter with the range 1 to getDay(year, month).
        NumericWheelAdapter numericWheelAdapter3=new NumericWheelAdapter(this, 1, getDay(year, month),"%02d");
        numericWheelAdapter3.setLabel("日");
        day.setViewAdapter(numericWheelAdapter3);
    }

    /**
     * Returns the number of days in the month, treating a year as leap when it is divisible by 4.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // Only year % 4 is tested: a year divisible by 4 gives February 29 days, any other year
        // 28.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        // Months 1, 3, 5, 7, 8, 10 and 12 get 31 days; any value other than those and 2, including
        // 0, falls to 30.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }



    /**
     * Second set of pop-up views and wheels for the end time, kept apart from the start fields.
     */
    private RelativeLayout place_layout2;
    private WheelView year2;
    private WheelView month2;
    private WheelView day2;
    private WheelView time2;
    private WheelView minute2;
    private TextView colse2,complet2;
    /**
     * 弹出时间选择器
     */
    @SuppressWarnings("deprecation")
    public void showTimePopWindow2() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        // Uses the same layout and ids as the start pop-up, but writes into the "2" fields.
        View view = inflater.inflate( R.layout.popwindow_place_time_select, null);
        pw2 = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, true);
        pw2.setTouchable(true);
        pw2.setOutsideTouchable(true);
        pw2.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 设置PopupWindow弹出窗体的位置
        pw2.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
        //查找控件
        place_layout2 = (RelativeLayout)view.findViewById(R.id.place_layout);
        colse2 = (TextView)view.findViewById(R.id.place_close);
        complet2 = (TextView)view.findViewById(R.id.place_complet);
        year2 = (WheelView)view.findViewById(R.id.id_province);
        month2 = (WheelView)view.findViewById(R.id.id_city);
        day2 = (WheelView)view.findViewById(R.id.id_district);
        time2 = (WheelView)view.findViewById(R.id.time_24);
        minute2 = (WheelView)view.findViewById(R.id.hour_60);
        //初始化视图等相关数据信息
        getDataPick2();
        colse2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //关闭pop
                pw2.dismiss();
            }
        });
        // Copies birthday2 into the end-time text and closes the pop-up.
        complet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置ui变化，完成点击事件
                tvStopTime.setText(birthday2);
                pw2.dismiss();
            }
        });
        // Closing through the backdrop leaves the end-time text unchanged.
        place_layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pw2.dismiss();
            }
        });
    }

    /**
     * 得到日期对象
     */
    private int curYear2;
    /**
     * Same wheel setup as getDataPick, but it sets curYear2 and attaches scrollListener2.
     */
    private void getDataPick2(){
        Calendar c = Calendar.getInstance();
        curYear2 = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay_Month = c.get(Calendar.DATE);

        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMinute = c.get(Calendar.MINUTE);

        NumericWheelAdapter numericWheelAdapter1=new NumericWheelAdapter(this, curYear2-0, 2016+100);
        numericWheelAdapter1.setLabel("年");
        year2.setViewAdapter(numericWheelAdapter1);
        year2.setCyclic(false);//是否可循环滑动
        year2.addScrollingListener(scrollListener2);

        NumericWheelAdapter numericWheelAdapter2=new NumericWheelAdapter(this, 1, 12,"%02d");
        numericWheelAdapter2.setLabel("月");
        month2.setViewAdapter(numericWheelAdapter2);
        month2.setCyclic(false);//是否可循环滑动
        month2.addScrollingListener(scrollListener2);

        initDay2(curYear2,curMonth);
        day2.setCyclic(false);
        day2.addScrollingListener(scrollListener2);

        NumericWheelAdapter numericWheelAdapter4=new NumericWheelAdapter(this, 0, 23,"%02d");
        numericWheelAdapter4.setLabel("时");
        time2.setViewAdapter(numericWheelAdapter4);
        time2.setCyclic(false);//是否可循环滑动
        time2.addScrollingListener(scrollListener2);

        NumericWheelAdapter numericWheelAdapter5=new NumericWheelAdapter(this, 0, 59,"%02d");
        numericWheelAdapter5.setLabel("分");
        minute2.setViewAdapter(numericWheelAdapter5);
        minute2.setCyclic(false);//是否可循环滑动
        minute2.addScrollingListener(scrollListener2);

        year2.setVisibleItems(7);//设置显示行数
        month2.setVisibleItems(7);
        day2.setVisibleItems(7);
        time2.setVisibleItems(7);
        minute2.setVisibleItems(7);

        year2.setCurrentItem(curYear2);//初始化时显示的数据
        month2.setCurrentItem(curMonth);
        day2.setCurrentItem(curDay_Month-1);
        time2.setCurrentItem(curHour);
        minute2.setCurrentItem(curMinute);

    }

    /**
     * @Description: 根据当前的年月，调整日期数 (设置月份里面有多少天)
     * @param year
     * @param month
     */
    private void initDay2(int year, int month) {
        // Day adapter for the end wheels, sized by getDay2.
        NumericWheelAdapter numericWheelAdapter3=new NumericWheelAdapter(this, 1, getDay2(year, month),"%02d");
        numericWheelAdapter3.setLabel("日");
        day2.setViewAdapter(numericWheelAdapter3);
    }
    /* 建立一全域变数，用来储存目前选择的日期时间 */
    OnWheelScrollListener scrollListener2 = new OnWheelScrollListener(){
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        // Same rebuild as the start listener, but it writes birthday2, so the two pickers never
        // overwrite each other's pending text.
        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year2.getCurrentItem() + curYear2;//
            int n_month = month2.getCurrentItem() + 1;//
            initDay2(n_year,n_month);
            birthday2 = new StringBuilder().append((year2.getCurrentItem()+curYear2)).append("-")
                    .append((month2.getCurrentItem() + 1) < 10 ?"0"+ (month2.getCurrentItem() + 1) : (month2.getCurrentItem() + 1)).append("-")
                    .append(((day2.getCurrentItem()+1) < 10) ?"0"+(day2.getCurrentItem()+1) : day2.getCurrentItem()+1).append(" ")
                    .append((time2.getCurrentItem() < 10)? "0"+time2.getCurrentItem() : time2.getCurrentItem()).append(":")
                    .append((minute2.getCurrentItem() < 10)? "0"+minute2.getCurrentItem() : minute2.getCurrentItem()).append(":00").toString();

        }
    };

    /**
     * Same day-count rule as getDay.
     */
    private int getDay2(int year, int month) {
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text in the device time zone and returns epoch seconds as a
     * string; null input and unparsable text both return null.
     */
    public static String getTime(String time) {// 将“年－月－日 时－分－秒”格式时间转换为时间戳
        String timeStamp = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (time != null) {
            try {
                // Integer division truncates: a parse result of 1234567 ms gives "1234".
                timeStamp = String.valueOf((sdf.parse(String.valueOf(time)).getTime()) / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        return timeStamp;
    }

    /**
     * Same validation as the commit button, except the past-time and ordering checks run without
     * niming in edit mode too; on success it copies the form into the bean and posts it.
     */
    private void createChsave() {
        if ("".equals(etName.getText().toString().trim())) {
            showToast("路演名称不能为空");
            return;
        }
        if (niming == null) {
            if ("".equals(tvStartTime.getText().toString().trim())) {
                showToast("开始时间不能为空");
                return;
            }
            if ("".equals(tvStopTime.getText().toString().trim())) {
                showToast("结束时间不能为空");
                return;
            }
        } else {
            if (!"".equals(tvStartTime.getText().toString().trim()) && "".equals(tvStopTime.getText().toString().trim())) {
                showToast("结束时间不能为空");
                return;
            }
            if (!"".equals(tvStopTime.getText().toString().trim()) && "".equals(tvStartTime.getText().toString().trim())) {
                showToast("开始时间不能为空");
                return;
            }
        }
        if (ivCard.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.add_pic).getConstantState())) {
            showToast("路演封面图不能为空");
            return;
        }
        String startTime = null;
        String stopTime = null;
        long currentTime = 0;
        if (!"".equals(tvStartTime.getText().toString().trim())) {
            //转时间戳
            startTime = getTime(tvStartTime.getText().toString());
            stopTime = getTime(tvStopTime.getText().toString());
            currentTime = System.currentTimeMillis();
        }
        // Without niming these checks run whether creating or editing, unlike the commit button.
        if (niming == null) {
            if (Long.parseLong(startTime) < currentTime / 1000) {
                showToast("开始时间不能早于当前时间");
                return;
            } else if (Long.parseLong(stopTime) < currentTime / 1000) {
                showToast("结束时间不能早于当前时间");
                return;
            } else if (Long.parseLong(stopTime) < Long.parseLong(startTime)) {
                showToast("结束时间不能早于开始时间");
                return;
            }
        } else {
            if ("".equals(tvStartTime.getText().toString().trim()) && "".equals(tvStopTime.getText().toString().trim())) {

            } else {
                if (Long.parseLong(startTime) < currentTime / 1000) {
                    showToast("开始时间不能早于当前时间");
                    return;
                } else if (Long.parseLong(stopTime) < currentTime / 1000) {
                    showToast("结束时间不能早于当前时间");
                    return;
                } else if (Long.parseLong(stopTime) < Long.parseLong(startTime)) {
                    showToast("结束时间不能早于开始时间");
                    return;
                }
            }
        }
        if ("".equals(etSuggest.getText().toString().trim())) {
            showToast("路演介绍不能为空");
            return;
        }

        bean.setTitle(etName.getText().toString().trim());
        if (startTime != null) {
            // Re-parses the texts, which gives the same values as startTime and stopTime above.
            bean.setStartTime(getTime(tvStartTime.getText().toString()));
            bean.setEndTime(getTime(tvStopTime.getText().toString()));
        }

        // Only the title, times and description come from the form; category and thumb were
        // already written into the bean earlier.
        bean.setDescription(etSuggest.getText().toString().trim());
        //保存接口
        postData();
    }
}
