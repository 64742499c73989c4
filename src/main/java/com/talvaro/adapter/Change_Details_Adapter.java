/*
 * Binds a list of Response_Base entries to rows that show an avatar, a name and a status label.
 * getView inflates the row layout only when no recycled view is passed in. It caches the row's
 * three widgets in a ViewHolder stored as the view's tag, then fills them for each position.
 * Status codes 1, 2 and 3 map to three fixed labels; any other code leaves the label text as it
 * was.
 */
package com.talvaro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.talvaro.model.Response_Base;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Change_Details_Adapter extends BaseAdapter {

	private List<Response_Base> mList;

	public Change_Details_Adapter(List<? extends Response_Base> objectsList) {
		// Unchecked cast of the wildcard list. The caller's list object itself is kept, not a
		// copy, so later changes to it appear once the adapter is told to refresh.
		mList = (List<Response_Base>) objectsList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_change_details, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.cd_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.cd_add_name);
			holder.tvState = (TextView) convertView.findViewById(R.id.cd_user_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Response_Base response = mList.get(position);
		// Avatar and name come from the application's contact list, keyed by the entry's Hx name,
		// when the entry is found there; otherwise the default avatar and the answer's own name are shown.
		// The avatar string is appended to the fixed host prefix.
		User user = DemoApplication.getInstance().getContactList().get(response.getHx_name());
		if (user != null) {
			Picasso.with(parent.getContext()).load("http://203.0.113.10/" + user.getAvatar())
					.placeholder(R.drawable.default_avatar).into(holder.ivHead);
			holder.tvName.setText(user.getName());
		} else {
			// Cancelling first stops a load started for this recycled view's earlier row from
			// finishing later and replacing the default avatar.
			Picasso.with(parent.getContext()).cancelRequest(holder.ivHead);
			holder.ivHead.setImageResource(R.drawable.default_avatar);
			holder.tvName.setText(response.getName());
		}
		if(response.getStats() == 1){
			holder.tvState.setText("同意");
		}else if(response.getStats() == 2){
			holder.tvState.setText("拒绝");
		}else if(response.getStats() == 3){
			holder.tvState.setText("忽略");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tvState;

	}

}
