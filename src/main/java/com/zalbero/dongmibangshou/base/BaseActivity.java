/*
 * Base class for the app's screens. onCreate sets the layout from getLayout, then calls initView,
 * iniClickListener and OnActCreate in that order. Clicks on views that use this activity as
 * listener arrive in OnViewClick, and setRightText sets up the right title text that way. The
 * title-bar helpers look up fixed ids in the shared title layout. The progress helpers go through
 * the static CustomProgress, which onDestroy hides.
 */
package com.zalbero.dongmibangshou.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.customview.CustomProgress;
import com.zalbero.dongmibangshou.util.DialogUtil;
import com.zalbero.dongmibangshou.util.NetworkUtil;

/**
 * 页面基类: 布局 (getLayout), 标题栏, 提示, 加载框
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Holds the concrete subclass's name, for example "AboutAcitvity".
     */
    public String TAG = getClass().getSimpleName();

    public abstract int getLayout();

    public abstract void initView();

    public abstract void iniClickListener();

    public abstract void OnActCreate(Bundle savedInstanceState);

    public abstract void OnViewClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that returns 0 gets no content view here, and the later steps still run.
        if (getLayout() != 0) {
            setContentView(getLayout());
        }
        // Order matters: OnActCreate may use views that initView found, so those views must be
        // looked up first.
        initView();
        iniClickListener();
        OnActCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        OnViewClick(v);
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still showing when the screen is destroyed is hidden here.
        disMissDialog();
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Screens without the shared title bar fall back to the window title.
        TextView tv = (TextView) findViewById(R.id.title_lay_title);
        if (tv != null) {
            tv.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    /** 标题栏左侧返回 */
    public void showLeftImage() {
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showBackImage() {
        // Only makes the return view visible. It gets no click listener here.
        findViewById(R.id.titile_lay_left_return).setVisibility(View.VISIBLE);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        View left = findViewById(R.id.titile_lay_left_return);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        TextView right = (TextView) findViewById(R.id.title_lay_right_text);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        // Sends the click to this activity, so subclasses handle it in OnViewClick.
        right.setOnClickListener(this);
    }

    public void setRightTextListener(View.OnClickListener listener) {
        // Does not make the text visible. Call it after setRightText, because setRightText resets
        // the listener to this activity.
        findViewById(R.id.title_lay_right_text).setOnClickListener(listener);
    }

    public void setRightImage1(int resId, View.OnClickListener listener) {
        setRightImage(R.id.title_lay_right_img1, resId, listener);
    }

    public void setRightImage2(int resId, View.OnClickListener listener) {
        setRightImage(R.id.title_lay_right_img2, resId, listener);
    }

    /**
     * Shared by both right-hand images: sets the picture, shows the view and installs the
     * listener.
     */
    private void setRightImage(int id, int resId, View.OnClickListener listener) {
        ImageView iv = (ImageView) findViewById(id);
        iv.setImageResource(resId);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(listener);
    }

    public void hideRight1() {
        findViewById(R.id.title_lay_right_img1).setVisibility(View.GONE);
    }

    /** 下拉刷新 / 上拉加载的提示文字 (模式由调用方设置) */
    public void initRefresh(PullToRefreshBase<?> refreshView) {
        // Labels are set separately on the start (pull down) and end (pull up) layouts through
        // their proxies.
        ILoadingLayout start = refreshView.getLoadingLayoutProxy(true, false);
        start.setPullLabel("下拉刷新");
        start.setRefreshingLabel("正在刷新...");
        start.setReleaseLabel("松开刷新");
        ILoadingLayout end = refreshView.getLoadingLayoutProxy(false, true);
        end.setPullLabel("上拉加载更多");
        end.setRefreshingLabel("正在加载...");
        end.setReleaseLabel("松开加载");
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    public void showProgressDialog(String msg) {
        CustomProgress.show(this, msg, true, null);
    }

    public void disProgressDialog() {
        CustomProgress.hideProgress();
    }

    public boolean pdisShowing() {
        return CustomProgress.progressIsHowing();
    }

    public void disMissDialog() {
        disProgressDialog();
    }

    /** 提示框的回调 */
    public interface MyCustomDialogListener {
        void ok();

        void no();

        void message();
    }

    /** 提示框: 文字和两个按钮 (按钮文字为 null 时不显示); 最后一个参数各处都传 1000000, 不使用 */
    public void showCustomDialog(String msg, String ok, String no, final MyCustomDialogListener listener, int n) {
        // Wraps the caller's listener in DialogUtil's two-button callback. Both hooks check for
        // null, so a null listener is allowed. message() is never called through this wrapper.
        DialogUtil.showCustomDialog(this, msg, ok, no, new DialogUtil.MyCustomDialogListener2() {
            @Override
            public void ok() {
                if (listener != null) {
                    listener.ok();
                }
            }

            @Override
            public void no() {
                if (listener != null) {
                    listener.no();
                }
            }
        });
    }

    public void hideInputMethod() {
        // Hiding the keyboard needs the focused view's window token. With no focused view, nothing
        // is done.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public boolean isNetworkConnection() {
        // True when either NetworkUtil check passes.
        return NetworkUtil.isNetworkAvailable(this) || NetworkUtil.isMobileAvailable(this);
    }

    /** 渐显 */
    public void setAnimation(View v) {
        // Fades from fully transparent to opaque over 500 ms.
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        v.startAnimation(animation);
    }

    public String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 把图片存成 dir 下的 fileName (.png 存 PNG, 其余存 JPEG) */
    public void saveMyBitmap(String dir, String fileName, Bitmap bitmap) throws IOException {
        File folder = new File(dir);
        // An existing folder is kept. If a missing folder cannot be created, this throws before
        // any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The extension check ignores case. "a.PNG" is saved as PNG, while "a.jpg" or "a.webp" is
        // saved as JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(new File(folder, fileName));
        try {
            // Quality 100 keeps full JPEG quality; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
            out.flush();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            out.close();
        }
    }

    /** 把图片存到完整路径 path */
    public void saveMyBitmap(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        // Splits the path into a folder and a name. For example, "/x/y/a.png" is saved into folder
        // "/x/y" as "a.png".
        saveMyBitmap(file.getParent(), file.getName(), bitmap);
    }

    /** 压缩成 JPEG 写入 file: 质量从 90 往下降, 直到不超过 300KB (最低 30) */
    public void compressBmpToFile(Bitmap bitmap, File file) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Each pass discards the previous bytes and re-encodes the original bitmap at 10 less
        // quality, so size measures only the newest attempt. For example, 90 gives 500KB, 80 gives
        // 350KB and 70 gives 280KB, so the 70 version is kept. At most seven encodings run, and
        // the version at 30 is kept even if it is still over 300KB.
        while (baos.size() > 300 * 1024 && quality > 30) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Only the final encoding reaches the file.
            baos.writeTo(out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
