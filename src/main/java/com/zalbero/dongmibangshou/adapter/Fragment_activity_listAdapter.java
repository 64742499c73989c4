/*
 * Binds a list of activity beans to rows of item_activity_luyan for a ListView. Each row's child
 * views are looked up once and reused through a ViewHolder when the list recycles the row. setData
 * swaps in the bean list, and getCount and getView read it. getView turns the second-based start
 * and end times into a formatted range and a status label by comparing them with the current time.
 * Tapping a row forwards its position to the owning ActivityluyanFragment through onItemClick.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ActivityListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.fragment.ActivityluyanFragment;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_activity_listAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owning fragment; row taps are reported to it by list position.
	 */
	private ActivityluyanFragment tabsFragment;
	private List<ActivityListBean> list = new ArrayList<>();
	private boolean isAgree = false;
	private int ismAgre = -1;
	/**
	 * Reassigned on every toStr call rather than built once.
	 */
	private SimpleDateFormat sf = null;

	public Fragment_activity_listAdapter(Context mContext, ActivityluyanFragment tabsFragment) {
		super();
		this.mContext = mContext;
		this.tabsFragment = tabsFragment;
		

	}

	/**
	 * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the caller
	 * does that to redraw. A null list makes getCount return 0, so no rows are drawn.
	 */
	public void setData(List<ActivityListBean> list) {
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
		// Views are inflated and looked up only for new rows; a recycled row gets its holder back
		// from the tag stored on it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_luyan, parent, false);
			holder = new ViewHolder();
			// 路演列表
			holder.ll_itemluyanlist = (RelativeLayout) convertView.findViewById(R.id.ll_itemluyanlist_activity);
			// 1问吧
			holder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answeritemactivityfragment);
			// 2赞
			holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_likeitemactivityfragment);
			// 赞图片
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_likeitemactivityluyan);
			// 喜欢的人数
			holder.tv_likenum = (TextView) convertView.findViewById(R.id.tv_likenumitemactivityluyan);
			// 问吧数
			holder.tv_answernum = (TextView) convertView.findViewById(R.id.tv_answernum_itemactivityluyan);
			// 状态
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status_itemactivityluyan);
			// 状态图片
			holder.imgstatus = (ImageView) convertView.findViewById(R.id.iv_statusimg_itemactivity);
			// 标题
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_title_activityItem);
			// 时间
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_activityItem);
			// 活动地点
			holder.address = (TextView) convertView.findViewById(R.id.tv_organization_name_activity);
			// 所在地区
			holder.tv_part = (TextView) convertView.findViewById(R.id.tv_part_activityItem);
			// 左侧图片
			holder.imgleft = (ImageView) convertView.findViewById(R.id.iv_image_activityItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		// Each visible field is written on every bind, so a recycled row shows the current bean's
		// values and not the previous one's.
		if (list != null) {
			// 标题
			holder.tv_message.setText(list.get(position).getTitle());
			// 时间
			holder.tv_time.setText(toStr(list.get(position).getStartTime()) + "-" + toStr(list.get(position).getEndTime()));
			// 根据时间判断活动状态
			if (list.get(position).getStartTime() != null && !"".equals(list.get(position).getStartTime()) && list.get(position).getEndTime() != null
					&& !"".equals(list.get(position).getEndTime())) {
				// Times are Unix seconds, so the millisecond clock is divided by 1000 before
				// comparing. With now = 1000: start = 1200 gives upcoming, start = 900 with end =
				// 1100 gives in progress, and end = 950 gives ended. A start equal to now also
				// counts as upcoming. Only the in-progress case sets the label and status icon
				// selected.
				if (Long.parseLong(list.get(position).getStartTime()) >= System.currentTimeMillis() / 1000) {
					holder.tv_status.setText("即将开始");
					holder.tv_status.setSelected(false);
					holder.imgstatus.setSelected(false);
				} else if (Long.parseLong(list.get(position).getStartTime()) < System.currentTimeMillis() / 1000
						&& System.currentTimeMillis() / 1000 < Long.parseLong(list.get(position).getEndTime())) {
					holder.tv_status.setText("进行中");
					holder.tv_status.setSelected(true);
					holder.imgstatus.setSelected(true);
				} else if ((System.currentTimeMillis() / 1000) > Long.parseLong(list.get(position).getEndTime())) {
					holder.tv_status.setText("已结束");
					holder.tv_status.setSelected(false);
					holder.imgstatus.setSelected(false);
				}
			}

			// 参加人数
			holder.tv_likenum.setText(list.get(position).getJoinNum());
			// 评论数
			holder.tv_answernum.setText(list.get(position).getCommentNum());
			// 活动地点

			holder.address.setText(list.get(position).getPlace());
			// 所在地区
			holder.tv_part.setText(list.get(position).getRegionStr());
			// The bean's thumb path is appended to a fixed host prefix. Glide shows the default
			// image while loading and center-crops the result into the left image.
			Glide.with(mContext).load("http://www.media-host.example" + list.get(position).getThumb()).centerCrop().placeholder(R.drawable.image_default).crossFade().into(holder.imgleft);
		}

		// The listener is set on every bind, not only on inflation, so a recycled row reports its
		// current position rather than the one it was built for.
		holder.ll_itemluyanlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				tabsFragment.onItemClick(position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout ll_itemluyanlist;
		LinearLayout ll_answer, ll_like;
		TextView tv, tv_time, tv_likenum, tv_answernum, address, tv_status, tv_part;
		ImageView imageView;
		ImageView imgleft, imgstatus;
		TextView tv_message;
	}

	/**
	 * Turns a Unix-seconds string into "MM月dd日 HH:mm" text using the device's default time zone.
	 * The seconds are multiplied by 1000 because Date takes milliseconds, so "90" becomes 90000
	 * ms. Null or empty input gives "", and when both times are missing the range shows as just
	 * "-". Non-numeric input throws NumberFormatException from parseLong.
	 */
	private String toStr(String a) {
		if (a != null && !"".equals(a)) {
			long s = Long.parseLong(a);
			Date date = new Date(s * 1000); 
			// 表示毫秒
			// 定义一个日期格式
			sf = new SimpleDateFormat("MM月dd日 HH:mm");
			// 将日期格式化为字符串
			return sf.format(date);
		} else {
			return "";
		}
	}

	

}
