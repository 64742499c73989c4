/*
 * Binds a list of question records to list rows that show the question text, like count, answer
 * count and posting time. A tap on the row body or on the answer count goes to
 * onAnswersAdminClcik. A tap on the like area goes to onAnswersAdminPraiseClcik together with that
 * row's like-count view, so the callback can change it in place. Views are looked up through the
 * ViewHolder.get helper on each bind, and the listeners call the callback without a null check.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AnswerListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class AnswersAdminAdapter extends BaseAdapter {
    private List<AnswerListBean> list;
    private Context context;
    public AnswersAdmin oo;


    public AnswersAdminAdapter(Context c, List<AnswerListBean> list) {
        this.context = c;
        this.list = list;
    }

    /**
     * Replaces the list without notifying, so a redraw has to be requested separately.
     */
    public void setData(List<AnswerListBean> list) {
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
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.activity_answers_admin_item, null);
        }

        LinearLayout linear = ViewHolder.get(view, R.id.activity_answers_admin_item_linear);
        LinearLayout praiseLinear = ViewHolder.get(view, R.id.activity_answers_admin_item_praise_linear);
        LinearLayout askLinear = ViewHolder.get(view, R.id.activity_answers_admin_item_ask_linear);
        TextView tv = ViewHolder.get(view, R.id.activity_answers_admin_item_title);
        TextView time = ViewHolder.get(view, R.id.activity_answers_admin_item_time);
        // Declared final so the praise listener can hand this exact view to the callback, which
        // lets it update the count or selected state without a full refresh.
        final TextView praiseNums = ViewHolder.get(view, R.id.activity_answers_admin_item_praise);
        TextView ask = ViewHolder.get(view, R.id.activity_answers_admin_item_ask);
        tv.setText(list.get(position).getQuestion());
        praiseNums.setText(list.get(position).getFavourNum());
        ask.setText(list.get(position).getAnswerNum());
        // The like count is marked selected unless isfav is exactly "0", so null counts as
        // selected.
        if ("0".equals(list.get(position).getIsfav())) {
            praiseNums.setSelected(false);
        } else {
            praiseNums.setSelected(true);
        }
        // Listeners are reattached on every bind because rows are recycled and each listener
        // captures the position it was bound with.
        praiseLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oo.onAnswersAdminPraiseClcik(position, praiseNums);
            }
        });
        // The answer count and the whole row open the same item callback.
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oo.onAnswersAdminClcik(position);
            }
        });
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oo.onAnswersAdminClcik(position);
            }
        });

        time.setText(toStr(list.get(position).getInputtime()));


        return view;
    }

    private static SimpleDateFormat sf = null;

    /**
     * Uses the same seconds-to-text conversion as the detail adapter. For example, "0" gives
     * "01月01日 08:00" in UTC+8, and null or empty gives an empty string.
     */
    private String toStr(String time) {
        String times = "";
        if (time == null || "".equals(time)) {
            return times;
        }
        long lcc_time = Long.valueOf(time);
        Date date = new Date(lcc_time * 1000L);
        sf = new SimpleDateFormat("MM月dd日 HH:mm");
        return sf.format(date);
    }

    public void setOnAnswersAdminClick(AnswersAdmin itemclick) {
        this.oo = itemclick;
    }

    public interface AnswersAdmin {

        void onAnswersAdminClcik(int position);

        /**
         * praiseNums is the like-count view of the tapped row at the moment of the tap.
         */
        void onAnswersAdminPraiseClcik(int position, TextView praiseNums);

    }
}
