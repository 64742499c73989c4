/*
 * Runs a combined contacts search: the typed keyword fires three server requests, which fill a
 * planner list, a tag cloud and an address-book list on one page. When the stored user id is "2",
 * a single all-contacts request fills only the address-book list instead. Each response handler
 * caps its section (three rows or eight tags) and shows or hides that section and its "more" row.
 * The "more" rows and tags open full result screens. Rows open a detail screen for a result, and
 * returning from it with result code 100861 repeats the search with the current text.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bean.FinancialBean;
import bean.MemberListBean;
import bean.ResponsErrnoBean;
import bean.TabBean;
import bean.Tag;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.ContactSearchAdapter;
import com.zalbero.dongmibangshou.adapter.FinanceSearchAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.customview.tagView.SingleTagView;
import com.zalbero.dongmibangshou.customview.tagView.TagView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:人脉搜索页面
 */
public class PersonSearchActivity extends BaseActivity {
	/**
	 * View references bound in initView; every later method assumes they are non-null.
	 */
	private ImageView leftback, clear;
	private EditText et_keyword;
	private Button btn_search;
	private List<FinancialBean> tabList = new ArrayList<>();
	/**
	 * Rows shown in the planner section, at most three; adapter callbacks index into it by
	 * position, so it must match what financeAdapter was last given.
	 */
	private List<FinancialBean> financeList = new ArrayList<FinancialBean>();
	/**
	 * Rows shown in the address-book section; filled by both getDataContact and dongxiaomigetdata,
	 * whichever response lands last.
	 */
	private List<MemberListBean> contactList = new ArrayList<MemberListBean>();
	private ListViewForScrollView userlistView, personlistview;
	private SingleTagView tagView;
	/**
	 * Request code for detail screens; onActivityResult re-runs the search only for this code.
	 */
	private int REQUESTCODE = 10086;
	/**
	 * Section containers: the *book layouts wrap a whole result section and the *More layouts are
	 * the tappable "more results" rows.
	 */
	private LinearLayout userbook, personbook, tagbook, userMore, personMore, tagMore;
	private FinanceSearchAdapter financeAdapter;
	private ContactSearchAdapter contactAdapter;

	@Override
	public int getLayout() {
		return R.layout.activity_person_search;
	}

	/**
	 * Binds views and routes all clicks to OnViewClick through this activity's listener;
	 * OnActCreate depends on these views already being bound.
	 */
	@Override
	public void initView() {
		leftback = (ImageView) findViewById(R.id.return_sms_search);
		clear = (ImageView) findViewById(R.id.search_sms_del);
		btn_search = (Button) findViewById(R.id.btn_search_sms);
		et_keyword = (EditText) findViewById(R.id.search_sms_content);
		userbook = (LinearLayout) findViewById(R.id.search_poplesearch);
		personbook = (LinearLayout) findViewById(R.id.search_contact_linear);
		tagbook = (LinearLayout) findViewById(R.id.search_tab_linear);
		userMore = (LinearLayout) findViewById(R.id.ll_usertishi_poplesearch);
		personMore = (LinearLayout) findViewById(R.id.ll_personbooktishi_poplesearch);
		tagMore = (LinearLayout) findViewById(R.id.ll_tag_container);
		userlistView = (ListViewForScrollView) findViewById(R.id.listView_poplesearch);
		personlistview = (ListViewForScrollView) findViewById(R.id.listView_contact_poplesearch);
		tagView = (SingleTagView) findViewById(R.id.tagview_tagsearchren);
		btn_search.setOnClickListener(this);
		leftback.setOnClickListener(this);
		clear.setOnClickListener(this);
		userMore.setOnClickListener(this);
		personMore.setOnClickListener(this);
		tagMore.setOnClickListener(this);
		tagView.setIsSingle(false);
		tagView.setTagViewTextColorRes(R.color.textColor_85);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Starts both result lists empty, so callbacks never see rows from an earlier instance.
		financeList.clear();
		contactList.clear();
		financeAdapter = new FinanceSearchAdapter(PersonSearchActivity.this);
		contactAdapter = new ContactSearchAdapter(PersonSearchActivity.this);
		userlistView.setAdapter(financeAdapter);
		personlistview.setAdapter(contactAdapter);

		// Row callbacks from the planner list; each reads financeList at the given position.
		financeAdapter.setOnAdapterClickListener(new FinanceSearchAdapter.onAdapterClickListener() {
			@Override
			public void onlick(int position) {
				if (financeList != null && financeList.size() >= 0) {
					// Flips the follow flag locally first: "0" becomes "1", anything else becomes
					// "0", so the row redraws before the server answers.
					if ("0".equals(financeList.get(position).getIsFocus())) {
						financeList.get(position).setIsFocus("1");
					} else {
						financeList.get(position).setIsFocus("0");
					}
					financeAdapter.notifyDataSetChanged();
					// Sends the new flag value, so a row that was "0" now sends status "1"
					// (follow); a failed request leaves the local flag flipped.
					goLike(financeList.get(position).getUid(), position, financeList.get(position).getIsFocus());
				}
			}

			@Override
			public void onMItemClick(int position) {
				if (financeList != null && financeList.size() >= 0) {
					Intent intent = new Intent(PersonSearchActivity.this, PersonInfosActivity.class);
					intent.putExtra("userId", financeList.get(position).getUid());
					intent.putExtra("name", financeList.get(position).getRealName());
					intent.putExtra("isFouse", financeList.get(position).getIsFocus());
					// Started for a result so that coming back with code 100861 refreshes the
					// lists.
					startActivityForResult(intent, REQUESTCODE);
				}
			}

			@Override
			public void onAddFriends(int position) {
				if (financeList != null && financeList.size() >= 0) {
					Intent intent = new Intent(PersonSearchActivity.this, PeopleAddActivity.class);
					intent.putExtra("passive_userid", financeList.get(position).getUid());
					intent.putExtra("username2", financeList.get(position).getUsername());
					startActivity(intent);
				}
			}

		});

		// Address-book row callbacks; the second callback has no action.
		contactAdapter.setOnContactSearchClick(new ContactSearchAdapter.ContactSearch() {
			@Override
			public void onContactSearchClcik(int position) {
				if (contactList != null && contactList.size() >= 0) {
					Intent intent = new Intent(PersonSearchActivity.this, PersonInfosActivity.class);
					intent.putExtra("userId", contactList.get(position).getUid());
					intent.putExtra("name", contactList.get(position).getRealName());
					// When the tapped row is the signed-in user, an extra "me" flag is added for
					// the detail screen.
					if (BaseApplication.getInstance().getBaseSharePreference().readUserId().equals(contactList.get(position).getUid())){
						intent.putExtra("me", "me");
					}
					startActivityForResult(intent, REQUESTCODE);
				}

			}

			@Override
			public void onContactSearchDefriendClcik(int position) {

			}

		});

	}

	@Override
	public void iniClickListener() {

	}

	/**
	 * Dispatches every click registered in initView by view id.
	 */
	@Override
	public void OnViewClick(View view) {
		switch (view.getId()) {
			case R.id.return_sms_search:
				Intent intent = new Intent();
				// Back arrow reports result 100861 with blsussce "1" to the caller, the same
				// result onKeyDown sets for the hardware back key.
				intent.putExtra("blsussce", "1");
				setResult(100861, intent);
				finish();
				break;
			case R.id.btn_search_sms:
				// Trimmed, so a keyword of only spaces counts as empty and shows a toast instead
				// of searching.
				String keyword = et_keyword.getText().toString().trim();
				if ("".equals(keyword)) {
					showToast("搜索内容不能为空...");
				} else {
					if ("2".equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())) {
						dongxiaomigetdata(keyword);
					} else {
						// The three requests run at once and finish in any order; each handler
						// updates only its own section.
						getData();
						getTabData2(keyword);
						getDataContact();
					}
				}
				// Hides the keyboard whether or not a search was sent.
				hideInputMethod();
				break;
			case R.id.search_sms_del:
				et_keyword.setText("");
				break;
			case R.id.ll_usertishi_poplesearch://更多搜索结果
				// Opens the full list with the current text; type "0" is used for the planner
				// section, "1" for the address book and "2" for tag taps.
				Intent intent_user = new Intent(PersonSearchActivity.this, UsersSearchActivity.class);
				intent_user.putExtra("keyword", et_keyword.getText().toString().trim());
				intent_user.putExtra("type", "0");
				startActivity(intent_user);
				break;
			case R.id.ll_personbooktishi_poplesearch:
				Intent intent_person = new Intent(PersonSearchActivity.this, UsersSearchActivity.class);
				intent_person.putExtra("keyword", et_keyword.getText().toString().trim());
				intent_person.putExtra("type", "1");
				startActivity(intent_person);
				break;
			case R.id.ll_tag_container://更多搜索结果
				Intent intent_tag = new Intent(PersonSearchActivity.this, TagSearchAllActivity.class);
				// The tag screen receives the keyword under "tabname", not "keyword".
				intent_tag.putExtra("tabname",et_keyword.getText().toString().trim() );
				startActivity(intent_tag);
				break;
			default:
				break;
		}

	}

	/**
	 * Sets the same result as the back arrow before the default back handling finishes the
	 * activity; skipped if already finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isFinishing()) {
				Intent intent = new Intent();
				intent.putExtra("blsussce", "1");
				setResult(100861, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 理财师搜索
	 */
	private void getData() {
		// A toast appears only when both checks fail, that is, when neither the general nor the
		// mobile network is available.
		if (!NetworkUtil.isNetworkAvailable(PersonSearchActivity.this)
				&& !NetworkUtil.isMobileAvailable(PersonSearchActivity.this)) {
			showToast("您的网络不可用！");
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
			// Reads the keyword from the field again rather than taking it as a parameter, so it
			// uses whatever text is there now.
			params.put("keyword", et_keyword.getText().toString().trim());
			AsyncHttpUtil.post("http://www.api-host.example/api.php?m=get.memberList", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						LogUtils.i("用户信息", content);
						JSONObject json = new JSONObject(content);
						// The rows are read from the "data" field of the response object; a
						// missing field throws JSONException and leaves the section unchanged.
						List<FinancialBean> beans = FastJsonUtils.getObjectsList(json.getString("data"),
								FinancialBean.class);
						if (beans != null) {
							financeList.clear();
							// Caps the section at three: for example, five results show the first
							// three and make the "more" row visible.
							if (beans.size()>=3){
								for (int i = 0;i< 3;i++){
									financeList.add(beans.get(i));
								}
								userMore.setVisibility(View.VISIBLE);
								userlistView.setVisibility(View.VISIBLE);
								userbook.setVisibility(View.VISIBLE);
							}else if (beans.size()>0 && beans.size()<3){
								financeList.addAll(beans);
								userMore.setVisibility(View.GONE);
								userlistView.setVisibility(View.VISIBLE);
								userbook.setVisibility(View.VISIBLE);
							}else if (financeList != null && financeList.size() == 0){
								userMore.setVisibility(View.GONE);
								userlistView.setVisibility(View.GONE);
								userbook.setVisibility(View.GONE);
								showToast("没有相应的数据");
							}else {
								userMore.setVisibility(View.GONE);
								userlistView.setVisibility(View.GONE);
								userbook.setVisibility(View.GONE);
							}
							// The adapter is handed the capped list, so positions in the row
							// callbacks always refer to these rows.
							financeAdapter.setData(financeList);
						} else {
							userMore.setVisibility(View.GONE);
							userlistView.setVisibility(View.GONE);
							userbook.setVisibility(View.GONE);
							showToast("没有相应的数据");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// No handling on failure: every section keeps whatever the previous search showed.
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
				}

				@Override
				public void onFinish() {
					super.onFinish();

				}

			});
		}
	}

	/**
	 * 搜索全部联系人（用户id为2时使用）
	 * @param keyword 关键字
	 */
	private void dongxiaomigetdata(String keyword) {
		// Network check matches getData: a toast appears only when both networks are down.
		if (!NetworkUtil.isNetworkAvailable(PersonSearchActivity.this)
				&& !NetworkUtil.isMobileAvailable(PersonSearchActivity.this)) {
			showToast("您的网络不可用！");
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
			params.put("keyword", keyword);
			AsyncHttpUtil.post("http://www.api-host.example/api.php?m=my.contacts_all", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						LogUtils.i("东小西", content);
						// Parses the whole response body as a list, with no "data" wrapper and no
						// cap, so every match is shown and personMore is left as it is.
						List<MemberListBean> memberLists = FastJsonUtils
								.getObjectsList(content, MemberListBean.class);
						if (memberLists != null) {
							contactList.clear();
							contactList.addAll(memberLists);
							contactAdapter.setData(contactList);
							contactAdapter.notifyDataSetChanged();
							personbook.setVisibility(View.VISIBLE);
						}
						// An empty result hides the address-book section right after it was made
						// visible above.
						if (contactList != null && contactList.size() == 0) {
							personbook.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();

				}

			});
		}
	}

	/**
	 * 人脉
	 * 标签列表
	 * @param keyword 关键字
	 */
	private void getTabData2(String keyword) {
		// Without a network this request is skipped silently; the toast comes from getData.
		if (!NetworkUtil.isNetworkAvailable(PersonSearchActivity.this)
				&& !NetworkUtil.isMobileAvailable(PersonSearchActivity.this)) {

		} else {
			RequestParams params = new RequestParams();
			// Asks for the first 20 tags only; at most eight of them are shown.
			params.put("page", "1");
			params.put("pagesize", "20");
			params.put("tabname", keyword);
			AsyncHttpUtil.post("http://www.api-host.example/api.php?m=get.tab", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					List<Tag> tagList = new ArrayList<Tag>();
					try {
						JSONObject json = new JSONObject(content);
						LogUtils.d("数据", content);
						List<TabBean> beans = FastJsonUtils.getObjectsList(json.getString("data"),
								TabBean.class);
						if (beans != null) {
							tagList.clear();
							// Ten matching tags show eight plus the "more" row; five show all five
							// with the row hidden.
							if (beans.size()>=8){
								for (int i = 0;i< 8;i++){
									String tabid = beans.get(i).getTid();
									Tag tag = new Tag();
									tag.setTid(tabid);
									tag.setTitle(beans.get(i).getTab_name());
									tag.setName(beans.get(i).getTab_name());
									tag.setChecked(false);
									// Every tag gets the same background, text colour and size of
									// 12, unchecked.
									tag.setBackgroundResId(R.drawable.tab_bg);
									tag.setTextResId(R.color.textColor_85);
									tag.setTextSize(12);
									tagList.add(tag);
								}
								tagView.setVisibility(View.VISIBLE);
								tagbook.setVisibility(View.VISIBLE);
								tagMore.setVisibility(View.VISIBLE);
							}else if (beans.size()>0 && beans.size()<8){
								for (int i = 0;i< beans.size();i++){
									String tabid = beans.get(i).getTid();
									Tag tag = new Tag();
									tag.setTid(tabid);
									tag.setTitle(beans.get(i).getTab_name());
									tag.setName(beans.get(i).getTab_name());
									tag.setChecked(false);
									tag.setBackgroundResId(R.drawable.tab_bg);
									tag.setTextResId(R.color.textColor_85);
									tag.setTextSize(12);
									tagList.add(tag);
								}
								tagView.setVisibility(View.VISIBLE);
								tagbook.setVisibility(View.VISIBLE);
								tagMore.setVisibility(View.GONE);
							}else {
								tagView.setVisibility(View.GONE);
								tagbook.setVisibility(View.GONE);
								tagMore.setVisibility(View.GONE);
							}
							// Runs even for an empty list, so tags from an earlier search are
							// replaced.
							tagView.setTags(tagList);
							// The click listener is set again on each response; a tag tap opens
							// the full user search with the tag name as keyword and type "2".
							tagView.setOnTagClickListener(new SingleTagView.OnTagClickListener() {
								@Override
								public void onTagClick(TagView view, Tag tag, boolean isDeleteIcon) {
									Intent intent = new Intent(PersonSearchActivity.this, UsersSearchActivity.class);
									intent.putExtra("keyword",tag.getName());
									intent.putExtra("type","2");
									startActivity(intent);
								}
							});
						} else {
							tagView.setVisibility(View.GONE);
							tagbook.setVisibility(View.GONE);
							tagMore.setVisibility(View.GONE);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}


				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}

	/**
	 * 通讯录
	 * uid	用户id
	 * keyword	搜索关键字
	 * t	"0"
	 */
	private void getDataContact() {
		// Like getTabData2, this request is skipped silently when no network is available.
		if (!NetworkUtil.isNetworkAvailable(PersonSearchActivity.this)
				&& !NetworkUtil.isMobileAvailable(PersonSearchActivity.this)) {

		} else {
			RequestParams params = new RequestParams();
			params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
			// Sends t as "0" with the user id and the current field text.
			params.put("t", "0");
			params.put("keyword", et_keyword.getText().toString().trim());
			AsyncHttpUtil.post("http://www.api-host.example/api.php?m=my.contacts", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					LogUtils.d("通讯录", content);
					// The body itself is parsed as the list, as in dongxiaomigetdata.
					List<MemberListBean> memberLists = FastJsonUtils
							.getObjectsList(content, MemberListBean.class);
					if (memberLists != null) {
						contactList.clear();
						// Same cap as the planner section: three rows shown, and the "more" row
						// only when there were three or more.
						if (memberLists.size()>=3){
							for (int i = 0;i<3;i++){
								contactList.add(memberLists.get(i));
							}
							personMore.setVisibility(View.VISIBLE);
							personlistview.setVisibility(View.VISIBLE);
							personbook.setVisibility(View.VISIBLE);
						}else if (memberLists.size()>0 && memberLists.size()<3){
							contactList.addAll(memberLists);
							contactAdapter.setData(contactList);
							personlistview.setVisibility(View.VISIBLE);
							personbook.setVisibility(View.VISIBLE);
							personMore.setVisibility(View.GONE);
						}else if (contactList != null && contactList.size() == 0) {
							personlistview.setVisibility(View.GONE);
							personbook.setVisibility(View.GONE);
							personMore.setVisibility(View.GONE);
						}else {
							personlistview.setVisibility(View.GONE);
							personbook.setVisibility(View.GONE);
							personMore.setVisibility(View.GONE);
						}
						// Hands the capped list to the adapter for every non-null result,
						// including the one-or-two-row case that already set it.
						contactAdapter.setData(contactList);
					}else {
						personlistview.setVisibility(View.GONE);
						personbook.setVisibility(View.GONE);
						personMore.setVisibility(View.GONE);
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

			});
		}
	}

	/**
	 * Sends the follow state for one user; like is the value just stored on the row, and status
	 * becomes "0" only when it is "0".
	 */
	private void goLike(String uid, int position, String like) {
		if (!NetworkUtil.isNetworkAvailable(PersonSearchActivity.this)
				&& !NetworkUtil.isMobileAvailable(PersonSearchActivity.this)) {
			showToast("您的网络不可用！");
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
			// A null uid is sent as an empty uid2 value rather than being left out.
			params.put("uid2", uid == null ? "" : uid);
			if ("0".equals(like)) {
				params.put("status", "0");
			} else {
				params.put("status", "1");
			}
			AsyncHttpUtil.post("http://www.api-host.example/api.php?m=user.focus", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					ResponsErrnoBean parseObject = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
					String errno = parseObject.getErrno();
					// errno "0" counts as success; any other value shows the server's errmsg as a
					// toast.
					if ("0".equals(errno)) {
						// The toast wording follows the state that was requested, not a value read
						// from the response.
						if ("1".equals(like)) {
							showToast("关注成功");
						} else {
							showToast("取消关注成功");
						}
					} else {
						showToast(parseObject.getErrmsg());
					}
				}

			});
		}
	}
	/**
	 * Refreshes after a detail screen started with REQUESTCODE returns 100861, using the same
	 * user-id branch as the search button.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE) {
			if (resultCode == 100861) {
				if ("2".equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())) {
					// Uses the field's current text, which can differ from the last search, and
					// unlike the search button does not reject an empty keyword.
					dongxiaomigetdata(et_keyword.getText().toString().trim());
				} else {
					getData();
					getTabData2(et_keyword.getText().toString().trim());
					getDataContact();

				}
			}
		}
	}

}
