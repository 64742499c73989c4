/*
 * Lists the friend requests saved in the invite table, newest first, showing the sender, the
 * reason and the request's state. Tapping a row opens PersonInfosActivity with the request as a
 * Serializable extra plus the sender's user name. The rows are read from the database in onResume,
 * after OnActCreate has set the adapter. Because the adapter always reads the messages field,
 * reassigning that field and notifying is enough for new data to show.
 */
package com.zalbero.dongmibangshou.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.PersonInfosActivity;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.chat.daomian.InviteMessage;
import com.zalbero.dongmibangshou.chat.db.InviteMessgeDao;
import com.zalbero.dongmibangshou.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友: 收到的好友申请; 点一条打开申请人的资料页, 在那里同意或忽略
 */
public class NewFriendsMsgActivity extends BaseActivity {
    private ListView listView;
    /**
     * Replaced wholesale on each resume; the adapter and the click listener read this field at
     * call time rather than keeping a copy.
     */
    private List<InviteMessage> messages = new ArrayList<InviteMessage>();
    private MessageAdapter adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_new_friends_msg;
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.lv_newfriends);
        listView.setEmptyView(findViewById(R.id.tv_empty_newfriends));
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("新的朋友");
        showLeftImage();
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InviteMessage message = messages.get(position);
                Intent intent = new Intent(NewFriendsMsgActivity.this, PersonInfosActivity.class);
                intent.putExtra("isaddd", "1");
                // The request travels as a serialized copy, so changes made on the profile page
                // reach this list only through the database reload in onResume.
                intent.putExtra("Message", message);
                intent.putExtra("username", message.getFrom());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 资料页里同意或忽略后状态会变, 回来时重读
        messages = new InviteMessgeDao(this).getMessagesList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnViewClick(View v) {
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows; all three texts are set below, so nothing from an earlier row
            // stays visible.
            if (convertView == null) {
                convertView = View.inflate(NewFriendsMsgActivity.this, R.layout.item_new_friends_msg, null);
            }
            TextView name = ViewHolder.get(convertView, R.id.tv_name_newfriends);
            TextView reason = ViewHolder.get(convertView, R.id.tv_reason_newfriends);
            TextView status = ViewHolder.get(convertView, R.id.tv_status_newfriends);
            InviteMessage message = messages.get(position);
            // Shows the nickname when present, else the user name; requests saved by DemoHelper
            // carry the user name in both fields.
            name.setText(TextUtils.isEmpty(message.getUserNick()) ? message.getFrom() : message.getUserNick());
            reason.setText(message.getReason());
            switch (message.getStatus()) {
                case AGREED:
                    status.setText("已同意");
                    break;
                case REFUSED:
                    status.setText("已忽略");
                    break;
                // Any status other than AGREED or REFUSED, meaning BEINVITEED, shows as waiting
                // for verification.
                default:
                    status.setText("等待验证");
                    break;
            }
            return convertView;
        }
    }
}
