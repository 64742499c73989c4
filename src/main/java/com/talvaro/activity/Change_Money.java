/*
 * Offers one category change plus a details link. Confirming the image saves changeDuty as 1 and
 * opens ChangeDuty, and the link opens Change_Details. The link becomes visible on resume only
 * when the saved visible flag is true.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;

public class Change_Money extends BaseActivity {
	private ImageView img_07;
	private TextView next;
	private Intent intent;
	@Override
	public int getLayout() {
		return R.layout.activity_me_change_money;
	}
	
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("类别变更");
		img_07 = (ImageView) findViewById(R.id.img_071);
		next = (TextView) findViewById(R.id.change_money_details);
		setViewClick(R.id.img_071);
		setViewClick(R.id.change_money_details);
		// Only the image gets the press-dimming listener; the details link has none.
		img_07.setOnTouchListener(new ChangeMoneyTouchListener());
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.img_071:
			showSpeakDialog(this, "身份变更", "确定身份变更？", "确定", "取消", new MyDialogInterface() {
				@Override
				public void yes() {
					// The value 1 is saved before ChangeDuty starts, so that screen sees it on
					// creation.
					DemoApplication.getInstance().getBaseSharePreference().setChangeDuty(1);
					startActivity(new Intent(Change_Money.this, ChangeDuty.class));
				}

				@Override
				public void no() {}
			});

			break;
		case R.id.change_money_details:
			startActivity(Change_Details.class);
			break;
		}
	}
	
	private class ChangeMoneyTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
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
		// This is checked on every resume, so a flag set on another screen shows the link on
		// return. This code only ever shows the link and never hides it again.
		if(DemoApplication.getInstance().getBaseSharePreference().getVisible()){
			next.setVisibility(View.VISIBLE);
		}
	}

}
