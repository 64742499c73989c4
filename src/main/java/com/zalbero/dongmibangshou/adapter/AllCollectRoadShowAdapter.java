/*
 * Binds collected roadshow entries to list rows. Each row shows an image, title, institution, a
 * start-to-end date range, the collection time and a status label whose text and color depend on
 * the project status. Child views are fetched through ViewHolder.get on every bind. setData can
 * swap the list, but it must never be null because getCount reads its size directly. Taps on the
 * row's linear layout go by position to the AllCollectRoadShow listener from
 * setOnAllCollectRoadShowClick, which must be set before a tap.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.IndexListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class AllCollectRoadShowAdapter extends BaseAdapter {

	private List<IndexListBean> list;
	private Context context;
	private static SimpleDateFormat sdf;
	private AllCollectRoadShow itemClickListener;
	public AllCollectRoadShowAdapter(Context context,List<IndexListBean> list) {
		this.context = context;
		this.list = list;
	}
	public void setData(List<IndexListBean> list) {
		this.list=list;
		
	}

	@Override
	public int getCount() {
		// A null list from the constructor or setData throws here rather than counting as empty.
		return list.size();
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
		if (convertView==null) {
			// Inflates with no parent, so the item root's layout parameters are not resolved
			// against the ListView.
			convertView =View.inflate(context, R.layout.fragment_all_collect_roadshow_item, null);
		}
		//适配器使用viewholder类优化
		ImageView imageview=ViewHolder.get(convertView, R.id.fragment_all_collect_roadshow_item_pic);
		TextView tv_title=ViewHolder.get(convertView, R.id.fragment_all_collect_roadshow_item_title);
		TextView tv_content=ViewHolder.get(convertView, R.id.fragment_all_collect_roadshow_item_content);
		TextView tv_time=ViewHolder.get(convertView, R.id.fragment_all_collect_roadshow_item_time);
		TextView tv_status=ViewHolder.get(convertView, R.id.fragment_all_collect_roadshow_item_status);
		TextView tv_nums=ViewHolder.get(convertView, R.id.fragment_all_collect_roadshow_item_nums);
		LinearLayout ll_linear=ViewHolder.get(convertView, R.id.fragment_all_collect_roadshow_item_linear);
		LinearLayout ll_answer=ViewHolder.get(convertView, R.id.fragment_all_collect_roadshow_item_answer_linear);
		
		// The image value is a path appended directly to the server base address.
		BaseApplication.getInstance().getImageLoader().displayImage("http://www.appserver.example"+list.get(position).getImg_url(), imageview, BaseApplication.getInstance().getOptions());
		tv_title.setText(list.get(position).getTitle());
		tv_content.setText("机构："+list.get(position).getMechanism());
		// Both ends use getDateToString. For example, a start of 0 and an end of 86400 show
		// 时间：1970.01.01-1970.01.02 in UTC.
		tv_time.setText("时间："+getDateToString(list.get(position).getStart_time())+"-"+getDateToString(list.get(position).getEnd_time()));
		tv_nums.setText(getDateToString2(list.get(position).getCollect_time()));
		// Status "1" means running and uses the title_background color; "0" (upcoming) and "2"
		// (ended) use text_black. Any other value leaves whatever text and color a recycled row
		// showed before.
		if ("1".equals(list.get(position).getProject_status())) {
			tv_status.setText("路演进行中");
			tv_status.setTextColor(context.getResources().getColor(R.color.title_background));
		}else if ("0".equals(list.get(position).getProject_status())) {
			tv_status.setText("即将开始");
			tv_status.setTextColor(context.getResources().getColor(R.color.text_black));
		}else if ("2".equals(list.get(position).getProject_status())) {
			tv_status.setText("已结束");
			tv_status.setTextColor(context.getResources().getColor(R.color.text_black));
		}
		// Rebound on each bind so that a recycled row reports its current position.
		ll_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemClickListener.onAllCollectRoadShowClick(position);
			}
		});
		
		return convertView;
	}
	//时间转换得到正常可读的时间
	public static String getDateToString(String str) {
		// Seconds are multiplied by 1000 because java.sql.Date takes milliseconds. The yyyy.MM.dd
		// pattern drops the time of day, and non-numeric input throws NumberFormatException.
		sdf = new SimpleDateFormat("yyyy.MM.dd");

		Long longdate = Long.valueOf(str);

		Date date = new Date(longdate * 1000);
		
		return sdf.format(date);
	}
	public static String getDateToString2(String str) {
		// Same conversion as getDateToString, but keeps hours and minutes. For example, 90 gives
		// 1970-01-01 00:01 in UTC.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Long longdate = Long.valueOf(str);

		Date date = new Date(longdate * 1000);
		
		return sdf.format(date);
	}
	
	public void setOnAllCollectRoadShowClick(AllCollectRoadShow itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	public interface AllCollectRoadShow {
		void onAllCollectRoadShowClick(int postison);
	}


}
