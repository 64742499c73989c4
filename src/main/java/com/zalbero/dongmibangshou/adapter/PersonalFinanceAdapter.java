/*
 * Binds FinancialBean person records into item_personal_final rows, filling one reused row per
 * getView call with avatar, display name, tag string, job line, badges and read state from the
 * bean at that position. setData replaces the data list and refreshes the list view. Taps and long
 * presses go by position to two listener objects: a FollowPersonala for add-friend, row and long
 * clicks, and an onMyClickListener for the like area. Both listeners must be registered before the
 * first click, because the handlers call them directly. getDateToString is a static helper that
 * formats epoch-second strings.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.FinancialBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.ViewHolder;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PersonalFinanceAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Starts as an empty list so getCount works after the one-argument constructor; setData and
	 * the two-argument constructor replace it with the list passed in.
	 */
	private List<FinancialBean> list = new ArrayList<FinancialBean>();
	private static SimpleDateFormat sdf;
	/**
	 * Receives add-friend, row and long-press clicks; it is set through setOnFollowPersonalClick.
	 */
	public FollowPersonala oo;
	private onMyClickListener listener;
	private int nums;
	
	public PersonalFinanceAdapter(Context c) {
		this.context = c;
	}
	
	public PersonalFinanceAdapter(Context c,List<FinancialBean> list){
		this.context = c;
		this.list = list;
	}

	/**
	 * Swaps the backing list and calls notifyDataSetChanged so the list view redraws with the new
	 * rows; a null list is allowed because getCount then returns 0.
	 */
	public void setData(List<FinancialBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null? 0:list.size();
	}

	@Override
	public Object getItem(int i) {
		// Unlike getCount, this does not check for null, so it expects a position below getCount.
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A row is inflated only when the list view offers no view to reuse; otherwise an old row
		// is rebound, so each value has to be set on every call or it keeps the previous row's
		// content.
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.item_personal_final, null);
		}
			
			EaseImageView	head = (EaseImageView) ViewHolder.get(convertView, R.id.personal_finance_item_head);
			TextView	name = (TextView) ViewHolder.get(convertView, R.id.personal_finance_item_name);
			TextView	job = (TextView) ViewHolder.get(convertView, R.id.personal_finance_item_job);
			TextView	persionInfos = (TextView) ViewHolder.get(convertView,R.id.personal_finance_item_hobby);
			ImageView	like = (ImageView) ViewHolder.get(convertView,R.id.personal_finance_item_heat);
			TextView	heatnums = (TextView) ViewHolder.get(convertView, R.id.personal_finance_item_heat_nums);
			LinearLayout	ll_FriAdd = (LinearLayout) ViewHolder.get(convertView, R.id.personal_item_friend_linear);
			ImageView	addFriend = (ImageView) ViewHolder.get(convertView, R.id.personal_item_friend_add);
			TextView	friend = (TextView) ViewHolder.get(convertView, R.id.personal_item_friend);
			TextView	tagnames =  (TextView) ViewHolder.get(convertView, R.id.tv_tag);
			TextView	company =  (TextView) ViewHolder.get(convertView, R.id.personal_finance_company_Persoindetails);
			TextView	service = (TextView) ViewHolder.get(convertView, R.id.personal_finance_server_Persoindetails);
			TextView	touzi  = (TextView) ViewHolder.get(convertView, R.id.personal_finance_touzi_Persoindetails);
			TextView	listed =  (TextView) ViewHolder.get(convertView, R.id.personal_finance_listed_Persoindetails);
			ImageView	tabImage = (ImageView) ViewHolder.get(convertView, R.id.tab_img);
			LinearLayout	tab_ll = (LinearLayout) ViewHolder.get(convertView, R.id.tab_ll);
			LinearLayout ll_item_root = (LinearLayout) ViewHolder.get(convertView, R.id.ll_item_root);
			LinearLayout ll_addfir_peersonalFinance = (LinearLayout) ViewHolder.get(convertView, R.id.ll_addfir_peersonalFinance);
			LinearLayout ll_imglike_peersonalFinance = (LinearLayout) ViewHolder.get(convertView, R.id.ll_imglike_peersonalFinance);
		    ImageView imgaddfri_peersonalFinance = (ImageView) ViewHolder.get(convertView, R.id.imgaddfri_peersonalFinance);
			ImageView imglike_peersonalFinance = (ImageView) ViewHolder.get(convertView, R.id.imglike_peersonalFinance);
			TextView tv_isRead_personal_finance = (TextView) ViewHolder.get(convertView, R.id.tv_isRead_personal_finance);
			
			// Resetting to the default image first stops a reused row from showing the previous
			// person's avatar while Glide loads this one from the avatar path appended to the
			// server base address.
			head.setImageResource(R.drawable.imagedefault);
			Glide.with(parent.getContext()).load("http://www.app-server.example/"+list.get(position).getAvatar()).placeholder(R.drawable.imagedefault).into(head);

				if("1".equals(list.get(position).getIsFriend())){//是好友就显示为已添加
					imgaddfri_peersonalFinance.setSelected(true);
					
				}else{
		            imgaddfri_peersonalFinance.setSelected(false);
				}
				
				// Only "0" and "1" change the like icon's selected state; null or any other value
				// leaves the state the reused view already had.
				if(list.get(position).getIsFocus() != null){
					if ("0".equals(list.get(position).getIsFocus())){
						imglike_peersonalFinance.setSelected(false);
					}else if ( "1".equals(list.get(position).getIsFocus())){
						imglike_peersonalFinance.setSelected(true);
					}
				}
			
			// A non-empty remark always takes priority as the display name.
			if(list.get(position).getRemark() != null && !"".equals(list.get(position).getRemark())){
				   name.setText(list.get(position).getRemark());
			}else{
				// Otherwise, with a non-empty isAllName, "1" shows the full real name and any
				// other value shows the first character of realName plus a title picked by sex:
				// "2" gives 女士, and "1" or any other value gives 先生. Example: realName "AB",
				// isAllName "0", sex "2" gives "A女士". An empty or null isAllName clears the name.
				if(list.get(position).getIsAllName() != null && list.get(position).getIsAllName() != null && !"".equals(list.get(position).getIsAllName())){
					if("1".equals(list.get(position).getIsAllName())){
						name.setText(list.get(position).getRealName());
					}else if("1".equals(list.get(position).getSex())){
						name.setText(list.get(position).getRealName().substring(0, 1)+"先生");
					}else if("2".equals(list.get(position).getSex())){
						LogUtils.d("名字", list.get(position).getRealName().substring(0, 1)+"女士");
						name.setText(list.get(position).getRealName().substring(0, 1)+"女士");
					}else{
						name.setText(list.get(position).getRealName().substring(0, 1)+"先生");
					}
				}else{
					name.setText("");
				}
				
			}
			
			// The tab field holds a JSON array that FastJsonUtils parses into FinancialBean
			// objects, of which only getName is used here.
			List<FinancialBean> objectsList = FastJsonUtils.getObjectsList(list.get(position).getTab(), FinancialBean.class);//标签列表
			
			String tag = "";
			if(objectsList !=null && objectsList.size()>0){
				tabImage.setVisibility(View.VISIBLE);
				tab_ll.setVisibility(View.VISIBLE);
				// Joins the tag names with " | " and puts no separator after the last one, e.g.
				// names x, y, z give "x | y | z".
				for(int i = 0; i < objectsList.size(); i++){
					if(i == objectsList.size() - 1){
						tag += objectsList.get(i).getName();
					}else{
						tag += objectsList.get(i).getName() + " | ";
					}
				}
				tagnames.setText(tag);
				
			}else{
				// With no tags, both the tag icon and the tag row are hidden; the old tag text
				// stays in tagnames but cannot be seen.
				tabImage.setVisibility(View.GONE);
				tab_ll.setVisibility(View.GONE);
			}
			
			// Company, department and post are joined into one line with single spaces between
			// them.
			job.setText(list.get(position).getCompanyName() + " "
					+ list.get(position).getDepartment() + " "
					+ list.get(position).getPost());
			// The heat count text is written only when the value is non-empty.
			if(list.get(position).getHeat() !=null && ! "".equals(list.get(position).getHeat()))
				heatnums.setText(list.get(position).getHeat());
				
			// At most one of the three type badges is shown. Any other company type hides all
			// three badges.
			if("企业".equals(list.get(position).getCompanyType())){
				company.setVisibility(View.VISIBLE);
				touzi.setVisibility(View.GONE);
				service.setVisibility(View.GONE);
			}else if("金融机构".equals(list.get(position).getCompanyType())){
				touzi.setVisibility(View.VISIBLE);
				company.setVisibility(View.GONE);
				service.setVisibility(View.GONE);
			}else if("服务机构".equals(list.get(position).getCompanyType())){
				service.setVisibility(View.VISIBLE);
				company.setVisibility(View.GONE);
				touzi.setVisibility(View.GONE);
			}else{
				company.setVisibility(View.GONE);
				touzi.setVisibility(View.GONE);
				service.setVisibility(View.GONE);
			}
			
			// The listed badge appears only when stockCode holds exactly "上市".
			if("上市".equals(list.get(position).getStockCode())){
				listed.setVisibility(View.VISIBLE);
			}else{
				listed.setVisibility(View.GONE);
			}

			// is_read "2" gives the highlighted background and shows the read label. Any other
			// value, including empty or null, restores card_bg and hides the label with INVISIBLE,
			// so the row layout keeps its space.
			if(!TextUtils.isEmpty(list.get(position).getIs_read())){//是否已读
				if("2".equals(list.get(position).getIs_read())){
					ll_item_root.setBackgroundResource(R.drawable.item_tuijianbg_true);
					tv_isRead_personal_finance.setVisibility(View.VISIBLE);
				}else{
					ll_item_root.setBackgroundResource(R.drawable.card_bg);
					tv_isRead_personal_finance.setVisibility(View.INVISIBLE);
				}
			}else{
				ll_item_root.setBackgroundResource(R.drawable.card_bg);

				tv_isRead_personal_finance.setVisibility(View.INVISIBLE);
			}
			
			// Listeners are attached on every bind rather than once at inflation because each one
			// captures this call's final position, and a reused row must report the position it
			// now shows.
			ll_addfir_peersonalFinance.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps on someone who is already a friend ("1") are ignored, so
					// onFollowAddClcik fires only for people not yet added.
					if(!"1".equals(list.get(position).getIsFriend())){
						oo.onFollowAddClcik(position);
					}
				}
			});
		
			ll_imglike_peersonalFinance.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The whole list is passed along with the position so the receiver can read or
					// update that row's bean.
					listener.onLike(position,list);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					oo.onFollowPersonalClcik(position);
					
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					oo.onLongPersonalClcik(position);
					// 消费长按, 松手时不再打开资料页
					return true;
				}
			});
		
			return convertView;
	}
	
	/**
	 * Treats time as whole seconds since the epoch, multiplies it by 1000 to get milliseconds and
	 * formats it as "yyyy-MM-dd HH:mm" in the default time zone; e.g. "60" becomes 60000 ms, one
	 * minute past the epoch. A null or non-numeric string makes Long.valueOf throw
	 * NumberFormatException. The shared static sdf is created anew on every call.
	 */
	public static String getDateToString(String time) {
		   sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
          Long l = Long.valueOf(time);
	       Date d = new Date(l*1000);
	       return sdf.format(d);
	   }
	
	public void setOnFollowPersonalClick(FollowPersonala listener) {
		this.oo = listener;
	}

	public void SetOnMyClickListener(onMyClickListener listener){
		this.listener = listener;
		
	}
	/**
	 * Callback for row actions; the adapter calls onFollowAddClcik, onFollowPersonalClcik and
	 * onLongPersonalClcik with the row position.
	 */
	public interface FollowPersonala{
		void onFollowAttentionClcik(View addFriend,View ll_FriAdd,int position);
		void onFollowAddClcik(int position);
		void onFollowPersonalClcik(int position);
		void onLongPersonalClcik(int position);
	}

	/**
	 * Callback for the like area; onLike gets the position and the adapter's current list.
	 */
	public interface onMyClickListener{
		void onLike(int position,List<FinancialBean> list);
	}

	private class MViewHolder{
		private EaseImageView head;
		private TextView name;
		private TextView company;
		private TextView persionInfos;
		private ImageView like;
		private TextView heatnums;
		private ImageView addFriend;
		private TextView touzi;
		private TextView service;
		private TextView tagnames;
		private TextView listed;
		
	}
	
}
