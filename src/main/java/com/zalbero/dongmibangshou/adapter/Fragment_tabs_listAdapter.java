/*
 * Binds road-show records to rows of the index tab list, choosing each row's middle labels by body
 * type. setData stores the list, records each row's parsed follow count in numMap by position and
 * triggers a redraw. getView reuses rows through a ViewHolder tag and fills in the counts, a live,
 * upcoming or ended status from the start and end seconds compared with now, the answer area's
 * visibility, the follow heart, a time range, the title, the labels for the body type and a Glide
 * thumbnail. Row taps and answer taps go to the fragment, and like taps go to the listener set
 * through SetOnMyClickListener.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.fragment.TabsFragment_index;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Fragment_tabs_listAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<RoadShowListBean> list = new ArrayList<RoadShowListBean>();
    private onMyClickListener listener;
    private TabsFragment_index tabsFragment;
    private SimpleDateFormat sf = null;
    /**
     * Maps a list position to its focusNum parsed as an int. setData fills it but never clears it,
     * so keys left from an earlier, longer list remain.
     */
    private Map<Integer, Integer> numMap = new HashMap<Integer, Integer>(); //整形数字的Map映射
    private boolean isAgree = false;
    private int ismAgre = -1;
    /**
     * getMap hands out this same instance, so changes made by a caller show up in this field.
     */
    private HashMap<Integer,Boolean> map=new HashMap<>();
    public Fragment_tabs_listAdapter(Context context, TabsFragment_index fragment1) {
        super();
        mContext = context;
        tabsFragment = fragment1;
    }
    /**
     * The argument must be non-null because the loop calls list.size(). Non-empty focusNum values
     * must be integer text, since Integer.parseInt throws otherwise, and empty ones get no numMap
     * entry. For example, focusNum "12" at index 3 puts 3 to 12.
     */
    public void setData(ArrayList<RoadShowListBean> list){
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            if(list!=null&&!"".equals(list.get(i).getFocusNum())){
                Integer num=Integer.parseInt(list.get(i).getFocusNum());
                numMap.put(i, num);
            }
        }
        // Called here so the ListView rebinds its visible rows with the new list right away.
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
        // The position serves as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means a fresh row, whose children are looked up once and cached in a
        // ViewHolder tag; reused rows read that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tabs_index, parent, false);


            viewHolder = new ViewHolder();
            viewHolder.ll_itemluyanlist = (RelativeLayout) convertView.findViewById(R.id.ll_itemluyanlist);
            viewHolder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_likeitemtabsfragment);
            viewHolder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answeritemtabsfragment);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_likeitemtabsluyan);
            viewHolder.imgleft = (ImageView) convertView.findViewById(R.id.iv_image_tabsItem);
            viewHolder.tv_likenum = (TextView) convertView.findViewById(R.id.tv_likenumitemtabsluyan);
            viewHolder.tv_answernum = (TextView) convertView.findViewById(R.id.tv_answernum_itemtabsluyan);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status_itemtabsluyan);
            viewHolder.imgstatus = (ImageView) convertView.findViewById(R.id.iv_statusimg_itemtabsluyan);
            viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_title_tabsItem);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_tabsItem);
            viewHolder.tv_organization = (TextView) convertView.findViewById(R.id.tv_organization_tabsItem);
            viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_org_name);
            viewHolder.tv_bodytype=(TextView) convertView.findViewById(R.id.tv_bodytype);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because rows are recycled; the selected state decides which heart this
        // drawable shows.
        viewHolder.imageView.setBackgroundResource(R.drawable.like_tabsitem_luyan_index);
        if (list != null) {
            viewHolder.tv_likenum.setText(list.get(position).getFocusNum()); //已关注路演的数字
            viewHolder.tv_answernum.setText(list.get(position).getQuestionNum()); //参与路演的数字
            // The compare is in seconds: with start 900, end 1100 and now 1000 the row shows 进行中.
            // When now equals start or end, no branch matches and the reused row's status stays.
            // Both times must be numeric text or parseLong throws.
            if ((Long.parseLong(list.get(position).getStartTime())<System.currentTimeMillis()/1000)&&System.currentTimeMillis()/1000 < Long.parseLong(list.get(position).getEndTime())) { //如果开始时间小于默认当前时间，在进行中
                //路演进行时，状态显示为进行中
                viewHolder.tv_status.setText("进行中");
                viewHolder.tv_status.setSelected(true);
                viewHolder.imgstatus.setSelected(true);
            } else if (Long.parseLong(list.get(position).getStartTime()) > System.currentTimeMillis() / 1000) {
                //路演预告时，状态显示为即将开始
                viewHolder.tv_status.setText("即将开始");
                viewHolder.tv_status.setSelected(false);
                viewHolder.imgstatus.setSelected(false);
            } else if (System.currentTimeMillis() / 1000 > Long.parseLong(list.get(position).getEndTime())) {
                //路演过去式，显示为已结束
                viewHolder.tv_status.setText("已结束");
                viewHolder.tv_status.setSelected(false);
                viewHolder.imgstatus.setSelected(false);
            }

            if("3".equals(list.get(position).getBodyType())){ //判断路演类型，如果为保密类型
                // Visibility is set in both branches so that a recycled secret-type row does not
                // leave the answer area hidden for the next item.
                viewHolder.ll_answer.setVisibility(View.GONE);
            }else{
                viewHolder.ll_answer.setVisibility(View.VISIBLE);
            }

            if (!LoginUtils.isLogin()) { //如果没有登陆，显示未点击关注
                viewHolder.imageView.setSelected(false);
            } else if ("0".equals(list.get(position).getIsFocus())) { //如果登陆了，但是没有关注
                isAgree = false;
                viewHolder.imageView.setSelected(false);
            } else if ("1".equals(list.get(position).getIsFocus())) { //点了关注
                viewHolder.imageView.setSelected(true);
                isAgree = true;
            }
            ismAgre = 1;
            // A start of "0" gets no special case here and is formatted through toStr like any
            // other timestamp; empty times format as empty strings on either side of the dash.
            viewHolder.tv_time.setText(toStr(list.get(position).getStartTime()) + "-" + toStr(list.get(position).getEndTime())); //路演日期的显示
            viewHolder.tv_message.setText(list.get(position).getTitle()); //路演简介的显示

            //名字的显示
            String name="";
            // Keeps the first character of the real name for the initial-plus-title form; a null
            // or empty name leaves it blank.
            if(list.get(position).getRealName()!=null &&!"".equals(list.get(position).getRealName()) ){
                name = list.get(position).getRealName().substring(0,1);
            }

            // A null or empty body type skips every branch, and so does an unknown type, so the
            // organization, name and badge labels keep the reused row's content.
            if(list.get(position).getBodyType()!=null &&!"".equals(list.get(position).getBodyType())){ //根据路演类型进行分类，来显示路演的信息

                if("3".equals(list.get(position).getBodyType()) ){ //类型为保密项目
                    //路演类型：保密项目
                    viewHolder.tv_organization.setText("路演类型：保密项目");
                    // With isAllName "1" the full real name is shown. Otherwise the initial plus a
                    // title is shown, chosen by sex "1" or "2". A null isAllName leaves tv_name
                    // empty.
                    viewHolder.tv_name.setText("");
                    if(list.get(position).getIsAllName()!=null){
                        if("1".equals(list.get(position).getIsAllName())){
                            //显示全名
                            viewHolder.tv_name.setText(list.get(position).getRealName());
                        }else {
                            if("1".equals(list.get(position).getSex())){
                                //姓+先生
                                viewHolder.tv_name.setText("发布人："+name+"先生");
                            }else  if("2".equals(list.get(position).getSex())){
                                //姓+女士
                                viewHolder.tv_name.setText("发布人："+name+"女士");
                            }
                        }
                    }
                    // Type "3" hides the badge but keeps its space, because an INVISIBLE view
                    // still takes part in layout.
                    viewHolder.tv_bodytype.setVisibility(View.INVISIBLE);

                }else if("1".equals(list.get(position).getBodyType())){ //已上市公司

                    //已上市公司，显示股票名称+股票代码
                    viewHolder.tv_organization.setVisibility(View.VISIBLE);
                    //路演类型：如互联网
                    viewHolder.tv_name.setText("路演类型："+list.get(position).getClassname());
                    // Listed companies show the stock name with the code in parentheses; for
                    // example, name X and code 123456 give X(123456).
                    viewHolder.tv_organization.setText(list.get(position).getStockName()+"("+list.get(position).getStockCode()+")");
                    viewHolder.tv_bodytype.setVisibility(View.VISIBLE);
                    viewHolder.tv_bodytype.setText("已上市");

                }else if("2".equals(list.get(position).getBodyType())){ //非上市公司
                    //非上市公司，显示：公司名称
                    viewHolder.tv_organization.setVisibility(View.VISIBLE);
                    //路演类型：如互联网
                    viewHolder.tv_name.setText("路演类型："+list.get(position).getClassname());

                    // Unlisted companies show the company name in place of stock details.
                    viewHolder.tv_organization.setText(list.get(position).getCompanyLyName());
                    viewHolder.tv_bodytype.setVisibility(View.VISIBLE);
                    viewHolder.tv_bodytype.setText("非上市");
                }else if("4".equals(list.get(position).getBodyType())){
                    // Type "4" sets the badge text but keeps the badge INVISIBLE, so 交流 is never
                    // seen.
                    viewHolder.tv_organization.setText(list.get(position).getCompanyLyName());
                    viewHolder.tv_name.setText("路演类型：交流类");
                    viewHolder.tv_bodytype.setVisibility(View.INVISIBLE);
                    viewHolder.tv_bodytype.setText("交流");
                }
            }


            // The thumb path is appended to a fixed host prefix. This list uses its own
            // placeholder image, and Glide replaces any earlier load into the same view.
            Glide.with(mContext)
                    .load("http://www.roadshow.example" + list.get(position).getThumb())
                    .centerCrop()
                    .placeholder(R.drawable.luyandefauteimg)
                    .crossFade()
                    .into(viewHolder.imgleft);
        }
        // Listeners are rebuilt on each bind so the captured position matches the item now in the
        // row; row taps go to onItemClick.
        viewHolder.ll_itemluyanlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabsFragment.onItemClick(position); //跳转到进入路演界面
            }
        });

        viewHolder.ll_like.setOnClickListener(new View.OnClickListener() { //点击已关注按钮
            @Override
            public void onClick(View v) {
                // Requires SetOnMyClickListener to have been called first; the listener gets the
                // row position, which indexes the list passed to setData.
                listener.onLike(position);
            }
        });
        viewHolder.ll_answer.setOnClickListener(new View.OnClickListener() {//点击参与路演按钮
            @Override
            public void onClick(View v) {
                tabsFragment.onItemanswerClick(position);
            }
        });
        return convertView;
    }

    /**
     * Multiplies the seconds string by 1000 to build a Date, then formats it as month, day, hour
     * and minute in the device's default zone. Null or empty input gives "", and non-numeric input
     * throws NumberFormatException.
     */
    private String toStr(String date) {
        if (date != null && !"".equals(date)) {
            long stampTime = Long.parseLong(date);
            Date d = new Date(stampTime * 1000);
            sf = new SimpleDateFormat("MM月dd日 HH:mm"); //以这个作为模板
            String Time = sf.format(d); //返回格式化
            return Time;
        } else {
            return "";
        }
    }
    /**
     * Returns the field itself, not a copy.
     */
    public HashMap<Integer,Boolean> getMap(){
        return map;
    }

    public interface onMyClickListener{ //定义了一个点击关注监听器
        void onLike(int position);
    }

    public void SetOnMyClickListener(onMyClickListener listener) { //设置监听器
        this.listener = listener;
    }
    /**
     * Caches each row's child views once per inflated row, so binding a reused row avoids
     * findViewById lookups.
     */
    class ViewHolder {
        RelativeLayout ll_itemluyanlist;
        LinearLayout ll_like;
        LinearLayout ll_answer;
        ImageView imageView;
        ImageView imgleft;
        TextView tv_likenum;
        TextView tv_answernum;
        TextView tv_time;
        TextView tv_organization;
        TextView tv_status;
        ImageView imgstatus; //路演状态
        TextView tv_message; //路演内容的标题
        TextView tv;
        TextView tv_name;
        TextView tv_bodytype;
    }
}
