/*
 * Lets the user pick one friend and returns that friend's user name to the caller. On creation it
 * checks connectivity, posts the user id with t=0 to the app server's my.contacts call, and parses
 * the JSON reply into AddressListBean rows for the adapter. A progress dialog stays up until the
 * request finishes. A tap goes through onListItemClick, which subclasses may override; the default
 * returns RESULT_OK with a username extra and closes.
 */
package com.zalbero.dongmibangshou.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.AddressListBean;

import com.bumptech.glide.Glide;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个聊天联系人 (我的好友, my.contacts t=0), 点一行交给 onListItemClick
 */
public class PickContactNoCheckboxActivity extends BaseActivity {
    private ListView listView;
    /**
     * Protected so that subclasses overriding onListItemClick can read the picked row through
     * getItem.
     */
    protected ContactAdapter contactAdapter;

    @Override
    public int getLayout() {
        return R.layout.activity_pick_contact_no_checkbox;
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.list_pick_contact);
    }

    @Override
    public void iniClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("选择联系人");
        showLeftImage();
        contactAdapter = new ContactAdapter();
        listView.setAdapter(contactAdapter);
        getContacts();
    }

    @Override
    public void OnViewClick(View v) {
    }

    /** 选中的联系人: 以 username 返回并关闭 */
    protected void onListItemClick(int position) {
        Intent intent = new Intent();
        // getItem builds a fresh EaseUser from the row's username, so only the name is returned.
        intent.putExtra("username", contactAdapter.getItem(position).getUsername());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getContacts() {
        // Gives up only when both checks report no network; if either one is available, the
        // request goes ahead.
        if (!NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isMobileAvailable(this)) {
            showToast("您的网络不可用！");
            return;
        }
        // Dismissed in onFinish, which the HTTP handler runs after both success and failure.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        params.put("t", "0");
        AsyncHttpUtil.post("http://www.app-server.example/api.php?m=my.contacts", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // setData accepts a null list here and then shows no rows.
                List<AddressListBean> list = FastJsonUtils.getObjectsList(content, AddressListBean.class);
                contactAdapter.setData(list);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disProgressDialog();
            }
        });
    }

    /** 好友行: 头像和名字 (备注优先); getItem 给出聊天联系人 */
    protected class ContactAdapter extends BaseAdapter {
        /**
         * Owned by the adapter; setData copies into it rather than keeping the caller's list.
         */
        private final List<AddressListBean> list = new ArrayList<AddressListBean>();

        /**
         * Clears before adding, so a reload replaces the rows instead of appending to them.
         */
        void setData(List<AddressListBean> data) {
            list.clear();
            if (data != null) {
                list.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EaseUser getItem(int position) {
            // Returns a new EaseUser on each call, holding only the user name; the row's remark,
            // real name and avatar are not carried.
            return new EaseUser(list.get(position).getUsername());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_sendcard_adapter, null);
                // Hidden once, when the row is inflated; recycled rows keep it hidden because
                // nothing shows it again.
                convertView.findViewById(R.id.tv_person_contact_sendcard).setVisibility(View.GONE);
            }
            AddressListBean bean = list.get(position);
            TextView name = (TextView) convertView.findViewById(R.id.tv_namesendcardadaper);
            // The remark wins when it is non-empty; with an empty remark and a real name set, the
            // real name is shown.
            name.setText(bean.getRemark() != null && !"".equals(bean.getRemark()) ? bean.getRemark() : bean.getRealName());
            // The avatar value is a path joined to the server's base address; Glide loads it
            // centre-cropped and shows the default image until it arrives.
            Glide.with(parent.getContext()).load("http://www.app-server.example/" + bean.getAvatar()).centerCrop()
                    .placeholder(R.drawable.imagedefault)
                    .into((EaseImageView) convertView.findViewById(R.id.avatar_sendcardList));
            return convertView;
        }
    }
}
