/*
 * Two-tab search screen with a radio group and a ViewPager, each one driving the other. A
 * half-screen-wide line under the tabs marks the current page. currentIndex is shared by both
 * listeners and records which page a swipe started from. While a swipe is in progress, the two
 * fragment views cross-fade and scale, the title fades through zero at the midpoint, and the title
 * text switches there.
 */
package com.talvaro.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talvaro.fragment.FragmentSearchCompany;
import com.talvaro.fragment.FragmentSearchPerson;
import com.easemob.chatuidemo.DemoApplication;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Search extends BaseActivity {

	private RadioGroup group;
	private RadioButton r1, r2;
	private ViewPager viewpager1;
	private MyFragmentAdapter adapter;
	private Fragment[] fragments = null;
	private FragmentManager fm;
	private View line;
	private int mScreenWidth;
	/**
	 * Set by both the radio listener and onPageSelected, so it always names the page last settled
	 * on.
	 */
	private int currentIndex = 0;
	/**
	 * Starts false and becomes true once the company-tab hint has been shown.
	 */
	private boolean bool;

	@Override
	public int getLayout() {
		return R.layout.activity_search;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// The stored user type picks the title: "1" and "2" have their own titles, and any other
		// value, including null, falls through to the generic one.
		if ("1".equals(DemoApplication.getInstance().getBaseSharePreference()
				.readUserType())) {
			setTitle("搜索金融机构");
		} else if ("2".equals(DemoApplication.getInstance()
				.getBaseSharePreference().readUserType())) {
			setTitle("公司");
		} else {
			setTitle("搜索");
		}
		viewpager1 = (ViewPager) findViewById(R.id.viewpager1);
		line = findViewById(R.id.line);
		group = (RadioGroup) findViewById(R.id.group);
		r1 = (RadioButton) findViewById(R.id.r1);
		r2 = (RadioButton) findViewById(R.id.r2);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.r1:
					currentIndex = 0;
					break;
				case R.id.r2:
					currentIndex = 1;
					// the hint is shown only the first time the company tab is chosen
					if (!bool) {
						AlertDialog.Builder b = new AlertDialog.Builder(Search.this);
						b.setTitle("提示");
						b.setMessage("为防止特定职工工作量过大,我们每次只随机为您显示该公司五位联系人.");
						b.setPositiveButton("确定", null);
						b.create().show();
						// This branch is only entered while bool is false, so it always becomes
						// true, and the hint appears at most once per activity instance.
						bool = bool ? false : true;
					}
					break;
				default:
					break;
				}
				viewpager1.setCurrentItem(currentIndex);
				move(line, currentIndex);
			}
		});
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams ll = line.getLayoutParams();
		// One half of the screen per tab, matching the offsets that move uses.
		ll.width = mScreenWidth / 2;
		line.setLayoutParams(ll);
		fm = getSupportFragmentManager();
		// Array order fixes person as page 0 and company as page 1, which matches r1 and r2.
		fragments = new Fragment[] {
				FragmentSearchPerson.getInstance(),
				FragmentSearchCompany.getInstance() };
		viewpager1.setAdapter(adapter = new MyFragmentAdapter(fm, fragments));
		adapter.notifyDataSetChanged();
		viewpager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				move(line, arg0);
				if (arg0 == 0) {
					currentIndex = 0;
					r1.setChecked(true);
				} else {
					r2.setChecked(true);
					currentIndex = 1;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg1 is the fraction of the swipe between page 0 and page 1, and arg2 is the
				// same in pixels; 0 means the pager is at rest, so nothing is changed. With offset
				// 0.25, page 0 gets alpha and scale 0.75, page 1 gets 0.25, and the title alpha is
				// 0.5.
				if (arg1 != 0) {
					if (currentIndex == 0) {
						fragments[0].getView().setAlpha(1 - arg1);
						fragments[0].getView().setScaleX(1 - 1 * arg1);
						fragments[0].getView().setScaleY(1 - 1 * arg1);
						fragments[1].getView().setAlpha(arg1);
						fragments[1].getView().setScaleX(1 * arg1);
						fragments[1].getView().setScaleY(1 * arg1);
						if (arg1 < 0.5) {
							tv_title.setAlpha(1 - arg1 * 2);
						} else {
							// Past halfway the title fades back in, e.g. offset 0.75 gives |1 −
							// 1.5| = 0.5.
							tv_title.setAlpha(Math.abs(1 - 2 * arg1));
						}
					} else {
						fragments[0].getView().setAlpha(1 - arg1);
						fragments[0].getView().setScaleX(1 - 1 * arg1);
						fragments[0].getView().setScaleY(1 - 1 * arg1);
						fragments[1].getView().setAlpha(arg1);
						fragments[1].getView().setScaleX(1 * arg1);
						fragments[1].getView().setScaleY(1 * arg1);
						if (arg1 > 0.5) {
							tv_title.setAlpha(arg1 * 2 - 1);
						} else {
							tv_title.setAlpha(1 - arg1 * 2);
						}
					}
					if (arg1 > 0.5)
						setTitle("找公司");
					else
						setTitle("找人");
					// The line follows the finger at half speed. On a 1080 px screen, a 540 px
					// offset gives 270, halfway between the two tab positions.
					line.setTranslationX(arg2 / 2);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
	}

	private class MyFragmentAdapter extends FragmentPagerAdapter {
		private Fragment[] fragments;

		public MyFragmentAdapter(FragmentManager fm, Fragment[] frag) {
			super(fm);
			fragments = frag;
		}

		/**
		 * The default position leaves existing pages in place when notifyDataSetChanged is called.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances from the array, which are the same objects the scroll
			// callback reaches through fragments.
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}

	/**
	 * Animates over 100 ms from the current offset to 0 or half the screen width, e.g. index 1 on
	 * a 1080 px screen gives 540.
	 */
	private void move(View view, int currentIndex) {
		ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(),
				mScreenWidth * currentIndex / 2).setDuration(100).start();
	}
}
