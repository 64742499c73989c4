/*
 * Runs a keyword search screen that fills up to four result sections, each a ListViewForScrollView
 * inside a LinearLayout, from server responses. When the search button is tapped, a stored user id
 * of "2" triggers a single all-contacts request. Any other id fires three independent requests
 * (member list, tag search, contacts), and each one refills its own field list, pushes it into its
 * adapter and shows or hides its section. Adapters report row taps back through the callback
 * interfaces implemented here, and the row position indexes the list this activity filled. A
 * separate tag flow checks the login, fetches a page of tags into a dialog, and searches by
 * whichever tag is picked.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.FinancialBean;
import bean.MemberListBean;
import bean.ResponsErrnoBean;
import bean.TabBean;
import bean.Tag;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.ContactSearchAdapter;
import com.zalbero.dongmibangshou.adapter.FinanceSearchAdapter;
import com.zalbero.dongmibangshou.adapter.InstitutionSearchAdapter;
import com.zalbero.dongmibangshou.adapter.ServiceSearchAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.customview.tagView.SingleTagView;
import com.zalbero.dongmibangshou.customview.tagView.TagView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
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
 * Implements the callback interfaces of all four search adapters, so every row tap, add tap or
 * follow tap arrives here as a position. That position is only meaningful while the matching field
 * list still has the same order the adapter is showing.
 */
public class MessageSearchActivity extends BaseActivity implements View.OnClickListener,
        FinanceSearchAdapter.FollowPersonala, FinanceSearchAdapter.onMyClickListener, 
        InstitutionSearchAdapter.onMyInstitutionClickListener, InstitutionSearchAdapter.Institution, 
        ContactSearchAdapter.ContactSearch, ServiceSearchAdapter.onMyServiceClickListener, 
        ServiceSearchAdapter.ServiceAdapter {
    private EditText search_content;
    private ListViewForScrollView financeListView;
    private ListViewForScrollView cListView;
    private ListViewForScrollView insListView;
    private ListViewForScrollView tabListView;
    private FinanceSearchAdapter financeAdapter;
    private InstitutionSearchAdapter institutionAdapter;
    private ContactSearchAdapter contactAdapter;
    private ServiceSearchAdapter tabAdapter;
    /**
     * Backs tabAdapter. Both tag searches (by typed text and by picked tag) clear and refill this
     * list, and the service callbacks below index into it.
     */
    private List<FinancialBean> serviceList = new ArrayList<>();
    private List<FinancialBean> tabList = new ArrayList<>();
    /**
     * Backs financeAdapter with the member-list search results. The finance follow, add and
     * profile callbacks index into it by row position.
     */
    private List<FinancialBean> financeList = new ArrayList<>();
    private SharedPreferences Jsonsp;
    private List<FinancialBean> institutionList = new ArrayList<>();
    /**
     * Shared by both contact searches: the all-contacts request for user id "2" and the keyword
     * contacts request for everyone else. Whichever answers last decides what contactAdapter
     * shows.
     */
    private List<MemberListBean> contactList = new ArrayList<>();
    /**
     * Holds the raw search box text captured on the button tap. Only the all-contacts request uses
     * it; the other requests re-read and trim the box themselves.
     */
    private String content;
    /**
     * Set back to 1 whenever a tag is picked in the tag dialog.
     */
    private int pageIndex = 1;
    private String DATABASE_NAME = "contactlistjs";
    private String CONTACTS = "contacts";
    private TextView search_finance;
    private TextView search_tab;
    private TextView search_institution;
    private TextView search_contact;
    private LinearLayout ll_finance;
    private LinearLayout ll_tab;
    private LinearLayout ll_institution;
    private LinearLayout ll_contact;
    private ImageView return_search, search_del;
    private Button btn_search_news;
    private boolean isLike = false;
    private int mlikeNum = 22;
    private int changeFlag = 0;
    /**
     * Request code for every profile screen started for a result. onActivityResult reacts only to
     * this code, and only when the result code is 100861.
     */
    private int REQUESTCODE = 10086;
    private int LOGINCODE = 10000;
    private DongmiUserUtils userUtils;//标签搜索人
    private LinearLayout ll_tagSearchRen;//标签搜索人
    private int tagPageNo = 1;//标签搜索人（分页）
    /**
     * Created on the first tag fetch, which passes isSHowDialog false. Later page refreshes pass
     * true and reuse this same dialog along with tagView, refresh and close.
     */
    private Dialog dialog;
    private SingleTagView tagView;
    private LinearLayout refresh;//换一批
    private ImageView close;//关闭
    /**
     * Supplies the layout resource id that the BaseActivity contract asks for.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_message_search;
    }

    /**
     * Looks up the views, builds one adapter per section over the field lists, and registers this
     * activity as each adapter's listener. It must run before any search, because every request
     * callback writes into these adapters and layouts.
     */
    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        String tagId=getIntent().getStringExtra("tagId");
        String tagName=getIntent().getStringExtra("tagName");

        search_content = (EditText) findViewById(R.id.search_sms_content);
        return_search = (ImageView) findViewById(R.id.return_sms_search);
        search_del = (ImageView) findViewById(R.id.search_sms_del);
        btn_search_news = (Button) findViewById(R.id.btn_search_sms);
        return_search.setOnClickListener(this);
        search_del.setOnClickListener(this);
        btn_search_news.setOnClickListener(this);
        Jsonsp = getSharedPreferences(DATABASE_NAME, Context.MODE_PRIVATE);

        financeListView = (ListViewForScrollView) findViewById(R.id.plsearch_listView_finance);
        insListView = (ListViewForScrollView) findViewById(R.id.plsearch_listView_institution);
        cListView = (ListViewForScrollView) findViewById(R.id.plsearch_listView_contact);
        tabListView = (ListViewForScrollView) findViewById(R.id.plsearch_listView_service);

        // Built over financeList. The finance callbacks later call financeList.get(position), so
        // the adapter's row order must follow this list.
        financeAdapter = new FinanceSearchAdapter(MessageSearchActivity.this, financeList);
        institutionAdapter = new InstitutionSearchAdapter(MessageSearchActivity.this, institutionList);
        contactAdapter = new ContactSearchAdapter(MessageSearchActivity.this, contactList);
        // Unlike the other three, this adapter is created without a list. It only receives
        // serviceList through setData after a tag search succeeds.
        tabAdapter = new ServiceSearchAdapter(MessageSearchActivity.this);
        // Without these registrations, taps on the adapters' rows, add buttons and follow buttons
        // would not reach the callback methods in this class.
        contactAdapter.setOnContactSearchClick(this);
        financeAdapter.SetOnMyClickListener(this);
        financeAdapter.setOnFollowPersonalClick(this);
        institutionAdapter.setOnInstitutionClick(this);
        institutionAdapter.SetOnMyInstitutionClickListener(this);
        tabAdapter.SetOnMyServiceClickListener(this);
        tabAdapter.setOnServiceAdapterClick(this);
        
        financeListView.setAdapter(financeAdapter);
        tabListView.setAdapter(tabAdapter);
        cListView.setAdapter(contactAdapter);
        insListView.setAdapter(institutionAdapter);

        search_finance = (TextView) findViewById(R.id.search_finance);
        search_tab = (TextView) findViewById(R.id.search_tab);
        search_contact = (TextView) findViewById(R.id.search_contact);
        search_institution = (TextView) findViewById(R.id.search_institution);

        ll_finance = (LinearLayout) findViewById(R.id.search_finance_linear);
        ll_tab = (LinearLayout) findViewById(R.id.search_tab_linear);
        ll_institution = (LinearLayout) findViewById(R.id.search_institution_linear);
        ll_contact = (LinearLayout) findViewById(R.id.search_contact_linear);

        //标签搜索人
        ll_tagSearchRen = (LinearLayout) findViewById(R.id.ll_tagSearchRen);
        // A tap on this row is routed to OnViewClick, which starts the login-gated tag search.
        ll_tagSearchRen.setOnClickListener(this);
        userUtils = new DongmiUserUtils(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void OnViewClick(View view) {
        // Dispatches every click registered with this activity as listener: return, search,
        // clear-text and the tag-search row.
        switch (view.getId()) {
            case R.id.return_sms_search:
                // Ends the screen with result code 100861 and extra blsussce "1". The back key in
                // onKeyDown returns exactly the same result.
                Intent i = new Intent();
                i.putExtra("blsussce", "1");
                setResult(100861, i);
                finish();

                break;
            case R.id.btn_search_sms:
                content = search_content.getText().toString();
                // Only the exact empty string is rejected. For example, "  " passes this check,
                // and getData then sends an empty keyword after trimming.
                if ("".equals(content)) {
                    showToast("搜索内容不能为空...");
                }else{
                    // A stored user id of "2" runs only the all-contacts search. Any other id
                    // fires three requests at once; each updates a different list and section, so
                    // the order in which they finish does not matter.
                    if ("2".equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())){
                        dongxiaomigetdata(content);
                    }else{
                        getData();
                        getTabData();
                        getDataContact();
                    }

                }
                // Runs even when the search was rejected as empty, so the keyboard is always
                // hidden after a tap on the button.
                hideInputMethod();
                break;
            case R.id.search_sms_del:
                search_content.setText("");

                break;
            case R.id.ll_tagSearchRen:
                // Only onLogined continues; the cancel and to-login callbacks do nothing here.
                // After the status check passes, the tag page is reset to 1 and fetched with
                // isSHowDialog false, so a fresh dialog is built.
                userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
                    @Override
                    public void onCancle() {
                    }

                    @Override
                    public void onToLogin() {

                    }

                    @Override
                    public void onLogined() {
                        userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
                            @Override
                            public void onSucess() {//标签搜索人请求
                                tagPageNo = 1;
                                tagSearchRequest(1, false);
                            }
                        });
                    }
                });
                break;
        }
    }

    //用户 id 为 "2" 的账号搜索全部联系人
    private void dongxiaomigetdata(String content) {
        // Gives up only when both the general and the mobile network checks report unavailable. If
        // either one reports available, the request is sent.
        if (!NetworkUtil.isNetworkAvailable(this)&&!NetworkUtil.isMobileAvailable(this)){
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        // Sends the untrimmed text captured on the button tap, unlike the other searches, which
        // trim the box text.
        params.put("keyword", content);
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=my.contacts_all", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(int i, String data) {
                super.onSuccess(i, data);
                try {

                    LogUtils.i("东小西", data);
                    // Parses the whole response body as an array of MemberListBean, whereas the
                    // member-list and tag searches first unwrap a "data" field.
                    List<MemberListBean> infos = FastJsonUtils.getObjectsList(data, MemberListBean.class);

                    // A null parse leaves the previous contacts and the section visibility
                    // untouched. A non-null list replaces the contents and shows the section, and
                    // the next check hides it again if the list ended up empty.
                    if (infos != null) {
                        contactList.clear();
                        contactList.addAll(infos);
                        contactAdapter.setData(contactList);
                        contactAdapter.notifyDataSetChanged();
                        ll_contact.setVisibility(View.VISIBLE);
                    }

                    if (contactList != null && contactList.size() == 0) {
                        ll_contact.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Searches members by the trimmed box text and fills the finance section. The same request
     * handler pattern is repeated by the tag, institution and contact searches, each with its own
     * list and layout.
     */
    private void getData() {
        if (!NetworkUtil.isNetworkAvailable(this)&&!NetworkUtil.isMobileAvailable(this)){
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("keyword", search_content.getText().toString().trim());

        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=get.memberList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                LogUtils.d("tab数据", responseString);

                // The list view is made visible before parsing, so it stays visible even if the
                // JSON turns out to be malformed.
                financeListView.setVisibility(View.VISIBLE);
                JSONObject json;
                List<FinancialBean> infos;
                try {
                    json = new JSONObject(responseString);
                    // Unwraps the "data" string before parsing. A response without "data" throws
                    // JSONException, which is caught below and leaves financeList as it was.
                    infos = FastJsonUtils.getObjectsList(json.getString("data"), FinancialBean.class);

                    if (infos != null) {
                        financeList.clear();
                        financeList.addAll(infos);
                        financeAdapter.setData(financeList);
                        financeAdapter.notifyDataSetChanged();
                        ll_finance.setVisibility(View.VISIBLE);
                    }

                    // Example: a reply whose "data" is an empty array clears financeList, briefly
                    // shows the section, and then this check hides it again.
                    if (financeList != null && financeList.size() == 0) {
                        ll_finance.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * Searches tags using the trimmed box text as tabname. When both network checks fail it
     * returns silently, with no toast.
     */
    private void getTabData() {
        if (!NetworkUtil.isNetworkAvailable(this)&&!NetworkUtil.isMobileAvailable(this)){
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("tabname", search_content.getText().toString().trim());
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=get.tab_search", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);

                tabListView.setVisibility(View.VISIBLE);
                JSONObject json;
                List<FinancialBean> infos;
                try {
                    json = new JSONObject(responseString);
                    infos = FastJsonUtils.getObjectsList(json.getString("data"), FinancialBean.class);
                    LogUtils.d("tab数据", responseString);
                    if (infos != null) {
                        serviceList.clear();
                        serviceList.addAll(infos);
                        tabAdapter.setData(serviceList);
                        tabAdapter.notifyDataSetChanged();
                        ll_tab.setVisibility(View.VISIBLE);
                    }

                    if (serviceList != null && serviceList.size() == 0) {
                        ll_tab.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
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
    //通过标签获取数据
    private void getTabData2(String tabname) {
        if (!NetworkUtil.isNetworkAvailable(this)&&!NetworkUtil.isMobileAvailable(this)){
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("tabname", tabname);
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=get.tab_search", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);

                tabListView.setVisibility(View.VISIBLE);
                // Hides the finance list and its section and the contact list, so only the tag
                // results remain on screen. ll_contact itself is left as it was.
                financeListView.setVisibility(View.GONE);
                cListView.setVisibility(View.GONE);
                ll_finance.setVisibility(View.GONE);
                JSONObject json;
                List<FinancialBean> infos;
                try {
                    json = new JSONObject(responseString);

                    LogUtils.d("数据", responseString);
                    infos = FastJsonUtils.getObjectsList(json.getString("data"), FinancialBean.class);

                    if (infos != null) {
                        serviceList.clear();
                        serviceList.addAll(infos);
                        tabAdapter.setData(serviceList);
                        tabAdapter.notifyDataSetChanged();
                        ll_tab.setVisibility(View.VISIBLE);
                    }

                    if (serviceList != null && serviceList.size() == 0) {
                        ll_tab.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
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

    @Override
    public void iniClickListener() {
    }

    /**
     * Member search restricted by companyType "2", which fills the institution section. It is the
     * only section request that shows a progress dialog.
     */
    public void getInsData() {
        if (!NetworkUtil.isNetworkAvailable(this)&&!NetworkUtil.isMobileAvailable(this)){
            return;
        }
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("companyType", "2");
        params.put("keyword", search_content.getText().toString().trim());
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=get.memberList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                JSONObject json;
                List<FinancialBean> infos;
                try {
                    json = new JSONObject(responseString);
                    infos = FastJsonUtils.getObjectsList(json.getString("data"), FinancialBean.class);

                    if (infos != null) {
                        institutionList.clear();
                        institutionList.addAll(infos);
                        institutionAdapter.setData(institutionList);
                        institutionAdapter.notifyDataSetChanged();
                        ll_institution.setVisibility(View.VISIBLE);
                    }

                    if (institutionList != null && institutionList.size() == 0) {
                        ll_institution.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the progress dialog opened
                // before the request is always closed here.
                disProgressDialog();
            }
        });
    }

    /**
     * Keyword contacts search with t "0". The body is parsed directly as an array, with no "data"
     * wrapper.
     */
    private void getDataContact() {
        if (!NetworkUtil.isNetworkAvailable(this)&&!NetworkUtil.isMobileAvailable(this)){
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("t", "0");
        params.put("keyword", search_content.getText().toString().trim());
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=my.contacts", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                cListView.setVisibility(View.VISIBLE);
                // Not inside a try block, so the parse result is handled only through the null
                // check below.
                List<MemberListBean> infos = FastJsonUtils.getObjectsList(responseString, MemberListBean.class);
                if (infos != null) {
                    contactList.clear();
                    contactList.addAll(infos);
                    contactAdapter.setData(contactList);
                    contactAdapter.notifyDataSetChanged();
                    ll_contact.setVisibility(View.VISIBLE);
                }
                if (contactList != null && contactList.size() == 0) {
                    ll_contact.setVisibility(View.GONE);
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

    /**
     * i indexes financeList. Starting the profile for a result lets onActivityResult rerun the
     * searches when that screen returns 100861.
     */
    @Override
    public void onFollowPersonalClcik(int i) {
        Intent intent = new Intent(this, PersonInfosActivity.class);
        intent.putExtra("userId", financeList.get(i).getUid());
        intent.putExtra("name", financeList.get(i).getRealName());
        intent.putExtra("isFouse", financeList.get(i).getIsFocus());

        startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * Started without a result, so returning from the add screen never triggers a refresh.
     */
    @Override
    public void onFollowAddClcik(int i) {
        Intent intent = new Intent(this, PeopleAddActivity.class);
        intent.putExtra("passive_userid", financeList.get(i).getUid());
        intent.putExtra("username2", financeList.get(i).getUsername());
        startActivity(intent);
    }

    /**
     * Uses the list handed over by the adapter. "0" becomes "1", and anything else, including
     * null, becomes "0". The row is redrawn with the new state before goLike posts that state to
     * the server.
     */
    @Override
    public void onLike(int i, List<FinancialBean> list) {
        if ("0".equals(list.get(i).getIsFocus())) {
            list.get(i).setIsFocus("1");
        } else {
            list.get(i).setIsFocus("0");
        }
        financeAdapter.notifyDataSetChanged();
        goLike(list.get(i).getUid(), i, list.get(i).getIsFocus());
    }

    /**
     * Posts the new follow state for uid2 on behalf of the stored user. A null uid2 is sent as an
     * empty string. Success is judged by errno "0", and the toast wording follows isFouce;
     * otherwise the server's errmsg is shown.
     */
    private void goLike(String uid2, int pos, final String isFouce) {
        if (!NetworkUtil.isNetworkAvailable(this)&&!NetworkUtil.isMobileAvailable(this)){
            showToast("您的网络不可用！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("uid2", uid2 == null ? "" : uid2);
        // Maps the new state to status: "0" sends "0", and every other value sends "1", which
        // matches the flip done by the callers.
        if ("0".equals(isFouce)) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=user.focus", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, String data) {
                super.onSuccess(i, data);
                ResponsErrnoBean mResponsErrnoBean = FastJsonUtils.parseObject(data, ResponsErrnoBean.class);
                if ("0".equals(mResponsErrnoBean.getErrno())) {
                    if ("1".equals(isFouce)) {
                        showToast("关注成功");
                    } else {
                        showToast("取消关注成功");
                    }

                } else {
                    showToast(mResponsErrnoBean.getErrmsg());
                }
            }
        });
    }

    @Override
    public void onInstitutionClcik(int pos) {
        Intent intent = new Intent(this, PersonInfosActivity.class);
        intent.putExtra("userId", institutionList.get(pos).getUid());
        intent.putExtra("name", institutionList.get(pos).getRealName());
        intent.putExtra("isFouse", institutionList.get(pos).getIsFocus());

        startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    public void onInstitutionAddClcik(int pos) {
        Intent intent = new Intent(this, PeopleAddActivity.class);
        intent.putExtra("passive_userid", institutionList.get(pos).getUid());
        intent.putExtra("username2", institutionList.get(pos).getUsername());
        startActivity(intent);
    }

    /**
     * Besides flipping isFocus, adjusts the shown follower count by one. For example, "5" becomes
     * "6" on follow and "4" on unfollow. getBefocusNum must hold a decimal integer string, since
     * Integer.parseInt reads it.
     */
    @Override
    public void onInstitutionLike(int pos) {
        if ("0".equals(institutionList.get(pos).getIsFocus())) {
            institutionList.get(pos).setIsFocus("1");
            institutionList.get(pos).setBefocusNum((Integer.parseInt(institutionList.get(pos).getBefocusNum()) + 1) + "");
        } else {
            institutionList.get(pos).setIsFocus("0");
            institutionList.get(pos).setBefocusNum((Integer.parseInt(institutionList.get(pos).getBefocusNum()) - 1) + "");
        }
        institutionAdapter.notifyDataSetChanged();
        goLike(institutionList.get(pos).getUid(), pos, institutionList.get(pos).getIsFocus());
    }

    /**
     * For stored user id "2", opens a different profile screen and passes only userId. Other users
     * get PersonInfosActivity with the name, plus a "me" extra when the tapped contact is
     * themselves.
     */
    @Override
    public void onContactSearchClcik(int pos) {
        if ("2".equals(BaseApplication.getInstance().getBaseSharePreference().readUserId())){
            Intent intent = new Intent(this, PersonalInfosDongmiaomiActivity.class);
            intent.putExtra("userId", contactList.get(pos).getUid());
            startActivityForResult(intent, REQUESTCODE);
        }else{
            Intent intent = new Intent(this, PersonInfosActivity.class);
            intent.putExtra("userId", contactList.get(pos).getUid());
            intent.putExtra("name", contactList.get(pos).getRealName());
            // Compares the stored user id with the contact's uid by calling equals on the stored
            // id.
            if (BaseApplication.getInstance().getBaseSharePreference().readUserId().equals(contactList.get(pos).getUid())){
                intent.putExtra("me","me");
            }
            startActivityForResult(intent, REQUESTCODE);
        }

    }

    @Override
    public void onContactSearchDefriendClcik(int pos) {
    }

    /**
     * Only a profile opened with REQUESTCODE that returns 100861 reruns the member, tag and
     * contact searches with the current box text. The all-contacts search for user id "2" is not
     * rerun here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE) {
            if (resultCode == 100861) {
                getData();
                getTabData();
                getDataContact();
            } 
        } 
    }
    //返回键处理
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        // Sets the same result as the return button and finishes the screen, then still hands the
        // key to super.onKeyDown.
        if  ((keyCode ==  KeyEvent.KEYCODE_BACK)  && !isFinishing()) {
            Intent i = new Intent();
            i.putExtra("blsussce", "1");
            setResult(100861, i);
            finish();
        }

      return  super.onKeyDown( keyCode,  event);
     }

    /**
     * Same flip rule as onLike, applied to serviceList. Here the follower count is left unchanged,
     * unlike the institution callback.
     */
    @Override
    public void onServiceLike(int pos) {
        if ("0".equals(serviceList.get(pos).getIsFocus())) {
            serviceList.get(pos).setIsFocus("1");
        } else {
            serviceList.get(pos).setIsFocus("0");
        }
        tabAdapter.notifyDataSetChanged();
        goLike(serviceList.get(pos).getUid(), pos, serviceList.get(pos).getIsFocus());
    }

    /**
     * i indexes serviceList, the list filled by the tag searches.
     */
    @Override
    public void onServiceClcik(int i) {
        Intent intent = new Intent(this, PersonInfosActivity.class);
        intent.putExtra("userId", serviceList.get(i).getUid());
        intent.putExtra("name", serviceList.get(i).getRealName());
        intent.putExtra("isFouse", serviceList.get(i).getIsFocus());

        startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    public void onServiceAddClcik(int i) {
        Intent intent = new Intent(this, PeopleAddActivity.class);
        intent.putExtra("passive_userid", serviceList.get(i).getUid());
        intent.putExtra("username2", serviceList.get(i).getUsername());
        startActivity(intent);
    }

    //标签搜索人请求数据
    private void tagSearchRequest(int pageNo, final boolean isSHowDialog) {
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        // Opened before the request, and closed in onFinish whether the request succeeds or fails.
        showProgressDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        requestParams.put("page", pageNo + "");
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=get.tab", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, String s) {
                super.onSuccess(i, s);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // A missing "data" field throws JSONException, which is caught below, so no
                    // dialog appears for that response.
                    List<TabBean> tabBeans = FastJsonUtils.getObjectsList(jsonObject.getString("data"), TabBean.class);
                    if (tabBeans != null) {
                        if (isSHowDialog) {
                            tagSearchRen(tabBeans, true);
                        } else {
                            tagSearchRen(tabBeans, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }
        });
    }

    //标签搜索人弹出对话框
    public void tagSearchRen(final List<TabBean> mTagBeans, boolean isSHowDialog) {
        List<Tag> listTag = new ArrayList<>();
        if (!isSHowDialog) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.tagsearchren_layout, null);
            tagView = (SingleTagView) contentView.findViewById(R.id.tagview_tagsearchren);
            refresh = (LinearLayout) contentView.findViewById(R.id.ll_changepage_tagsearch);//换一批
            close = (ImageView) contentView.findViewById(R.id.img_closeTagsearchren);//关闭
            dialog = new Dialog(this, R.style.Translucent_NoTitle);
            // Touching outside still closes the dialog, while back-key cancellation is disabled,
            // so the close icon or a tag pick are the other ways out.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setContentView(contentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));
        }
        listTag.clear();
        tagView.setIsSingle(true);
        tagView.setTagViewTextColorRes(R.color.textColor_85);
        // Each TabBean becomes an unchecked Tag. Both its title and its name take tab_name, and
        // the name is what a tag pick later sends as tabname.
        for (int i = 0; i < mTagBeans.size(); i++) {
            String categoryid = mTagBeans.get(i).getTid();
            Tag tag = new Tag();
            tag.setTid(categoryid);
            tag.setTitle(mTagBeans.get(i).getTab_name());
            tag.setName(mTagBeans.get(i).getTab_name());
            tag.setChecked(false);
            tag.setBackgroundResId(R.drawable.tab_bg);
            tag.setTextResId(R.color.textColor_85);
            tag.setTextSize(13);
            listTag.add(tag);
        }
        tagView.setTags(listTag);

        // On a refresh the dialog is already showing, and calling show again keeps it up with the
        // new tags.
        dialog.show();
        // Listeners are reattached on every call. Each tap advances the page: the first open shows
        // page 1, and two taps request pages 2 and 3. Only the tag-search row resets the page to
        // 1.
        refresh.setOnClickListener(new View.OnClickListener() {//换一批
            @Override
            public void onClick(View view) {
                tagPageNo++;

                //标签搜索人请求
                tagSearchRequest(tagPageNo, true);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {//关闭
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });



        // On a pick, clears serviceList and redraws so old tag results disappear at once. It then
        // starts the search by the tag's name and closes the dialog without waiting for the reply.
        tagView.setOnTagClickListener(new SingleTagView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView view, Tag tag, boolean isCheck) {
                pageIndex=1;
                serviceList.clear();
                tabAdapter.notifyDataSetChanged();
                getTabData2(tag.getName());
                dialog.dismiss();
            }
        });


    }
}
