/*
 * Pages fragments for the roadshow group screen. Each position pairs fragments.get(i) with
 * titles.get(i), and the title is shown by the tab indicator.
 */
package com.zalbero.dongmibangshou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 路演群组页的标签页: 每页一个 Fragment, 标题给标签指示器
 */
public class Luyan_group_adapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public Luyan_group_adapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions asked for stay below titles.size(), so fragments must have at least that many
        // entries. Any extra fragments are never shown.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size(); // 匿名路演没有问答标题, 也不显示问答页
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
