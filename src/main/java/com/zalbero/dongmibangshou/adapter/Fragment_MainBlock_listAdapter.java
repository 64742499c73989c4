/*
 * Binds road-show records to rows of a list shown by a MianBlockluyanFragment, reusing the same
 * row layout and ViewHolder caching as the listed adapter. Each bind fills in the counts, a status
 * from Unix-second start and end times against the clock, follow state when logged in, an
 * organisation or stock-code line chosen by body type, a date range and a thumbnail. Row and
 * answer clicks go to the fragment and like clicks go to the onMyClickListener, each passing the
 * position. setData only swaps the list, so the caller must ask the list to redraw.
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
import com.zalbero.dongmibangshou.fragment.MianBlockluyanFragment;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_MainBlock_listAdapter extends BaseAdapter {
    private Context mContext;
    private MianBlockluyanFragment tabsFragment;
    /**
     * Starts empty so getCount works before setData; a null list set later counts as zero rows.
     */
    private List<RoadShowListBean> list = new ArrayList<>();
    private int ismAgre = -1;
    private boolean isAgree = false;

    public Fragment_MainBlock_listAdapter(Context mContext, MianBlockluyanFragment tabsFragment) {
        this.mContext = mContext;
        this.tabsFragment = tabsFragment;
    }

    public void setData(List<RoadShowListBean> list) {
        // No notifyDataSetChanged here: the rows on screen change only once the caller refreshes
        // the adapter.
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
        ViewHolder holder = null;
        // Children are found once per inflated row and kept in the tag; recycled rows read them
        // back from there.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mainboard_index, parent, false);
            holder = new ViewHolder();
            holder.ll_itemluyanlist = (RelativeLayout) convertView.findViewById(R.id.ll_itemluyanlist_mainblock);
            holder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answeritemmainblockfragment);
            holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_likeitemmainblockfragment);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_likeitemmainblockluyan);
            holder.tv_likenum = (TextView) convertView.findViewById(R.id.tv_likenumitemmainblockluyan);
            holder.tv_answernum = (TextView) convertView.findViewById(R.id.tv_answernum_itemmainblockluyan);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status_itemmainblockluyan);
            holder.imgstatus = (ImageView) convertView.findViewById(R.id.iv_statusimg_itemmainblock);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_title_mainblockItem);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_mainblockItem_mm);
            holder.tv_organization = (TextView) convertView.findViewById(R.id.tv_organization_mainblockItem);
            holder.imgleft = (ImageView) convertView.findViewById(R.id.iv_image_mainblockItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list != null) {
            holder.tv_likenum.setText(list.get(position).getFocusNum());
            // The question count is followed by the counter word 条, e.g. 5 becomes "5条".
            holder.tv_answernum.setText(list.get(position).getQuestionNum() + "条");
            // Start and end are Unix seconds compared with the clock divided by 1000; e.g. start
            // 100 and end 200 give 进行中 at now 150, 即将开始 at 50 and 已结束 at 250. Only the live case
            // shows the status as selected.
            if (Long.parseLong(list.get(position).getStartTime()) < (System.currentTimeMillis() / 1000) && (System.currentTimeMillis() / 1000) < Long.parseLong(list.get(position).getEndTime())) {
                holder.tv_status.setText("进行中");
                holder.tv_status.setSelected(true);
                holder.imgstatus.setSelected(true);
            } else if (Long.parseLong(list.get(position).getStartTime()) > (System.currentTimeMillis() / 1000)) {
                holder.tv_status.setText("即将开始");
                holder.tv_status.setSelected(false);
                holder.imgstatus.setSelected(false);
            } else if (System.currentTimeMillis() / 1000 > Long.parseLong(list.get(position).getEndTime())) {
                holder.tv_status.setText("已结束");
                holder.tv_status.setSelected(false);
                holder.imgstatus.setSelected(false);
            }
            // 判断是否登录
            if (!LoginUtils.isLogin()) {
                holder.imageView.setSelected(false);
            } else {
                if ("0".equals(list.get(position).getIsFocus())) {
                    isAgree = false;
                    holder.imageView.setSelected(false);
                } else if ("1".equals(list.get(position).getIsFocus())) {
                    holder.imageView.setSelected(true);
                    isAgree = true;
                }
            }
            ismAgre = 1;
            // Body type "3" shows the company name after an organisation label; any other value,
            // null included, shows the stock code after a stock-code label.
            if ("3".equals(list.get(position).getBodyType())) {
                holder.tv_organization.setText("机构：" + list.get(position).getCompanyName());
            } else {
                holder.tv_organization.setText("股票代码：" + list.get(position).getStockCode());
            }
            // Both ends pass through toStr, which gives dates only, so the range reads as a start
            // date and an end date joined by a hyphen.
            holder.tv_time.setText(toStr(list.get(position).getStartTime()) + "-" + toStr(list.get(position).getEndTime()));
            holder.tv_message.setText(list.get(position).getTitle());
            Glide.with(mContext).load("http://www.appserver.example" + list.get(position).getThumb()).
                    placeholder(R.drawable.image_default).centerCrop().crossFade().into(holder.imgleft);

        }
        // Listeners are set again on every bind so recycled rows report their current position.
        holder.ll_itemluyanlist.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        tabsFragment.onItemClick(position);
                    }
                }
        );
        holder.ll_answer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        tabsFragment.onItemanswerClick(position);
                    }
                }
        );
        holder.ll_like.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        listener.onLike(position);
                    }
                }
        );

        return convertView;
    }

    private SimpleDateFormat sf = null;

    /**
     * Returns "" for null or empty input; otherwise reads Unix seconds, multiplies by 1000 and
     * formats as year.month.day, leaving out the time of day.
     */
    private String toStr(String str) {
        if (str == null || "".equals(str)) {
            return "";
        }
        long lt = new Long(str);
        Date date = new Date(lt * 1000);
        sf = new SimpleDateFormat("yyyy.MM.dd");
        return sf.format(date);
    }

    public interface onMyClickListener {
        void onLike(int position);
    }

    private onMyClickListener listener;

    public void SetOnMyClickListener(onMyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds one row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        RelativeLayout ll_itemluyanlist;
        LinearLayout ll_answer;
        LinearLayout ll_like;
        ImageView imageView;
        TextView tv_likenum, tv_answernum, tv_status;
        TextView tv_message, tv_time, tv_organization;
        TextView tv;
        ImageView imgleft, imgstatus;
    }
}
