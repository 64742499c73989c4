/*
 * Binds question items for a roadshow answer list. Each row shows the question prefixed with Q：,
 * the like and answer counts, a like icon selected by isfav, and the first of the newest answers
 * prefixed with A：. setData swaps the list, and a null list counts as empty. Row and comment-area
 * taps call onItemClick on the AnswerLuyan_fragment given to the constructor. Like taps go to the
 * onMyClickListener from SetOnMyClickListener, which must be set before a like is tapped.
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

import bean.AnswerListBean;
import bean.QuestionAnswerBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.fragment.AnswerLuyan_fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnswerFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private List<AnswerListBean> list = new ArrayList<>();
	private SimpleDateFormat sf = null;
	private onMyClickListener listener;
	private boolean isAfree = false;
	private AnswerLuyan_fragment answerfmt;

	public AnswerFragmentAdapter(Context mContext,AnswerLuyan_fragment answerfmt) {
		this.mContext = mContext;
		this.answerfmt=answerfmt;
	}

	public void setData(List<AnswerListBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answerfragmentluyan, null);
			holder = new ViewHolder();
			holder.titleQuestion = (TextView) convertView.findViewById(R.id.tv_titleQuestion_itemanswerLuyan);
			holder.textAgree = (TextView) convertView.findViewById(R.id.tv_textagree_itemanswerluyan);
			holder.textCmt = (TextView) convertView.findViewById(R.id.tv_textcmt_itemanswerluyan);
			holder.ll_agree = (LinearLayout) convertView.findViewById(R.id.ll_itemagreeanswerluyan);
			holder.ll_cmt = (LinearLayout) convertView.findViewById(R.id.ll_cmt_itemanswerluyan);
			holder.imgagree=(ImageView) convertView.findViewById(R.id.img_agree_itemanswerluyan);
			holder.tvAnswerName=(TextView) convertView.findViewById(R.id.tv_answer_name);
			holder.tvAnswerTitle=(TextView) convertView.findViewById(R.id.tv_answer_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets the like icon background on every bind before its selected state is set from
		// isfav.
		holder.imgagree.setBackgroundResource(R.drawable.agree_answerluyan);
		if (list != null) {
			// All text is updated only when isfav is non-null. Otherwise a recycled row keeps the
			// previous item's question, counts and answer.
			if (list.get(position).getIsfav() != null) {
				String string = list.get(position).getIsfav();
				// "0" clears the selection and "1" sets it. Other values keep the selected state a
				// recycled row already had.
				if ("0".equals(string)) {
					holder.imgagree.setSelected(false);
					isAfree = false;
				} else if ("1".equals(string)) {
					holder.imgagree.setSelected(true);
					isAfree = true;
				}

				holder.titleQuestion.setText("Q："+list.get(position).getQuestion());
				holder.textAgree.setText(list.get(position).getFavourNum());
				holder.textCmt.setText(list.get(position).getAnswerNum());
				// A null newAnswer list leaves the answer lines from the item the recycled row
				// showed before, while an empty list clears them.
				if (list.get(position).getNewAnswer()!=null) {
					if (list.get(position).getNewAnswer().size()>0) {
						holder.tvAnswerName.setText("A：");
						// Only the first answer is shown, and the element is cast to
						// QuestionAnswerBean, so an element of another type throws
						// ClassCastException.
						holder.tvAnswerTitle.setText(((QuestionAnswerBean) list.get(position).getNewAnswer().get(0)).getAnswer());	
					}else{
						holder.tvAnswerName.setText("");
						holder.tvAnswerTitle.setText("");	
					}
					
				}
			}

		}

		// Rebound on each bind so that a recycled row reports its current position to the
		// fragment.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				answerfmt.onItemClick(position);
			}
		});

		holder.ll_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onPraise(position);
			}
		});

		// The comment area opens the same item as a tap on the row.
		holder.ll_cmt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				answerfmt.onItemClick(position);
			}
		});

		return convertView;
	}

	private String toStr(String str) {
		if (str == null || "".equals(str)) {
			return "";
		}

		long l = Long.parseLong(str);
		Date date = new Date(l * 1000);
		sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return sf.format(date);
	}

	/**
	 * ListView回调
	 *
	 */
	public interface onMyClickListener {

		void onPraise(int poistion);

	}

	/**
	 * Only like taps use this listener; item and comment taps go straight to the fragment.
	 */
	public void SetOnMyClickListener(onMyClickListener listener) {
		this.listener = listener;
	}

	private class ViewHolder {
		TextView titleQuestion;
		TextView tvAnswerName;
		TextView tvAnswerTitle;
		TextView textAgree;
		TextView textCmt;
		LinearLayout ll_agree;
		LinearLayout ll_cmt;
		ImageView imgagree;	
	}
}
