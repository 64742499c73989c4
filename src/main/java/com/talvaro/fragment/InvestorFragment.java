/*
 * Shows a two-tab pager of investor lists under a title bar, with a red underline indicator that
 * follows the pager as it swipes. onCreateView inflates the layout through initView and sizes the
 * indicator to half the screen width. It then builds the page list, Investor_All first and
 * Investor_Attention second, and gives it to an adapter on the child fragment manager. Swipes move
 * the indicator's left margin, and selectMode recolors the tab labels and scrolls the tab strip.
 * Tab label clicks, wired in setModelClick, set the pager's current item, and the search icon
 * calls startAc on the first page.
 */
package com.talvaro.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.activity.AppealActivity;
import com.talvaro.activity.R;
import com.easemob.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.List;

public class InvestorFragment extends Fragment {
	
	private View view;
	private HorizontalScrollView hScrollView;
	private LinearLayout modelLayout;
	private TextView indicateTV;//指示器
	/**
	 * These hold the screen's width and height in pixels, not the indicator's own size; the
	 * indicator's size is derived from them in onCreateView.
	 */
	private int indicateTVWidth,indicateTVHeight;
	/**
	 * This is the same LayoutParams object the indicator holds; onPageScrolled changes its left
	 * margin and sets it back on the view.
	 */
	private LinearLayout.LayoutParams indicateParams;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	/**
	 * Kept as a field so the search click calls startAc on the same instance the pager shows as
	 * page 0.
	 */
	private Investor_All newsFragment;
	private ImageView backImage;
	private TextView titleText;
	private ImageView iv_search;
	private RelativeLayout ll_container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView(inflater);
		// The child fragment manager is used because the pages are fragments nested inside this
		// fragment.
		fManager=getChildFragmentManager();
		hScrollView=(HorizontalScrollView)view.findViewById(R.id.hScrollViewId);
		modelLayout=(LinearLayout)view.findViewById(R.id.modelLayout);
		indicateTV=(TextView)view.findViewById(R.id.indicateId);
		indicateTV.setBackgroundColor(Color.parseColor("#C04141"));
		viewPager=(ViewPager)view.findViewById(R.id.viewPagerId);
//		获取屏幕宽高
		WindowManager wManager=getActivity().getWindowManager();
		DisplayMetrics outMetrics=new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(outMetrics);
		indicateTVWidth=outMetrics.widthPixels;
		indicateTVHeight=outMetrics.heightPixels;
//		指示器ParamsC
		LinearLayout.LayoutParams	paramsC=new LinearLayout.LayoutParams((int) (indicateTVWidth*0.5+0.5),(int)(indicateTVHeight*0.005+0.5));
		indicateTV.setLayoutParams(paramsC);
		// getLayoutParams returns the paramsC object just set, so later margin changes act on what
		// the view itself holds.
		indicateParams=(LinearLayout.LayoutParams)indicateTV.getLayoutParams();
		fragments=new ArrayList<Fragment>();
		newsFragment=new Investor_All();
		// List order sets the page index: position 0 is the full list and 1 is the followed list,
		// and tab labels in modelLayout are matched to pages by the same index.
		fragments.add(newsFragment);
		Investor_Attention loreFragment=new Investor_Attention();
		fragments.add(loreFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(fManager));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	
			@Override
			public void onPageSelected(int position) {//页面选中事件
				selectMode(position);
			}
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixes) {//页面滚动（页面切换）事件
				// This is a zero-length animation from the page's slot to the current fractional
				// slot, cleared right after the margin is set below; the position that lasts comes
				// from the margin.
				TranslateAnimation ta=new TranslateAnimation(indicateParams.width*position, indicateParams.width*(position+offset), 0, 0);
				ta.setDuration(0);
				indicateTV.startAnimation(ta);
				// Left margin = width × (position + offset). For example, width 540, position 0
				// and offset 0.25 give 135 px. At offset 0 the page has settled, and the margin is
				// an exact multiple of the width.
				if (offset==0) {
				indicateParams.setMargins(indicateParams.width*position,0, 0, 0);
				}else{
					indicateParams.setMargins((int)(indicateParams.width*(position+offset)), 0, 0, 0);
				}
				indicateTV.setLayoutParams(indicateParams);
				indicateTV.clearAnimation();
			}		
			@Override
			public void onPageScrollStateChanged(int state) {//页面滚动状态变化事件
			}
		});		
		// This must run after modelLayout is found, because it tags each of that layout's children
		// with its index.
		setModelClick();
		return view;
	}
//	初始化TitleView
	private void initView(LayoutInflater inflater) {
		// Inflated with no parent, so the root is returned from onCreateView as the fragment's
		// view.
		view=inflater.inflate(R.layout.fragment_investor, null);
		titleText = (TextView) view.findViewById(R.id.title_name_text);
		backImage = (ImageView) view.findViewById(R.id.title_back_img);
		iv_search = (ImageView) view.findViewById(R.id.title_right_img);
		iv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// User type "4" is stopped from searching with a toast; every other type goes on
				// to the lockout check.
				if ("4".equals(DemoApplication
						.getInstance().getBaseSharePreference()
						.readUserType())) {
					Toast.makeText(getActivity(), "请完善您的身份资料再进行搜索",
							Toast.LENGTH_SHORT).show();
				}else{
					// A lockout flag of "Y" shows a dialog whose positive button opens
					// AppealActivity instead of searching; the negative button only closes the
					// dialog.
					if ("Y".equals(DemoApplication
							.getInstance().getBaseSharePreference()
							.readLockout())) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle("提示");
						builder.setMessage("尊敬的用户，您的身份信息需要进一步的核实，请提供相关资料");
						builder.setPositiveButton("去验证",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										getActivity().startActivity(
												new Intent(getActivity(), AppealActivity.class));
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						builder.create().show();
					}else{
						// Search is started by the first page, which passes along the entries it
						// has loaded so far.
						newsFragment.startAc();
					}
				}
			}
		});
		
		// Type "1" gets its own title; type "2" and every other value get the same title.
		if ("1".equals(DemoApplication
				.getInstance().getBaseSharePreference()
				.readUserType())) {
			titleText.setText("金融机构");
		}else if("2".equals(DemoApplication
				.getInstance().getBaseSharePreference()
				.readUserType())){
			titleText.setText("公司");
		}else{
			titleText.setText("公司");
		}
		backImage.setVisibility(View.GONE);
	}
	/**
	 * Colors every tab label as unselected and the one at position as selected. It then scrolls
	 * the strip so that label's center lines up with the screen's center.
	 */
	private void selectMode(int position) {
		TextView selTextView=null;
		int count=modelLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView textView=(TextView)modelLayout.getChildAt(i);
			textView.setTextColor(getResources().getColor(R.color.model_unsel_color));	
			if (i==position) {
				selTextView=textView;
				selTextView.setTextColor(getResources().getColor(R.color.model_sel_color));
			}		
		}
//		点击效果
		int left = selTextView.getLeft();
		// For example, a label from 600 to 800 on a 1080-wide screen gives 600 - 540 + 100 = 160
		// as the scroll x; HorizontalScrollView keeps the value within its scroll range.
		int s = selTextView.getRight();
		int sw = getResources().getDisplayMetrics().widthPixels;
		// scrollTo:传入的值滚动到其内容的左边缘之间的距离
		hScrollView.scrollTo(left - sw / 2 + (s - left) / 2, 0);

	}
	/**
	 * Each label stores its own index as its tag, so one listener body maps any click to its page.
	 * Every child of modelLayout is cast to TextView and taken to be in page order.
	 */
	private void setModelClick() {
		int count=modelLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView textView=(TextView)modelLayout.getChildAt(i);
			textView.setTag(i);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index=(Integer)v.getTag();//获取tag,强制转换为integer
					viewPager.setCurrentItem(index);
				}
			});	
		}
	}
	
	/**
	 * The adapter reads the outer fragments list each time, so its count and items follow that
	 * list directly.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
	
}
