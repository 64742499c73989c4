/*
 * A full-screen viewer that pages left and right through zoomable images. The intent extra urlList
 * holds a JSON array whose url fields are appended to the server host to build urlList. One
 * PhotoView per URL is built into listViews, loaded with Glide, and wrapped by MyPageAdapter. The
 * extra id picks the starting page, and the counter shows the 1-based page over the total, updated
 * by pageChangeListener. In landscape, tapping an image slides the title bar out of view or back.
 */
package com.zalbero.dongmibangshou.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.ImagesListactDetailsBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.ScreenUtils;
import com.zalbero.dongmibangshou.zoom.PhotoView;
import com.zalbero.dongmibangshou.zoom.ViewPagerFixed;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片放大,及左右滑动切换图片
 */
public class ShowImagesActivity extends Activity {

    private MyPageAdapter adapter;
    private ViewPagerFixed pager;
    /**
     * Stays null until the first image view is built, so with no URLs the adapter receives null
     * and reports zero pages.
     */
    private ArrayList<View> listViews = null;
    private int count;
    private TextView activity_show_images_textview;
    private TextView activity_show_images_textview_finish;
    private RelativeLayout rl_container_root;
    private RelativeLayout titlelayout;
    /**
     * True while the title bar is in place; each landscape tap flips it.
     */
    private boolean titleFlag=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images);
        activity_show_images_textview=(TextView)findViewById(R.id.activity_show_images_textview);
        activity_show_images_textview_finish=(TextView)findViewById(R.id.activity_show_images_textview_finish);
        rl_container_root = (RelativeLayout)findViewById(R.id.rl_container_root);
        titlelayout = (RelativeLayout) findViewById(R.id.rl_toptitle_showimages);
        pager = (ViewPagerFixed)findViewById(R.id.viewpager);
        activity_show_images_textview_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        pager.setOnPageChangeListener(pageChangeListener);

        // Any exception while parsing is caught and printed; urlList then holds only what was
        // added before it, possibly nothing.
        try {
            List<ImagesListactDetailsBean> list = FastJsonUtils.getObjectsList(getIntent().getStringExtra("urlList"),ImagesListactDetailsBean.class);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Each url field is a path relative to the server host, so the host is
                    // prepended.
                    urlList.add("http://www.app-server.example" + list.get(i).getUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0;i< urlList.size();i++) {
            initListViews(urlList.get(i));
        }

        adapter = new MyPageAdapter(listViews);
        pager.setAdapter(adapter);
        // Without an id extra the viewer opens at the first image. The counter adds 1, so id 2
        // with five images shows 3/5.
        int num = getIntent().getIntExtra("id", 0);
        pager.setCurrentItem(num);
        activity_show_images_textview.setText(num+1+"/"+urlList.size());
    }

    public List<String> pList = new ArrayList<String>();
    public List<String> urlList = new ArrayList<String>();

    private void initListViews(String url){
        if(listViews == null)
            listViews = new ArrayList<View>();
        PhotoView img = new PhotoView(this);
        img.setBackgroundColor(0xff000000);
        img.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(BaseApplication.getInstance()).load(url).fitCenter().into(img);
        img.setMyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap toggles the title bar only in landscape; in portrait it does nothing.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    if(titleFlag){
                        // Slides the bar up by 40 dp over 300 ms.
                        ObjectAnimator.ofFloat(titlelayout,"translationY",new float[]{0.0f, -ScreenUtils.dpToPx(ShowImagesActivity.this,40f)}).setDuration(300).start();
                    }else{
                        // Animating from 0 to 0 sets translationY back to 0, which returns the bar
                        // to its place.
                        ObjectAnimator.ofFloat(titlelayout,"translationY",new float[]{0.0f,0.0f}).setDuration(500).start();
                    }
                    titleFlag=!titleFlag;
                }
            }
        });
        listViews.add(img);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // count holds the zero-based selected page, so index 0 of 4 shows 1/4.
            count = arg0;
            activity_show_images_textview.setText((count+1)+"/"+urlList.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * A pager adapter over a fixed list of views, one per page. size is cached when the list is
     * set, so setListViews must be called again after the list changes for the count to follow.
     */
    class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> listViews;

        private int size;

        public MyPageAdapter(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<View> listViews) {
            this.listViews = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page when
            // notifyDataSetChanged runs.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(listViews.get(arg1 % size));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Any exception from adding the view or setting its click listener is swallowed, and
            // the view is still returned.
            try {
                ((ViewPager) arg0).addView(listViews.get(arg1 % size), 0);
                listViews.get(arg1).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Toast.makeText(ShowImagesActivity.this, "点击", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
            }
            // The returned view is the page key that isViewFromObject compares by identity.
            return listViews.get(arg1 % size);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}
