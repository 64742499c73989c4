/*
 * Hosts five swipeable project lists in a ViewPager under a five-tab header, and keeps the
 * highlighted tab matched to the visible page. Each tab is a RelativeLayout holding a TextView and
 * an indicator ImageView. The selected tab gets the title_background colour and a visible
 * indicator, while the others turn black and their indicators go GONE. The field index and the
 * order of the fragment list link the two: positions 0 to 4 map to the have, not, stop, attention
 * and activity tabs. The page can be chosen by an "index" string extra at creation, by swiping, by
 * tapping a tab, or by an activity result with code 33. initView must have bound the views before
 * iniClickListener, OnActCreate or OnViewClick touch them.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.zalbero.dongmibangshou.fragment.ReleaseAllprojectHaveFragment;
import com.zalbero.dongmibangshou.fragment.ReleaseAllprojectNotFragment;
import com.zalbero.dongmibangshou.fragment.ReleaseAllprojectStopFragment;

import java.util.ArrayList;

/**
 * 发布路演的所有项目
 * */
public class MyReleaseAllProjectActivity extends BaseActivity{
    /**
     * Indicator images under the five tabs, in tab order; each highlight block makes exactly one
     * of them VISIBLE and sets the rest to GONE.
     */
    private ImageView iv1,iv2, iv3, iv4, iv5;
    /**
     * Tab labels in the same order as iv1 to iv5 and as the pages: have, not, stop, attention,
     * activity.
     */
    private TextView tvHave, tvNot, tvStop, tvAttention,tvActivity;
    /**
     * Shows one fragment per tab; the header always mirrors its current item.
     */
    private ViewPager mViewPager;// 页卡内容
    private FragmentManager fm;
    private MyFragmentAdapter adapter;
    private RelativeLayout rlHave, rlNot, rlStop, rlAttention,rlActivity;
    /**
     * Position of the selected page, 0 to 4. The start-up extra, tab clicks and onPageSelected
     * write it, and it decides which tab is highlighted.
     */
    private int index;// 当前页卡编号
    /**
     * Launching intent, kept so OnActCreate can read its "index" extra.
     */
    private Intent intent;
    //创建fragment的容器
    private ArrayList<Fragment>fragments=new ArrayList<>();

    /**
     * Binds the pager and the fifteen header views (five containers, five labels, five
     * indicators). Every other method dereferences these fields, so a null here surfaces later as
     * a NullPointerException.
     */
    @Override
    public void initView() {

        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        rlHave = (RelativeLayout) findViewById(R.id.activity_my_release_all_project_have_relative);
        rlNot = (RelativeLayout) findViewById(R.id.activity_my_release_all_project_not_relative);
        rlStop = (RelativeLayout) findViewById(R.id.activity_my_release_all_project_stop_relative);
        rlAttention = (RelativeLayout) findViewById(R.id.activity_my_release_all_project_attention_relative);
        rlActivity = (RelativeLayout) findViewById(R.id.activity_my_release_all_project_activity_relative);

        tvHave = (TextView) findViewById(R.id.activity_my_release_all_project_have);
        tvNot = (TextView) findViewById(R.id.activity_my_release_all_project_not);
        tvStop = (TextView) findViewById(R.id.activity_my_release_all_project_stop);
        tvAttention = (TextView) findViewById(R.id.activity_my_release_all_project_attention);
        tvActivity=(TextView) findViewById(R.id.activity_my_release_all_project_activity);

        iv1 = (ImageView) findViewById(R.id.activity_my_release_all_project_imageview1);
        iv2 = (ImageView) findViewById(R.id.activity_my_release_all_project_imageview2);
        iv3 = (ImageView) findViewById(R.id.activity_my_release_all_project_imageview3);
        iv4 = (ImageView) findViewById(R.id.activity_my_release_all_project_imageview4);
        iv5 = (ImageView) findViewById(R.id.activity_my_release_all_project_imageview5);

    }

    /**
     * Registers this activity as the click listener on all five tab containers. OnViewClick tells
     * them apart by view id, so a new tab needs both a registration here and a case there.
     */
    @Override
    public void iniClickListener() {
        rlHave.setOnClickListener(this);
        rlNot.setOnClickListener(this);
        rlStop.setOnClickListener(this);
        rlAttention.setOnClickListener(this);
        rlActivity.setOnClickListener(this);
    }

    /**
     * Sets up the title bar, builds the five pages, applies the starting tab, then attaches the
     * page listener. The listener is attached last, so the setCurrentItem call for the start-up
     * extra never reaches onPageSelected. That is why the tab colours for this case are set by
     * hand below.
     */
    @Override
    public void OnActCreate(Bundle savedInstanceState) {

        showLeftImage();
        setTitle("我的路演");
        intent = getIntent();
        // Page to open, passed as a decimal string such as "2"; null leaves the first tab
        // selected. A non-numeric value makes Integer.parseInt throw NumberFormatException.
        String t = intent.getStringExtra("index");

        // The right-hand title text is given the add icon on its left with 10 pixels of padding,
        // then hidden right after. The add button the user sees is the one installed by
        // setRightImage2.
        TextView textView = (TextView) findViewById(R.id.title_lay_right_text);
        // 获取图片资源
        Drawable drawableLogin = getResources().getDrawable(R.drawable.message_add);
        // 指定图片大小
        drawableLogin.setBounds(0, 0, drawableLogin.getMinimumWidth(), drawableLogin.getMinimumHeight());
        // 把图片放在文本左边
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLogin, null, null, null);
        // 设置图片与文本的间距为10像素
        textView.setCompoundDrawablePadding(10);

        textView.setVisibility(View.GONE);
        // Opens FoundRoadShowActivity with the extras "create" and "resultactivity" set to
        // "project". It uses startActivity rather than startActivityForResult, so this launch
        // sends no result back to onActivityResult.
        setRightImage2(R.drawable.message_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyReleaseAllProjectActivity.this, FoundRoadShowActivity.class);
                intent.putExtra("create", "创建");
                intent.putExtra("resultactivity", "project");
                startActivity(intent);
            }
        });
        // The order here sets the page positions and must match the tab order used in every
        // highlight block and in OnViewClick: 0 have, 1 not, 2 stop, 3 attention, 4 activity.
        fragments.add(new ReleaseAllprojectHaveFragment());
        fragments.add(new ReleaseAllprojectNotFragment());
        fragments.add(new ReleaseAllprojectStopFragment());
        // The last two pages come from static getInstance factories on other classes, not from new
        // instances.
        fragments.add(MyFollowProjectActivity.getInstance());
        fragments.add(MyActivityList.getInstance());

        // The adapter keeps a reference to this same list, not a copy, so its page count is the
        // size of this list.
        adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);

        // Default highlight for tab 0. It stays in effect when no "index" extra is given, or when
        // the parsed value falls outside 0 to 4 and none of the branches below runs.
        tvHave.setTextColor(getResources().getColor(R.color.title_background));
        iv1.setVisibility(View.VISIBLE);

        // Example: the extra "3" parses to 3, so the pager jumps to the attention page, and the
        // branch for 3 colours tvAttention and shows iv4 while the other four tabs go black. With
        // "7", ViewPager clamps the page to the last one, 4, but no branch matches, so the header
        // keeps the tab 0 highlight set above.
        if (t != null) {
            index = Integer.parseInt(t);
            //设置当前的index
            mViewPager.setCurrentItem(index);

            // Each branch follows one pattern: the chosen tab's label takes title_background and
            // its indicator turns VISIBLE, while every other label turns black and its indicator
            // goes GONE.
            if (index == 0) {
                tvHave.setTextColor(getResources().getColor(R.color.title_background));
                iv1.setVisibility(View.VISIBLE);

                tvNot.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.GONE);

                tvStop.setTextColor(getResources().getColor(R.color.black));
                iv3.setVisibility(View.GONE);
                tvAttention.setTextColor(getResources().getColor(R.color.black));
                iv4.setVisibility(View.GONE);
                tvActivity.setTextColor(getResources().getColor(R.color.black));
                iv5.setVisibility(View.GONE);
            } else if (index == 1) {
                tvNot.setTextColor(getResources().getColor(R.color.title_background));
                iv2.setVisibility(View.VISIBLE);

                tvHave.setTextColor(getResources().getColor(R.color.black));
                iv1.setVisibility(View.GONE);

                tvStop.setTextColor(getResources().getColor(R.color.black));
                iv3.setVisibility(View.GONE);
                tvAttention.setTextColor(getResources().getColor(R.color.black));
                iv4.setVisibility(View.GONE);
                tvActivity.setTextColor(getResources().getColor(R.color.black));
                iv5.setVisibility(View.GONE);
            } else if (index == 2) {
                tvStop.setTextColor(getResources().getColor(R.color.title_background));
                iv3.setVisibility(View.VISIBLE);

                tvHave.setTextColor(getResources().getColor(R.color.black));
                iv1.setVisibility(View.GONE);

                tvNot.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.GONE);

                tvAttention.setTextColor(getResources().getColor(R.color.black));
                iv4.setVisibility(View.GONE);
                tvActivity.setTextColor(getResources().getColor(R.color.black));
                iv5.setVisibility(View.GONE);
            } else if (index == 3) {
                tvAttention.setTextColor(getResources().getColor(R.color.title_background));
                iv4.setVisibility(View.VISIBLE);

                tvHave.setTextColor(getResources().getColor(R.color.black));
                iv1.setVisibility(View.GONE);

                tvNot.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.GONE);

                tvStop.setTextColor(getResources().getColor(R.color.black));
                iv3.setVisibility(View.GONE);

                tvActivity.setTextColor(getResources().getColor(R.color.black));
                iv5.setVisibility(View.GONE);
            } else if (index==4){
                tvActivity.setTextColor(getResources().getColor(R.color.title_background));
                iv5.setVisibility(View.VISIBLE);

                tvHave.setTextColor(getResources().getColor(R.color.black));
                iv1.setVisibility(View.GONE);

                tvNot.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.GONE);

                tvAttention.setTextColor(getResources().getColor(R.color.black));
                iv4.setVisibility(View.GONE);
                tvStop.setTextColor(getResources().getColor(R.color.black));
                iv3.setVisibility(View.GONE);

            }

        }
        // Keeps the header matched when the user swipes. It also fires whenever a later
        // setCurrentItem call changes the page, as in OnViewClick and onActivityResult.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            // Called when the selected page changes. It stores the new position in index and
            // repaints the header with the same pattern as the start-up branches.
            @Override
            public void onPageSelected(int i) {
                index=i;
                mViewPager.setCurrentItem(index);
                // Uses the same five-way pattern; positions here are always 0 to 4 because the
                // adapter reports five pages.
                if (index == 0) {
                    tvHave.setTextColor(getResources().getColor(R.color.title_background));
                    iv1.setVisibility(View.VISIBLE);

                    tvNot.setTextColor(getResources().getColor(R.color.black));
                    iv2.setVisibility(View.GONE);

                    tvStop.setTextColor(getResources().getColor(R.color.black));
                    iv3.setVisibility(View.GONE);
                    tvAttention.setTextColor(getResources().getColor(R.color.black));
                    iv4.setVisibility(View.GONE);
                    tvActivity.setTextColor(getResources().getColor(R.color.black));
                    iv5.setVisibility(View.GONE);
                } else if (index == 1) {
                    tvNot.setTextColor(getResources().getColor(R.color.title_background));
                    iv2.setVisibility(View.VISIBLE);

                    tvHave.setTextColor(getResources().getColor(R.color.black));
                    iv1.setVisibility(View.GONE);

                    tvStop.setTextColor(getResources().getColor(R.color.black));
                    iv3.setVisibility(View.GONE);
                    tvAttention.setTextColor(getResources().getColor(R.color.black));
                    iv4.setVisibility(View.GONE);
                    tvActivity.setTextColor(getResources().getColor(R.color.black));
                    iv5.setVisibility(View.GONE);
                } else if (index == 2) {
                    tvStop.setTextColor(getResources().getColor(R.color.title_background));
                    iv3.setVisibility(View.VISIBLE);

                    tvHave.setTextColor(getResources().getColor(R.color.black));
                    iv1.setVisibility(View.GONE);

                    tvNot.setTextColor(getResources().getColor(R.color.black));
                    iv2.setVisibility(View.GONE);

                    tvAttention.setTextColor(getResources().getColor(R.color.black));
                    iv4.setVisibility(View.GONE);
                    tvActivity.setTextColor(getResources().getColor(R.color.black));
                    iv5.setVisibility(View.GONE);
                } else if (index==3) {
                    tvAttention.setTextColor(getResources().getColor(R.color.title_background));
                    iv4.setVisibility(View.VISIBLE);

                    tvHave.setTextColor(getResources().getColor(R.color.black));
                    iv1.setVisibility(View.GONE);

                    tvNot.setTextColor(getResources().getColor(R.color.black));
                    iv2.setVisibility(View.GONE);

                    tvStop.setTextColor(getResources().getColor(R.color.black));
                    iv3.setVisibility(View.GONE);
                    tvActivity.setTextColor(getResources().getColor(R.color.black));
                    iv5.setVisibility(View.GONE);
                } else if (index==4) {
                    tvActivity.setTextColor(getResources().getColor(R.color.title_background));
                    iv5.setVisibility(View.VISIBLE);

                    tvHave.setTextColor(getResources().getColor(R.color.black));
                    iv1.setVisibility(View.GONE);

                    tvNot.setTextColor(getResources().getColor(R.color.black));
                    iv2.setVisibility(View.GONE);

                    tvAttention.setTextColor(getResources().getColor(R.color.black));
                    iv4.setVisibility(View.GONE);
                    tvStop.setTextColor(getResources().getColor(R.color.black));
                    iv3.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Handles taps on the five tab containers registered in iniClickListener. Any other view id
     * falls through the switch with no effect.
     */
    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_release_all_project_have_relative:
                tvHave.setTextColor(getResources().getColor(R.color.title_background));
                iv1.setVisibility(View.VISIBLE);

                tvNot.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.GONE);

                tvStop.setTextColor(getResources().getColor(R.color.black));
                iv3.setVisibility(View.GONE);

                tvAttention.setTextColor(getResources().getColor(R.color.black));
                iv4.setVisibility(View.GONE);
                tvActivity.setTextColor(getResources().getColor(R.color.black));
                iv5.setVisibility(View.GONE);
                // Setting index here keeps the field correct even when the tapped tab is already
                // the current page, because onPageSelected does not fire in that case.
                index = 0;

                // Passing false switches pages without the scroll animation. Because the page
                // listener is attached, onPageSelected then repaints the header a second time with
                // the same result.
                mViewPager.setCurrentItem(index,false);
                break;

            case R.id.activity_my_release_all_project_not_relative:
                tvNot.setTextColor(getResources().getColor(R.color.title_background));
                iv2.setVisibility(View.VISIBLE);

                tvHave.setTextColor(getResources().getColor(R.color.black));
                iv1.setVisibility(View.GONE);

                tvStop.setTextColor(getResources().getColor(R.color.black));
                iv3.setVisibility(View.GONE);
                tvAttention.setTextColor(getResources().getColor(R.color.black));
                iv4.setVisibility(View.GONE);
                tvActivity.setTextColor(getResources().getColor(R.color.black));
                iv5.setVisibility(View.GONE);
                index = 1;

                mViewPager.setCurrentItem(index,false);
                break;

            case R.id.activity_my_release_all_project_stop_relative:
                tvStop.setTextColor(getResources().getColor(R.color.title_background));
                iv3.setVisibility(View.VISIBLE);

                tvHave.setTextColor(getResources().getColor(R.color.black));
                iv1.setVisibility(View.GONE);

                tvNot.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.GONE);

                tvAttention.setTextColor(getResources().getColor(R.color.black));
                iv4.setVisibility(View.GONE);
                tvActivity.setTextColor(getResources().getColor(R.color.black));
                iv5.setVisibility(View.GONE);
                index = 2;

                mViewPager.setCurrentItem(index,false);
                break;

            case R.id.activity_my_release_all_project_attention_relative:
                tvAttention.setTextColor(getResources().getColor(R.color.title_background));
                iv4.setVisibility(View.VISIBLE);

                tvHave.setTextColor(getResources().getColor(R.color.black));
                iv1.setVisibility(View.GONE);

                tvNot.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.GONE);

                tvStop.setTextColor(getResources().getColor(R.color.black));
                iv3.setVisibility(View.GONE);
                tvActivity.setTextColor(getResources().getColor(R.color.black));
                iv5.setVisibility(View.GONE);
                index = 3;
                mViewPager.setCurrentItem(index,false);
                break;

            case R.id.activity_my_release_all_project_activity_relative:
                tvActivity.setTextColor(getResources().getColor(R.color.title_background));
                iv5.setVisibility(View.VISIBLE);

                tvHave.setTextColor(getResources().getColor(R.color.black));
                iv1.setVisibility(View.GONE);

                tvNot.setTextColor(getResources().getColor(R.color.black));
                iv2.setVisibility(View.GONE);

                tvAttention.setTextColor(getResources().getColor(R.color.black));
                iv4.setVisibility(View.GONE);
                tvStop.setTextColor(getResources().getColor(R.color.black));
                iv3.setVisibility(View.GONE);
                index = 4;
                mViewPager.setCurrentItem(index,false);
                break;

        }
    }

    /**
     * activity结果返回
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with code 33 are acted on, whatever the requestCode. The returned intent
        // carries the target tab in the same "index" string form used at start-up.
        if (resultCode==33){
            String t = data.getStringExtra("index");
            if (t != null) {
                // This local index shadows the field. The field is still updated, because
                // onPageSelected runs when setCurrentItem moves to a different page.
                int index = Integer.parseInt(t);
                //设置当前的index
                mViewPager.setCurrentItem(index);
                // Same highlight pattern as in OnActCreate. It also leaves the header correct when
                // the returned index equals the current page and onPageSelected is therefore not
                // called.
                if (index == 0) {
                    tvHave.setTextColor(getResources().getColor(R.color.title_background));
                    iv1.setVisibility(View.VISIBLE);

                    tvNot.setTextColor(getResources().getColor(R.color.black));
                    iv2.setVisibility(View.GONE);

                    tvStop.setTextColor(getResources().getColor(R.color.black));
                    iv3.setVisibility(View.GONE);
                    tvAttention.setTextColor(getResources().getColor(R.color.black));
                    iv4.setVisibility(View.GONE);
                    tvActivity.setTextColor(getResources().getColor(R.color.black));
                    iv5.setVisibility(View.GONE);
                } else if (index == 1) {
                    tvNot.setTextColor(getResources().getColor(R.color.title_background));
                    iv2.setVisibility(View.VISIBLE);

                    tvHave.setTextColor(getResources().getColor(R.color.black));
                    iv1.setVisibility(View.GONE);

                    tvStop.setTextColor(getResources().getColor(R.color.black));
                    iv3.setVisibility(View.GONE);
                    tvAttention.setTextColor(getResources().getColor(R.color.black));
                    iv4.setVisibility(View.GONE);
                    tvActivity.setTextColor(getResources().getColor(R.color.black));
                    iv5.setVisibility(View.GONE);
                } else if (index == 2) {
                    tvStop.setTextColor(getResources().getColor(R.color.title_background));
                    iv3.setVisibility(View.VISIBLE);

                    tvHave.setTextColor(getResources().getColor(R.color.black));
                    iv1.setVisibility(View.GONE);

                    tvNot.setTextColor(getResources().getColor(R.color.black));
                    iv2.setVisibility(View.GONE);

                    tvAttention.setTextColor(getResources().getColor(R.color.black));
                    iv4.setVisibility(View.GONE);
                    tvActivity.setTextColor(getResources().getColor(R.color.black));
                    iv5.setVisibility(View.GONE);
                } else if (index==3){
                    tvAttention.setTextColor(getResources().getColor(R.color.title_background));
                    iv4.setVisibility(View.VISIBLE);

                    tvHave.setTextColor(getResources().getColor(R.color.black));
                    iv1.setVisibility(View.GONE);

                    tvNot.setTextColor(getResources().getColor(R.color.black));
                    iv2.setVisibility(View.GONE);

                    tvStop.setTextColor(getResources().getColor(R.color.black));
                    iv3.setVisibility(View.GONE);
                    tvActivity.setTextColor(getResources().getColor(R.color.black));
                    iv5.setVisibility(View.GONE);
                } else if (index==4){
                    tvActivity.setTextColor(getResources().getColor(R.color.title_background));
                    iv5.setVisibility(View.VISIBLE);

                    tvHave.setTextColor(getResources().getColor(R.color.black));
                    iv1.setVisibility(View.GONE);

                    tvNot.setTextColor(getResources().getColor(R.color.black));
                    iv2.setVisibility(View.GONE);

                    tvAttention.setTextColor(getResources().getColor(R.color.black));
                    iv4.setVisibility(View.GONE);
                    tvStop.setTextColor(getResources().getColor(R.color.black));
                    iv3.setVisibility(View.GONE);

                }
            }
        }

    }

    /**
     * Serves the prebuilt fragments by position instead of creating new ones in getItem.
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {
        /**
         * The same list object as the activity's fragments field.
         */
        private ArrayList<Fragment> fragments;

        public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments=fragments;

        }

        /**
         * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
         * position yet, so each list entry is added once.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * The page count follows the list, which holds five pages once OnActCreate has filled it.
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Left empty so the base class never detaches fragments that scroll beyond the pager's
         * offscreen range. Every page visited keeps its view and state for the life of the
         * activity.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的fragment
        }
    }

    /**
     * Layout resource for this screen. It must contain every id looked up in initView and the
     * title_lay_right_text view used in OnActCreate, or findViewById returns null.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_my_release_all_project;
    }
}
