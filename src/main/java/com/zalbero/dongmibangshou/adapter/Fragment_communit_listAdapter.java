/*
 * Binds road-show beans to rows of item_unlisted_luyan and caches each row's views in a
 * ViewHolder. getView derives a status label from the second-based start and end times. It sets
 * the focus icon from login state and the bean's focus flag, and builds a publisher line from the
 * real name, the name flag and the sex. The row and the answer area report their position back to
 * CommunityluyanFragment. The like area instead calls the onMyClickListener given through
 * SetOnMyClickListener.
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
import com.zalbero.dongmibangshou.fragment.CommunityluyanFragment;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_communit_listAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Receives row and answer-area taps by position; like taps go to listener instead.
	 */
	private CommunityluyanFragment tabsFragment;
	private List<RoadShowListBean> list = new ArrayList<>();
	private boolean isAgree = false;
	private int ismAgre = -1;
	private SimpleDateFormat sf = null;

	public Fragment_communit_listAdapter(Context mContext, CommunityluyanFragment tabsFragment) {
		super();
		this.mContext = mContext;
		this.tabsFragment = tabsFragment;
	}

	/**
	 * Stored by reference without notifyDataSetChanged; a null list makes getCount return 0.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_unlisted_luyan, parent, false);
			holder = new ViewHolder();
			holder.ll_itemluyanlist = (RelativeLayout) convertView.findViewById(R.id.ll_itemluyanlist_unlisted);
			holder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answeritemunlistedfragment);
			holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_likeitemunlistedfragment);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_likeitemunlistedluyan);
			holder.tv_likenum = (TextView) convertView.findViewById(R.id.tv_likenumitemunlistedluyan);
			holder.tv_answernum = (TextView) convertView.findViewById(R.id.tv_answernum_itemunlistedluyan);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status_itemunlistedluyan);
			holder.imgstatus = (ImageView) convertView.findViewById(R.id.iv_statusimg_itemunlisted);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_title_unlistedItem);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_unlistedItem);
			holder.tv_organization = (TextView) convertView.findViewById(R.id.tv_organization_unlistedItem_mm);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_organization_name);
			holder.imgleft = (ImageView) convertView.findViewById(R.id.iv_image_unlistedItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind, before the selected state is set below.
		holder.imageView.setBackgroundResource(R.drawable.like_tabsitem_luyan_index);
		if (list != null) {
			holder.ll_like.setVisibility(View.VISIBLE);
			// 关注数
			holder.tv_likenum.setText(list.get(position).getFocusNum());
			// 问题数
			holder.tv_answernum.setText(list.get(position).getQuestionNum());
			// 时间转换路演状态
			if (Long.parseLong(list.get(position).getStartTime()) < System.currentTimeMillis() / 1000
					&& System.currentTimeMillis() / 1000 < Long.parseLong(list.get(position).getEndTime())) {
				// Start and end are parsed here without a null or empty check, so both must be
				// numeric second strings. With now = 1000, start = 900 and end = 1100 take this
				// branch. Start = 1200 takes the upcoming branch, and end = 950 takes the ended
				// one.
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
				// A logged-out user always sees the unselected focus icon, whatever the bean's
				// flag says.
				holder.imageView.setSelected(false);
			} else if ("0".equals(list.get(position).getIsFocus())) {
				// The focus flag arrives as the string "0" or "1" and picks the icon's selected
				// state.
				isAgree = false;
				holder.imageView.setSelected(false);
			} else if ("1".equals(list.get(position).getIsFocus())) {
				holder.imageView.setSelected(true);
				isAgree = true;
			}
			ismAgre = 1;
			holder.tv_time.setText("时间：" + toStr(list.get(position).getStartTime()) + "-" + toStr(list.get(position).getEndTime()));
			holder.tv_message.setText(list.get(position).getTitle());
			String a = "";
			// The initial is taken only from a non-empty name; otherwise a stays "", and the line
			// then reads just the label followed by the honorific.
			if (!"".equals(list.get(position).getRealName()) && list.get(position).getRealName() != null) {
				 a = list.get(position).getRealName().substring(0, 1);
			}
			// Cleared first so a recycled row drops the previous bean's name when no branch below
			// sets one.
			holder.tv_name.setText("");
			if(list.get(position).getIsAllName() != null){
				if ("1".equals(list.get(position).getIsAllName())) {
					// Flag "1" shows the full name. Otherwise sex "1" or "2" puts an honorific
					// after the initial, e.g. "A先生". The name stays empty when the flag is null.
					holder.tv_name.setText(list.get(position).getRealName());
				} else if ("1".equals(list.get(position).getSex())) {
					holder.tv_name.setText("发布人：" + a + "先生");
				} else if ("2".equals(list.get(position).getSex())) {
					holder.tv_name.setText("发布人：" + a + "女士");
				} 
			}
			
			// The type label is the same fixed text for every row.
			holder.tv_organization.setText("路演类型：交流类");
			Glide.with(mContext).load("http://www.media-host.example" + list.get(position).getThumb()).centerCrop().placeholder(R.drawable.image_default).crossFade()
					.into(holder.imgleft);
		}

		// Each click listener is reattached on every bind so a recycled row reports its current
		// position.
		holder.ll_itemluyanlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tabsFragment.onItemClick(position);
			}
		});
		holder.ll_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The answer area opens the question flow through the fragment, keyed by position.
				tabsFragment.onItemanswerClick(position);
			}
		});
		holder.ll_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener is assigned only by SetOnMyClickListener, so that has to be called
				// before any like area is tapped.
				listener.onLike(position);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout ll_itemluyanlist;
		LinearLayout ll_answer, ll_like;
		ImageView imageView;
		ImageView imgleft, imgstatus;
		TextView tv_message, tv_likenum, tv_answernum, tv_status, tv_name, tv_time, tv, tv_organization;
	}

	/**
	 * Converts Unix seconds to "MM月dd日 HH:mm" in the default time zone, multiplying by 1000 for
	 * Date, so "90" becomes 90000 ms. Null or empty input gives "".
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
