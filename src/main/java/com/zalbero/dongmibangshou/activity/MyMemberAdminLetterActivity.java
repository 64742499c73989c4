/*
 * Shows the members of one group in a list sorted by the first pinyin letter of each real name.
 * Above it sits a header block holding the current user followed by the guests, and a side bar
 * jumps to a letter's section. OnActCreate reads the launch extras and builds the header from
 * stored preferences plus a guest request; onResume reloads the ordinary members each time, and
 * initViews then tags, sorts and binds them. The membertype extra decides what a row tap does:
 * with "0" the tapped member fills a free slot of the passed-in guest list, which is returned with
 * result code 1; with "1" the member's profile opens. Ordinary rows can also be blacklisted after
 * a confirmation dialog.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.MemberListBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.MyMemberAdminLetterHeadtAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.IndexFragmentListView;
import com.zalbero.dongmibangshou.letter.CharacterParser;
import com.zalbero.dongmibangshou.letter.PinyinComparator;
import com.zalbero.dongmibangshou.letter.SideBar;
import com.zalbero.dongmibangshou.letter.SortAdapter;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyMemberAdminLetterActivity extends BaseActivity implements View.OnClickListener,SortAdapter.SortLetter,MyMemberAdminLetterHeadtAdapter.MemberAdminLetterHead {
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Ordinary members from the latest loadData response, each tagged role "3"; the contents are
	 * replaced on every successful reload.
	 */
	private List<MemberListBean> SourceDateList = new ArrayList<MemberListBean>();
	/**
	 * Header rows: index 0 is always the current user built in loadHeadData with role "0", and
	 * guests with role "1" are inserted after it.
	 */
	private List<MemberListBean> headList = new ArrayList<MemberListBean>();
	/**
	 * Slots passed in under "memberList"; an entry whose member id is null or empty counts as
	 * free. It is edited in place and sent back whole in the result.
	 */
	private List<MemberListBean> guestList;
	private SortAdapter adapter;
	private MyMemberAdminLetterHeadtAdapter headAdapter;
	private ListView sortListView;
	private IndexFragmentListView lvHead;
	private LinearLayout ll;
	private TextView tvBlack;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private Intent intent;
	private String id;
	private String posi;
	private int position;

	/**
	 * Expected as "0" or "1"; any other value shows the blacklist entry and search icon like "1",
	 * but row taps then do nothing.
	 */
	private String membertype;

	private String hxGroupid;
	private Bundle bundle;

	@Override
	public void initView() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		dialog = (TextView) findViewById(R.id.dialog);
		 View view=View.inflate(MyMemberAdminLetterActivity.this, R.layout.activity_my_member_admin_letter_includ, null);
		 lvHead=(IndexFragmentListView)view.findViewById(R.id.activity_my_member_admin_letter_includ_listview);
		 ll = (LinearLayout) view.findViewById(R.id.activity_my_member_admin_letter_includ_black_linear);
		 tvBlack = (TextView) view.findViewById(R.id.activity_my_member_admin_letter_includ_black_textview);
		 headAdapter = new MyMemberAdminLetterHeadtAdapter(this,headList);
		 lvHead.setAdapter(headAdapter);
		 headAdapter.setOnMemberAdminLetterHeadClick(this);
		 // The inflated block goes in as a header of sortListView, so the host and guest rows
		 // scroll together with the sorted members.
		 sortListView.addHeaderView(view);
	}

	@Override
	public void iniClickListener() {
		ll.setOnClickListener(this);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		showLeftImage();
		setTitle("成员管理");
		intent = getIntent();
		
		membertype = intent.getStringExtra("membertype");
		hxGroupid = intent.getStringExtra("hxGroupid");
		
		// In mode "0" the blacklist entry and the right search icon are hidden; otherwise the icon
		// is shown and its tap is routed to OnViewClick.
		if("0".equals(membertype)){
			ll.setVisibility(View.GONE);
			hideRight1();
		}else{
			ll.setVisibility(View.VISIBLE);
			setRightImage1(R.drawable.seachindex, this);
			
		}
		id = intent.getStringExtra("id");
		
		bundle = intent.getExtras();
		// A List is expected under "memberList"; the cast is unchecked, so the element type is
		// only assumed to be MemberListBean.
		guestList = (List<MemberListBean>) bundle.getSerializable("memberList");
		
		// The user row is added here once; loadHeadData is not called again, so the header never
		// duplicates it.
		loadHeadData();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
	/**
	 * Requests the group's non-guest members (isGuests "0"). It stops with a toast only when both
	 * network checks fail, and the progress dialog shown here is closed in onFinish whatever the
	 * outcome.
	 */
	private void loadData(){
		if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
			showToast("您的网络不可用！");
			return;
		}
		showProgressDialog();
		RequestParams params = new RequestParams();
		// A null id is sent as an empty string rather than left out.
		params.put("activityid", id == null ? "" : id);
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("type", "my");
		params.put("isGuests", "0");
		AsyncHttpUtil.post("http://www.app.example/api.php?m=get.groupUsers", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, String content) {
				super.onSuccess(arg0, content);
				List<MemberListBean> array = FastJsonUtils.getObjectsList(content,MemberListBean.class);
				// A parsed list replaces the old contents; a null parse keeps the previous list
				// and warns only when it is empty.
				if (array != null) {
					SourceDateList.clear();
					SourceDateList.addAll(array);
					for(int i =0;i<SourceDateList.size();i++){	
						SourceDateList.get(i).setRole("3");			
					}
					initViews();
				} else {
					if(SourceDateList != null && SourceDateList.size() == 0){
						showToast("没有更多数据了！");
					}
				}
			}
			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				disProgressDialog();
			}
		});
	}
	/**
	 * The current user comes from stored preferences and is added before any network check, so the
	 * header shows at least that row even offline.
	 */
	private void loadHeadData(){
		MemberListBean item = new MemberListBean();
		item.setMemberid(BaseApplication.getInstance().getBaseSharePreference().readUserId());
		item.setAvatar(BaseApplication.getInstance().getBaseSharePreference().readProtrai());
		item.setUsername(BaseApplication.getInstance().getBaseSharePreference().readUsername());
		item.setRole("0");
		item.setRealName(BaseApplication.getInstance().getBaseSharePreference().readRealName());
		item.setCompanyShortName(BaseApplication.getInstance().getBaseSharePreference().readCompanyShortName());
		item.setCompanyName(BaseApplication.getInstance().getBaseSharePreference().readCompanyName());
		item.setDepartment(BaseApplication.getInstance().getBaseSharePreference().readDepartment());
		item.setPost(BaseApplication.getInstance().getBaseSharePreference().readPost());
		headList.add(item);
		
		if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("activityid", id == null ? "" : id);
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("type", "my");
		// Same endpoint as loadData, but isGuests "1" asks for the guests, which are tagged role
		// "1".
		params.put("isGuests", "1");
		AsyncHttpUtil.post("http://www.app.example/api.php?m=get.groupUsers", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, String content) {
				super.onSuccess(arg0, content);
				List<MemberListBean> array = FastJsonUtils.getObjectsList(content,MemberListBean.class);
				if (array != null) {
					for(int i =0;i<array.size();i++){
						array.get(i).setRole("1");
					}
					// Guests are inserted at index 1 so the current user stays first;
					// onMemberAdminLetterHeadClcik relies on index 0 being the user when it adds
					// the "me" extra.
					headList.addAll(1, array);
					headAdapter.setData(headList);
					headAdapter.notifyDataSetChanged();
				} else {
					if(headList != null && headList.size() == 0){
						showToast("没有更多数据了！");
					}
				}
			}
			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	@Override
	public void OnViewClick(View v) {
		// Both targets receive id and hxGroupid. The search icon can only be tapped outside mode
		// "0", since it is hidden there.
		switch (v.getId()) {
		case R.id.activity_my_member_admin_letter_includ_black_linear:
			intent = new Intent(MyMemberAdminLetterActivity.this, MyMemberBlackActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("hxGroupid", hxGroupid);
			startActivity(intent);
			break;
		case R.id.title_lay_right_img1:
			intent = new Intent(MyMemberAdminLetterActivity.this, MyLuyanSearchActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("hxGroupid", hxGroupid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs after every successful loadData, so the listeners are reattached and a new SortAdapter
	 * replaces the old one each time.
	 */
	private void initViews() {
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection gives -1 when no member carries that letter, and the list
				// then stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
				
			}
		});

		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Scroll events can arrive before the first load creates the adapter, and
				// getChooseString can return null; in both cases the side bar keeps its current
				// letter.
				if(adapter == null){
					return;
				} else {
					if(adapter.getChooseString(firstVisibleItem) == null){
						return;
					}
					
					String letter = adapter.getChooseString(firstVisibleItem);
					sideBar.setChooseString(letter);
				}
				
			}
		});

		// filledData edits the same list in place and returns it, so the reassignment keeps
		// SourceDateList pointing at the same object.
		SourceDateList = filledData(SourceDateList);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList,"0");
		sortListView.setAdapter(adapter);
		adapter.setContent(membertype);
		adapter.notifyDataSetChanged();
		adapter.setOnSortLetterClick(this);
	}



	/**
	 * Tags each member with the uppercase first letter of the pinyin of its real name. An empty
	 * pinyin, or a first character outside A–Z, gets "#". For example, pinyin "zhang" gives "Z",
	 * while pinyin starting with "3" fails [A-Z] and gives "#".
	 */
	private List<MemberListBean> filledData(List<MemberListBean> date) {
		for (int i = 0; i < date.size(); i++) {
			String pinyin = characterParser.getSelling(date.get(i).getRealName());
			String word = "";
			if ("".equals(pinyin)) {
				word = "#";
			} else {
				word = pinyin.substring(0, 1).toUpperCase();
			}
			if (word.matches("[A-Z]")) {
				date.get(i).setSortLetters(word.toUpperCase());
			} else {
				date.get(i).setSortLetters("#");
			}
		}
		return date;
	}

	@Override
	public int getLayout() {
		return R.layout.activity_my_member_admin_letter;
	}


	@Override
	public void onSortLetterClcik(int position) {
		
		if("0".equals(membertype)){
			for(int i =0;i<guestList.size();i++){
				if(guestList.get(i).getMemberid() != null){
					if(guestList.get(i).getMemberid().equals(SourceDateList.get(position).getMemberid())){
						showToast("您已经选过该成员了");
						return;
					}
				}
			}
			
			// GuestOrMemberActivity is never started from here; the intent only carries the bundle
			// back to the caller through setResult.
			intent = new Intent(MyMemberAdminLetterActivity.this, GuestOrMemberActivity.class);
			for(int i =0;i<guestList.size();i++){
				if("".equals(guestList.get(i).getMemberid()) || guestList.get(i).getMemberid() == null){
					guestList.set(i, SourceDateList.get(position));
					break;
				}
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("memberList",  (Serializable) guestList);
			intent.putExtras(bundle);
			setResult(1, intent);
			finish();
		}else if("1".equals(membertype)){
			intent = new Intent(MyMemberAdminLetterActivity.this, PersonInfosActivity.class);
			intent.putExtra("userId", SourceDateList.get(position).getMemberid());
			intent.putExtra("name", SourceDateList.get(position).getRealName());
			intent.putExtra("isFouse", SourceDateList.get(position).getIsFocus());
			startActivity(intent);
		}
	}

	@Override
	public void onSortLetterDefriendClcik(final int position) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");   
        dialog.setMessage("确定要拉黑该成员么?");   
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RequestParams params = new RequestParams();
				params.put("memberid", SourceDateList.get(position).getMemberid());
				params.put("activityid", SourceDateList.get(position).getActivityid());
				params.put("status", "1");
				params.put("username", SourceDateList.get(position).getUsername());
				params.put("hxGroupid", hxGroupid == null ? "" : hxGroupid);
				AsyncHttpUtil.post("http://www.app.example/api.php?m=user.activityBlack", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, String content) {
						super.onSuccess(arg0, content);
						ResponsErrnoBean bean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
						if (bean != null) {
							// The row is removed locally only when errno is "0", but the server's
							// errmsg is shown for any response that parses.
							if ("0".equals(bean.getErrno())) {
								SourceDateList.remove(position);
								adapter.notifyDataSetChanged();
							} 
							showToast(bean.getErrmsg());
						}
					}
				});
			} 
        });   
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			} 
        });   
        dialog.create().show();  
	}

	@Override
	public void onMemberAdminLetterHeadClcik(int position) {
		if("0".equals(membertype)){
			if("0".equals(headList.get(position).getRole())){
				showToast("您不可以选择主持人");
				return;
			}else if("1".equals(headList.get(position).getRole())){
				showToast("您不可以选择嘉宾");
				return;
			}
			intent = new Intent(MyMemberAdminLetterActivity.this, GuestOrMemberActivity.class);
			for(int i =0;i<guestList.size();i++){
				if("".equals(guestList.get(i).getMemberid()) || guestList.get(i).getMemberid() == null){
					guestList.set(i, headList.get(position));
					break;
				}
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("memberList",  (Serializable) guestList);
			intent.putExtras(bundle);
			setResult(1, intent);
			finish();
		}else if("1".equals(membertype)){
			intent = new Intent(MyMemberAdminLetterActivity.this, PersonInfosActivity.class);
			intent.putExtra("userId", headList.get(position).getMemberid());
			if(position == 0){
				intent.putExtra("me", "me");
			}
			intent.putExtra("name", headList.get(position).getRealName());
			intent.putExtra("isFouse", headList.get(position).getIsFocus());
			startActivity(intent);
		}
	}
}
