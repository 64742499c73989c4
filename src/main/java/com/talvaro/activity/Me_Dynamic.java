/*
 * Shows the activity_me_dynamic layout under a fixed title; it handles no clicks and loads no
 * data.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.view.View;

public class Me_Dynamic extends BaseActivity {

	@Override
	public int getLayout() {
		return R.layout.activity_me_dynamic;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("我的动态");
	}

	@Override
	public void OnViewClick(View v) {

	}

}
