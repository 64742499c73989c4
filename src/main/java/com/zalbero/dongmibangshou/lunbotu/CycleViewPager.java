/*
 * Fragment that shows a list of image addresses in a ViewPager it builds in code, with a row of
 * dots over it and optional looping and timed paging. setData stores the list and bind() pushes it
 * into the pager, at once or, if the view does not exist yet, from onCreateView. Looping fakes an
 * endless pager by repeating the list CYCLE_ROUNDS times and starting in the middle. Auto-paging
 * is one Runnable on the main Handler that reposts itself, started by scheduleWheel and cancelled
 * in onPause and onDestroyView.
 */
package com.zalbero.dongmibangshou.lunbotu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.talvaro.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 一组图片地址, 可循环, 可自动翻页, 下方小圆点指示当前页; 点击和翻页回调给出图片在列表中的下标
 */
public class CycleViewPager extends Fragment {

    /**
     * Both callbacks receive the index in the image list, not the pager page, so looping stays
     * invisible to the caller.
     */
    public interface ImageCycleViewListener {
        void onImageClick(String url, int position, View imageView);

        void onpage(int position);
    }

    /** 循环时每张图重复的次数 (页数 = 张数 x 该数), 从中间开始 */
    private static final int CYCLE_ROUNDS = 1000;

    /**
     * Own copy of the addresses; setData clears and refills it, so later changes to the caller's
     * list do not show.
     */
    private final List<String> urls = new ArrayList<String>();
    private ImageCycleViewListener listener;
    private boolean cycle;
    private boolean wheel;
    /**
     * Auto-paging delay in milliseconds, 4000 unless setTime changes it.
     */
    private int time = 4000;
    private boolean indicatorHidden;
    /**
     * Kept in a field so a setIndicatorCenter call made before onCreateView still applies when the
     * dot row is created.
     */
    private int indicatorGravity = Gravity.RIGHT | Gravity.BOTTOM;

    private ViewPager viewPager;
    private LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Advances one page with animation, then calls scheduleWheel to queue the next run; the chain
     * stops once wheel is false, the view is gone, fewer than two images remain or the fragment is
     * not resumed.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && wheel && urls.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page it jumps to page 0; when looping with 3 images that is after
                // page 2999, which is 1499 steps from the middle start.
                if (next >= viewPager.getAdapter().getCount()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, true);
            }
            scheduleWheel();
        }
    };

    /**
     * The no-argument constructor is the one the framework uses to recreate the fragment.
     */
    public CycleViewPager() {
    }

    /**
     * The context argument is ignored.
     */
    public CycleViewPager(Context context) {
    }

    public boolean isCycle() {
        return cycle;
    }

    /** 是否循环 (在 setData 之前设置) */
    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /**
     * Works before or after the view exists: bind() returns early without a view, and onCreateView
     * binds the stored list later. A null list leaves the pager empty.
     */
    public void setData(Context context, List<String> imageUrls, ImageCycleViewListener listener) {
        urls.clear();
        if (imageUrls != null) {
            urls.addAll(imageUrls);
        }
        this.listener = listener;
        bind();
    }

    /** 是否自动翻页 */
    public void setWheel(boolean wheel) {
        this.wheel = wheel;
        // Each of these setters reschedules, so a new value takes effect at once instead of after
        // the pending delay.
        scheduleWheel();
    }

    /** 自动翻页的间隔 (毫秒) */
    public void setTime(int time) {
        this.time = time;
        scheduleWheel();
    }

    public void setIndicatorCenter() {
        indicatorGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        if (indicator != null) {
            ((FrameLayout.LayoutParams) indicator.getLayoutParams()).gravity = indicatorGravity;
            indicator.requestLayout();
        }
    }

    public void setIndicatorHide() {
        indicatorHidden = true;
        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        viewPager = new ViewPager(context);
        // The generated id gives the pager a unique id, which Android needs to save and restore a
        // view's state.
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(6);
        indicator.setPadding(pad, pad, pad, pad);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, indicatorGravity));
        // Turns the pager page into a list index, highlights its dot and reports it; with 3
        // images, page 1501 reports index 1.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                int position = realPosition(page);
                showIndicator(position);
                if (listener != null) {
                    listener.onpage(position);
                }
            }
        });
        bind();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-paging runs only while resumed, and resuming restarts the delay from zero.
        scheduleWheel();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(nextPage);
    }

    @Override
    public void onDestroyView() {
        // Pending runs are cancelled and view references dropped, so a later nextPage run or bind
        // call finds viewPager null and does nothing.
        handler.removeCallbacks(nextPage);
        viewPager = null;
        indicator = null;
        super.onDestroyView();
    }

    /** 把数据放进 ViewPager (视图还没建好时, 建好后再放) */
    private void bind() {
        if (viewPager == null) {
            return;
        }
        // A fresh adapter on every bind, so its count reflects the current list and cycle flag.
        viewPager.setAdapter(new ImagesAdapter());
        indicator.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setImageResource(R.drawable.topnews_point_selector);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(4);
            indicator.addView(dot, lp);
        }
        // The dots hide after setIndicatorHide or when there is only one image or none.
        indicator.setVisibility(indicatorHidden || urls.size() < 2 ? View.GONE : View.VISIBLE);
        if (isLooping()) {
            // Starts mid-range on a page that maps to image 0: 3 images give page 1500, 1500 % 3
            // is 0, and 1500 pages remain on each side.
            viewPager.setCurrentItem(urls.size() * (CYCLE_ROUNDS / 2), false);
        }
        showIndicator(0);
        scheduleWheel();
    }

    private void scheduleWheel() {
        // Removing first keeps at most one nextPage pending, however often this is called.
        handler.removeCallbacks(nextPage);
        if (wheel && viewPager != null && urls.size() > 1 && isResumed()) {
            handler.postDelayed(nextPage, time);
        }
    }

    private boolean isLooping() {
        // A single image never loops, so it is neither repeated nor scrolled.
        return cycle && urls.size() > 1;
    }

    private int realPosition(int page) {
        // Guards the modulo against an empty list.
        return urls.isEmpty() ? 0 : page % urls.size();
    }

    private void showIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setEnabled(i == position);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6dp at density 2.75 is 16.5, plus 0.5 gives 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // When looping, the count is list size times CYCLE_ROUNDS; 3 images give 3000 pages.
            return isLooping() ? urls.size() * CYCLE_ROUNDS : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            // When looping, many pages share one image, and each builds its own ImageView for the
            // same address.
            final int position = realPosition(page);
            final String url = urls.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide is tied to this fragment, so loads follow its lifecycle; the placeholder shows
            // until the image arrives.
            Glide.with(CycleViewPager.this).load(url).placeholder(R.drawable.image_default).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(url, position, v);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }
    }
}
