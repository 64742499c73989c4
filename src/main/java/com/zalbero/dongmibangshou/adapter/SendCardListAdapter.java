/*
 * Lists contacts with a Glide-loaded avatar, a name taken from the remark or else the real name,
 * and a letter header above each group. A row's section is the char code of the upper-cased first
 * letter of its alif, or 35 ('#') when alif is empty. The header shows only on the first row found
 * with that code, so entries sharing a letter sit under one header only when they are adjacent in
 * the list.
 */
package com.zalbero.dongmibangshou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import bean.AddressListBean;

import com.talvaro.activity.R;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

public class SendCardListAdapter extends BaseAdapter implements SectionIndexer {
    private List<AddressListBean> list = null;

    /**
     * Starts with an empty list so getCount is zero until setdata is called.
     */
    public SendCardListAdapter() {
        list = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference and notifies the list view so every row is rebound.
     */
    public void setdata(List<AddressListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MViewHolder viewHolder = null;

        //优化convertView
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_sendcard_adapter, null);
            viewHolder = new MViewHolder();

            viewHolder.avater = (EaseImageView) convertView
                    .findViewById(R.id.avatar_sendcardList);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_namesendcardadaper);
            viewHolder.tvHeader = (TextView) convertView
                    .findViewById(R.id.tv_person_contact_sendcard);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MViewHolder) convertView.getTag();
        }
        if (list != null) {
            AddressListBean listBean = (AddressListBean) getItem(position);
            if (listBean != null) {
                Glide.with(parent.getContext()).load("http://www.image-host.example/" + listBean.getAvatar()).centerCrop().placeholder(R.drawable.imagedefault).into(viewHolder.avater);
                // A non-empty remark takes priority over the real name.
                if (listBean.getRemark() != null && !"".equals(listBean.getRemark())) {
                    viewHolder.name.setText(listBean.getRemark());
                } else if (listBean.getRealName() != null && !"".equals(listBean.getRealName())) {
                    viewHolder.name.setText(listBean.getRealName());
                }
            }
            // For example, an alif of "zhang" gives section 90 ('Z'); the header shows only if the
            // scan in getPositionForSection finds no earlier row with 'Z'.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                viewHolder.tvHeader.setVisibility(View.VISIBLE);
                char alis = 0;
                alis = "".equals(listBean.getAlif()) ? '#' : listBean.getAlif().toUpperCase().charAt(0);
                //获取拼音的首字母，并将其转成String
                viewHolder.tvHeader.setText(String.valueOf(alis));
            } else {
                viewHolder.tvHeader.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 根据分组的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan from the top that getView runs once for every bound row, so binding cost
        // grows with list size.
        for (int i = 0; i < getCount(); i++) {
            char alis = ("".equals(list.get(i).getAlif())) ? '#' : list.get(i).getAlif().toUpperCase().charAt(0);
            if (alis == sectionIndex)
                return i;
        }
        // Returns -1 when no row has that letter.
        return -1;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // 35 is the char code of '#', matching the fallback used in getView and
        // getPositionForSection.
        return "".equals(list.get(position).getAlif()) ? 35 : (int) list.get(position).getAlif().toUpperCase().charAt(0);
    }

    private class MViewHolder {
        EaseImageView avater;
        TextView name;
        TextView tvHeader;
    }
}
