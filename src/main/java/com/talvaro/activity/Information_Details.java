/*
 * Shows one information item passed in through the launching Intent and lets the user add it to or
 * remove it from their collection on the server. initView fills the title, date and content from
 * the serialized bean and sets the collect icon from iscollect. A click on the collect icon sends
 * saveCollect or clearCollect depending on iscollect. Only a reply with status "1" flips iscollect
 * and swaps the icon, so the field and the icon always change together.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvaro.model.Information_bean;
import com.talvaro.model.RespondBean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chatuidemo.DemoApplication;
import com.lidroid.xutils.DbUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 资询详情页
 */
public class Information_Details extends BaseActivity {
	private TextView info_title,info_time,info_content;
	private ImageView iv;
	/**
	 * Seeded from the bean only while null, then changed only by successful server replies, so
	 * later initView runs keep the toggled state.
	 */
	private String iscollect; // Y, N
	private int infoid;
	private Information_bean preBean;

	private DbUtils db;

	@Override
	public int getLayout() {
		return R.layout.activity_information_details;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		iv = (ImageView) findViewById(R.id.collect);
		setViewClick(R.id.collect);
		initView();
		setTitle("详细信息");
	}

	/**
	 * Runs from OnActCreate and again from every onResume, so it runs twice on first display; the
	 * Intent must carry a serializable "information_bean" extra.
	 */
	protected void initView() {
		preBean = (Information_bean) getIntent().getExtras().getSerializable(
				"information_bean");

		info_title = (TextView) findViewById(R.id.infor_details_title);
		info_title.setText(preBean.getClassify() + "-" + preBean.getTitle());
		info_time = (TextView) findViewById(R.id.infor_details_time);

		// input time is in seconds
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Input time is in seconds, so an input of "86400" becomes 86400000 ms before formatting
		// in the device time zone.
		long temp = Long.parseLong(preBean.getInputtime()) * 1000L;
		String time = sdf.format(new Date(temp));
		info_time.setText(time);
		
		info_content = (TextView) findViewById(R.id.infor_details_details);
		// The content is decoded twice: the first pass turns escaped entities back into markup
		// text, and the second renders that markup.
		info_content.setText(Html.fromHtml(Html.fromHtml(preBean.getContent()).toString()));
		infoid = preBean.getId();
		// Without this check, returning to the screen would overwrite a toggle the user made with
		// the bean's original value.
		if (iscollect == null) {
			iscollect = preBean.getIs_message().toString();
		}
		if (iscollect.equals("N")) {
			iv.setBackgroundResource(R.drawable.active_collect);
		} else if (iscollect.equals("Y")) {
			iv.setBackgroundResource(R.drawable.cancelcollect);
		}

	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.collect:
			// Users whose stored type is "4" get a dialog leading to LoginActivity instead of a
			// request; choosing yes also closes this screen and MainActivity.
			if ("4".equals(DemoApplication.getInstance()
					.getBaseSharePreference().readUserType())) {
				showSpeakDialog(Information_Details.this, "提示",
						"游客止步,前往注册", "完善个人资料", "取消", new MyDialogInterface() {
							@Override
							public void yes() {
								startActivity(new Intent(
										Information_Details.this,
										LoginActivity.class));
								finish();
								MainActivity.getIntance().finish();
							}

							@Override
							public void no() {
							}
						});
				return;
			}
			// Any value other than "N" leads to the remove request.
			if (iscollect.equals("N")) {
				saveCollect();
			} else {
				clearCollect();
			}
			break;

		default:
			break;
		}
	}

	public DbUtils getDB() {
		return db;
	}

	/**
	 * 添加收藏请求
	 */
	private void saveCollect() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showLongToast("您的网络不可用！");
		} else {
			showProgressDialog("加入收藏中...");
			// The add request sends the item id as nid, while the remove request sends it as
			// messageid.
			String urlString = "http://203.0.113.10/index.php?m=api/default.add_enshrine&userid="
					+ DemoApplication.getInstance().getBaseSharePreference()
							.readUserId() + "&nid=" + infoid;
			AsyncHttpUtil.get(urlString, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					RespondBean bean = FastJsonUtils.parseObject(content,
							RespondBean.class);
					try {
						// A missing or unparsable reply makes bean null, and the resulting
						// exception here is only logged, leaving the state unchanged.
						if ("1".equals(bean.getStatus())) {
							showToast("收藏成功！");
							iscollect = "Y";
							iv.setBackgroundResource(R.drawable.cancelcollect);
						} else {
							showToast("收藏失败！");
						}
					} catch (Exception e) {
						e.printStackTrace();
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
					// Runs after both success and failure, so the progress dialog always closes.
					disMissDialog();
				}
			});
		}
	}

	/**
	 * 取消收藏请求
	 */
	private void clearCollect() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showLongToast("您的网络不可用！");
		} else {
			showProgressDialog("取消收藏中...");
			String urlString = "http://203.0.113.10/index.php?m=api/default.clear_enshrine&userid="
					+ DemoApplication.getInstance().getBaseSharePreference()
							.readUserId() + "&messageid=" + infoid;

			AsyncHttpUtil.get(urlString, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					RespondBean bean = FastJsonUtils.parseObject(content,
							RespondBean.class);
					try {
						if ("1".equals(bean.getStatus())) {
							showToast("取消成功！");
							iscollect = "N";
							iv.setBackgroundResource(R.drawable.active_collect);
						} else {
							showToast("取消失败！");
						}
					} catch (Exception e) {
						e.printStackTrace();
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
					disMissDialog();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records an analytics event each time the screen leaves the foreground.
		MobclickAgent.onEvent(Information_Details.this, "News_Detail");
	}

}
