/*
 * Shows the chat SDK's blacklisted usernames and takes a user off the blacklist when their row is
 * tapped. onCreate copies the SDK's blacklist into an ArrayAdapter that backs the list.
 * onItemClick calls the SDK on a background thread. Only when that call returns without an
 * exception does it remove the same name from the adapter, on the UI thread; otherwise the row
 * stays and a toast reports the failure.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.talvaro.activity.R;

import java.util.ArrayList;

/**
 * 黑名单: 点一项移出黑名单
 */
public class BlacklistActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Holds the list view's own copy of the names; rows are removed from it only on the UI thread.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talvaro_blacklist);
		((TextView) findViewById(R.id.title_name_text)).setText("黑名单");
		findViewById(R.id.ll_title_left_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.blacklist_empty));
		// ArrayAdapter stores and edits the list it is given, so a fresh ArrayList is passed and
		// remove() in onItemClick changes only this copy.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>(EMContactManager.getInstance().getBlackListUsernames()));
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The name is read on the UI thread before the worker starts, so the worker removes the
		// name that was tapped even if rows change meanwhile.
		final String username = adapter.getItem(position);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocking server call kept off the UI thread; an EaseMobException leaves the
					// list unchanged.
					EMContactManager.getInstance().deleteUserFromBlackList(username);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.remove(username);
						}
					});
				} catch (EaseMobException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BlacklistActivity.this, getString(R.string.Removed_from_the_failure), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
