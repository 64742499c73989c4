/*
 * Shows a grid of images passed in through the intent and opens a full-screen viewer when one is
 * tapped. The title comes from the "str" extra and defaults to "相册". The list comes from the
 * serializable "dataimg" extra.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import bean.DataImgBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.GridViewListAdapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PictureLuyanList extends BaseActivity{

	private GridView gv;
	private List<DataImgBean> list = new ArrayList<DataImgBean>();
	private GridViewListAdapter adapter;
	private Bundle bundle;
	private String title;
	private Gson gson = new Gson();
	private Intent intent;
	@Override
	public void initView() {
		gv = (GridView) findViewById(R.id.activity_picture_luyan_list_gridview);
	}

	@Override
	public void OnViewClick(View v) {
		
	}

	@Override
	public void iniClickListener() {
		
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		showLeftImage();
		bundle = getIntent().getExtras();
		// Reads through getExtras(), so the launching intent must carry a bundle.
		title = bundle.getString("str","相册");
		// Replaces the empty list made at field init with the deserialized one; the grid adapter
		// and the click handler both read this same reference.
		list = (List<DataImgBean>) bundle.getSerializable("dataimg");
		setTitle(title);
		adapter = new GridViewListAdapter(this,list);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				intent = new Intent(PictureLuyanList.this,ShowImagesActivity.class);
				// The viewer receives the tapped position as "id" and the whole list as a Gson
				// JSON string under "urlList", so it can page through every image starting from
				// the tapped one.
				intent.putExtra("id",position);
				intent.putExtra("urlList",gson.toJson(list));
				startActivity(intent);
			}
			
		});
	}

	@Override
	public int getLayout() {

		return R.layout.activity_picture_luyan_list;
	}

}
