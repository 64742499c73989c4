package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.widget.image.RoundImageView;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;

import java.util.List;

/**
 * Fills a message list with exactly three rows. Each row shows a round image, a sender name, a
 * time and a text, all fixed in code, and the first row also gets a pinned label. Data passed to
 * setData does not change what is shown. A long press reports the row position and view to
 * OnMyClickListener.
 */
public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    private OnMyClickListener listener;
    private List list;

    public MessageAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count is fixed at three, whatever list was set.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // No row has an item object, and every row has the same id of 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params without adding the view twice.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_fragment, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.messageImage = (RoundImageView) convertView.findViewById(R.id.message_image);
            mViewHolder.messageName = (TextView) convertView.findViewById(R.id.message_name);
            mViewHolder.messageDate = (TextView) convertView.findViewById(R.id.message_date);
            mViewHolder.messageContent = (TextView) convertView.findViewById(R.id.message_content);
            mViewHolder.messageDing = (TextView) convertView.findViewById(R.id.message_ding);
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onMessage(position, v);
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // handling can still run.
                    return false;
                }
            });
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Every row receives the same image, name, time and text.
        BaseApplication.getInstance().getImageLoader().displayImage("http://www.3fantizi.com/Article/pic/2012211134117117.jpg", mViewHolder.messageImage, BaseApplication.getInstance().getOptions());
        mViewHolder.messageName.setText("张三");
        mViewHolder.messageDate.setText("18:01");
        mViewHolder.messageContent.setText("你好，我是张三，很高兴认识你，请加我为好友");
        // Only position 0 gets the pinned label text.
        if (position == 0) {
            mViewHolder.messageDing.setText("[置顶]");
        }
        return convertView;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }

    public interface OnMyClickListener {
        void onMessage(int position, View view);
    }

    /**
     * Caches the five row views found at inflation.
     */
    class ViewHolder {
        RoundImageView messageImage;
        TextView messageName;
        TextView messageDate;
        TextView messageContent;
        TextView messageDing;
    }
}
