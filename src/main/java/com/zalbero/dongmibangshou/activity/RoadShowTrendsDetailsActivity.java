/*
 * Shows one road-show news item read-only from the serialized "bean" extra: its title, content and
 * publication date. getDateToString turns the inputtime string, counted in seconds, into a
 * yyyy-MM-dd date in the default time zone.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bean.TrendsListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 路演动态详情
 */
public class RoadShowTrendsDetailsActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTime;
    private TrendsListBean bean;
    private Intent intent;

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.activity_road_show_trends_details_title);
        tvContent = (TextView) findViewById(R.id.activity_road_show_trends_details_content);
        tvTime = (TextView) findViewById(R.id.activity_road_show_trends_details_time);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("动态详情");
        // Without a bean extra, the text views keep whatever the layout gives them.
        bean = (TrendsListBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            tvTitle.setText(bean.getTitle());
            tvContent.setText(bean.getContent());
            tvTime.setText(getDateToString(bean.getInputtime()));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_road_show_trends_details;
    }

    @Override
    public void iniClickListener() {

    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
        }
    }

    private static SimpleDateFormat sdf;

    /**
     * The seconds are multiplied by 1000 because Date takes milliseconds; for example "86400"
     * becomes 86400000 ms, which formats as 1970-01-02 in UTC. Long.valueOf throws
     * NumberFormatException on a null or non-numeric string.
     */
    public static String getDateToString(String time) {
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long d = Long.valueOf(time);
        Date da = new Date(d * 1000);
        String date = sdf.format(da);
        return date;
    }
}
