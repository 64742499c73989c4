/*
 * Backs a list of users, each with a checkbox. users is the full list, shown is what the current
 * filter lets through, and checked is a set of selected users that survives filtering. Row
 * positions index shown, so setBool and getView work on positions in the current filtered view.
 * getCheckMap returns selections in full-list order, not in the order they were ticked.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.easemob.chatuidemo.domain.User;
import com.talvaro.activity.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 可勾选的好友列表, 可按名字过滤
 */
public class FriendListAdapter extends BaseAdapter implements Filterable {

	private final Context context;
	private final int resource;
	private final List<User> users;
	private List<User> shown;
	private final Set<User> checked = new HashSet<User>();

	public FriendListAdapter(Context context, int resource, List<User> users) {
		this.context = context;
		this.resource = resource;
		this.users = users;
		this.shown = users;
	}

	/** 勾选的好友, 按列表顺序 */
	public List<User> getCheckMap() {
		List<User> list = new ArrayList<User>();
		for (User user : users) {
			if (checked.contains(user)) {
				list.add(user);
			}
		}
		return list;
	}

	/** 切换这一行的勾选 */
	public void setBool(int position) {
		User user = getItem(position);
		// remove returns false when the user was not ticked, and only then is the user added, so
		// each call flips the state.
		if (!checked.remove(user)) {
			checked.add(user);
		}
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public User getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, parent, false);
		}
		User user = getItem(position);
		((TextView) convertView.findViewById(R.id.friendlist_name)).setText(nameOf(user));
		((CheckBox) convertView.findViewById(R.id.friendlist_check)).setChecked(checked.contains(user));
		return convertView;
	}

	private static String nameOf(User user) {
		if (!TextUtils.isEmpty(user.getNick())) {
			return user.getNick();
		}
		// Falls back from nick to name to username; for example, an empty nick and an empty name
		// give the username.
		return TextUtils.isEmpty(user.getName()) ? user.getUsername() : user.getName();
	}

	/** 名字里含有输入的文字的好友 */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<User> list = new ArrayList<User>();
				for (User user : users) {
					// An empty constraint matches everyone; otherwise this is a case-sensitive
					// substring test on the displayed name.
					if (TextUtils.isEmpty(constraint) || nameOf(user).contains(constraint)) {
						list.add(user);
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Swaps in the filtered list and redraws; users who are checked stay ticked even
				// while they are hidden.
				shown = (List<User>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
