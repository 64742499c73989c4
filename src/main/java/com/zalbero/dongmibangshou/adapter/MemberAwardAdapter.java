/*
 * Renders member cells. Each cell shows a round avatar, a real name and a role icon. An empty
 * avatar string shows an add-picture image and makes the whole cell tappable, which reports
 * onMemberAwardClcik. Any other avatar is loaded through the application's image loader. The role
 * decides the icon: "2" shows a disabled compere badge, "1" hides the icon, and anything else
 * shows a cancel icon whose taps report onMemberAwardDeleteClcik. Callbacks go to the MemberAward
 * instance set through setMemberAwardClick.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.MemberListBean;

import com.android.widget.image.RoundImageView;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.util.List;

public class MemberAwardAdapter extends BaseAdapter {
    private Context context;
    private List<MemberListBean> list;
    private String status;

    /**
     * The three-argument form also stores status.
     */
    public MemberAwardAdapter(Context context, List<MemberListBean> list, String status) {
        this.context = context;
        this.list = list;
        this.status = status;
    }

    public MemberAwardAdapter(Context context, List<MemberListBean> list) {
        this.context = context;
        this.list = list;
    }

    //添加List数据
    public void setData(List<MemberListBean> list) {
        // Replaces the reference without copying it or notifying the view.
        this.list = list;
    }

    @Override
    public int getCount() {
        // size() is called directly, so the list must be non-null before the adapter is attached.
        return list.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.activity_guest_or_member_item, null);
        }
        // Each child view is fetched through the util ViewHolder.get by id on every bind.
        RelativeLayout relativeLayout = (RelativeLayout) ViewHolder.get(view, R.id.activity_guest_or_member_relative);
        RoundImageView iv_head = (RoundImageView) ViewHolder.get(view, R.id.activity_guest_or_member_item_head);
        TextView tv_name = (TextView) ViewHolder.get(view, R.id.activity_guest_or_member_item_name);
        ImageView iv_cancle_icon = (ImageView) ViewHolder.get(view, R.id.activity_guest_or_member_item_cancel_icon);
        // An empty avatar string means no picture yet, so the add-picture drawable is shown
        // instead of a download.
        if ("".equals(list.get(position).getAvatar())) {
            iv_head.setImageResource(R.drawable.round_add_pic);

        } else {
            BaseApplication.getInstance().getImageLoader().displayImage("http://www.host.example/" + list.get(position).getAvatar(), iv_head, BaseApplication.getInstance().getOptions());
        }
        // Role "2" shows the compere badge. It is disabled, so the shared click listener below
        // never fires for it.
        if ("2".equals(list.get(position).getRole())) {
            iv_cancle_icon.setVisibility(View.VISIBLE);
            iv_cancle_icon.setImageResource(R.drawable.compere);
            iv_cancle_icon.setEnabled(false);

        } else if ("1".equals(list.get(position).getRole())) {
            iv_cancle_icon.setVisibility(View.GONE);
        } else {
            // Any role other than "1" or "2" gets the cancel icon. It is re-enabled because a
            // recycled view may have been a disabled compere badge.
            iv_cancle_icon.setVisibility(View.VISIBLE);
            iv_cancle_icon.setImageResource(R.drawable.cancel_icon);
            iv_cancle_icon.setEnabled(true);
        }

        tv_name.setText(list.get(position).getRealName());
        // This click is bound for every role. Only the enabled cancel icon actually delivers
        // onMemberAwardDeleteClcik.
        iv_cancle_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oo.onMemberAwardDeleteClcik(position);
            }
        });
        // Only cells without an avatar take taps. The else branch disables the cell, so a listener
        // left over from recycling cannot fire.
        if ("".equals(list.get(position).getAvatar())) {
            relativeLayout.setEnabled(true);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    oo.onMemberAwardClcik(position);
                }
            });
        } else {
            relativeLayout.setEnabled(false);
        }
        return view;
    }

    /**
     * Receives both callbacks. It must be set before any tap reaches a cell.
     */
    public MemberAward oo;

    public void setMemberAwardClick(MemberAward oo) {
        this.oo = oo;
    }

    public interface MemberAward {
        void onMemberAwardDeleteClcik(int poistion);

        void onMemberAwardClcik(int position);
    }
}
