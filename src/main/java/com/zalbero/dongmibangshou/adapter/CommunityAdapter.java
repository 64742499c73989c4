/*
 * Binds roadshow entries to rows showing the title, the publisher, the time span, and the follow
 * and question counts. Rows attach no click handler, so taps reach the list's own item listener.
 * setData only swaps the reference. Passing null is allowed and gives zero rows.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 路演交流列表: 标题, 发布人, 时间, 关注数和问题数; 点一行由列表的 OnItemClickListener 处理
 */
public class CommunityAdapter extends BaseAdapter {
    private final Context context;
    private List<RoadShowListBean> list = new ArrayList<RoadShowListBean>();

    public CommunityAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<RoadShowListBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the row's root layout params are not taken from
            // the list.
            convertView = View.inflate(context, R.layout.item_community_luyan, null);
        }
        TextView title = ViewHolder.get(convertView, R.id.tv_title_communityluyan);
        TextView name = ViewHolder.get(convertView, R.id.tv_name_communityluyan);
        TextView time = ViewHolder.get(convertView, R.id.tv_time_communityluyan);
        TextView num = ViewHolder.get(convertView, R.id.tv_num_communityluyan);
        RoadShowListBean bean = list.get(position);
        title.setText(bean.getTitle());
        name.setText("发布人：" + showName(bean));
        // When both times are empty or non-numeric, the text is "时间：-".
        time.setText("时间：" + toStr(bean.getStartTime()) + "-" + toStr(bean.getEndTime()));
        // Null or empty counts show as "0", so the text never contains "null".
        num.setText("关注 " + nullToZero(bean.getFocusNum()) + "  问题 " + nullToZero(bean.getQuestionNum()));
        return convertView;
    }

    /** isAllName "1" 显示全名, 否则姓加先生/女士 */
    private String showName(RoadShowListBean bean) {
        // A null name is treated as "" and shown as is. This avoids calling substring on an empty
        // string.
        String realName = bean.getRealName() == null ? "" : bean.getRealName();
        if ("1".equals(bean.getIsAllName()) || realName.isEmpty()) {
            return realName;
        }
        // Only the first character of the name is kept. Sex "2" adds 女士, and any other value,
        // including null, adds 先生.
        return realName.substring(0, 1) + ("2".equals(bean.getSex()) ? "女士" : "先生");
    }

    private String nullToZero(String s) {
        return s == null || s.isEmpty() ? "0" : s;
    }

    /** 秒数转 "MM月dd日 HH:mm"; 空或非数字时为 "" */
    private String toStr(String seconds) {
        try {
            // Long.parseLong throws NumberFormatException for null as well as for "" and
            // non-digits, so all three give "".
            return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
