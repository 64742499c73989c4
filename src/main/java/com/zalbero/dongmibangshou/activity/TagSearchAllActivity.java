/*
 * Searches tags by name and shows the matches as tappable chips. OnActCreate reads the "tabname"
 * extra, puts it in the search box and runs a search with it, so it relies on initView having
 * bound the views first. The search button runs the same request again with the trimmed box text.
 * getTabData2 posts the query, maps each returned TabBean to an unchecked Tag and hands the list
 * to tagView. Tapping a chip opens UsersSearchActivity for that tag's name.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import bean.TabBean;
import bean.Tag;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.customview.tagView.SingleTagView;
import com.zalbero.dongmibangshou.customview.tagView.TagView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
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
 * 全部标签的搜索界面
 */
public class TagSearchAllActivity extends BaseActivity {
	/** 返回按钮 */
	private ImageView leftBack;

	/**
	 * Clear icon; tapping it empties the search box but does not reset the shown tags.
	 */
	private ImageView clear;

	private EditText et_content;

	private Button search;

	/**
	 * Tag name taken from the launching intent; it is also the first query sent.
	 */
	private String	tabname;

	private SingleTagView tagView;

	@Override
	public void initView() {
		tagView = (SingleTagView)findViewById(R.id. tagview_tagsearchren);
		// These display settings apply to every tag later passed to setTags.
		tagView.setIsSingle(false);
		tagView.setTagViewTextColorRes(R.color.textColor_85);
		leftBack = (ImageView) findViewById(R.id.return_sms_search);
		clear = (ImageView) findViewById(R.id.search_sms_del);
		et_content = (EditText) findViewById(R.id.search_sms_content);
		search = (Button) findViewById(R.id.btn_search_sms);
	}

	@Override
	public void iniClickListener() {
		leftBack.setOnClickListener(this);
		clear.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		tabname=	getIntent().getStringExtra("tabname");
		et_content.setText(tabname);
		getTabData2(tabname);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		//返回
			case R.id.return_sms_search:
				finish();
				break;
			//清除数据
			case R.id.search_sms_del:
				et_content.setText("");
				break;
			//搜索
			case R.id.btn_search_sms:
				if (et_content == null) {
					return;
				}
				// The text is trimmed first, so input of only spaces such as "   " counts as empty
				// and shows the toast instead of searching.
				if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
					showToast("请填写搜索的标签名称");
				} else {
					getTabData2(et_content.getText().toString().trim());
				}
				break;
		}
	}
	private void getTabData2(String tablen) {
		// With neither network check passing, the search is dropped silently with no toast.
		if (!NetworkUtil.isNetworkAvailable(this)&&!NetworkUtil.isMobileAvailable(this)) {
			return;
		}
		RequestParams params = new RequestParams();
		// Only the first page of results is ever requested.
		params.put("page", "1");
		params.put("tabname", tablen);
		AsyncHttpUtil.post("http://www.tagservice.example/api.php?m=get.tab", params,

				new AsyncHttpResponseHandler() {
					// This list belongs to the handler created for each request, so every search
					// builds its tags in a fresh list.
					List<Tag> mTypeTags = new ArrayList<Tag>();

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode,

								content);
						try {

							JSONObject jsonObject = new JSONObject(content);
							LogUtils.d("数据tag", content);
							// A missing "data" key throws JSONException, which is caught below and
							// leaves the current tags on screen.
							List<TabBean> Tabdata = (List<TabBean>) FastJsonUtils.getObjectsList(
									jsonObject.getString("data"), TabBean.class);

							if (Tabdata != null ) {
								mTypeTags.clear();
								// An empty list passes this check, so setTags receives zero tags
								// and the view is not hidden.
								if (Tabdata.size() >= 0) {

									for (int i = 0; i < Tabdata.size(); i++) {
										String id = Tabdata.get(i).getTid();
										Tag tag = new Tag();
										tag.setTid(id);

										tag.setTitle(Tabdata.get(i).getTab_name());
										tag.setName(Tabdata.get(i).getTab_name());
										tag.setChecked(false);
										tag.setBackgroundResId(R.drawable.tab_bg);
										tag.setTextResId(R.color.textColor_85);
										tag.setTextSize(12);
										mTypeTags.add(tag);
									}
									tagView.setTags(mTypeTags);

									// The listener is set again on each successful response; a tap
									// passes the tag's name as "keyword" and the string "2" as
									// "type".
									tagView.setOnTagClickListener(new SingleTagView.OnTagClickListener() {

										@Override
										public void onTagClick(TagView view, Tag tag, boolean checked) {
											Intent intent = new Intent(TagSearchAllActivity.this, UsersSearchActivity.class);
											intent.putExtra("keyword", tag.getName());
											intent.putExtra("type", 2+"");
											startActivity(intent);
										}
									});

								} else {
									tagView.setVisibility(View.GONE);
									showToast("没有相应的数据");
								}
							}else {
								// A null parse result hides the tag view and tells the user no
								// data was found.
								tagView.setVisibility(View.GONE);
								showToast("没有相应的数据");
							}
						}catch (JSONException e) {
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
	public int getLayout() {
		return R.layout.activity_tag_search_all;
	}
}
