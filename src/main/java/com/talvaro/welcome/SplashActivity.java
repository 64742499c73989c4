/*
 * PAGES fixes the page count and order; each page is a new ImageView stretched to fill, added when
 * needed and removed when the pager drops it.
 */
package com.talvaro.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvaro.activity.R;

/**
 * 第一次打开时的引导页: 左右翻看, 最后一页的"立即体验"进入 SelectPart
 */
public class SplashActivity extends Activity {

	/**
	 * Adding or removing a drawable here changes the page count and which page shows the enter
	 * button.
	 */
	private static final int[] PAGES = { R.drawable.talvaro_guide1, R.drawable.talvaro_guide2,
			R.drawable.talvaro_guide3 };

	private View enter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talvaro_guide);
		enter = findViewById(R.id.guide_enter);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, SelectPart.class));
				// finish() takes the guide off the back stack, so back from SelectPart does not
				// return here.
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the key, so comparing identity is
				// enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(SplashActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages the button shows only at position 2; this callback does not run
				// for the first page at start, so the state before any swipe comes from the
				// layout.
				enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
