/*
 * Binds sub-answers to rows showing an avatar loaded by Glide, the answer text, the author's name
 * and, when the answer is addressed to someone, an @ label with that person's name. Names are
 * either shown in full or shortened to the first character plus 先生 or 女士, according to the
 * isAllName and sex flags. Tapping an avatar opens PersonInfosActivity for that author. The list
 * passed to the constructor is kept by reference, so later changes to it show once the list view
 * is notified.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.SubAnswerLuyanBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.PersonInfosActivity;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;

import java.util.List;

public class SubItemanswerAdapter extends BaseAdapter{
    private List<SubAnswerLuyanBean> list;

    public SubItemanswerAdapter(List<SubAnswerLuyanBean> list) {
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with no parent; the ViewHolder kept in the tag spares findViewById calls on
            // later binds.
            convertView = View.inflate(parent.getContext(), R.layout.item_subansweritem, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (EaseImageView) convertView.findViewById(R.id.item_avatar_answerLuYan);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_answerLuYan);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.tv_questionTitle_answerLuYan);
            viewHolder.tv_askToans = (TextView) convertView.findViewById(R.id.tv_asktoans_subanswer);
            viewHolder.at_name = (TextView) convertView.findViewById(R.id.tv_nameto_subanswer);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        if (list != null) {
            Glide.with(parent.getContext()).load("http://www.image-host.example/"+list.get(position).getAvatar()).placeholder(R.drawable.imagedefault).into(viewHolder.avatar);
            viewHolder.answer.setText(list.get(position).getAnswer());
            // An empty real name leaves roleName empty, so a shortened name shows only 先生 or 女士
            // instead of throwing on substring.
            String roleName = "";
            if (!TextUtils.isEmpty(list.get(position).getRealName())){
                roleName = list.get(position).getRealName().substring(0,1);
            }

            // The author's name is set only when qu_isAllName is present: "1" shows the full name;
            // otherwise sex "2" gives 女士 and any other sex gives 先生.
            if (list.get(position).getQu_isAllName() != null) {
                if ("1".equals(list.get(position).getQu_isAllName())) {
                    viewHolder.tv_name.setText(list.get(position).getRealName());
                } else {
                    if ("1".equals(list.get(position).getSex())) {
                        viewHolder.tv_name.setText(roleName + "先生");
                    } else if ("2".equals(list.get(position).getSex())) {
                        viewHolder.tv_name.setText(roleName + "女士");
                    } else {
                        viewHolder.tv_name.setText(roleName + "先生");
                    }

                }
            }
            // Hidden first so a recycled row does not keep it; shown again below only when there
            // is an addressee.
            viewHolder.tv_askToans.setVisibility(View.GONE);
            if (list.get(position).getAt_realName() != null && !"".equals(list.get(position).getAt_realName())) {
                if (list.get(position).getAt_realName() != null && !"".equals(list.get(position).getAt_realName())) {
                    viewHolder.tv_askToans.setVisibility(View.VISIBLE);
                    viewHolder.at_name.setVisibility(View.VISIBLE);
                    // at_isAllName "1" gives "@" plus the full name; otherwise a name beginning
                    // with 张 and at_sex "1" gives @张先生, and at_sex values other than "1" or "2"
                    // set no text.
                    if ("1".equals(list.get(position).getAt_isAllName())) {
                        viewHolder.at_name.setText("@" + list.get(position).getAt_realName());
                    } else {
                        if ("1".equals(list.get(position).getAt_sex())) {
                            viewHolder.at_name.setText("@" + list.get(position).getAt_realName().substring(0, 1) + "先生");
                        } else if ("2".equals(list.get(position).getAt_sex())) {
                            viewHolder.at_name.setText("@" + list.get(position).getAt_realName().substring(0, 1) + "女士");
                        }
                    }
                }

            }else {
                // With no addressee only the text is cleared; at_name's visibility is not changed
                // here.
                viewHolder.at_name.setText("");
            }
        }
        // position is captured per bind and the listener is replaced each time, so a recycled row
        // opens the author it now shows.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PersonInfosActivity.class);
                // The author's memberid travels under the extra key userId.
                intent.putExtra("userId", list.get(position).getMemberid());
                v.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    private  class ViewHolder{
        EaseImageView avatar;
        TextView tv_name;
        TextView answer;
        TextView tv_askToans;
        TextView at_name;
    }


}
