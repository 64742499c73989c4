/*
 * Shows the signed-in user's real-name verification details and review status, and sends them on
 * to the editing screen. initView binds the widgets, iniClickListener registers this activity for
 * clicks, and OnActCreate sets the title and the commit button label from the locally stored
 * status before calling loadData. loadData posts the stored user id and parses the reply into the
 * bean field. It then fills the views and writes a greeting whose honorific comes from a digit of
 * the ID number or, failing that, from the server's sex field. OnViewClick later reads the same
 * bean to pass the status to the next screen.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.PersonInfoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * @Description:实名认证界面
 */

public class CertificationActivity extends BaseActivity {
    /**
     * These are all TextViews despite the et prefix on several names, so every value shown here
     * comes from loadData rather than from user typing in this screen.
     */
    private TextView tvDescribe,//认证描述
            etName,//姓名
            etIdCard,//身份证号或手机号码
            etAllCompany,//公司全称
            tvEnterprise,//企业
            tvMechanism,//机构
            tvStockName,//股票名称
            etSharesCode,//股票代码
            etDepartment,//所在部门
            etProfessional,//职务 职位
            tvAttribute,//公司属性
            certification_city;//所在城市
    private ImageView ivVisitingCard;//名片
    private Button btCommit;//提交按钮
    /**
     * Bound in initView, but this class never sets a listener on them or changes their visibility.
     */
    private LinearLayout llEnterprise,
            llAttribute;
    /**
     * Switched between the ID-number label and the mobile-number label so it always matches what
     * etIdCard is showing.
     */
    private TextView tv_person_flag;//证件类型标签



    /**
     * Last parsed server response; it stays null until loadData gets a reply, and OnViewClick
     * checks for that before reading the status.
     */
    private PersonInfoBean bean;
    /**
     * Digit cut from the ID number; it stays null when the ID is empty or is neither 15 nor 18
     * characters long, which sends the greeting to the sex-field branch.
     */
    private String code;

    /**
     * Every view is cast to TextView, so the layout may use EditText or plain TextView for the
     * et-named fields and these casts still hold.
     */
    @Override
    public void initView() {
        tvDescribe = (TextView) findViewById(R.id.activity_certification_describe);
        etName = (TextView) findViewById(R.id.activity_certification_name);
        etIdCard = (TextView) findViewById(R.id.activity_certification_idcard);
        etAllCompany = (TextView) findViewById(R.id.activity_certification_all_company);
        tvEnterprise = (TextView) findViewById(R.id.activity_certification_enterprise);
        tvMechanism = (TextView) findViewById(R.id.activity_certification_mechanism);
        tvStockName = (TextView) findViewById(R.id.activity_certification_all_stockname);
        etSharesCode = (TextView) findViewById(R.id.activity_certification_shares_code);
        etDepartment = (TextView) findViewById(R.id.activity_certification_department);
        etProfessional = (TextView) findViewById(R.id.activity_certification_professional);
        tvAttribute = (TextView) findViewById(R.id.activity_certification_attribute);
        ivVisitingCard = (ImageView) findViewById(R.id.activity_cerification_visiting_card);
        btCommit = (Button) findViewById(R.id.activity_certification_commit);
        llEnterprise = (LinearLayout) findViewById(R.id.activity_certification_enterprise_linear);
        llAttribute = (LinearLayout) findViewById(R.id.activity_certification_attribute_linear);
        certification_city = (TextView) findViewById(R.id.activity_certification_city);
        tv_person_flag = (TextView) findViewById(R.id.tv_person_flag);

    }


    /**
     * The enterprise and mechanism labels get this activity as their listener, but OnViewClick
     * acts only on the commit button, so tapping them does nothing.
     */
    @Override
    public void iniClickListener() {
        tvEnterprise.setOnClickListener(this);
        tvMechanism.setOnClickListener(this);
        btCommit.setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("实名认证");
        // Status 3 is the pending state, matching the in-review greeting in loadData. The label is
        // chosen from the stored value before any network reply, and OnViewClick applies the same
        // check.
        if("3".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())){
            btCommit.setText("审核中");
        }else {
            btCommit.setText("修改实名认证信息");
        }

        loadData();
    }

    public void loadData() {
        // Stops with a toast only when both checks fail; no request is sent and no progress dialog
        // is opened.
        if (!NetworkUtil.isNetworkAvailable(this)
                && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        // Dismissed in onFinish, which the handler calls after either success or failure.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid",BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.app-service.example/api.php?m=my.basicInfo", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String json) {
                        // A null parse result leaves every view untouched, but the field is still
                        // overwritten, so OnViewClick then sends no status extra.
                        bean = FastJsonUtils.parseObject(json, PersonInfoBean.class);
                        if (bean != null) {
                            etName.setText(bean.getRealName());

                            // An empty ID number falls back to the mobile number, and the label is
                            // switched to match.
                            if(TextUtils.isEmpty(bean.getIDcard())){
                                tv_person_flag.setText("手机号码");
                                etIdCard.setText(bean.getMobile());
                            }else {
                                tv_person_flag.setText("身份证号");
                                etIdCard.setText(bean.getIDcard());
                            }

                            etAllCompany.setText(bean.getCompanyName());
                            certification_city.setText(bean.getRegionStr());
                            // Type 1 maps to enterprise, 2 to investment institution and 3 to
                            // service institution; any other value leaves the label as the layout
                            // set it.
                            if ("1".equals(bean.getCompanyType())) {
                                tvAttribute.setText("企业");
                            } else if ("2".equals(bean.getCompanyType())) {
                                tvAttribute.setText("投资机构");
                            } else if ("3".equals(bean.getCompanyType())) {
                                tvAttribute.setText("服务机构");
                            }
                            tvStockName.setText(bean.getStockName());
                            etSharesCode.setText(bean.getStockCode());
                            etDepartment.setText(bean.getDepartment());
                            etProfessional.setText(bean.getPost());
                            // The visiting card value is appended straight after the host with no
                            // separator added, so the server path must carry its own leading
                            // slash.
                            BaseApplication.getInstance().getImageLoader().displayImage("http://www.app-service.example" + bean.getVisitingCard(), ivVisitingCard, BaseApplication.getInstance().getOptions());
                            // 身份证性别位：15位取末位，18位取倒数第二位
                            if(bean.getIDcard() != null && !"".equals(bean.getIDcard())){
                                // Example: a 15-character ID ending in 3 gives code "3"; an
                                // 18-character ID ending in "45" gives code "4".
                                if(bean.getIDcard().length() == 15){
                                    code = bean.getIDcard().substring(bean.getIDcard().length()-1);
                                }else if(bean.getIDcard().length() == 18){
                                    code = bean.getIDcard().substring(bean.getIDcard().length()-2,bean.getIDcard().length()-1);
                                }
                            }
                            if(code != null && !"".equals(code)){
                                // 偶数为女（"2"），奇数为男（"1"）
                                String sex;
                                // Example: code "4" gives 4 % 2 == 0, so sex "2" and the female
                                // honorific; code "3" gives sex "1".
                                if(Integer.parseInt(code)%2 == 0){
                                    sex = "2";
                                }else {
                                    sex = "1";
                                }
                                // The status checks are separate ifs, but their values differ, so
                                // at most one writes. Status 1 is approved, 2 is rejected and 3 is
                                // in review. Any other status leaves tvDescribe unchanged.
                                if("1".equals(bean.getStatus())){
                                    if("2".equals(sex)){
                                        tvDescribe.setText("尊敬的"+bean.getRealName() +"女士，您实名认证通过审核，能修改认证信息须再次审核。董秘帮手将严格保护您的个人隐私");
                                    }else if("1".equals(sex)){
                                        tvDescribe.setText("尊敬的"+bean.getRealName() +"先生，您的实名认证已通过审核,修改认证信息须再次审核.董秘帮手将严格保护您的个人隐私");
                                    }else {
                                        tvDescribe.setText("尊敬的"+bean.getRealName() +"您的实名认证已通过审核,修改认证信息须再次审核.董秘帮手将严格保护您的个人隐私");
                                    }

                                }
                                if("2".equals(bean.getStatus())){
                                    if("2".equals(sex)){
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"女士，您的实名认证没有通过审核,需提供认证信息须再次审核.董秘帮手将严格保护您的个人隐私");
                                    }else if("1".equals(sex)){
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"先生，您的实名认证没有通过审核,需提供认证信息须再次审核.董秘帮手将严格保护您的个人隐私");
                                    }else {
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"您的实名认证没有通过审核,需提供认证信息须再次审核.董秘帮手将严格保护您的个人隐私");
                                    }

                                }
                                if("3".equals(bean.getStatus())){
                                    if("2".equals(sex)){
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"女士，您实名认证正在审核过程中，请您耐心等待！");
                                    }else if("1".equals(sex)){
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"先生，您实名认证正在审核过程中，请您耐心等待！");
                                    }else {
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"您实名认证正在审核过程中，请您耐心等待！");
                                    }

                                }
                            }else {
                                // With no digit from the ID, the server's sex field picks the
                                // honorific; null or any value other than "1" and "2" gives the
                                // greeting with no honorific.
                                if("1".equals(bean.getStatus())){
                                    if(bean.getSex() != null && "2".equals(bean.getSex())){
                                        tvDescribe.setText("尊敬的"+bean.getRealName() +"女士，您实名认证通过审核，能修改认证信息须再次审核。董秘帮手将严格保护您的个人隐私");
                                    }else if(bean.getSex() != null && "1".equals(bean.getSex())){
                                        tvDescribe.setText("尊敬的"+bean.getRealName() +"先生，您的实名认证已通过审核,修改认证信息须再次审核.董秘帮手将严格保护您的个人隐私");
                                    }else {
                                        tvDescribe.setText("尊敬的"+bean.getRealName() +"您的实名认证已通过审核,修改认证信息须再次审核.董秘帮手将严格保护您的个人隐私");
                                    }

                                }
                                if("2".equals(bean.getStatus())){
                                    if(bean.getSex() != null && "2".equals(bean.getSex())){
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"女士，您的实名认证没有通过审核,需提供认证信息须再次审核.董秘帮手将严格保护您的个人隐私");
                                    }else if(bean.getSex() != null && "1".equals(bean.getSex())){
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"先生，您的实名认证没有通过审核,需提供认证信息须再次审核.董秘帮手将严格保护您的个人隐私");
                                    }else {
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"您的实名认证没有通过审核,需提供认证信息须再次审核.董秘帮手将严格保护您的个人隐私");
                                    }

                                }
                                if("3".equals(bean.getStatus())){
                                    if(bean.getSex() != null && "2".equals(bean.getSex())){
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"女士，您实名认证正在审核过程中，请您耐心等待！");
                                    }else if(bean.getSex() != null && "1".equals(bean.getSex())){
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"先生，您实名认证正在审核过程中，请您耐心等待！");
                                    }else {
                                        tvDescribe.setText("尊敬的"+bean.getRealName()+"您实名认证正在审核过程中，请您耐心等待！");
                                    }

                                }
                            }
                        }
                    }

                    // Adds nothing beyond the base handler, so after a failed request the views
                    // keep whatever the layout gave them.
                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        disProgressDialog();
                    }
                });
    }

    @Override
    public void OnViewClick(View v) {
        int vId = v.getId();
        // Only the commit button is handled; clicks from the other registered labels fall through
        // with no effect.
        if (vId == R.id.activity_certification_commit) {// 提交
            // Reads the stored status, not the freshly loaded bean, so this choice always agrees
            // with the button label set in OnActCreate.
            if(!"3".equals(BaseApplication.getInstance().getBaseSharePreference().readStatus())){
                Intent intent = new Intent(this, MyRealnameActivity.class);
                if (bean != null) {
                    // Passes the server status on under the "is_certification" key; if loading
                    // failed or has not finished yet, the extra is simply left out.
                    intent.putExtra("is_certification", bean.getStatus());
                }
                startActivity(intent);
                // Closing this screen means that pressing back in the editor does not return here.
                finish();
            }else {
                // Shown instead of navigating when the stored status is 3, so a pending
                // application cannot be edited from this screen.
                showToast("董秘帮手已经收到您的实名认证申请，董小秘将在1日内进行审核，并将严格保证您的隐私！");
            }
        }
    }

    /**
     * Returns the layout that must contain every id looked up in initView, or the casts there
     * would receive null views.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_certification;
    }
}
