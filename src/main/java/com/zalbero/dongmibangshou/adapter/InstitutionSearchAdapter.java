/*
 * Lists FinancialBean search results with avatar, name, company line, intro, a heat figure, and
 * friend and follow toggles. getView parses the heat into the instance field nums, which drives
 * the heat text, the heat icon's drawable level and the text colour band. Row taps and add-friend
 * taps go to the Institution set by setOnInstitutionClick. Follow taps go to the
 * onMyInstitutionClickListener set by SetOnMyInstitutionClickListener. Each listener must be set
 * before its taps arrive. getDateToString is a static helper that formats epoch seconds.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.FinancialBean;

import com.android.widget.image.RoundImageView;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class InstitutionSearchAdapter extends BaseAdapter {
	private Context context;
	private List<FinancialBean> list = new ArrayList<FinancialBean>();
	private onMyInstitutionClickListener listener;
	private static  SimpleDateFormat sdf;
    
	public InstitutionSearchAdapter(Context context,List<FinancialBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Replaces the list without notifying the view.
	 */
	public void setData(List<FinancialBean> lst){
		list = lst;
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_finance, null);
		}

		RoundImageView headImage = ViewHolder.get(convertView, R.id.finance_search_item_head);
		TextView nameText = ViewHolder.get(convertView, R.id.finance_search_item_name);
		TextView jobText = ViewHolder.get(convertView, R.id.finance_search_item_job);
		TextView hobbyText = ViewHolder.get(convertView, R.id.finance_search_item_hobby);
		ImageView heatIcon = ViewHolder.get(convertView, R.id.finance_search_item_heat);
		TextView heatNums = ViewHolder.get(convertView, R.id.finance_search_item_heat_nums);
		
		LinearLayout friendLinear = ViewHolder.get(convertView, R.id.item_search_friend_linear);
		ImageView friendAdd = ViewHolder.get(convertView, R.id.item_search_friend_add);
		
		LinearLayout guanzhuLinear = ViewHolder.get(convertView, R.id.item_search_guanzhu_linear);
		ImageView guanzhuIcon = ViewHolder.get(convertView, R.id.item_search_friend_guanzhu);

		BaseApplication.getInstance().getImageLoader()
				.displayImage("http://www.media-host.example/"+list.get(position).getAvatar(), headImage,
						BaseApplication.getInstance().getOptions());
		
		// Only "0" or "1" change the follow icon. Any other value keeps the recycled state.
		if("0".equals(list.get(position).getIsFocus())) {
			guanzhuIcon.setSelected(false);
		}else if("1".equals(list.get(position).getIsFocus())){
			guanzhuIcon.setSelected(true);
		}
		
		// Any isFriend other than "1", null included, shows the add icon unselected.
		if("1".equals(list.get(position).getIsFriend())){
			friendAdd.setSelected(true);
		}else{
			friendAdd.setVisibility(View.VISIBLE);
			friendAdd.setSelected(false);
		}
		
		//显示我的朋友的备注名和真实名
		nameText.setText("");
		// Precedence: a non-empty remark comes first, then the full name when isAllName is "1".
		// Otherwise sex "1" or "2" gives the first character plus an honorific, and realName must
		// then be non-empty. Any other sex value, or a null isAllName, leaves the name blank.
		if(list.get(position).getRemark() != null && !"".equals(list.get(position).getRemark())){
			nameText.setText(list.get(position).getRemark());
		}else if(list.get(position).getIsAllName() != null) {
			if("1".equals(list.get(position).getIsAllName())) {
				nameText.setText(list.get(position).getRealName());
			}else{
				if("1".equals(list.get(position).getSex())) {
					nameText.setText(list.get(position).getRealName().substring(0, 1)+"先生");
				}else if("2".equals(list.get(position).getSex())) {
					nameText.setText(list.get(position).getRealName().substring(0, 1)+"女士");
				}
			}
		}
		//显示公司
		jobText.setText(list.get(position).getCompanyName()+" "+list.get(position).getDepartment()+
				" "+list.get(position).getPost());
		
		//兴趣爱好显示:设置问候语、个人简介、兴趣爱好  
		if("".equals(list.get(position).getIntro())){
			hobbyText.setText("想了解我，就请加我为好友吧");
		}else{
			hobbyText.setText(list.get(position).getIntro());
		}

		// A non-empty heat must be an integer string or parseInt throws. Parsing first normalises the
		// text, so "007" shows "热度：7"; a null or empty heat shows "热度：" alone.
		heatNums.setText("热度："+(list.get(position).getHeat() == null || "".equals(list.get(position).getHeat())
				? "" : String.valueOf(Integer.parseInt(list.get(position).getHeat()))));
		// Stores the parsed heat in nums for the icon level and colour. A null or empty heat
		// leaves nums as it was.
		if(list.get(position).getHeat() != null && !"".equals(list.get(position).getHeat())) {
			nums = Integer.parseInt(list.get(position).getHeat());
		}
		// The heat value doubles as the drawable level, so heat 45 selects level 45.
		heatIcon.setImageLevel(nums);
		
		// Colour bands: up to 30 is text_black, 31 to 70 is title_background, and above 70 is
		// text_red. For example, 85 and 150 are both red, and a negative heat is black.
		if (nums <= 30) {
		    heatNums.setTextColor(context.getResources().getColor(R.color.text_black));
		} else if (nums > 30 && nums <= 70) {
		    heatNums.setTextColor(context.getResources().getColor(R.color.title_background));
		} else if (nums > 70 && nums <= 100) {
			heatNums.setTextColor(context.getResources().getColor(R.color.text_red));
		} else {
			heatNums.setTextColor(context.getResources().getColor(R.color.text_red));
		}
		
		friendLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the friend area of an existing friend does nothing. Anyone else is sent
				// to onInstitutionAddClcik.
				if("1".equals(list.get(position).getIsFriend())) {
					
				}else{
					oo.onInstitutionAddClcik(position);
				}
			}
		});
		
		guanzhuLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listener.onInstitutionLike(position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oo.onInstitutionClcik(position);
			}
		});

		return convertView;
	}

	/**
	 * Treats time as seconds since the epoch, multiplies by 1000 to get milliseconds, and formats
	 * in the default time zone. A non-numeric string throws NumberFormatException. Each call
	 * builds a new format and stores it in the static sdf.
	 */
	public static String getDateToString(String time) {
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Long timelong = Long.valueOf(time) ;
		Date d= new Date(timelong * 1000);
		return sdf.format(d);
	}
	
	 public Institution oo;
	 public void setOnInstitutionClick(Institution institutionListener){
	    	this.oo = institutionListener;
	    }
	 
	 public interface Institution{
		 public void onInstitutionClcik(int position);
		 public void onInstitutionAddClcik(int position);
	 }
	 
		public interface  onMyInstitutionClickListener{
			 public void onInstitutionLike(int position);
		 }
		 public void SetOnMyInstitutionClickListener(onMyInstitutionClickListener listener){
			 this.listener = listener; 
		 }
		 
	 /**
	  * Starts at 0 and is shared by every row this adapter binds.
	  */
	 private int nums;
}
