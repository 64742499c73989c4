/*
 * Binds a list of answer records to list rows, filling avatar, display name, reply target, like
 * count, time and answer text for each position. Views are looked up through the ViewHolder.get
 * helper on an inflated or reused row, so every field is rewritten on each bind. Taps on the
 * avatar, name, reply target, delete area and like count are passed by position to the
 * AnswersAdminDetails callback. The listeners call that callback directly, so
 * setOnAnswersAdminDetailsClick is expected to run before rows can be tapped.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AnswerDetailsListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.ViewHolder;
import com.easemob.easeui.widget.EaseImageView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class AnswersAdminADetailsdapter extends BaseAdapter {
    private List<AnswerDetailsListBean> list;
    private Context context;
    /**
     * Receives every row tap. Each listener built in getView calls it directly with that row's
     * position.
     */
    public AnswersAdminDetails oo;

    public AnswersAdminADetailsdapter(Context c, List<AnswerDetailsListBean> list) {
        this.context = c;
        this.list = list;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
     * request a redraw after calling this.
     */
    public void setData(List<AnswerDetailsListBean> list) {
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
        // The position doubles as the id, so ids follow list order rather than record identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled row is given. Otherwise the old row's views are
        // overwritten below.
        if (view == null) {
            view = View.inflate(context, R.layout.activity_answers_admin_details_item, null);
        }
        EaseImageView answersNameHeadImage = ViewHolder.get(view, R.id.activity_answers_admin_details_item_head);
        TextView answersName = ViewHolder.get(view, R.id.activity_answers_admin_details_item_name);
        TextView answersAtName = ViewHolder.get(view, R.id.activity_answers_admin_details_item_answersname);
        TextView preaseNums = ViewHolder.get(view, R.id.activity_answers_admin_details_item_praise);
        TextView times = ViewHolder.get(view, R.id.activity_answers_admin_details_item_time);
        TextView content = ViewHolder.get(view, R.id.activity_answers_admin_details_item_content);
        LinearLayout deleteLinear = ViewHolder.get(view, R.id.activity_answers_admin_details_item_delete_linear);
        // The bean's avatar path is appended to a fixed base URL and loaded with the
        // application-wide image loader and its shared display options.
        BaseApplication.getInstance().getImageLoader().displayImage("http://www.app.example/" + list.get(position).getAvatar(), answersNameHeadImage, BaseApplication.getInstance().getOptions());
        // Holds the first character of the real name for the abbreviated form. It is computed only
        // for a non-empty name, so substring(0, 1) always has a character to take.
        String name = "";
        if (!"".equals(list.get(position).getRealName())) {
            name = list.get(position).getRealName().substring(0, 1);
        }
        // Clears the name first so that a recycled row shows no leftover name when none of the
        // branches below set text.
        answersName.setText("");
        if (!"".equals(list.get(position).getRealName())) {

            // An isAllName of "1" shows the full real name. Otherwise the first character is shown
            // with 先生 for sex "1" or 女士 for sex "2". Any other sex value leaves the text
            // empty.
            if (list.get(position).getIsAllName() != null) {
                if ("1".equals(list.get(position).getIsAllName())) {
                    answersName.setText(list.get(position).getRealName());
                } else {
                    if ("1".equals(list.get(position).getSex())) {
                        answersName.setText(name + "先生");
                    } else if ("2".equals(list.get(position).getSex())) {
                        answersName.setText(name + "女士");
                    }
                }
            }
        }

        // Shows the reply target as "@" plus the name, so a target X becomes "@X". An empty target
        // clears the text.
        if (!"".equals(list.get(position).getAt_realName())) {
            String atname = list.get(position).getAt_realName();
            answersAtName.setText("@" + atname);
        } else {
            answersAtName.setText("");
        }
        preaseNums.setText(list.get(position).getFavourNum());
        times.setText(toStr(list.get(position).getInputtime()));
        content.setText(list.get(position).getAnswer());
        // The like count is marked selected for any isfav other than exactly "0", including null.
        if ("0".equals(list.get(position).getIsfav())) {
            preaseNums.setSelected(false);
        } else {
            preaseNums.setSelected(true);
        }
        // Listeners are replaced on every bind, so a recycled row reports its current position.
        // The avatar and the name share the head callback.
        answersNameHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oo.onAnswersAdminDetailsHeadClcik(position);
            }
        });
        answersName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oo.onAnswersAdminDetailsHeadClcik(position);
            }
        });
        answersAtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oo.onAnswersAdminDetailsAnwersNameClcik(position);
            }
        });
        deleteLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oo.onAnswersAdminDetailsDeleteClcik(position);
            }
        });
        preaseNums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oo.onAnswersAdminDetailsPraiseClcik(position);
            }
        });
        return view;
    }

    /**
     * Static field that is overwritten with a fresh formatter on every toStr call.
     */
    private static SimpleDateFormat sf = null;

    /**
     * Reads the value as seconds since the epoch and formats it as month, day, hour and minute in
     * the default time zone. For example, "86400" gives "01月02日 08:00" in UTC+8. Null or empty
     * input returns an empty string, and non-numeric input makes Long.valueOf throw
     * NumberFormatException.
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

    public void setOnAnswersAdminDetailsClick(AnswersAdminDetails itemclick) {
        this.oo = itemclick;
    }

    /**
     * Row callbacks keyed by list position, invoked from the click listeners attached in getView.
     */
    public interface AnswersAdminDetails {

        void onAnswersAdminDetailsClcik(int position);

        void onAnswersAdminDetailsPraiseClcik(int position);

        void onAnswersAdminDetailsHeadClcik(int position);

        void onAnswersAdminDetailsAnwersNameClcik(int position);

        void onAnswersAdminDetailsDeleteClcik(int position);
    }
}
