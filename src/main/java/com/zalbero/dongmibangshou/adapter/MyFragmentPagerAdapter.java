/*
 * Serves a fixed array of fragments to a ViewPager: getItem returns the element at the page index
 * and getCount the array length, so page order follows array order.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragment;
    private Context mContext;
    private int LOGINCODE = 10000;
    public MyFragmentPagerAdapter(FragmentManager fm, Fragment[] fragment) {
        super(fm);
        this.fragment = fragment;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, Fragment[] fragment, Context mContext) {
        super(fm);
        this.fragment = fragment;
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for that page yet, so the
        // array needs one fragment per page.
        return fragment[position];
    }

    @Override
    public int getCount() {
        return fragment.length;
    }
}
