/*
 * Shows news comments as list rows, each with the replier's avatar loaded through the
 * application's image loader, the replier's name, a formatted reply time and the comment text.
 * Rows use the holder pattern: widgets are looked up once when a row is inflated and kept in the
 * view tag for later reuse. setData swaps the list without notifying.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.NewsCmtLYBean;

import com.android.widget.image.RoundImageView;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsCommentAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsCmtLYBean> list = new ArrayList<NewsCmtLYBean>();
    private SimpleDateFormat sf = null;

    public NewsCommentAdapter(Context context){
        mContext = context;
    }

    public void setData(List<NewsCmtLYBean> list){
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so setData(null) shows an empty list and getView is
        // never reached for it.
        return list==null ? 0 : list.size();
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
        ViewHolder holder = null;
        if(convertView == null){
            // Inflating against the parent without attaching applies the parent's layout params
            // while leaving the attach step to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_comment,parent,false);
            holder = new ViewHolder();
            holder.newsImage = (RoundImageView) convertView.findViewById(R.id.item_news_head_image);
            holder.newsName = (TextView) convertView.findViewById(R.id.item_news_comment_name);
            holder.newsDate = (TextView) convertView.findViewById(R.id.item_news_comment_date);
            holder.newsContent = (TextView) convertView.findViewById(R.id.item_news_comment_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        BaseApplication.getInstance().getImageLoader().displayImage(list.get(position).getReply_portrait(), holder.newsImage, BaseApplication.getInstance().getOptions());
        holder.newsName.setText(list.get(position).getReply_name());
        holder.newsDate.setText(toStr(list.get(position).getReply_time()));
        holder.newsContent.setText(list.get(position).getContent());
        return convertView;
    }

    /**
     * Null or empty input gives an empty string; otherwise the value is read as Unix seconds and
     * scaled to milliseconds, so "60" becomes 60000 ms and is formatted as year.month.day
     * hour:minute.
     */
    private String toStr(String str){
        if(str != null && !"".equals(str)){
            long time = Long.parseLong(str);
            Date date = new Date(time*1000);
            sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            str = sf.format(date);
            return str;
        }
        return "";
    }

    class ViewHolder{
        RoundImageView newsImage;
        TextView newsName;
        TextView newsDate;
        TextView newsContent;
    }
}
