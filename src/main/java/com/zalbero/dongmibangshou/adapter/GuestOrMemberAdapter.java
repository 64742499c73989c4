/*
 * Renders members as avatar tiles, each with a name and a corner icon, and takes child views from
 * recycled rows through ViewHolder.get. A row with an empty avatar shows the round_add_pic image
 * and is the only kind that is enabled and sends taps to onGuestOrMemberClcik. Taps on the corner
 * icon go to onGuestOrMemberDeleteClcik. Both callbacks go to the GuestOrMember set through
 * setGuestOrMemberClick, which must be set before a tap.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.MemberListBean;

import com.android.widget.image.RoundImageView;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.util.List;

public class GuestOrMemberAdapter extends BaseAdapter {
	private Context context;
	private String status;
	private List<MemberListBean> list;
	public GuestOrMemberAdapter(Context context, List<MemberListBean> list,String status) {
		super();
		this.context = context;
		this.list = list;
		this.status = status;
	}
	/**
	 * This constructor leaves status null.
	 */
	public GuestOrMemberAdapter(Context context, List<MemberListBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Swaps the list without notifying the view, so the caller has to call notifyDataSetChanged.
	 */
	public void setData(List<MemberListBean> lst){
		list = lst;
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_guest_or_member_item, null);
		}
		RelativeLayout layout = ViewHolder.get(convertView, R.id.activity_guest_or_member_relative);
		RoundImageView headImage = ViewHolder.get(convertView, R.id.activity_guest_or_member_item_head);
		TextView nameText = ViewHolder.get(convertView, R.id.activity_guest_or_member_item_name);
		ImageView cancelIcon=ViewHolder.get(convertView, R.id.activity_guest_or_member_item_cancel_icon);
		if ("".equals(list.get(position).getAvatar() )) {
			headImage.setImageResource(R.drawable.round_add_pic);
		} else {
			BaseApplication.getInstance().getImageLoader()
			.displayImage("http://www.media-host.example/"+list.get(position).getAvatar(), headImage,
					BaseApplication.getInstance().getOptions());
		}

		// Role "2" shows the compere icon, disabled. Role "1" hides the icon. Any other role shows
		// the cancel icon, enabled.
		if ("2".equals(list.get(position).getRole())) {
			cancelIcon.setVisibility(View.VISIBLE);
			cancelIcon.setImageResource(R.drawable.compere);
			cancelIcon.setEnabled(false);
		} else if("1".equals(list.get(position).getRole())){
			cancelIcon.setVisibility(View.GONE);
		} else {
			cancelIcon.setVisibility(View.VISIBLE);
			cancelIcon.setImageResource(R.drawable.cancel_icon);
			cancelIcon.setEnabled(true);
		}

		// The first row always shows its real name. Later rows prefer a non-empty remark.
		if(position == 0) {
			nameText.setText(list.get(position).getRealName());
		}else{
			if(list.get(position).getRemark()!=null && !"".equals(list.get(position).getRemark())){
				nameText.setText(list.get(position).getRemark());
			}else{
				nameText.setText(list.get(position).getRealName());
			}
		}

		cancelIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				oo.onGuestOrMemberDeleteClcik(position);
			}
		});
		
		// Only rows with an empty avatar are enabled and given a tap listener. Rows that have an
		// avatar are disabled.
		if("".equals(list.get(position).getAvatar())) {
			layout.setEnabled(true);
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					oo.onGuestOrMemberClcik(position);
				}
			});
		}else{
			layout.setEnabled(false);
		}

		return convertView;
	}
	
	 public GuestOrMember oo;
	 public void setGuestOrMemberClick(GuestOrMember guestOrMemberListener){
	    	this.oo = guestOrMemberListener;
	    }
	 
	 public interface GuestOrMember{
		 public void onGuestOrMemberClcik(int position);
		 public void onGuestOrMemberDeleteClcik(int position);
	 }
}
