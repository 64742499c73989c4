/*
 * Binds search results for people to rows that show avatar, display name, job line, intro, heat,
 * tags, company-type badge and listed badge, plus friend and follow buttons. Avatars load through
 * Glide, and its memory cache is cleared whenever the bound position is a multiple of 10. Clicks
 * fan out to three independent listener types, FollowPersonala, onMyClickListener and
 * onAdapterClickListener. Each is null-checked, so any combination may be registered. The tab
 * field holds JSON that FastJsonUtils parses into a list whose names are joined for display.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.FinancialBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.ViewHolder;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FinanceSearchAdapter extends BaseAdapter {
    /**
     * Starts as an empty list. setData may replace it with null, which getCount reports as zero
     * rows.
     */
    private List<FinancialBean> list = new ArrayList<>();
    private Context context;
    public FollowPersonala oo;
    private onMyClickListener listener;
    private int nums;
    private onAdapterClickListener mListener;

    public FinanceSearchAdapter(Context c) {
        this.context = c;
    }

    public FinanceSearchAdapter(Context c, List<FinancialBean> list) {
        this.context = c;
        this.list = list;
    }

    public void setData(List<FinancialBean> list) {
        this.list = list;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.item_search_finance, null);
        }
        EaseImageView headImage = ViewHolder.get(view, R.id.finance_search_item_head);
        TextView nickName = ViewHolder.get(view, R.id.finance_search_item_name);
        TextView job = ViewHolder.get(view, R.id.finance_search_item_job);
        TextView hobby = ViewHolder.get(view, R.id.finance_search_item_hobby);
        ImageView heat = ViewHolder.get(view, R.id.finance_search_item_heat);
        TextView heatNum = ViewHolder.get(view, R.id.finance_search_item_heat_nums);
        LinearLayout friendLinear = ViewHolder.get(view, R.id.item_search_friend_linear);
        ImageView addFriend = ViewHolder.get(view, R.id.item_search_friend_add);
        LinearLayout guanzhuLinear = ViewHolder.get(view, R.id.item_search_guanzhu_linear);
        ImageView guanzhu = ViewHolder.get(view, R.id.item_search_friend_guanzhu);
        TextView companyTv = ViewHolder.get(view, R.id.item_company_searchren);
        TextView serverTv = ViewHolder.get(view, R.id.item_server_searchren);
        TextView investTv = ViewHolder.get(view, R.id.item_touzi_searchren);
        TextView listedTv = ViewHolder.get(view, R.id.item_listed_searchren);
        LinearLayout tabLayout = ViewHolder.get(view, R.id.tab_search_ll);
        ImageView imageView = ViewHolder.get(view, R.id.tab_img_search);
        TextView textView = ViewHolder.get(view, R.id.tv_tag_content);
        // 每隔10条清理一次Glide内存缓存
        if (position % 10 == 0) {
            Glide.get(parent.getContext()).clearMemory();
        }
        // The avatar URL is a fixed base plus the bean's path. The placeholder shows until the
        // image loads.
        Glide.with(parent.getContext()).load("http://www.app.example/" + list.get(position).getAvatar()).placeholder(R.drawable.imagedefault)
                .into(headImage);
        // An isFocus value other than "0" or "1" leaves the follow icon's selected state as it was
        // on this row.
        if ("0".equals(list.get(position).getIsFocus())) {
            guanzhu.setSelected(false);
        } else if ("1".equals(list.get(position).getIsFocus())) {
            guanzhu.setSelected(true);
        }
        // The friend icon is selected only for isFriend "1". Any other value, including null,
        // clears it.
        if ("1".equals(list.get(position).getIsFriend())) {

            addFriend.setSelected(true);
        } else {
            addFriend.setSelected(false);
        }
        // Name priority is remark first, then the full real name when isAllName is "1", otherwise
        // the first character plus a title. Here any sex other than "2" gets 先生. The real name
        // must have at least one character in the abbreviated path, because substring(0, 1) is
        // taken without an emptiness check.
        if (list.get(position).getRemark() != null && !"".equals(list.get(position).getRemark())) {
            nickName.setText(list.get(position).getRemark());
        } else {
            if (list.get(position).getIsAllName() != null) {
                if ("1".equals(list.get(position).getIsAllName())) {
                    nickName.setText(list.get(position).getRealName());
                } else {
                    if ("1".equals(list.get(position).getSex())) {
                        nickName.setText(list.get(position).getRealName().substring(0, 1) + "先生");
                    } else if ("2".equals(list.get(position).getSex())) {
                        nickName.setText(list.get(position).getRealName().substring(0, 1) + "女士");
                    } else {
                        nickName.setText(list.get(position).getRealName().substring(0, 1) + "先生");
                    }
                }
            }
        }


        // Company, department and post are joined with single spaces, so "A", "B" and "C" give "A
        // B C". A null part is concatenated as the text "null".
        job.setText(list.get(position).getCompanyName() + " " + list.get(position)
                .getDepartment() + " " + list.get(position)
                .getPost());
        hobby.setText(list.get(position)
                .getIntro());
        heatNum.setText(list.get(position).getHeat());
        // Parses the tab JSON with FinancialBean as the element type and reads only each element's
        // name.
        List<FinancialBean> objectsList = FastJsonUtils.getObjectsList(list.get(position).getTab(), FinancialBean.class);
        if (objectsList != null && objectsList.size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            String tab = "";
            // Joins the names with " | " and leaves no separator after the last one, so the names
            // X, Y and Z give "X | Y | Z".
            for (int i = 0; i < objectsList.size(); i++) {
                if (i == objectsList.size() - 1) {
                    tab += objectsList.get(i).getName();
                } else {
                    tab += objectsList.get(i).getName() + " | ";
                }
            }
            textView.setText(tab);
        } else {
            imageView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);

        }
        // Exactly one of the company, investor or service badges is shown for the three known
        // types. Any other type hides all three.
        if ("企业".equals(list.get(position).getCompanyType())) {
            companyTv.setVisibility(View.VISIBLE);
            investTv.setVisibility(View.GONE);
            serverTv.setVisibility(View.GONE);
        } else if ("金融机构".equals(list.get(position).getCompanyType())) {
            companyTv.setVisibility(View.GONE);
            investTv.setVisibility(View.VISIBLE);
            serverTv.setVisibility(View.GONE);
        } else if ("服务机构".equals(list.get(position).getCompanyType())) {
            companyTv.setVisibility(View.GONE);
            investTv.setVisibility(View.GONE);
            serverTv.setVisibility(View.VISIBLE);
        } else {
            companyTv.setVisibility(View.GONE);
            investTv.setVisibility(View.GONE);
            serverTv.setVisibility(View.GONE);
        }
        // The listed badge shows only when stockCode equals the listed marker 上市. Any other value,
        // including null, hides it.
        if ("上市".equals(list.get(position).getStockCode())) {
            listedTv.setVisibility(View.VISIBLE);
        } else {
            listedTv.setVisibility(View.GONE);
        }

        // The add-friend callbacks fire only when the person is not already a friend. Both oo and
        // mListener are notified if they are set.
        friendLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"1".equals(list.get(position).getIsFriend())) {
                    if (oo != null) {
                        oo.onFollowAddClcik(position);
                    }
                    if (mListener != null) {
                        mListener.onAddFriends(position);
                    }
                }
            }
        });
        // onLike receives the whole backing list with the position, so the receiver can read and
        // update the tapped bean directly.
        guanzhuLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLike(position, list);
                }
                if (mListener != null) {
                    mListener.onlick(position);
                }
            }
        });

        // A tap anywhere else on the row opens the person through both the FollowPersonala and
        // onAdapterClickListener callbacks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oo != null) {
                    oo.onFollowPersonalClcik(position);
                }
                if (mListener != null) {
                    mListener.onMItemClick(position);
                }
            }
        });
        return view;
    }

    private static SimpleDateFormat sdf = null;

    /**
     * Formats seconds since the epoch as year-month-day hour:minute, so "0" gives "1970-01-01
     * 08:00" in UTC+8. Null or non-numeric input throws from Long.valueOf.
     */
    public static String getDateToString(String time) {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Long lcc_time = Long.valueOf(time);
        Date date = new Date(lcc_time * 1000L);
        return sdf.format(date);
    }

    public interface FollowPersonala {

        void onFollowPersonalClcik(int position);

        void onFollowAddClcik(int position);
    }

    public void setOnFollowPersonalClick(FollowPersonala itemclick) {
        this.oo = itemclick;
    }

    /**
     * 关注点击监听
     */
    public interface onMyClickListener {
        /**
         * Called from the follow area with the tapped position and the adapter's current list.
         */
        void onLike(int position, List<FinancialBean> data);
    }

    public void SetOnMyClickListener(onMyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Single listener that covers all three tap kinds: onAddFriends for the friend area,
     * onMItemClick for the row and onlick for the follow area.
     */
    public interface onAdapterClickListener {

        void onAddFriends(int position);

        void onMItemClick(int position);

        void onlick(int position);
    }


    public void setOnAdapterClickListener(onAdapterClickListener listener) {
        this.mListener = listener;
    }
}
