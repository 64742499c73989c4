/*
 * Displays the user's saved items in a ViewPager under a tab bar of two rows, each marked by
 * colored text and an underline image. The pager holds a single AllCollectCollectFragment, so only
 * the first tab has a page. Clicking the first row and selecting page 0 both color its label, show
 * its image and reset the second row. Tab state lives only in these views and the index field.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.fragment.AllCollectCollectFragment;

import java.util.ArrayList;

public class MyAllCollectActivity extends BaseActivity {
    private RelativeLayout rlHave;
    private RelativeLayout rlStop;
    private TextView tvHave;
    private TextView tvStop;
    private int index;
    private FragmentManager fm;
    private ViewPager mViewPager;
    private ImageView iv1;
    private ImageView iv3;
    /**
     * Shared by reference with the adapter, so adding to this list changes what the pager reports.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private MyCollectFragmentAdapter adapter;

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.all_viewPager);
        rlHave = (RelativeLayout) findViewById(R.id.activity_my_all_collect_have_relative);
        rlStop = (RelativeLayout) findViewById(R.id.activity_my_all_collect_stop_relative);

        tvHave = (TextView) findViewById(R.id.activity_my_all_collect_have);
        tvStop = (TextView) findViewById(R.id.activity_my_all_collect_stop);
        iv1 = (ImageView) findViewById(R.id.activity_my_all_collect_imageview1);
        iv3 = (ImageView) findViewById(R.id.activity_my_all_collect_imageview3);
    }

    @Override
    public void iniClickListener() {
        rlHave.setOnClickListener(this);
        rlStop.setOnClickListener(this);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("我的收藏");

        fragments.add(new AllCollectCollectFragment());
        adapter = new MyCollectFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);

        //初始化按钮
        tvHave.setTextColor(getResources().getColor(R.color.title_background));//设置字体颜色
        iv1.setVisibility(View.VISIBLE);//设置图片可见


        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                mViewPager.setCurrentItem(position);
                // Only position 0 updates the tab bar, matching the single page the adapter
                // offers.
                if (position == 0) {
                    tvHave.setTextColor(getResources().getColor(R.color.title_background));
                    iv1.setVisibility(View.VISIBLE);
                    tvStop.setTextColor(getResources().getColor(R.color.black));
                    iv3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void OnViewClick(View v) {

        // Only the first row's id is matched; it sets index to 0 before moving the pager.
        switch (v.getId()) {
            case R.id.activity_my_all_collect_have_relative:
                tvHave.setTextColor(getResources().getColor(R.color.title_background));
                iv1.setVisibility(View.VISIBLE);
                tvStop.setTextColor(getResources().getColor(R.color.black));
                iv3.setVisibility(View.GONE);
                index = 0;
                // Passing false jumps straight to page 0 without the scroll animation.
                mViewPager.setCurrentItem(index, false);
                break;
        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_my_all_collect;
    }

    //写内部类
    private class MyCollectFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public MyCollectFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The position comes from the pager and stays below getCount, so with one fragment
            // only 0 is ever requested.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // 不销毁页面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
