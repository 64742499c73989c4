/*
 * First of two screens for creating or editing a roadshow record. The "create" extra picks the
 * mode: either a new RoadShowBean seeded with the stored user's id, username, real name and sex,
 * or a fetch of the existing record named by the "id" extra. A type dialog switches among four
 * body types, each showing a different mix of the name row, the code row and the hint text. On
 * commit the form is checked per type, the entries are copied into the shared bean, and the bean
 * goes with mode flags to FoundRoadShowInfoActivity. Both the dialog and the commit do nothing
 * useful until bean is non-null.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.RoadShowBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.AppManager;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 创建/修改路演
 * 1、创建路演界面
 * 2、修改路演界面  先获取数据然后在显示
 */
public class FoundRoadShowActivity extends BaseActivity implements View.OnClickListener {

    //1、名称输入布局
    private LinearLayout llName, ll_hidekeybord_luyan;
    //2、代码输入布局（仅上市公司）
    private LinearLayout llCode;
    //3、上方类别布局
    private RelativeLayout rlType;
    //4、公司类型
    private TextView tvType;
    //5、输入名称编辑框
    private EditText etName;
    //6、输入代码编辑框
    private EditText etCode;
    private TextView tvInfo;
    /**
     * Hint shown only for the anonymous type, bodyType "3".
     */
    private TextView tvHide;
    /**
     * Record being built: created at once in create mode, but in edit mode null until the detail
     * request returns, then replaced by whatever that parse yields.
     */
    private RoadShowBean bean;
    /**
     * Activity id from the launching intent; sent as an empty string when absent, and copied into
     * the bean only in edit mode.
     */
    private String id = null;
    private RelativeLayout rlCode;
    private TextView textviewType;
    private TextView textViewName;
    private TextView textViewCode;
    private Button btCommit;
    /**
     * Points at the most recently created instance; assigned in OnActCreate.
     */
    public static FoundRoadShowActivity context;
    private Intent intent;
    /**
     * Passed on to the next screen unchanged, and only in create mode.
     */
    private String resultActivity;
    /**
     * Mode flag from the intent: only the exact value 创建 selects create mode, so any other or
     * missing value means edit.
     */
    private String create;
    private AppManager app = AppManager.getAppManager();

    @Override
    public void initView() {
        llName = (LinearLayout) findViewById(R.id.activity_found_road_show_name_linear);
        ll_hidekeybord_luyan = (LinearLayout) findViewById(R.id.ll_hidekeybord_luyan);
        llCode = (LinearLayout) findViewById(R.id.activity_found_road_show_code_linear);
        rlType = (RelativeLayout) findViewById(R.id.activity_found_road_show_type_relative);
        tvType = (TextView) findViewById(R.id.activity_found_road_show_type);
        etName = (EditText) findViewById(R.id.activity_found_road_show_name);
        rlCode = (RelativeLayout) findViewById(R.id.activity_found_road_show_code_relative);
        etCode = (EditText) findViewById(R.id.activity_found_road_show_code);
        tvInfo = (TextView) findViewById(R.id.activity_found_road_show_info);
        tvHide = (TextView) findViewById(R.id.activity_found_road_show_hide);
        textviewType = (TextView) findViewById(R.id.activity_found_road_show_type_textview);
        textViewName = (TextView) findViewById(R.id.activity_found_road_show_name_textview);
        textViewCode = (TextView) findViewById(R.id.activity_found_road_show_code_textview);
        btCommit = (Button) findViewById(R.id.activity_found_road_show_commmit);
    }

    @Override
    public void iniClickListener() {
        rlType.setOnClickListener(this);
        btCommit.setOnClickListener(this);
        ll_hidekeybord_luyan.setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        context = this;
        intent = this.getIntent();
        create = intent.getStringExtra("create");
        resultActivity = intent.getStringExtra("resultactivity");
        id = intent.getStringExtra("id");
        // Create mode needs no network: the bean starts with just the current user's identity from
        // shared preferences, and no body type is set here.
        if ("创建".equals(create)) {
            setTitle("创建路演");
            bean = new RoadShowBean();
            bean.setMemberid(BaseApplication.getInstance().getBaseSharePreference().readUserId());
            bean.setUsername(BaseApplication.getInstance().getBaseSharePreference().readUsername());
            bean.setRealName(BaseApplication.getInstance().getBaseSharePreference().readRealName());
            bean.setSex(BaseApplication.getInstance().getBaseSharePreference().readSex());
        } else {
            setTitle("修改路演");
            updateLoadData();
        }
    }

    //读取数据

    public void updateLoadData() {
        // Returns early only when both checks report no connection; bean then stays null, and both
        // the type dialog and commit answer with a load-failure toast.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        // The progress dialog is closed in onFinish, which the handler runs after success and
        // after failure alike.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("activityId", id == null ? "" : id);
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        AsyncHttpUtil.post("http://www.api-host.example/api.php?m=get.activityDetail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // The parsed detail replaces the bean. Body types "1" to "4" set the label, fill
                // the name or code fields, and show the matching rows; any other value leaves the
                // form as laid out.
                bean = FastJsonUtils.parseObject(content, RoadShowBean.class);
                if (bean != null) {
                    if ("1".equals(bean.getBodyType())) {
                        tvType.setText("上市公司");
                        etName.setText(bean.getStockName());
                        etCode.setText(bean.getStockCode());
                        llName.setVisibility(View.VISIBLE);
                        llCode.setVisibility(View.VISIBLE);
                        tvHide.setVisibility(View.GONE);
                        textViewName.setText("股票名称");
                    } else if ("2".equals(bean.getBodyType())) {
                        tvType.setText("非上市公司");
                        textViewName.setText("公司全称");
                        etName.setText(bean.getCompanyName());
                        llName.setVisibility(View.VISIBLE);
                        llCode.setVisibility(View.GONE);
                        tvHide.setVisibility(View.GONE);
                    } else if ("3".equals(bean.getBodyType())) {
                        tvType.setText("匿名发布");
                        llName.setVisibility(View.GONE);
                        llCode.setVisibility(View.GONE);
                        tvHide.setVisibility(View.VISIBLE);
                    } else if ("4".equals(bean.getBodyType())) {
                        tvType.setText("交流");
                        llName.setVisibility(View.GONE);
                        llCode.setVisibility(View.GONE);
                        tvHide.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.activity_found_road_show_type_relative:
                // Parallel arrays: the chosen index picks both the label and the bodyType code, so
                // which = 1 gives 非上市公司 and "2".
                final String list[] = {"上市公司", "非上市公司", "匿名发布", "交流"};
                final String listId[] = {"1", "2", "3", "4"};
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("列表框");
                builder.setItems(list, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                disMissDialog();
                                if (bean == null) {
                                    showToast("数据加载失败");
                                    return;
                                }
                                // The branches below key off the label just written, not off
                                // which, so the label text and the array entries must stay
                                // identical.
                                tvType.setText(list[which]);
                                bean.setBodyType(listId[which]);
                                if ("上市公司".equals(tvType.getText().toString().trim())) {
                                    etName.setText(bean.getStockName());
                                    etCode.setText(bean.getStockCode());
                                    llName.setVisibility(View.VISIBLE);
                                    llCode.setVisibility(View.VISIBLE);
                                    textViewName.setText("股票名称");
                                    tvHide.setVisibility(View.GONE);
                                } else if ("非上市公司".equals(tvType.getText().toString().trim())) {
                                    llName.setVisibility(View.VISIBLE);
                                    textViewName.setText("公司全称");
                                    llCode.setVisibility(View.GONE);
                                    tvHide.setVisibility(View.GONE);
                                } else if ("匿名发布".equals(tvType.getText().toString().trim())) {
                                    llName.setVisibility(View.GONE);
                                    llCode.setVisibility(View.GONE);
                                    tvHide.setVisibility(View.VISIBLE);
                                } else if ("交流".equals(tvType.getText().toString().trim())) {
                                    llName.setVisibility(View.GONE);
                                    llCode.setVisibility(View.GONE);
                                    tvHide.setVisibility(View.GONE);
                                }
                                etCode.setText("");
                                etName.setText("");
                            }
                        }
                );
                // The empty listener means the positive button only closes the dialog; choosing a
                // list item is what applies the type.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                break;
            case R.id.activity_found_road_show_commmit:
                // Only the two company types demand input: the listed type needs a non-empty name
                // and code, the unlisted type a name. The anonymous and exchange types pass
                // straight through.
                if (bean == null) {
                    showToast("数据加载失败");
                    return;
                }
                if ("上市公司".equals(tvType.getText().toString())) {
                    if ("".equals(etName.getText().toString())) {
                        showToast("股票称名称不能为空");
                        return;
                    }
                    if ("".equals(etCode.getText().toString())) {
                        showToast("股票代码不能为空");
                        return;
                    }
                } else if ("非上市公司".equals(tvType.getText().toString())) {
                    if ("".equals(etName.getText().toString())) {
                        showToast("公司全称不能为空");
                        return;
                    }
                }
                intent = new Intent(this, FoundRoadShowInfoActivity.class);
                // In create mode the caller's resultactivity value travels onward; in edit mode
                // the bean instead carries the id from the launching intent.
                if ("创建".equals(create)) {
                    intent.putExtra("create", "创建");
                    intent.putExtra("resultactivity", resultActivity);
                } else {
                    intent.putExtra("create", "修改");
                    bean.setActivityId(id);
                }
                // Writes the form back into the bean by the displayed label and sets bodyType
                // again to the code the dialog chose. Fields belonging to other types are left as
                // they were, so a stock code loaded earlier survives a switch to the anonymous
                // type.
                if ("上市公司".equals(tvType.getText().toString())) {
                    bean.setBodyType("1");
                    bean.setStockName(etName.getText().toString().trim());
                    bean.setStockCode(etCode.getText().toString().trim());
                } else if ("非上市公司".equals(tvType.getText().toString())) {
                    bean.setBodyType("2");
                    bean.setCompanyName(etName.getText().toString().trim());
                } else if ("匿名发布".equals(tvType.getText().toString())) {
                    bean.setBodyType("3");
                    // The anonymous type also adds a "niming" extra alongside the bean.
                    intent.putExtra("niming", "niming");
                } else if ("交流".equals(tvType.getText().toString())) {
                    bean.setBodyType("4");
                }
                // Passing the bean as the perinfobean extra requires RoadShowBean to be
                // Serializable or Parcelable; this screen is not finished, so it stays on the back
                // stack.
                intent.putExtra("perinfobean", bean);
                startActivity(intent);
                break;
            // Tapping the root layout dismisses the soft keyboard.
            case R.id.ll_hidekeybord_luyan:
                hideInputMethod();
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_found_road_show;
    }
}
