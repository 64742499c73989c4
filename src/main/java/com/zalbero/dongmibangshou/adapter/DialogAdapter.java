/*
 * Supplies the rows of a selection list, one text row per DialogBean. setData swaps the list
 * reference, and a null list gives zero rows.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.DialogBean;

import com.talvaro.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择框的列表: 每行一个 DialogBean 的文字
 */
public class DialogAdapter extends BaseAdapter {
    private Context context;
    private List<DialogBean> list = new ArrayList<DialogBean>();

    public DialogAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DialogBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it. The list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_listview_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.dialog_listview_item_text)).setText(list.get(position).getNum());
        return convertView;
    }
}
