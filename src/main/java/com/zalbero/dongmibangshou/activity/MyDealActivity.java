/*
 * Edits one section of a RoadShowBean: a text field plus a grid of images, chosen by the "code"
 * extra, with the result returned to the caller through setResult. Images live in the static lists
 * Bimp.drr (paths, or "url" markers for images already on the server) and Bimp.bmp (bitmaps kept
 * index-aligned with drr), and the adapter draws from them. New images come from the camera or
 * TestPicActivity, and update() decodes them on a background thread. Saving uploads the local
 * images one at a time through toService, chained from onFinish. It then merges the returned URLs
 * into the section's DataImgBean list, returns the bean and clears the shared Bimp state.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import bean.DataImgBean;
import bean.RoadShowBean;

import com.alibaba.fastjson.JSONObject;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.MyGridView;
import com.zalbero.dongmibangshou.event.ImageEvent;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.permissions.PermissionUtils;
import com.zalbero.dongmibangshou.ztongyong.TestPicActivity;
import com.zalbero.dongmibangshou.ztupian.Bimp;
import com.zalbero.dongmibangshou.ztupian.FileUtils;
import com.zalbero.dongmibangshou.ztupian.PhotoActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择材料进入的activity
 */
public class MyDealActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Grid adapter that draws one cell per Bimp.bmp entry plus a trailing "add" tile.
     */
    private ReleasePictureAdapter adapter;
    /**
     * Container around the grid; its height is recomputed from Bimp.drr's size whenever the image
     * count may have changed.
     */
    private LinearLayout mLinearLayout;
    private MyGridView mGridview;
    private boolean isboo = false;
    /**
     * Server URLs returned by successful uploads during a save, in upload order.
     */
    private ArrayList<String> pList = new ArrayList<>();
    /**
     * Local JPEG paths queued for upload during a save; rebuilt from Bimp.drr on each save click.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * Position in pathList of the upload in flight; toService's onFinish advances it until the
     * last path is done.
     */
    private int index = 0;
    /**
     * Scratch fields written by update()'s background thread for the entry being decoded.
     */
    private Bitmap bm;
    private Intent intent;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0;
    private static int REQ_2 = 2;
    private int densityDpi;//屏幕密度，用于换算网格高度
    private String path;

    private Gson gson = new Gson();
    /**
     * Section selector from the Intent: "0" to "4" choose the title, resultCode, and which of
     * dataimg1 to dataimg5 is read and written.
     */
    private String code;
    private RoadShowBean bean;
    /**
     * Passed to setResult, so the caller tells sections apart by result code. Code "0" maps to 5
     * and codes "1" to "4" map to themselves.
     */
    private int resultCode;
    private EditText et;
    /**
     * Texts the caller may pass; the first non-empty one, in declaration order, prefills et.
     */
    private String caliao_data;
    private String investment_highlights;
    private String financial_data;
    private String guest_introduced;
    private String team_introduced;
    private boolean bool = false;
    private LinearLayout ll_container_srcroll;
    /**
     * Permission request codes, matched again in onRequestPermissionsResult.
     */
    private int MY_PERMISSIONS_OPEN_CAMERA = 18;
    private int MY_PERMISSIONS_OPEN_LOCAl = 19;

    @Override
    public int getLayout() {
        return R.layout.activity_my_deal;
    }

    /**
     * Runs when the activity comes back from the picker, PhotoActivity or the camera. seep becomes
     * "s" for the save handler. If an ImageEvent set msg to "ok", the grid is only resized and
     * refreshed. Otherwise update() re-decodes every Bimp.drr entry. msg is cleared afterwards, so
     * the next restart reloads unless another event arrives.
     */
    @Override
    protected void onRestart() {
        seep = "s";
        if ("ok".equals(msg)) {
            for (int i = 0; i <= Bimp.drr.size(); i++) {
                if (i == Bimp.drr.size()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = mLinearLayout.getLayoutParams();
                            // Converts a dp height to pixels: every full row of 4 adds 83 dp on
                            // top of 84 dp. Example: 5 images gives 5/4=1 by integer division, so
                            // 1*83+84=167 dp. At densityDpi 480 that is 167*480/160=501 px.
                            params.height = (Bimp.drr.size() / 4 * 83 + 84) * densityDpi / 160;
                            mLinearLayout.setLayoutParams(params);
                        }
                    });
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.update();
        }
        super.onRestart();
        msg = "";
    }

    @Override
    public void iniClickListener() {

    }

    /**
     * Registers for EventBus (unregistered in onDestroy) and caches the screen density used by the
     * height formula. OnActCreate reads et, so this lookup must run before it.
     */
    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
        et = (EditText) findViewById(R.id.activity_my_deal_et);
        mLinearLayout = (LinearLayout) findViewById(R.id.publish_linearLayout);
        ll_container_srcroll = (LinearLayout) findViewById(R.id.ll_hide_scrollView);
        mGridview = (MyGridView) findViewById(R.id.gridView_addPicture);
        ll_container_srcroll.setOnClickListener(this);
    }

    /**
     * A click on the view with this id only hides the soft keyboard.
     */
    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_srcroll:
                hideInputMethod();
                break;
        }
    }


    /**
     * DataImgBean entries already on the server for this section. One "url" marker is pushed to
     * Bimp.drr per entry, and getView indexes this list by grid position to build the image URL.
     */
    private List<DataImgBean> list = new ArrayList<>();


    /**
     * Reads the extras, prefills the text, wires the save button, and sets up the title,
     * resultCode and existing images for the section given by code.
     */
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        bool = true;
        intent = getIntent();
        code = intent.getStringExtra("code");
        bean = (RoadShowBean) intent.getSerializableExtra("bean");
        caliao_data = intent.getStringExtra("cailiao_data");
        investment_highlights = intent.getStringExtra("investment_highlights");
        financial_data = intent.getStringExtra("financial_data");
        guest_introduced = intent.getStringExtra("guest_introduced");
        team_introduced = intent.getStringExtra("team_introduced");
        if (caliao_data != null && !"".equals(caliao_data)) {
            et.setText(caliao_data);
        } else if (investment_highlights != null && !"".equals(investment_highlights)) {
            et.setText(investment_highlights);
        } else if (financial_data != null && !"".equals(financial_data)) {
            et.setText(financial_data);
        } else if (guest_introduced != null && !"".equals(guest_introduced)) {
            et.setText(guest_introduced);
        } else if (team_introduced != null && !"".equals(team_introduced)) {
            et.setText(team_introduced);
        }

        showLeftImage();
        setRightText("保存");
        setRightTextListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs either non-blank text or at least one image. With neither, a toast
                // is shown and nothing is sent.
                if (Bimp.drr.size() <= 0 && "".equals(et.getText().toString().trim())) {
                    showToast("内容不可以为空!");
                    return;
                } else if (!"".equals(et.getText().toString().trim()) || Bimp.drr.size() > 0) {
                } else {
                    showToast("请至少上传1张图片!");
                    return;
                }
                showProgressDialog();
                if (!"".equals(seep)) {
                    if (Bimp.drr.size() == 0) {
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                            }
                        }, 1000, 3000);
                        timer.cancel();
                    }
                    seep = "";
                }

                // Only local images are uploaded; "url" markers are already on the server. Each
                // local path maps to the compressed copy that update() saved under its base name.
                // For example, ".../DCIM/b.jpg" becomes FileUtils.SDPATH + "b.JPEG".
                if (Bimp.drr.size() > 0) {
                    pathList.clear();
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        if (!"url".equals(Bimp.drr.get(i))) {
                            String image = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
                            pathList.add(FileUtils.SDPATH + image + ".JPEG");
                        }
                    }
                }
                // With local images, the upload chain starts and toService's onFinish completes
                // the save. Without them, the bean is finished here with the existing list
                // unchanged.
                if (pathList.size() > 0) {
                    toService(pathList.get(index));
                } else {
                    // Copies list so the bean keeps its entries after list.clear() below.
                    List<DataImgBean> l = new ArrayList<>();
                    l.addAll(list);
                    if ("1".equals(code)) {
                        bean.setDataimg1(l);
                    } else if ("2".equals(code)) {
                        bean.setDataimg2(l);
                    } else if ("3".equals(code)) {
                        bean.setDataimg3(l);
                    } else if ("4".equals(code)) {
                        bean.setDataimg4(l);
                    } else if ("0".equals(code)) {
                        bean.setDataimg5(l);
                    }

                    // The result carries the trimmed text as "result" and the bean as "bean". The
                    // static Bimp lists and the FileUtils directory are then cleared so the next
                    // opening starts empty.
                    intent = new Intent();
                    intent.putExtra("result", et.getText().toString().trim());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    setResult(resultCode, intent);
                    pList.clear();
                    pathList.clear();
                    list.clear();
                    Bimp.bmp.clear();
                    Bimp.drr.clear();
                    Bimp.max = 0;
                    FileUtils.deleteAllDir();
                    disProgressDialog();
                    finish();
                }

            }
        });
        // Cap used twice: onActivityResult adds camera paths only while drr holds fewer than 51
        // entries, and getView hides the add tile when it sits at position 51.
        Bimp.size = 51;
        mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ReleasePictureAdapter(this);
        mGridview.setAdapter(adapter);

        // For each existing server image, one "url" marker and one null bitmap are pushed, so drr,
        // bmp and list stay aligned by index. update() then rebuilds the grid.
        if ("0".equals(code)) {
            setTitle("路演材料");
            resultCode = 5;
            if (bean.getDataimg5() != null && bean.getDataimg5().size() > 0) {
                list.clear();
                list.addAll(bean.getDataimg5());
                for (int i = 0; i < list.size(); i++) {
                    Bimp.drr.add("url");
                    Bimp.bmp.add(null);
                }
                adapter.update();
            }
        } else if ("1".equals(code)) {
            setTitle("亮点");
            resultCode = 1;
            if (bean.getDataimg1() != null && bean.getDataimg1().size() > 0) {
                list.clear();
                list.addAll(bean.getDataimg1());
                for (int i = 0; i < list.size(); i++) {
                    Bimp.drr.add("url");
                    Bimp.bmp.add(null);
                }
                adapter.update();
            }
        } else if ("2".equals(code)) {
            setTitle("财务数据");
            resultCode = 2;
            if (bean.getDataimg2() != null && bean.getDataimg2().size() > 0) {
                list.clear();
                list.addAll(bean.getDataimg2());
                for (int i = 0; i < list.size(); i++) {
                    Bimp.drr.add("url");
                    Bimp.bmp.add(null);
                }
                adapter.update();
            }
        } else if ("3".equals(code)) {
            setTitle("嘉宾介绍");
            resultCode = 3;
            if (bean.getDataimg3() != null && bean.getDataimg3().size() > 0) {
                list.clear();
                list.addAll(bean.getDataimg3());
                for (int i = 0; i < list.size(); i++) {
                    Bimp.drr.add("url");
                    Bimp.bmp.add(null);
                }
                adapter.update();
            }
        } else if ("4".equals(code)) {
            setTitle("团队介绍");
            resultCode = 4;
            if (bean.getDataimg4() != null && bean.getDataimg4().size() > 0) {
                list.clear();
                list.addAll(bean.getDataimg4());
                for (int i = 0; i < list.size(); i++) {
                    Bimp.drr.add("url");
                    Bimp.bmp.add(null);
                }
                adapter.update();
            }
        }

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns only when the length equals exactly 140; nothing here stops further input.
                if (s.toString().length() == 140) {
                    showToast("输出字数已达上限");
                }

            }
        });

        mGridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                hideInputMethod();
                // position == bmp.size() is the trailing add tile, because getCount returns
                // bmp.size()+1. Other cells open PhotoActivity with the tapped index and list
                // serialized to JSON by Gson.
                if (position == Bimp.bmp.size()) {
                    if (Bimp.bmp.size() == 50) {
                        showToast("已上传50张,不可以上传了");
                    } else {
                        new PopupWindows(MyDealActivity.this, mGridview);
                    }
                } else {
                    Intent intent = new Intent(MyDealActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("url", gson.toJson(list));
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Set from each ImageEvent; the value "ok" makes onRestart refresh the grid without
     * re-decoding.
     */
    private String msg = "";
    /**
     * Created on the main thread as a field, so it runs on the main looper. update() sends what==1
     * after posting the bmp swap to the same looper, so the swap has run before the grid is
     * refreshed and the progress dialog dismissed.
     */
    Handler handle = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
                disProgressDialog();
            }
            return false;
        }
    });

    /**
     * Shows one cell per Bimp.bmp entry plus the add tile. Cells for "url" markers load from the
     * server, and the rest show the decoded local bitmap.
     */
    public class ReleasePictureAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public ReleasePictureAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * Shows a progress dialog, then decodes every Bimp.drr path off the main thread with
         * Bimp.revitionImageSize. Each decoded image is saved under its base name through
         * FileUtils.saveBitmap; these files are what the save handler uploads. Handler message 1
         * ends the pass and dismisses the dialog.
         */
        public void update() {
            showProgressDialog("图片加载中...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop appends one bitmap per drr entry to a local list, which is swapped
                    // into bmp, together with max, on the main thread.
                    final List<Bitmap> bmps = new ArrayList<>();
                    FileUtils.deleteDir();
                    for (int i = 0; i <= Bimp.drr.size(); i++) {
                        if (i == Bimp.drr.size()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ViewGroup.LayoutParams params = mLinearLayout.getLayoutParams();
                                    params.height = (Bimp.drr.size() / 4 * 83 + 84) * densityDpi / 160;
                                    mLinearLayout.setLayoutParams(params);
                                }
                            });
                            break;
                        } else {
                            try {
                                path = Bimp.drr.get(i);
                                bm = null;
                                // A "url" marker gets a null bitmap so bmp keeps one slot per drr
                                // entry.
                                if ("url".equals(path)) {
                                    bm = null;
                                } else {
                                    bm = Bimp.revitionImageSize(path);
                                    String image = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                    FileUtils.saveBitmap(bm, "" + image);
                                }
                                // An IOException skips this add, leaving bmps one entry shorter
                                // than drr.
                                bmps.add(bm);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Bimp.bmp is read by getView on the main thread, so the finished list is
                    // swapped in there. Bimp.max records its size.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bimp.bmp.clear();
                            Bimp.bmp.addAll(bmps);
                            Bimp.max = bmps.size();
                        }
                    });
                    handle.sendEmptyMessage(1);
                }
            }).start();
        }

        @Override
        public int getCount() {
            // One extra cell for the add tile.
            return (Bimp.bmp.size() + 1);
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }


        public class ViewHolder {
            public ImageView image;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The add tile is hidden once it would sit at position Bimp.size, i.e. when 51 images
            // are shown.
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (position == Bimp.size) {
                    holder.image.setVisibility(View.GONE);
                }
            } else if (position <= Bimp.drr.size() - 1) {
                Log.e("getview", position + "角标" + Bimp.bmp.size() + "图片" + Bimp.drr.size() + "路径");
                // Server images are loaded by Glide from the relative URL in list at the same
                // position, with R.drawable.logo shown until they arrive.
                if ("url".equals(Bimp.drr.get(position))) {
                    Glide.with(BaseApplication.getInstance()).load("http://www.app-server.example" + list.get(position).getUrl()).placeholder(R.drawable.logo).into(holder.image);
                } else {
                    holder.image.setImageBitmap(Bimp.bmp.get(position));
                }
            }
            return convertView;
        }
    }


    /**
     * Output path of the last camera capture; photo() sets it and onActivityResult reads it.
     */
    private String mFilePath;

    /**
     * Full-screen bottom sheet shown as soon as it is constructed. It offers camera, album and
     * cancel, and tapping the backdrop view also dismisses it. Camera and album first request a
     * permission; when a system prompt is needed, the outcome arrives in
     * onRequestPermissionsResult instead of these callbacks.
     */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(final Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            setAnimationStyle(com.easemob.easeui.R.style.AnimBottom);
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // PopupWindow needs a background drawable for outside touches to dismiss it on older
            // Android versions.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            TextView bt1 = (TextView) view
                    .findViewById(R.id.item_popupwindows_camera);
            TextView bt2 = (TextView) view
                    .findViewById(R.id.item_popupwindows_Photo);
            TextView bt3 = (TextView) view
                    .findViewById(R.id.item_popupwindows_cancel);

            View v = view.findViewById(R.id.item_popupwindows_view);

            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            bt1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtils.requstActivityCaramer(MyDealActivity.this, MY_PERMISSIONS_OPEN_CAMERA, new PermissionUtils.OnRequestCarmerCall() {
                        @Override
                        public void onSuccess() {
                            photo();
                        }

                        @Override
                        public void onDilogCancal() {

                        }
                    });
                    dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionUtils.requstAcivityStorage(MyDealActivity.this, MY_PERMISSIONS_OPEN_LOCAl, new PermissionUtils.OnRequestCarmerCall() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent(MyDealActivity.this, TestPicActivity.class);
                            // Opens TestPicActivity in multi-select mode; picked images come back
                            // through an ImageEvent and the later onRestart.
                            intent.putExtra("isSingle", false);
                            startActivity(intent);
                        }

                        @Override
                        public void onDilogCancal() {

                        }
                    });
                    dismiss();
                }
            });
            bt3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    // 拍照
    public void photo() {
        // Creates the "formats2" directory on external storage if needed and names the file by the
        // current time in milliseconds. The file Uri is passed as EXTRA_OUTPUT so the camera
        // writes the full image there.
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        mFilePath = Environment.getExternalStorageDirectory() + "/formats2";
        File outDir = new File(mFilePath);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        mFilePath += "/" + System.currentTimeMillis() + ".jpg";
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFilePath)));
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Only a successful camera capture is handled. Its path is appended to drr while under the
     * cap; bmp, and so the grid count, changes only when update() rebuilds it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    if (Bimp.drr.size() < Bimp.size) {
                        Bimp.drr.add(mFilePath);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Posts one file as the multipart field "imgFile". JSON errno 0 appends the returned url to
     * pList; any other errno shows errmsg.
     */
    public void toService(String path) {
        File file = new File(path);
        RequestParams params = new RequestParams();
        try {
            params.put("imgFile", file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        try {
            AsyncHttpUtil.postFile("http://www.app-server.example/kindeditor/php/uploadApi.php?mode=1", path, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    JSONObject obj;
                    try {
                        obj = FastJsonUtils.parseObject(content);
                        Integer errno = obj
                                .getInteger("errno");
                        // A missing errno makes this unboxing throw, which the catch below reports
                        // as an upload failure.
                        if (errno == 0) {
                            pList.add(obj.getString("url"));
                        } else {
                            Toast.makeText(MyDealActivity.this, obj.getString("errmsg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MyDealActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Toast.makeText(MyDealActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // onFinish runs after both success and failure. A failed upload therefore adds
                    // nothing to pList (its toast says so), and the chain still moves on to the next
                    // path.
                    super.onFinish();
                    // Uploads run strictly in sequence: the next one starts only after this one
                    // finishes.
                    if (index < pathList.size() - 1) {
                        index++;
                        toService(pathList.get(index));
                    } else {
                        // New entries follow copies of the existing ones, with alt and sort
                        // numbered after them. Example: 2 existing entries and 3 uploads give the
                        // new entries "3", "4" and "5".
                        List<DataImgBean> l = new ArrayList<>();
                        l.addAll(list);
                        for (int i = 0; i < pList.size(); i++) {
                            DataImgBean data = new DataImgBean();
                            data.setAlt(list.size() + i + 1 + "");
                            data.setSort(list.size() + i + 1 + "");
                            data.setUrl(pList.get(i));
                            l.add(data);
                        }
                        if ("1".equals(code)) {
                            bean.setDataimg1(l);
                        } else if ("2".equals(code)) {
                            bean.setDataimg2(l);
                        } else if ("3".equals(code)) {
                            bean.setDataimg3(l);
                        } else if ("4".equals(code)) {
                            bean.setDataimg4(l);
                        } else if ("0".equals(code)) {
                            bean.setDataimg5(l);
                        }
                        intent = new Intent();
                        intent.putExtra("result", et.getText().toString().trim());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", bean);
                        intent.putExtras(bundle);
                        setResult(resultCode, intent);
                        pList.clear();
                        pathList.clear();
                        list.clear();
                        Bimp.bmp.clear();
                        Bimp.drr.clear();
                        Bimp.max = 0;
                        FileUtils.deleteAllDir();
                        disProgressDialog();
                        finish();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The Bimp lists are static and outlive this activity, so they are emptied here along with the
     * local lists and the FileUtils directory.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bimp.bmp.clear();
        Bimp.drr.clear();
        pList.clear();
        pathList.clear();
        list.clear();
        Bimp.max = 0;
        FileUtils.deleteAllDir();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread when the picker or viewer posts an ImageEvent. list
     * is replaced by the event's URL list parsed into DataImgBean, and msg is kept for onRestart.
     */
    public void onEventMainThread(ImageEvent event) {
        list.clear();
        msg = event.getMsg();
        List<DataImgBean> l = FastJsonUtils.getObjectsList(event.getUrlList(), DataImgBean.class);
        if (l != null && l.size() >= 0) {
            list.addAll(l);
        }
    }

    /**
     * Set to "s" by onRestart and cleared again by the save click.
     */
    private String seep = "";

    /**
     * Completes a permission prompt started from the popup. On success it takes the same action
     * the popup would have taken: photo() for the camera, or TestPicActivity for the album.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_OPEN_CAMERA) {
            PermissionUtils.perMissionCameraResult(MyDealActivity.this, 2, grantResults, new PermissionUtils.OnRequestCarmerCall() {
                @Override
                public void onSuccess() {
                    photo();
                }

                @Override
                public void onDilogCancal() {

                }
            });

        } else if (requestCode == MY_PERMISSIONS_OPEN_LOCAl) {
            PermissionUtils.perMissionStorageResult(MyDealActivity.this, 3, grantResults, new PermissionUtils.OnRequestCarmerCall() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent(MyDealActivity.this, TestPicActivity.class);
                    intent.putExtra("isSingle", false);
                    startActivity(intent);
                }

                @Override
                public void onDilogCancal() {

                }
            });
        }

    }
}
