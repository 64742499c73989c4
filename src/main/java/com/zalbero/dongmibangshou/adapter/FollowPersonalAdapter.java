/*
 * Binds a list of FinancialBean records to rows of a followed-persons list and forwards row clicks
 * to a FollowPersonal listener. getView finds each row's child views through the ViewHolder
 * utility and fills them in turn: friend state, avatar, name or polite address, organisation and
 * listed badges, a tag line parsed from JSON, job line, intro and heat. Both click areas report
 * only the row position to the listener stored by setOnFollowPersonalClick. setData swaps the list
 * without refreshing the view, so the caller has to trigger the redraw. A static helper formats
 * Unix-second timestamps as text.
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
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.ViewHolder;
import com.easemob.easeui.widget.EaseImageView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FollowPersonalAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, but the constructor and setData both replace this with the caller's own list
     * object, so the adapter reads that list directly and does not keep a copy.
     */
    private List<FinancialBean> list = new ArrayList<FinancialBean>();

    public FollowPersonalAdapter(Context context, List<FinancialBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so rows already on screen
     * stay as they are until the caller refreshes the list.
     */
    public void setData(List<FinancialBean> list) {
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
        // A row layout is inflated only when no recycled view is passed in; the rest of the method
        // then rebinds that row's views for the new position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_my_follow_personal_item, null);
        }
        LinearLayout layoutItem = ViewHolder.<LinearLayout>get(convertView, R.id.activity_my_personal_item_linear);
        EaseImageView headImage = ViewHolder.<EaseImageView>get(convertView, R.id.activity_my_personal_item_head);
        TextView nameText = ViewHolder.<TextView>get(convertView, R.id.activity_my_follow_personal_item_name);
        TextView jobText = ViewHolder.<TextView>get(convertView, R.id.activity_my_follow_personal_item_job);
        TextView hobbyText = ViewHolder.<TextView>get(convertView, R.id.activity_my_follow_personal_item_hobby);
        ImageView heatImage = ViewHolder.<ImageView>get(convertView, R.id.activity_my_follow_personal_item_heat);
        TextView heatNumsText = ViewHolder.<TextView>get(convertView, R.id.activity_my_follow_personal_item_heat_nums);
        LinearLayout layoutFriend = ViewHolder.<LinearLayout>get(convertView, R.id.activity_follow_personal_item_friend_linear);
        ImageView friendAddImage = ViewHolder.<ImageView>get(convertView, R.id.activity_follow_personal_item_friend_add);
        TextView friendText = ViewHolder.<TextView>get(convertView, R.id.activity_follow_personal_item_friend);
        TextView companyText = ViewHolder.<TextView>get(convertView, R.id.follow_company_Persoindetails);
        TextView serverText = ViewHolder.<TextView>get(convertView, R.id.follow_server_Persoindetails);
        TextView touziText = ViewHolder.<TextView>get(convertView, R.id.follow_touzi_Persoindetails);
        TextView listedText = ViewHolder.<TextView>get(convertView, R.id.follow_listed_Persoindetails);
        LinearLayout layoutTab = ViewHolder.<LinearLayout>get(convertView, R.id.follow_tab_ll);
        ImageView tabImage = ViewHolder.<ImageView>get(convertView, R.id.follow_tab_img);
        TextView tagText = ViewHolder.<TextView>get(convertView, R.id.follow_tv_tag);
        ImageView addFriendImage = ViewHolder.<ImageView>get(convertView, R.id.imgaddfri_peersonalFinance_my);
        // A record counts as a friend only when isFriend is exactly "1"; any other value, null
        // included, takes the add-friend branch.
        boolean f = "1".equals(list.get(position).getIsFriend());
        // For friends the add icon is shown selected and the friend area loses its listener and
        // clickability, so a recycled row cannot keep an add-friend handler bound for an earlier
        // position.
        if (f) {
            addFriendImage.setSelected(true);
            layoutFriend.setOnClickListener(null);
            layoutFriend.setClickable(false);
        } else {
            addFriendImage.setSelected(false);
            // setOnClickListener also makes the view clickable again, which undoes
            // setClickable(false) left by a friend row that was recycled here.
            layoutFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oo.onFollowPersonalFriendClcik(position);
                }
            });
        }
        // position is captured as final, so each click reports the index this row was last bound
        // for.
        layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oo.onFollowPersonalClcik(position);
            }
        });
        // The default image is set first so a recycled row does not show the previous person's
        // avatar while the loader fetches this one; the avatar path is appended to a fixed server
        // base address.
        headImage.setImageResource(R.drawable.imagedefault);
        BaseApplication.getInstance().getImageLoader().displayImage("http://www.appserver.example/" + list.get(position).getAvatar(), headImage);

        // name keeps only the first character of the real name for the polite form, e.g. a
        // realName of "AB" gives "A".
        String name = "";
        if (!"".equals(list.get(position).getRealName()))
            name = list.get(position).getRealName().substring(0, 1);
        // isAllName "1" shows the full real name; otherwise the first character gets an honorific
        // by sex, with "2" giving 女士 and "1" or any other value giving 先生.
        if (list.get(position).getIsAllName() != null) {
            if ("1".equals(list.get(position).getIsAllName())) {
                nameText.setText(list.get(position).getRealName());
            } else if ("1".equals(list.get(position).getSex())) {
                nameText.setText(name + "先生");
            } else if ("2".equals(list.get(position).getSex())) {
                nameText.setText(name + "女士");
            } else {
                nameText.setText(name + "先生");
            }
        }
        //金融标签机构类型
        if ("企业".equals(list.get(position).getCompanyType())) {
            companyText.setVisibility(View.VISIBLE);
            touziText.setVisibility(View.GONE);
            serverText.setVisibility(View.GONE);
        } else if ("金融机构".equals(list.get(position).getCompanyType())) {
            touziText.setVisibility(View.VISIBLE);
            companyText.setVisibility(View.GONE);
            serverText.setVisibility(View.GONE);
        } else if ("服务机构".equals(list.get(position).getCompanyType())) {
            serverText.setVisibility(View.VISIBLE);
            companyText.setVisibility(View.GONE);
            touziText.setVisibility(View.GONE);
        }
        // 金融标签上市类型
        if ("上市".equals(list.get(position).getStockCode())) {
            listedText.setVisibility(View.VISIBLE);

        } else {
            listedText.setVisibility(View.GONE);
        }
        // The tab field holds a JSON array parsed into FinancialBean items whose names form the
        // tag line; a null or empty result hides both the tag row and its icon.
        List<FinancialBean> recruits = FastJsonUtils.getObjectsList(
                list.get(position).getTab(), FinancialBean.class);
        if (null != recruits && recruits.size() > 0) {
            LogUtils.d("标签数据", recruits.size() + "  visible");
            tabImage.setVisibility(View.VISIBLE);
            layoutTab.setVisibility(View.VISIBLE);
            String tagString = "";
            // Names are separated by " | " with none after the last, e.g. three tags A, B, C give
            // "A | B | C".
            for (int i = 0; i < recruits.size(); i++) {
                if (i == recruits.size() - 1) {
                    tagString = tagString + recruits.get(i).getName();
                } else {
                    tagString = tagString + recruits.get(i).getName() + " | ";
                }
            }
            tagText.setText(tagString);
        } else {
            tabImage.setVisibility(View.GONE);
            layoutTab.setVisibility(View.GONE);
        }
        // Company, department and post are joined with four spaces; because this is string
        // concatenation, a null field appears as the text "null".
        jobText.setText(list.get(position).getCompanyName() + "    " + list.get(position).getDepartment() + "    " + list.get(position).getPost());
        // Only an exactly empty intro is replaced by the placeholder asking the viewer to add this
        // person as a friend; any other value, null included, is passed to setText as is.
        if ("".equals(list.get(position).getIntro())) {
            hobbyText.setText("想了解我，请加我为好友吧");
        } else {
            hobbyText.setText(list.get(position).getIntro());
        }
        // The heat string is parsed once for the shown count and once for the icon's drawable
        // level, so the icon can vary with heat; e.g. "012" shows 12 and sets level 12.
        if (list.get(position).getHeat() != null && !"".equals(list.get(position).getHeat())) {
            heatNumsText.setText(String.valueOf(Integer.parseInt(list.get(position).getHeat())));
            heatImage.setImageLevel(Integer.parseInt(list.get(position).getHeat()));
        }
        return convertView;
    }

    private static SimpleDateFormat sdf;

    /**
     * Treats the string as Unix seconds and multiplies by 1000 to get milliseconds, then formats
     * in the device's default time zone; e.g. "60" is one minute past the epoch. Each call builds
     * a new formatter and stores it in the shared static field.
     */
    public static String getDateToString(String s) {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt * 1000);
        return sdf.format(date);

    }

    /**
     * Receives both row callbacks; it is stored by setOnFollowPersonalClick.
     */
    public FollowPersonal oo;

    /**
     * Both callbacks get only the row position: one for the whole row, the other for the
     * add-friend area, which is wired only on rows that are not yet friends.
     */
    public interface FollowPersonal {
        void onFollowPersonalClcik(int posotion);

        void onFollowPersonalFriendClcik(int posotion);
    }

    public void setOnFollowPersonalClick(FollowPersonal followListener) {
        this.oo = followListener;
    }

}
