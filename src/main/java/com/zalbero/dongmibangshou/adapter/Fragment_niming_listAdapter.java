/*
 * Binds a list of road-show records to rows of a ListView and sends taps to a fragment and to a
 * like listener. setData swaps in the list without redrawing. getView inflates a new row or reuses
 * one through a ViewHolder tag, then fills in the counts, a status worked out by comparing the
 * item's start and end seconds with the current time, the follow heart, the poster's initial and
 * title, the time range and a thumbnail loaded by Glide. Row taps and answer taps go to the
 * fragment's onItemClick and onItemanswerClick with the row position. Like taps go to the listener
 * given to SetOnMyClickListener, which must be set before the first like tap.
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
import com.zalbero.dongmibangshou.fragment.NimingluyanFragment;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
* 未上市的路演
* */
public class  Fragment_niming_listAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list so getCount returns 0 before setData runs; setData may replace it
     * with null, which getCount also treats as empty.
     */
    private List<RoadShowListBean> list = new ArrayList<>();
    private onMyClickListener listener;
    private boolean isAgree = false;
    private int ismAgre = -1;
    private NimingluyanFragment tabsFragment; //fragement
    private SimpleDateFormat sf = null; // 时间
    public Fragment_niming_listAdapter(Context context, NimingluyanFragment fragment) {
        super();
        mContext = context;
        tabsFragment = fragment;
    }
    /**
     * Keeps a reference to the caller's list and does not call notifyDataSetChanged, so the caller
     * must do that for the ListView to redraw.
     */
    public void setData(List<RoadShowListBean> list){ //设置数据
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
        // The row position doubles as the item id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so the new row's children are looked
        // up once and cached in a ViewHolder stored as the view's tag, which the else branch reads
        // back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_unlisted_luyan, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ll_itemluyanlist = (RelativeLayout) convertView.findViewById(R.id.ll_itemluyanlist_unlisted); //路演简介
            viewHolder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answeritemunlistedfragment);
            viewHolder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_likeitemunlistedfragment); //关注路演
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_likeitemunlistedluyan); //已关注红心 setSelected
            viewHolder.tv_likenum = (TextView) convertView.findViewById(R.id.tv_likenumitemunlistedluyan);
            viewHolder.tv_answernum = (TextView) convertView.findViewById(R.id.tv_answernum_itemunlistedluyan);  //参与路演
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status_itemunlistedluyan);
            viewHolder.imgstatus = (ImageView) convertView.findViewById(R.id.iv_statusimg_itemunlisted);
            viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_title_unlistedItem);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_unlistedItem);
            viewHolder.tv_organization = (TextView) convertView.findViewById(R.id.tv_organization_unlistedItem_mm); //机构类型
            viewHolder.imgleft = (ImageView) convertView.findViewById(R.id.iv_image_unlistedItem);
            viewHolder.tv_shijian = (TextView) convertView.findViewById(R.id.tv_tt_unlisted);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_organization_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because rows are recycled; the selected state then picks the filled
        // or empty heart from this drawable.
        viewHolder.imageView.setBackgroundResource(R.drawable.like_tabsitem_luyan_index);
        if (list != null) {
            // The answer area is always hidden in this list, though its click listener is still
            // attached below.
            viewHolder.ll_answer.setVisibility(View.GONE);
            viewHolder.tv_likenum.setText(list.get(position).getFocusNum());  //关注路演次数
            viewHolder.tv_answernum.setText(list.get(position).getQuestionNum());  //参与路演次数
            // Times are Unix seconds held as strings and compared with now in seconds. With start
            // 900, end 1100 and now 1000 the status is 进行中; with start 1200 it is 即将开始; with end
            // 950 it is 已结束. When now equals start or end exactly, no branch matches and the
            // status views keep what the reused row last showed. A non-numeric time makes
            // Long.parseLong throw.
            if ((Long.parseLong(list.get(position).getStartTime()) < System.currentTimeMillis() / 1000) && System.currentTimeMillis() / 1000 < Long.parseLong(list.get(position).getEndTime())) {  //进行中与已结束
                viewHolder.tv_status.setText("进行中");
                viewHolder.tv_status.setSelected(true);
                viewHolder.imgstatus.setSelected(true);
            } else if (Long.parseLong(list.get(position).getStartTime()) > System.currentTimeMillis() / 1000) {
                viewHolder.tv_status.setText("即将开始");
                viewHolder.tv_status.setSelected(false);
                viewHolder.imgstatus.setSelected(false);
            } else if (System.currentTimeMillis() / 1000 > Long.parseLong(list.get(position).getEndTime())) {
                viewHolder.tv_status.setText("已结束");
                viewHolder.tv_status.setSelected(false);
                viewHolder.imgstatus.setSelected(false);
            }
            // A logged-out user always sees an empty heart. Otherwise isFocus "1" fills the heart
            // and "0" empties it, and any other value leaves the recycled row's state.
            if (!LoginUtils.isLogin()) {
                viewHolder.imageView.setSelected(false);
            } else if ("0".equals(list.get(position).getIsFocus())) {
                isAgree = false;
                viewHolder.imageView.setSelected(false);
            } else if ("1".equals(list.get(position).getIsFocus())) {
                viewHolder.imageView.setSelected(true);
                isAgree = true;
            }
            ismAgre = 1;

            //名字的显示
            if("3".equals(list.get(position).getBodyType())){
                // Only body type "3" writes this label; for other types the text keeps whatever
                // the inflated or reused row holds.
                viewHolder.tv_organization.setText("路演类型：保密项目");

            }

            LogUtils.d("类型：",list.get(position).getBodyType());
            String name="";
            // Keeps only the first character of the real name for the initial-plus-title form; a
            // null or empty name leaves name empty.
            if(!"".equals(list.get(position).getRealName())&&list.get(position).getRealName()!=null){
                name =list.get(position).getRealName().substring(0,1);
            }

            // Cleared first so that a reused row shows nothing when sex is neither "1" nor "2".
            viewHolder.tv_name.setText("");
            if("1".equals(list.get(position).getSex())){
                viewHolder.tv_name.setText("发布人："+name+"先生");
            }else  if("2".equals(list.get(position).getSex())){
                viewHolder.tv_name.setText("发布人："+name+"女士");
            }

            // A start time of "0" marks an open-ended item. This branch runs after the status
            // block and overrides it with 进行中, because with start 0 that block would show 进行中 or
            // 已结束 depending only on the end time.
            if (!"0".equals(list.get(position).getStartTime())) {
                viewHolder.tv_time.setText(toStr(list.get(position).getStartTime()) + "-" + toStr(list.get(position).getEndTime()));
            } else {
                viewHolder.tv_time.setText("不限制具体时间");
                viewHolder.tv_status.setText("进行中");
                viewHolder.tv_status.setSelected(true);
                viewHolder.imgstatus.setSelected(true);
            }
            viewHolder.tv_message.setText(list.get(position).getTitle());//载入文字
            // The thumb path is appended to a fixed host prefix. The placeholder shows until
            // loading finishes, and Glide replaces any earlier load into the same view.
            Glide.with(mContext)
                    .load("http://www.roadshow.example" + list.get(position).getThumb())
                    .centerCrop()
                    .placeholder(R.drawable.image_default)
                    .crossFade()
                    .into(viewHolder.imgleft);
        }
        // Listeners are recreated on each bind so the captured final position always matches the
        // item now shown in the row.
        viewHolder.ll_itemluyanlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabsFragment.onItemClick(position);
            }
        });
        viewHolder.ll_answer.setOnClickListener(new View.OnClickListener() {
            @Override  //参与路演
            public void onClick(View v) {
                tabsFragment.onItemanswerClick(position);
            }
        });
        viewHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override  //关注路演
            public void onClick(View v) {
                listener.onLike(position);
            }
        });
        return convertView;
    }

    /**
     * Converts a seconds timestamp string to month-day hour:minute text in the device's default
     * time zone, multiplying by 1000 because Date takes milliseconds; for example "90" becomes
     * 90000 ms. Null or empty input gives an empty string, and non-numeric input throws
     * NumberFormatException.
     */
    private String toStr(String date) { //时间的显示
        if (date != null && !"".equals(date)) {
            long stampTime = Long.parseLong(date);
            Date d = new Date(stampTime * 1000);
            sf = new SimpleDateFormat("MM月dd日 HH:mm");
            String Time = sf.format(d);
            return Time;
        } else {
            return "";
        }
    }
    /**
     * Implemented by the host to handle taps on the like area; it receives the adapter position of
     * the tapped row.
     */
    public interface onMyClickListener{
        void onLike(int position);
    }

        public void SetOnMyClickListener(onMyClickListener listener) { //设置监听器
        this.listener = listener;
    }

    /**
     * Holds the child views found once per inflated row, so binding a reused row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        RelativeLayout ll_itemluyanlist;
        LinearLayout ll_like;
        LinearLayout ll_answer;
        ImageView imageView;
        ImageView imgleft;
        TextView tv_likenum;
        TextView tv_answernum;
        TextView tv_time;
        TextView tv_organization;
        TextView tv_status;
        ImageView imgstatus;
        TextView tv_message;
        TextView tv;
        TextView tv_shijian;
        TextView tv_name;
    }
}
