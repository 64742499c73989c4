/*
 * Renders question rows. Each row shows the asker's avatar, the question text, a display name and
 * a nested list of sub-answers. The sub-answers come from the row's answer JSON string:
 * FastJsonUtils parses it into SubAnswerLuyanBean objects, which a new SubItemanswerAdapter shows
 * in a ListViewForScrollView. setList swaps the data and refreshes the view in one step. Avatar
 * taps go to onMyClickListener with the row position.
 */
package com.zalbero.dongmibangshou.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.LuyanAnswer2Bean;
import bean.SubAnswerLuyanBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答适配器
 */

public class LuyanAnswer2Adapter extends BaseAdapter {
    private onMyClickListener listener;
    List<LuyanAnswer2Bean> list =new ArrayList<>();


    /**
     * Unlike a bare reference swap, this notifies the view at once, so callers need no separate
     * refresh.
     */
    public void setList(List<LuyanAnswer2Bean> list) {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewholder;
        if(view ==null){
            view = View.inflate(viewGroup.getContext(), R.layout.item_answerluyan2,null);
            viewholder = new ViewHolder();
            viewholder.listview = (ListViewForScrollView) view.findViewById(R.id.pl_listView_answerLuYan);
            viewholder.avatar = (EaseImageView) view.findViewById(R.id.item_avatar_answerLuYan);
            viewholder.tv_question = (TextView) view.findViewById(R.id.tv_questionTitle_answerLuYan);
            viewholder.tv_name = (TextView) view.findViewById(R.id.tv_name_answerLuYan);
            view.setTag(viewholder);
        }else {
            viewholder=(ViewHolder) view.getTag();
        }
        // The size check stops an empty list from being indexed.
        if(list!=null&&list.size()>0){
            // This load uses no center crop or cross-fade. Only the placeholder shows until the
            // avatar arrives.
            Glide.with(viewGroup.getContext()) .load("http://www.host.example/" + list.get(position).getAvatar()) .placeholder( R.drawable.imagedefault).into(viewholder.avatar);
            viewholder.tv_question.setText(list.get(position).getQuestion());
            // Sub-answers are parsed only from non-empty answer JSON. Each bind builds a new
            // sub-adapter around the parsed list.
            if(!TextUtils.isEmpty(list.get(position).getAnswer())){
                List<SubAnswerLuyanBean> tagList = FastJsonUtils.getObjectsList(list.get(position).getAnswer(), SubAnswerLuyanBean.class);
                if(tagList!=null){
                    SubItemanswerAdapter subItemanswerAdapter =new SubItemanswerAdapter(tagList);
                    viewholder.listview.setAdapter(subItemanswerAdapter);
                }
            }
            // realNameIcon is the first character of the real name. An empty real name leaves it
            // empty, so the label becomes just 先生 or 女士.
            String realNameIcon = "";
            if (!"".equals(list.get(position).getRealName())) {
                realNameIcon = list.get(position).getRealName().substring(0, 1);
            }
            // isAllName "1" shows the full name. Sex "2" gives 女士, and sex "1" or any other value
            // gives 先生. For example, 陈 with sex "3" gives 陈先生. A null isAllName leaves the name as
            // it was.
            if (list.get(position).getIsAllName() != null) {
                if("1".equals(list.get(position).getIsAllName())){
                    viewholder.tv_name.setText(list.get(position).getRealName());
                }else if ("1".equals(list.get(position).getSex())) {
                    viewholder.tv_name.setText(realNameIcon + "先生");
                } else if ("2".equals(list.get(position).getSex())) {
                    viewholder.tv_name.setText(realNameIcon + "女士");
                } else {
                    viewholder.tv_name.setText(realNameIcon + "先生");
                }
            }

        }
        // The listener is bound again on every bind so the captured position matches the row now
        // shown.
        viewholder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickAvatar(position);
            }
        });
        return view;
    }

    public void setOnMyClickListener(onMyClickListener listener){
        this.listener=listener;
    }


    public interface onMyClickListener{
        void onClickAvatar(int position);
    }


    /**
     * Caches the avatar, the nested answer list and the two text views.
     */
    private  class ViewHolder {
        EaseImageView avatar;
        ListViewForScrollView listview;
        TextView tv_question,tv_name;
    }
}
