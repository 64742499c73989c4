/*
 * Shows the name card of a person passed in through Intent extras and lets the user send them a
 * friend request with a verification message. On create it reads the extras, fills the card views,
 * asks the server whether a record exists for the message id nid, and makes the send button
 * clickable only when that record is empty. It then loads the message centre list to refresh the
 * unread count and marks message nid as read. Tapping send slides the menu panel into view;
 * confirming calls addContact, which runs the contact request on a worker thread and reports back
 * on the UI thread.
 */
package com.talvaro.activity;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talvaro.adapter.Message_Adapter;
import com.talvaro.model.Response_Base;
import com.talvaro.util.AsyncHttpUtil;
import com.talvaro.util.FastJsonUtils;
import com.talvaro.util.NetworkUtil;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.domain.User;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NameCardAddFriend extends BaseActivity {

    private ListView mLv;
    private View menu;
    private int mScreenHeight;
    private PopupWindow popupWindow;
    /**
     * Multiplier applied to the measured list height when iniPopupWindow sizes the popup.
     */
    private int NUM_OF_POPUPWINDOW = 3;
    private List<Map<String, Object>> mList;
    private String hx_friend;
    private User user;
    private TextView person_name, person_company, person_duty, person_addr, person_department;
    private ImageView person_portrait;
    private Intent intent;
    private Response_Base response;

    private String province, company, department, duty, name;
    private String username;
    private String id, portrait;
    private ProgressDialog progressDialog;
    private String str;
    private EditText friend_et;
    private Button friend_enter;
    /**
     * Set to true only when the stats request finds existing data and the send button is greyed
     * out.
     */
    private boolean bool = false;
    private TextView input_information;

    private Message_Adapter adapter;
    private String nid;
    private String parameter;
    private int screesWidth;

    @Override
    public int getLayout() {
        return R.layout.activity_namecard;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Screen height is the distance the menu panel travels when it slides on or off screen.
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        screesWidth = getResources().getDisplayMetrics().widthPixels;
        input_information = (TextView) findViewById(R.id.input_information);
        menu = findViewById(R.id.menu);
        friend_et = (EditText) findViewById(R.id.friend_et);
        friend_enter = (Button) findViewById(R.id.friend_enter);
        friend_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the plain prompt; any text shows the prompt with its
                // character count in red, e.g. typing "hello" shows a red 5.
                if (s.toString().length() == 0) {
                    input_information.setText("输入验证信息");
                } else {
                    input_information.setText(Html.fromHtml("输入验证信息（<font color='#FF0000'>" + s.toString().length() + "</font>）"));
                }
            }
        });
        friend_enter.setOnClickListener(new View.OnClickListener() {
            private String inputText;

            @Override
            public void onClick(View v) {
                // EditText text is read when the button is clicked, so an empty field sends an
                // empty string rather than the default message used for null.
                inputText = friend_et.getText().toString();
                addContact(inputText);
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });

        // start with the menu moved off screen
        ObjectAnimator.ofFloat(menu, "translationY", new float[]//
                {0, mScreenHeight}).//
                setDuration(0).start();
        // Requires the launching Intent to carry extras, since getExtras() returns null when there
        // are none.
        username = getIntent().getExtras().getString("fusername");
        // The adapter travels as a serializable extra and may be absent; getMsg checks it for null
        // before use.
        adapter = (Message_Adapter) getIntent().getSerializableExtra("xinghao");
        company = getIntent().getExtras().getString("company");
        department = getIntent().getExtras().getString("department");
        duty = getIntent().getExtras().getString("duty");
        name = getIntent().getExtras().getString("name");
        nid = getIntent().getExtras().getString("nid");
        portrait = getIntent().getExtras().getString("portrait");
        id = getIntent().getExtras().getString("id");
        province = getIntent().getExtras().getString("province");
        parameter = getIntent().getExtras().getString("parameter");
        // Returns null when username is not in the cached contact list.
        user = DemoApplication.getInstance().getContactList().get(username);
        // The extras above must be read first, because initView copies them into the card views
        // and queries the server with nid.
        initView();
        setTitle("添加好友");
        getMsg();
        readMsg(nid);
    }

    /**
     * Builds the two rows shown in the popup; it must run before iniPopupWindow, which hands mList
     * to its adapter.
     */
    private void initData() {
        mList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("logo", R.drawable.ic_launcher);
        map.put("constant", "详细设置");
        mList.add(map);

        map = new HashMap<String, Object>();
        map.put("logo", R.drawable.ic_launcher);
        map.put("constant", "投诉");
        mList.add(map);
    }


    /**
     * Slides up from the current offset to one screen height above over 400 ms and closes the
     * keyboard.
     */
    private void hideMenu() {
        ObjectAnimator.ofFloat(menu, "translationY", new float[]//
                {menu.getTranslationY(), -mScreenHeight}).//
                setDuration(400).start();

        hideInputMethod();
    }

    /**
     * Always starts one screen height below, so the panel enters from the bottom whichever side it
     * left by.
     */
    private void showMenu() {
        ObjectAnimator.ofFloat(menu, "translationY", new float[]//
                {mScreenHeight, 0}).//
                setDuration(700).start();
    }

    @Override
    public void OnViewClick(View view) {
        // Only the send area is handled, and it is registered for clicks only when the stats
        // response has empty data, so a greyed button never opens the menu.
        switch (view.getId()) {
            case R.id.person_send_ll:
                showMenu();
                break;
        }
    }


    private void initView() {
        person_addr = (TextView) findViewById(R.id.person_addr_tv);
        person_company = (TextView) findViewById(R.id.person_company_tv);
        person_duty = (TextView) findViewById(R.id.person_job_tv);
        person_name = (TextView) findViewById(R.id.person_name_tv);
        person_department = (TextView) findViewById(R.id.person_section);
        person_portrait = (ImageView) findViewById(R.id.user_head);
        final LinearLayout btn = (LinearLayout) findViewById(R.id.person_send_ll);
        person_addr.setText(province);
        person_company.setText(company);
        person_department.setText(department);
        person_duty.setText(duty);
        person_name.setText(name);
        // A null or empty portrait falls back to the default avatar; otherwise the URL is loaded
        // with that avatar as placeholder.
        if (portrait != null && !portrait.equals("")) {
            Picasso.with(NameCardAddFriend.this).load(portrait).placeholder(R.drawable.default_avatar).into(person_portrait);
        } else {
            Picasso.with(NameCardAddFriend.this).load(R.drawable.default_avatar).into(person_portrait);
        }
        // When offline the send area is never registered for clicks, so the menu cannot be opened
        // on this screen.
        if (!NetworkUtil.isNetworkAvailable(NameCardAddFriend.this)) {
            showLongToast("您的网络不可用！");
            disMissDialog();
        } else {
            // The stats lookup for nid decides the button state: data equal to "" enables the
            // click handler, anything else greys the button and sets bool.
            AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/default.stats&nid=" + nid, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.getString("data").equals("")) {
                            setViewClick(R.id.person_send_ll);
                        } else {
                            btn.setBackgroundResource(R.drawable.btn_gray);
                            bool = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Measures the list unconstrained and sizes the popup from it; e.g. a measured height of 60 px
     * gives (60 + 20) * 3 = 240 px.
     */
    private void iniPopupWindow() {
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_lv, null);
        mLv = (ListView) view.findViewById(R.id.lv_popup_list);
        popupWindow = new PopupWindow(view);
        popupWindow.setFocusable(true);
        mLv.setAdapter(new SimpleAdapter(this, mList, R.layout.view_popupwindow, new String[]{
                "logo", "constant"}, new int[]{R.id.pop_iv, R.id.tv_list_item}));

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });

        mLv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setWidth(mLv.getMeasuredWidth());
        popupWindow.setHeight((mLv.getMeasuredHeight() + 20) * NUM_OF_POPUPWINDOW);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popupwindow));
        popupWindow.setOutsideTouchable(true);
    }


    /**
     * A username already in the contact list gets an alert instead of a request: the blacklist
     * message if blocked, otherwise the generic one; both return before any dialog or thread
     * starts.
     */
    public void addContact(final String str) {
        if (DemoApplication.getInstance().getContactList().containsKey(username)) {
            // 提示已在好友列表中(在黑名单列表里)，不可以添加
            if (EMContactManager.getInstance().getBlackListUsernames().contains(username)) {
                startActivity(new Intent(NameCardAddFriend.this, AlertDialog.class).putExtra(
                        "msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
                return;
            }
            String strin = getString(R.string.This_user_is_already_your_friend);
            startActivity(new Intent(NameCardAddFriend.this, AlertDialog.class).putExtra("msg", strin));
            return;
        }

        // The dialog is shown before the worker starts and is dismissed on both the success and
        // failure paths.
        progressDialog = new ProgressDialog(this);
        String stri = getResources().getString(R.string.Is_sending_a_request);
        progressDialog.setMessage(stri);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The contact request blocks, so it runs off the UI thread and touches views only through
        // runOnUiThread.
        new Thread(new Runnable() {
            public void run() {

                try {
                    String s1 = "";
                    if (str != null) {
                        s1 = str;
                    } else {
                        s1 = getResources().getString(R.string.Add_a_friend);
                    }
                    // Throws on failure; the catch below appends the exception message to the
                    // failure text.
                    EMContactManager.getInstance().addContact(username, s1);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            String s2 = getResources().getString(R.string.send_successful);
                            Toast.makeText(getApplicationContext(), s2, Toast.LENGTH_LONG).show();
                            // The menu is hidden only after success, so on failure the typed
                            // message stays for another try.
                            hideMenu();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            String s = getResources().getString(R.string.Request_add_buddy_failure);
                            Toast.makeText(getApplicationContext(), s + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Loads the current user's message list; with status "1" it counts items whose is_view is "0",
     * e.g. items 0, 1, 0 give 2.
     */
    private void getMsg() {
        if (!NetworkUtil.isNetworkAvailable(NameCardAddFriend.this)) {
            Toast.makeText(NameCardAddFriend.this, "您的网络不可用！", Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog("加载中...");
            AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/message.newscenter&userid=" + DemoApplication.getInstance().getBaseSharePreference().readUserId(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.getString("status").equals("1")) {
                            List<Response_Base> list = FastJsonUtils.getObjectsList(json.getString("data"), new Response_Base().getClass());
                            // count unread messages
                            int num = 0;
                            for (int i = 0; i < list.size(); i++) {
                                String is_view = list.get(i).getIs_view();
                                if (is_view.equals("0")) {
                                    num++;
                                }
                            }
                            // The count is stored before the broadcast, so receivers of action
                            // "111" read the new value.
                            DemoApplication.getInstance().getBaseSharePreference().setMsgNum(num);
                            Intent intent1 = new Intent("111");
                            sendBroadcast(intent1);
                            // The list is pushed to the passed-in adapter only when one was
                            // supplied.
                            if (adapter != null) {
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after success or failure, so the loading dialog is always
                    // dismissed.
                    disMissDialog();
                }
            });
        }
    }

    /**
     * Asks the server to mark message nid as read; the reply status is parsed but neither outcome
     * changes any state, and parse errors are only logged.
     */
    public void readMsg(String nid) {
        AsyncHttpUtil.get("http://203.0.113.10/index.php?m=api/message.isread&newsid=" + nid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject json = new JSONObject(content);
                    String status = json.getString("status");
                    if (status.equals("1")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
