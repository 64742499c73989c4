/*
 * Shows three plan images, each of which opens its own plan activity when clicked. A shared touch
 * listener dims an image to 30% opacity while it is pressed or dragged over and restores full
 * opacity on release.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class AppealActivity extends BaseActivity {
	private ImageView plan_0, plan_1, plan_2;

	@Override
	public int getLayout() {
		return R.layout.a_a_appealactivity;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		plan_0 = (ImageView) findViewById(R.id.plan_0);
		plan_1 = (ImageView) findViewById(R.id.plan_1);
		plan_2 = (ImageView) findViewById(R.id.plan_2);
		setViewClick(R.id.plan_0);
		setViewClick(R.id.plan_1);
		setViewClick(R.id.plan_2);
		plan_0.setOnTouchListener(new my_touch());
		plan_1.setOnTouchListener(new my_touch());
		plan_2.setOnTouchListener(new my_touch());
		setTitle("申诉");

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.plan_0:
			startActivity(A_Plan_one.class);
			break;
		case R.id.plan_1:
			startActivity(A_Plan_two.class);
			break;
		case R.id.plan_2:
			startActivity(A_Plan_three.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Gives press feedback through alpha only; it does not consume the event.
	 */
	private class my_touch implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setAlpha(0.3f);
				break;
			case MotionEvent.ACTION_UP:
				v.setAlpha(1.0f);
				break;
			case MotionEvent.ACTION_MOVE:
				v.setAlpha(0.3f);
				break;
			default:
				break;
			}
			// Returning false lets the view's normal click handling run, so the click still
			// reaches OnViewClick.
			return false;
		}
	}
}
