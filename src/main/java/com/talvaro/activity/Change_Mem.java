/*
 * Offers two category-change choices as images. Each one asks for confirmation, then saves a role
 * number as changeDuty and opens the next screen. img_07 saves 1 and opens Change_Info2, which
 * later sends that number as role. img_09 saves 2, also records "Change_Mem" through setLei, and
 * opens Borrow_problem1. A touch listener dims either image while it is pressed.
 */
package com.talvaro.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chatuidemo.DemoApplication;

@SuppressLint("NewApi")
public class Change_Mem extends BaseActivity {
	private ImageView img_07, img_09;
	@Override
	public int getLayout() {
		return R.layout.activity_me_change;
	}
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("类别变更");
		img_07 = (ImageView) findViewById(R.id.img_07);
		img_09 = (ImageView) findViewById(R.id.img_09);
		setViewClick(R.id.img_09);
		setViewClick(R.id.img_07);
		img_07.setOnTouchListener(new ChangeMemTouchListener());
		img_09.setOnTouchListener(new ChangeMemTouchListener());
	}
	
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.img_07:
			int role=1;
			showDialogs(role);
			break;
		case R.id.img_09:
			int role2=2;
			showDialogs(role2);
			break;
		}
	}
	
	/**
	 * changeDuty is written before the next activity starts, so that screen reads the new value.
	 * Choosing "取消" stores nothing and stays here.
	 */
	private void showDialogs(final int changeDuty) {
		showSpeakDialog(this, "身份变更", "确定身份变更？", "确定", "取消", new MyDialogInterface() {
			@Override
			public void yes() {
				DemoApplication.getInstance().getBaseSharePreference().setChangeDuty(changeDuty);
				if (changeDuty==1) {
					//投资者
					startActivity(new Intent(Change_Mem.this, Change_Info2.class));
				}else if (changeDuty==2) {
					//专业变更
					DemoApplication.getInstance().getBaseSharePreference().setLei("Change_Mem");
					startActivity(new Intent(Change_Mem.this, Borrow_problem1.class));
				}
			}

			@Override
			public void no() {
			}
		});
	}
	
	private class ChangeMemTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Alpha drops to 0.3 on down and move, and returns to 1.0 on up or cancel. Returning
			// false leaves the event unconsumed, so the click still reaches OnViewClick.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha((float) 0.3);
			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				v.setAlpha((float) 0.3);
			}else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setAlpha((float)1.0);
			}else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha((float)1.0);
			}else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			}
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DemoApplication.getInstance().getBaseSharePreference().getVisible();
	}

}
