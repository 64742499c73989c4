/*
 * Shows members as contact rows grouped by sort letter. Each row has a letter header above the
 * first row of its group, a remark-or-real-name label and an avatar. getView uses
 * getSectionForPosition and getPositionForSection together: a row's section is the char code of
 * its first sort letter, and the header appears only on the first index holding that code. Passing
 * "搜索" as the search argument hides every header. Row taps go to the GuestLetter set through
 * setOnGuestLetterClick, which must be set before the first tap.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import bean.MemberListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.easemob.easeui.widget.EaseImageView;

import java.util.List;

public class GuestLetterAdapter extends BaseAdapter implements  SectionIndexer{

	private Context mContext;

	private List<MemberListBean> list = null;

	public GuestLetterAdapter(Context context, List<MemberListBean> list,String status) {

		this.mContext = context;
		this.list = list;
		this.status = status;
	}
	
	public GuestLetterAdapter(Context context, List<MemberListBean> list,String search,String status) {

		this.mContext = context;
		this.list = list;
		this.search = search;
		this.status = status;
	}

	/**
	 * Replaces the list without notifying the view. updateListView does both.
	 */
	public void setData(List<MemberListBean> lst) {
		list = lst;
	}
	
	  public GuestLetter oo;
	    private String status;
		private String search;
		public void updateListView(List<MemberListBean> list){
	        this.list = list;
	        notifyDataSetChanged();
	    }

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final MemberListBean mContent = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_person_contact, null);
			viewHolder = new ViewHolder();
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.tv_person_contact_header);
			viewHolder.ivAvatar = (EaseImageView) convertView.findViewById(R.id.iv_person_contact_avatar);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_person_contact_name);
			viewHolder.tvBlack = (TextView) convertView.findViewById(R.id.item_person_contact_textview);
			viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.item_person_contact);
			viewHolder.lin = (LinearLayout) convertView.findViewById(R.id.item_person_contact_linear);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


		// The header logic runs only when the inflated layout provided the avatar view.
		if(viewHolder.ivAvatar!=null){
			if("搜索".equals(search)){
				viewHolder.tvLetter.setVisibility(View.GONE);
			}else{
				int section = getSectionForPosition(position);
				// With sort letters "B", "B", "C", the sections are 66, 66 and 67. Only positions
				// 0 and 2 equal getPositionForSection of their section, so only those two rows
				// show a header.
				if (position == getPositionForSection(section)) {
					viewHolder.tvLetter.setVisibility(View.VISIBLE);
					String currentStr = mContent.getSortLetters();
					viewHolder.tvLetter.setText(currentStr);
				} else {
					viewHolder.tvLetter.setVisibility(View.GONE);
				}
			}

		}
		viewHolder.lin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				oo.onGuestLetterClcik(position);
			}
		});
		BaseApplication.getInstance().getImageLoader().displayImage("http://www.media-host.example/"+list.get(position).getAvatar(), viewHolder.ivAvatar,
				BaseApplication.getInstance().getOptions());
		// A non-empty remark takes precedence over the real name.
		if(list.get(position).getRemark()!=null && !"".equals(list.get(position).getRemark())){
			viewHolder.tvName.setText(list.get(position).getRemark());
		}else{
			viewHolder.tvName.setText(list.get(position).getRealName());
		}

		return convertView;

	}

	public static class ViewHolder {
		TextView tvLetter;
		EaseImageView ivAvatar;
		LinearLayout linear;
		TextView tvName;
		LinearLayout lin;
		TextView tvBlack;
	}
	
	 public void setOnGuestLetterClick(GuestLetter guestLetterListener){
	    	this.oo = guestLetterListener;
	    }
	 
	 public interface GuestLetter{
		 public void onGuestLetterClcik(int position);
		 public void onGuestLetterDefriendClcik(int position);
	 }

	@Override
	public int getSectionForPosition(int position) {
		int section;
		String str = "";
		// An empty sort letter maps to '#'. Otherwise the section is the upper-cased first
		// character, so "b" yields 66. getSortLetters must not return null.
		if("".equals(list.get(position).getSortLetters())){
			section=(int)'#';
		}else{
			str = list.get(position).getSortLetters();
			section =(int)str.toUpperCase().charAt(0);
		}

		return section;
	}

	public String getChooseString(int position) {
		// Position 0 always returns "A", whatever its sort letters are.
		if (position != 0) {
			return this.list.get(position).getSortLetters();
		} else {
			return "A";
		} 
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first index whose upper-cased first sort letter equals the
		// section, or -1 when none does. It uses the same empty-to-'#' mapping as
		// getSectionForPosition.
		for (int i = 0; i < getCount(); i++) {
			String str = "";
			if("".equals(list.get(i).getSortLetters())){
				str = "#";
			}else{
				str = list.get(i).getSortLetters().toUpperCase();
			}
			char firstChar = str.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	private String getAlpha(String str) {  
        // " zhang" trims to "zhang" and yields "Z". "1abc" yields "#", and so does a blank string.
        if (str.trim().length() > 0) {
            String  sortStr = str.trim().substring(0, 1).toUpperCase();  
            // 正则表达式，判断首字母是否是英文字母  
            if (sortStr.matches("[A-Z]")) {  
                return sortStr;  
            } else {  
                return "#";  
            }  
        }
        return "#";
    } 

	@Override
	public Object[] getSections() {
		// No section array is supplied.
		return null;
	}

}
