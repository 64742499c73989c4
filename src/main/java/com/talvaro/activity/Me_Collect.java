/*
 * Lists the user's collected articles and opens one in Information_Details on tap. mList is a
 * single list shared by reference with the adapter, so getData() refills it in place and setData()
 * just makes the adapter redraw. Loading in onResume covers both the first show and every return
 * to this screen.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chatuidemo.DemoApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvaro.adapter.Information_Adapter;
import com.talvaro.model.Information_bean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.Constant;
import com.talvaro.util.FastJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏: 收藏的资讯, 点开看详情 (详情里可取消收藏, 回来时重新加载)
 */
public class Me_Collect extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mLv;
	private Information_Adapter adapter;
	private List<Information_bean> mList = new ArrayList<Information_bean>();

	@Override
	public int getLayout() {
		return R.layout.activity_me_collect;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("我的收藏");
		mLv = (ListView) findViewById(R.id.collect_lv);
		mLv.setEmptyView(findViewById(R.id.collect_empty));
		adapter = new Information_Adapter();
		adapter.setData(mList);
		mLv.setAdapter(adapter);
		mLv.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	private void getData() {
		AsyncHttpUtil.get(Constant.BASE + Constant.MYCOLLECT + "&userid="
				+ DemoApplication.getInstance().getBaseSharePreference().readUserId(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// Cleared before parsing, so a reply without "data" or with broken JSON ends with
				// an empty list and the empty view rather than stale rows.
				mList.clear();
				try {
					JSONObject obj = new JSONObject(content);
					List<Information_bean> list = obj.has("data")
							? FastJsonUtils.getObjectsList(obj.getString("data"), Information_bean.class) : null;
					if (list != null) {
						mList.addAll(list);
					}
				} catch (JSONException e) {
					showToast("网络繁忙");
				}
				adapter.setData(mList);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("网络繁忙");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, Information_Details.class);
		// The position indexes mList directly because the list has no header rows; the bean is
		// Serializable, so the whole item goes into the intent.
		intent.putExtra("information_bean", mList.get(position));
		startActivity(intent);
	}

	@Override
	public void OnViewClick(View v) {
	}
}
