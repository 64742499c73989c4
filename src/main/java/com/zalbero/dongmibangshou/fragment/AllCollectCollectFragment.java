/*
 * Lists the current user's collected news items in a pull-to-refresh scroll view, asking the
 * server for them page by page with the stored user id. loadData is the single request path. It
 * replaces the shared list on page 1, appends later pages and toggles an empty-state image. The
 * pull handlers and onResume set pageIndex before calling it, and failures roll the counter back.
 * Tapping an item opens an in-app details screen or an external link, and a user who is not logged
 * in is asked to log in first.
 */
package com.zalbero.dongmibangshou.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.InformationBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.NewsDetailsLuyanActivity;
import com.zalbero.dongmibangshou.activity.RegisterLoginActivity;
import com.zalbero.dongmibangshou.adapter.AllCollectCollectAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.IndexFragmentListView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LoginUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：取得全部资讯收藏
 */
public class AllCollectCollectFragment extends BaseFragment implements View.OnClickListener{

	private PullToRefreshScrollView pull;
	private IndexFragmentListView mListView;
	private AllCollectCollectAdapter adapter;
	/**
	 * getInstance checks for null again inside the lock, so concurrent first calls create only one
	 * instance.
	 */
	private static AllCollectCollectFragment notFragment;
	private int LOGINCODE = 10000;
	/**
	 * Empty-state image, shown when the collection is empty after a successful response.
	 */
	private ImageView iv;
	private List<InformationBean> list = new ArrayList<InformationBean>();
	private int pageIndex = 1;
	
	public static AllCollectCollectFragment getInstance() {
		if (notFragment == null) {
			synchronized (AllCollectCollectFragment.class) {
				if (notFragment == null) {
					notFragment = new AllCollectCollectFragment();
				}
			}
		}
		return notFragment;
	}
	
	@Override
	public View returnView(LayoutInflater inflater, ViewGroup container, Bundle liveInstance) {
		// All three views are captured here for use by the later setup and load methods.
		View rootView=inflater.inflate(R.layout.fragment_all_collect_collect, null);
		pull=(PullToRefreshScrollView) rootView.findViewById(R.id.fragment_all_collect_collect);
		mListView=(IndexFragmentListView) rootView.findViewById(R.id.fragment_all_collect_collect_listview);
		iv=(ImageView) rootView.findViewById(R.id.fragment_all_collect_collect_imageview);
	   return rootView;
	}


	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		adapter=new AllCollectCollectAdapter(getActivity(), this);
		mListView.setAdapter(adapter);
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		refrensh();  //刷新和加载更多
		initRefresh(pull);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Data reloads from the first page every time the fragment resumes. The
		// return from the login screen is handled here as well.
		pageIndex = 1;
		loadData();
	}

	/**
	 * 加载数据：获取全部资讯的收藏内容
	 */
	private void  loadData(){
		//判断网络是否可用
		if (!NetworkUtil.isNetworkAvailable(getActivity())
				&& !NetworkUtil.isMobileAvailable(getActivity())) {
			showToast("您的网络不可用！");
			// Undo a pull-up increment when no request is sent, so the same page is asked for next
			// time.
			if (pageIndex > 1) {
				pageIndex--;
			}
			return;
		}
	
		RequestParams p = new RequestParams();
		// The request carries the stored user id, the page number as a string and the type
		// "collect"; no page size is sent.
		p.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
		p.put("page", pageIndex + "");
		p.put("type", "collect");

		AsyncHttpUtil.post("http://www.app-host.example/api.php?m=get.newsList", p, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// Any exception while parsing or updating the views is printed and otherwise ignored.
			try {
				List<InformationBean> objectsList = FastJsonUtils.getObjectsList(content, InformationBean.class);
				// A null parse result skips the list update but still reaches the empty check
				// below.
				if(objectsList !=null){
					// Page 1 clears and refills the list, and later pages append at the end. In
					// both cases the adapter gets the same list and is told to redraw.
					if (pageIndex == 1) {
						list.clear();
						list.addAll(objectsList);
						adapter.setData(list);
						adapter.notifyDataSetChanged();
					} else {
						list.addAll(list.size(), objectsList);
						adapter.setData(list);
						adapter.notifyDataSetChanged();
					}
					// An empty page while items are already shown means there is nothing more to
					// load.
					if(objectsList!=null&&list !=null && objectsList.size()==0&&list.size()!=0){
						showToast("没有更多数据了！");
					}
					// The image is hidden on any non-null result and shown again below if the list
					// ended up empty.
					iv.setVisibility(View.GONE);
				}
				if(list!=null){
					// For example, if page 1 returns an empty array, the list is cleared, the
					// image shows and the user is told nothing is collected.
					if(list.size()==0){
						iv.setVisibility(View.VISIBLE);
						showToast("目前没有收藏的资讯");
					}
				}
			} catch (Exception e) {
			   e.printStackTrace();
			}
				
			}
			
			/**
			 * 服务器或连接出错
			 */
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// Roll back the pull-up increment so a retry asks for the same page.
				if (pageIndex > 1) {
					pageIndex--;
				}
			}
		});

	}

	public void refrensh(){
	   //下拉刷新-上拉加载-刷新监听
	   	pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			//下拉刷新
			@Override
			public void onPullDownToRefresh( PullToRefreshBase<ScrollView> refreshView) {
				// The reload is posted to the UI thread, and onRefreshComplete runs as soon as the
				// request is sent, not when the response arrives.
				pull.post(new Runnable() {
					@Override
					public void run() {
						pageIndex = 1;
						loadData();
						pull.onRefreshComplete();
					}
				});
			}

			//上拉加载
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ScrollView> refreshView) {
				pull.post(new Runnable() {
					@Override
					public void run() {
						// pageIndex moves forward before the request is sent, and is moved back if
						// the load fails.
						pageIndex++;
						loadData();
						pull.onRefreshComplete();
					}
				});
			}
	   	});
	}
	
	//-----------------------------  ListView的点击Item的监听事件  --------------------------------//
	
	public void onItemClick(int position) {
		
		if(LoginUtils.isLogin()){
			
			// An islink of "0" opens the in-app details screen with newsId, "1" opens the item's
			// url with a VIEW intent, and any other value does nothing.
			if(list != null && "0".equals(list.get(position).getIslink())){
	
				Intent intent = new Intent(getActivity(), NewsDetailsLuyanActivity.class);
				intent.putExtra("newsId", list.get(position).getNewsId());
				getActivity().startActivity(intent);
				
			} else if(list != null && "1".equals(list.get(position).getIslink())){
				Intent intent=new Intent();
			    intent.setAction("android.intent.action.VIEW");
			    Uri content_url = Uri.parse(list.get(position).getUrl());
			    intent.setData(content_url);
			    startActivity(intent);
			 }
			
		}else {
			
			changeNickname();
		}		
	}
		
	//-----------------------------  取得弹出框  --------------------------------//
	
	private void changeNickname() {
		// Builds the login prompt from a custom layout. Confirm starts the login screen for a
		// result under LOGINCODE and closes the dialog, while cancel only closes it.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.syw_nickname_set, null);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure_minfoact);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle_minfoact);
		TextView tv_body = (TextView) view.findViewById(R.id.more_del_minfoact);
		tv_body.setText("您还没有登录，请先登录！");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		final AlertDialog chengealertDialog = builder.create();
		chengealertDialog.show();
		btn_sure.setSelected(true);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getActivity(),RegisterLoginActivity.class);
				 intent.putExtra("jumpFlag", "mianact");
				 startActivityForResult(intent,LOGINCODE);
				chengealertDialog.dismiss();
			}
		});
		// 取消弹出框
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chengealertDialog.dismiss();
			}
		});
	}
	@Override
	public void OnViewClick(View view) {
		
	}
}
