/*
 * Shows contacts as list rows grouped by the first letter of each item's alif value, with a letter
 * header shown only on the first row of each group. It implements SectionIndexer with the section
 * number being the character code of that uppercased letter, or '#' when alif is empty. A row
 * action that appears only when status is "black" passes its position to the listener set through
 * setOnPersonContactClick. setData refreshes the list at once.
 */
package com.zalbero.dongmibangshou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import bean.AddressListBean;

import com.talvaro.activity.R;
import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonContactAdapter extends BaseAdapter implements SectionIndexer {
	private List<AddressListBean> list = new ArrayList<AddressListBean>();
	private Context context;
	/**
	 * Only the value "black" shows the per-row action container; any other value, including null,
	 * hides it.
	 */
	private String status;

	public PersonContactAdapter(Context context) {
		this.context = context;
	}

	public PersonContactAdapter(Context context, List<AddressListBean> list) {
		this.context = context;
		this.list = list;
	}

	public PersonContactAdapter(Context context, List<AddressListBean> list, String status) {
		this.context = context;
		this.list = list;
		this.status = status;
	}

	public void setData(List<AddressListBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView and the section lookups are never reached
		// for it.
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
	public View getView(final int position
			, View view
			, ViewGroup parent
	) {
		ViewHolder holder = null;
		if (view == null)
		{
			view = View.inflate(parent.getContext(), R.layout.item_person_contact, null);
			holder = new ViewHolder();
			holder.tvHeader = (TextView) view.findViewById(R.id.tv_person_contact_header);
			holder.ll_zimu = (LinearLayout) view.findViewById(R.id.ll_cheader_contianer);
			holder.ivAvatar = (EaseImageView) view.findViewById(R.id.iv_person_contact_avatar);
			holder.tvName = (TextView) view.findViewById(R.id.tv_person_contact_name);
			holder.tvBlack = (TextView) view.findViewById(R.id.item_person_contact_textview);
			holder.linear = (LinearLayout) view.findViewById(R.id.item_person_contact);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A null item leaves the recycled row's earlier content in place.
		AddressListBean bean = (AddressListBean) getItem(position);

		if (bean != null) {


			// The remark takes precedence over the real name. If both are empty, the name is
			// cleared.
			if (bean.getRemark() != null && !"".equals(bean.getRemark())) {
				holder.tvName.setText(bean.getRemark());
			} else if (bean.getRealName() != null && !"".equals(bean.getRealName())) {
				holder.tvName.setText(bean.getRealName());
			} else {
				holder.tvName.setText("");
			}
			Glide.with(parent.getContext()).load("http://www.appserver.example/" + bean.getAvatar()).centerCrop()
					.placeholder(R.drawable.imagedefault).into(holder.ivAvatar);
			// A header is shown when this row is the first index whose letter matches its own. For
			// alif values "bob", "Bill", "carl" at 0, 1 and 2, position 1 maps to 'B', whose first
			// row is 0, so it is hidden, while position 2 maps to 'C' at 2 and is shown. Rows need
			// to be sorted by letter so that each group stays together.
			int selection = position;
			int section = getPositionForSection(getSectionForPosition(selection));
			if (position == section) {
				holder.tvHeader.setVisibility(View.VISIBLE);
				holder.tvHeader
						.setText(String.valueOf("".equals(bean.getAlif()) ? '#' : bean.getAlif().toUpperCase().charAt(0)));
			} else {
				holder.tvHeader.setVisibility(View.GONE);
			}

			if("black".equals(status)){
				holder.linear.setVisibility(View.VISIBLE);
			}else{
				holder.linear.setVisibility(View.GONE);
			}
			// The listener is rebound on each bind so the tap reports the position this row
			// currently holds.
			holder.linear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					oo.onPersonContactBlackClcik(position);
				}
			});

		}

		return view;
	}

	public static class ViewHolder {
		EaseImageView ivAvatar;
		TextView tvName;
		TextView tvHeader;
		TextView tvBlack;
		LinearLayout ll_zimu;
		LinearLayout linear;
	}

	public PersonContact oo;
	
	public interface PersonContact {
		public  void onPersonContactClcik(int position);
		public  void onPersonContactBlackClcik(int position);
	}
	public void setOnPersonContactClick(PersonContact oo){
		this.oo = oo;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that compares each row's header character, widened to int, with the section
		// number; returns -1 when no row has that letter.
		for (int i = 0; i < getCount(); i++) {
			char header = "".equals(list.get(i).getAlif()) ? '#' : list.get(i).getAlif().toUpperCase().charAt(0);
			if (header == section) {
				return i;
			}
		}
		return -1;

	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the header character widened to int, so 'B' gives 66 and an empty alif gives the
		// code of '#'.
		return "".equals(list.get(position).getAlif()) ? '#' : list.get(position).getAlif().toUpperCase().charAt(0);
	}

}
