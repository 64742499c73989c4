/*
 * Hosts a two-page pager of borrow listings inside a header bar, with a row of tab labels and a
 * sliding indicator bar beneath them. Swiping fires onPageScrolled, which moves the indicator, and
 * onPageSelected, which recolours the tabs and scrolls the tab row. Tapping a tab sets the pager
 * page, which in turn fires those same callbacks. The header's search icon checks the stored user
 * type and lockout flag before handing off to the first page's startAc. onCreateView must run
 * initView first, because every later lookup reads the view it inflates.
 */
package com.talvaro.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

@SuppressLint("InlinedApi")
public class BorrowFragment extends Fragment {
	private TextView tv;
	private ImageView iv;
	private ImageView iv_search;
	/**
	 * First pager page, kept as a field so the search icon can call its startAc.
	 */
	private Borrow_All newsFragment;
	private RelativeLayout ll_container;
	private View view;
	private HorizontalScrollView hScrollView;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	private LinearLayout modelLayout;
	private TextView indicateTV;
	/**
	 * Holds the screen width in pixels once onCreateView has run, and is used to size the
	 * indicator.
	 */
	private int indicateTVWidth;
	/**
	 * Holds the screen height in pixels, used only for the indicator's thickness.
	 */
	private int indicateTVHeight;
	/**
	 * The indicator's layout params, reused on every scroll callback to shift its left margin.
	 */
	private LinearLayout.LayoutParams indicateParams;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView(inflater);
		// A child manager keeps the pager's pages nested inside this fragment rather than in the
		// activity.
		fManager = getChildFragmentManager();
		hScrollView = (HorizontalScrollView) view.findViewById(R.id.hScrollViewId);
		modelLayout = (LinearLayout) view.findViewById(R.id.modelLayout);
		indicateTV = (TextView) view.findViewById(R.id.indicateId);
		viewPager = (ViewPager) view.findViewById(R.id.viewPagerId);

		WindowManager wm = this.getActivity().getWindowManager(); 
		DisplayMetrics outMetrics = new DisplayMetrics();   
        wm.getDefaultDisplay().getMetrics(outMetrics);
        indicateTVWidth = outMetrics.widthPixels;
        indicateTVHeight = outMetrics.heightPixels;
        
		// The indicator is half the screen wide, so it spans one of the two tabs, and 0.5% of the
		// screen high, with 0.5 added for rounding; a 1080x1920 screen gives 540 by
		// (int)(9.6+0.5)=10 pixels.
		LinearLayout.LayoutParams paramsC = new LinearLayout.LayoutParams((int)(indicateTVWidth * 0.5 + 0.5), (int)(indicateTVHeight * 0.005 + 0.5));
		indicateTV.setLayoutParams(paramsC);
		indicateParams = (LinearLayout.LayoutParams) indicateTV.getLayoutParams();
        
		// Page order here fixes tab order: index 0 is Borrow_All and index 1 is Borrow_Attention,
		// matching the child indexes of modelLayout.
		fragments = new ArrayList<Fragment>();
	    newsFragment = new Borrow_All();
	    fragments.add(newsFragment);
	    Borrow_Attention loreFragment = new Borrow_Attention();
	    fragments.add(loreFragment);
		
		viewPager.setAdapter(new MyFragmentPagerAdapter(fManager));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int arg0) {
				// 在这里实现ViewPager的滑动事件监听器，选项卡对应选择
		        selectMode(arg0); 
			}
			
			// Tracks the finger by setting the indicator's left margin to width*(position+offset);
			// with width 540, position 0 and offset 0.5 it sits at 270. The zero-duration
			// animation is cleared right after the margin is applied, so the layout params hold
			// the real position.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 移动指示器
		        TranslateAnimation anim = new TranslateAnimation(indicateParams.width*position, indicateParams.width*(position+positionOffset), 0, 0);
		        anim.setDuration(0);
		        indicateTV.startAnimation(anim);
		        
		        if (positionOffset == 0) {
		        	indicateParams.setMargins(indicateParams.width*position, 0, 0, 0);
				}
				else {
			        indicateParams.setMargins((int)(indicateParams.width*(position+positionOffset)), 0, 0, 0);					
				}
		        indicateTV.setLayoutParams(indicateParams);
		        indicateTV.clearAnimation();			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Tabs get their listeners only after the pager is wired, because each click calls
		// setCurrentItem on it.
		setModelClick();
		return view;
	}

	/**
	 * Inflates the layout into the shared view field and sets up the header; it must run before
	 * any findViewById in onCreateView.
	 */
	private void initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_borrow, null);
		tv = (TextView) view.findViewById(R.id.title_name_text);
		iv = (ImageView)view.findViewById(R.id.title_back_img);
		iv_search = (ImageView)view.findViewById(R.id.title_right_img);
		// This listener reads newsFragment, which is assigned only after initView returns; clicks
		// arrive once onCreateView has finished, so the field is set by then.
		iv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// User type "4" only gets a toast. A lockout flag of "Y" gets a dialog whose
				// confirm button opens AppealActivity and whose cancel button just dismisses. Any
				// other user goes on to the listing search.
				if("4".equals(DemoApplication.getInstance().getBaseSharePreference().readUserType())){
					Toast.makeText(getActivity(), "请完善您的身份资料再进行搜索", Toast.LENGTH_SHORT).show();
				}else if("Y".equals(DemoApplication.getInstance().getBaseSharePreference().readLockout())){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("尊敬的用户，您的身份信息需要进一步的核实，请提供相关资料");
					builder.setPositiveButton("去验证", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getActivity().startActivity(new Intent(getActivity(), AppealActivity.class));
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					AlertDialog  alertDialog = builder.create(); 
					alertDialog.show();
				}else{
					newsFragment.startAc();
				}
				
			}
		});
		// The title depends on the stored user type: "2" shows one label, while "1" and every
		// other value show the same other label.
		if("1".equals(DemoApplication.getInstance().getBaseSharePreference().readUserType())){
			tv.setText("金融机构");
		}else if("2".equals((DemoApplication.getInstance().getBaseSharePreference().readUserType()))){
			tv.setText("公司");
		}else{
			tv.setText("金融机构");
		}
		iv.setVisibility(View.GONE);
		

	}
	 /**
	  * Colours every tab unselected, then highlights the one whose child index equals id. It then
	  * scrolls the tab row to centre that tab using scrollX = left - screenWidth/2 + tabWidth/2;
	  * for example, left 540, right 1080 and screen 1080 give 270. Every child of modelLayout must
	  * be a TextView for the cast to work.
	  */
	 private void selectMode(int id)  {
	        TextView selTextView = null;
	       	for (int i = 0; i < modelLayout.getChildCount(); i++) {
				TextView textView = (TextView)modelLayout.getChildAt(i);
				textView.setTextColor(getResources().getColor(R.color.model_unsel_color));
				if (i == id) {
					selTextView = textView;
			        selTextView.setTextColor(getResources().getColor(R.color.model_sel_color));
				}
			}
			
	        int left = selTextView.getLeft();
	        int right = selTextView.getRight();
	        int screenWidth = getResources().getDisplayMetrics().widthPixels;
	        hScrollView.scrollTo(left - screenWidth / 2 + (right - left) / 2, 0);
	        
	       
	    }

	   /**
	    * Tags each tab with its child index so the shared click handler knows which page to show;
	    * changing the page then fires onPageSelected and selectMode.
	    */
	   private void setModelClick() {
			for (int i = 0; i < modelLayout.getChildCount(); i++) {
				TextView textView = (TextView)modelLayout.getChildAt(i);
				textView.setTag(i);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = (Integer)v.getTag();
						// 将ViewPager切换到当前点击的分类
						viewPager.setCurrentItem(id);
				        
					}
				});
			}
	    }
	   
	   /**
	    * Serves pages straight from the fragments list, so the page count is that list's size.
	    */
	   class MyFragmentPagerAdapter extends FragmentPagerAdapter {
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
