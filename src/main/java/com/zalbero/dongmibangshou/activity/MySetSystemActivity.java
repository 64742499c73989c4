/*
 * Settings screen that shows the external cache size and app version and handles three taps:
 * opening the about page, clearing caches, and logging out. initView must run before OnActCreate,
 * because OnActCreate writes to tv_version, which initView looks up. Logout blanks the stored
 * profile values and then starts an asynchronous chat logout. Only a successful logout sends the
 * user to the login screen in a fresh task.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.chat.DemoHelper;
import com.zalbero.dongmibangshou.chat.utils.PreferenceManager;
import com.zalbero.dongmibangshou.util.DataCleanManager;
import com.zalbero.dongmibangshou.util.VersionUtils;
import com.easemob.EMCallBack;

import java.io.File;

/**
 *个人中心---设置 页面
 */
public class MySetSystemActivity extends BaseActivity {
    private Intent intent;
    private LinearLayout llAbout;          //关于
    private LinearLayout llClear;          //清除缓存
    private TextView tvClear;
    private TextView tvExit;          //退出按钮
    private TextView tv_version;
    @Override
    public void initView() {
        llAbout = (LinearLayout) findViewById(R.id.activity_my_set_system_linear_about);
        llClear = (LinearLayout) findViewById(R.id.activity_my_set_system_linear_clear);
        tvClear = (TextView) findViewById(R.id.activity_my_set_system_textviews_clear);
        tvExit = (TextView) findViewById(R.id.activity_my_set_system_exit);//退出按钮
        tv_version= (TextView) findViewById(R.id.tv_version_syssettings);
        // The size shown covers only the external cache directory, though clearing also removes
        // other locations. Any exception is only logged, and the label keeps its layout text.
        File cacheDir = getExternalCacheDir();
        try {
            long cacheSize = DataCleanManager.getFolderSize(cacheDir);
            // A size of zero leaves the layout's default text instead of writing a formatted zero.
            if (cacheSize > 0) {
                String cacheSizeStr = DataCleanManager.getFormatSize(cacheSize);
                tvClear.setText(cacheSizeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void iniClickListener() {
        llAbout.setOnClickListener(this);
        llClear.setOnClickListener(this);
        tvExit.setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("系统设置");
        showLeftImage();
        tv_version.setText("董秘帮手  V"+ VersionUtils.getVersionName(this));
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_set_system_linear_about://关于
                startActivity(AboutAcitvity.class);
                break;
            case R.id.activity_my_set_system_linear_clear: //清除缓存
                // Clears the image loader's memory and disk caches, the internal cache and the
                // "/info/" folder under the SD path. The size is not recomputed afterwards; the
                // label is simply set to "0.00KB" once the dialog closes.
                BaseApplication.getInstance().getImageLoader().clearMemoryCache();
                BaseApplication.getInstance().getImageLoader().clearDiskCache();
                DataCleanManager.cleanInternalCache(MySetSystemActivity.this);
                DataCleanManager.deleteFilesByDirectory(new File(getSDPath() + "/info/"));
                final AlertDialog dialog = new AlertDialog.Builder(MySetSystemActivity.this).setMessage("清除缓存成功！").show();
                // The Handler is created on the main thread, so this runnable runs there after
                // 1000 ms. It closes the success dialog and resets the label.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialog.cancel();
                        tvClear.setText("0.00KB");
                    }
                }, 1000);
                break;
            case R.id.activity_my_set_system_exit://退出
                showProgressDialog();
                // The user id is reset to "0", while the other fields are set to empty strings.
                // All of these writes happen before the logout result is known, so they are
                // cleared even if the chat logout later fails.
                BaseApplication.getInstance().getBaseSharePreference().saveUserId("0");
                BaseApplication.getInstance().getBaseSharePreference().saveUsername("");
                BaseApplication.getInstance().getBaseSharePreference().savePassword("");
                BaseApplication.getInstance().getBaseSharePreference().savehxUsername("");
                BaseApplication.getInstance().getBaseSharePreference().savehxPassword("");
                BaseApplication.getInstance().getBaseSharePreference().saveProtrai("");
                BaseApplication.getInstance().getBaseSharePreference().saveMobile("");
                BaseApplication.getInstance().getBaseSharePreference().saveStatus("");
                BaseApplication.getInstance().getBaseSharePreference().saveUeserStatus("");
                BaseApplication.getInstance().getBaseSharePreference().saveRealName("");
                BaseApplication.getInstance().getBaseSharePreference().saveSex("");
                BaseApplication.getInstance().getBaseSharePreference().saveCompanyShortName("");
                BaseApplication.getInstance().getBaseSharePreference().savePost("");
                // Both callbacks wrap their work in runOnUiThread so the dialog, toast and
                // activity changes happen on the main thread.
                DemoHelper.getInstance().logout(true,new EMCallBack() {
				

					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								disMissDialog();
                                showToast("退出成功");
                                // alreadyNotified is reset on the helper before this screen
                                // finishes and the login screen starts.
                                DemoHelper.getInstance().alreadyNotified = false;
                                finish();
                                Intent intent = new Intent(MySetSystemActivity.this,RegisterLoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // pressing back on the login screen cannot return to screens from
                                // the logged-in session.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        });

                    }

                    @Override
                    public void onError(int i, String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the user stays on this screen, but the profile
                                // preferences written above are already blank.
                                disMissDialog();
                                Toast.makeText(MySetSystemActivity.this, "退出失败，请检查网络是否可用。", Toast.LENGTH_SHORT).show();

                            }
                        });

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                // These lines run right after the logout request is issued, without waiting for
                // either callback, so the cached conversation user info is cleared whether or not
                // the logout succeeds.
                PreferenceManager.getInstance().setConGroupmsListUserInfo("");
                PreferenceManager.getInstance().setConvercationListUserInfo("");
                try {
                    // The shared-preferences file saveInfo.xml is deleted through a fixed path
                    // under the package's data folder. Any failure is only logged.
                    File mfile = new File("/data/data/" + getPackageName() + "/shared_prefs/" + "saveInfo.xml");
                    if (mfile.exists()){
                        mfile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayout() {
        // Supplies the layout resource to the base class.
        return R.layout.activity_my_set_system;
    }
}
