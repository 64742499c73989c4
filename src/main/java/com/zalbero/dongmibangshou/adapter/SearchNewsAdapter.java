/*
 * Supplies a list view with InformationBean rows, each showing a title and an input time formatted
 * as yyyy.MM.dd HH:mm. Rows are inflated once and reused through a ViewHolder stored in the view's
 * tag. Each row click is handed, with its position, to the onMyClickListener given to
 * SetOnMyClickListener. setData only swaps the list reference, so the list view redraws only after
 * notifyDataSetChanged is called.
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

import bean.InformationBean;

import com.talvaro.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchNewsAdapter extends BaseAdapter {
    private List<InformationBean> list;
    private Context mContext;
    private SimpleDateFormat sf = null;
    public SearchNewsAdapter(Context context){
        this.mContext = context;
    }
    /**
     * Keeps the caller's list by reference; no change notification is sent from here.
     */
    public void setData(List<InformationBean> list){
        this.list = list;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view stays empty until setData is called.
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
            // Inflated against the parent for its layout params but not attached, since the list
            // view attaches returned rows itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_newsframent_luyan, parent, false);
            holder = new ViewHolder();
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_search_message_itemnewsluyan);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_search_title_itemnewsluyan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(list != null){
            holder.tv_title.setText(list.get(position).getTitle());
            holder.tv_message.setText(toStr(list.get(position).getInputtime()));
        }
        // The listener is replaced on every bind, so a recycled row reports the position it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SetOnMyClickListener must have been called before any row is clicked.
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imgleft,imageView,imgstatus;
        TextView tv,tv_title,tv_message,tv_answernum,tv_status;
        LinearLayout ll_answer,ll_like;
        RelativeLayout ll_itemluyanlist;
    }

        //listview回复接口
    public interface onMyClickListener{
        public void onComment(int position);
        public void onItemClick(int positon);//点击item整个条目
    }
    private onMyClickListener listener;
    public void SetOnMyClickListener(onMyClickListener ml){
        this.listener = ml;
    }
    /**
     * 时间戳转换成字符窜
     */
    private String toStr(String time) {
        // A null or empty time gives an empty label; any other text must parse as a long.
        if (time == null || "".equals(time)){
            return "";
        }
        // Read as milliseconds since the epoch, so "60000" is one minute after it; formatting uses
        // the device's default time zone.
        long times = Long.parseLong(time);
        Date d = new Date(times);
        sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return sf.format(d);
    }
}
