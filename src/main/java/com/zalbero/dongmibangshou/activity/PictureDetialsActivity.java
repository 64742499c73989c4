/*
 * Shows a paged list of pictures for one activity, whose id comes from the "activityId" intent
 * extra. Data flows from getComandans, which posts the event id, page number and a page size of
 * 10, into horziontalpic, and the adapter reads from that list. Pull-down resets pageNum to 1 and
 * reloads. Pull-up advances pageNum and appends the next page. Tapping an avatar goes back through
 * the OnPartClick callback and opens that member's profile.
 */
package com.zalbero.dongmibangshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import bean.ActPicsListactivitydetailsbaen;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.Item_piclistView_activity_adapter;
import com.zalbero.dongmibangshou.base.BaseActivity;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class PictureDetialsActivity extends BaseActivity implements Item_piclistView_activity_adapter.OnPartClick{
	private PullToRefreshScrollView scrollView;
	private ListViewForScrollView listView;
	private Item_piclistView_activity_adapter picadapter;
	/**
	 * Single backing list shared with the adapter; page 1 replaces its contents and later pages
	 * append to it, so item positions match adapter positions.
	 */
	private List<ActPicsListactivitydetailsbaen> horziontalpic = new ArrayList<ActPicsListactivitydetailsbaen>();
	private String activityID;// 提供活动id
	private int MINFOREQUESTCODE=17;
	/**
	 * 1-based page index sent as the "page" parameter; only the refresh listeners and the offline
	 * branch of getComandans change it.
	 */
	private int pageNum = 1;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("现场报道");
		showLeftImage();
		// Adapter setup uses listView, so initView must already have found it before this runs.
		horziontalpic.clear();
		picadapter = new Item_piclistView_activity_adapter(
				PictureDetialsActivity.this);
		listView.setAdapter(picadapter);
		picadapter.setOnPartClick(this);
		getComandans();
	}

	@Override
	public void initView() {
		activityID=getIntent().getStringExtra("activityId");
		scrollView = (PullToRefreshScrollView) findViewById(R.id.myscroll_picturedetails_activity);
		listView = (ListViewForScrollView) findViewById(R.id.pl_listViewpicdetails_activity);
		// BOTH enables pull-down (reload page 1) and pull-up (load next page) on the same view.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		initRefresh(scrollView);
	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void iniClickListener() {
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pageNum = 1;
						getComandans();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pageNum++;
						getComandans();
					}
				});
	}

	@Override
	public int getLayout() {

		return R.layout.activity_picturedetailsactivity;
	}

	@Override
	public void onAvatarClick(int position) {
		// Members whose id equals "2" do not open a profile; every other id is passed as "userId"
		// to PersonInfosActivity.
		if(!"2".equals(horziontalpic.get(position).getMemberid())){
			Intent intent = new Intent(this,PersonInfosActivity.class);
			intent.putExtra("userId", horziontalpic.get(position).getMemberid());
			startActivityForResult(intent,MINFOREQUESTCODE);
		}
	}
	private void getComandans() {
		if (!NetworkUtil.isNetworkAvailable(PictureDetialsActivity.this)
				&& !NetworkUtil.isMobileAvailable(PictureDetialsActivity.this)) {
			showToast("您的网络不可用！请检查网络！");
			// Rolls back the increment made by pull-up, so the next pull-up asks for the same page
			// again; for example, page 2 offline returns pageNum to 1.
			if (pageNum > 1) {
				pageNum--;
			}
			// Without this the pull indicator would stay spinning, because no request is made and
			// onFinish never runs.
			scrollView.onRefreshComplete();
			return;
		}
		showProgressDialog();
		String url = "http://www.app-host.example/api.php?m=get.eventImgsList";
		RequestParams params = new RequestParams();
		params.put("eventid", activityID == null ? "" : activityID);
		params.put("page",  "" + pageNum);
		params.put("pagesize", "10");
		AsyncHttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					List<ActPicsListactivitydetailsbaen> listbeanscom = FastJsonUtils.getObjectsList(content, ActPicsListactivitydetailsbaen.class);
					// A null parse result leaves the list untouched; an empty page 1 still clears
					// it.
					if(listbeanscom!=null){
						if (pageNum == 1) {
							horziontalpic.clear();
							horziontalpic.addAll(listbeanscom);
							picadapter.setData(horziontalpic);
							picadapter.notifyDataSetChanged();
						} else {
							horziontalpic.addAll(listbeanscom);
							picadapter.setData(horziontalpic);
							picadapter.notifyDataSetChanged();
							// Shown only when an appended page comes back empty, so a first page
							// with no results gives no toast.
							if (horziontalpic.size() != 0&& listbeanscom.size() == 0) {
								showToast("没有更多数据了");
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish ends both the refresh indicator and the progress dialog whether the
				// request succeeded or failed.
				scrollView.onRefreshComplete();
				disProgressDialog();
			}
		});
	}

}
