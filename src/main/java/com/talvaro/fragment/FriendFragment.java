/*
 * A two-page friends screen: a ViewPager holds the chat-history fragment at index 0 and the
 * contact-list fragment at index 1. A colored bar under the two headers slides with the pager's
 * scroll offset, and tapping either header row jumps to its page. onCreateView must call initView
 * first, because every later lookup reads from the view it inflates. Public methods show or hide
 * the two unread badges, and getIntance returns one shared instance.
 */
package com.talvaro.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;

import java.util.ArrayList;
import java.util.List;

public class FriendFragment extends Fragment {

    /**
     * The shared instance that getIntance creates on its first call and returns after that.
     */
    public static FriendFragment mFragment;

    private HorizontalScrollView hScrollView;
    private LinearLayout modelLayout;
    private ViewPager viewPager;
    private TextView indicateTV;
    /**
     * Screen width and height in pixels, used only to size the indicator bar.
     */
    private int indicateTVWidth;
    private int indicateTVHeight;
    private LinearLayout.LayoutParams indicateParams;

    private FragmentManager fManager;
    private FragmentTransaction fTransaction;

    private ChatAllHistoryFragment chat;
    private ContactlistFragment friend_list;


    private List<Fragment> fragments;

    private View view;

    private TextView tv;
    private TextView tv_unRead1;
    private TextView tv_unRead2;

    private TextView unRead1;
    private TextView unRead2;

    private ImageView iv;

    private RelativeLayout rela1, rela2;

    public static FriendFragment getIntance() {

        if (mFragment == null) {
            synchronized (FriendFragment.class) {
                mFragment = new FriendFragment();
            }
        }

        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initView(inflater);
        fManager = getActivity().getSupportFragmentManager();
        hScrollView = (HorizontalScrollView) view
                .findViewById(R.id.friend_hScrollViewId);
        modelLayout = (LinearLayout) view
                .findViewById(R.id.friend_modelLayout);
        indicateTV = (TextView) view.findViewById(R.id.friend_indicateId);
        viewPager = (ViewPager) view.findViewById(R.id.friend_viewPagerId);
        rela1 = (RelativeLayout) view.findViewById(R.id.rela1);
        rela2 = (RelativeLayout) view.findViewById(R.id.rela2);

        WindowManager wm = this.getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        indicateTVWidth = outMetrics.widthPixels;
        indicateTVHeight = outMetrics.heightPixels;
        // The bar is half the screen wide, one tab's width, and 0.5% of the screen tall, with +0.5
        // rounding to the nearest pixel. On a 1080×1920 screen that gives 540 wide and 10 tall
        // (9.6+0.5=10.1, truncated to 10).
        LinearLayout.LayoutParams paramsC = new LinearLayout.LayoutParams(
                (int) ((indicateTVWidth * 0.5) + 0.5),
                (int) ((indicateTVHeight * 0.005) + 0.5));
        indicateTV.setLayoutParams(paramsC);
        indicateTV.setBackgroundColor(Color.parseColor("#C04141"));

        // Keeps a reference to the same params object, so margins set while scrolling apply to the
        // bar.
        indicateParams = (LinearLayout.LayoutParams) indicateTV
                .getLayoutParams();

        // Page order is fixed: 0 is chat history and 1 is contacts. The header clicks and the
        // indicator math both assume this order.
        fragments = new ArrayList<Fragment>();
        chat = ChatAllHistoryFragment.getIntance();
        fragments.add(chat);
        friend_list = ContactlistFragment.getIntance();
        fragments.add(friend_list);
        viewPager.setAdapter(new MyFragmentPagerAdapter(fManager));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                // arg0 is the left page index and arg1 the scroll fraction from 0 to 1. The bar's
                // left margin becomes width × (arg0 + arg1), so with width 540, arg0 = 0 and arg1
                // = 0.5 the margin is 270. A zero-length animation is started, then cleared once
                // the new params are set.
                TranslateAnimation animation = new TranslateAnimation(
                        indicateParams.width * arg0, indicateParams.width
                        * (arg0 + arg1), 0, 0);
                animation.setDuration(0);
                indicateTV.startAnimation(animation);
                // With no offset the margin is an exact multiple of the width. Otherwise the
                // product is truncated to an int.
                if (arg1 == 0) {
                    indicateParams.setMargins(
                            indicateParams.width * arg0, 0, 0, 0);
                } else {
                    indicateParams.setMargins(
                            (int) (indicateParams.width * (arg0 + arg1)),
                            0, 0, 0);
                }
                indicateTV.setLayoutParams(indicateParams);
                indicateTV.clearAnimation();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
            }

        });
        setModelClick();
        return view;
    }

    /**
     * The badge setters check for null because the badge views exist only after onCreateView has
     * run. Hiding a badge uses INVISIBLE, so it keeps its space in the layout.
     */
    public void setUnRead1(int n) {
        if (unRead1 != null) {
            unRead1.setVisibility(View.VISIBLE);
            unRead1.setText(n + "");
        }
    }

    public void setGone1() {
        if (unRead1 != null) {
            unRead1.setVisibility(View.INVISIBLE);
        }
    }

    public void setUnRead2(int n) {
        if (unRead2 != null) {
            unRead2.setVisibility(View.VISIBLE);
            unRead2.setText(n + "");
        }
    }

    public void setGone2() {
        if (unRead2 != null) {
            unRead2.setVisibility(View.INVISIBLE);
        }
    }

    private void initView(LayoutInflater inflater) {
        {
            // Stores the root view in a field. onCreateView finds the pager, indicator and header
            // rows from it, so initView must run first.
            view = inflater.inflate(R.layout.fragment_friend, null);
            tv = (TextView) view.findViewById(R.id.title_name_text);
            iv = (ImageView) view.findViewById(R.id.title_back_img);
            tv.setText("好友");

            tv_unRead1 = (TextView) view.findViewById(R.id.friend_model1Id);
            tv_unRead2 = (TextView) view.findViewById(R.id.friend_model2Id);

            unRead1 = (TextView) view.findViewById(R.id.title_unread1);
            unRead2 = (TextView) view.findViewById(R.id.title_unread2);

            iv.setVisibility(View.GONE);

        }
    }

    private void selectMode(int index) {
        TextView selTextView = null;
        int left = selTextView.getRight();

        int dWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Serves the fragments list by position, so the page count follows the list's size, which is 2
     * here.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }
    }

    /**
     * The first header row selects page 0 and the second selects page 1, matching the order of the
     * fragments list.
     */
    private void setModelClick() {
        rela1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewPager.setCurrentItem(0);
            }
        });
        rela2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewPager.setCurrentItem(1);
            }
        });
    }
}
