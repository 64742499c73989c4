/*
 * Shows contact search results as rows of avatar and display name, preferring a non-empty remark
 * over the real name. It keeps view references in its own static ViewHolder, stored as the row tag
 * and created only when a row is inflated. Both setData and updateListView replace the list and
 * call notifyDataSetChanged. getCount treats a null list as empty, so an adapter built with only a
 * context draws nothing until data arrives. Row taps reach ContactSearch only when a listener has
 * been set.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.MemberListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.easemob.easeui.widget.EaseImageView;

import java.util.List;

/**
 * 联系人适配器
 */
public class ContactSearchAdapter extends BaseAdapter {

    /**
     * Stays null when the one-argument constructor is used, until setData or updateListView
     * supplies a list.
     */
    private List<MemberListBean> list = null;
    private Context mContext;

    private String search;
    private String status;
    public ContactSearch oo;

    public ContactSearchAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ContactSearchAdapter(Context mContext, List<MemberListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public ContactSearchAdapter(Context mContext, List<MemberListBean> list, String status) {
        this.mContext = mContext;
        this.list = list;
        this.status = status;
    }

    public ContactSearchAdapter(Context mContext, List<MemberListBean> list, String search, String status) {

        this.mContext = mContext;
        this.list = list;
        this.search = search;
        this.status = status;
    }

    public void setData(List<MemberListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Has the same effect as setData: it replaces the reference and triggers a redraw.
     */
    public void updateListView(List<MemberListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list reports zero rows, so getView is not asked for positions before data exists.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row gets its views found once and cached in the tag. A recycled row reads them
        // back from the tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_person_contact_search, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = ((EaseImageView) view.findViewById(R.id.iv_person_contact_avatar_search));
            viewHolder.tvName = ((TextView) view.findViewById(R.id.tv_person_contact_name_search));
            viewHolder.lin = ((LinearLayout) view.findViewById(R.id.item_person_contact_linear_search));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A tap is ignored when no ContactSearch listener is registered.
        viewHolder.lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oo != null) {
                    oo.onContactSearchClcik(position);
                }
            }
        });
        // The avatar path is appended to a fixed base URL and loaded with the shared image loader
        // and options.
        BaseApplication.getInstance().getImageLoader().displayImage("http://www.app.example/" + list.get(position).getAvatar(), viewHolder.ivAvatar, BaseApplication.getInstance().getOptions());

        // The remark wins when it is non-null and non-empty, and the real name is used next. When
        // both are empty, setText is not called and the row keeps whatever text it already had.
        if (list.get(position).getRemark() != null && !"".equals(list.get(position).getRemark())) {
            viewHolder.tvName.setText(list.get(position).getRemark());
        } else if (list.get(position).getRealName() != null && !"".equals(list.get(position).getRealName())) {
            viewHolder.tvName.setText(list.get(position).getRealName());
        }

        return view;
    }

    public void setOnContactSearchClick(ContactSearch itemclick) {
        this.oo = itemclick;
    }

    /**
     * Per-row view cache kept in the row tag. Only ivAvatar, tvName and lin are assigned in this
     * adapter.
     */
    public static class ViewHolder {
        EaseImageView ivAvatar;
        TextView tvName;
        TextView tvLetter;
        TextView tvBlack;
        LinearLayout lin;
        LinearLayout linear;
    }

    /**
     * 通讯录点击监听
     */
    public interface ContactSearch {

        /**
         * Receives the position of the row whose linear layout was tapped.
         */
        void onContactSearchClcik(int position);

        void onContactSearchDefriendClcik(int position);
    }
}
