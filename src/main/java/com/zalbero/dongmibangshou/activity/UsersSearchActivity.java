/*
 * Searches users and shows the results in one of two lists: FinancialBean rows in userlistView and
 * MemberListBean rows in personbookListView. The intent extras "type" and "keyword" pick the
 * request: type "1" runs getDataContact, "2" runs getDataFromTab, and anything else, null
 * included, runs getData. When the stored user id is "2", the search button and the return from
 * PersonInfosActivity call dongxiaomigetdata instead. Each request reads the search text, shows
 * the shared progress dialog, and on success replaces the matching backing list and passes it to
 * its adapter. onFinish closes the dialog, and result code 100861 from a profile reruns the
 * search.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import bean.FinancialBean;
import bean.MemberListBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.ContactSearchAdapter;
import com.zalbero.dongmibangshou.adapter.FinanceSearchAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersSearchActivity extends BaseActivity{
	private ImageView leftback;
	private ImageView clear;
	private Button btn_search;
	private EditText et_keyword;
	private String type;
	private ContactSearchAdapter contactAdapter;
	private FinanceSearchAdapter financeAdapter;
	/**
	 * Backing list for financeAdapter. The click callbacks read it by adapter position, so its
	 * order must match the rows on screen.
	 */
	private List<FinancialBean> financeList = new ArrayList<FinancialBean>();
	/**
	 * Backing list for contactAdapter, read by position in onContactSearchClcik.
	 */
	private List<MemberListBean> contactList = new ArrayList<MemberListBean>();
	private PullToRefreshScrollView scrollView;
	private ListView userlistView;
	private ListView personbookListView;
	/**
	 * Request code for PersonInfosActivity. onActivityResult reruns the search only when this code
	 * comes back together with result code 100861.
	 */
	private int REQUESTCODE = 10086;
	private int pageNo = 1;
	/**
	 * Initial search text from the launching intent. It is used only in OnActCreate, to fill the
	 * box and decide whether to search at once.
	 */
	private String keyword;

	@Override
	public void initView() {
		leftback = (ImageView) findViewById(R.id.return_sms_search);
		clear = (ImageView) findViewById(R.id.search_sms_del);
		btn_search = (Button) findViewById(R.id.btn_search_sms);
		et_keyword = (EditText) findViewById(R.id.search_sms_content);
		userlistView = (ListView) findViewById(R.id.listView_usersearch);
		personbookListView = (ListView) findViewById(R.id.listView_person_usersearch);
		btn_search.setOnClickListener(this);
		leftback.setOnClickListener(this);
		clear.setOnClickListener(this);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_users_search;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Both extras may be absent. With no keyword, nothing is fetched until the search button
		// is pressed.
		type = getIntent().getStringExtra("type");
		keyword = getIntent().getStringExtra("keyword");
		financeList.clear();
		contactList.clear();
		// Both adapters are attached before any request starts, so the response callbacks can
		// always call setData on them.
		financeAdapter = new FinanceSearchAdapter(this);
		contactAdapter = new ContactSearchAdapter(this);
		userlistView.setAdapter(financeAdapter);
		personbookListView.setAdapter(contactAdapter);
		// The requests read et_keyword rather than this field, so the text must be set before one
		// is dispatched.
		if (keyword != null){
			et_keyword.setText(keyword);
			// Unlike the search button, this first dispatch does not check the stored user id, so
			// dongxiaomigetdata is never reached from here.
			if(type != null && "1".equals(type)){
				getDataContact();
			}else if( type != null && "2".equals(type) ){
				getDataFromTab();
			}else {
				getData();
			}
		}
		// Finance rows support three actions: opening the profile for a result, opening
		// PeopleAddActivity with the row's uid and username, and toggling the focus flag.
		financeAdapter.setOnAdapterClickListener(new FinanceSearchAdapter.onAdapterClickListener() {
			public void onMItemClick(int position) {
				if (financeList != null && financeList.size() >= 0) {
					Intent intent1 = new Intent(UsersSearchActivity.this,PersonInfosActivity.class);
					intent1.putExtra("userId",financeList.get(position).getUid());
					intent1.putExtra("name",financeList.get(position).getRealName());
					intent1.putExtra("isFouse", financeList.get(position).getIsFocus());
					startActivityForResult(intent1, REQUESTCODE);
				}
			}

			public void onAddFriends(int position) {
				if(financeList != null && financeList.size() >= 0){
					Intent intent1 = new Intent(UsersSearchActivity.this,
							PeopleAddActivity.class);
					intent1.putExtra("passive_userid", financeList.get(position).getUid());
					intent1.putExtra("username2", financeList.get(position).getUsername());
					startActivity(intent1);
				}
			}

			public void onlick(int position) {
				if (financeList != null && financeList.size() >= 0) {
					// 获取当前position中的值，进行判断
					if ("0".equals(financeList.get(position).getIsFocus())) {
						financeList.get(position).setIsFocus("1");
					} else {
						financeList.get(position).setIsFocus("0");
					}
					// 开始刷新ui
					financeAdapter.notifyDataSetChanged();
					goLike(financeList.get(position).getUid(),position,financeList.get(position).getIsFocus());
				}
			}
		});
		// Contact rows open the same profile screen with the same extras as finance rows.
		contactAdapter.setOnContactSearchClick(new ContactSearchAdapter.ContactSearch() {

			@Override
			public void onContactSearchClcik(int position) {
				if (contactList != null && contactList.size() >= 0) {
					Intent intent1 = new Intent(UsersSearchActivity.this,PersonInfosActivity.class);
					intent1.putExtra("userId",contactList.get(position).getUid());
					intent1.putExtra("name",contactList.get(position).getRealName());
					intent1.putExtra("isFouse", contactList.get(position).getIsFocus());
					startActivityForResult(intent1, REQUESTCODE);
				}
			}

			@Override
			public void onContactSearchDefriendClcik(int position) {

			}

		});
	}

	/**
	 * Tag search: posts the trimmed box text as tabname and fills financeList from the "data"
	 * array of the JSON response.
	 */
	private void getDataFromTab() {
		// The offline toast appears only when both checks fail, so either kind of network is
		// enough.
		if (!NetworkUtil.isNetworkAvailable(UsersSearchActivity.this)
				&& !NetworkUtil.isMobileAvailable(UsersSearchActivity.this)) {
			showToast( "您的网络不可用！");
			return;
		}

		// All searches share one dialog. Checking first avoids opening a second one while a
		// request is running, and onFinish closes it.
		if (!pdisShowing()) {
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("tabname", et_keyword.getText().toString().trim());

		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=get.tab_search", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							// A missing "data" key throws JSONException, which is only printed, so
							// the previous results stay on screen.
							List<FinancialBean> list = FastJsonUtils.getObjectsList(jsonObject.getString("data"), FinancialBean.class);
							if (list != null) {
								financeList.clear();
								financeList.addAll(list);
								// An empty result hides the list and shows a no-results toast. A
								// null parse result leaves both the list and the view unchanged.
								if (financeList != null && financeList.size() > 0) {
									userlistView.setVisibility(View.VISIBLE);
									financeAdapter.setData(financeList);
								} else if (financeList != null && financeList.size() == 0) {
									userlistView.setVisibility(View.GONE);
									showToast("没有找到相应的结果");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0) {
						super.onFailure(arg0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pdisShowing()) {
							disProgressDialog();
						}
					}
				});
	}

	@Override
	public void OnViewClick(View view) {
		 switch (view.getId()) {
			case R.id.return_sms_search:
				// The back arrow returns result code 100861 with blsussce "1" before finishing,
				// the same code this screen accepts from PersonInfosActivity.
				Intent intent = new Intent();
				intent.putExtra("blsussce", "1");
				setResult(100861, intent);
				finish();
				break;
			case R.id.btn_search_sms:
				// This local keyword hides the field. The empty check runs on trimmed text, so
				// input that is only whitespace is rejected.
				String keyword = et_keyword.getText().toString().trim();
				if ("".equals(keyword)){
					showToast( "搜索内容不能为空...");
				}else {
					String userId = BaseApplication.getInstance().getBaseSharePreference().readUserId();
					// Stored user id "2" always takes the dongxiaomigetdata search whatever the
					// type. All other users follow the same type dispatch as OnActCreate.
					if("2".equals(userId)){
						dongxiaomigetdata(keyword);
					}else {
						if(type != null && "1".equals(type)){
							getDataContact();
						}else if(type != null && "2".equals(type)){
							getDataFromTab();
						}else {
							getData();
						}
					}
				}
				// The keyboard is hidden even when an empty search was rejected.
				hideInputMethod();
				break;
			case R.id.search_sms_del:
				// Clearing empties only the box; the current results stay in the lists.
				et_keyword.setText("");
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This repeats the search button's dispatch with the current box text, so results are
		// reloaded after a profile screen returns with 100861.
		if (requestCode == REQUESTCODE && resultCode == 100861){
			String userId = BaseApplication.getInstance().getBaseSharePreference().readUserId();
			if("2".equals(userId)){
				dongxiaomigetdata(et_keyword.getText().toString().trim());
			}else {
				if(type != null && "1".equals(type)){
					getDataContact();
				}else if(type != null && "2".equals(type)){
					getDataFromTab();
				}else {
					getData();
				}
			}
		}

	}

	@Override
	public void iniClickListener() {

	}

	// 查询用户资讯
	private void getData() {
		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast( "您的网络不可用！");
			return;
		}
		if (!pdisShowing()) {
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("keyword", et_keyword.getText().toString().        trim());

		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=get.memberList", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							List<FinancialBean> list = FastJsonUtils.getObjectsList(jsonObject.getString("data"), FinancialBean.class);
							if (list != null) {
								financeList.clear();
								financeList.addAll(list);
								if (financeList != null && financeList.size() > 0) {
									userlistView.setVisibility(View.VISIBLE);
									financeAdapter.setData(financeList);
								} else if (financeList != null && financeList.size() == 0) {
									userlistView.setVisibility(View.GONE);
									showToast("没有找到相应的结果");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0) {
						super.onFailure(arg0);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pdisShowing()) {
							disProgressDialog();
						}
					}
				});
	}

	/**
	 * 东小觅用户搜索
	 */
	private void dongxiaomigetdata(String keyword) {
		if (!NetworkUtil.isNetworkAvailable(this)
				&& !NetworkUtil.isMobileAvailable(this)) {
			showToast( "您的网络不可用！");
			return;
		}
		if (!pdisShowing()) {
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("keyword",keyword);
		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=my.contacts_all", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							LogUtils.i("东小西",content);
							// Any exception here is caught and printed, not only JSON errors, so a
							// bad body leaves the old contacts shown.
							List<MemberListBean> list = FastJsonUtils.getObjectsList(content, MemberListBean.class);
							if (list != null) {
								contactList.clear();
								contactList.addAll(list);
								contactAdapter.setData(contactList);
								personbookListView.setVisibility(View.VISIBLE);
							}
							// The list is shown first and hidden again if empty. This check also
							// runs when parsing returned null, so an earlier empty contactList
							// keeps the view hidden.
							if (contactList != null && contactList.size() == 0) {
								personbookListView.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pdisShowing()) {
							disProgressDialog();
						}
					}
				});
	}

	// 查询用户联系人
	private void getDataContact() {
		if (!NetworkUtil.isNetworkAvailable(UsersSearchActivity.this)
				&& !NetworkUtil.isMobileAvailable(UsersSearchActivity.this)) {
			return;
		}
		if (!pdisShowing()) {
			showProgressDialog();
		}
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		params.put("t", "0");
		params.put("keyword", et_keyword.getText().toString().        trim());

		AsyncHttpUtil.post(
				"http://www.api-host.example/api.php?m=my.contacts", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// Visibility is set before parsing, so the list stays visible when the
						// parse returns null; it is hidden only after an empty result.
						personbookListView.setVisibility(View.VISIBLE);
						List<MemberListBean> list = FastJsonUtils.getObjectsList(content, MemberListBean.class);
						if (list != null){
							contactList.clear();
							contactList.addAll(list);
							if(contactList != null && contactList.size() == 0){
								personbookListView.setVisibility(View.GONE);
							}
							contactAdapter.setData(contactList);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (pdisShowing()) {
							disProgressDialog();
						}
					}
				});

	}
	/**
	 * 喜欢（取消） 提交
	 */
	private void goLike(String uid2, final int poistion, final String isFocus) {

		if (!NetworkUtil.isNetworkAvailable(UsersSearchActivity.this)
				&& !NetworkUtil.isMobileAvailable(UsersSearchActivity.this)) {
			showToast( "您的网络不可用！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		// A null uid2 is sent as an empty string.
		uid2 = uid2 == null?"":uid2;
		params.put("uid2", uid2);

		if ("0".equals(isFocus)) {
			params.put("status", "0");
		} else {
			params.put("status", "1");
		}
		AsyncHttpUtil.post("http://www.api-host.example/api.php?m=user.focus",params,new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						ResponsErrnoBean errnoBean = FastJsonUtils.parseObject(content,ResponsErrnoBean.class);
						// errno "0" is treated as success, and the toast wording then follows
						// isFocus. Any other errno shows the server's errmsg, while the locally
						// flipped flag stays as it is.
						if ("0".equals(errnoBean.getErrno())) {
							if ("1".equals(isFocus)) {
								showToast( "关注成功");
							} else {
								showToast( "取消关注成功");
							}

						} else {
							showToast( errnoBean.getErrmsg());
						}
					}
				});
	}

}
