/*
 * Shows the text passed as the "msg" extra in a dialog-styled screen and closes when OK is tapped;
 * a missing extra leaves the message blank, since TextView shows null as empty.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvaro.activity.R;

/**
 * 提示框 (对话框样式的页面): 显示 msg, 点确定关闭
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talvaro_alert_dialog);
		((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
