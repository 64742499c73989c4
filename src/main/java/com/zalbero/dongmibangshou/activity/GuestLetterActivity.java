/*
 * Shows the user's contacts as a letter-indexed list and hands one picked contact back to the
 * caller. OnActCreate reads the caller's slot list from the "list" extra and starts loadData,
 * whose success callback refills SourceDateList and calls initViews to tag, sort and bind it. The
 * side bar and the list's scroll listener stay in step through the adapter's letter lookups. A row
 * tap reaches onGuestLetterClcik, which writes the contact into the caller's list and finishes
 * with result code 1.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import bean.MemberListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.GuestLetterAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.letter.CharacterParser;
import com.zalbero.dongmibangshou.letter.GuestComparator;
import com.zalbero.dongmibangshou.letter.SideBar;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuestLetterActivity extends BaseActivity implements View.OnClickListener,GuestLetterAdapter.GuestLetter{

	private SideBar sideBar;
	private TextView dialog;
	private GuestLetterAdapter adapter;
	private ListView sortListView;
	private CharacterParser characterParser;
	/**
	 * Sorted in place by initViews and given to the adapter, so a row position indexes this list
	 * directly.
	 */
	private List<MemberListBean> SourceDateList = new ArrayList<>();
	private Intent intent;
	private Bundle bundle;
	private GuestComparator pinyinComparator;
	private List<MemberListBean> guestList;
	private String id;

	@Override
	public void initView() {
		sideBar = (SideBar) findViewById(R.id.sidrbar1);
		sortListView = (ListView) findViewById(R.id.country_lvcountry1);
		dialog = (TextView) findViewById(R.id.dialog1);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		showLeftImage();
		setTitle("通讯录");
		intent = getIntent();
		id = intent.getStringExtra("id");
		bundle = intent.getExtras();
		// Unchecked cast; onGuestLetterClcik iterates this list, so callers are expected to put it
		// in the extras.
		guestList = (List<MemberListBean>) bundle.getSerializable("list");
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new GuestComparator();
        loadData();
	}
	private void loadData() {
        // The request goes out when either check passes; with neither, only a toast is shown and
        // the list stays empty.
        if(!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)){
            showToast("您的网络不可用！");
        }else{
            showProgressDialog();
            RequestParams params=new RequestParams();
            params.put("uid",BaseApplication.getInstance().getBaseSharePreference().readUserId());
            params.put("t","0");
            AsyncHttpUtil.post("http://www.service.example/api.php?m=my.contacts", params,new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    List<MemberListBean> addressList = FastJsonUtils.getObjectsList(content,MemberListBean.class);
                    SourceDateList.clear();
                        if(addressList!=null){
                            SourceDateList.addAll(addressList);
                            // Drops entries whose activity id is "2"; i-- re-checks the same index
                            // because later items shift left. Example: ids "2","2","5" → the first
                            // is removed at i=0, i returns to 0, the second (now at 0) is removed,
                            // leaving "5".
                            for(int i=0;i<SourceDateList.size();i++){
                                if("2".equals(SourceDateList.get(i).getActivityid())){
                                    SourceDateList.remove(i);
                                    i--;
                                }
                            }
                            initViews();
                        }else{
                            if(addressList!=null&&addressList.size()==0){
                                showToast("没有更多数据了！");
                            }
                        }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    disProgressDialog();
                }
            });
        }
    }

    /**
     * Runs after each successful load: tags and sorts SourceDateList, then builds a fresh adapter
     * on it.
     */
    private void initViews() {
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row carries that letter, so the list is not moved.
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The adapter is created only at the end of initViews, so scroll callbacks before
				// that find it null and skip; otherwise the side bar highlights the first visible
				// row's letter.
				if (adapter != null && adapter.getChooseString(firstVisibleItem) != null) {
					String ss = adapter.getChooseString(firstVisibleItem);
					sideBar.setChooseString(ss);
				}
			}
		});

		SourceDateList = filledData(SourceDateList);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new GuestLetterAdapter(this, SourceDateList,"0");
        sortListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnGuestLetterClick(this);

	}

	/**
	 * Each item's sort letter is the upper-cased first character of what getSelling returns for
	 * its real name; an empty result or a character outside A–Z gives "#". Example: a result
	 * starting with "l" gives "L", one starting with "3" gives "#".
	 */
	private List<MemberListBean> filledData(List<MemberListBean> date) {
		String pinyin=null;
		for (int i = 0; i < date.size(); i++) {
			// 汉字转换成拼音
		    pinyin=characterParser.getSelling(date.get(i).getRealName());
		    if("".equals(pinyin)){
		    	pinyin="#";
		    }else{
		    	pinyin=pinyin.substring(0, 1).toUpperCase();
		    }
			// 正则表达式，判断首字母是否是英文字母
			if (pinyin.matches("[A-Z]")) {
				date.get(i).setSortLetters(pinyin.toUpperCase());
			} else {
				date.get(i).setSortLetters("#");
			}
		}
		return date;

	}

	@Override
	public void OnViewClick(View view) {

	}

	@Override
	public int getLayout() {
		return R.layout.activity_guest_letter;
	}

	@Override
	public void iniClickListener() {

	}

	/**
	 * Rejects a contact whose uid already appears in guestList; otherwise copies it into the first
	 * slot whose uid is empty or null, so with no free slot the list goes back unchanged. Result
	 * code 1 and the "list" key match what GuestOrMemberActivity.onActivityResult reads.
	 */
	@Override
	public void onGuestLetterClcik(int position) {
		for(int i=0;i<guestList.size();i++){
			if(guestList.get(i).getUid()!=null && guestList.get(i).getUid().equals(SourceDateList.get(position).getUid())){
				showToast("您已经选过该成员了");
				return;
			}
		}
		intent = new Intent(this,GuestOrMemberActivity.class);
		for(int i=0;i<guestList.size();i++){
			if("".equals(guestList.get(i).getUid())||guestList.get(i).getUid()==null){
				guestList.set(i, SourceDateList.get(position));
				break;
			}
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", (Serializable) guestList);
		intent.putExtras(bundle);
		setResult(1, intent);
		finish();
	}

	@Override
	public void onGuestLetterDefriendClcik(int position) {
		
	}

}
