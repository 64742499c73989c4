/*
 * Shows the user's event sign-ups (ActivityListBean) as rows with a title, a time range, a status
 * computed from the start and end seconds against now, the review state of the sign-up, the
 * region, the place and a thumbnail. Child views are found once per inflated row and kept in an
 * inner ViewHolder stored as the row tag. Row clicks go directly to the owning
 * MyActivityluyanFragment's onItemClick with the position. The list starts empty, is replaced
 * through setData, and a null list yields zero rows.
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
import com.zalbero.dongmibangshou.fragment.MyActivityluyanFragment;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyFragment_activity_listAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list, so the adapter reports zero rows before setData is called.
     */
    private List<ActivityListBean> list = new ArrayList<ActivityListBean>();
    private boolean isAgree = false;
    private int ismAgre = -1;
    /**
     * Owning fragment that receives row clicks through onItemClick.
     */
    private MyActivityluyanFragment tabsFragment;

    public MyFragment_activity_listAdapter(Context mContext, MyActivityluyanFragment tabsFragment) {
        this.mContext = mContext;
        this.tabsFragment = tabsFragment;
    }

    /**
     * Replaces the reference only; null is accepted because getCount and getView both check for
     * it.
     */
    public void setData(List<ActivityListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the parent's layout params apply
            // while the ListView itself adds the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myitem_activity_luyan, parent, false);
            holder = new ViewHolder();
            holder.ll_itemluyanlist = (RelativeLayout) convertView.findViewById(R.id.ll_itemluyanlist_myitemactivityfragment);
            holder.ll_answer = (RelativeLayout) convertView.findViewById(R.id.ll_answeritem_myitemactivityfragment);
            holder.tv_answernum = (TextView) convertView.findViewById(R.id.tv_answernum_myitemactivityfragment);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status_myitemactivityfragment);
            holder.imgstatus = (ImageView) convertView.findViewById(R.id.iv_statusimg_myitemactivityfragment);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_title_myitemactivityfragment);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_myitemactivityfragment);
            holder.address = (TextView) convertView.findViewById(R.id.tv_organization_name_myitemactivityfragment);
            holder.imgleft = (ImageView) convertView.findViewById(R.id.iv_image_myitemactivityfragment);
            holder.tv_part = (TextView) convertView.findViewById(R.id.tv_part_myitemactivityfragment);
            // The holder is stored as the tag; the else branch depends on every row having been
            // created in this branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null) {
            holder.tv_message.setText(list.get(position).getTitle());
            // toStr returns "" for a missing time, so an item with neither time shows just "-".
            holder.tv_time.setText(toStr(list.get(position).getStartTime()) + "-" +toStr(list.get(position).getEndTime()));

            /**
             *装饰状态
             */
            if (list.get(position).getStartTime() != null && !"".equals(list.get(position).getStartTime()) &&
                    list.get(position).getEndTime() != null && !"".equals(list.get(position).getEndTime())) {
                // The status is only computed when both times are present. A start equal to now
                // counts as not yet started because of the >=. Text and icon are flagged selected
                // only while the event is in progress.
                if (Long.parseLong(list.get(position).getStartTime()) >= System.currentTimeMillis() / 1000) {
                    holder.tv_status.setText("即将开始");
                    holder.tv_status.setSelected(false);
                    holder.imgstatus.setSelected(false);
                } else if ((Long.parseLong(list.get(position).getStartTime()) < System.currentTimeMillis() / 1000) && (System.currentTimeMillis() / 1000 < Long.parseLong(list.get(position).getEndTime()))) {
                    holder.tv_status.setText("活动进行中");
                    holder.tv_status.setSelected(true);
                    holder.imgstatus.setSelected(true);
                } else if (System.currentTimeMillis() / 1000 > Long.parseLong(list.get(position).getEndTime())) {
                    holder.tv_status.setText("活动已结束");
                    holder.tv_status.setSelected(false);
                    holder.imgstatus.setSelected(false);
                }
            }
            // Join status codes: 1 approved, 0 under review, 2 rejected; any other value leaves
            // the previous row's text.
            if ("1".equals(list.get(position).getJoinStatus())) {
                holder.tv_answernum.setText("报名状态:已通过");
            } else if ("0".equals(list.get(position).getJoinStatus())) {
                holder.tv_answernum.setText("报名状态:审核中");
            } else if ("2".equals(list.get(position).getJoinStatus())) {
                holder.tv_answernum.setText("报名状态:已拒绝");
            }

            holder.tv_part.setText(list.get(position).getRegionStr());
            holder.address.setText(list.get(position).getPlace());

            // The thumbnail path is appended to the same fixed host prefix; the placeholder shows
            // until loading finishes.
            Glide.with(mContext).load("http://www.roadshow.example" + list.get(position).getThumb()).centerCrop().placeholder(R.drawable.image_default).crossFade().into(holder.imgleft);

        }

        // Set outside the null check, with the position captured for the fragment callback.
        holder.ll_itemluyanlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabsFragment.onItemClick(position);
            }
        });

        return convertView;

    }

    /**
     * 把gmt时间转化为日期时间
     *
     * @param time 时间戳
     * @return 日期
     */
    private String toStr(String time) {
        // Null or empty input returns "" instead of being parsed.
        if (time != null && !"".equals(time)) {
            long times = Long.parseLong(time);// 把String类型转换为Long类型
            // Seconds are multiplied by 1000 into milliseconds, so "3600" becomes 3,600,000 ms.
            Date date = new Date(times * 1000);// 根据long类型的毫秒数生命一个date类型的时间
            sf = new SimpleDateFormat("MM月dd日 HH:mm");// 把date类型的时间转换为string
            return sf.format(date);
        }
        return "";
    }

    /**
     * One formatter per adapter, rebuilt on every toStr call.
     */
    private SimpleDateFormat sf = null;

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class ViewHolder {
        RelativeLayout ll_itemluyanlist, ll_answer;
        TextView tv, tv_likenum, tv_answernum, tv_status;
        ImageView imageView, imgstatus;
        ImageView imgleft;
        TextView tv_message, tv_time, address, tv_part;
        LinearLayout ll_like;
    }
}
