/*
 * Shows the progress of the user's appeal by starting two independent requests when the page
 * opens. One writes the server's status message into a text view, and the other lists friends'
 * replies through Change_Details_Adapter or shows an empty view. Only the reply request drives the
 * progress dialog, so the status line may fill in before or after it closes.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvaro.adapter.Change_Details_Adapter;
import com.talvaro.model.RespondBean;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.Constant;
import com.talvaro.util.FastJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 申诉进度: 申诉的处理状态 (appeal_status) 和好友的回应 (reply_underway)
 */
public class AppealPlan1 extends BaseActivity {

	private TextView state;
	private TextView empty;
	private ListView mLv;

	@Override
	public int getLayout() {
		return R.layout.a_appeal_progress;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("申诉进度");
		state = (TextView) findViewById(R.id.appeal_state);
		empty = (TextView) findViewById(R.id.appeal_empty);
		mLv = (ListView) findViewById(R.id.appeal_lv);
		getStatus();
		getReplies();
	}

	/**
	 * The userid is appended with "&", the same way LoginActivity appends parameters to Constant
	 * paths.
	 */
	private String url(String api) {
		return Constant.BASE + api + "&userid=" + DemoApplication.getInstance().getBaseSharePreference().readUserId();
	}

	private void getStatus() {
		AsyncHttpUtil.post(url(Constant.COMPLAIN_SITUATION2), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					RespondBean bean = FastJsonUtils.parseObject(content, RespondBean.class);
					// Whatever the server status, its message becomes the status text.
					state.setText(bean.getMessage());
				} catch (Exception e) {
					// A parse failure and a network failure both leave the same text in the status
					// line.
					state.setText("网络繁忙");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				state.setText("网络繁忙");
			}
		});
	}

	private void getReplies() {
		showProgressDialog();
		AsyncHttpUtil.post(url(Constant.COMPLAIN_SITUATION), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject obj = new JSONObject(content);
					// The list is read only when status is "1" and a data array exists; otherwise
					// it stays null and the empty view is shown.
					List<Response_Base> list = "1".equals(obj.optString("status")) && obj.has("data")
							? FastJsonUtils.getObjectsList(obj.getJSONArray("data").toString(), Response_Base.class)
							: null;
					// null and an empty list are treated alike: no adapter is set and the empty
					// view appears.
					if (list == null || list.isEmpty()) {
						empty.setVisibility(View.VISIBLE);
					} else {
						empty.setVisibility(View.GONE);
						mLv.setAdapter(new Change_Details_Adapter(list));
					}
				} catch (JSONException e) {
					// On malformed JSON only a toast is shown; the empty view keeps its layout
					// visibility.
					showToast("网络繁忙");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("网络繁忙");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the dialog opened by getReplies after both success and failure.
				disMissDialog();
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
	}
}
