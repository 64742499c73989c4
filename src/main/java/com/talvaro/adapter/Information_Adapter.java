/*
 * Turns each Information_bean into a row showing "classify-title" and a yyyy-MM-dd date; a null
 * list counts as empty.
 */
package com.talvaro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.talvaro.model.Information_bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 资讯列表: 每行 分类-标题 和发布日期
 */
public class Information_Adapter extends BaseAdapter {

	private List<Information_bean> mList;

	/** 列表按引用保存, 并刷新 */
	public void setData(List<Information_bean> list) {
		mList = list;
		notifyDataSetChanged();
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
		// Recycled rows are reused, so every field is set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.information_adapter, null);
		}
		Information_bean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.infor_item_title)).setText(bean.getClassify() + "-" + bean.getTitle());
		String time = "";
		try {
			// inputtime is epoch seconds, hence the multiplication by 1000: "1500000000" becomes
			// 1500000000000 ms and shows "2017-07-14" in a UTC+8 default zone. A null or
			// non-numeric value throws NumberFormatException and the date stays blank.
			time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
					.format(new Date(Long.parseLong(bean.getInputtime()) * 1000L));
		} catch (NumberFormatException e) {
		}
		((TextView) convertView.findViewById(R.id.infor_item_time)).setText(time);
		return convertView;
	}
}
