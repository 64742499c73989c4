/*
 * Feeds an image grid with one cell per image bean. The adapter keeps its own list of the beans.
 * Each cell loads the bean's URL path, appended to a fixed host prefix, into an ImageView through
 * Glide. The row adapter for picture posts builds one of these for each row from that row's parsed
 * image list.
 */
package com.zalbero.dongmibangshou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bean.ImagesListactDetailsBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class Item2_piclist_adapter2 extends BaseAdapter {

    /**
     * The adapter owns this list: the constructor and setData copy the elements into it, so later
     * edits to the caller's list are not seen here.
     */
    List<ImagesListactDetailsBean> getShowImages = new ArrayList<>();

    public Item2_piclist_adapter2() {
    }

    public Item2_piclist_adapter2(List<ImagesListactDetailsBean> imgs) {
        getShowImages.addAll(imgs);
    }

    //添加List数据
    public void setData(List<ImagesListactDetailsBean> imgs) {
        // Clearing before addAll makes setData replace the contents instead of appending. Nothing
        // here notifies the view, so the caller must refresh it.
        getShowImages.clear();
        getShowImages.addAll(imgs);
    }

    @Override
    public int getCount() {
        LogUtils.i("adapter", "subadapter::" + getShowImages.size());
        return getShowImages == null ? 0 : getShowImages.size();
    }

    @Override
    public Object getItem(int i) {
        return getShowImages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewholder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // A new cell is inflated only when there is no recycled view; its ImageView is cached in
        // the tag holder so reuse skips findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.item2_gridview_item_actpic, null);
            viewholder = new ViewHolder();
            viewholder.contentimg = (ImageView) view.findViewById(R.id.iv_subitem2_actpic);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        // The URL is joined with no separator, so the bean's URL must begin with its own slash.
        // Center crop fills the square cell, and the placeholder shows until loading finishes.
        Glide.with(viewGroup.getContext()).load("http://www.host.example" + getShowImages.get(i).getUrl()).centerCrop().placeholder(R.drawable.image_default).crossFade().into(viewholder.contentimg);
        return view;
    }

    class ViewHolder {
        ImageView contentimg;
    }
}
