/*
 * Displays one news article in a WebView with its title, date and author, and lets a logged-in,
 * verified user toggle a favourite flag on it. initView binds the views and installs the
 * favourite-button handler. OnActCreate relies on web having been bound there; it configures the
 * WebView and calls getData. getData posts the article id, fills the header, seeds isSave and the
 * button's selected state from the server's collect flag, and loads the cleaned HTML body. A tap
 * on the favourite button flips isSave and the button at once, then saveluyan reports the server's
 * result; users who are not logged in get a prompt that opens the login screen for a result.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.NewsDetailsactBean;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsLuyanActivity extends BaseActivity {
    private TextView tv_title, tv_date, tv_author;
    private WebView web;
    private String url;
    /**
     * The current favourite state. getData seeds it from the response, and each allowed tap on the
     * button flips it.
     */
    private boolean isSave = false;// 是否收藏了当前咨询
    /**
     * Status value sent to the server: 1 adds the favourite and 0 removes it.
     */
    private String SaveStutas = "";// 是否收藏了当前咨询
    private String newsId;
    private ImageView img1;
    /**
     * Request code passed when the login screen is started for a result.
     */
    private int LOGINCODE = 272;

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Read from the newsId extra. getData and saveluyan send an empty string if the extra is
        // missing.
        newsId = getIntent().getStringExtra("newsId");
        // web is assigned only in initView, so initView must have run before this method or this
        // call fails with a NullPointerException.
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setNeedInitialFocus(true);
        web.requestFocus();
        // 缩放策略
        settings.setBuiltInZoomControls(false);
        // 设置是否支持缩放
        settings.setSupportZoom(true);
        // 设置缓存模式 ：不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 移除网页文本和网页宽度一致的方法
        settings.setUseWideViewPort(false);
        // Every link clicked inside the page is loaded into this same WebView instead of being
        // handed to another app.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;// true表示此事件在此处被处理，不需要再广播
            }
        });
        getData();
    }

    @Override
    public void initView() {
        setTitle("资讯详情");
        showLeftImage();
        tv_title = (TextView) findViewById(R.id.tv_tilenewsdetails_nf);
        tv_date = (TextView) findViewById(R.id.tv_datenewsdetails_nf);
        tv_author = (TextView) findViewById(R.id.tv_authornewsdetails_nf);
        web = (WebView) findViewById(R.id.common_webview);
        img1 = (ImageView) findViewById(R.id.title_lay_right_img1);
        // The handler checks three things in order: the user is logged in, readStatus is 1, and
        // readUeserStatus is 0. Failing the first shows the login dialog, failing the second shows
        // the verification dialog, and failing the third shows a locked toast.
        setRightImage1(R.drawable.detailsluyan_titlebar_saveselector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.isLogin()) {
                    if ("1".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                        if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUeserStatus())) {
                            // The button and isSave are flipped before the request is sent, so the
                            // screen shows the new state while the request is pending. For
                            // example, with isSave false the button becomes selected, status 1 is
                            // sent and isSave becomes true.
                            if (isSave) {
                                img1.setSelected(false);
                                SaveStutas = "0";
                            } else {
                                img1.setSelected(true);
                                SaveStutas = "1";
                            }
                            isSave = !isSave;
                            saveluyan(SaveStutas);
                        } else {
                            showToast(getResources().getString(R.string.locked));
                        }
                    } else {
                        showCustomDialog("董小秘提示您,该功能需通过实名认证后才能使用,现在就去实名认证吧!", "确定", "取消", new MyCustomDialogListener() {

                            @Override
                            public void no() {
                            }

                            @Override
                            public void ok() {

                                // When readStatus is 0 or empty, confirming opens the real-name
                                // screen with is_certification set to 0. Any other value that is
                                // not 1 opens the certification screen instead.
                                if ("0".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())
                                        || "".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())) {
                                    Intent rzIntent = new Intent(NewsDetailsLuyanActivity.this, MyRealnameActivity.class);
                                    rzIntent.putExtra("is_certification", "0");
                                    startActivity(rzIntent);
                                } else {
                                    startActivity(CertificationActivity.class);
                                }
                            }

                            @Override
                            public void message() {
                            }

                        }, 1000000);
                    }
                } else {
                    // Not logged in, so the prompt dialog that can start the login screen is
                    // shown.
                    changeNickname();
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void OnViewClick(View v) {
    }

    // did:咨询/研究文章id
    // status:1收藏,0取消收藏
    private void saveluyan(final String SaveStutas) {
        if (!NetworkUtil.isNetworkAvailable(NewsDetailsLuyanActivity.this) && !NetworkUtil.isMobileAvailable(NewsDetailsLuyanActivity.this)) {
            showToast("您的网络不可用！");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        // did is sent as an empty string when newsId is null.
        params.put("did", newsId == null ? "" : newsId);
        params.put("status", SaveStutas);
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.newsportal.example/api.php?m=user.newsCollect", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
                try {
                    JSONObject object = new JSONObject(arg1);
                    // errno 0 counts as success, and the toast text is chosen from the status that
                    // was sent rather than from the response. On any other errno, the server's
                    // errmsg is shown.
                    if ("0".equals(object.getString("errno"))) {
                        if ("1".equals(SaveStutas)) {
                            showToast("收藏成功");
                        } else if ("0".equals(SaveStutas)) {
                            showToast("取消收藏成功");
                        }
                    } else {
                        showToast(object.getString("errmsg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs on success and failure alike, closing the dialog opened before the request.
                disProgressDialog();
            }

        });
    }

    private void getData() {
        // uid         用户id
        // newsId      信息id
        if (!NetworkUtil.isNetworkAvailable(NewsDetailsLuyanActivity.this) && !NetworkUtil.isMobileAvailable(NewsDetailsLuyanActivity.this)) {
            showToast("您的网络不可用！请检查网络！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("newsId", newsId == null ? "" : newsId);
        AsyncHttpUtil.post("http://www.newsportal.example/api.php?m=get.newsDetail", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, String arg1) {
                super.onSuccess(arg0, arg1);
                LogUtils.i("newslist", arg1);
                // The whole response body is parsed into the bean. A null result leaves every view
                // untouched.
                NewsDetailsactBean newDetail = FastJsonUtils.parseObject(arg1, NewsDetailsactBean.class);
                if (newDetail != null) {
                    // The favourite state is taken from the response only when the user is logged
                    // in and the flag is non-empty. Values other than 0 or 1 change nothing.
                    if (LoginUtils.isLogin() && newDetail.getIsCollect() != null && !"".equals(newDetail.getIsCollect())) {
                        if ("0".equals(newDetail.getIsCollect())) {
                            isSave = false;
                            img1.setSelected(false);
                        } else if ("1".equals(newDetail.getIsCollect())) {
                            isSave = true;
                            img1.setSelected(true);
                        }
                    }
                    tv_title.setText(newDetail.getTitle());
                    // The date is set only when inputtime is present, so toStr never receives an
                    // empty string from here.
                    if (newDetail.getInputtime() != null && !"".equals(newDetail.getInputtime())) {
                        tv_date.setText(toStr(newDetail.getInputtime()));

                    }
                    tv_author.setText(newDetail.getUsername());
                    if (newDetail.getContent() != null && !"".equals(newDetail.getContent())) {
                        // Double quotes become single quotes, &nbsp; becomes a space, and the
                        // escaped angle brackets are turned back into real ones. Text such as
                        // &lt;p&gt; therefore becomes the tag <p> and is rendered as HTML instead
                        // of shown literally.
                        String str = newDetail.getContent().replaceAll("\"", "'");
                        if (str.contains("&nbsp;")) {
                            str = str.replaceAll("&nbsp;", " ");
                        }
                        if (str.contains("&lt;")) {
                            str = str.replaceAll("&lt;", "<");
                        }
                        if (str.contains("&gt;")) {
                            str = str.replaceAll("&gt;", ">");
                        }
                        LogUtils.i("news", "" + str);
                        // Wraps the body in a minimal page with a device-width viewport. With a
                        // null base URL, relative links and image paths have no base to resolve
                        // against.
                        web.loadDataWithBaseURL(null, "<html><head><meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scal=1'/></head><body>" + str + "</body></html>",
                                "text/html", "UTF-8", null);

                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * Shows the login-required dialog built from the syw_nickname_set layout. Confirm starts the
     * login screen for a result with request code LOGINCODE and closes the dialog; cancel only
     * closes it.
     */
    private void changeNickname() {
        LayoutInflater nicknameInflater = LayoutInflater.from(this);
        View avatarView = nicknameInflater.inflate(R.layout.syw_nickname_set, null);
        Button sure = (Button) avatarView.findViewById(R.id.btn_sure_minfoact);
        Button cancle = (Button) avatarView.findViewById(R.id.btn_cancle_minfoact);
        TextView toplogin = (TextView) avatarView.findViewById(R.id.more_del_minfoact);
        toplogin.setText("您还没有登录，请先登录！");
        AlertDialog.Builder cheange = new AlertDialog.Builder(this);
        cheange.setView(avatarView);
        final AlertDialog chengealertDialog = cheange.create();
        chengealertDialog.show();
        sure.setSelected(true);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsDetailsLuyanActivity.this, RegisterLoginActivity.class);
                intent.putExtra("jumpFlag", "mianact");
                startActivityForResult(intent, LOGINCODE);
                chengealertDialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chengealertDialog.dismiss();
            }
        });
    }

    /**
     * 分享
     */
    private void showShare() {
        // Builds a one-key share panel with fixed sample text, image path, comment and links, then
        // shows it over this activity.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等使用
        oks.setTitle("");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我是分享文本");
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
        oks.show(this);
    }

    private SimpleDateFormat sf = null;

    /**
     * Does the same seconds-to-date conversion as the comment screen, but keeps only month and day
     * with their unit markers. For example, 86400 on a UTC device gives 01月02日. Null or empty
     * input returns an empty string, and non-numeric text throws NumberFormatException.
     */
    private String toStr(String dateStr) {
        if (dateStr == null || "".equals(dateStr)) {
            return "";
        }
        long lcc = Long.parseLong(dateStr);
        Date date = new Date(lcc * 1000L);
        sf = new SimpleDateFormat("MM月dd日");
        return sf.format(date);
    }

    @Override
    public void iniClickListener() {
    }

}
