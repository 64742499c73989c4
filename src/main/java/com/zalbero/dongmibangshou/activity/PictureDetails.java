/*
 * Shows a list of images full-screen in a swipeable pager with a position counter. OnActCreate
 * reads the "list" of DataImgBean and the starting index "ID" from the extras, then calls
 * initListViews once per entry to build one ImageView each. It wraps those views in MyPageAdapter
 * and jumps to the starting page. pageChangeListener keeps count and the counter text in step with
 * the page shown.
 */
package com.zalbero.dongmibangshou.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.DataImgBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PictureDetails extends BaseActivity {

	private ViewPager pager;
	private int count;
	private ArrayList<View> listViews = null;

	private MyPageAdapter adapter;
	private List<DataImgBean> list = new ArrayList<DataImgBean>();
	private Gson gson = new Gson();
	private TextView textView;
	private ImageButton imageButton;
	private RelativeLayout photo_relativeLayout;
	private Bundle bundle;

	@Override
	public int getLayout() {
		return R.layout.activity_picture_details;
	}

	@Override
	public void initView() {
	}

	@Override
	public void iniClickListener() {

	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		photo_relativeLayout = (RelativeLayout) findViewById(R.id.activity_picture_details_photo_relativeLayout);
		// 半透明黑色背景
		photo_relativeLayout.setBackgroundColor(0x70000000);
		imageButton = (ImageButton) findViewById(R.id.activity_picture_details_imagebutton);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView = (TextView) findViewById(R.id.activity_picture_details_textview);
		pager = (ViewPager) findViewById(R.id.activity_picture_details_viewpager);
		pager.setOnPageChangeListener(pageChangeListener);

		bundle = getIntent().getExtras();

		list = (List<DataImgBean>) bundle.getSerializable("list");
		// A missing ID defaults to 0, and a non-numeric ID makes parseInt throw. For example, a
		// list of 5 with ID "2" opens on index 2 and shows 3/5.
		count = Integer.parseInt(bundle.getString("ID", "0"));
		// With a null or empty list no adapter is set, so the pager stays empty and the counter
		// keeps its layout text.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				initListViews(list.get(i).getUrl(), i);
			}
			textView.setText((count + 1) + "/" + list.size());
			adapter = new MyPageAdapter(listViews);
			pager.setAdapter(adapter);
			pager.setCurrentItem(count);

		}

	}

	@Override
	public void OnViewClick(View v) {

	}

	class MyPageAdapter extends PagerAdapter {

		private ArrayList<View> listViews;

		private int size;

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
			// size is cached when the adapter is built, so getCount stays fixed for the list it
			// was given.
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		/**
		 * destroyItem and instantiateItem index with position % size, which equals position for
		 * every page below getCount, so page i always maps to the i-th built view.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(listViews.get(position % size));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Exceptions from addView are swallowed, and the same view is still returned as the
			// page key.
			try {
				((ViewPager) container).addView(listViews.get(position % size), 0);
			} catch (Exception e) {
			}
			return listViews.get(position % size);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the view itself, so identity comparison
			// matches a page to its view.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed and re-create it after a
			// data change notification.
			return POSITION_NONE;
		}
	}

	/**
	 * Created as a field initializer, so it already exists when OnActCreate registers it with the
	 * pager.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			count = position;
			textView.setText((count + 1) + "/" + list.size());

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * 初始化图片使用Glide显示
	 * 
	 */
	private void initListViews(String path, int position) {
		if (listViews == null)
			listViews = new ArrayList<View>();
		ImageView img = new ImageView(this);
		img.setBackgroundColor(0xff000000);
		// A null path still adds a plain black view, which keeps view indexes aligned with list
		// positions. The URL loaded is the list entry at position, which equals path as it is
		// called from OnActCreate.
		if (path != null) {

			Glide.with(BaseApplication.getInstance())
					.load("http://www.service.example" + list.get(position).getUrl())
					.placeholder(R.drawable.logo).into(img);


		}
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			listViews.add(img);
	}

}
