/*
 * Lets a user whose account is locked pick friends and ask them to vouch for the account.
 * OnActCreate builds the selectable list from the app's in-memory contacts, skipping non-person
 * entries and the user's own chat name. Each tap updates the row's check state in
 * FriendListAdapter. The submit button posts the checked friends' ids, comma-joined, with type "1"
 * to the complain endpoint while a progress dialog shows. The other button opens AppealPlan1.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.adapter.FriendListAdapter;
import com.easemob.chatuidemo.domain.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvaro.model.RespondBean;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.Constant;
import com.talvaro.util.FastJsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 申诉方案一: 勾选好友, 请他们为被锁定的账号作证 (default.complain, type 1); 好友在消息中心回应 (HelpAppeal),
 * 进度在 AppealPlan1
 */
public class A_Plan_one extends BaseActivity {

	private FriendListAdapter adapter;

	@Override
	public int getLayout() {
		return R.layout.a_plan_one;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("方案一");
		List<User> friends = new ArrayList<User>();
		Map<String, User> contacts = DemoApplication.getInstance().getContactList();
		// A null contact map counts as no friends; the list is then empty and its empty view
		// shows.
		if (contacts != null) {
			for (Map.Entry<String, User> e : contacts.entrySet()) {
				// Keys are chat usernames. "item_new_friends" is the requests row
				// LoginActivity.setContacts adds, "item_groups" is likewise skipped, and the own
				// name is excluded so a user can't pick themselves.
				if (!"item_new_friends".equals(e.getKey())
						&& !"item_groups".equals(e.getKey())
						&& !e.getKey().equals(DemoApplication.getInstance().getUserName())) {
					friends.add(e.getValue());
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.plan_empty));
		adapter = new FriendListAdapter(this, R.layout.friendlist_adapter, friends);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is recorded in the adapter, and the refresh redraws the
				// check marks.
				adapter.setBool(position);
				adapter.notifyDataSetChanged();
			}
		});
		setViewClick(R.id.plan_submit);
		setViewClick(R.id.look_pregress);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.plan_submit:
			submit();
			break;
		case R.id.look_pregress:
			startActivity(AppealPlan1.class);
			break;
		default:
			break;
		}
	}

	private void submit() {
		// The checked users; an empty result stops here, before any request is built.
		List<User> checked = adapter.getCheckMap();
		if (checked.isEmpty()) {
			showToast("请选择好友！");
			return;
		}
		// Example: checked ids 102 and 103 become "102,103"; a comma is added only before the
		// second and later ids.
		StringBuilder ids = new StringBuilder();
		for (User user : checked) {
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(user.getId());
		}
		RequestParams params = new RequestParams();
		params.put("userid", DemoApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("type", "1");
		params.put("attention_userid", ids.toString());
		params.put("title", "申诉");
		params.put("content", "您的好友" + DemoApplication.getInstance().getBaseSharePreference().getName()
				+ "的账号被锁定, 请求您的帮助");
		showProgressDialog("申诉提交中...");
		AsyncHttpUtil.post(Constant.BASE + Constant.COMPLAIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String body) {
				super.onSuccess(statusCode, body);
				try {
					RespondBean bean = FastJsonUtils.parseObject(body, RespondBean.class);
					// Status "1" means the request was accepted; otherwise the server's own
					// message is shown. An unparsable body, or a null bean, ends in the catch
					// below.
					showToast("1".equals(bean.getStatus()) ? "请求已发送" : bean.getMessage());
				} catch (Exception e) {
					showToast("网络繁忙");
				}
			}

			@Override
			public void onFailure(Throwable error, String body) {
				super.onFailure(error, body);
				showToast("网络繁忙");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the dialog is closed in this one
				// place.
				disMissDialog();
			}
		});
	}
}
