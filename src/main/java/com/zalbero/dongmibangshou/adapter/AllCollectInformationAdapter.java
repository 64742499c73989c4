/*
 * Binds a list of collected information items to list rows. Each row shows the collection time,
 * publish time, title, description and a thumbnail fetched through the application's shared image
 * loader. setData can swap the list, and getCount treats a null list as empty. Taps on a row's
 * outer layout are passed by position to the AllCollectInformation callback registered with
 * setOnAllCollectInformationClick, which must be set before any row is tapped. Timestamps arrive
 * as strings of seconds and are formatted by getDateToString2.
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

import bean.InformationBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AllCollectInformationAdapter extends BaseAdapter {

	private Context mContext;
	private List<InformationBean> list;
	private static SimpleDateFormat sf;
	public AllCollectInformation oo;
	public AllCollectInformationAdapter(Context mContext,List<InformationBean> list) {
		this.mContext= mContext;
		this.list = list;
	}
	/**
	 * Replaces the backing list without notifying the ListView, so callers must call
	 * notifyDataSetChanged themselves for rows to redraw.
	 */
	public void setData(List<InformationBean> list) {
		this.list=list;
		
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
		ViewHolder holder=null;
		// Inflates a row only when the ListView offers no recycled view, and keeps the looked-up
		// children in a holder tag so recycled rows skip findViewById.
		if (convertView==null) {
			convertView= LayoutInflater.from(mContext).inflate(R.layout.fragment_all_collect_information_item, parent, false);
			holder =new ViewHolder();
			holder.ll = (LinearLayout) convertView.findViewById(R.id.fragment_allcollect_information);
			holder.ll_itemluyanlist=(RelativeLayout) convertView.findViewById(R.id.fragment_all_collect_information_item_relative);
			holder.ll_answer=(LinearLayout) convertView.findViewById(R.id.fragment_all_collect_information_item_ll_comment);
			holder.imageView =(ImageView) convertView.findViewById(R.id.fragment_all_collect_information_item_imageview);
			holder.tv_answernum=(TextView) convertView.findViewById(R.id.fragment_all_collect_information_item_time_bule);
			holder.tv_status=(TextView) convertView.findViewById(R.id.fragment_all_collect_information_item_status);
			holder.imgstatus=(ImageView) convertView.findViewById(R.id.fragment_all_collect_information_item_statusimg);
			holder.tv_message=(TextView) convertView.findViewById(R.id.fragment_all_collect_information_itemmessage);
			holder.tv_title=(TextView) convertView.findViewById(R.id.fragment_all_collect_information_item_title);
			convertView.setTag(holder);
		}else {
			holder =(ViewHolder) convertView.getTag();
		}
		
		if (list!=null) {
			// Both times go through getDateToString2, so a null or non-numeric collect or input
			// time throws here.
			holder.tv_answernum.setText("收藏于："+getDateToString2(list.get(position).getCollectTime()));
			holder.tv_status.setText(getDateToString2(list.get(position).getInputtime()));
			holder.tv_title.setText(list.get(position).getTitle());
			holder.tv_message.setText(list.get(position).getDescription());
			
			// The thumbnail value is a path appended directly to the server base address.
			BaseApplication.getInstance().getImageLoader().displayImage("http://www.appserver.example"+list.get(position).getThumb(), holder.imageView, BaseApplication.getInstance().getOptions());
			
			
			
		}
		
		// The listener is rebound on every call because a recycled row may now stand for a
		// different position.
		holder.ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				oo.onAllCollectInformationClcik(position);
				
			}
		});
		
		
		return convertView;
	}

	
	public void setOnAllCollectInformationClick(AllCollectInformation oo) {
		this.oo = oo;
	}
	public interface AllCollectInformation {
		void onAllCollectInformationClcik(int postison);
	}
	
	/**
	 * Parses a string of seconds since the epoch, multiplies by 1000 for milliseconds and formats
	 * it as yyyy-MM-dd HH:mm in the device time zone. For example, "60" gives 1970-01-01 00:01 in
	 * UTC. A null or non-numeric string throws NumberFormatException.
	 */
	public static String getDateToString2(String str) {
		sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Long longdate = Long.valueOf(str);

		Date date = new Date(longdate * 1000);
		
		return sf.format(date);
		
		
	}
	class ViewHolder{
		
		LinearLayout ll;
		ImageView imgleft;
		RelativeLayout ll_itemluyanlist;
		LinearLayout ll_answer;
		ImageView imageView;
		TextView tv_answernum;
		TextView tv_status;
		ImageView imgstatus;
		TextView tv_title;
		TextView tv_message;
		LinearLayout ll_like;
		TextView tv;
	}
}
