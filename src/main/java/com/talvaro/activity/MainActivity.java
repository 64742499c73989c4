/*
 * Shows one of six tab pages at a time in a single container, hiding the old page instead of
 * removing it so each keeps its views. The RadioGroup listener maps the checked id to a page,
 * creating borrow, investor, information and me the first time they are picked, and passes it to
 * show(). Trend and friend are made in onCreate because the trend tab is checked right away and
 * those two cases have no null check.
 */
package com.talvaro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.ContactlistFragment;
import com.talvaro.fragment.BorrowFragment;
import com.talvaro.fragment.FriendFragment;
import com.talvaro.fragment.InformationFragment;
import com.talvaro.fragment.InvestorFragment;
import com.talvaro.fragment.MeFragment;
import com.talvaro.fragment.TrendFragment;

/**
 * 旧程序的首页: 底部的标签切换金融机构 (BorrowFragment), 公司 (InvestorFragment), 走势 (TrendFragment),
 * 好友 (FriendFragment), 资讯 (InformationFragment) 和我 (MeFragment); 标签页第一次选中时才建立
 */
public class MainActivity extends FragmentActivity {

	private static MainActivity instance;

	private BorrowFragment borrowFragment;
	private InvestorFragment investorFragment;
	private TrendFragment trendFragment;
	private FriendFragment friendFragment;
	private InformationFragment informationFragment;
	private MeFragment meFragment;
	/**
	 * Page shown last; null until the first tab is checked, which is why show() tests it before
	 * hiding.
	 */
	private Fragment current;

	/** 当前的首页 (没有时为 null) */
	public static MainActivity getIntance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Null instead of the saved state, so the fragment manager restores no old pages into the
		// container beside the new ones held in these fields.
		super.onCreate(null);
		instance = this;
		// 新的首页用新的标签页 (共用实例属于上一个首页)
		FriendFragment.mFragment = null;
		ChatAllHistoryFragment.mFragment = null;
		ContactlistFragment.mFragment = null;
		setContentView(R.layout.talvaro_main);
		trendFragment = new TrendFragment();
		friendFragment = FriendFragment.getIntance();
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.main_tab_borrow:
					if (borrowFragment == null) {
						borrowFragment = new BorrowFragment();
					}
					show(borrowFragment);
					break;
				case R.id.main_tab_investor:
					if (investorFragment == null) {
						investorFragment = new InvestorFragment();
					}
					show(investorFragment);
					break;
				case R.id.main_tab_trend:
					show(trendFragment);
					trendFragment.animateTitleAndCheck();
					break;
				case R.id.main_tab_friend:
					show(friendFragment);
					break;
				case R.id.main_tab_information:
					if (informationFragment == null) {
						informationFragment = new InformationFragment();
					}
					show(informationFragment);
					break;
				case R.id.main_tab_me:
					if (meFragment == null) {
						meFragment = new MeFragment();
					}
					show(meFragment);
					break;
				}
			}
		});
		// Runs after the listener is set, so it fires onCheckedChanged and the trend page is the
		// one shown at start.
		tabs.check(R.id.main_tab_trend);
	}

	private void show(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			transaction.hide(current);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_container, fragment);
		}
		// commitNow applies the change at once, so isAdded() is already true on the next call and
		// a page is not added a second time.
		transaction.commitNow();
		current = fragment;
	}

	@Override
	protected void onDestroy() {
		// A newer MainActivity may already have replaced instance, so only our own reference is
		// cleared and the newer one stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
