/*
 * Binds a list of road-show beans to list rows, reusing each inflated row through a ViewHolder
 * kept in the view's tag. For every row it shows the focus and question counts, a status chosen by
 * comparing the start and end times (in seconds) with the current clock, the like state when
 * logged in, the title, organization, type, a formatted time range and a thumbnail loaded with
 * Glide. Taps on the whole row and on the answer area go to the owning fragment with the row
 * position. Taps on the like area go to the listener given to SetOnMyClickListener, which must be
 * set before any like tap. setData only swaps the list reference and does not redraw anything by
 * itself.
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
import com.zalbero.dongmibangshou.fragment.UnlistedluyanFragment;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 路演项目
 */
public class Fragment_unlisted_listAdapter extends BaseAdapter {
  /**
   * Receives like taps. It stays null until SetOnMyClickListener is called.
   */
  private onMyClickListener listener;
  private List<RoadShowListBean> list = new ArrayList<>();
  private Context mContext;
  private UnlistedluyanFragment tabsFragment;
  /**
   * Written while a row is bound, so it holds the state of the last row bound, not of any
   * particular item.
   */
  private boolean isAgree = false;
  private int ismAgre = -1;


  /**
   * Replaced with a new formatter on every toStr call rather than created once.
   */
  private SimpleDateFormat sf = null;


  public Fragment_unlisted_listAdapter(Context mContext, UnlistedluyanFragment tabsFragment) {
    this.mContext = mContext;
    this.tabsFragment = tabsFragment;
  }


  /**
   * Keeps the caller's list itself, not a copy. A null list is allowed because getCount then
   * reports 0 rows.
   */
  public void setData(List<RoadShowListBean> list) {
    this.list = list;
  }

  @Override
  public int getCount() {
    // Returning 0 for a null list means getView is never asked for a row before setData supplies
    // data.
    return list == null ? 0 : list.size();
  }

  @Override
  public Object getItem(int position) {
    // No bounds or null check here, so it relies on callers asking only for positions below
    // getCount.
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    if (convertView == null) {
      // Passing the parent with attachToRoot false lets the row's XML layout params be applied
      // without adding the row to the list twice.
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_unlisted_luyan, parent, false);
      holder = new ViewHolder();
      holder.ll_itemluyanlist = (RelativeLayout) convertView.findViewById(R.id.ll_itemluyanlist_unlisted);
      holder.ll_answer = (LinearLayout) convertView.findViewById(R.id.ll_answeritemunlistedfragment);
      holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_likeitemunlistedfragment);
      holder.imageView = (ImageView) convertView.findViewById(R.id.iv_likeitemunlistedluyan);
      holder.tv_likenum = (TextView) convertView.findViewById(R.id.tv_likenumitemunlistedluyan);
      holder.tv_answernum = (TextView) convertView.findViewById(R.id.tv_answernum_itemunlistedluyan);
      holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status_itemunlistedluyan);
      holder.imgstatus = (ImageView) convertView.findViewById(R.id.iv_statusimg_itemunlisted);
      holder.tv_message = (TextView) convertView.findViewById(R.id.tv_title_unlistedItem);
      holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_unlistedItem);
      holder.tv_organization = (TextView) convertView.findViewById(R.id.tv_organization_unlistedItem_mm);
      holder.tv_name = (TextView) convertView.findViewById(R.id.tv_organization_name);
      holder.imgleft = (ImageView) convertView.findViewById(R.id.iv_image_unlistedItem);

      // Storing the holder as the tag lets later recycled calls skip every findViewById.
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Reset on every bind because recycled rows keep whatever the previous item set.
    holder.imageView.setBackgroundResource(R.drawable.like_tabsitem_luyan_index);

    if (list != null) {
      holder.tv_likenum.setText(list.get(position).getFocusNum());
      holder.tv_answernum.setText(list.get(position).getQuestionNum());

      // Start and end are epoch seconds held as strings and compared with the clock in seconds.
      // With start 1000 and end 2000, now 1500 gives 进行中, now 500 gives 即将开始 and now 2500 gives
      // 已结束. When now equals the start or end exactly, no branch matches and a recycled row keeps
      // its old status. parseLong throws on a null or non-numeric time.
      if (Long.parseLong(list.get(position).getStartTime()) < System.currentTimeMillis() / 1000
          && System.currentTimeMillis() / 1000 < Long.parseLong(list.get(position).getEndTime())) {
        holder.tv_status.setText("进行中");
        holder.tv_status.setSelected(true);
        holder.imgstatus.setSelected(true);
      } else if (Long.parseLong(list.get(position).getStartTime()) > System.currentTimeMillis() / 1000) {
        holder.tv_status.setText("即将开始");
        holder.tv_status.setSelected(false);
        holder.imgstatus.setSelected(false);
      } else if (System.currentTimeMillis() / 1000 > Long.parseLong(list.get(position).getEndTime())) {
        holder.tv_status.setText("已结束");
        holder.tv_status.setSelected(false);
        holder.imgstatus.setSelected(false);
      }

      // Logged-out users always see the like icon unselected. When logged in, "0" and "1" pick the
      // state, and any other value leaves the recycled row's previous selection.
      if (!LoginUtils.isLogin()) {
        holder.imageView.setSelected(false);
      } else {
        if ("0".equals(list.get(position).getIsFocus())) {
          isAgree = false;
          holder.imageView.setSelected(false);
        } else if ("1".equals(list.get(position).getIsFocus())) {
          holder.imageView.setSelected(true);
          isAgree = true;
        }
      }
      ismAgre = 1;


      // A null or empty name, type or title leaves the text unchanged, so a recycled row can show
      // the previous item's value.
      if (list.get(position).getCompanyLyName() != null && !"".equals(list.get(position).getCompanyLyName())) {
        holder.tv_organization.setText(list.get(position).getCompanyLyName());
      }
      if (list.get(position).getClassname() != null && !"".equals(list.get(position).getClassname())) {
        holder.tv_name.setText("路演类型：" + list.get(position).getClassname());
      }
      // Both ends go through toStr, so a missing time shows as an empty side of the dash.
      holder.tv_time.setText(toStr(list.get(position).getStartTime()) + "-" + toStr(list.get(position).getEndTime()));
      if (list.get(position).getTitle() != null && !"".equals(list.get(position).getTitle())) {
        holder.tv_message.setText(list.get(position).getTitle());
      }
      // The bean's thumb path is appended to a fixed host prefix. The placeholder shows until the
      // image loads, then the image cross-fades in.
      Glide.with(mContext).load("http://www.imagehost.example" + list.get(position).getThumb())
          .centerCrop()
          .placeholder(R.drawable.image_default)
          .crossFade()
          .into(holder.imgleft);

    }
    // Listeners are re-attached on every bind so the captured position matches the item now in
    // this recycled row.
    holder.ll_itemluyanlist.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tabsFragment.onItemClick(position);
      }
    });
    holder.ll_answer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tabsFragment.onItemanswerClick(position);
      }
    });

    holder.ll_like.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onLike(position);
      }
    });

    return convertView;
  }

  /**
   * Turns an epoch-seconds string into "MM月dd日 HH:mm" in the device's default time zone,
   * multiplying by 1000 because Date takes milliseconds. Null or empty input gives an empty
   * string, and non-numeric input throws.
   */
  private String toStr(String s) {
    if (s != null && !"".equals(s)) {
      long times = Long.parseLong(s);
      Date d1 = new Date(times * 1000);
      sf = new SimpleDateFormat("MM月dd日 HH:mm");
      String time = sf.format(d1);
      return time;
    }
    return "";
  }

  /**
   * Caches the row's child views so each bind only sets values on them.
   */
  class ViewHolder {
    RelativeLayout ll_itemluyanlist;
    LinearLayout ll_answer;
    LinearLayout ll_like;
    ImageView imageView;
    TextView tv;
    TextView tv_likenum;
    TextView tv_answernum;
    TextView tv_status;
    ImageView imgleft;
    ImageView imgstatus;
    TextView tv_organization;
    TextView tv_message;//路演主题
    TextView tv_time;//时间
    TextView tv_name;//类型
  }

  /**
   * Registers the sole receiver of like taps and replaces any earlier one.
   */
  public void SetOnMyClickListener(onMyClickListener listener) {
    this.listener = listener;
  }

  //定义回调接口
  public interface onMyClickListener {
    /**
     * Called with the position of the row whose like area was tapped.
     */
    void onLike(int position);
  }

}
