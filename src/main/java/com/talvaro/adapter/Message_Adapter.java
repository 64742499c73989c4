/*
 * Renders Response_Base rows; setList only swaps the reference without notifying, so callers must
 * call notifyDataSetChanged themselves.
 */
package com.talvaro.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.talvaro.model.Response_Base;

import java.io.Serializable;
import java.util.List;

/**
 * 消息中心列表: 每行标题和内容; 未读 (is_view "0") 的标题加粗并标 "未读"
 */
public class Message_Adapter extends BaseAdapter implements Serializable {

	/**
	 * transient because the adapter is Serializable; after deserialization the list is null and
	 * getCount reports 0 until setList runs again.
	 */
	private transient List<Response_Base> mList;

	/** 列表按引用保存 */
	public void setList(List<Response_Base> list) {
		mList = list;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_adapter, null);
		}
		Response_Base bean = mList.get(position);
		// Only the exact string "0" is unread; null or any other value is shown as read.
		boolean unread = "0".equals(bean.getIs_view());
		TextView title = (TextView) convertView.findViewById(R.id.msg_item_title);
		title.setText(bean.getTitle());
		// The style is set on every bind, since a recycled row may still be bold from an unread
		// message.
		title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
		((TextView) convertView.findViewById(R.id.msg_item_content)).setText(bean.getMessage());
		((TextView) convertView.findViewById(R.id.msg_item_state)).setText(unread ? "未读" : "已读");
		return convertView;
	}
}
