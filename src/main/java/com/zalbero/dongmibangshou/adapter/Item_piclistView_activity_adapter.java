/*
 * Renders picture-post rows. Each row shows the poster's avatar, a display name, a description, a
 * date and a nested grid of that post's images. The images come from a JSON string in showImages,
 * which FastJsonUtils parses into ImagesListactDetailsBean objects. The parsed list is handed to a
 * fresh Item2_piclist_adapter2 for the row's MyGridView. Tapping a grid cell starts
 * ShowImagesActivity with the tapped index and the list serialized by Gson. Taps on the avatar or
 * the name are passed to OnPartClick with the row position.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.ActPicsListactivitydetailsbaen;
import bean.ImagesListactDetailsBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.ShowImagesActivity;
import com.zalbero.dongmibangshou.customview.MyGridView;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Item_piclistView_activity_adapter extends BaseAdapter {
    private Context mContext;
    public List<String> list = new ArrayList<>();
    private OnPartClick onPartClick;
    /**
     * This list supplies getCount, getItem and getView. setData replaces the reference without
     * copying it or notifying the view.
     */
    List<ActPicsListactivitydetailsbaen> actPIcsList = new ArrayList<>();
    /**
     * Gson is used only to serialize a row's image list into the intent extra.
     */
    private Gson gson = new Gson();
    private SimpleDateFormat sf = null;

    public Item_piclistView_activity_adapter() {
    }

    public Item_piclistView_activity_adapter(Context mContext) {
        this.mContext = mContext;
    }

    public Item_piclistView_activity_adapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;
    }

    //添加List数据
    public void setData(List<ActPicsListactivitydetailsbaen> list) {
        this.actPIcsList = list;
    }

    @Override
    public int getCount() {
        return actPIcsList == null ? 0 : actPIcsList.size();
    }

    @Override
    public Object getItem(int i) {
        return actPIcsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Views are found once per inflated row and cached in the holder. Because rows are
        // recycled, each bind must overwrite what it shows.
        ViewHolder viewholder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (view == null) {
            view = inflater.inflate(R.layout.item_itemoflistview_actpicadapter, null);
            viewholder = new ViewHolder();
            viewholder.mygridView = (MyGridView) view.findViewById(R.id.mygridview_item2_actpiclist);
            viewholder.iv_avatar = (EaseImageView) view.findViewById(R.id.item_avatar_aitem2_actpiclist);
            viewholder.tv_name = (TextView) view.findViewById(R.id.tv_name_item2_actpiclist);
            viewholder.tv_message = (TextView) view.findViewById(R.id.tv_content_item2_actpiclist);
            viewholder.tv_time = (TextView) view.findViewById(R.id.tv_time_item2_actpiclist);

            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        if (actPIcsList != null) {
            Glide.with(mContext).load("http://www.host.example/" + actPIcsList.get(position).getAvatar()).centerCrop().placeholder(R.drawable.imagedefault).crossFade().into(viewholder.iv_avatar);
            // A null or "0" member id blanks the name and disables the avatar and the name so
            // their click listeners do not fire.
            if (actPIcsList.get(position).getMemberid() == null || "0".equals(actPIcsList.get(position).getMemberid())) {
                viewholder.tv_name.setText("");
                viewholder.iv_avatar.setEnabled(false);
                viewholder.tv_name.setEnabled(false);
            } else {
                // The name is cleared first so a recycled row never shows an earlier poster's name
                // when no rule below applies.
                viewholder.tv_name.setText("");
                // Member id "2" shows the full name. Otherwise isAllName "1" shows the full name.
                // Sex "1" or "2" shows the first character plus 先生 or 女士, so 李 with sex "2" gives
                // 李女士. Any other combination, or a null isAllName, leaves the name blank.
                if ("2".equals(actPIcsList.get(position).getMemberid())) {
                    viewholder.tv_name.setText(actPIcsList.get(position).getRealName());
                } else if (actPIcsList.get(position).getIsAllName() != null) {
                    if ("1".equals(actPIcsList.get(position).getIsAllName())) {
                        viewholder.tv_name.setText(actPIcsList.get(position).getRealName());
                    } else if ("1".equals(actPIcsList.get(position).getSex())) {
                        viewholder.tv_name.setText(actPIcsList.get(position).getRealName().substring(0, 1) + "先生");
                    } else if ("2".equals(actPIcsList.get(position).getSex())) {
                        viewholder.tv_name.setText(actPIcsList.get(position).getRealName().substring(0, 1) + "女士");
                    }
                }
                viewholder.iv_avatar.setClickable(true);
                viewholder.tv_name.setClickable(true);
            }

            // The date is set only for a non-empty inputtime; an empty one leaves the previous
            // text.
            if (actPIcsList.get(position).getInputtime() != null && !"".equals(actPIcsList.get(position).getInputtime())) {
                viewholder.tv_time.setText(toStr(actPIcsList.get(position).getInputtime()));
            }
            viewholder.tv_message.setText(actPIcsList.get(position).getDescription());
            // showImages holds JSON text describing the images. It is parsed again on every bind,
            // and a null parse result leaves the grid untouched.
            if (actPIcsList.get(position).getShowImages() != null) {
                final List<ImagesListactDetailsBean> showsImage = FastJsonUtils.getObjectsList(actPIcsList.get(position).getShowImages(), ImagesListactDetailsBean.class);
                if (showsImage != null) {
                    LogUtils.i("adapter", "showsImage::" + actPIcsList.get(position).getShowImages() + ":::" + showsImage.size());
                    // A new grid adapter is made each time the row is bound, and it copies the
                    // parsed beans into its own list.
                    Item2_piclist_adapter2 adapter = new Item2_piclist_adapter2(showsImage);
                    viewholder.mygridView.setAdapter(adapter);
                    // The click listener captures the final showsImage, so a tap always refers to
                    // this row's images, even after the row is recycled and bound again.
                    viewholder.mygridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int positiona, long id) {
                            Intent gridintent = new Intent(mContext, ShowImagesActivity.class);
                            // "id" is the tapped cell's index within the grid. "urlList" is the
                            // whole image list as a JSON array, so the viewer can page through all
                            // of them.
                            gridintent.putExtra("id", positiona);
                            gridintent.putExtra("urlList", gson.toJson(showsImage));
                            mContext.startActivity(gridintent);
                        }
                    });
                }
            }
        }
        // The avatar and the name share one callback. Both are bound again each time so the
        // captured position stays current.
        viewholder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPartClick.onAvatarClick(position);
            }
        });
        viewholder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPartClick.onAvatarClick(position);
            }
        });
        return view;
    }

    public void setOnPartClick(OnPartClick onPartClick) {
        this.onPartClick = onPartClick;
    }

    public interface OnPartClick {
        void onAvatarClick(int position);
    }

    /**
     * The stamp is in seconds and multiplied by 1000 to get milliseconds. For example, "86400"
     * gives 01月02日 under UTC. The format uses the default time zone. A non-numeric stamp makes
     * parseLong throw.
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
     * Holds the row's nested grid together with the avatar and the text views.
     */
    class ViewHolder {
        MyGridView mygridView;
        EaseImageView iv_avatar;
        TextView tv_message, tv_name;
        TextView tv_time;
    }
}
