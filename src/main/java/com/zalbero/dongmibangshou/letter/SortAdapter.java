/*
 * Binds a list of MemberListBean rows into the member-item layout and answers SectionIndexer
 * queries from each row's sort letters, so an index bar can jump to a letter. A row's section is
 * the character code of the first letter of its uppercased sort letters, or '#' when it has none.
 * The letter header is shown only on the first row of a section, so rows that share a letter have
 * to sit next to each other. Taps on a row or on its right-hand button go to the SortLetter
 * listener set through setOnSortLetterClick, with the row's position in list.
 */
package com.zalbero.dongmibangshou.letter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import bean.MemberListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.easemob.easeui.widget.EaseImageView;

import java.util.List;

/**
 * 路演成员列表 (按首字母分组): 点行回调 onSortLetterClcik, 点右侧按钮回调 onSortLetterDefriendClcik.
 * status "0" 成员管理 (按钮 "拉黑"), "1" 黑名单 (按钮 "恢复"); search "搜索" 时不显示字母分组头;
 * setContent("0") (选奖励成员) 时不显示按钮
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private List<MemberListBean> list;
    /**
     * Fixed in the constructor; "1" labels every row's button 恢复, and any other value labels it
     * 拉黑.
     */
    private final String status;
    /**
     * Only the exact value "搜索" changes behaviour, hiding every letter header; the three-argument
     * constructor leaves it null, which keeps the headers.
     */
    private String search;
    /**
     * Set through setContent; "0" hides the button on all rows, and anything else, null included,
     * shows it.
     */
    private String content;
    /**
     * May stay null; both click handlers check it before calling.
     */
    private SortLetter listener;

    /**
     * list is kept by reference, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    public SortAdapter(Context context, List<MemberListBean> list, String status) {
        this.context = context;
        this.list = list;
        this.status = status;
    }

    public SortAdapter(Context context, List<MemberListBean> list, String search, String status) {
        this(context, list, status);
        this.search = search;
    }

    public void setContent(String membertype) {
        this.content = membertype;
    }

    public void setOnSortLetterClick(SortLetter listener) {
        this.listener = listener;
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
        // Recycled rows are reused as they come; every view below is set again on each call, so
        // nothing carries over from the row that used the view before.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_my_member_admin_letter_item, null);
        }
        MemberListBean item = list.get(position);
        TextView tvLetter = (TextView) convertView.findViewById(R.id.catalog);
        LinearLayout row = (LinearLayout) convertView.findViewById(R.id.activity_my_member_admin_letter_item_linear);
        EaseImageView ivHead = (EaseImageView) convertView.findViewById(R.id.activity_my_member_admin_letter_item_head);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.activity_my_member_admin_letter_item_title);
        TextView tvIdentity = (TextView) convertView.findViewById(R.id.activity_my_member_admin_letter_item_identity);
        TextView tvJob = (TextView) convertView.findViewById(R.id.activity_my_member_admin_letter_item_job);
        LinearLayout llDefriend = (LinearLayout) convertView.findViewById(R.id.activity_my_member_admin_letter_item_linear_defriend);
        TextView tvDefriend = (TextView) convertView.findViewById(R.id.activity_my_member_admin_letter_item_defriend);

        // The header appears when this row is the first index whose letter matches its own; for
        // letters A, A, B the header shows at positions 0 and 2 only.
        if ("搜索".equals(search) || position != getPositionForSection(getSectionForPosition(position))) {
            tvLetter.setVisibility(View.GONE);
        } else {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(letterOf(item));
        }

        // The avatar path from the bean is appended to a fixed base address and loaded with the
        // application's shared image loader and display options.
        BaseApplication.getInstance().getImageLoader().displayImage("http://www.roadshow.example/" + item.getAvatar(),
                ivHead, BaseApplication.getInstance().getOptions());
        tvTitle.setText(item.getRealName());
        // Role "1" reads 嘉宾; any other value, null included, reads 成员.
        tvIdentity.setText("1".equals(item.getRole()) ? "嘉宾" : "成员");
        tvJob.setText(join(item.getCompanyName(), item.getDepartment(), item.getPost()));

        if ("0".equals(content)) {
            llDefriend.setVisibility(View.GONE);
        } else {
            llDefriend.setVisibility(View.VISIBLE);
            tvDefriend.setText("1".equals(status) ? "恢复" : "拉黑");
        }
        // Listeners are replaced on every bind, so the position they report belongs to the row now
        // shown, not to the row the recycled view held before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSortLetterClcik(position);
                }
            }
        });
        llDefriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSortLetterDefriendClcik(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Appends a dash only before a non-empty part that follows another; ("A", null, "", "B") gives
     * "A-B", and all-empty input gives "".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null && p.length() > 0) {
                if (sb.length() > 0) {
                    sb.append("-");
                }
                sb.append(p);
            }
        }
        return sb.toString();
    }

    /**
     * Shared by the header text and the section methods so both agree on a row's letter; a
     * multi-character value is shown whole and uppercased, while sections use only its first
     * character.
     */
    private static String letterOf(MemberListBean item) {
        String s = item.getSortLetters();
        return s == null || s.length() == 0 ? "#" : s.toUpperCase();
    }

    /** 所在分组: 首字母的字符码, 没有字母时为 '#' */
    @Override
    public int getSectionForPosition(int position) {
        // Sort letters "b" give 'B', code 66; a row without letters gives '#', code 35.
        return letterOf(list.get(position)).charAt(0);
    }

    /** 该字母的第一行, 没有时为 -1 */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so each call costs up to list.size() steps, and getView makes
        // one such call per row.
        for (int i = 0; i < list.size(); i++) {
            if (letterOf(list.get(i)).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /** 第 position 行的首字母; 超出范围时为 null */
    public String getChooseString(int position) {
        // Gives the same letter the header shows for an in-range row, so an index bar can ask
        // about any position without checking bounds first.
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return letterOf(list.get(position));
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public interface SortLetter {
        void onSortLetterClcik(int position);

        void onSortLetterDefriendClcik(int position);
    }
}
