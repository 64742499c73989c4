/*
 * Binds answers in an answer-details list. Each row shows an avatar, a display name built from the
 * real name, the isAllName flag and sex, the answer time, the like count, the answer text and a
 * like icon whose selected state follows isfav. setData supplies the list, and a null list counts
 * as empty. Every tap goes by position to the single onMyClickListener set with
 * SetOnMyClickListener, which must be set before any tap. The like area calls onLike, the whole
 * row onmItemClick, the avatar and asker name onImgHeanderClick, and the answerer name
 * onAnswerNameClick.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.AnswerDetailsListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.easemob.easeui.widget.EaseImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnswerDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private List<AnswerDetailsListBean> list = new ArrayList<>();
	private SimpleDateFormat sf = null;
	private onMyClickListener listener;
	private int agreeNum = 0;
	private boolean isAfree = false;
	private detailsOnclick mclick;

	public AnswerDetailsAdapter(Context mContext) {
		this.mContext = mContext;;
	}

	public void setData(List<AnswerDetailsListBean> list) {
		this.list = list;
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
		if (convertView == null) {
			// Inflated without a parent, so the item root's layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answerdetailsfragmentluyan, null);
			holder = new ViewHolder();
			holder.imgHeander = (EaseImageView) convertView.findViewById(R.id.rv_answerdetailsluyan);
			holder.tv_askName = (TextView) convertView.findViewById(R.id.tv_askname_answerdetailsluyan);
			holder.tv_askToans = (TextView) convertView.findViewById(R.id.tv_asktoans_answerdetailsluyan);
			holder.tv_answerName = (TextView) convertView.findViewById(R.id.tv_nameto_answerdetailsluyan);
			holder.tv_agree = (TextView) convertView.findViewById(R.id.tv_agree_angreedetailsLY);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_detailsanswer_dluyan);
			holder.tv_question = (TextView) convertView.findViewById(R.id.tv_title_detailsansdluyan);
			holder.imgAgree = (ImageView) convertView.findViewById(R.id.img_agreeDetailsluyan);
			holder.ll_agree = (LinearLayout) convertView.findViewById(R.id.ll_agree_detailsansluyan);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets the like icon background on every bind before its selected state is set from
		// isfav.
		holder.imgAgree.setBackgroundResource(R.drawable.detailsanswerluyan);

		if (list != null) {
			// Name, visibility and like state change only when isfav is non-null. Otherwise a
			// recycled row keeps the previous item's name and icon state.
			if (list.get(position).getIsfav() != null) {
				// isfav "0" clears the selection and "1" sets it. Any other value keeps the
				// selected state a recycled row already had.
				if ("0".equals(list.get(position).getIsfav())) {
					holder.imgAgree.setSelected(false);
					isAfree = false;
				} else if ("1".equals(list.get(position).getIsfav())) {
					holder.imgAgree.setSelected(true);
					isAfree = true;
				}
				if (!"".equals(list.get(position).getIsfav())) {
					// favourNum is parsed whenever isfav is non-empty, so a non-numeric count
					// throws NumberFormatException even though the text shown later is the raw
					// string.
					agreeNum = Integer.parseInt(list.get(position).getFavourNum());
				}
				String name = "";
				// An empty realName leaves name empty, so sex "1" then shows only 先生.
				if (!"".equals(list.get(position).getRealName())) {
					name = list.get(position).getRealName().substring(0, 1);
				}

				// isAllName "1" shows the full name. Otherwise sex "1" adds 先生 and "2" adds 女士, so
				// a name "AB" with sex "1" shows "A先生". Other sex values leave the name empty.
				holder.tv_askName.setText("");
				if (list.get(position).getIsAllName() != null) {
					if ("1".equals(list.get(position).getIsAllName())) {
						holder.tv_askName.setText(list.get(position).getRealName());
					} else if ("1".equals(list.get(position).getSex())) {
						holder.tv_askName.setText(name + "先生");
					} else if ("2".equals(list.get(position).getSex())) {
						holder.tv_askName.setText(name + "女士");
					}
				}
				// Every row with a non-null isfav shows the answerer name and hides the
				// asker-to-answerer label.
				holder.tv_answerName.setVisibility(View.VISIBLE);
				holder.tv_askToans.setVisibility(View.GONE);
			}

			
			// The avatar path is joined to the server base address with a slash.
			BaseApplication.getInstance().getImageLoader().displayImage(
					"http://www.appserver.example/" + list.get(position).getAvatar(), holder.imgHeander,
					BaseApplication.getInstance().getOptions());
			holder.tv_time.setText(toStr(list.get(position).getInputtime()));
			holder.tv_agree.setText(list.get(position).getFavourNum());
			holder.tv_question.setText(list.get(position).getAnswer());
		}
		// Listeners are rebound on each bind because recycling changes which position a row
		// represents.
		holder.ll_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onLike(position);
			}
		});


		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onmItemClick(position);
			}
		});
		
		holder.imgHeander.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onImgHeanderClick(position);
				
			}
		});
		
		// The asker name leads to the same callback as the avatar.
		holder.tv_askName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onImgHeanderClick(position);
				
			}
		});
		
		holder.tv_answerName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onAnswerNameClick(position);
				
			}
		});
		return convertView;
	}

	/**
	 * Returns an empty string for null or empty input. Otherwise it reads seconds since the epoch
	 * and formats them as MM月dd日 HH:mm; for example, "3600" gives 01月01日 01:00 in UTC. Non-numeric
	 * input throws NumberFormatException.
	 */
	private String toStr(String str) {
		if (str == null || "".equals(str)) {
			return "";
		}

		long l = Long.parseLong(str);
		Date date = new Date(l * 1000);
		sf = new SimpleDateFormat("MM月dd日 HH:mm");
		return sf.format(date);
	}

	/**
	 * ListView回调
	 *
	 */
	public interface onMyClickListener {
		void onmItemClick(int poistion);

		void onLike(int position);
		
		void onImgHeanderClick(int position);
		
		void onAnswerNameClick(int position);
	}

	/**
	 * Holds the single receiver for all four row callbacks; a later call replaces the earlier
	 * listener.
	 */
	public void SetOnMyClickListener(onMyClickListener listener) {
		this.listener = listener;
	}

	private class ViewHolder {
		EaseImageView imgHeander;
		TextView tv_askName, tv_askToans, tv_answerName, tv_agree, tv_time, tv_question;
		LinearLayout ll_agree;
		ImageView imgAgree;
	}

	public interface detailsOnclick {
		void onMyAgreeClick();

		void onMyItemclick();
	}
}
