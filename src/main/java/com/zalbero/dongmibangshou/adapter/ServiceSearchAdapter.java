/*
 * Binds FinancialBean search results to rows showing an avatar, a display name, company badges,
 * tags, a job line, an introduction, and a heat number and level. Each view is fetched by id
 * through ViewHolder.get on every bind, and row data is read straight from the list by position.
 * Tapping a row or its add-friend area calls the ServiceAdapter set through
 * setOnServiceAdapterClick, while the like area calls the onMyServiceClickListener set through
 * SetOnMyServiceClickListener; both must be set before those taps. setData only replaces the list
 * reference and does not notify the list view.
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
import com.zalbero.dongmibangshou.util.ViewHolder;
import com.easemob.easeui.widget.EaseImageView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ServiceSearchAdapter extends BaseAdapter {
    private List<FinancialBean> list = new ArrayList<FinancialBean>();
    /**
     * Heat level shared across binds: it keeps the last non-empty heat parsed, so a row with an
     * empty heat takes the level left by an earlier row.
     */
    private int nums ;
    private Context context;
    /**
     * Static, and replaced by a new formatter on each getDateToString call.
     */
    private static SimpleDateFormat sdf;
    /**
     * Receiver for row and add-friend taps, set by setOnServiceAdapterClick.
     */
    public ServiceAdapter oo;
    public ServiceSearchAdapter(Context context){
        this.context = context;
    }
    public void setData(List<FinancialBean> list){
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only inflated when no recycled row is offered; recycled rows keep their previous
            // state until it is overwritten below.
            convertView = View.inflate(context, R.layout.item_search_finance, null);
        }
        EaseImageView head = ViewHolder.get(convertView, R.id.finance_search_item_head);
        TextView name = ViewHolder.get(convertView, R.id.finance_search_item_name);
        TextView hangye = ViewHolder.get(convertView, R.id.finance_search_item_job);
        TextView jieshao = ViewHolder.get(convertView, R.id.finance_search_item_hobby);
        ImageView heat = ViewHolder.get(convertView, R.id.finance_search_item_heat);
        TextView heatNum = ViewHolder.get(convertView, R.id.finance_search_item_heat_nums);
        LinearLayout lay_addfriendCircle = ViewHolder.get(convertView, R.id.item_search_friend_linear);
        ImageView img_addfriendCircle = ViewHolder.get(convertView, R.id.item_search_friend_add);

        LinearLayout ivRedLike = ViewHolder.get(convertView, R.id.item_search_guanzhu_linear);
        ImageView ivGuanzhu = ViewHolder.get(convertView, R.id.item_search_friend_guanzhu);
        TextView tv_comany = ViewHolder.get(convertView,R.id.item_company_searchren);
        TextView tv_server = ViewHolder.get(convertView,R.id.item_server_searchren);
        TextView tv_touzi = ViewHolder.get(convertView,R.id.item_touzi_searchren);
        TextView tv_liushi = ViewHolder.get(convertView,R.id.item_listed_searchren);
        ImageView img_tabIcon = ViewHolder.get(convertView,R.id.tab_img_search);
        LinearLayout ll_tab = ViewHolder.get(convertView,R.id.tab_search_ll);
        TextView tv_tab = ViewHolder.get(convertView,R.id.tv_tag_content);
        BaseApplication.getInstance().getImageLoader().displayImage("http://www.image-host.example/"+list.get(position).getAvatar(),head,BaseApplication.getInstance().getOptions());
        // IsFocus "0" clears and "1" sets the follow icon's selected state; any other value leaves
        // it as it was.
        if ("0".equals(list.get(position).getIsFocus())){
            ivGuanzhu.setSelected(false);

        } else if ("1".equals(list.get(position).getIsFocus())){

            ivGuanzhu.setSelected(true);
        }
        // Only "1" marks the friend icon selected; every other value, null included, clears it.
        if ("1".equals(list.get(position).getIsFriend())){
            img_addfriendCircle.setSelected(true);
        } else {
            img_addfriendCircle.setSelected(false);
        }
        // Name order is a non-empty remark first; otherwise, when isAllName is present, "1" gives
        // the full real name and any other value gives the first character plus 先生 or 女士 by sex. A
        // real name starting with 王 and sex "2" shows 王女士, and sex values other than "2" use 先生.
        if(list.get(position).getRemark() != null && !"".equals(list.get(position).getRemark())){
            name.setText(list.get(position).getRemark());
        }else if(list.get(position).getIsAllName() != null){
            if("1".equals(list.get(position).getIsAllName())){
                name.setText(list.get(position).getRealName());
            }else{
                if ("1".equals(list.get(position).getSex())){
                    // substring(0,1) needs a real name of at least one character.
                    name.setText(list.get(position).getRealName().substring(0,1)+"先生");
                } else if ("2".equals(list.get(position).getSex())){
                    name.setText(list.get(position).getRealName().substring(0,1)+"女士");
                } else {
                    name.setText(list.get(position).getRealName().substring(0,1)+"先生");
                }

            }

        }
        // Company types "1", "2" and "3" each show one badge and hide the other two; any other
        // value leaves the badges as they were.
        if ("1".equals(list.get(position).getCompanyType())){
            tv_comany.setVisibility(View.VISIBLE);
            tv_touzi.setVisibility(View.GONE);
            tv_server.setVisibility(View.GONE);
        } else if ("2".equals(list.get(position).getCompanyType())){
            tv_touzi.setVisibility(View.VISIBLE);
            tv_comany.setVisibility(View.GONE);
            tv_server.setVisibility(View.GONE);
        } else if ("3".equals(list.get(position).getCompanyType())){
            tv_server.setVisibility(View.VISIBLE);
            tv_comany.setVisibility(View.GONE);
            tv_touzi.setVisibility(View.GONE);
        }
        // The listed badge shows only when the stock code is exactly the literal 上市.
        if ("上市".equals(list.get(position).getStockCode())){
            tv_liushi.setVisibility(View.VISIBLE);
        } else {
            tv_liushi.setVisibility(View.GONE);
        }
        // The tab field is JSON parsed into beans whose names become the tag text; a null or empty
        // result hides the tag row.
        List<FinancialBean> tabBean = FastJsonUtils.getObjectsList(list.get(position).getTab(), FinancialBean.class);
        if (tabBean != null && tabBean.size() >0){
            img_tabIcon.setVisibility(View.VISIBLE);
            ll_tab.setVisibility(View.VISIBLE);
            String content = "";
            for (int i = 0 ;  i<tabBean.size() ; i++){
                // The separator follows every name but the last, so names A, B and C give "A | B |
                // C".
                if (i == tabBean.size()-1){
                    content += tabBean.get(i).getName();
                } else {
                    content += tabBean.get(i).getName() + " | ";
                }

            }
            tv_tab.setText(content);
        } else {
            img_tabIcon.setVisibility(View.GONE);
            ll_tab.setVisibility(View.GONE);
        }
        // The three parts are joined with single spaces; Java string concatenation writes a null
        // part as the text null.
        hangye.setText(list.get(position).getCompanyName()+" "+ list.get(position).getDepartment() +" "+ list.get(position).getPost());
        if("".equals(list.get(position).getIntro())){
            jieshao.setText("想了解我，就请加我为好友吧");
        }else
            jieshao.setText(list.get(position).getIntro());
        // A non-empty heat must be an integer string; the parse normalises it, so "007" shows "7".
        // A null or empty heat shows nothing.
        heatNum.setText(list.get(position).getHeat() == null || "".equals(list.get(position).getHeat())
                ? "" : String.valueOf(Integer.parseInt(list.get(position).getHeat())));

        if (list.get(position).getHeat() != null && !"".equals(list.get(position).getHeat())){
            // Stored so the heat icon can use the same number as its level.
            nums = Integer.parseInt(list.get(position).getHeat());

        }
        // The heat value becomes the image level, which selects the level of the icon's drawable
        // that is shown.
        heat.setImageLevel(nums);
        lay_addfriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on someone who is already a friend ("1") are ignored.
                if (!"1".equals(list.get(position).getIsFriend())){
                    oo.onServiceAddClcik(position);
                }


            }
        });
        ivRedLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onServiceLike(position);
            }
        });

        // position is captured at bind time and the listeners are replaced on each bind, so a
        // recycled row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oo.onServiceClcik(position);
            }
        });
        return convertView;
    }

    public interface ServiceAdapter{
        public void onServiceClcik(int position);
        public void onServiceAddClcik(int position);//点击添加好友

    }
    /**
     * Treats time as seconds since the epoch and multiplies by 1000 for the millisecond Date
     * constructor, so "60" becomes 60000 ms; non-numeric text throws NumberFormatException.
     */
    public static String getDateToString(String time) {
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Long times = Long.valueOf(time);
        Date d = new Date(times*1000);
        return sdf.format(d);
    }

    public void setOnServiceAdapterClick(ServiceAdapter listrner){
        this.oo = listrner;

    }
    public interface onMyServiceClickListener{
        public void onServiceLike(int position);

    }

    private onMyServiceClickListener listener;
    public void SetOnMyServiceClickListener(onMyServiceClickListener ml){
        this.listener = ml;
    }

}
