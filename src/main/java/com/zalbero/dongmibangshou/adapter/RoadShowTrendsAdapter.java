/*
 * Shows TrendsListBean entries as rows with a title and a formatted input time. Taps on the row
 * body, its update area and its delete area go to a RoadShowTrends listener by position. setData
 * only swaps the list reference, so the caller must call notifyDataSetChanged afterwards. The
 * listener must be set with setOnRoadShowTrendsClick before any tap.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.TrendsListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class RoadShowTrendsAdapter extends BaseAdapter {

	private Context context;
	private List<TrendsListBean> list;
	private static SimpleDateFormat sdf;
	private RoadShowTrends roadShowTrendsListener;

	public RoadShowTrendsAdapter(Context context, List<TrendsListBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<TrendsListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, because size is called on it directly.
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = View.inflate(context,
					R.layout.activity_road_show_trends_item, null);
		}
		
		LinearLayout linear = ViewHolder.get(convertView, R.id.activity_road_show_trends_item_linear);
		LinearLayout updateLinear = ViewHolder.get(convertView, R.id.activity_road_show_trends_item_update_linear);
		LinearLayout deleteLinear = ViewHolder.get(convertView, R.id.activity_road_show_trends_item_delete_linear);
		TextView title = ViewHolder.get(convertView, R.id.activity_road_show_trends_item_title);
		TextView time = ViewHolder.get(convertView, R.id.activity_road_show_trends_item_time);
		
		// The three listeners are attached again on each bind so a reused row reports the position
		// it now shows.
		linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				roadShowTrendsListener.onRoadShowTrendsClick(position);
				
			}
		});
	
		updateLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				roadShowTrendsListener.onRoadShowTrendsUpdateClick(position);
			}
		});
		
		deleteLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				roadShowTrendsListener.onRoadShowTrendsDeleteClick(position);
				
			}
		});
		
		title.setText(list.get(position).getTitle());
		// inputtime is an epoch-seconds string, which getDateToString turns into "yyyy-MM-dd
		// HH:mm".
		time.setText(getDateToString(list.get(position).getInputtime()));
		
		return convertView;
	}

	/**
	 * Multiplies the seconds by 1000 before building the Date, so "120" formats as two minutes
	 * past the epoch in the default time zone; a null or non-numeric value throws
	 * NumberFormatException.
	 */
	public static String getDateToString(String time) {
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Long l = Long.valueOf(time);
		Date d = new Date(l * 1000);
		return sdf.format(d);
	}
	
	public void setOnRoadShowTrendsClick(RoadShowTrends listener){
		this.roadShowTrendsListener = listener;
	}

	public interface RoadShowTrends{
		void onRoadShowTrendsClick(int position);
		void onRoadShowTrendsDeleteClick(int position);
		void onRoadShowTrendsUpdateClick(int position);
	}
}
