/*
 * Binds group member beans to rows of the itemfragment_groupmemluyam layout. Each row shows a role
 * label, a display name, a company line, an avatar, and add-friend and like toggles. getView
 * reuses inflated rows through a ViewHolder kept in the view tag, so each branch that sets
 * visibility, selection or text has to be read against what a recycled row already shows. Row taps
 * and add-friend taps go to the MemberLuyan_fragment given to the constructor. Like taps go to the
 * onMyClickListener registered through SetOnMyClickListener, which must be set before the first
 * like tap.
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

import bean.MemberListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.fragment.MemberLuyan_fragment;
import com.easemob.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemLuyanAdapter  extends BaseAdapter {
	private Context mContext;

	/**
	 * Replaced by the constructor, which keeps the caller's list reference rather than this empty
	 * list.
	 */
	private List<MemberListBean> list = new ArrayList<MemberListBean>();
	private onMyClickListener listener;
    private MemberLuyan_fragment memberfmt;
    private boolean isAgree;
	
	public GroupMemLuyanAdapter(Context context, MemberLuyan_fragment memberfmt, List<MemberListBean> list) {
		this.mContext = context;
		this.memberfmt = memberfmt;
		this.list = list;
	}

	/**
	 * Swaps in the new list reference and redraws. Null is accepted, because getCount then reports
	 * 0 rows.
	 */
	public void setData(List<MemberListBean> lst) {
		list = lst;
		this.notifyDataSetChanged();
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
		
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated. Recycled rows take the
		// cached holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.itemfragment_groupmemluyam, null);

			holder = new ViewHolder();
			holder.userHeadImg = (EaseImageView) convertView.findViewById(R.id.userpic_itemgroupmemfmtluyan);
			holder.textAdmin = (TextView) convertView.findViewById(R.id.admin_itemgroupmemfmtluyan);
			holder.textName = (TextView) convertView.findViewById(R.id.tv_name_itemgroupmemfmtluyan);
			holder.professition = (TextView) convertView.findViewById(R.id.profess_itemgroupmemfmtluyan);
			holder.textAddFirend = (TextView) convertView.findViewById(R.id.tv_textaddfri_itemgroupmemfmtluyan);
			holder.textLike = (TextView) convertView.findViewById(R.id.tv_textlike_itemgroupmemfmtluyan);
			holder.imgAddfriend = (ImageView) convertView.findViewById(R.id.imgaddfri_itemgroupmemfmtluyan);
			holder.imgLike = (ImageView) convertView.findViewById(R.id.imglike_itemgroupmemfmtluyan);
			holder.ll_addfriend = (LinearLayout) convertView.findViewById(R.id.ll_addfir_itemgroupmemfmtluyan);
			holder.ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like_itemgroupmemfmtluyan);
			holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_item_container_memberList);
			holder.rl_dongxiaomi = (RelativeLayout)convertView.findViewById(R.id.rl_dongxiaomi_memberList);
			holder.rl_rootcontainer = (LinearLayout) convertView.findViewById(R.id.ll_rootcontainer_members);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		if(list != null) {
			// A role "0" row with body type "3" hides its whole root container. Any other role "0"
			// row shows the item, hides rl_dongxiaomi and gets the "主持人" label.
			if("0".equals(list.get(position).getRole())) {
				if("3".equals(list.get(position).getBodyType())) {
					holder.rl_rootcontainer.setVisibility(View.GONE);
				}else{
					holder.ll_container.setVisibility(View.VISIBLE);
					holder.rl_dongxiaomi.setVisibility(View.GONE);
					holder.textAdmin.setText("主持人");
					holder.textAdmin.setVisibility(View.VISIBLE);
					holder.ll_addfriend.setVisibility(View.VISIBLE);
					holder.ll_like.setVisibility(View.VISIBLE);
				}
			}
			// Runs after the role check, so it overrides that label. "1" changes it to "嘉宾", and
			// "0" hides it even on a role "0" row. Any other value leaves the label as it was.
			if("1".equals(list.get(position).getIsGuests())) {
				holder.textAdmin.setText("嘉宾");
				holder.ll_addfriend.setVisibility(View.VISIBLE);
				holder.ll_like.setVisibility(View.VISIBLE);
				holder.textAdmin.setVisibility(View.VISIBLE);
			}else if("0".equals(list.get(position).getIsGuests())){
				holder.textAdmin.setVisibility(View.GONE);
				holder.ll_addfriend.setVisibility(View.VISIBLE);
				holder.ll_like.setVisibility(View.VISIBLE);
			}
			
			//设置添加好友
			if(list.get(position).getIsFriend() != null && !"".equals(list.get(position).getIsFriend())) {
				// A null or empty isFriend leaves the recycled row unchanged. "0" shows an
				// unselected icon and keeps the area tappable; any other value shows it selected
				// and stops taps.
				if("0".equals(list.get(position).getIsFriend())) {
					holder.imgAddfriend.setSelected(false);
					holder.textAddFirend.setText("");
					holder.textAddFirend.setSelected(false);
					holder.ll_addfriend.setClickable(true);
				}else{
					holder.imgAddfriend.setSelected(true);
					holder.textAddFirend.setText("");
					holder.textAddFirend.setSelected(true);
					holder.ll_addfriend.setClickable(false);
				}
			}

            // Only "0" and "1" change the like icon's selected state. Any other value keeps what
            // the recycled row showed.
            if("0".equals(list.get(position).getIsFocus())) {
                isAgree = false;
                holder.imgLike.setSelected(false);
                holder.textLike.setText("");
                holder.textLike.setSelected(false);
            }else if("1".equals(list.get(position).getIsFocus())) {
            	holder.imgLike.setSelected(true);
				holder.textLike.setText("");
				holder.textLike.setSelected(true);
                isAgree = true;
            }
			
			
			// The name is cleared first, so a row that fails the checks below does not keep a
			// recycled name. With isAllName "1" the full real name is shown. Otherwise the first
			// character gets an honorific: realName "王小明" with sex "2" gives "王女士", and any sex
			// other than "2" gives "先生".
			holder.textName.setText("");
			if(list.get(position).getIsAllName() != null && list.get(position).getRealName() != null &&
					!"".equals(list.get(position).getRealName())) {
				if("1".equals(list.get(position).getIsAllName())) {
					holder.textName.setText(list.get(position).getRealName());
				}else{
					if(!"".equals(list.get(position).getRealName())) {
						if("1".equals(list.get(position).getSex())) {
							holder.textName.setText(list.get(position).getRealName().substring(0, 1)+"先生");
						}else if("2".equals(list.get(position).getSex())) {
							holder.textName.setText(list.get(position).getRealName().substring(0, 1)+"女士");
						}else{
							holder.textName.setText(list.get(position).getRealName().substring(0, 1)+"先生");
						}
					}
				}
			}
			
			// With a company name the line reads company-department-post. Without one, only the
			// post is shown.
			if(list.get(position).getCompanyName() != null) {
				holder.professition.setText(list.get(position).getCompanyName()+"-"+
						list.get(position).getDepartment()+"-"+list.get(position).getPost());
			}else{
				holder.professition.setText(list.get(position).getPost());
			}
			
			// The default image is set before the load starts, so a recycled row does not show the
			// previous member's avatar in the meantime.
			holder.userHeadImg.setImageResource(R.drawable.imagedefault);
			BaseApplication.getInstance().getImageLoader().displayImage("http://www.media-host.example/" + list.get(position).getAvatar(), holder.userHeadImg);
		}
		
		
		// All three listeners are reattached on every bind, so a recycled row reports its current
		// position rather than the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
              memberfmt.onItemClick(position);
			}
		});
		
		holder.ll_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				listener.onLike(position);
				
			}
		});
		
		holder.ll_addfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				memberfmt.onItemanswerClick(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		EaseImageView userHeadImg;
		TextView textAdmin;//成员的身份
		TextView textName;
		TextView professition;
		TextView textAddFirend;
		TextView textLike;
		ImageView imgAddfriend;
		ImageView imgLike;
		LinearLayout ll_addfriend;
		LinearLayout ll_like;
		LinearLayout ll_container;//Item容器
		RelativeLayout rl_dongxiaomi;
		LinearLayout rl_rootcontainer;
	}
	
	 /**
	  * Callback for like taps. The position is the adapter index of the tapped row.
	  */
	 public interface  onMyClickListener{
		 public void onLike(int position);
	 }
	 public void SetOnMyClickListener(onMyClickListener listener){
		 this.listener = listener; 
	 }
}
