/*
 * Shows the blacklisted members of one activity in a list grouped by the first letter of each
 * member's real name, and lets the user restore a member. On creation the activity reads the
 * activity id and group id from the intent and posts a request for that activity's members with
 * isblack set to 1. A parsed reply is appended to SourceDateList, each entry is given role "3",
 * and initViews tags, sorts and binds the list to a SortAdapter. Listeners keep the side bar and
 * the list scroll position in step. Restoring posts status 0 for the chosen row and drops it
 * locally only when the server answers errno "0".
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import bean.MemberListBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.letter.CharacterParser;
import com.zalbero.dongmibangshou.letter.PinyinComparator;
import com.zalbero.dongmibangshou.letter.SideBar;
import com.zalbero.dongmibangshou.letter.SortAdapter;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyMemberBlackActivity extends BaseActivity implements View.OnClickListener,SortAdapter.SortLetter{
	/**
	 * Shared by the load and restore callbacks; the restore handler uses adapter row positions as
	 * indexes into this list.
	 */
	private List<MemberListBean> SourceDateList = new ArrayList<MemberListBean>();
	private TextView dialog;
	private SortAdapter adapter;
	private SideBar sideBar;
	private ListView sortListView;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private Intent intent;
	private String id;
	private String hxGroupid;
	@Override
	public int getLayout() {
		return R.layout.activity_my_member_black;
	}
	@Override
	public void initView() {
		sideBar = (SideBar) findViewById(R.id.activity_my_member_black_sidebar);
		sortListView = (ListView) findViewById(R.id.activity_my_member_black_listview);
		dialog = (TextView) findViewById(R.id.activity_my_member_black_dialog);
	}
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		showLeftImage();
		setTitle("黑名单管理");
		intent = getIntent();
		id = intent.getStringExtra("id");
		hxGroupid = intent.getStringExtra("hxGroupid");
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		loadData();
	}
	/**
	 * 获取网络数据
	 */
	private void loadData() {
		// The request is skipped only when both checks report no network; either one alone is
		// enough to continue.
		if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		showProgressDialog();
		RequestParams params = new RequestParams();
		// A missing intent id is sent as an empty string, never null.
		params.put("activityid",(id == null)?"":id);
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("type","my");
		params.put("isblack","1");
		AsyncHttpUtil.post("http://www.app.example/api.php?m=get.groupUsers", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);
				List<MemberListBean> list = FastJsonUtils.getObjectsList(arg1, MemberListBean.class);
				if (list != null){
					// Results are appended rather than replacing the list, and the loop below sets
					// role "3" on every entry in the list, not only the newly added ones.
					SourceDateList.addAll(list);
					for (int i = 0; i < SourceDateList.size(); i++) {
						SourceDateList.get(i).setRole("3");
					}
					initViews();
				} else if(SourceDateList != null && SourceDateList.size() == 0){
					showToast("没有更多数据了！");
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success and failure alike, so the progress dialog is always dismissed
				// here.
				disProgressDialog();
			}
		});
	}
	
	private void initViews() {
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			 @Override
			 public void onTouchingLetterChanged(String s) {
				 // A result of -1 means no row has this letter, and the list is left where it is.
				 int position = adapter.getPositionForSection(s.charAt(0));
				 if(position != -1){
				   sortListView.setSelection(position);
				 }
			 }
		 });
		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (adapter != null) {
					// The side bar highlight follows the letter of the first visible row whenever
					// the adapter reports one for it.
					if (adapter.getChooseString(firstVisibleItem) != null) {
						String letter = adapter.getChooseString(firstVisibleItem);
						sideBar.setChooseString(letter);
					}
				}
			}
		});
		// Sort letters must be set before sorting and binding, so the adapter receives tagged
		// entries in sorted order.
		SourceDateList = filledData(SourceDateList);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(MyMemberBlackActivity.this,SourceDateList,"1");
		sortListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.setOnSortLetterClick(this);
	}
	
	/**
	 * Sets each entry's sort letter in place and returns the same list. For example, a name whose
	 * spelling starts with "z" gets "Z", while an empty spelling or one starting with a digit gets
	 * "#".
	 */
	private List<MemberListBean> filledData(List<MemberListBean> date) {
		for (int i = 0; i < date.size(); i++) {
			String pinyin = characterParser.getSelling(date.get(i).getRealName());
			String sortString;
			if ("".equals(pinyin)) {
				sortString = "#";
			} else {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				date.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				date.get(i).setSortLetters("#");
			}
		}
		return date;
	}
	@Override
	public void OnViewClick(View v) {
	}

	@Override
	public void onSortLetterClcik(int position) {
	}
	
	@Override
    public void onSortLetterDefriendClcik(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyMemberBlackActivity.this);
		builder.setTitle("提示");
		builder.setMessage("确定要恢复该成员么?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RequestParams params = new RequestParams();
				// Member, activity and username are read from the list at confirm time, so the
				// list must not have been reordered since the row was shown.
				params.put("memberid", SourceDateList.get(position).getMemberid());
				params.put("activityid", SourceDateList.get(position).getActivityid());
				params.put("status", "0");
				params.put("username", SourceDateList.get(position).getUsername());
				params.put("hxGroupid", (hxGroupid == null)?"":hxGroupid);
				AsyncHttpUtil.post("http://www.app.example/api.php?m=user.activityBlack", params, new AsyncHttpResponseHandler() {

					/**
					 * 请求成功
					 */
					@Override
					public void onSuccess(int statusCode, String arg1) {
						super.onSuccess(statusCode, arg1);
						ResponsErrnoBean bean = FastJsonUtils.parseObject(arg1, ResponsErrnoBean.class);
						if (bean != null){
							if ("0".equals(bean.getErrno())){
								// The row is removed only on errno "0"; the server's message is
								// shown whenever the reply parses, whether or not it succeeded.
								SourceDateList.remove(position);
								adapter.notifyDataSetChanged();
							}
							showToast(bean.getErrmsg());
						}
					}
				});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@Override
	public void iniClickListener() {
	}
}
