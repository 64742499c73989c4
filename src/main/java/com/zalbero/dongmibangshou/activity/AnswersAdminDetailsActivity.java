/*
 * Shows one question for an admin user with the paged list of answers under it, and lets the admin
 * like, pin or delete the question and like or delete single answers. The question comes in as a
 * serialized AnswerListBean extra plus an "id" extra. OnActCreate fills the header views from it,
 * and its question id drives loadData, which posts uid, page and questionid and merges the parsed
 * AnswerDetailsListBean rows into the list the adapter shows. Pull-down resets pageIndex to 1 and
 * pull-up raises it before loading, while an offline or failed load rolls the raise back. Row
 * actions come back through the adapter's callbacks as positions into that same list. Every way
 * out sets the same result, with "blsussce" set to "1".
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.AnswerDetailsListBean;
import bean.AnswerListBean;
import bean.PersonInfoBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.AnswersAdminADetailsdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.IndexFragmentListView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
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
 * Implements the adapter's row callbacks as well as the click listener, so header actions and row
 * actions both work on the shared list, pageIndex and question bean.
 */
public class AnswersAdminDetailsActivity extends BaseActivity implements View.OnClickListener ,AnswersAdminADetailsdapter.AnswersAdminDetails{

    private PullToRefreshScrollView pull;
    private IndexFragmentListView mListView;
    private EaseImageView ivHead;
    private TextView tvName;
    private TextView tvPraise;
    private TextView tvTime;
    private TextView tvAnswers;
    private LinearLayout llTop;
    private LinearLayout llDelete;
    /**
     * Holds the same list object the adapter shows, with rows in page order; positions from the
     * adapter callbacks index straight into it.
     */
    private List<AnswerDetailsListBean> list = new ArrayList<AnswerDetailsListBean>();
    /**
     * One-based page number. It is raised before a pull-up load and lowered again when that load
     * is offline or fails, so the next pull-up asks for the same page.
     */
    private int pageIndex =1;
    private AnswersAdminADetailsdapter adapter;
    /**
     * Static, yet it is set to a new formatter on every toStr call.
     */
    private static SimpleDateFormat sf;
    /**
     * Reused by the header like and pin requests; the load and delete requests build their own
     * local params.
     */
    private RequestParams params;
    private Intent intent;
    private TextView tvTop;
    /**
     * The question being shown. loadData and the header click cases read it without a null check,
     * so callers must put the "answersAdminBean" extra.
     */
    private AnswerListBean answersAdminbean;
    /**
     * Activity id taken from the "id" extra; only the pin request sends it, as activityid.
     */
    private String id;
    /**
     * Request code passed to startActivityForResult when the header opens a profile.
     */
    private int REQUESTCODE = 10086;
    private PersonInfoBean bean;
    @Override
    public int getLayout() {
        return R.layout.activity_answers_admin_details;
    }
    @Override
    public void initView() {
        pull = (PullToRefreshScrollView) findViewById(R.id.activity_answers_admin_details_scrollview);
        mListView = (IndexFragmentListView) findViewById(R.id.activity_answers_admin_details_listview);
        ivHead = (EaseImageView) findViewById(R.id.activity_answers_admin_details_head);
        tvName = (TextView) findViewById(R.id.activity_answers_admin_details_name);
        tvPraise = (TextView) findViewById(R.id.activity_answers_admin_details_mainpraise);
        tvTime = (TextView) findViewById(R.id.activity_answers_admin_details_time);
        tvAnswers = (TextView) findViewById(R.id.activity_answers_admin_details_answers);
        llTop = (LinearLayout) findViewById(R.id.activity_answers_admin_details_nums_linear);
        llDelete = (LinearLayout) findViewById(R.id.activity_answers_admin_details_delete_linear);
        tvTop = (TextView) findViewById(R.id.activity_answers_admin_details_top);
    }

    @Override
    public void iniClickListener() {
        llTop.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        tvPraise.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        tvName.setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("问答详情");
        intent = getIntent();
        answersAdminbean = (AnswerListBean) intent.getSerializableExtra("answersAdminBean");
        id = intent.getStringExtra("id");
        adapter = new AnswersAdminADetailsdapter(AnswersAdminDetailsActivity.this, list);
        mListView.setAdapter(adapter);
        adapter.setOnAnswersAdminDetailsClick(AnswersAdminDetailsActivity.this);
        // BOTH turns on the pull-down and pull-up callbacks that refrensh registers.
        pull.setMode(PullToRefreshBase.Mode.BOTH);
        // The first load runs with pageIndex still 1, so it replaces the list rather than
        // appending.
        loadData();
        refrensh();
        initRefresh(pull);


        // The header is filled only from the extra bean; the answer rows come from the network.
        if(answersAdminbean!=null){
            BaseApplication.getInstance().getImageLoader().displayImage("http://www.appserver.example/" + answersAdminbean.getAvatar(), ivHead, BaseApplication.getInstance().getOptions());
            tvName.setText(answersAdminbean.getRealName());
            tvTime.setText(toStr(answersAdminbean.getInputtime()));
            tvAnswers.setText(answersAdminbean.getQuestion());
            // The favour count is a String, which the like handler also parses, so it is set as
            // text rather than read as a resource id.
            tvPraise.setText(answersAdminbean.getFavourNum());
            // An ontop of "1" shows the cancel label and "0" shows the pin label. Any other value
            // keeps the layout's text. The pin handler later reads this label to decide which way
            // to toggle.
            if ("1".equals(answersAdminbean.getOntop())) {
                tvTop.setText("取消置顶");
            } else if ("0".equals(answersAdminbean.getOntop())) {
                tvTop.setText("置  顶");
            }

            // Only "0" means not liked. Any other isfav value, null included, shows the praise
            // view as selected.
            if("0".equals(answersAdminbean.getIsfav())){
                tvPraise.setSelected(false);
            }else{
                tvPraise.setSelected(true);
            }
        }
        ((ImageView) findViewById(R.id.titile_lay_left_return)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent();
                in.putExtra("blsussce", "1");
                setResult(100861, in);
                finish();
            }
        });
    }

    private void loadData() {
        // Both checks must fail to count as offline. Lowering pageIndex undoes the pull-up raise:
        // 3 after a pull-up drops to 2, so the next pull-up asks for 3 again.
        if (!NetworkUtil.isNetworkAvailable(AnswersAdminDetailsActivity.this) && !NetworkUtil.isMobileAvailable(AnswersAdminDetailsActivity.this)) {
            showToast("您的网络不可用！");
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("page", pageIndex + "");
        // A null question id is sent as an empty string.
        params.put("questionid",answersAdminbean.getQuestionid()==null?"":answersAdminbean.getQuestionid());

        AsyncHttpUtil.post("http://www.appserver.example/api.php?m=get.answerList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);

                // A null result, such as unparsable content, leaves the list and the adapter
                // unchanged.
                List<AnswerDetailsListBean> beans = FastJsonUtils.getObjectsList(content, AnswerDetailsListBean.class);
                if (beans != null) {
                    // Page 1 replaces the contents so a pull-down refresh does not duplicate rows.
                    // Later pages append, so 10 rows on page 2 grow a 10-row list to 20.
                    if (pageIndex == 1) {
                        list.clear();
                        list.addAll(beans);
                    } else {
                        list.addAll(list.size(), beans);
                    }
                    // Hands the adapter the same list it already holds, then redraws it.
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }else if(beans!=null && beans.size()==0){
                    if(list!=null && list.size()==0){
                        showToast("没有更多数据了！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }
        });
    }

    public void refrensh() {
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Posting defers the load to the UI thread. onRefreshComplete runs right after the
                // request is sent, not when it answers, so the pull header closes while the
                // progress dialog covers the load.
                pull.post(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 1 makes loadData clear the list before adding the new first
                        // page.
                        pageIndex = 1;
                        loadData();
                        pull.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pull.post(new Runnable() {
                    @Override
                    public void run() {
                        // Raised before loading; loadData lowers it again if the device is offline
                        // or the request fails.
                        pageIndex += 1;
                        loadData();
                        pull.onRefreshComplete();
                    }
                });
            }
        });
    }
    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            // The head and name cases are the same; both open the question author's profile for a
            // result.
            case R.id.activity_answers_admin_details_head://留言人信息
                intent = new Intent(this, PersonInfosActivity.class);
                intent.putExtra("userId", answersAdminbean.getMemberid());
                // Adds the "me" flag only when the author's member id equals the stored user id.
                if (answersAdminbean.getMemberid().equals((BaseApplication.getInstance().getBaseSharePreference().readUserId()))) {
                    intent.putExtra("me", "me");
                }
                intent.putExtra("name", tvName.getText().toString().trim());
                // Passes the question's isfav value under the "isFouse" key.
                intent.putExtra("isFouse",answersAdminbean.getIsfav());
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.activity_answers_admin_details_name://留言人信息
                intent = new Intent(this, PersonInfosActivity.class);
                intent.putExtra("userId", answersAdminbean.getMemberid());
                if (answersAdminbean.getMemberid().equals((BaseApplication.getInstance().getBaseSharePreference().readUserId()))) {
                    intent.putExtra("me", "me");
                }
                intent.putExtra("name", tvName.getText().toString().trim());
                intent.putExtra("isFouse",answersAdminbean.getIsfav());
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.activity_answers_admin_details_mainpraise://点赞
                // Toggles at once, before the request: "0" becomes "1" and the count goes up, e.g.
                // "4" to "5". "1" becomes "0" and the count goes down. Any other isfav value
                // changes nothing but still sends the request.
                if("0".equals(answersAdminbean.getIsfav())){
                    answersAdminbean.setIsfav("1");
                    tvPraise.setSelected(true);
                    answersAdminbean.setFavourNum((Integer.parseInt(answersAdminbean.getFavourNum())+1)+"");
                }else if("1".equals(answersAdminbean.getIsfav())){
                    answersAdminbean.setIsfav("0");
                    tvPraise.setSelected(false);
                    answersAdminbean.setFavourNum((Integer.parseInt(answersAdminbean.getFavourNum())-1)+"");
                }
                tvPraise.setText(answersAdminbean.getFavourNum());

                params = new RequestParams();
                // Sends the state after the toggle, so "1" asks the server to record a like.
                params.put("status", answersAdminbean.getIsfav());// 0=取消点赞，1=点赞
                params.put("did", answersAdminbean.getQuestionid());
                params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
                AsyncHttpUtil.post("http://www.appserver.example/api.php?m=user.questionFavour", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        ResponsErrnoBean favourBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                        if (favourBean != null) {
                            if ("0".equals(favourBean.getErrno())) {
                                // Chooses the toast from isfav as it stands when the reply
                                // arrives.
                                if("1".equals(answersAdminbean.getIsfav())){
                                    showToast("点赞成功");
                                }else{
                                    showToast("取消点赞成功");
                                }
                            } else {
                                showToast(favourBean.getErrmsg());
                            }
                        }
                    }

                });
                break;
            case R.id.activity_answers_admin_details_nums_linear:// 置顶
                // Checked before the label is touched, so going offline leaves the pin state as
                // shown.
                if (!NetworkUtil.isNetworkAvailable(AnswersAdminDetailsActivity.this) && !NetworkUtil.isMobileAvailable(AnswersAdminDetailsActivity.this)) {
                    showToast("您的网络不可用！");
                    return;
                }
                params = new RequestParams();
                // The label text, with its two spaces, is the only record of pin state here. It
                // must match exactly what OnActCreate and the else branch set. It is flipped
                // before the request is sent.
                if ("置  顶".equals(tvTop.getText().toString())) {
                    tvTop.setText("取消置顶");
                    params.put("ontop", "1");// 0代表撤销置顶
                } else {
                    params.put("ontop", "0");
                    tvTop.setText("置  顶");
                }
                params.put("activityid", id);// 活动id
                params.put("memberid", answersAdminbean.getMemberid());// 用户id
                params.put("questionid",answersAdminbean.getQuestionid()==null?"":answersAdminbean.getQuestionid());
                AsyncHttpUtil.post("http://www.appserver.example/api.php?m=add.question", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        ResponsErrnoBean quesuBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                        if (quesuBean != null) {
                            if ("0".equals(quesuBean.getErrno())) {
                                // The label is already flipped by now, so showing the pin label
                                // means the request was an unpin.
                                if ("置  顶".equals(tvTop.getText().toString())) {
                                    showToast("取消置顶成功");
                                } else {
                                    showToast("置顶成功");
                                }
                            } else {
                                showToast(quesuBean.getErrmsg());
                            }
                        }
                    }
                });
                break;
            case R.id.activity_answers_admin_details_delete_linear:// 删除
                // Deletion is sent only from the positive button; the negative button just closes
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确定要删除么?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        RequestParams params = new RequestParams();
                        // "q" asks the shared delete endpoint to delete a question; the row delete
                        // sends "a" to the same endpoint.
                        params.put("did", answersAdminbean.getQuestionid()==null?"":answersAdminbean.getQuestionid());
                        params.put("t", "q");
                        AsyncHttpUtil.post("http://www.appserver.example/api.php?m=user.delQandA", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                ResponsErrnoBean errnoBean = FastJsonUtils.parseObject(content,ResponsErrnoBean.class);
                                if(errnoBean!=null){
                                    if("0".equals(errnoBean.getErrno())){
                                        showToast(errnoBean.getErrmsg());
                                        Intent in = new Intent();
                                        in.putExtra("blsussce","1");
                                        // After a successful delete the screen closes with the
                                        // same result as a back press.
                                        setResult(100861, in);
                                        finish();
                                    }
                                }
                            }
                        });
                        // Closes the dialog at once; the request carries on in the background.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                break;
            default:
                break;
        }
    }

    @Override
    public void onAnswersAdminDetailsClcik(final int position) {
    }
    /**
     * 点赞
     */
    @Override
    public void onAnswersAdminDetailsPraiseClcik(final int position) {
        if (!NetworkUtil.isNetworkAvailable(AnswersAdminDetailsActivity.this) && !NetworkUtil.isMobileAvailable(AnswersAdminDetailsActivity.this)) {
            showToast("您的网络不可用！");
            return;
        }
        // The onFinish below hides this dialog whatever the request's outcome.
        showProgressDialog();
        RequestParams params = new RequestParams();

        // Toggles the row in place before the request and sends the new state. With isfav "1" and
        // count "2", the row becomes "0" and "1" and status "0" is sent.
        if ("1".equals(list.get(position).getIsfav())) {
            list.get(position).setIsfav("0");
            list.get(position).setFavourNum(Integer.parseInt(list.get(position).getFavourNum())-1 + "");
            params.put("status", "0");
        }else if("0".equals(list.get(position).getIsfav())){
            list.get(position).setIsfav("1");
            list.get(position).setFavourNum(Integer.parseInt(list.get(position).getFavourNum())+1 + "");
            params.put("status", "1");
        }
        params.put("did", list.get(position).getAnswerid());
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.appserver.example/api.php?m=user.answerFavour", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                ResponsErrnoBean favourBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                if (favourBean != null) {
                    if ("0".equals(favourBean.getErrno())) {
                        // The adapter is redrawn only when errno is "0", so the changed count is
                        // shown then.
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                        // position is captured as final; the toast reads the row at that index
                        // when the reply arrives.
                        if("1".equals(list.get(position).getIsfav())){
                            showToast("点赞成功");
                        }else{
                            showToast("取消点赞成功");
                        }
                    } else {
                        showToast(favourBean.getErrmsg());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }
        });
    }

    /**
     * 删除
     */
    @Override
    public void onAnswersAdminDetailsDeleteClcik(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除么?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                RequestParams params = new RequestParams();
                // qid is the row's activity question id, did is its answer id, and "a" marks the
                // delete as an answer.
                params.put("qid", list.get(position).getActivity_questionid());
                params.put("did", list.get(position).getAnswerid());
                params.put("t", "a");
                AsyncHttpUtil.post("http://www.appserver.example/api.php?m=user.delQandA", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        ResponsErrnoBean errnoBean = FastJsonUtils.parseObject(content,ResponsErrnoBean.class);
                        if(errnoBean!=null){
                            if("0".equals(errnoBean.getErrno())){
                                // Removes by the position captured when the dialog opened; later
                                // rows shift down one. The adapter shares this list, so a notify
                                // is enough.
                                list.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                                // The server message is shown whether or not errno is "0".
                                showToast(errnoBean.getErrmsg());
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 头像
     */
    @Override
    public void onAnswersAdminDetailsHeadClcik(final int position) {
        // Opens the answer author's profile with startActivity, so no result comes back, unlike
        // the header opens.
        intent = new Intent(AnswersAdminDetailsActivity.this, PersonInfosActivity.class);
        intent.putExtra("userId", list.get(position).getMemberid());
        if (list.get(position).getMemberid().equals((BaseApplication.getInstance().getBaseSharePreference().readUserId()))) {
            intent.putExtra("me", "me");
        }
        intent.putExtra("name", list.get(position).getRealName());
        startActivity(intent);
    }

    @Override
    public void onAnswersAdminDetailsAnwersNameClcik(int position) {
        intent = new Intent(AnswersAdminDetailsActivity.this, PersonInfosActivity.class);
        // Opens the profile of the user the answer mentions; atId is null-checked before the "me"
        // comparison.
        intent.putExtra("userId",  list.get(position).getAt());
        String atId = list.get(position).getAt();
        if (atId != null && atId.equals((BaseApplication.getInstance().getBaseSharePreference().readUserId()))) {
            intent.putExtra("me", "me");
        }
        intent.putExtra("name",  list.get(position).getAt_realName());
        startActivity(intent);
    }

    /**
     * Treats the string as epoch seconds and multiplies by 1000 for milliseconds, so "60" becomes
     * 60000. Null or empty gives "", and non-numeric text throws NumberFormatException. The month,
     * day, hour and minute use the default time zone.
     */
    private String toStr(String str) {
        if (str == null || "".equals(str)) {
            return "";
        } else {
            long lt = Long.parseLong(str);
            Date date = new Date(lt * 1000);
            sf = new SimpleDateFormat("MM月dd日 HH:mm");
            return sf.format(date);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Sets the shared result before letting super handle the back key. isFinishing stops a
        // second setResult once the activity is already closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing()) {

                Intent in = new Intent();
                in.putExtra("blsussce", "1");
                setResult(100861, in);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
