/*
 * Lists HeatBean entries as one text line each: the entry's date in black, followed by its
 * content, rendered as HTML. The single TextView per row is cached in a ViewHolder stored as the
 * row tag. The list must be non-null, because getCount reads its size directly.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.HeatBean;

import com.talvaro.activity.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyHeatAdapter extends BaseAdapter {
    private Context mContext;
    private List<HeatBean> list;
    private SimpleDateFormat sf = null;

    public MyHeatAdapter(Context mContext, List<HeatBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setData(List<HeatBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_heat, parent, false);
            holder = new ViewHolder();
            holder.my_heat_date = (TextView) convertView.findViewById(R.id.my_heat_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The date is wrapped in a black font tag and the content is appended unescaped, so any
        // markup in the content is interpreted by Html.fromHtml too.
        String content = "<font color='black'>" + getDateToString(list.get(position).getTime()) + "</font>" + list.get(position).getContent();
        holder.my_heat_date.setText(Html.fromHtml(content));

        return convertView;
    }

    private static SimpleDateFormat sdf;

    //把string类型的date转化为String
    public static String getDateToString(String time) {
        // Seconds times 1000 give milliseconds, so "86400" formats as 1970-01-02 in UTC and in the
        // device zone otherwise; non-numeric input throws NumberFormatException.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long lt = new Long(time);
        Date date = new Date(lt * 1000);
        return sdf.format(date);
    }

    class ViewHolder {
        TextView my_heat_date;
    }
}
