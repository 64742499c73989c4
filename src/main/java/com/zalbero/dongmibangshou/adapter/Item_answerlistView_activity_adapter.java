/*
 * Renders a list of answers or comments. Each row shows an avatar, the message text, a display
 * name and a month/day date. The display name depends on the member id, the isAllName flag and the
 * sex code. Taps on the avatar or the name are passed to an OnAnswerClickListener with the row
 * position, and the listener must be set before the first tap. Timestamps arrive as strings of
 * Unix seconds and are formatted by toStr.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.ComandAnsActDetailsbean;

import com.talvaro.activity.R;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Item_answerlistView_activity_adapter extends BaseAdapter {
    private Context mContext;
    /**
     * setData replaces this reference and copies nothing. Nothing here calls notifyDataSetChanged,
     * so the caller must refresh the view.
     */
    private List<ComandAnsActDetailsbean> list = new ArrayList<>();
    private OnAnswerClickListener listener;
    private SimpleDateFormat sf = null;

    public Item_answerlistView_activity_adapter() {
    }

    public Item_answerlistView_activity_adapter(Context mContext) {
        this.mContext = mContext;
    }

    //添加List数据
    public void setData(List<ComandAnsActDetailsbean> list) {
        this.list = list;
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
        // Views are found once per inflated row and cached in the holder. Recycled rows reuse
        // them, so every field set below must be set again for each position.
        ViewHolder viewholder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (view == null) {
            view = inflater.inflate(R.layout.item_comandanswerlist_adapter, null);
            viewholder = new ViewHolder();
            viewholder.iv_avatar = (EaseImageView) view.findViewById(R.id.item_avatar_comandanswerlist);
            viewholder.tv_message = (TextView) view.findViewById(R.id.tv_content_comandanswerlist);
            viewholder.tv_time = (TextView) view.findViewById(R.id.tv_time_comandanswerlist);
            viewholder.tv_name = (TextView) view.findViewById(R.id.tv_name_comandanswerlist);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        if (list != null) {
            // The avatar path is joined to the host prefix with a slash. Glide shows the
            // placeholder until the image arrives.
            Glide.with(mContext).load("http://www.host.example/" + list.get(position).getAvatar()).centerCrop().placeholder(R.drawable.imagedefault).crossFade().into(viewholder.iv_avatar);
            viewholder.tv_message.setText(list.get(position).getContent());
            // A null or "0" member id blanks the name and disables both the avatar and the name,
            // so the disabled views do not fire their click listeners.
            if (list.get(position).getMemberid() == null || "0".equals(list.get(position).getMemberid())) {
                viewholder.tv_name.setText("");
                viewholder.iv_avatar.setEnabled(false);
                viewholder.tv_name.setEnabled(false);
            } else {
                // The name is cleared first so a recycled row does not keep an earlier row's name
                // when none of the rules below sets one.
                viewholder.tv_name.setText("");
                // Member id "2" always shows the full real name, whatever isAllName says.
                if ("2".equals(list.get(position).getMemberid())) {
                    viewholder.tv_name.setText(list.get(position).getRealName());
                } else if (list.get(position).getIsAllName() != null) {
                    // Otherwise isAllName "1" gives the full name. For any other value, sex "1"
                    // gives the first character plus 先生 and "2" gives 女士. Any other sex leaves the
                    // name blank.
                    if("1".equals(list.get(position).getIsAllName())){
                        viewholder.tv_name.setText(list.get(position).getRealName());
                    }
                    else if ("1".equals(list.get(position).getSex())) {
                        // substring(0, 1) keeps only the first character. For example, a real name
                        // starting with 王 and sex "1" gives 王先生.
                        viewholder.tv_name.setText(list.get(position).getRealName().substring(0, 1) + "先生");
                    } else if ("2".equals(list.get(position).getSex())) {
                        viewholder.tv_name.setText(list.get(position).getRealName().substring(0, 1) + "女士");
                    } 
                }
                viewholder.iv_avatar.setClickable(true);
                viewholder.tv_name.setClickable(true);
            }
            // The date is written only when inputtime is non-empty; otherwise the TextView keeps
            // whatever text it already had.
            if (list.get(position).getInputtime() != null && !"".equals(list.get(position).getInputtime())) {
                viewholder.tv_time.setText(toStr(list.get(position).getInputtime()));
            }
        }
        // Listeners are bound again on every getView so the captured position matches the row now
        // shown. Both the avatar and the name report the same callback.
        viewholder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAnswerAvatarClick(position);
            }
        });
        viewholder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAnswerAvatarClick(position);
            }
        });
        return view;
    }

    public void setOnAnswerClickListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }

    public interface OnAnswerClickListener {
        void onAnswerAvatarClick(int position);
    }

    /**
     * The stamp is in seconds and multiplied by 1000 for Date's milliseconds. For example, "86400"
     * becomes 86400000 ms and prints 01月02日 under UTC. The format uses the device's default time
     * zone. Long.parseLong throws NumberFormatException on non-numeric text.
     */
    private String toStr(String stamp) {
        if (stamp == null || "".equals(stamp)) {
            return "";
        }
        long lt = Long.parseLong(stamp);
        Date date = new Date(lt * 1000);
        sf = new SimpleDateFormat("MM月dd日");
        return sf.format(date);
    }


    /**
     * Caches the four row views found at inflation.
     */
    class ViewHolder {
        EaseImageView iv_avatar;
        TextView tv_message;
        TextView tv_time;

        TextView tv_name;
    }
}
