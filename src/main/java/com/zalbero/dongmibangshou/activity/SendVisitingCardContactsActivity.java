/*
 * A contact picker that returns the tapped contact's username to the caller as the extra
 * tousername, under result code SENDRESULTCODE, and closes.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;

import com.zalbero.dongmibangshou.chat.ui.ChatActivity;
import com.zalbero.dongmibangshou.chat.ui.PickContactNoCheckboxActivity;
import com.easemob.easeui.domain.EaseUser;

/**
 * 发送名片时 选择联系人
 *
 */
public class SendVisitingCardContactsActivity extends PickContactNoCheckboxActivity {
	private EaseUser selectUser;
	private int SENDRESULTCODE;

	@Override
	protected void onListItemClick(int position) {
		selectUser = contactAdapter.getItem(position);
		// When the adapter has no user at this position, the click is ignored and the screen stays
		// open.
		if (selectUser == null) {
			return;
		}

		Intent intent = new Intent(SendVisitingCardContactsActivity.this, ChatActivity.class);
		intent.putExtra("tousername", selectUser.getUsername());
		setResult(SENDRESULTCODE, intent);
		finish();
	}

}
