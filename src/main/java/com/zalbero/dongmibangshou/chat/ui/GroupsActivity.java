/*
 * Lists the ids of the chat groups the SDK knows locally and opens a chat for the one tapped. The
 * adapter wraps the groupIds list itself, so onResume refills that list in place and notifies the
 * adapter. The list is rebuilt every time the screen comes back to the front.
 */
package com.zalbero.dongmibangshou.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群聊: 我加入的聊天群 (群号), 点一个进入群聊
 */
public class GroupsActivity extends BaseActivity {
    private ListView listView;
    /**
     * Final and shared with the adapter; assigning a new list instead of clearing this one would
     * leave the adapter showing the old contents.
     */
    private final List<String> groupIds = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayout() {
        return R.layout.activity_groups;
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.lv_groups);
        listView.setEmptyView(findViewById(R.id.tv_empty_groups));
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("群聊");
        showLeftImage();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, groupIds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
                intent.putExtra("chatType", 2);
                // The group id goes in userId, the extra ChatActivity also uses as the title when
                // no realname extra is passed.
                intent.putExtra("userId", groupIds.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that groups left since the last visit disappear and none are listed
        // twice.
        groupIds.clear();
        for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
            groupIds.add(group.getGroupId());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void OnViewClick(View v) {
    }
}
