/*
 * Shows a list of InvestorAll_bean entries as rows of name, province, company, a last-time date,
 * department and duty. The list arrives through setData, which swaps the reference and calls
 * notifyDataSetChanged so the attached list view re-reads getCount and rebinds its rows; until
 * then getCount is 0. getView inflates a row only for a new view, caches its six TextViews in a
 * ViewHolder tag and reuses them when the view is recycled.
 */
package com.talvaro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.talvaro.model.InvestorAll_bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InvestorAll_Adapter extends BaseAdapter {

	/**
	 * Raw list: getView casts each element to InvestorAll_bean, so an element of any other type
	 * throws ClassCastException when its row is bound.
	 */
	private List mList;
	private int index = 0;

	public void setData(List list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.investor_all_adapter, null);
			holder = new ViewHolder();
			holder.job = (TextView) convertView.findViewById(R.id.investor_all_job);
			holder.addr = (TextView) convertView.findViewById(R.id.investor_all_addr);
			holder.company = (TextView) convertView.findViewById(R.id.investor_all_company);
			holder.time = (TextView) convertView.findViewById(R.id.investor_all_time);
			holder.division = (TextView) convertView.findViewById(R.id.inverstor_technology_division);
			holder.position = (TextView) convertView.findViewById(R.id.investor_position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InvestorAll_bean response = (InvestorAll_bean) mList.get(position);
		holder.job.setText(response.getName());
		holder.addr.setText(response.getProvince());
		holder.company.setText(response.getCompany());
		// lasttime is in seconds
		Date date = new Date(response.getLasttime().longValue() * 1000L);
		// A null lasttime throws NullPointerException from longValue. Formatting uses the device's
		// default time zone; for example, lasttime 86400 becomes 86400000 ms, shown as 1970-01-02
		// in UTC.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
		String timeText = time.format(date);
		holder.time.setText(timeText);
		holder.division.setText(response.getDepartment());
		holder.position.setText(response.getDuty());
		return convertView;
	}

	class ViewHolder {
		TextView job, addr, company, time, division, position;

	}

}
