/*
 * Binds RoadShowListBean search results into item_search_frament_luyan rows and keeps each row's
 * child views in a ViewHolder stored as the view's tag. For every row it works out a status by
 * comparing the start and end times, in epoch seconds, with the current clock. It also picks
 * labels by body type, formats the time range and loads a thumbnail with Glide. Taps on the row,
 * the like area and the answer area go to an onMyClickListener by position, so
 * SetOnMyClickListener must be called first. setData swaps the list and records each focus count
 * by index in numMap, without refreshing the view.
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
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLuyanAdapter extends BaseAdapter {
    private Context mContext ;
    private List<RoadShowListBean> list = new ArrayList<RoadShowListBean>();
    private onMyClickListener listener;
    private SimpleDateFormat sf=null;

    /**
     * Focus counts parsed as integers and keyed by list index; setData fills it.
     */
    private Map<Integer , Integer> numMap = new HashMap<Integer , Integer>();
    /**
     * getView sets this from the isFocus value of the row it binds: "0" makes it false, "1" makes
     * it true, and any other value leaves it unchanged.
     */
    private boolean isAgree = false;
    private int ismAgre = -1;
    /**
     * Returned by getMap; the constructor creates it empty.
     */
    private HashMap<Integer,Boolean> map;

    public SearchLuyanAdapter(Context context) {
        this.mContext = context;
        map = new HashMap<Integer, Boolean>();
    }

    /**
     * For each item with a non-empty focusNum, stores Integer.parseInt of that value under the
     * item's index. A null or non-numeric focusNum throws NumberFormatException. The caller must
     * call notifyDataSetChanged itself.
     */
    public void setData(ArrayList<RoadShowListBean> list){
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            if(list != null && !"".equals(list.get(i).getFocusNum())){
                Integer j = Integer.parseInt(list.get(i).getFocusNum());
                numMap.put(i, j);
            }
        }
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

    /**
     * Holds a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder{
        ImageView imageView,imgleft,imgstatus;
        TextView tv, tv_likenum,tv_answernum,tv_status,tv_message,tv_time,tv_name,tv_organization,tv_bodytype;
        RelativeLayout ll_itemluyanlist;
        LinearLayout ll_like,ll_answer;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {


        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row take its layout params from the
            // list without being added to it here.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_frament_luyan, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ll_itemluyanlist = (RelativeLayout) convertView.findViewById(R.id.ll_search_itemluyanlist);
            viewHolder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_search_likeitemtabsfragment);
            viewHolder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_search_answeritemtabsfragment);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_search_likeitemtabsluyan);
            viewHolder.imgleft = (ImageView) convertView.findViewById(R.id.iv_search_image_tabsItem);
            viewHolder.tv_likenum = (TextView) convertView.findViewById(R.id.tv_search_likenumitemtabsluyan);
            viewHolder.tv_answernum = (TextView) convertView.findViewById(R.id.tv_search_answernum_itemtabsluyan);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_search_status_itemtabsluyan);
            viewHolder.imgstatus = (ImageView) convertView.findViewById(R.id.iv_search_statusimg_itemtabsluyan);
            viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_search_title_tabsItem);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_search_time_tabsItem);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_search_title_tabsItem_name);
            viewHolder.tv_organization = (TextView) convertView.findViewById(R.id.tv_search_organization_tabsItem);
            viewHolder.tv_bodytype = (TextView) convertView.findViewById(R.id.tv_search_bodytype);
            convertView.setTag(viewHolder);
        }else {
            // A reused row brings back the holder that was set on it at inflation.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.imageView.setBackgroundResource(R.drawable.like_tabsitem_luyan_index);

        if(list != null ){

            viewHolder.tv_likenum.setText(this.list.get(position).getFocusNum());

            viewHolder.tv_answernum.setText(this.list.get(position).getQuestionNum());

            // Compares epoch seconds: start < now < end means in progress, start > now means
            // upcoming, and now > end means finished. Example: start 100, end 200, now 150 gives
            // 进行中. When now equals start or end exactly, no branch matches and the reused status
            // text stays.
            if (Long.parseLong(list.get(position).getStartTime()) < System.currentTimeMillis()/1000 && System.currentTimeMillis()/1000 < Long.parseLong(list.get(position).getEndTime())){
                viewHolder.tv_status.setText("进行中");
                viewHolder.tv_status.setSelected(true);
                viewHolder.imgstatus.setSelected(true);
            }else if (Long.parseLong(list.get(position).getStartTime()) > System.currentTimeMillis()/1000) {
                viewHolder.tv_status.setText("即将开始");
                viewHolder.tv_status.setSelected(false);
                viewHolder.imgstatus.setSelected(false);
            }else if(System.currentTimeMillis()/1000 > Long.parseLong(list.get(position).getEndTime())) {
                viewHolder.tv_status.setText("已结束");
                viewHolder.tv_status.setSelected(false);
                viewHolder.imgstatus.setSelected(false);
            }
            // "0" and "1" set the like icon; any other value leaves the reused selection as it
            // was.
            if("0".equals(this.list.get(position).getIsFocus())){
                isAgree = false;
                viewHolder.imageView.setSelected(false);
            }else if("1".equals(this.list.get(position).getIsFocus())){
                viewHolder.imageView.setSelected(true);
                isAgree = true;
            }
            ismAgre = 1;

            // Body type "1" shows the listed label, the road-show class name in tv_name and
            // "stockName(stockCode)" as the organization.
            if("1".equals(list.get(position).getBodyType())) {
                viewHolder.tv_bodytype.setVisibility(View.VISIBLE);
                viewHolder.tv_bodytype.setText("已上市");
                String string = null;
                if(!"".equals(list.get(position).getRealName()) && list.get(position).getRealName() != null){
                    string = list.get(position).getRealName().substring(0, 1);
                }
                viewHolder.tv_name.setText("路演类型：" + list.get(position).getClassname());
                viewHolder.ll_answer.setVisibility(View.VISIBLE);
                viewHolder.tv_organization.setText(this.list.get(position).getStockName()+"("+this.list.get(position).getStockCode()+")");
            }else if("2".equals(list.get(position).getBodyType())) {
                viewHolder.tv_bodytype.setVisibility(View.VISIBLE);
                viewHolder.tv_bodytype.setText("非上市");
                viewHolder.ll_answer.setVisibility(View.VISIBLE);
                viewHolder.tv_organization.setText(this.list.get(position).getCompanyLyName());
                viewHolder.tv_name.setText("路演类型：" + list.get(position).getClassname());
            }else if("3".equals(list.get(position).getBodyType())) {
                viewHolder.tv_bodytype.setVisibility(View.INVISIBLE);
                String string = "";
                if(!"".equals(list.get(position).getRealName()) && list.get(position).getRealName() != null){
                    string = list.get(position).getRealName().substring(0, 1);
                }
                if("1".equals(list.get(position).getSex())){
                    viewHolder.tv_name.setText("发布人：" + string + "先生");
                }else if("2".equals(list.get(position).getSex())){
                    viewHolder.tv_name.setText("发布人：" + string + "女士");
                }else {
                    viewHolder.tv_name.setText("发布人：" + string + "先生");
                }
                viewHolder.ll_answer.setVisibility(View.VISIBLE);
                viewHolder.tv_organization.setVisibility(View.VISIBLE);
                viewHolder.tv_organization.setText("路演类型：" + "保密项目");
            }
            // Body type "4" is a separate if, but it cannot overlap the branches above because
            // each compares against a different string. It puts a fixed type in tv_name and
            // companyLyName in the organization line. Any other body type leaves these views as
            // the reused row had them.
            if("4".equals(list.get(position).getBodyType())){
                viewHolder.tv_bodytype.setVisibility(View.INVISIBLE);
                String string = "";
                if(!"".equals(list.get(position).getRealName())){

                    string = list.get(position).getRealName().substring(0, 1);
                }
                viewHolder.tv_name.setText("路演类型：" + "交流类");
                viewHolder.ll_answer.setVisibility(View.VISIBLE);
                viewHolder.tv_organization.setText(this.list.get(position).getCompanyLyName());
            }
            // A start time of "0" means there is no fixed time: it overrides the status chosen
            // above with in progress and sets the title_background colour, whatever the end time
            // is.
            if("0".equals(list.get(position).getStartTime())){
                viewHolder.tv_time.setText("时间：" + "不限制具体时间");
                viewHolder.tv_status.setText("进行中");
                viewHolder.tv_status.setSelected(true);
                viewHolder.imgstatus.setSelected(true);
                viewHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.title_background));
            }else {
                // Otherwise both ends of the range are formatted by toStr and joined with "-".
                viewHolder.tv_time.setText(toStr(list.get(position).getStartTime()) + "-" + toStr(list.get(position).getEndTime()));
            }

            viewHolder.tv_message.setText(list.get(position).getTitle());
            // The thumb path is appended to the server base address; centerCrop fills the image
            // view, and crossFade fades the loaded image in over the placeholder.
            Glide.with(mContext)
                    .load("http://www.app-server.example"+ list.get(position).getThumb())
                    .centerCrop()
                    .placeholder(R.drawable.image_default)
                    .crossFade()
                    .into(viewHolder.imgleft);

        }

        // Listeners are set on every bind so they capture this call's position for the reused row.
        viewHolder.ll_itemluyanlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        viewHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLike(position);
            }
        });
        viewHolder.ll_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAnswer(position);
            }
        });


        return convertView;
    }

    /**
     * Returns "" for null or empty input. Otherwise it reads seconds since the epoch, multiplies
     * them by 1000 and formats the result as "MM月dd日 HH:mm" in the default time zone; e.g. "60"
     * gives "01月01日 00:01" when that zone is UTC. A non-numeric value throws
     * NumberFormatException.
     */
    private String toStr(String time){
        if(time ==null || "".equals(time)){
            return "";
        }else{
            long lTime = Long.parseLong(time);
            Date date = new Date(lTime * 1000L);
            sf= new SimpleDateFormat("MM月dd日 HH:mm");
            return sf.format(date);
        }
    }

    public HashMap<Integer,Boolean> getMap(){

        return map;
    }


    public void  SetOnMyClickListener(onMyClickListener listener){
        this.listener = listener;
    }
    /**
     * Receives taps on a row's three targets, each call carrying the row position.
     */
    public interface onMyClickListener{
        void onItemClick(int position);
        void onLike(int position);
        void onAnswer(int position);
    }
}
