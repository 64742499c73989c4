/*
 * Shows news items as rows with a title and a formatted input time, caching the two text views in
 * a ViewHolder. Tapping a row passes its position to NewsLuyanFragment.onItemClick. setData
 * replaces the list, and getCount treats a null list as empty.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.InformationBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.fragment.NewsLuyanFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Fragment_newsluyan_listAdapter extends BaseAdapter {

	private Context mContext;
	private List<InformationBean> list;
	private NewsLuyanFragment tabsFragment;

	private SimpleDateFormat sf = null;

	public Fragment_newsluyan_listAdapter(Context mContext, NewsLuyanFragment tabsFragment) {
		super();
		this.mContext = mContext;
		this.tabsFragment = tabsFragment;
	}

	/**
	 * Stored by reference; the caller calls notifyDataSetChanged to redraw.
	 */
	public void setData(List<InformationBean> list) {
		this.list = list;

	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newsframent_luyan, parent, false);
			holder = new ViewHolder();
			holder.ll_itemluyanlist = (LinearLayout) convertView.findViewById(R.id.ll_itemnewsluyanlist);
			// 标题

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_itemnewsluyan);
			// 时间

			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_myitemnewsluyan);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			// inputtime is a Unix-seconds string; null or empty input leaves the time blank.
			holder.tv_time.setText(toStr(list.get(position).getInputtime()));
			holder.tv_title.setText(list.get(position).getTitle());
		}
		// Set on each bind so a recycled row reports its current position.
		holder.ll_itemluyanlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabsFragment.onItemClick(position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		LinearLayout ll_itemluyanlist;
		TextView tv_title, tv_time;
	}

	/**
	 * Formats Unix seconds as "MM月dd日   HH:mm", with three spaces between date and time, in the
	 * default time zone. The seconds are multiplied by 1000 for Date, so "90" becomes 90000 ms.
	 * Null or empty input gives "", and non-numeric input throws NumberFormatException.
	 */
	private String toStr(String a) {
		if (a != null && !"".equals(a)) {
			long s = Long.parseLong(a);
			Date date = new Date(s * 1000); 
			// 表示毫秒
			// 定义一个日期格式
			sf = new SimpleDateFormat("MM月dd日   HH:mm");
			// 将日期格式化为字符串
			return sf.format(date);
		} else {
			return "";
		}
	}

}
