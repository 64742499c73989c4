/*
 * Shows the user's blocked contacts, sorted by initial letter with a touchable letter index, and
 * lets the user unblock one. getData fetches the list with t "1". filledData gives each contact an
 * uppercase initial from the pinyin of its real name, or "#". ContactListComparator then sorts the
 * list before it is handed to the adapter. Touching a letter scrolls to the first row with that
 * initial. onPersonContactBlackClcik asks for confirmation, posts the unblock request and removes
 * the row on success. contactList is shared by the adapter and the unblock callback, so adapter
 * positions index straight into it.
 */
package com.zalbero.dongmibangshou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bean.AddressListBean;
import bean.ResponsErrnoBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.PersonContactAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.customview.MyLetterView;
import com.zalbero.dongmibangshou.letter.CharacterParser;
import com.zalbero.dongmibangshou.letter.ContactListComparator;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnectionsBlackListActivity extends BaseActivity implements PersonContactAdapter.PersonContact {
    private MyLetterView letterView;
    private ListView listView;
    private PersonContactAdapter adapter;
    private TextView tv_contact;
    /**
     * Passed to the adapter at construction and again through setData after each load; unblock
     * positions reported by the adapter index into this list.
     */
    private List<AddressListBean> contactList = new ArrayList<AddressListBean>();
    private ContactListComparator contactComparator;
    private CharacterParser characterParser;
    @Override
    public void initView() {
        letterView = (MyLetterView) findViewById(R.id.mlv_person_contact_blackletter);
        listView = (ListView) findViewById(R.id.lv_person_contact_black);
        tv_contact = (TextView) findViewById(R.id.tv_person_contact_blackletter);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("黑名单");
        showLeftImage();

        adapter = new PersonContactAdapter(ConnectionsBlackListActivity.this, contactList, "black");
        listView.setAdapter(adapter);
        adapter.setOnPersonContactClick(this);
        // Must be ready before any load completes, because filledData uses it on every response.
        characterParser = CharacterParser.getInstance();

        // The letter view shows the touched letter in tv_contact.
        letterView.setSelectdLetter(tv_contact);
        letterView.setOnTouchLetterListener(new MyLetterView.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String s) {
                // getPositionForSection returns -1 when no row has that initial, and the list then
                // stays where it is.
                int sectorForSection = adapter.getPositionForSection(s.charAt(0));
                if (sectorForSection != -1) {
                    listView.setSelection(sectorForSection);
                }
            }
        });

        // Created before getData so onSuccess always has a comparator to sort with.
        contactComparator = new ContactListComparator();
        getData();


    }
    /**
     * 获取黑名单列表
     */
    private void getData() {

        // Offline just returns with a toast; the previously shown list, if any, stays.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }

        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("t", "1");
        AsyncHttpUtil.post("http://api.example/api.php?m=my.contacts", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);


            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                List<AddressListBean> data = FastJsonUtils.getObjectsList(content, AddressListBean
                        .class);
                // Cleared even when parsing returns null, but only the non-null branch notifies
                // the adapter.
                contactList.clear();
                if (data != null) {

                    contactList.addAll(data);
                    // filledData updates each bean in place and returns the same list, so this
                    // reassignment keeps the same object.
                    contactList = filledData(contactList);

                    // 根据a-z进行排序源数据
                    Collections.sort(contactList, contactComparator);
                    adapter.setData(contactList);
                    adapter.notifyDataSetChanged();
                } else if (data != null && data.size() == 0) {
                    showToast("没有更多数据了！");
                }
            }

        });
    }
    // 根据汉字转换成拼音
    private List<AddressListBean> filledData(List<AddressListBean> list) {
        for (int i = 0; i < list.size(); i++) {
            // An empty pinyin result becomes "#" so that substring(0, 1) always has a character to
            // read.
            String selling = characterParser.getSelling(list.get(i).getRealName());
            String substring = "";
            if ("".equals(selling)) {
                selling = "#";
            }
            substring = selling.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (substring.matches("[A-Z]")) {
                list.get(i).setAlif(substring.toUpperCase());
            } else {
                list.get(i).setAlif("#");
            }
        }
        return list;
    }
    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_conectionblacklist;
    }

    @Override
    public void iniClickListener() {

    }
    @Override
    public void onPersonContactClcik(int position) {

    }
    @Override
    public void onPersonContactBlackClcik(final  int position){
        // The request is sent only from the confirm button; cancelling just closes the dialog.
        AlertDialog.Builder privateMsgLongClick = new AlertDialog.Builder(ConnectionsBlackListActivity
                .this).setTitle("提示")
                .setMessage("确定要恢复该成员么?").setPositiveButton("确定", new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params = new RequestParams();
                        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
                        params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
                        // position is read when the user confirms, so it indexes the list as it is
                        // at that moment.
                        params.put("uid2",contactList.get(position).getUid());
                        params.put("username2",contactList.get(position).getUsername());
                        // status "0" undoes the block between the current user and uid2.
                        params.put("status", "0");
                        // This request has no progress dialog or failure handler, so a failed call
                        // shows nothing to the user.
                        AsyncHttpUtil.post("http://api.example/api.php?m=user.black", params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                ResponsErrnoBean jsonObject = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
                                // An unparseable response yields null and is silently ignored.
                                if (jsonObject != null) {

                                    if ("0".equals(jsonObject.getErrno())) {
                                        // Removes the row locally and notifies the adapter instead
                                        // of fetching the list again.
                                        contactList.remove(position);
                                        adapter.notifyDataSetChanged();
                                        showToast("恢复好友成功");
                                    } else {
                                        showToast(jsonObject.getErrmsg());
                                    }
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        privateMsgLongClick.create().show();
    }
}
