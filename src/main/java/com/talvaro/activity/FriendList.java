/*
 * Lets the user pick contacts to recommend to the contact named by the "username" intent extra.
 * The list is built from DemoApplication's contact map without the two special item keys,
 * blacklisted usernames or that contact, and it is sorted by header. The search box filters the
 * list through the adapter, and row taps mark selections. The title bar's right button joins the
 * selected ids with commas and posts them to the recommend endpoint, then closes the screen on
 * success. Separate helpers render a card layout to a bitmap, write it as a PNG to external
 * storage, and send an image message that carries the sender's profile attributes.
 */
package com.talvaro.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.NetworkUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.adapter.FriendListAdapter;
import com.easemob.chatuidemo.domain.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择好友列表界面
 * 
 */
public class FriendList extends BaseActivity {

	// 好友列表
	private List<User> contactList;
	// 黑名单列表
	private List<String> blackList;

	private ListView listView;

	EditText query;

	ImageButton clearSearch;

	private boolean hidden;

	private InputMethodManager inputMethodManager;

	private ImageView iv_back;

	private TextView tv_title;

	private EMConversation conversation;

	/**
	 * Username of the contact being recommended, taken from the intent extra "username"; it is
	 * also the key into the contact map and the target of image messages.
	 */
	private String username;

	private FriendListAdapter adapter;

	/**
	 * Users ticked in the adapter, read again on every click of the right title button.
	 */
	private List<User> checkMap;

	/**
	 * Folder under external storage where saveBitmap writes mingpian.png.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory() + "/card";
	/**
	 * Shared between creatCard and saveBitmap; saveBitmap compresses whatever bitmap this holds.
	 */
	private Bitmap bp;

	/**
	 * Set by the image send callback: true on success, false on error.
	 */
	private boolean isSign;

	@Override
	public int getLayout() {
		return R.layout.fragment_friendlist;
	}

	@Override
	public void OnViewClick(View v) {
	switch (v.getId()) {
	case R.id.fl_title_back_img:
		finish();
		break;
	case R.id.fl_title_right_text:
		Log.e("RRR", "对象"+username);
		checkMap = adapter.getCheckMap();
		// With nothing selected, no request is sent and the screen stays open.
		if (checkMap.size()==0) {
			showToast("请选择好友！");
			return;
		}else {
			StringBuilder builder=new StringBuilder();
			// Each id is followed by a comma, e.g. ids 3 and 7 build "3,7,"; the last character is
			// then deleted, giving "3,7".
			for (int i = 0; i < checkMap.size(); i++) {
				builder.append(checkMap.get(i).getId()+",");
			}
			if (builder.length()>0) {
				builder.delete(builder.length() -1, builder.length());
				recommendFriend(builder.toString());
			}else {
				showToast("请选择好友！");
			}
		}
		
		break;
	default:
		break;
	}
	}
	
	private void recommendFriend(String gwrecom){
		showProgressDialog("推送好友信息中...");
		RequestParams params = new RequestParams();
		// recom is the current user's id, gwrecom the selected ids, and brecomp the id of the
		// contact named by username.
		params.put("recom",DemoApplication.getInstance().getBaseSharePreference().readUserId());  //推荐人
		params.put("gwrecom", gwrecom);               //被推荐好友id 
		params.put("brecomp",DemoApplication.getInstance().getContactList().get(username).getId());       //被推荐用户
		params.put("title","好友推荐");
		params.put("type","1");
        // The text names the current user and the recommended contact, both looked up at send
        // time.
        params.put("content", "您的好友 "+DemoApplication.getInstance().getBaseSharePreference().getName()+" 将 "
        +DemoApplication.getInstance().getContactList().get(username).getName()+" 推荐给您");
      
		AsyncHttpUtil.post("http://203.0.113.1/index.php?m=api/default.recommend", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				// The activity closes on any successful HTTP response, without reading the body.
				finish();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs on success and on failure, so the progress dialog is always dismissed.
				disMissDialog();
			}
		});
	}
	
	
	//创建名片
	private void creatCard(User user) {
		// Inflated without a parent, so convertViewToBitmap has to measure and lay it out itself.
		View view = (View) this.getLayoutInflater().inflate(R.layout.activity_mingpian, null);
		TextView title = (TextView) view.findViewById(R.id.tv_mp_title);
		TextView tv = (TextView) view.findViewById(R.id.tv_mp_nr);
		title.setText(DemoApplication.getInstance().getContactList().get(username).getName()+"推荐给您地好友");
		tv.setText("加好友"+user.getName());
		// The bitmap is kept in bp so saveBitmap can write it; a null result shows a failure toast
		// and skips saving.
		bp = convertViewToBitmap(view);
		if (bp!=null) {
			saveBitmap();
		}else {
			showToast("名片生成失败！");
		}
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		iv_back = (ImageView) findViewById(R.id.fl_title_back_img);
		tv_title = (TextView) findViewById(R.id.fl_title_name_text);
		iv_back.setOnClickListener(this);
		tv_title.setText("推荐好友");
		// Read before getContactList and the removal loop below, both of which depend on it.
		username = getIntent().getExtras().getString("username");
		setViewClick(R.id.fl_title_right_text);
		//获取黑名单列表
		blackList = EMContactManager.getInstance().getBlackListUsernames();
		contactList = new ArrayList<User>();
		// 获取好友列表
		getContactList();
		// 搜索框
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter is created later in this method, but this callback only runs on
				// typing, after that assignment.
				adapter.getFilter().filter(s);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
		// Removing through the iterator lets an entry be deleted during iteration, which a removal
		// from the list itself inside a for-each would not allow.
		Iterator<User> sListIterator = contactList.iterator(); 
		while(sListIterator.hasNext()){ 
			// 从列表中移除被推荐的用户本人
			User e = sListIterator.next();       
			if(e.getUsername().equals(username)) {  
				sListIterator.remove(); //使用iterator的remove方法删除         
			}
		} 
		// The adapter is built from the filtered, sorted list after the recommended contact is
		// removed.
		adapter = new FriendListAdapter(this,R.layout.friendlist_adapter,contactList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				adapter.getItem(position).getUsername();
				// The adapter records the tapped position, and notifyDataSetChanged redraws the
				// rows to show it.
				adapter.setBool(position);
				adapter.notifyDataSetChanged();
			}
		});


	}

	/**
	 * 获取联系人列表，并过滤掉黑名单和排序
	 */
	private void getContactList() {
		// Clearing first lets repeated calls rebuild the list without duplicates.
		contactList.clear();
		//获取本地好友列表
		
		Map<String, User> users = DemoApplication.getInstance().getContactList();
		Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, User> entry = iterator.next();
			// The keys "item_new_friends" and "item_groups" and any blacklisted username are left
			// out.
			if (!entry.getKey().equals("item_new_friends")
					&& !entry.getKey().equals("item_groups")
					&& !blackList.contains(entry.getKey()))
				contactList.add(entry.getValue());
		}
		// 排序
		Collections.sort(contactList, new Comparator<User>() {

			@Override
			public int compare(User lhs, User rhs) {
				// Plain string order of getHeader, so a user with header "A" comes before one with
				// "B".
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});

	}

	/**
	 * 隐藏软键盘
	 */
	void hideSoftKeyboard() {
		// The keyboard is only hidden if the window's input mode is not already the hidden state
		// and some view has focus, since the window token comes from that view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag is written on every save, whatever the state.
		outState.putBoolean("isConflict", true);
	}
	public void getDate(final int position){
		// Uses the raw duration 0, which is Toast.LENGTH_SHORT.
		if (!NetworkUtil.isNetworkAvailable(this)){
			Toast.makeText(this, "您的网络不可用！", 0).show();
		}else {
			adapter.getItem(position).getUsername();
		}
	}
	
	public  void setPicture(final String filePath,User user){
		// The message is addressed to username and added to its local conversation before sending,
		// so it appears in that conversation at once.
		final EMConversation conversation = EMChatManager.getInstance().getConversation(username);
		EMMessage message =EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		// The attributes carry the recommended friend's username and the sender's profile from the
		// shared preferences, so the receiver can display both with the image.
		message.setAttribute("attribute", "推荐好友");
		message.setAttribute("musername",username);
		message.setAttribute("fusername",user.getUsername());
		message.setAttribute("company",DemoApplication.getInstance().getBaseSharePreference().getCompany());
		message.setAttribute("department",DemoApplication.getInstance().getBaseSharePreference().getDepartment());
		message.setAttribute("duty",DemoApplication.getInstance().getBaseSharePreference().getDuty());
		message.setAttribute("name",DemoApplication.getInstance().getBaseSharePreference().getName());
		message.setAttribute("portrait",DemoApplication.getInstance().getBaseSharePreference().getPortrait());
		message.setAttribute("id",DemoApplication.getInstance().getBaseSharePreference().readUserId());
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		message.setReceipt(username);		
		conversation.addMessage(message);
		
		EMChatManager.getInstance().sendMessage(message,new EMCallBack() {
			
			@Override
			public void onSuccess() {
				Log.e("RRR", "图片发送成功"
						);
				isSign=true;
				
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
			isSign=false;	
			}
		});
	}
	
	public static Bitmap convertViewToBitmap(View view) {
		 // Measuring with UNSPECIFIED on both axes lets the view take its natural size, which
		 // layout then applies from the origin before the drawing cache is built.
		 view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		 view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		 view.buildDrawingCache();
		 // The drawing cache is returned directly, and creatCard treats a null result as failure.
		 Bitmap bitmap = view.getDrawingCache();
		 return bitmap;
		}
	public   void saveBitmap() {
		// mkdirs also creates any missing parent folders of PATH.
		if(!new File(PATH).exists()){
			   new File(PATH).mkdirs();//新建文件夹
		}
		File f = new File(PATH + "/mingpian.png");
		// Any earlier card is deleted, so each save replaces the single file mingpian.png.
		if (f.exists()) {
			f.delete();
		}
		Log.e("TAG", f.getPath());
		try {
			if(!f.exists()){
			f.createNewFile();
			}
			Log.e("TAG", "++++++"+bp.toString());
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so the quality value 90 has no effect on the output.
			bp.compress(Bitmap.CompressFormat.PNG, 90, out);
			Log.e("TAG", "===="+bp.toString());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			// Write failures are only printed; the caller is not told that saving failed.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
}
