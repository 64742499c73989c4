/*
 * Shows a person-info screen with header controls and dimmed follow and heat rows. initView binds
 * every view by id. OnActCreate then reads the "id" extra, shows the header's left image, sets the
 * right image with this activity as its listener, and lowers the two rows' opacity. OnActCreate
 * uses rlFollow and rlheat, so it depends on initView having run first. Header clicks arrive in
 * OnViewClick, which switches on the clicked view's id.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.PersonInfoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

public class PersonalInfoSysnopsisActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv;
	private RelativeLayout rlFollow;
	private RelativeLayout rlheat;
	private TextView tvFollow;
	private TextView tvHeat;
	private Intent intent;
	/**
	 * Holds the "id" string extra from the launching intent; it is null when the intent carries no
	 * such extra.
	 */
	private String id;
	private PersonInfoBean bean;
	private ImageView ivHead;
	private ImageView ivVip;
	private TextView tvName;
	private TextView tvJob;
	private TextView tvCode;
	private TextView tvAddress;
	private TextView tvSysnopsis;


	@Override
	public int getLayout() {
		return R.layout.activity_personal_info_sysnopsis;
	}

	@Override
	public void initView() {
		iv = (ImageView) findViewById(R.id.activity_personal_info_sysnopsis_bg);
		rlFollow = (RelativeLayout) findViewById(R.id.activity_personal_info_sysnopsis_follow_relative);
		rlheat = (RelativeLayout) findViewById(R.id.activity_personal_info_sysnopsis_heat_relative);
		tvFollow = (TextView) findViewById(R.id.activity_personal_info_sysnopsis_follow);
		tvHeat = (TextView) findViewById(R.id.activity_personal_info_sysnopsis_heat);
		ivHead = (ImageView) findViewById(R.id.activity_personal_info_sysnopsis_head);
		ivVip = (ImageView) findViewById(R.id.activity_personal_info_sysnopsis_vip_icon);
		tvName = (TextView) findViewById(R.id.activity_personal_info_sysnopsis_name);
		tvJob = (TextView) findViewById(R.id.activity_personal_info_sysnopsis_job);
		tvCode = (TextView) findViewById(R.id.activity_personal_info_sysnopsis_code);
		tvAddress = (TextView) findViewById(R.id.activity_personal_info_sysnopsis_address);
		tvSysnopsis = (TextView) findViewById(R.id.activity_personal_info_sysnopsis_textview);
	}

	@Override
	public void iniClickListener() {

	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		intent = getIntent();
		id = intent.getStringExtra("id");

		showLeftImage();
		setRightImage1(R.drawable.personal_more, this);
		// Draws both rows at half opacity; the cast is needed because setAlpha takes a float and
		// 0.5 alone is a double literal.
		rlFollow.setAlpha((float) 0.5);
		rlheat.setAlpha((float) 0.5);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.Header_rightView1:

			break;

		default:
			break;
		}
	}

}
