/*
 * Shows contacts from the shared contact map, sorted by header text and rebuilt on every onResume,
 * skipping the two special keys and anyone blocked. It keeps two parallel lists in step: the
 * adapter holds the display text, and usernames holds the chat name at the same position. A row
 * click passes that chat name as "userId" to PersonDetails.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.talvaro.activity.PersonDetails;
import com.talvaro.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 通讯录: 好友 (不含黑名单), 按分组字母排序
 */
public class ContactlistFragment extends Fragment {

	/** 共用的一个实例 */
	public static ContactlistFragment mFragment;

	private ArrayAdapter<String> adapter;
	/** the chat names of the rows, in list order */
	private final List<String> usernames = new ArrayList<String>();

	public static ContactlistFragment getIntance() {
		if (mFragment == null) {
			mFragment = new ContactlistFragment();
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.talvaro_list, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		ListView list = (ListView) view.findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// 好友详细资料
				startActivity(new Intent(getActivity(), PersonDetails.class).putExtra("userId", usernames.get(position)));
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** 重新读好友列表 */
	public void refresh() {
		// refresh() is public and can run before onCreateView has built the adapter; in that case
		// it returns without doing anything.
		if (adapter == null) {
			return;
		}
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernames();
		// Maps each User back to its map key; HashMap lookups use User's equals and hashCode.
		final Map<User, String> names = new HashMap<User, String>();
		List<User> users = new ArrayList<User>();
		for (Map.Entry<String, User> entry : DemoApplication.getInstance().getContactList().entrySet()) {
			if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")
					&& !blackList.contains(entry.getKey())) {
				users.add(entry.getValue());
				names.put(entry.getValue(), entry.getKey());
			}
		}
		Collections.sort(users, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				// String.valueOf turns a null header into the text "null", so users without a
				// header sort as if their header were that word.
				return String.valueOf(lhs.getHeader()).compareTo(String.valueOf(rhs.getHeader()));
			}
		});
		adapter.clear();
		usernames.clear();
		for (User user : users) {
			// usernames is filled in the same order as the adapter rows, so a click at position N
			// picks the matching chat name.
			usernames.add(names.get(user));
			adapter.add(TextUtils.isEmpty(user.getNick()) ? user.getName() : user.getNick());
		}
	}
}
