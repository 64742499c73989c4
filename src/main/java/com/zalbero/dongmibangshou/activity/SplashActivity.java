/*
 * A launch screen that decides where the app goes after start-up. On creation it turns on
 * analytics encryption, fetches and caches region data when no city data is stored, and asks the
 * config endpoint for the latest Android version. If the server version is higher than the
 * installed version code, a dialog that cannot be cancelled offers to open the download URL. Every
 * outcome of that check, including JSON errors and request failures, ends in isgoLogin, which
 * waits on a background thread and then opens the welcome, login or main screen and finishes this
 * one.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.zalbero.dongmibangshou.util.SystemUtil;
import com.zalbero.dongmibangshou.util.VersionUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private LinearLayout ll;
    private ImageView     iv;
    //睡眠时间
    private long          sleepTime = 1500;
    // 升级提示对话框
    private AlertDialog.Builder conflictBuilder;
    private AlertDialog        mDialog;

    @Override
    public void initView() {

    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        MobclickAgent.enableEncrypt(true);
        // An empty stored city string means region data was never cached, so it is fetched and
        // kept for later starts.
        if("".equals(BaseApplication.getInstance().getBaseSharePreference().readCity())){
            initProvinceDatas();
        }
        splash();
        getServiceVersion();

    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_splash;
    }
    /**
     * 获取最新版本
     */
    private void getServiceVersion() {
        RequestParams params = new RequestParams();
        // uid is sent only when logged in; otherwise the config request carries no parameters.
        if (LoginUtils.isLogin()) {
            params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        }
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=data.config", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jo = new JSONObject(content);
                    final String version = jo.getString("androidVersion");
                    final String verdionUrl = jo.getString("androidUrl");
                    if (version != null && !"".equals(version)) {
                        // The server value is parsed as a float and compared with the installed
                        // version code, so "12" against code 11 shows the dialog while "11" does
                        // not.
                        float serVer = Float.parseFloat(version);
                        float localVer = VersionUtils.getVersionCode(SplashActivity.this);
                        if (serVer > localVer) {
                            conflictBuilder = new AlertDialog.Builder(SplashActivity.this);
                            conflictBuilder.setTitle("升级提示");
                            conflictBuilder.setMessage("立即更新");
                            conflictBuilder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    // Opens the download URL with whichever app handles
                                    // ACTION_VIEW for it, then routes on exactly as the later
                                    // button does.
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(verdionUrl);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                    isgoLogin();
                                }
                            });
                            conflictBuilder.setNegativeButton("稍后升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    isgoLogin();
                                }
                            });
                            // Cannot be cancelled, so the user must press one of the two buttons,
                            // and both continue to isgoLogin.
                            conflictBuilder.setCancelable(false);
                            mDialog = conflictBuilder.create();
                            mDialog.show();
                        } else {
                            isgoLogin();
                        }
                    } else {
                        isgoLogin();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response, or one lacking androidVersion or androidUrl, skips the
                    // update check and continues routing.
                    isgoLogin();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Hides a dialog if one is up, then proceeds, so a failed request never blocks
                // start-up.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.hide();
                }
                isgoLogin();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });

    }
    /**
     * 初始化省市信息
     */
    protected void initProvinceDatas() {
        // 解析地区数据
        AsyncHttpUtil.get("http://www.app-server.example/api.php?m=linkage.all", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // The raw response text is stored as-is; it is not parsed here.
                BaseApplication.getInstance().getBaseSharePreference().saveCity(content);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    private void splash() {
        ll = (LinearLayout) findViewById(R.id.splash_ll);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void isgoLogin() {
        // Runs on a new thread so the sleep does not block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // start and costTime are taken back to back, so costTime is about 0, the check
                // passes and the full sleepTime is slept.
                long costTime = System.currentTimeMillis() - start;
                if (sleepTime - costTime > 0) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.i("tag",BaseApplication.getInstance().getBaseSharePreference().readUserId()+"  id");
                    // When the app version differs from the stored welcome version, the welcome
                    // screen is shown instead of login or main.
                    if (!SystemUtil.getVersion(SplashActivity.this).equals(BaseApplication.getInstance()
                            .getBaseSharePreference()
                            .readWelcomeVer())) {// 需要显示欢迎界面
                        startActivity(WelcomeActivity.class);
                        finish();
                    } else {// 正常加载
                        // A stored user id of "0" routes to RegisterLoginActivity; any other id
                        // goes to MainActivity.
                        if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())) {
                            Intent intent = new Intent(SplashActivity.this, RegisterLoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                }
            }
        }).start();

    }

}
