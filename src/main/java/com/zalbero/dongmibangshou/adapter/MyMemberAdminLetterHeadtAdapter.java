/*
 * Lists the members of a roadshow, each with an avatar loaded by the application's image loader, a
 * name, a role label, and company, department and post. Position 0 is always labelled host and
 * shows the full real name. Every other row is a guest, whose name appears in full or as an
 * initial plus an honorific depending on IsAllName and sex. Row clicks go to the
 * MemberAdminLetterHead listener in oo. The catalog letter and the defriend area are hidden on
 * every row.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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

public class MyMemberAdminLetterHeadtAdapter extends BaseAdapter {
    private Context context;
    private List<MemberListBean> list;
    /**
     * Public listener called with the row position on click; it must be assigned before any row is
     * clicked.
     */
    public MemberAdminLetterHead oo;

    public MyMemberAdminLetterHeadtAdapter(Context context, List<MemberListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<MemberListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder groupViewHolder;
        MemberListBean memberColumn = list.get(position);
        if (convertView == null) {
            groupViewHolder = new ViewHolder();
            // Inflated with a null parent, so the root's XML layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_member_admin_letter_item, null);

            groupViewHolder.ll = (LinearLayout) convertView.findViewById(R.id.activity_my_member_admin_letter_item_linear);
            groupViewHolder.ivHead = (EaseImageView) convertView.findViewById(R.id.activity_my_member_admin_letter_item_head);
            groupViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.activity_my_member_admin_letter_item_title);
            groupViewHolder.tvIdentity = (TextView) convertView.findViewById(R.id.activity_my_member_admin_letter_item_identity);
            groupViewHolder.tvJob = (TextView) convertView.findViewById(R.id.activity_my_member_admin_letter_item_job);
            groupViewHolder.llDefriend = (LinearLayout) convertView.findViewById(R.id.activity_my_member_admin_letter_item_linear_defriend);
            groupViewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, so reused rows never show the catalog letter.
        groupViewHolder.tvLetter.setVisibility(View.GONE);

        groupViewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oo.onMemberAdminLetterHeadClcik(position);
            }
        });

        // The avatar path follows the host prefix and a slash; the loader and its display options
        // both come from the BaseApplication singleton.
        BaseApplication.getInstance().getImageLoader().displayImage("http://www.roadshow.example/" + list.get(position).getAvatar(), groupViewHolder.ivHead, BaseApplication.getInstance().getOptions());
        // Role is decided by position alone, so the caller must place the host first in the list.
        if (position == 0) {
            // 主持人
            groupViewHolder.tvIdentity.setText("主持人");
            groupViewHolder.llDefriend.setVisibility(View.GONE);
            groupViewHolder.tvTitle.setText(list.get(position).getRealName()); // 姓名
        } else {
            // 嘉宾
            groupViewHolder.tvIdentity.setText("嘉宾");
            groupViewHolder.llDefriend.setVisibility(View.GONE);
            // Takes the first character of the real name; an empty name gives "", and the name
            // must be non-null.
            String name = "";
            if (!"".equals(list.get(position).getRealName())) {
                name = list.get(position).getRealName().substring(0, 1);
            }
            // The title is cleared first so a reused row shows nothing when IsAllName is null or
            // sex is neither "1" nor "2". For example, IsAllName "0" with sex "1" gives the
            // initial plus 先生.
            groupViewHolder.tvTitle.setText("");
            if (list.get(position).getIsAllName() != null) {
                if ("1".equals(list.get(position).getIsAllName())) {
                    groupViewHolder.tvTitle.setText(list.get(position).getRealName());
                } else if ("1".equals(list.get(position).getSex())) {
                    groupViewHolder.tvTitle.setText(name + "先生");
                } else if ("2".equals(list.get(position).getSex())) {
                    groupViewHolder.tvTitle.setText(name + "女士");
                }
            }

        }
        // The three parts are joined with "-", and a null part prints as the text "null" through
        // string concatenation.
        groupViewHolder.tvJob.setText(list.get(position).getCompanyName() + "-" + list.get(position).getDepartment() + "-" + list.get(position).getPost()); // 职务

        return convertView;
    }

    public interface MemberAdminLetterHead {
        void onMemberAdminLetterHeadClcik(int position);
    }

    public void setOnMemberAdminLetterHeadClick(MemberAdminLetterHead oo) {
        this.oo = oo;
    }

    /**
     * Child views of one row, found once at inflation and reused through the tag.
     */
    static final class ViewHolder {
        LinearLayout ll;
        EaseImageView ivHead;
        TextView tvTitle, tvIdentity, tvJob;
        LinearLayout llDefriend;
        TextView tvLetter;
    }
}
