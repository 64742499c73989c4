/*
 * Edits one road show held in a RoadShowBean, then saves or publishes it to the server.
 * OnActCreate reads the bean and the mode from the launching intent, sets up the title bar and
 * marks which sections are required for the bean's body type. Each section row opens
 * MyDealActivity, and onActivityResult takes back both the edited text and an updated bean.
 * onResume rebuilds every section label from the texts and the bean's image lists, and the save
 * and release checks read those labels. postData flattens the bean and texts into form parameters,
 * posts them, and after a successful release moves to MyReleaseAllProjectActivity.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ResponsErrnoBean;
import bean.RoadShowBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.AppManager;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 我的路演界面，创建路演
 */
public class MyLuyanDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llRelease, llJiaoyi, llCailiao, llCaiwu, llJiabin, llTuandui, llLook;
    /**
     * Section labels show the saved text, the 已选图片 marker, or the 未编辑 placeholder. The save and
     * release checks compare against the placeholder, so a label's text is also its filled state.
     * tvXing and tvXing3 hold the required-field asterisks.
     */
    private TextView tvCailiao, tvJiaoyi, tvCaiwu, tvJiabin, tvTuandui, tvXing, tvXing3;
    /**
     * Holds the launching intent in OnActCreate, then each outgoing intent after that.
     */
    private Intent intent;
    /**
     * create equal to 创建 selects create mode. resultActivity equal to main changes where a
     * successful release goes.
     */
    private String create, resultActivity;
    /**
     * The road show being edited. It is read from the launching intent under perinfobean and
     * replaced by the copy that each editor returns; every method below dereferences it, so the
     * extra must be present.
     */
    private RoadShowBean bean;
    /**
     * Finance and team rows plus dividers, hidden for body type 4.
     */
    private RelativeLayout rlCaiwu, rlTuandui;
    private View vCaiwu, vTuandui, vCaiwu2, vTuandui2, vTuandui3;
    private AppManager app = AppManager.getAppManager();
    /**
     * Section texts are kept apart from the bean and sent as data1 to data4 and material. Null or
     * empty means the section has no text.
     */
    private String investment_highlights, financial_data, guest_introduced, team_introduced, cailiao_data;

    @Override
    public int getLayout() {
        return R.layout.activity_luyan_details;
    }

    @Override
    public void initView() {
        tvXing = ((TextView) findViewById(R.id.tv_xing));
        tvXing3 = ((TextView) findViewById(R.id.tv_xing3));
        tvCailiao = ((TextView) findViewById(R.id.add_cailiao));
        tvJiaoyi = ((TextView) findViewById(R.id.add_jiaoyi));
        tvCaiwu = ((TextView) findViewById(R.id.add_caiwu));
        tvJiabin = ((TextView) findViewById(R.id.add_jiabin));
        tvTuandui = ((TextView) findViewById(R.id.add_tuandui));
        llJiaoyi = ((LinearLayout) findViewById(R.id.ll_jiaoyi));
        llCailiao = ((LinearLayout) findViewById(R.id.ll_cailiao));
        llCaiwu = ((LinearLayout) findViewById(R.id.ll_caiwu));
        llJiabin = ((LinearLayout) findViewById(R.id.ll_jiabin));
        llTuandui = ((LinearLayout) findViewById(R.id.ll_tuandui));
        llRelease = ((LinearLayout) findViewById(R.id.actvitiy_luyan_details_release));
        llLook = ((LinearLayout) findViewById(R.id.actvitiy_luyan_details_look));
        rlCaiwu = ((RelativeLayout) findViewById(R.id.rl_caiwu));
        rlTuandui = ((RelativeLayout) findViewById(R.id.rl_tuandui));
        vCaiwu = (View) findViewById(R.id.view_caiwu);
        vTuandui = (View) findViewById(R.id.view_tuandui);
        vCaiwu2 = (View) findViewById(R.id.view_caiwu2);
        vTuandui2 = (View) findViewById(R.id.view_tuandui2);
        vTuandui3 = (View) findViewById(R.id.view_tuandui3);

    }

    @Override
    public void iniClickListener() {
        // Every section row, preview and release are routed to OnViewClick through this activity.
        llCailiao.setOnClickListener(this);
        llJiaoyi.setOnClickListener(this);
        llCaiwu.setOnClickListener(this);
        llJiabin.setOnClickListener(this);
        llTuandui.setOnClickListener(this);
        llLook.setOnClickListener(this);
        llRelease.setOnClickListener(this);
    }

    @Override
    public void OnViewClick(View v) {
        // Each section case passes its current text only when it is non-empty, plus the bean, and
        // sends a code string equal to its request code. For example, the highlights row sends
        // code 1 with request 1. Results come back in onActivityResult, keyed by result code.
        switch (v.getId()) {
            case R.id.ll_jiaoyi:// 交易机会
                intent = new Intent(this, MyDealActivity.class);
                if (!"".equals(investment_highlights) && investment_highlights != null) {
                    intent.putExtra("investment_highlights", investment_highlights);
                }
                intent.putExtra("code", "1");
                intent.putExtra("bean", bean);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_cailiao:// 路演材料
                intent = new Intent(this, MyDealActivity.class);
                if (!"".equals(cailiao_data) && cailiao_data != null) {
                    intent.putExtra("cailiao_data", cailiao_data);
                }
                intent.putExtra("code", "0");
                intent.putExtra("bean", bean);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_caiwu:// 财务数据
                intent = new Intent(this, MyDealActivity.class);
                if (!"".equals(financial_data) && financial_data != null) {
                    intent.putExtra("financial_data", financial_data);
                }
                intent.putExtra("code", "2");
                intent.putExtra("bean", bean);
                startActivityForResult(intent, 2);
                break;

            case R.id.ll_jiabin:// 嘉宾介绍
                intent = new Intent(this, MyDealActivity.class);
                if (!"".equals(guest_introduced) && guest_introduced != null) {
                    intent.putExtra("guest_introduced", guest_introduced);
                }
                intent.putExtra("code", "3");
                intent.putExtra("bean", bean);
                startActivityForResult(intent, 3);
                break;

            case R.id.ll_tuandui:// 团队介绍
                intent = new Intent(this, MyDealActivity.class);
                if (!"".equals(team_introduced) && team_introduced != null) {
                    intent.putExtra("team_introduced", team_introduced);
                }
                intent.putExtra("code", "4");
                intent.putExtra("bean", bean);
                startActivityForResult(intent, 4);
                break;
            // Preview shows the bean as it stands, including edits that have not been saved.
            case R.id.actvitiy_luyan_details_look://预览
                intent = new Intent(this, PerViewDetailsActivity.class);
                intent.putExtra("perInfoDetailsLuyanBean", bean);
                startActivity(intent);
                break;
            case R.id.actvitiy_luyan_details_release://发布
                // Disabled first so repeated taps cannot send twice. Each failed check re-enables
                // it, and otherwise onFinish of the request does.
                llRelease.setEnabled(false);
                // Required sections depend on body type: 1 and 2 need highlights and guests, 3
                // needs highlights, 4 needs guests, and any other type skips the checks. A section
                // passes when onResume has not set its label to 未编辑, that is, when it has text or
                // at least one image.
                if ("1".equals(bean.getBodyType())) {
                    if ("未编辑".equals(tvJiaoyi.getText().toString())) {
                        showToast("亮点为必填项");
                        llRelease.setEnabled(true);
                        return;
                    }
                    if ("未编辑".equals(tvJiabin.getText().toString())) {
                        showToast("嘉宾为必填项");
                        llRelease.setEnabled(true);
                        return;
                    }
                } else if ("2".equals(bean.getBodyType())) {
                    if ("未编辑".equals(tvJiaoyi.getText().toString())) {
                        showToast("亮点为必填项");
                        llRelease.setEnabled(true);
                        return;
                    }
                    if ("未编辑".equals(tvJiabin.getText().toString())) {
                        showToast("嘉宾为必填项");
                        llRelease.setEnabled(true);
                        return;
                    }
                } else if ("3".equals(bean.getBodyType())) {
                    if ("未编辑".equals(tvJiaoyi.getText().toString())) {
                        showToast("亮点为必填项");
                        llRelease.setEnabled(true);
                        return;
                    }
                } else if ("4".equals(bean.getBodyType())) {
                    if ("未编辑".equals(tvJiabin.getText().toString())) {
                        showToast("嘉宾为必填项");
                        llRelease.setEnabled(true);
                        return;
                    }
                }
                // Status 1 publishes the road show.
                postData("1");
                break;
        }
    }

    @Override
    public void OnActCreate(Bundle bundle) {
        app.addActivity(this);
        intent = getIntent();
        create = intent.getStringExtra("create");
        resultActivity = intent.getStringExtra("resultactivity");
        // Must be present; the title, asterisks and onResume all read it right away.
        bean = (RoadShowBean) intent.getSerializableExtra("perinfobean");
        // Create mode always offers save. The save listener runs the same body-type checks as
        // release without touching the release button, then posts with status 0.
        if ("创建".equals(create)) {
            setTitle("创建路演");
            setRightText("保存");
            setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(bean.getBodyType())) {
                        if ("未编辑".equals(tvJiaoyi.getText().toString())) {
                            showToast("亮点为必填项");
                            return;
                        }
                        if ("未编辑".equals(tvJiabin.getText().toString())) {
                            showToast("嘉宾为必填项");
                            return;
                        }
                    } else if ("2".equals(bean.getBodyType())) {
                        if ("未编辑".equals(tvJiaoyi.getText().toString())) {
                            showToast("亮点为必填项");
                            return;
                        }
                        if ("未编辑".equals(tvJiabin.getText().toString())) {
                            showToast("嘉宾为必填项");
                            return;
                        }
                    } else if ("3".equals(bean.getBodyType())) {
                        if ("未编辑".equals(tvJiaoyi.getText().toString())) {
                            showToast("亮点为必填项");
                            return;
                        }
                    } else {
                        if ("4".equals(bean.getBodyType())) {
                            if ("未编辑".equals(tvJiabin.getText().toString())) {
                                showToast("嘉宾为必填项");
                                return;
                            }
                        }
                    }
                    // Status 0 saves without publishing, so on success only the toast appears and
                    // the screen stays open.
                    postData("0");
                }
            });
        } else {
            // Edit mode offers save only while the bean's status is 0; for other statuses only
            // release remains.
            setTitle("修改路演");
            if ("0".equals(bean.getStatus())) {
                setRightText("保存");
                setRightTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(bean.getBodyType())) {
                            if ("未编辑".equals(tvJiaoyi.getText().toString())) {
                                showToast("亮点为必填项");
                                return;
                            }
                            if ("未编辑".equals(tvJiabin.getText().toString())) {
                                showToast("嘉宾为必填项");
                                return;
                            }
                        } else if ("2".equals(bean.getBodyType())) {
                            if ("未编辑".equals(tvJiaoyi.getText().toString())) {
                                showToast("亮点为必填项");
                                return;
                            }
                            if ("未编辑".equals(tvJiabin.getText().toString())) {
                                showToast("嘉宾为必填项");
                                return;
                            }
                        } else if ("3".equals(bean.getBodyType())) {
                            if ("未编辑".equals(tvJiaoyi.getText().toString())) {
                                showToast("亮点为必填项");
                                return;
                            }
                        } else {
                            if ("4".equals(bean.getBodyType())) {
                                if ("未编辑".equals(tvJiabin.getText().toString())) {
                                    showToast("嘉宾为必填项");
                                    return;
                                }
                            }
                        }
                        postData("0");
                    }
                });
            }
            // Edit mode seeds the section texts from the bean. In create mode they stay null, so
            // labels show 未编辑 unless the bean already carries images.
            cailiao_data = bean.getMaterial();// 路演材料
            investment_highlights = bean.getData1();// 交易投资亮点
            financial_data = bean.getData2(); // 财务数据
            guest_introduced = bean.getData3();// 嘉宾介绍
            team_introduced = bean.getData4(); // 团队介绍

        }
        showLeftImage();//默认返回按钮
        // tvXing gets an asterisk for types 1, 2 and 3, which require highlights, and tvXing3 for
        // types 1, 2 and 4, which require guests, matching the checks.
        if ("1".equals(bean.getBodyType())) {
            tvXing.setText("*");
            tvXing3.setText("*");
        } else if ("2".equals(bean.getBodyType())) {
            tvXing.setText("*");
            tvXing3.setText("*");
        } else if ("3".equals(bean.getBodyType())) {
            tvXing.setText("*");
            tvXing3.setText("");
        } else {
            if ("4".equals(bean.getBodyType())) {
                tvXing.setText("");
                tvXing3.setText("*");
                // Type 4 hides the finance and team rows and four dividers; vTuandui stays
                // visible.
                rlCaiwu.setVisibility(View.GONE);
                rlTuandui.setVisibility(View.GONE);
                vCaiwu.setVisibility(View.GONE);
                vCaiwu2.setVisibility(View.GONE);
                vTuandui2.setVisibility(View.GONE);
                vTuandui3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MyDealActivity's result code selects the section: 1 highlights, 2 finance, 3 guests, 4
        // team, 5 material, so material returns 5 though it was requested with 0. Each branch
        // replaces the whole bean with the returned copy and then writes the text into it, which
        // keeps image changes made in the editor. Any other result code, including a cancel,
        // changes nothing.
        if (resultCode == 1) {
            investment_highlights = data.getStringExtra("result");
            bean = (RoadShowBean) data.getExtras().getSerializable("bean");
            bean.setData1(investment_highlights);
        } else if (resultCode == 2) {
            financial_data = data.getStringExtra("result");
            bean = (RoadShowBean) data.getExtras().getSerializable("bean");
            bean.setData2(financial_data);
        } else if (resultCode == 3) {
            guest_introduced = data.getStringExtra("result");
            bean = (RoadShowBean) data.getExtras().getSerializable("bean");
            bean.setData3(guest_introduced);
        } else if (resultCode == 4) {
            team_introduced = data.getStringExtra("result");
            bean = (RoadShowBean) data.getExtras().getSerializable("bean");
            bean.setData4(team_introduced);
        } else if (resultCode == 5) {
            cailiao_data = data.getStringExtra("result");
            bean = (RoadShowBean) data.getExtras().getSerializable("bean");
            bean.setMaterial(cailiao_data);
        }
    }

    // 发布或者保存
    public void postData(final String status) {
        // The dialog is dismissed in onFinish whatever the outcome.
        showProgressDialog();
        RequestParams params = new RequestParams();
        // The activity id is sent only when the bean has a non-empty one.
        if (bean.getActivityId() != null && !"".equals(bean.getActivityId())) {
            params.put("activityId", bean.getActivityId()); // 修改路演活动Id
        }
        params.put("bodyType", bean.getBodyType()); // 路演类型
        params.put("status", status); // 是否发布 0为保存 ，1 为发布
        // Member id and username come from the application's shared preferences, not from the
        // bean.
        params.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
        // Type-specific fields: 1 sends stock name and code, 2 sends company name, 3 sends isHide,
        // and 4 sends none of these.
        if ("1".equals(bean.getBodyType())) {
            params.put("stockName", bean.getStockName()); // 股票名称
            params.put("stockCode", bean.getStockCode()); //股票代码
        } else if ("2".equals(bean.getBodyType())) {
            params.put("companyName", bean.getCompanyName()); // 公司名称
        } else if ("3".equals(bean.getBodyType())) {
            params.put("isHide", bean.getIsHide()); // 是否隐藏
        }
        // classid is still sent for type 4, as an empty string.
        if (!"4".equals(bean.getBodyType())) {
            params.put("classid", bean.getClassid());
        } else {
            params.put("classid", "");
        }
        params.put("title", bean.getTitle()); // 标题
        // End time is sent only together with start time; both are left out when start time is
        // null.
        if (bean.getStartTime() != null) {
            params.put("startTime", bean.getStartTime()); // 开始时间
            params.put("endTime", bean.getEndTime()); // 结束时间
        }
        params.put("thumb", bean.getThumb()); // 缩略图

        params.put("description", bean.getDescription()); // 路演描述
        // Null and empty texts both become an empty string, so all five text keys are always
        // present.
        if (!"".equals(investment_highlights) && investment_highlights != null) {
            params.put("data1", investment_highlights); // 交易机会
        } else {
            params.put("data1", "");
        }
        if (!"".equals(financial_data) && financial_data != null) {
            params.put("data2", financial_data); // 财务数据
        } else {
            params.put("data2", "");
        }
        if (!"".equals(guest_introduced) && guest_introduced != null) {
            params.put("data3", guest_introduced); // 嘉宾
        } else {
            params.put("data3", "");
        }
        if (!"".equals(team_introduced) && team_introduced != null) {
            params.put("data4", team_introduced); // 团队
        } else {
            params.put("data4", "");
        }
        if (!"".equals(cailiao_data) && cailiao_data != null) {
            params.put("material", cailiao_data); // 材料
        } else {
            params.put("material", "");
        }
        // Each image becomes three indexed keys, with alt and sort both set to the 1-based
        // position. With two images this sends dataimg1[0][url], alt 1, sort 1, then
        // dataimg1[1][url], alt 2, sort 2.
        if (bean.getDataimg1() != null && bean.getDataimg1().size() > 0) {
            for (int i = 0; i < bean.getDataimg1().size(); i++) {
                params.put("dataimg1[" + i + "][url]", bean.getDataimg1().get(i).getUrl());
                params.put("dataimg1[" + i + "][alt]", (i + 1) + "");
                params.put("dataimg1[" + i + "][sort]", (i + 1) + "");
            }
        } else {
            // A null or empty list sends the literal string [] under the bare key.
            params.put("dataimg1", "[]");
        }
        if (bean.getDataimg2() != null && bean.getDataimg2().size() > 0) {
            for (int i = 0; i < bean.getDataimg2().size(); i++) {
                params.put("dataimg2[" + i + "][url]", bean.getDataimg2().get(i).getUrl());
                params.put("dataimg2[" + i + "][alt]", (i + 1) + "");
                params.put("dataimg2[" + i + "][sort]", (i + 1) + "");
            }
        } else {
            params.put("dataimg2", "[]");
        }
        if (bean.getDataimg3() != null && bean.getDataimg3().size() > 0) {
            for (int i = 0; i < bean.getDataimg3().size(); i++) {
                params.put("dataimg3[" + i + "][url]", bean.getDataimg3().get(i).getUrl());
                params.put("dataimg3[" + i + "][alt]", (i + 1) + "");
                params.put("dataimg3[" + i + "][sort]", (i + 1) + "");
            }
        } else {
            params.put("dataimg3", "[]");
        }
        if (bean.getDataimg4() != null && bean.getDataimg4().size() > 0) {
            for (int i = 0; i < bean.getDataimg4().size(); i++) {
                params.put("dataimg4[" + i + "][url]", bean.getDataimg4().get(i).getUrl());
                params.put("dataimg4[" + i + "][alt]", (i + 1) + "");
                params.put("dataimg4[" + i + "][sort]", (i + 1) + "");
            }
        } else {
            params.put("dataimg4", "[]");
        }
        // dataimg5 is the material image list; onResume pairs it with the material label.
        if (bean.getDataimg5() != null && bean.getDataimg5().size() > 0) {
            for (int i = 0; i < bean.getDataimg5().size(); i++) {
                params.put("dataimg5[" + i + "][url]", bean.getDataimg5().get(i).getUrl());
                params.put("dataimg5[" + i + "][alt]", (i + 1) + "");
                params.put("dataimg5[" + i + "][sort]", (i + 1) + "");
            }
        } else {
            params.put("dataimg5", "[]");
        }
        Log.v("路演参数：", "" + params);
        AsyncHttpUtil.post("http://www.app.example/api.php?m=add.activity", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                Log.v("chenggong:  ", s);
                // A reply that fails to parse shows no message, though onFinish still runs.
                ResponsErrnoBean bean1 = FastJsonUtils.parseObject(s, ResponsErrnoBean.class);
                if (bean1 != null) {
                    // Errno 0 means the server accepted the request.
                    if ("0".equals(bean1.getErrno())) {
                        // Only a publish navigates; a save falls through to the toast.
                        if ("1".equals(status)) {
                            // 判断是否是从主界面进入的
                            if ("main".equals(resultActivity)) {
                                intent = new Intent(MyLuyanDetailActivity.this, MyReleaseAllProjectActivity.class);
                                FoundRoadShowActivity.context.finish();
                                FoundRoadShowInfoActivity.context.finish();
                                //0为保存 ，1 为发布
                                if ("0".equals(status)) {
                                    intent.putExtra("index", "1");
                                } else {
                                    intent.putExtra("index", "0");
                                }
                                startActivity(intent);
                                finish();
                            } else {
                                // This branch does not call finish. With CLEAR_TOP, activities
                                // stacked above an existing MyReleaseAllProjectActivity in the
                                // task are closed instead.
                                intent = new Intent(MyLuyanDetailActivity.this, MyReleaseAllProjectActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                //0为保存 ，1 为发布
                                if ("0".equals(status)) {
                                    intent.putExtra("index", "1");
                                } else {
                                    intent.putExtra("index", "0");
                                }
                                startActivity(intent);
                            }
                        }
                        // Shown after any accepted request, whether it saved or published.
                        showToast("您的路演已交由后台审核,客服将随时与您保持联系");
                    } else {
                        // Any non-zero errno shows the server's own message.
                        showToast(bean1.getErrmsg());
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the release button is usable again and the
                // dialog closes.
                llRelease.setEnabled(true);
                disProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onActivityResult on return from the editor, so labels reflect the edit. A
        // section is 未编辑 in black only when it has neither text nor images; otherwise it shows its
        // text, or 已选图片 when only images exist, in the title colour. For example, empty highlights
        // with two dataimg1 images show 已选图片, and the highlights check then passes.
        if (("".equals(cailiao_data) || cailiao_data == null) && (bean.getDataimg5() == null || bean.getDataimg5().size() == 0)) {
            tvCailiao.setText("未编辑");
            tvCailiao.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            if (!"".equals(cailiao_data)) {
                tvCailiao.setText(cailiao_data);
            } else {
                tvCailiao.setText("已选图片");
            }
            tvCailiao.setTextColor(getResources().getColor(R.color.title_background));
        }
        // Highlights pair with dataimg1.
        if (("".equals(investment_highlights) || investment_highlights == null) && (bean.getDataimg1() == null || bean.getDataimg1().size() == 0)) {
            tvJiaoyi.setText("未编辑");
            tvJiaoyi.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            if (!"".equals(investment_highlights)) {
                tvJiaoyi.setText(investment_highlights);
            } else {
                tvJiaoyi.setText("已选图片");
            }
            tvJiaoyi.setTextColor(getResources().getColor(R.color.title_background));
        }
        // Finance pairs with dataimg2.
        if (("".equals(financial_data) || financial_data == null) && (bean.getDataimg2() == null || bean.getDataimg2().size() == 0)) {
            tvCaiwu.setText("未编辑");
            tvCaiwu.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            if (!"".equals(financial_data)) {
                tvCaiwu.setText(financial_data);
            } else {
                tvCaiwu.setText("已选图片");
            }
            tvCaiwu.setTextColor(getResources().getColor(R.color.title_background));
        }
        // Guests pair with dataimg3; this label decides the guest check.
        if (("".equals(guest_introduced) || guest_introduced == null) && (bean.getDataimg3() == null || bean.getDataimg3().size() == 0)) {
            tvJiabin.setText("未编辑");
            tvJiabin.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            if (!"".equals(guest_introduced)) {
                tvJiabin.setText(guest_introduced);
            } else {
                tvJiabin.setText("已选图片");
            }
            tvJiabin.setTextColor(getResources().getColor(R.color.title_background));
        }
        // Team pairs with dataimg4.
        if (("".equals(team_introduced) || team_introduced == null) && (bean.getDataimg4() == null || bean.getDataimg4().size() == 0)) {
            tvTuandui.setText("未编辑");
            tvTuandui.setTextColor(getResources().getColor(R.color.text_black));
        } else {
            if (!"".equals(team_introduced)) {
                tvTuandui.setText(team_introduced);
            } else {
                tvTuandui.setText("已选图片");
            }
            tvTuandui.setTextColor(getResources().getColor(R.color.title_background));
        }
    }

}
