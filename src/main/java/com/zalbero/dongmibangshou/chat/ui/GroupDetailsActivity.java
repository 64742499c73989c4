/*
 * Shows a group's id from the groupId extra and lists its members' user names, taken from the
 * group the chat SDK holds locally. The id label is set before the lookup, and an unknown group
 * ends the screen with a toast before any list is built.
 */
package com.zalbero.dongmibangshou.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;

/**
 * 群组详情: 群号 (groupId) 和群成员
 */
public class GroupDetailsActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_group_details;
    }

    @Override
    public void initView() {
    }

    @Override
    public void iniClickListener() {
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("群组详情");
        showLeftImage();
        String groupId = getIntent().getStringExtra("groupId");
        ((TextView) findViewById(R.id.tv_groupid_groupdetails)).setText("群号: " + groupId);
        EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
        if (group == null) {
            showToast(getString(R.string.gorup_not_found));
            finish();
            // Returning here keeps the member list from being built from a null group.
            return;
        }
        ((ListView) findViewById(R.id.lv_members_groupdetails)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, group.getMembers()));
    }

    @Override
    public void OnViewClick(View v) {
    }
}
