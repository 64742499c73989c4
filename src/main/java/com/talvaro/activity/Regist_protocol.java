/*
 * Shows the terms-of-service agreement, fetched from the server when the device has a connection.
 * OnActCreate opens a progress dialog, checks connectivity and then either shows an offline
 * message or starts the request. The response handler fills the text view with the decoded
 * agreement when status is "1" and toasts the server message otherwise. On network failure it
 * shows an error message pushed a third of the way down the screen. The dialog is closed on every
 * path.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.util.NetworkUtil;
import com.talvaro.util.AsyncHttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class Regist_protocol extends BaseActivity {
	
	private TextView provision_text;
	private ScrollView scroll;
	
	
	private void getProvisionData() {

		AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/default.agreement", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);

				try {
					JSONObject jb = new JSONObject(arg1);
					// getString throws JSONException when "status" or "agreement" is missing; the
					// catch below only logs it, so the text view stays empty.
					String status = jb.getString("status");
					if ("1".equals(status)) {
						String agreement = jb.getString("agreement");
						// the agreement text arrives HTML-escaped, so it is decoded twice
						provision_text.setText(Html.fromHtml(
								Html.fromHtml(agreement).toString()));
					} else {
						Toast.makeText(Regist_protocol.this,
								jb.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				provision_text.setGravity(Gravity.CENTER);
				provision_text.setText("网络链接异常,未获得条款协议");
				// The cast requires the scroll view's parent to be a LinearLayout; any other
				// parent makes this throw ClassCastException.
				LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) scroll
						.getLayoutParams();
				// A third of the screen height, e.g. 1920 px gives a 640 px top margin, so the
				// short message sits well below the title.
				l.topMargin = getResources().getDisplayMetrics().heightPixels / 3;
				scroll.setLayoutParams(l);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the dialog opened in OnActCreate
				// is always dismissed here.
				disMissDialog();
			}
		});
	}
	

	@Override
	public int getLayout() {
		return R.layout.provision;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("条款协议");
		showProgressDialog("协议打开中...");
		provision_text = (TextView) findViewById(R.id.provision_text);
		scroll = (ScrollView) findViewById(R.id.scroll);
		
		boolean isNetConnect = NetworkUtil.isNetworkAvailable(this);
		if(!isNetConnect){
			provision_text.setGravity(Gravity.CENTER);
			provision_text.setText("无网络连接");
			LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) scroll.getLayoutParams();
			l.topMargin = getResources().getDisplayMetrics().heightPixels / 3;
			scroll.setLayoutParams(l);
			// No request is made on this path, so no onFinish will run; the dialog has to be
			// closed here.
			disMissDialog();
		}else{
			getProvisionData();
		}
	}

	@Override
	public void OnViewClick(View v) {

	}

}
