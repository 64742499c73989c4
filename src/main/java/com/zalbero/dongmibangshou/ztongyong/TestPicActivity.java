/*
 * Lists every image path from the external media store, newest first, in a grid. Taps toggle a
 * selection, limited so that the paths already in Bimp.drr plus the chosen ones stay below
 * Bimp.size. The right title text shows the count. Pressing it appends the chosen paths to
 * Bimp.drr in tap order and closes the screen without setting a result. Bimp.bmp is not touched
 * here, so whoever reads drr afterwards has to build the matching bitmaps.
 */
package com.zalbero.dongmibangshou.ztongyong;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.ztupian.Bimp;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选: 列出媒体库里的图片, 点选后按 "完成" 把路径依次加到 Bimp.drr (不超过 Bimp.size 张)
 */
public class TestPicActivity extends BaseActivity {
    private GridView gridView;
    /**
     * Filled once by loadImages; positions here are the grid positions.
     */
    private final List<String> paths = new ArrayList<String>();
    /**
     * Keeps tap order, which is the order the paths are later added to Bimp.drr.
     */
    private final List<String> chosen = new ArrayList<String>();
    private PicAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_test_pic;
    }

    @Override
    public void initView() {
        gridView = (GridView) findViewById(R.id.test_pic_gridview);
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        showLeftImage();
        setTitle("相册");
        setRightText("完成");
        // Runs before the adapter is attached, so the first layout already has the full count.
        loadImages();
        adapter = new PicAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Removing a choice is always allowed, even when the limit is reached.
                if (chosen.contains(path)) {
                    chosen.remove(path);
                } else if (Bimp.drr.size() + chosen.size() >= Bimp.size) {
                    showToast("最多选择" + Bimp.size + "张图片");
                    return;
                } else {
                    chosen.add(path);
                }
                // The title becomes "完成(3)" after three picks and goes back to plain text when
                // nothing is chosen.
                setRightText(chosen.isEmpty() ? "完成" : "完成(" + chosen.size() + ")");
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** 媒体库里的图片, 新的在前 */
    private void loadImages() {
        // Only the file path column is read, sorted by modification time descending.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the grid empty.
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                // Skips rows with no path and rows whose file no longer exists on disk.
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } finally {
            c.close();
        }
    }

    @Override
    public void OnViewClick(View v) {
        if (v.getId() == R.id.title_lay_right_text) {
            for (String path : chosen) {
                // The limit is checked again while adding, and any path beyond Bimp.size is
                // dropped without notice.
                if (Bimp.drr.size() < Bimp.size) {
                    Bimp.drr.add(path);
                }
            }
            finish();
        }
    }

    private class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, but the child views are looked up on every bind.
            if (convertView == null) {
                convertView = View.inflate(TestPicActivity.this, R.layout.item_test_pic, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_test_pic_image);
            View selected = convertView.findViewById(R.id.item_test_pic_selected);
            String path = paths.get(position);
            // Glide loads from the file into the reused ImageView, showing the placeholder until
            // the load finishes.
            Glide.with(TestPicActivity.this).load(new File(path)).placeholder(R.drawable.imagedefault).into(image);
            // A row shows its marker when its path is in the chosen list, which is checked by a
            // linear search on each bind.
            selected.setVisibility(chosen.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
