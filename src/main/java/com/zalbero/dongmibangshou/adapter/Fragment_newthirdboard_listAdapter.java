/*
 * Binds road-show beans to rows of item_newthird_luyan and caches each row's views in a
 * ViewHolder. getView derives the status label from second-based start and end times and sets the
 * focus icon from login state and the bean's flag. It shows the company name or stock code
 * depending on bodyType, and a date-only range. The row and the answer area call back into
 * NewthirdboardluyanFragment with the position. The like area calls the onMyClickListener given
 * through SetOnMyClickListener.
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

import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.fragment.NewthirdboardluyanFragment;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_newthirdboard_listAdapter extends BaseAdapter {

	private Context mContext;
	private NewthirdboardluyanFragment tabsFragment;
	private List<RoadShowListBean> list = new ArrayList<>();
	private boolean isAgree;
	private int ismAgre;
	private SimpleDateFormat sf = null;

	public Fragment_newthirdboard_listAdapter(Context mContext, NewthirdboardluyanFragment tabsFragment) {
		super();
		this.mContext = mContext;
		this.tabsFragment = tabsFragment;
	}

	/**
	 * Stored by reference without notifyDataSetChanged; a null list makes getCount return 0, so no
	 * rows are drawn.
	 */
	public void setData(List<RoadShowListBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newthird_luyan, parent, false);
			holder = new ViewHolder();
			holder.ll_itemluyanlist = (RelativeLayout) convertView.findViewById(R.id.ll_itemluyanlist_newthird);
			holder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answeritemnewthirdfragment);
			holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_likeitemnewthirdfragment);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_likeitemnewthirdluyan);
			holder.tv_likenum = (TextView) convertView.findViewById(R.id.tv_likenumitemnewthirdluyan);
			holder.tv_answernum = (TextView) convertView.findViewById(R.id.tv_answernum_itemnewthirdluyan);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status_itemnewthirdluyan);
			holder.imgstatus = (ImageView) convertView.findViewById(R.id.iv_statusimg_itemnewthird);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_title_newthirdItem);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_newthirdItem);
			holder.tv_organization = (TextView) convertView.findViewById(R.id.tv_organization_newthirdItem);

			holder.imgleft = (ImageView) convertView.findViewById(R.id.iv_image_newthirdItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind, before the selected state is set below.
		holder.imageView.setBackgroundResource(R.drawable.like_tabsitem_luyan_index);
		if (list != null) {
			// 关注数
			holder.tv_likenum.setText(list.get(position).getFocusNum());
			// 问题数
			holder.tv_answernum.setText(list.get(position).getQuestionNum() + "条");
			// 时间转换路演状态
			if (Long.parseLong(list.get(position).getStartTime()) < System.currentTimeMillis() / 1000
					&& System.currentTimeMillis() / 1000 < Long.parseLong(list.get(position).getEndTime())) {
				// Start and end are parsed without a null or empty check, so both must be numeric
				// second strings. With now = 1000, start = 900 and end = 1100 take this branch.
				// Start = 1200 takes the upcoming branch, and end = 950 takes the ended one.
				holder.tv_status.setText("进行中");
				holder.tv_status.setSelected(true);
				holder.imgstatus.setSelected(true);
			} else if (Long.parseLong(list.get(position).getStartTime()) > System.currentTimeMillis() / 1000) {

				holder.tv_status.setText("即将开始");
				holder.tv_status.setSelected(false);
				holder.imgstatus.setSelected(false);
			} else if ((System.currentTimeMillis() / 1000) > Long.parseLong(list.get(position).getEndTime())) {
				holder.tv_status.setText("已结束");
				holder.tv_status.setSelected(false);
				holder.imgstatus.setSelected(false);
			}
			// 是否喜欢
			if (!LoginUtils.isLogin()) {
				// A logged-out user always sees the unselected focus icon, regardless of the
				// bean's flag.
				holder.imageView.setSelected(false);
			} else if ("0".equals(list.get(position).getIsFocus())) {
				// The focus flag "0" or "1" is a string and picks the icon's selected state.
				isAgree = false;

				holder.imageView.setSelected(false);
			} else if ("1".equals(list.get(position).getIsFocus())) {

				holder.imageView.setSelected(true);
				isAgree = true;
			}
			ismAgre = 1;

			// bodyType "3" shows the company name under the institution label. Any other value,
			// null included, shows the stock code.
			if ("3".equals(list.get(position).getBodyType())) {
				holder.tv_organization.setText("机构：" + list.get(position).getCompanyName());
			}else{
				holder.tv_organization.setText("股票代码：" + list.get(position).getStockCode());
			}
			// Only dates are shown here, because toStr in this class drops the time of day.
			holder.tv_time.setText(toStr(list.get(position).getStartTime()) + "-" + toStr(list.get(position).getEndTime()));
			holder.tv_message.setText(list.get(position).getTitle());
			Glide.with(mContext).load("http://www.media-host.example" + list.get(position).getThumb()).centerCrop().placeholder(R.drawable.image_default).crossFade()
					.into(holder.imgleft);
		}

		// Listeners are reattached on every bind so a recycled row reports its current position.
		holder.ll_itemluyanlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tabsFragment.onItemClick(position);
			}
		});
		holder.ll_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabsFragment.onItemanswerClick(position);
			}
		});
		holder.ll_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener is assigned only by SetOnMyClickListener, so that has to be called
				// before a like area is tapped.
				listener.onLike(position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout ll_itemluyanlist;
		LinearLayout ll_answer, ll_like;
		ImageView imageView, imgleft, imgstatus;
		TextView tv, tv_time, tv_likenum, tv_answernum, tv_organization, tv_status, tv_message;
	}

	/**
	 * Formats Unix seconds as "yyyy.MM.dd" in the default time zone, multiplying by 1000 for Date,
	 * so "90" becomes 90000 ms. Null or empty input gives "", and non-numeric input throws
	 * NumberFormatException.
	 */
	private String toStr(String a) {
		if (a != null && !"".equals(a)) {
			long s = Long.parseLong(a);
			Date date = new Date(s * 1000); 
			// 表示毫秒
			// 定义一个日期格式
			sf = new SimpleDateFormat("yyyy.MM.dd");
			// 将日期格式化为字符串
			return sf.format(date);
		} else {
			return "";
		}
	}

	private onMyClickListener listener;

	public void SetOnMyClickListener(onMyClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback for the like area; onLike receives the tapped row's position.
	 */
	public interface onMyClickListener {
		void onLike(int position);
	}
}
