/*
 * Privacy settings screen: it reads a RespondBean from the launching intent, shows two time
 * checkboxes and an answer-limit spinner, and sends the chosen values when the title's right text
 * is tapped. The checkbox listener keeps n_from and n_to in step with the boxes and lets at most
 * one box stay checked. The spinner listener writes the chosen limit into s_phone, and toServer
 * reads all three fields at tap time.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvaro.model.RespondBean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 隐私设置 界面
 */
public class Me_Private extends BaseActivity implements View.OnClickListener {
	private CheckBox[] checks;
	private CheckBox private_time1;
	protected Object time2 = "null";
	private CheckBox private_time2;
	private Spinner sp;
	private TextView tv_num;
	// 数据列表
	private static final String[] limitOptions = { "不限制", "10", "9", "8", "7", "6", "5", "4", "3", "2" };
	/**
	 * Value sent as limitanswer: it starts as the incoming limit and is replaced by the spinner
	 * listener, with "5000" saved for the first option.
	 */
	private String s_phone;
	// 从上个界面传入的隐私设置数据
	private RespondBean respondBean;
	// 页面上两个checkbox的状态 1为不选中，0为选中
	private int n_from;
	private int n_to;
	int n;
	private EditText et_from;
	private EditText et_to;
	private EditText et_phone;
	protected Object et;
	// 数据适配器
	private ArrayAdapter<String> adapter;

	@Override
	public int getLayout() {
		return R.layout.activity_me_private;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("隐私设置");
		// The intent must carry this extra under "private", because every later step reads
		// respondBean without a null check.
		respondBean = (RespondBean) getIntent().getSerializableExtra("private");
		setRightText("确定");
		s_phone = respondBean.getLimitanswer();
		// Integer.valueOf throws NumberFormatException unless starttime and endtime are numeric
		// strings; the checkbox listener can overwrite these values once initView sets the boxes.
		n_from = Integer.valueOf(respondBean.getStarttime());
		n_to = Integer.valueOf(respondBean.getEndtime());
		// initView must run first, since it finds sp and creates tv_num, which setSpinner and the
		// spinner listener use.
		initView();
		setClick();
		setSpinner();
	}

	private void setSpinner() {
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, limitOptions);

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到sp
		sp.setAdapter(adapter);
		respondBean.getLimitanswer();
		// Null or the text "null" leaves the spinner at its default position. Otherwise a number
		// maps to position 11 minus it, matching its index in limitOptions: "10" selects 1 and "2"
		// selects 9.
		if (respondBean.getLimitanswer() == null || respondBean.getLimitanswer().equals("null")) {
		} else
			// "5000" is what 不限制 (position 0) saves
			sp.setSelection("5000".equals(respondBean.getLimitanswer()) ? 0
					: 11 - Integer.valueOf(respondBean.getLimitanswer()), true);
		// 设置监听
		sp.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 显示下拉列表
		sp.setVisibility(View.VISIBLE);
	}

	private void setClick() {
		setRightViewListener(this);
		setViewClick(R.id.private_tima_to);
		setViewClick(R.id.private_time_from);
		setViewClick(R.id.private_time1);
		setViewClick(R.id.private_time2);
	}

	private void initView() {
		private_time1 = (CheckBox) findViewById(R.id.private_time1);
		private_time2 = (CheckBox) findViewById(R.id.private_time2);
		checks = new CheckBox[] { private_time1, private_time2 };
		private_time1.setOnCheckedChangeListener(new chec());
		private_time2.setOnCheckedChangeListener(new chec());
		et_from = (EditText) findViewById(R.id.private_time_from);
		et_to = (EditText) findViewById(R.id.private_tima_to);
		sp = (Spinner) findViewById(R.id.private_sp);
		tv_num = new TextView(this);
		Log.e("aaa", DemoApplication.getInstance().getBaseSharePreference().readUserId() + "-=-=-=");
		Log.e("aaa", respondBean.getLimitanswer() + "----");
		Log.e("aaa", respondBean.getStarttime() + "======");
		Log.e("aaa", respondBean.getEndtime() + "++++++");
		// The listeners are already attached, so a state change here runs chec. If both values are
		// "0", box one is checked, then checking box two makes both checked, so chec unchecks box
		// two and n_to becomes 1.
		if (respondBean.getStarttime().equals("1")) {// 如果是1说明没有选中，0说明选中
			private_time1.setChecked(false);
		} else
			private_time1.setChecked(true);
		if (respondBean.getEndtime().equals("1")) {
			private_time2.setChecked(false);

		} else {
			private_time2.setChecked(true);
		}
	}

	/**
	 * Turns the chosen spinner position into the limit string kept in s_phone.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

		// 获取选中的数字
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Position 0 shows its label but saves "5000"; positions 1 to 9 save the label itself,
			// so position 3 gives "8".
			switch (position) {
			case 0:
				tv_num.setText(limitOptions[0]);
				s_phone = "5000";
				break;
			case 1:
				tv_num.setText(limitOptions[1]);
				s_phone = limitOptions[1];
				break;
			case 2:
				tv_num.setText(limitOptions[2]);
				s_phone = limitOptions[2];
				break;
			case 3:
				tv_num.setText(limitOptions[3]);
				s_phone = limitOptions[3];
				break;
			case 4:
				tv_num.setText(limitOptions[4]);
				s_phone = limitOptions[4];
				break;
			case 5:
				tv_num.setText(limitOptions[5]);
				s_phone = limitOptions[5];
				break;
			case 6:
				tv_num.setText(limitOptions[6]);
				s_phone = limitOptions[6];
				break;
			case 7:
				tv_num.setText(limitOptions[7]);
				s_phone = limitOptions[7];
				break;
			case 8:
				tv_num.setText(limitOptions[8]);
				s_phone = limitOptions[8];
				break;
			case 9:
				tv_num.setText(limitOptions[9]);
				s_phone = limitOptions[9];
				break;
			}

		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			toServer();
			break;
		}

	}

	/**
	 * Only toasts when offline; otherwise it shows a progress dialog, which onFinish closes after
	 * either success or failure.
	 */
	public void toServer() {
		// 判断网络状态，无网络提示用户打开网络
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showLongToast("您的网络不可用！");
			return;
		}
		showProgressDialog("正在发送请求...");
		// The stored user id, s_phone, n_from and n_to go as query parameters, so the server gets
		// their values at the moment of the tap.
		AsyncHttpUtil
				.get("http://203.0.113.10/index.php?m=api/default.privacy_set&userid="
						+ DemoApplication.getInstance().getBaseSharePreference().readUserId() + "&limitanswer=" + s_phone
						+ "&starttime=" + n_from + "&endtime=" + n_to, new AsyncHttpResponseHandler() {

							private RespondBean parseObject;

							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								parseObject = FastJsonUtils.parseObject(content, RespondBean.class);
								// Any status other than "1" ends with no message to the user.
								if (parseObject.getStatus().equals("1")) {//1成功，其他失败
									showToast("设置成功！");
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								showToast("网络繁忙！");
							}

							@Override
							public void onFinish() {
								super.onFinish();
								Me_Private.this.disMissDialog();

							}
						});
	}

	/**
	 * One instance serves each box, and the view id tells them apart. Checking a box while the
	 * other is already checked undoes that check.
	 */
	private class chec implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.private_time1:
				// Unchecking here runs this listener again with isChecked false, which sets n_from
				// to 1, so the refused check leaves n_from at 1.
				if (private_time1.isChecked() && private_time2.isChecked()) {
					private_time1.setChecked(false);
					break;
				}
				if (isChecked)
					n_from = 0;
				else
					n_from = 1;//isChecked=false状态下
				
				break;
			case R.id.private_time2:
				if (private_time2.isChecked() && private_time1.isChecked()) {
					private_time2.setChecked(false);
					break;
				}
				if (isChecked)
					n_to = 0;
				else
					n_to = 1;
				break;
			}
		}
	}
}
