/*
 * Binds collected articles to list rows: picture, title, summary, publish time and collect time.
 * setData only swaps the list reference, so the caller must call notifyDataSetChanged for the list
 * to redraw. A tap on a row is passed to the owning fragment as the row's position.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.InformationBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.fragment.AllCollectCollectFragment;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 收藏的资讯: 图, 标题, 摘要, 发布时间, 收藏时间; 点一行交给 fragment.onItemClick
 */
public class AllCollectCollectAdapter extends BaseAdapter {
    private Context context;
    private AllCollectCollectFragment fragment;
    /**
     * Null until setData is called. getCount then returns 0, so no rows are drawn.
     */
    private List<InformationBean> list;

    public AllCollectCollectAdapter(Context context, AllCollectCollectFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void setData(List<InformationBean> list) {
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
        // A row is inflated only when no recycled view is offered. The child lookups below run on
        // whichever view is used.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_all_collect_information_item, parent, false);
        }
        View row = ViewHolder.get(convertView, R.id.fragment_allcollect_information);
        ImageView thumb = ViewHolder.get(convertView, R.id.fragment_all_collect_information_item_imageview);
        TextView title = ViewHolder.get(convertView, R.id.fragment_all_collect_information_item_title);
        TextView message = ViewHolder.get(convertView, R.id.fragment_all_collect_information_itemmessage);
        TextView inputTime = ViewHolder.get(convertView, R.id.fragment_all_collect_information_item_status);
        TextView collectTime = ViewHolder.get(convertView, R.id.fragment_all_collect_information_item_time_bule);
        InformationBean bean = list.get(position);
        title.setText(bean.getTitle());
        message.setText(bean.getDescription());
        inputTime.setText(formatTime(bean.getInputtime()));
        collectTime.setText("收藏于：" + formatTime(bean.getCollectTime()));
        // The thumb path is appended to a fixed server prefix. The shared options show the default
        // image while loading, for an empty path and when loading fails.
        BaseApplication.getInstance().getImageLoader().displayImage("http://www.appserver.example" + bean.getThumb(),
                thumb, BaseApplication.getInstance().getOptions());
        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was built for.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onItemClick(position);
            }
        });
        return convertView;
    }

    /** 秒级时间戳写成 "yyyy-MM-dd HH:mm" */
    private static String formatTime(String seconds) {
        // Seconds are multiplied by 1000 because Date takes milliseconds. For example, "60"
        // becomes 60000 ms, one minute after the epoch. The result is formatted in the device's
        // time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.valueOf(seconds) * 1000));
    }
}
