/*
 * Shows every image of a DataImgBean list in a grid, labelling each cell with its 1-based
 * position. Each cell loads its bean's URL path under a fixed host with Glide, center-cropped. A
 * cell passed in by the grid is reused, and child views are looked up through the util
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

public class GridViewListAdapter extends BaseAdapter{

  private List<DataImgBean> list;
  private Context context;

  public GridViewListAdapter(Context context, List<DataImgBean> list) {
    this.list = list;
    this.context = context;
  }

  @Override
  public int getCount() {
    // Has no cap and no null check, so the list given to the constructor must not be null.
    return list.size();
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
      // No root is given, so the parent does not apply the XML root's layout params.
      convertView = ViewGroup.inflate(context, R.layout.activity_gridview_list_item, null);
    }
    ImageView iv = ViewHolder.get(convertView,R.id.activity_gridview_list_item_iv);
    TextView tv = ViewHolder.get(convertView,R.id.activity_gridview_list_item_tv);
    Glide.with(context).load("http://www.imagehost.example"+list.get(position).getUrl())
        .centerCrop().into(iv);
    // Numbers cells from one, so position 0 shows "1" and position 4 shows "5".
    tv.setText(""+(position+1));
    return convertView;
  }
}
