/*
 * Shows one question, passed in through the intent, above a paged list of its answers, and lets
 * the user like the question or any answer and pick an answer's author as a reply target. initView
 * binds the views, reads the intent extras, wires pull-to-refresh and starts the first answer-list
 * request. OnActCreate fills the question header from the same bean. getData posts the current
 * page and merges the result into detailsansList, which backs the adapter. Like taps flip the
 * local flag and count first, then post the new state; the adapter calls back into onLike,
 * onmItemClick and the profile-opening methods with list positions.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AnswerDetailsListBean;
import bean.AnswerListBean;
import bean.AnswersAdminBean;
import bean.ResponsErrnoBean;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.AnswerDetailsAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.GetUserStatus;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.easemob.easeui.widget.EaseImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:用户问答详情
 */
public class AnswerDetailsLuyanActivity extends BaseActivity implements AnswerDetailsAdapter.onMyClickListener {
    private EaseImageView rv_answerdetailsluyan_title;
    private ImageView rv_answerdetailsluyan_zan;
    private TextView tvAnswerZan, tvAnswerName, tvAnswerDate, tvAnswerContent,tvName;
    private ListViewForScrollView pulllistView;
    private PullToRefreshScrollView pullScroll;
    private Intent intent;
    private AnswersAdminBean bean;
    private AnswerDetailsAdapter adapter;
    /**
     * Backing list shared with the adapter: page 1 replaces its contents, later pages append, and
     * every adapter callback indexes into it by position.
     */
    private List<AnswerDetailsListBean> detailsansList = new ArrayList<AnswerDetailsListBean>();
    private ImageView returnleft,ivCancle;
    /**
     * One-based page number sent to the server: reset to 1 on pull-down, incremented on pull-up.
     */
    private int page = 1;
    /**
     * Holds the whole question bean, not just an id; the header, the header like toggle and every
     * answer-list request read from it.
     */
    private AnswerListBean questionId;//传递过来的数据
    private String luyanId;//传递过来的录音data
    private EditText luyan_leave_message;
    private Button luyan_btn_send;
    private String message;
    private LinearLayout llzan;
    private RelativeLayout rl;
    private String answerId="0";
private String answerName="";

    /**
     * Static formatter that toStr replaces with a new instance on each call.
     */
    private static SimpleDateFormat sf = null;

    @Override
    public void initView() {
        rv_answerdetailsluyan_title = (EaseImageView) findViewById(R.id.rv_answerdetailsluyan_title);
        rv_answerdetailsluyan_zan = (ImageView) findViewById(R.id.img_agreeDetailsluyan_title);
        tvAnswerZan = (TextView) findViewById(R.id.tv_agree_angreedetailsLY_title);
        tvAnswerName = (TextView) findViewById(R.id.tv_name_answerdetailsluyan_title);
        tvAnswerDate = (TextView) findViewById(R.id.tv_date_answerdetailsluyan_title);
        tvAnswerContent = (TextView) findViewById(R.id.tv_content_answerdetailsluyan_title);
        llzan= (LinearLayout) findViewById(R.id.ll_agree_detailsansluyan_title);
        tvName= (TextView) findViewById(R.id.luyan_answer_name);
        rl= (RelativeLayout) findViewById(R.id.luyan_answer_relative);
        ivCancle= (ImageView) findViewById(R.id.luyan_answer_canle);
        ivCancle.setOnClickListener(this);
        llzan.setOnClickListener(this);
        // getData at the end of this method calls questionId.getQuestionid(), so the "questionId"
        // extra has to be present.
        questionId = (AnswerListBean) getIntent().getSerializableExtra("questionId");
        luyanId=getIntent().getStringExtra("luyanId");
        luyan_leave_message = (EditText) findViewById(R.id.luyan_leave_message);
        luyan_btn_send = (Button) findViewById(R.id.luyan_btn_send);
        luyan_btn_send.setOnClickListener(this);
        rv_answerdetailsluyan_title.setOnClickListener(this);
        tvAnswerName.setOnClickListener(this);
        pulllistView = (ListViewForScrollView) findViewById(R.id.listView_answerDetailsluyan);
        pullScroll = (PullToRefreshScrollView) findViewById(R.id.pullScroll_answerDetailsact);
        // BOTH enables pull-down and pull-up, so both callbacks of the listener below fire.
        pullScroll.setMode(PullToRefreshBase.Mode.BOTH);
        // Starts from an empty list before the first page arrives.
        detailsansList.clear();
        initRefresh(pullScroll);
        adapter = new AnswerDetailsAdapter(this);
        pulllistView.setAdapter(adapter);
        adapter.SetOnMyClickListener(this);
        pullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //刷新时
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up asks for the next page, and getData appends that page to the current
                // list.
                page++;
                getData();
            }
        });
        // First load runs with page still 1, so it takes the replace branch in getData.
        getData();
        GetUserStatus.loadData(this);//获取当前用户状态
    }

    @Override
    public void iniClickListener() {
        setTitle("详情");
        returnleft = (ImageView) findViewById(R.id.titile_lay_left_return);
        returnleft.setVisibility(View.VISIBLE);
        returnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isFinishing check keeps a second tap from setting the result and calling
                // finish again while the activity is already closing.
                if (!isFinishing()) {
                    Intent intent = new Intent();
                    intent.putExtra("blsussce", "1");
                    // Result code 100861 with "blsussce"="1" goes back to the caller; onKeyDown
                    // sends the same result, so both exit paths look the same to it.
                    setResult(100861, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        //传递过来的问答话题
        if (questionId != null) {
            // The avatar value is a path appended to the service base address.
            BaseApplication.getInstance().getImageLoader()
                    .displayImage("http://www.qaservice.example/" + questionId.getAvatar(), rv_answerdetailsluyan_title, BaseApplication.getInstance().getOptions());
            // Only "0" and "1" pick an icon; any other isfav value leaves the layout's default
            // image.
            if ("0".equals(questionId.getIsfav())) {
                rv_answerdetailsluyan_zan.setImageResource(R.drawable.answers_not_praise);
            } else if ("1".equals(questionId.getIsfav())) {
                rv_answerdetailsluyan_zan.setImageResource(R.drawable.answers_praise);
            }
            tvAnswerZan.setText(questionId.getFavourNum());
            // Name rule: full name when isAllName is "1", otherwise first character plus 先生 (sex
            // "1") or 女士 (sex "2"); e.g. realName "王小明", isAllName "0", sex "1" gives "王先生". A
            // null isAllName or another sex value leaves the name unset.
            if (!"".equals(questionId.getRealName())) {
                String sub = "";
                if (!"".equals(questionId.getRealName())) {
                    sub = questionId.getRealName().substring(0, 1);
                }
                if (questionId.getIsAllName() != null) {
                    if ("1".equals(questionId.getIsAllName())) {
                        tvAnswerName.setText(questionId.getRealName());
                    } else if ("1".equals(questionId.getSex())) {
                        tvAnswerName.setText(sub + "先生");
                    } else if ("2".equals(questionId.getSex())) {
                        tvAnswerName.setText(sub + "女士");
                    }
                }
            }
            // inputtime is a count of seconds, formatted by toStr.
            tvAnswerDate.setText(toStr(questionId.getInputtime()));
            tvAnswerContent.setText(questionId.getQuestion());
        }
    }

    /**
     * 返回
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing()) {
                Intent intent = new Intent();
                intent.putExtra("blsussce", "1");
                setResult(100861, intent);
                finish();
            }
        }
        // Still passes the key on to the superclass after finishing, so the default back handling
        // also runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            // Close button of the reply bar: hides it and resets the target to the "no target"
            // values.
            case R.id.luyan_answer_canle:
                rl.setVisibility(View.GONE);
                tvName.setText("");
                answerId = "0";
                answerName="";
                break;
            case R.id.ll_agree_detailsansluyan_title://录音头部问答点赞
                RequestParams params = new RequestParams();
                // Optimistic toggle: isfav "0" with favourNum "12" becomes "1" and "13", and "1"
                // with "12" becomes "0" and "11". The count must parse as an int.
                if ("0".equals(questionId.getIsfav())) {
                    questionId.setIsfav("1");
                    rv_answerdetailsluyan_zan.setImageResource(R.drawable.answers_praise);
                    questionId.setFavourNum("" + (Integer.parseInt(questionId.getFavourNum()) + 1));
                } else if ("1".equals(questionId.getIsfav())) {
                    questionId.setIsfav("0");
                    questionId.setFavourNum("" + (Integer.parseInt(questionId.getFavourNum()) - 1));
                    rv_answerdetailsluyan_zan.setImageResource(R.drawable.answers_not_praise);
                }
                tvAnswerZan.setText(questionId.getFavourNum());
                // The status posted is the new state after the toggle, not the old one.
                params.put("status", questionId.getIsfav());
                params.put("did", questionId.getQuestionid());
                params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
                AsyncHttpUtil.post("http://www.qaservice.example/api.php?m=user.questionFavour", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        ResponsErrnoBean resbean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                        // errno "0" means success and the toast follows the new state; any other
                        // errno shows the server's errmsg. An unparsable reply shows nothing, and
                        // the local toggle stays in every case.
                        if (resbean != null && resbean.getErrno() != null) {
                            if ("0".equals(resbean.getErrno())) {
                                if ("1".equals(questionId.getIsfav())) {
                                    showToast("点赞成功");
                                } else {
                                    showToast("取消点赞成功");
                                }
                            } else {
                                showToast(resbean.getErrmsg());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the progress dialog once the request ends, whether it succeeded
                        // or failed.
                        disProgressDialog();
                    }
                });
                break;
            // Avatar and name taps in the header open the same profile screen with the same
            // extras; "me" is added only when the asker is the logged-in user.
            case R.id.rv_answerdetailsluyan_title://录音标题头像
                if (questionId != null) {
                    intent = new Intent(this, PersonInfosActivity.class);
                    intent.putExtra("userId", questionId.getMemberid());
                    if (questionId.getMemberid().equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())) {
                        intent.putExtra("me", "me");
                    }
                    intent.putExtra("name", questionId.getRealName());
                    startActivity(intent);
                }
                break;
            case R.id.tv_name_answerdetailsluyan_title://录音标题姓名
                if (questionId != null) {
                    intent = new Intent(this, PersonInfosActivity.class);
                    intent.putExtra("userId", questionId.getMemberid());
                    if (questionId.getMemberid().equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())) {
                        intent.putExtra("me", "me");
                    }
                    intent.putExtra("name", questionId.getRealName());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 回答列表
     */
    private void getData() {
        // Stops before any request when both the general and the mobile network checks fail.
        if (!NetworkUtil.isNetworkAvailable(AnswerDetailsLuyanActivity.this) && !NetworkUtil.isMobileAvailable(AnswerDetailsLuyanActivity.this)) {
            showToast("您的网络不可用！");
            return;
        }
        // The dialog shown here is closed in onFinish below.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("page", page + "");
        // A null question id is sent as an empty string.
        params.put("questionid", questionId.getQuestionid() == null ? "" : questionId.getQuestionid());
        AsyncHttpUtil.post("http://www.qaservice.example/api.php?m=get.answerList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                List<AnswerDetailsListBean> detailsans = FastJsonUtils.getObjectsList(content, AnswerDetailsListBean.class);
                LogUtils.i("answerDetails", content);
                if (detailsans != null) {
                    // Page 1 replaces the list, and later pages append at its end; e.g. 10 items
                    // plus a 10-item page 2 gives 20.
                    if (page == 1) {
                        detailsansList.clear();
                        detailsansList.addAll(detailsans);
                    } else {
                        int postion = detailsansList.size();
                        detailsansList.addAll(postion, detailsans);
                    }
                    // Hands the adapter the same list object each time, then redraws it.
                    adapter.setData(detailsansList);
                    adapter.notifyDataSetChanged();
                } else if (detailsans != null && detailsans.size() == 0) {
                    if (detailsansList != null && detailsansList.size() == 0) {
                        showToast("没有更多数据了！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                // Closing the dialog and ending the refresh indicator here covers both success and
                // failure.
                super.onFinish();
                disProgressDialog();
                pullScroll.onRefreshComplete();
            }
        });
    }

    //分享
    private void showShare() {
        // The SDK is initialised before the share dialog is built; the dialog then uses fixed
        // title, text, image path and links.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("");//标题
        oks.setTitleUrl("http://sharesdk.cn");
        oks.setText("我是分享文本");//内容
        oks.setImagePath("/sdcard/test.jpg");
        oks.setUrl("http://sharesdk.cn");
        oks.setComment("我是测试评论文本");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://sharesdk.cn");
        oks.show(this);
    }

    /**
     * 问答点赞数据
     *
     * @param pos
     */
    @Override
    public void onLike(int pos) {
        // Adapter callback for an answer's like button: "0" becomes "1" with the count raised by
        // one, and any other value becomes "0" with the count lowered; e.g. "1" and "5" give "0"
        // and "4".
        if ("0".equals(detailsansList.get(pos).getIsfav())) {
            detailsansList.get(pos).setIsfav("1");
            detailsansList.get(pos).setFavourNum("" + (Integer.parseInt(detailsansList.get(pos).getFavourNum()) + 1));
        } else {
            detailsansList.get(pos).setIsfav("0");
            detailsansList.get(pos).setFavourNum("" + (Integer.parseInt(detailsansList.get(pos).getFavourNum()) - 1));
        }
        adapter.notifyDataSetChanged();
        // Posts the state that was just set, so the server receives the new value.
        goLike(detailsansList.get(pos).getAnswerid(), pos);
    }

    /**
     * rl 刷新展示布局信息方法
     *
     * @param pos
     */
    @Override
    public void onmItemClick(int pos) {
        // Answers by the logged-in user are never made reply targets; for others, the author's
        // member id and "@" plus real name are stored and shown in the reply bar.
        if(!detailsansList.get(pos).getMemberid().equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())){
            answerId=detailsansList.get(pos).getMemberid();
            answerName="@"+detailsansList.get(pos).getRealName();
            tvName.setText(answerName==null?"":answerName);
            rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 问答点赞请求
     * @param did
     * @param position
     */
    private void goLike(String did, final int position) {
        // With no network, the toggle already made in onLike stays in the list and no request is
        // sent.
        if (!NetworkUtil.isNetworkAvailable(AnswerDetailsLuyanActivity.this) && !NetworkUtil.isMobileAvailable(AnswerDetailsLuyanActivity.this)) {
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        // The answer id and status are read from the list entry at position, which onLike has
        // already toggled.
        params.put("did", detailsansList.get(position).getAnswerid());
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("status", detailsansList.get(position).getIsfav());
        AsyncHttpUtil.post("http://www.qaservice.example/api.php?m=user.answerFavour", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                ResponsErrnoBean resbean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (resbean != null && resbean.getErrno() != null) {
                    if ("0".equals(resbean.getErrno())) {
                        // On success the list is handed to the adapter again and redrawn before
                        // the toast.
                        adapter.setData(detailsansList);
                        adapter.notifyDataSetChanged();
                        if ("1".equals(detailsansList.get(position).getIsfav())) {
                            showToast("点赞成功");
                        } else {
                            showToast("取消点赞成功");
                        }
                    } else {
                        showToast(resbean.getErrmsg());
                    }
                }
            }
        });
    }

    /**
     * 头像进入
     *
     * @param pos
     */
    @Override
    public void onImgHeanderClick(int pos) {
        // Answer avatar tap opens the author's profile; "me" marks the logged-in user's own
        // answer.
        intent = new Intent(this, PersonInfosActivity.class);
        intent.putExtra("userId", detailsansList.get(pos).getMemberid());
        if (detailsansList.get(pos).getMemberid().equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())) {
            intent.putExtra("me", "me");
        }
        intent.putExtra("name", detailsansList.get(pos).getRealName());
        startActivity(intent);
    }

    /**
     * 姓名进入
     *
     * @param pos
     */
    @Override
    public void onAnswerNameClick(int pos) {
        // Name tap opens the profile of the user in the answer's "at" field with that user's real
        // name, while the "me" flag is still decided by the answer's own member id.
        intent = new Intent(this, PersonInfosActivity.class);
        intent.putExtra("userId", detailsansList.get(pos).getAt());
        if (detailsansList.get(pos).getMemberid().equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())) {
            intent.putExtra("me", "me");
        }
        intent.putExtra("name", detailsansList.get(pos).getAt_realName());
        startActivity(intent);
    }

    /**
     * 时间转换
     *
     * @param datestr
     * @return
     */
    private String toStr(String datestr) {
        // Null or empty input gives an empty string instead of a parse error.
        if (datestr == null || "".equals(datestr)) {
            return "";
        }
        // The value is parsed as whole seconds and multiplied by 1000 for the millisecond-based
        // Date; a non-numeric string throws NumberFormatException.
        long lcc = Long.parseLong(datestr);
        Date date = new Date(lcc * 1000L);
        // Pattern gives month, day, and 24-hour time with no year.
        sf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sf.format(date);
    }

    @Override
    public int getLayout() {
        // Layout resource that holds every view id looked up in initView and iniClickListener.
        return R.layout.activity_answerdetails_luyan;
    }
}
