/*
 * Pages through the entries of Bimp.drr and lets the user delete the current one. An entry marked
 * "url" is drawn from urlList, loaded over HTTP by Glide; any other entry is drawn from the bitmap
 * at the same index in Bimp.bmp. Deleting removes that index from drr and bmp (and from urlList
 * for server entries), posts the remaining server list as JSON through EventBus, then either
 * rebuilds the pages or closes the screen once drr is empty.
 */
package com.zalbero.dongmibangshou.ztupian;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bean.DataImgBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.event.ImageEvent;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看/删除已选的图片 (Bimp.drr 的顺序). 额外参数: "ID" 从第几张开始, "url" 服务器上已有图片
 * (List&lt;DataImgBean&gt; 的 JSON, 排在 drr 的最前面). 每删一张就发 ImageEvent(剩下的服务器图片, "ok")
 */
public class PhotoActivity extends BaseActivity {
    private ViewPager pager;
    /**
     * Must stay index-aligned with the leading "url" entries of Bimp.drr, because both are looked
     * up by the same pager position.
     */
    private List<DataImgBean> urlList = new ArrayList<DataImgBean>();
    private final Gson gson = new Gson();

    @Override
    public int getLayout() {
        return R.layout.activity_photo;
    }

    @Override
    public void initView() {
        pager = (ViewPager) findViewById(R.id.photo_viewpager);
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setRightText("删除");
        List<DataImgBean> l = FastJsonUtils.getObjectsList(getIntent().getStringExtra("url"), DataImgBean.class);
        // A null parse result leaves urlList empty, so "url" entries then show a blank page.
        if (l != null) {
            urlList.addAll(l);
        }
        pager.setAdapter(new PhotoAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        int id = getIntent().getIntExtra("ID", 0);
        // An out-of-range start index is ignored, and the pager stays on the first page.
        if (id >= 0 && id < Bimp.drr.size()) {
            pager.setCurrentItem(id);
        }
        showIndex();
    }

    private void showIndex() {
        // Example: the first page of three shows "1/3".
        setTitle((pager.getCurrentItem() + 1) + "/" + Bimp.drr.size());
    }

    @Override
    public void OnViewClick(View v) {
        if (v.getId() == R.id.title_lay_right_text) {
            delete(pager.getCurrentItem());
        }
    }

    private void delete(int position) {
        if (position < 0 || position >= Bimp.drr.size()) {
            return;
        }
        // 服务器图片在 drr 的最前面, 与 urlList 同序
        if ("url".equals(Bimp.drr.get(position)) && position < urlList.size()) {
            urlList.remove(position);
        }
        Bimp.drr.remove(position);
        // Bimp.bmp may be shorter than drr; max is decremented only when a bitmap was actually
        // removed, so it keeps matching the bitmaps that remain.
        if (position < Bimp.bmp.size()) {
            Bimp.bmp.remove(position);
            Bimp.max--;
        }
        // Posted after every deletion, including the one that empties the list, so listeners
        // always get the final list.
        EventBus.getDefault().post(new ImageEvent(gson.toJson(urlList), "ok"));
        // Finishing before the refresh avoids rebuilding a pager with no pages.
        if (Bimp.drr.size() == 0) {
            finish();
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        showIndex();
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Bimp.drr.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be recreated on notifyDataSetChanged, otherwise the deleted
            // page's view would stay at its old position.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(PhotoActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image address is a fixed host joined with the bean's relative path, and the logo
            // drawable shows while it loads.
            if ("url".equals(Bimp.drr.get(position)) && position < urlList.size()) {
                Glide.with(PhotoActivity.this).load("http://www.app-server.example" + urlList.get(position).getUrl())
                        .placeholder(R.drawable.logo).into(iv);
            } else if (position < Bimp.bmp.size() && Bimp.bmp.get(position) != null) {
                iv.setImageBitmap(Bimp.bmp.get(position));
            }
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
