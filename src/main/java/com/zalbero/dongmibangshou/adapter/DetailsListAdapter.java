/*
 * Renders label and value pairs as two text columns. Labels come from the list given at
 * construction, and values come from the list set through setRightData at the same index. The row
 * count is fixed at 12 whatever the list sizes are, so both lists need at least 12 entries and
 * setRightData must run before the list is drawn. Row views are cached in a private ViewHolder
 * stored as the tag.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvaro.activity.R;

import java.util.List;

public class DetailsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> leftList;
    private List<String> rightlist;

    public DetailsListAdapter(Context c) {
        this.mContext = c;
    }

    public DetailsListAdapter(Context c, List<String> Sprited_chars) {
        this.mContext = c;
        this.leftList = Sprited_chars;
    }

    public void setRightData(List<String> rightlist) {
        this.rightlist = rightlist;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detailfragmentlist, null);
            viewholder = new ViewHolder();
            viewholder.left = (TextView) convertView.findViewById(R.id.tv_textleft_detailluyanitem);
            viewholder.right = (TextView) convertView.findViewById(R.id.tv_textright_detailluyanitem);
            convertView.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Each label gets a " : " suffix, so a label "Name" renders as "Name : " beside the value
        // at the same index.
        viewholder.left.setText(leftList.get(position) + " : ");
        viewholder.right.setText(rightlist.get(position));
        return convertView;
    }


    @Override
    public int getCount() {
        // The row count is fixed. getItem returns null and getItemId returns 0 for every position,
        // so items cannot be looked up through the adapter.
        return 12;
    }

    @Override
    public Object getItem(int arg0) {

        return null;
    }

    @Override
    public long getItemId(int arg0) {

        return 0;
    }

    private class ViewHolder {
        TextView left;
        TextView right;
    }


}
