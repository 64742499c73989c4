/*
 * Lets the user pick company, borrower-quiz or personal registration, and on creation starts
 * creating a chat server account in the background. The account name is talvaro, then the stored
 * phone number, then 0 and the counter n, and it uses the stored password. When the name is taken,
 * n is raised and creation retried. On success the name and password go into the shared
 * preferences, where both registration forms read them.
 */
package com.talvaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.exceptions.EaseMobException;

public class RegistPartActivity extends BaseActivity{
	/**
	 * Suffix counter for the chat account name, starting at 1 and raised once per retry.
	 */
	private int n =1;
	private boolean isTag = false;
	private String HXname,phoneNum,pwd;
	private Intent intent;
	@Override
	public int getLayout() {
		return R.layout.activity_regist;
	}
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("注册");
		setViewClick(R.id.regist_investor);
		setViewClick(R.id.regist_borrow);
		setViewClick(R.id.regist_general_mem);
		phoneNum = DemoApplication.getInstance().getBaseSharePreference().readUsername();
		pwd = DemoApplication.getInstance().getBaseSharePreference().readPassword();
		registHX("talvaro"+phoneNum+"0"+n);
	}
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.regist_investor:
			// The intent field is set before the dialog opens, so yes() starts whichever target
			// was assigned last.
			intent = new Intent(this,RegistInvestor.class);
			showSpeakDialog(this, "公司注册", "确定注册为公司？", "确定", "取消", new MyDialogInterface() {
				
				@Override
				public void yes() {
					startActivity(intent);
				}
				
				@Override
				public void no() {
					
				}
			});
			break;
		case R.id.regist_borrow:
			showSpeakDialog(this, "提示", "四道题目答对两道即可,每道题只有30秒的答题时间，时间一到会自动跳转到下一题，答题过程中点击返回则答题失败，24小时内不可重复答题，请问您做好准备了吗？", "确定", "取消", new MyDialogInterface() {
				@Override
				public void yes() {
					intent = new Intent(RegistPartActivity.this,Borrow_problem1.class);
					startActivity(intent);
				}
				@Override
				public void no() {
				}
			});
			break;
		case R.id.regist_general_mem:
			intent = new Intent(this,RegistGeneralMem.class);
			showSpeakDialog(this, "个人注册", "确定注册为个人？", "确定", "取消", new MyDialogInterface() {
				@Override
				public void yes() {
					startActivity(intent);
				}
				@Override
				public void no() {}
			});
			break; 
		}
	}
	
	 public void registHX(final String HXusername){
		 // The chat account reuses the stored login password.
		 final String HXpwd = pwd;
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(HXusername, HXpwd);
					DemoApplication.getInstance().getBaseSharePreference().setHXName(HXusername);
					DemoApplication.getInstance().getBaseSharePreference().setHXPwd(HXpwd);
				}catch (final EaseMobException e) {
					// Any other error code ends the attempt, and no name or password is stored.
					if(e.getErrorCode() == -1015)//账号已存在
					{
						// Each retry raises n and calls registHX again on a new thread: with phone
						// 12345 the names tried are talvaro1234501, then talvaro1234502, and so
						// on.
						n++;
						registHX("talvaro"+phoneNum+"0"+n);
					}
					
				}
			}
		}).start();
	 }
}
