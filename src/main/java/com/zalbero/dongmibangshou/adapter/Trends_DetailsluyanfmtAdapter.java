/*
 * Binds a roadshow's news entries to rows showing the title and publish date. Each row's tap is
 * passed by position to the TrendsDetaisl listener set through setOnTrendsDetailsClick. setData
 * swaps the reference, and null gives zero rows.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.TrendsListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 路演详情里的路演动态: 标题和发布日期, 点一行交给 TrendsDetaisl
 */
public class Trends_DetailsluyanfmtAdapter extends BaseAdapter {
    private final Context context;
    private List<TrendsListBean> list = new ArrayList<TrendsListBean>();
    /**
     * May stay unset. Taps are then ignored.
     */
    private TrendsDetaisl listener;

    public interface TrendsDetaisl {
        void onTrendsDetaislClick(int position);
    }

    public Trends_DetailsluyanfmtAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TrendsListBean> list) {
        this.list = list;
    }

    public void setOnTrendsDetailsClick(TrendsDetaisl listener) {
        this.listener = listener;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_trends_detailsluyan, null);
        }
        TextView title = ViewHolder.get(convertView, R.id.tv_title_trendsdetailsluyan);
        TextView time = ViewHolder.get(convertView, R.id.tv_time_trendsdetailsluyan);
        TrendsListBean bean = list.get(position);
        title.setText(bean.getTitle());
        time.setText(toDate(bean.getInputtime()));
        // The listener is replaced on every bind so a recycled row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTrendsDetaislClick(position);
                }
            }
        });
        return convertView;
    }

    /** 秒数转 yyyy-MM-dd; 空或非数字时为 "" */
    private String toDate(String seconds) {
        try {
            // For example, "86400" is 86400000 ms, one day after the epoch, in the device's time
            // zone. A null value also throws NumberFormatException here and gives "".
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
