/*
 * Binds a list of road-show records to list rows, each showing a status label and icon, a time
 * range, the title, body-type text and a thumbnail loaded with Glide. Status comes either from the
 * stop flag given to the three-argument constructor, which forces the ended state, or from
 * comparing each item's start and end seconds with the current time. Taps and long presses on a
 * row are passed by position to the listener set through setOnMyReleaseAllProjectClick. setData
 * swaps the list without notifying, so callers must trigger a refresh themselves.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.ViewHolder;
import com.bumptech.glide.Glide;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyReleaseAllProjectAdapter extends BaseAdapter {

	private Context context;
	private List<RoadShowListBean> list;
	/**
	 * Only the exact value "stop" changes rendering, forcing every row into the ended state; with
	 * the two-argument constructor it stays null and each row's status is computed from its times.
	 */
	private String status,stop;
	/**
	 * Shared by all instances; getDateToString stores a new formatter here on every call.
	 */
	private static SimpleDateFormat sdf;
	
	public MyReleaseAllProjectAdapter(Context context, List<RoadShowListBean> list,String stop) {
		this.context = context;
		this.list = list;
		this.stop = stop;
	}
	public MyReleaseAllProjectAdapter(Context context, List<RoadShowListBean> list) {
		this.context = context;
		this.list = list;
	}


	public void setStatus(String status){
		this.status = status;
	}
	
	/**
	 * Replaces the backing list reference only; unlike a refreshing setter, no
	 * notifyDataSetChanged is issued here.
	 */
	public void setData(List<RoadShowListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup arg2) {

		// Rows are recycled, so every label, color and visibility set below is set again for each
		// item rather than once at inflation.
		if (convertView == null) {
			convertView = View.inflate(this.context,
					R.layout.activity_fabu_project_item, null);
		}

		LinearLayout linear = (LinearLayout) ViewHolder.get(convertView, R.id.activity_fabu_project_item_linear);
		ImageView pic = (ImageView) ViewHolder.get(convertView,
				R.id.activity_fabu_project_item_pic);
		ImageView pic_status = (ImageView) ViewHolder.get(convertView,
				R.id.activity_fabu_project_item_pic_status);
		TextView time = (TextView) ViewHolder.get(convertView,
				R.id.activity_fabu_project_item_time);
		TextView text_status = (TextView) ViewHolder.get(convertView,
				R.id.activity_fabu_project_item_status);
		TextView title = (TextView) ViewHolder.get(convertView,
				R.id.activity_fabu_project_item_title);
		TextView type = (TextView) ViewHolder.get(convertView,
				R.id.activity_fabu_project_item_type);
		TextView content = (TextView) ViewHolder.get(convertView,
				R.id.activity_fabu_project_item_content);
		TextView name = (TextView) ViewHolder.get(convertView,
				R.id.activity_fabu_project_item_name);
		TextView bodyType = (TextView) ViewHolder.get(convertView,
				R.id.fabu_project_item_bodytype);
		
		// When the stop flag is not set, start and end times are parsed as Unix seconds. For
		// example, with start 1000 and end 2000, a current time of 1500 gives the in-progress
		// label and highlight color, 500 gives the upcoming label and 2500 gives the ended label.
		if("stop".equals(stop)){
			text_status.setText("已结束");
			pic_status.setImageResource(R.drawable.tabsitem_time_normal);
			text_status.setTextColor(context.getResources().getColor(R.color.text_black));
		}else {
			if(Long.parseLong(list.get(position).getStartTime()) < (System.currentTimeMillis()/1000) &&
					(System.currentTimeMillis()/1000) < Long.parseLong(list.get(position).getEndTime())){
				text_status.setText("进行中");
				pic_status.setImageResource(R.drawable.tabsitem_time_true);
				text_status.setTextColor(context.getResources().getColor(R.color.title_background));
			}
			else if(Long.parseLong(list.get(position).getStartTime()) >(System.currentTimeMillis()/1000)){
				text_status.setText("即将开始");
				pic_status.setImageResource(R.drawable.tabsitem_time_normal);
				text_status.setTextColor(context.getResources().getColor(R.color.text_black));
			
			}else if (System.currentTimeMillis()/1000 >( Long.parseLong(list.get(position).getEndTime()))){
				text_status.setText("已结束");
				pic_status.setImageResource(R.drawable.tabsitem_time_normal);
				text_status.setTextColor(context.getResources().getColor(R.color.text_black));
			} 
		}
		
		// The final position is captured so the tap reports the index this row was bound for.
		linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				oo.onMyReleaseAllProjectClcik(position);
			}
		});
		// 长按: 删除 (未发布的列表删除草稿, 其余列表不处理)
		linear.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				oo.onMyReleaseAllProjectDeleteClcik(position);
				return true;
			}
		});

		// A start time of "0" marks an item with no fixed schedule; otherwise both start and end
		// are formatted as a range.
		if("0".equals(list.get(position).getStartTime())){
			time.setText("时间：不限制具体时间");
		}else{
			time.setText(getDateToString(list.get(position).getStartTime())+"-"+getDateToString(list.get(position).getEndTime()));
		}
		
		title.setText(list.get(position).getTitle());
		// Each body-type branch sets visibility itself because a recycled row may come from an
		// item of another type.
		if("1".equals(list.get(position).getBodyType())){
			content.setVisibility(View.VISIBLE);
			bodyType.setVisibility(View.VISIBLE);
			bodyType.setText("已上市");
			name.setText("路演类型："+list.get(position).getClassname());
			content.setText(list.get(position).getStockName()+"("+list.get(position).getStockCode()+")");
		}else if ("2".equals(list.get(position).getBodyType())) {
			content.setVisibility(View.VISIBLE);
			bodyType.setVisibility(View.VISIBLE);
			bodyType.setText("非上市");
			name.setText("路演类型："+list.get(position).getClassname());
			content.setText(list.get(position).getCompanyLyName());
		}else if ("3".equals(list.get(position).getBodyType())) {
			content.setVisibility(View.VISIBLE);
			content.setText("路演类型：保密项目");
			
			bodyType.setVisibility(View.INVISIBLE);
			// Only the first character of the real name is kept, so the publisher is shown by
			// surname plus an honorific.
			String realName = "";
			if(!"".equals(list.get(position).getRealName())){
				realName = list.get(position).getRealName().substring(
						0, 1);
			}
		// An isAllName of "1" shows the full real name with no prefix; otherwise sex "2" picks the
		// madam honorific and "1" or any other value picks the sir honorific.
		if(list.get(position).getIsAllName()!=null){
			if("1".equals(list.get(position).getIsAllName())) {
				name.setText(list.get(position).getRealName());
			}
			else if("1".equals(list.get(position).getSex())){
				name.setText("发布人："+realName+"先生");
			} else if("2".equals(list.get(position).getSex())){
				name.setText("发布人："+realName+"女士");
			}else{
				name.setText("发布人："+realName+"先生");
			}
		}
		
		
		} else if("4".equals(list.get(position).getBodyType())){
			content.setVisibility(View.VISIBLE);
			bodyType.setVisibility(View.INVISIBLE);
			content.setText(list.get(position).getCompanyLyName());
			bodyType.setText("交流");
			name.setText("路演类型：交流类");
		}
		// The thumb value is a path appended to a fixed server prefix, and the load is tied to the
		// application rather than the activity.
		Glide.with(BaseApplication.getInstance()).load("http://www.appserver.example" + list.get(position).getThumb()).into(pic);
		// Unknown body types leave the type text as it was on the recycled row.
		if("1".equals(list.get(position).getBodyType())){
			type.setText("主题类型：上市公司");
		}else if ("2".equals(list.get(position).getBodyType())) {
			type.setText("主题类型：非上市公司");
		}else if ("3".equals(list.get(position).getBodyType())) {
			type.setText("主题类型：匿名发布");
		}else if("4".equals(list.get(position).getBodyType())){
			type.setText("主题类型：交流");
		}


		return convertView;
	}

	/**
	 * Converts a seconds string to milliseconds before formatting in the default time zone; for
	 * example "60" becomes 60000 ms, one minute after the epoch. Non-numeric input throws
	 * NumberFormatException from Long.valueOf.
	 */
	public static String getDateToString(String time) {
		sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		Long timeLong = Long.valueOf(time);
		Date d = new Date(timeLong * 1000L);
		return sdf.format(d);
	}
	
	public MyReleaseAllProject oo;
	
	/**
	 * Both callbacks receive the adapter position of the row that was tapped or long-pressed.
	 */
	public interface MyReleaseAllProject {
		public  void onMyReleaseAllProjectClcik(int position);
		public  void onMyReleaseAllProjectDeleteClcik(int position);
	}
	public void setOnMyReleaseAllProjectClick(MyReleaseAllProject oo){
		this.oo = oo;
	}

}
