/*
 * Fills a grid with at most the first four images of a DataImgBean list. Each cell loads the
 * bean's URL path under a fixed host with Glide, center-cropped, and hides the cell's text label.
 * A cell view is reused when one is passed in, and its children are found through the util
 * ViewHolder.get helper.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.DataImgBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.util.ViewHolder;
import com.bumptech.glide.Glide;

import java.util.List;

public class GridViewDataImg1Adapter extends BaseAdapter {
  private List<DataImgBean> list;
  private Context context;

  public GridViewDataImg1Adapter(Context context, List<DataImgBean> list) {
    this.list = list;
    this.context = context;
  }

  @Override
  public int getCount() {
    // Caps the grid at four cells: 6 images give 4 cells, 3 give 3, and a null list gives 0.
    if (list != null){
      if (list.size() >= 4){
        return 4;
      }else {
        return list.size();
      }
    }else {
      return 0;
    }
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null){
      // View.inflate with a null root, so the parent does not apply the XML root's layout params.
      convertView = ViewGroup.inflate(context, R.layout.activity_gridview_list_item, null);
    }
    ImageView iv = ViewHolder.get(convertView,R.id.activity_gridview_list_item_iv);
    TextView tv = ViewHolder.get(convertView,R.id.activity_gridview_list_item_tv);
    Glide.with(context).load("http://www.imagehost.example"+list.get(position).getUrl())
        .centerCrop().into(iv);
    // The label in the shared cell layout is hidden here because this grid shows images only.
    tv.setVisibility(View.GONE);
    return convertView;
  }
}
