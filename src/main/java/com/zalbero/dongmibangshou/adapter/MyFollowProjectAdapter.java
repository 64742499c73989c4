/*
 * Binds a list of RoadShowListBean items to list rows, each showing a thumbnail, title, question
 * count, a time range and a status worked out by comparing the item's start and end seconds with
 * the current time. getView inflates or reuses a row, looks up its children through
 * ViewHolder.get, and fills them in a fixed order. The status block runs first, then the body-type
 * block, then the time line, which can overwrite the status text. Clicks on the row and on its
 * answer area are passed with the row position to the MyFollowProject listener. That listener must
 * be set with setOnMyFollowProjectClick before any row is clicked.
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
import com.zalbero.dongmibangshou.util.ViewHolder;
import com.bumptech.glide.Glide;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyFollowProjectAdapter extends BaseAdapter {

    private Context context;
    private List<RoadShowListBean> list;
    /**
     * Receives row and answer-area clicks; assigned only through setOnMyFollowProjectClick.
     */
    private MyFollowProject clickListener;

    public MyFollowProjectAdapter(Context context, List<RoadShowListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the backing list reference without calling notifyDataSetChanged, so the caller must
     * trigger the redraw.
     */
    public void setData(List<RoadShowListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, since size is read without a check.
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
        if (convertView == null) {
            // Inflated without a parent; later lookups on this row go through ViewHolder.get.
            convertView = View.inflate(context, R.layout.activity_my_follow_project_item, null);
        }

        ImageView headPic = ViewHolder.get(convertView, R.id.activity_my_follow_project_item_pic);
        ImageView headStatus = ViewHolder.get(convertView, R.id.activity_my_follow_project_item_pic_status);
        TextView headTitle = ViewHolder.get(convertView, R.id.activity_my_follow_project_item_title);
        TextView headStockCode = ViewHolder.get(convertView, R.id.activity_my_follow_project_item_content);
        TextView headTime1 = ViewHolder.get(convertView, R.id.activity_my_follow_project_item_time);
        TextView headTime2 = ViewHolder.get(convertView, R.id.activity_my_follow_project_item_status);
        TextView headPeopleNum = ViewHolder.get(convertView, R.id.activity_my_follow_project_item_nums);
        TextView headClasName = ViewHolder.get(convertView, R.id.activity_my_follow_project_item_name);
        LinearLayout linear = ViewHolder.get(convertView, R.id.activity_my_follow_project_item_linear);
        LinearLayout answerLinear = ViewHolder.get(convertView, R.id.activity_my_follow_project_item_answer_linear);
        TextView bodyType = ViewHolder.get(convertView, R.id.my_follow_project_item_bodytype);

        // The thumb path is appended to a fixed host prefix; the placeholder shows until the image
        // loads, then it is center-cropped into the view.
        Glide.with(context).load("http://www.roadshow.example" + list.get(position).getThumb()).centerCrop().placeholder(R.drawable.image_default).crossFade().into(headPic);
        headTitle.setText(list.get(position).getTitle()); // 标题
        headPeopleNum.setText(list.get(position).getQuestionNum()); // 问题数量
        // 活动状态显示
        if (Long.parseLong(list.get(position).getStartTime()) < System.currentTimeMillis() / 1000
                && System.currentTimeMillis() / 1000 < Long.parseLong(list.get(position).getEndTime())) {
            // Start and end are Unix seconds, so the millisecond clock is divided by 1000 before
            // each comparison, and both must parse as longs. For example, start 100, end 200 and
            // now 150 gives 进行中. If now equals start or end exactly, none of the three branches
            // runs and the reused row keeps its earlier status.
            headTime2.setText("进行中");
            headStatus.setImageResource(R.drawable.tabsitem_time_true);
            headTime2.setTextColor(context.getResources().getColor(R.color.title_background));
        } else if (Long.parseLong(list.get(position).getStartTime()) > System.currentTimeMillis() / 1000) {
            // A start later than now means the event has not begun yet.
            headTime2.setText("即将开始");
            headStatus.setImageResource(R.drawable.tabsitem_time_normal);
            headTime2.setTextColor(context.getResources().getColor(R.color.text_black));
        } else if (System.currentTimeMillis() / 1000 > Long.parseLong(list.get(position).getEndTime())) {
            // A current time past the end means the event is over.
            headTime2.setText("已结束");
            headStatus.setImageResource(R.drawable.tabsitem_time_normal);
            headTime2.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        // The body-type code picks one of four layouts for the name and subtitle; any other code
        // leaves the reused row's texts as they were.
        if ("1".equals(list.get(position).getBodyType())) {
            // 上市
            bodyType.setVisibility(View.VISIBLE);
            bodyType.setText("已上市");
            headClasName.setText("路演类型：" + list.get(position).getClassname());
            // Listed company: stock name followed by its code in parentheses, e.g. Name(Code).
            headStockCode.setText(list.get(position).getStockName() + "(" + list.get(position).getStockCode() + ")");
        } else if ("2".equals(list.get(position).getBodyType())) {
            // 非上市
            bodyType.setVisibility(View.VISIBLE);
            bodyType.setText("非上市");
            headClasName.setText("路演类型：" + list.get(position).getClassname());
            // Unlisted company: only the company name is shown.
            headStockCode.setText(list.get(position).getCompanyLyName());
        } else if ("3".equals(list.get(position).getBodyType())) {
            // 保密
            bodyType.setVisibility(View.INVISIBLE);
            // Confidential project: the publisher is shown as a surname initial plus an honorific
            // unless IsAllName is "1". RealName must be non-null, and an empty name leaves the
            // initial empty. For example, a name with sex "2" becomes 发布人： plus its first
            // character plus 女士.
            String realName = "";
            if (!"".equals(list.get(position).getRealName())) {
                realName = list.get(position).getRealName().substring(0, 1);
            }
            // A null IsAllName leaves the name view untouched, so it keeps whatever the reused row
            // showed before.
            if (list.get(position).getIsAllName() != null){
                if ("1".equals(list.get(position).getIsAllName())) {
                    headClasName.setText(list.get(position).getRealName());
                } else if("1".equals(list.get(position).getSex())){
                    headClasName.setText("发布人：" + realName + "先生");
                } else if("2".equals(list.get(position).getSex())){
                    headClasName.setText("发布人：" + realName + "女士");
                } else {
                    // Any sex value other than "1" or "2" falls back to 先生.
                    headClasName.setText("发布人：" + realName + "先生");
                }
            }
            headStockCode.setText("路演类型：保密项目");
        } else if ("4".equals(list.get(position).getBodyType())) {
            // 交流类
            bodyType.setVisibility(View.INVISIBLE);
            // The exchange-type badge gets text but stays invisible.
            bodyType.setText("交流");
            headStockCode.setText(list.get(position).getCompanyLyName());
            headClasName.setText("路演类型：交流类");
        }

        // A start of "0" means no fixed time. It is checked after the status block, so it
        // overrides the status text and color, while the status icon keeps what that block chose.
        if ("0".equals(list.get(position).getStartTime())) {
            headTime1.setText("时间：不限制具体时间");
            headTime2.setText("路演进行中");
            headTime2.setTextColor(context.getResources().getColor(R.color.title_background));
        } else {
            // Both ends are formatted as MM月dd日 HH:mm and joined with "-".
            headTime1.setText(getDateToString(list.get(position).getStartTime()) + "-" + getDateToString(list.get(position).getEndTime()));
        }

        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is captured as final, and a new listener is attached on every bind so a
                // reused row reports its current position.
                clickListener.onMyFollowProjectClick(position);
            }
        });

        answerLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onMyFollowProjectAnswerClick(position);
            }
        });

        return convertView;
    }

    /**
     * A single static formatter is shared by every instance and replaced on each call to
     * getDateToString.
     */
    private static SimpleDateFormat sdf;

    //把string类型的date转化为String
    public static String getDateToString(String time) {
        // A new pattern is built on every call. The seconds string is parsed and multiplied by
        // 1000 into milliseconds, so "86400" becomes 86,400,000 ms, shown in the device time zone.
        // A null or non-numeric string throws NumberFormatException.
        sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        Long lt = new Long(time);
        Date date = new Date(lt * 1000);
        return sdf.format(date);
    }

    /**
     * Callback for the two clickable areas of a row, each given the row position.
     */
    public interface MyFollowProject {
        void onMyFollowProjectClick(int position);

        void onMyFollowProjectAnswerClick(int pos);
    }

    public void setOnMyFollowProjectClick(MyFollowProject clickListener) {
        this.clickListener = clickListener;
    }

}
