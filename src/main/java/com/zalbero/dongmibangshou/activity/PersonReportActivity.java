/*
 * Runs a report screen for the user given by the launching intent, with five reason rows, a
 * free-text box and a send button. On create it asks the server for reason options and writes
 * their names into the rows' labels. Tapping a row checks its radio button and records its
 * position in index and flag. The send button then posts the report, with the 1-based position as
 * the reason and that row's label text as the type. A reply with errno "0" closes the screen.
 */
package com.zalbero.dongmibangshou.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ReasonTypeBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 举报 <br/>
 */
public class PersonReportActivity extends BaseActivity {


    /**
     * 举报对象id
     */
    private String tuserId;
    /**
     * Read from the intent extra "hxusername" in initView.
     */
    private String hxusername;
    private EditText content;

    /**
     * 色情低俗
     */
    private RelativeLayout layout_report_eroticism;

    /**
     * 广告骚扰
     */
    private RelativeLayout layout_report_ad;
    /**
     * 政治敏感
     */
    private RelativeLayout layout_report_polity;
    /**
     * 欺诈信息
     */
    private RelativeLayout layout_report_cheat;
    /**
     * 不适内容
     */
    private RelativeLayout layout_report_rest;

    /**
     * Radio buttons in row order; btn[i] belongs to the row whose label is tvcause[i].
     */
    private RadioButton[] btn;
    private RadioButton report_eroticism;
    private RadioButton report_ad;
    private RadioButton report_polity;
    private RadioButton report_cheat;
    private RadioButton report_rest;

    /**
     * Position 0 to 4 of the last tapped row. It indexes both btn and tvcause and is sent as index
     * + 1.
     */
    private int index;
    /**
     * Becomes true on the first row tap and is never reset, so the send button refuses to submit
     * until a row has been chosen.
     */
    private boolean flag = false;
    /**
     * Row that last got the selected state, so the next tap can clear it before selecting the new
     * one.
     */
    private int preIndex = 0;
    /**
     * Label of each reason row. The reason request fills in the text, and the send button reads it
     * back as the report type.
     */
    private TextView[] tvcause = new TextView[5];

    private String reasontype = "";

    /**
     * Options returned by the reason request, in server order; the list position matches the row
     * position.
     */
    private List<ReasonTypeBean> reasonTypeList = new ArrayList<ReasonTypeBean>();

    private TextView tv_understand;

    @Override
    public int getLayout() {
        return R.layout.activity_people_report;
    }

    @Override
    public void initView() {
        // Null if the extra is absent; sendJubaoMsg then sends an empty dataID.
        tuserId = getIntent().getStringExtra("jUserId");
        hxusername = getIntent().getStringExtra("hxusername");

    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("投诉");
        showLeftImage();
        setRightText("发送");

        tv_understand = (TextView) findViewById(R.id.tv_understand);
        tv_understand.setOnClickListener(this);
        // Sets the label's paint flags to just the underline flag, so the label is drawn
        // underlined.
        tv_understand.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Empties the list so only options from this screen's request are shown.
        reasonTypeList.clear();
        content = (EditText) findViewById(R.id.et_causeContent_jubaoact);
        layout_report_eroticism = (RelativeLayout) findViewById(R.id.layout_report_eroticism);
        layout_report_ad = (RelativeLayout) findViewById(R.id.layout_report_ad);
        layout_report_polity = (RelativeLayout) findViewById(R.id.layout_report_polity);
        layout_report_cheat = (RelativeLayout) findViewById(R.id.layout_report_cheat);
        layout_report_rest = (RelativeLayout) findViewById(R.id.layout_report_rest);

        layout_report_eroticism.setOnClickListener(this);
        layout_report_ad.setOnClickListener(this);
        layout_report_polity.setOnClickListener(this);
        layout_report_cheat.setOnClickListener(this);
        layout_report_rest.setOnClickListener(this);

        // Each row's first child must be its TextView label, or this cast throws.
        tvcause[0] = ((TextView) layout_report_eroticism.getChildAt(0));
        tvcause[1] = ((TextView) layout_report_ad.getChildAt(0));
        tvcause[2] = ((TextView) layout_report_polity.getChildAt(0));
        tvcause[3] = ((TextView) layout_report_cheat.getChildAt(0));
        tvcause[4] = ((TextView) layout_report_rest.getChildAt(0));


        // Called after tvcause is filled, because the reply handler writes into those labels.
        getJubaoMsgType();

        btn = new RadioButton[5];
        btn[0] = ((RadioButton) findViewById(R.id.report_eroticism));   //色情低俗
        btn[1] = ((RadioButton) findViewById(R.id.report_ad));      //广广告骚扰
        btn[2] = ((RadioButton) findViewById(R.id.report_polity));  //政治敏感
        btn[3] = ((RadioButton) findViewById(R.id.report_cheat));   //欺诈信息
        btn[4] = ((RadioButton) findViewById(R.id.report_rest));    //不适内容

        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label sent is whatever text the row shows: the server's name if the request
                // filled it, otherwise the layout's own text.
                if(!flag){
                    showToast("请您选择一个原因.....");
                }else{
                    String description = content.getText().toString().trim();
                    sendJubaoMsg(description,tvcause[index].getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void OnViewClick(View v) {
        // Every click, including one on tv_understand, first unchecks all five buttons. Only row
        // clicks check one again, so a tv_understand tap leaves none checked but keeps index and
        // flag as they were.
        btn[0].setChecked(false);
        btn[1].setChecked(false);
        btn[2].setChecked(false);
        btn[3].setChecked(false);
        btn[4].setChecked(false);
        switch (v.getId()) {
            case R.id.layout_report_eroticism:
                btn[0].setChecked(true);
                index = 0;
                flag = true;
                break;
            case R.id.layout_report_ad:
                btn[1].setChecked(true);
                index = 1;
                flag = true;
                break;
            case R.id.layout_report_polity:
                btn[2].setChecked(true);
                index = 2;
                flag = true;
                break;
            case R.id.layout_report_cheat:
                btn[3].setChecked(true);
                index = 3;
                flag = true;
                break;
            case R.id.layout_report_rest:
                btn[4].setChecked(true);
                index = 4;
                flag = true;
                break;

            default:
                break;
        }
        // Moves the selected state. Example: preIndex 0, tap the cheat row, so index is 3; btn[0]
        // is unselected, btn[3] selected, and preIndex becomes 3.
        btn[preIndex].setSelected(false);
        btn[index].setSelected(true);
        preIndex = index;
    }

    @Override
    public void iniClickListener() {

    }

    //发送举报信息
    private void sendJubaoMsg(String note, String causeType) {
        // Stops with a toast only when both availability checks fail.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        // The reporting member is the user id stored in the shared preferences.
        params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("dataID", tuserId == null ? "" : tuserId);
        params.put("type", causeType);
        // 1-based reason number: the third row (index 2) sends "3".
        params.put("reason", (index + 1)+"");
        params.put("description", note == null ? "" : note);
        AsyncHttpUtil.post("http://www.app-backend.example/api.php?m=user.report", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            JSONObject json = new JSONObject(content);
                            String errno = json.getString("errno");
                            // errno "0" means accepted. The screen closes only then, so on any
                            // other code the user can send again.
                            if ("0".equals(errno)) {
                                showToast("您的意见董秘帮手将尽快处理，感谢您的支持！");
                                finish();
                            } else {
                                showToast("意见提交失败！");
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON or lacks errno shows no toast; the screen
                            // simply stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or failure, so the progress dialog opened
                        // above is always dismissed.
                        disProgressDialog();
                    }
                });
    }
    //获取举报原因
    private void getJubaoMsgType() {
        // Without a network the rows keep their layout text, and sending still works with those
        // labels.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();

        AsyncHttpUtil.post("http://www.app-backend.example/api.php?m=data.options", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        try {
                            JSONObject json = new JSONObject(content);
                            // The "reason" value is read as a string and parsed again, so it must
                            // itself hold a JSON object with an "options" array.
                            String reason = json.getString("reason");
                            JSONObject jsonObject = new JSONObject(reason);
                            String options = jsonObject.getString("options");
                            List<ReasonTypeBean> objectsList = FastJsonUtils.getObjectsList(options, ReasonTypeBean.class);

                            if (objectsList != null) {
                                // Appended after the clear in OnActCreate, so positions 0 to 4
                                // line up with the five rows.
                                reasonTypeList.addAll(objectsList);
                                // 服务器返回的原因可能少于5条
                                for (int i = 0; i < tvcause.length && i < reasonTypeList.size(); i++) {
                                    // Rows beyond the list keep their layout text. Example: three
                                    // options fill rows 0 to 2, and rows 3 and 4 stay unchanged.
                                    tvcause[i].setText(reasonTypeList.get(i).getName());
                                }
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught here; other exceptions from the list
                            // parsing are not handled.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the dialog from showProgressDialog whatever the outcome.
                        disProgressDialog();
                    }
                });
    }
}
