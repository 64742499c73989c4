/*
 * Home tab screen that fills a pull-to-refresh scroll view with a paged activity list and a banner
 * carousel with its own dot indicators. OnActCreate runs initView, which wires the views and sends
 * the first list and banner requests; pulling down resets pageNum to 1 and reloads both, while
 * pulling up asks for the next page. Response handlers write into luyanListData and topnewsData,
 * and the click callbacks later index those same lists by position. Every tap passes a login check
 * and then a status check through DongmiUserUtils before it opens a screen or posts a follow
 * change.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.PersonInfoBean;
import bean.ResponsErrnoBean;
import bean.RoadShowListBean;
import bean.TopnewsIndexBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.ActivityDetailsActivity;
import com.zalbero.dongmibangshou.activity.Gk_LuyanGroup_Activity;
import com.zalbero.dongmibangshou.activity.GuangGaoWaiLianActivity;
import com.zalbero.dongmibangshou.activity.Index_guanggao_nodataActivity;
import com.zalbero.dongmibangshou.activity.NewsDetailsLuyanActivity;
import com.zalbero.dongmibangshou.adapter.Fragment_tabs_listAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.HorizontalViewPager;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.lunbotu.ADInfo;
import com.zalbero.dongmibangshou.lunbotu.CycleViewPager;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DensityUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.GetUserStatus;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class TabsFragment_index extends BaseFragment implements Fragment_tabs_listAdapter.onMyClickListener {
	/*	顶部照片下小点布局*/
	private LinearLayout ll_tabdetail_points;
	/*	上一次被选中的红点下标*/
	private int preRedPointIndex=-1;
	/*	顶部照片的说明文字*/
	private TextView tv_tabdetail_photoinfo;
	private HorizontalViewPager vp_topPhoto;
	/**
	 * Banner entries, appended by the banner success handler and cleared before each banner fetch;
	 * after topLunbo there is one dot per entry, so pager positions index both this list and the
	 * dot row.
	 */
	private ArrayList<TopnewsIndexBean> topnewsData=new ArrayList<TopnewsIndexBean>();
	/**
	 * 为图片设置布局文件
	 */
	private RelativeLayout rl_topView;
	/**
	 * ListView
	 */
	private ListViewForScrollView listView;
	/**
	 * 适配器
	 */
	private Fragment_tabs_listAdapter adapter;
	/**
	 * myScrollView
	 */
	private PullToRefreshScrollView scrollView;

	/**
	 * Cached by getInstance so callers share one fragment object.
	 */
	private static TabsFragment_index instance;
	/**
	 * Accumulated activity list: replaced on page 1 and appended on later pages, and handed to the
	 * adapter as the same list, so positions from adapter callbacks index it directly.
	 */
	private  ArrayList<RoadShowListBean> luyanListData=new ArrayList<RoadShowListBean>();
	private Intent intent;

	/**
	 * 是否加载过头图的数据
	 */
	private boolean isLoadTopimg = false;
	/**
	 * 页号
	 */
	private int pageNum = 1;
	
	
	/**
	 * Creates the fragment on the first call and returns the cached one afterwards.
	 */
	public static TabsFragment_index getInstance(){
		if(instance == null){
			synchronized (TabsFragment_index.class) {
				instance = new TabsFragment_index();
			}
		}
		return instance;
	}

	private DongmiUserUtils userUtils;
	private FragmentManager fm;
	/**
	 * onActivityResult reloads page 1 only when the group screen started from onItemClick returns
	 * with requestCode REQUESTCODE and resultCode LOGINCODE.
	 */
	private int LOGINCODE = 10000;
	private int REQUESTCODE = 10011;
	private CycleViewPager cycleViewPager;
    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs_index, container, false);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView looks everything up through getView(), so it relies on the layout from
        // returnView already being attached.
        initView();
        GetUserStatus.loadData(getActivity());
		// The list and banner click handlers dereference userUtils, so it must be set before the
		// user can tap anything.
		userUtils = new DongmiUserUtils(getActivity());

    }

    @Override
    public void OnViewClick(View v) {

    }

    private void initView() {
        listView = (ListViewForScrollView) getView().findViewById(R.id.pl_listView_tabs_index);
		scrollView = (PullToRefreshScrollView) getView().findViewById(R.id.index_myscroll);
		/*	顶部Layout中的小点点布局*/
		ll_tabdetail_points = (LinearLayout) getView().findViewById(R.id.ll_tabdetail_points);
		/*	顶部照片的说明文字：每到一个照片需要加载正确的文字说明信息*/
		tv_tabdetail_photoinfo = (TextView) getView().findViewById(R.id.tv_topphoneinfo_tabsf);
		/*	 顶部照片的首个Layout布局*/
		rl_topView = (RelativeLayout) getView().findViewById(R.id.rl_imageComtain_tabsitem);
		tv_lunbonNums=(TextView) getView().findViewById(R.id.tv_lunbonNums);
		// 让顶部布局获取焦点
		rl_topView.setFocusable(true);
		rl_topView.requestFocus();
		rl_topView.setFocusableInTouchMode(true);

		// The adapter reports item taps, answer taps and follow taps back to this fragment as
		// onItemClick, onItemanswerClick and onLike, each with a position in luyanListData.
		adapter=new Fragment_tabs_listAdapter(getActivity(), this);
		adapter.SetOnMyClickListener(this);
		listView.setAdapter(adapter);
		// BOTH enables pulling down and pulling up, which map to the two listener methods below.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		initRefresh(scrollView);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// pageNum is reset before getData because the request reads it when building its
				// parameters; topnewsData is cleared because the banner handler appends rather
				// than replaces.
				pageNum=1;
				getData();
				topnewsData.clear();
				getTopnewsData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is advanced before the request; getData and onFailure step it back if
				// the request cannot run or fails, so with pageNum 3 a failed pull-up leaves it at
				// 3 rather than 4.
				pageNum++;
				getData();

			}

		});



		// Cleared before the first banner fetch for the same reason as on pull-down: the success
		// handler appends.
		topnewsData.clear();
		//	加载顶部照片数据
		getTopnewsData();
		//	加载集体数据
		getData();
		// Both branches put a new CycleViewPager into framlayout11 with replace, so any earlier
		// one is swapped out. The banner success handler runs on this thread after initView
		// returns, so cycleViewPager is assigned before initLunbotu uses it.
		fm = getChildFragmentManager();
		if (null == cycleViewPager) {
			cycleViewPager = new CycleViewPager(getActivity().getApplicationContext());
			fm.beginTransaction().replace(R.id.framlayout11, cycleViewPager).commit();
		} else {
			cycleViewPager = null;
			FragmentManager childFragmentManager = getChildFragmentManager();
			cycleViewPager = new CycleViewPager(getActivity().getApplicationContext());
			childFragmentManager.beginTransaction().replace(R.id.framlayout11, cycleViewPager).commit();
		}

	}
	
	/*	刷新轮播图*/
	private void topLunbo() {

		// Rebuilds the dot row: one 6dp dot per banner entry, all disabled, then child 0 enabled.
		// With 3 entries it adds three dots and highlights the first. preRedPointIndex goes back
		// to 0 so that onpage disables the right dot next time.
		tv_tabdetail_photoinfo.setText(topnewsData.get(0).getTitle());
		ll_tabdetail_points.removeAllViews();
		preRedPointIndex=0;
		if(topnewsData!=null&&topnewsData.size()>0){
			//	设置照片的说明文字：默认显示第一张照片的说明文字
			tv_tabdetail_photoinfo.setText(topnewsData.get(0).getTitle());
			ll_tabdetail_points.removeAllViews();
			preRedPointIndex=0;
			for (int i = 0; i < topnewsData.size(); i++) {
				ImageView redPoint = new ImageView(BaseApplication.getInstance());
				redPoint.setBackgroundResource(R.drawable.topnews_point_selector);
				// The 6dp size is converted to pixels through DensityUtil, but leftMargin is given
				// straight in pixels.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(BaseApplication.getInstance(), 6.0F),
						DensityUtil.dip2px(BaseApplication.getInstance(), 6.0F));
				params.leftMargin = 6;
				redPoint.setLayoutParams(params);
				// 新加入的View应该也需要将它设置为不可用
				redPoint.setEnabled(false);
				// 指示点是一个View，将它加入到包含它的父容器
				ll_tabdetail_points.addView(redPoint);
			}
			/*	此时应该将第一个指示点高亮*/
			ll_tabdetail_points.getChildAt(0).setEnabled(true);
		}
	}
	
	private TextView tv_lunbonNums;
	
	private void getData() {
        // The request is skipped only when both the network check and the mobile check fail. The
        // page is rolled back, and the refresh is completed so the pull indicator does not stay
        // open.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！请检查网络后重试");
            if (pageNum > 1) pageNum--;
            scrollView.onRefreshComplete();
            return;
        } else {

    		// If a progress dialog is already showing it is dismissed before a new one is shown,
    		// so overlapping requests end up with a single dialog.
    		if (pdisShowing()) {
    			disProgressDialog();
    			showProgressDialog();
    		} else {
    			showProgressDialog();
    		}
    		
        }
      RequestParams params = new RequestParams();
      params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
      // The page number is sent as a string; uid is the id stored in the shared preferences.
      params.put("page", pageNum+"");
      AsyncHttpUtil.post("http://www.app-api.example/api.php?m=get.activityList" , params, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, String content) {
      super.onSuccess(statusCode, content);
          // If parsing yields null the list and adapter stay as they were. Page 1 replaces the
          // list. A later page is appended, and an empty later page shows a no-more-data toast
          // when items are already listed.
          List<RoadShowListBean> data =  FastJsonUtils.getObjectsList(content,RoadShowListBean.class);
          if(data!=null){
          	if(pageNum == 1){
          		luyanListData.clear();
            	luyanListData.addAll(data);
          	}else{
          		luyanListData.addAll(data);
          		if(data!= null && data.size() == 0 ){
          			if(luyanListData!= null && luyanListData.size() != 0 ){
          				showToast("没有更多数据了！");
          			}
          		}
          	}
          	adapter.setData(luyanListData);
          }
      }

      @Override
      public void onFailure(Throwable error) {
        super.onFailure(error);
        // Keeps pageNum at the last page that actually loaded.
        if (pageNum > 1) pageNum--;
      }

      @Override
      public void onFinish() {
          // onFinish runs after either success or failure, so the dialog is always hidden and the
          // pull-to-refresh always ends here.
          super.onFinish();
          if (pdisShowing()) {
  			disProgressDialog();
  		}
          scrollView.onRefreshComplete();
      }
      
      });
  }
	private void getTopnewsData() {
        // Unlike getData, this request shows no progress dialog and does not end the
        // pull-to-refresh; only getData's onFinish does that.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            return;
        } else {
        }
      RequestParams params = new RequestParams();
      // The banner request sends only cid "1".
      params.put("cid", "1");
      AsyncHttpUtil.post("http://www.app-api.example/api.php?m=data.ad" , params, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, String content) {
      super.onSuccess(statusCode, content);
        LogUtils.i("lunbotu",content);
      List<TopnewsIndexBean> data =  FastJsonUtils.getObjectsList(content,TopnewsIndexBean.class);
          // Only a non-empty result is used. The dots are built before the pager is given its
          // images because onpage indexes ll_tabdetail_points children.
          if(data!=null&&data.size()!=0){
              topnewsData.addAll(data);
              isLoadTopimg = true;
              topLunbo();
              initLunbotu(data);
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
	/**
	 * 加入群组并打开详情
	 */
	public void onItemClick(final int position) {

		// Steps run in order: login check, then userStatusOnlyIsOk (the answer and follow taps use
		// userStatusIsOk instead), then the join request and the screen launch. The screen opens
		// right away without waiting for the join response.
		userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
			@Override
			public void onLogined() {
				userUtils.userStatusOnlyIsOk(new DongmiUserUtils.OnStatusListener() {

					@Override
					public void onSucess() {

						if(luyanListData != null && luyanListData.size()>0){
							RequestParams requestParams=new RequestParams();
							// Joins the current user, by stored id and username, to the item's
							// group, with isGuests "0".
							requestParams.put("hxGroupid", luyanListData.get(position).getHxGroupid());
							requestParams.put("activityid", luyanListData.get(position).getActivityId());
							requestParams.put("isGuests", "0");
							requestParams.put("memberids", BaseApplication.getInstance().getBaseSharePreference().readUserId());
							requestParams.put("usernames", BaseApplication.getInstance().getBaseSharePreference().readUsername());
							AsyncHttpUtil.post("http://www.app-api.example/api.php?m=add.groupUser", requestParams, new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(int statusCode, String content) {
									super.onSuccess(statusCode, content);
									ResponsErrnoBean userDataBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
									if(userDataBean!=null){
										"0".equals(userDataBean.getErrno());
									}
								}
								
							});

							// Both branches open Gk_LuyanGroup_Activity with the same extras; a
							// bodyType of "3" only adds the isniming extra. The screen is started
							// for result so that onActivityResult can reload the list.
							if("3".equals(luyanListData.get(position).getBodyType())){
								Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
								intent.putExtra("anFlag", "details");
								intent.putExtra("luyanId", luyanListData.get(position).getActivityId());
								intent.putExtra("luyanName", luyanListData.get(position).getTitle());
								intent.putExtra("isniming", "isniming");
								intent.putExtra("luyanGroupID", luyanListData.get(position).getHxGroupid());
								startActivityForResult(intent, REQUESTCODE);
							}else{
								Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
								intent.putExtra("anFlag", "details");
								intent.putExtra("luyanId", luyanListData.get(position).getActivityId());
								intent.putExtra("luyanName", luyanListData.get(position).getTitle());
								intent.putExtra("luyanGroupID", luyanListData.get(position).getHxGroupid());
								startActivityForResult(intent, REQUESTCODE);
							}
						}
					}
				});
			}
			@Override
			public void onCancle() {
			}
			@Override
			public void onToLogin() {

			}
		});
	}

	//	回答
	public void onItemanswerClick(final int position) {
		// Opens the group screen in answer mode with chatType 2 and the item's isFocus value. It
		// uses startActivity, so returning from it never triggers the reload in onActivityResult.
		userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
			@Override
			public void onLogined() {
				userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {

					@Override
					public void onSucess() {

						if(luyanListData!= null && luyanListData.size() > 0){
								Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
								intent.putExtra("anFlag", "answer");
								intent.putExtra("luyanId", luyanListData.get(position).getActivityId());
								intent.putExtra("luyanName", luyanListData.get(position).getTitle());
								intent.putExtra("isFouse", luyanListData.get(position).getIsFocus());
								intent.putExtra("chatType",2);
								intent.putExtra("luyanGroupID", luyanListData.get(position).getHxGroupid());
								startActivity(intent);
						}else{
							// Reached when the list is empty, for example when no page has loaded
							// yet.
							showToast("网络状态不好，请检查网络并刷新数据后操作！");
						}
					}
				});;
			}
			@Override
			public void onCancle() {
			}
			@Override
			public void onToLogin() {

			}
		});


	}

	//	关注/取消关注
	@Override
	public void onLike(final int position) {
		// The follow state is toggled locally first and the adapter is redrawn before the server
		// call. For example isFocus "0" with focusNum "12" becomes "1" and "13", and the reverse
		// gives "0" and "11". A focusNum that is not numeric makes Integer.parseInt throw.
		userUtils.userIsLogin(this, new DongmiUserUtils.OnUserLoginListenr() {
			@Override
			public void onLogined() {
				userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
					@Override
					public void onSucess() {
						if(luyanListData!= null && luyanListData.size() > 0){
							if("0".equals(luyanListData.get(position).getIsFocus())){
								luyanListData.get(position).setIsFocus("1");
								luyanListData.get(position).setFocusNum((Integer.parseInt(luyanListData.get(position).getFocusNum())+1)+"");
							}else{
								luyanListData.get(position).setIsFocus("0");
								luyanListData.get(position).setFocusNum((Integer.parseInt(luyanListData.get(position).getFocusNum())-1)+"");
							}
							adapter.notifyDataSetChanged();
							goLike(luyanListData.get(position).getActivityId(),position, luyanListData.get(position).getIsFocus());
						}else{
							showToast("网络状态不好，请检查网络并刷新数据后操作！");
						}
					}
				});
			}
			@Override
			public void onCancle() {
			}
			@Override
			public void onToLogin() {

			}
		});


	}
	/**
	 * Sends the item's current isFocus from luyanListData, which onLike has already toggled, as
	 * status. If the network check fails or the server rejects the change, the local toggle stays
	 * in place.
	 */
	private void goLike(String id, final int position, String IsLike) {
		if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            return;
        } else {
        }
      RequestParams params = new RequestParams();
      params.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
      // A null id is sent as an empty string.
      params.put("did", id == null ? "" : id);
      params.put("status", luyanListData.get(position).getIsFocus());
      params.put("username", BaseApplication.getInstance().getBaseSharePreference().readUsername());
      params.put("userStatus", luyanListData.get(position).getStatus());
      params.put("hxGroupid", luyanListData.get(position).getHxGroupid());
      AsyncHttpUtil.post("http://www.app-api.example/api.php?m=user.activityFocus" , params, new AsyncHttpResponseHandler() {

      @Override
      public void onSuccess(int statusCode, String content) {
      super.onSuccess(statusCode, content);

      ResponsErrnoBean userDataBean = FastJsonUtils.parseObject(content, ResponsErrnoBean.class);
      if(userDataBean!=null){
    	  // Errno "0" picks the success toast from the item's isFocus value at response time; any
    	  // other errno shows the server's errmsg.
    	  if("0".equals(userDataBean.getErrno())){
    		  if("1".equals(luyanListData.get(position).getIsFocus())){
        		  showToast("关注成功");
        	  }else{
        		  showToast("取消关注成功");
        	  }
    	  }else{
    		  showToast(userDataBean.getErrmsg());
    	  }
      }
      }
      
      });
  
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clearing the list and resetting pageNum before getData makes the reload take the page-1
		// replace path.
		if(REQUESTCODE==requestCode){
			if(LOGINCODE == resultCode){
				luyanListData.clear();
				 pageNum = 1;
	            getData();
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Basic user info is refreshed on every resume whenever the stored user id is anything
		// other than "0".
		if(!("0".equals(BaseApplication.getInstance().getBaseSharePreference().readUserId()))){
			loadData();
		}
		
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * 用户基本信息
	 */
	public void loadData() {

		// Stores the returned status, real name and post in the shared preferences; other screens
		// presumably read them from there, and a failure leaves the stored values unchanged.
		if (!NetworkUtil.isNetworkAvailable(getActivity()) && !NetworkUtil.isMobileAvailable(getActivity())) {
            showToast("您的网络不可用！");
            return;
        } else {
        }
		RequestParams params=new RequestParams();
		params.put("uid",BaseApplication.getInstance().getBaseSharePreference().readUserId());
		
		AsyncHttpUtil.post("http://www.app-api.example/api.php?m=my.basicInfo", params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				PersonInfoBean mInfoBase = FastJsonUtils.parseObject(content,PersonInfoBean.class);
				if( mInfoBase!= null){
					BaseApplication.getInstance().getBaseSharePreference().saveStatus(mInfoBase.getStatus());
					BaseApplication.getInstance().getBaseSharePreference().saveRealName(mInfoBase.getRealName());
					BaseApplication.getInstance().getBaseSharePreference().savePost(mInfoBase.getPost());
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

	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Absolute image addresses built from each entry's imgurl with the server's base address in
	 * front; only this list is passed to the pager.
	 */
	private List<String> minfos = new ArrayList<String>();
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(String url, int position, View imageView) {
			// Taps count only while cycling is on, which initLunbotu turns on. Each type value
			// opens a different screen: "1" opens GuangGaoWaiLianActivity with the title and link,
			// "2" the group screen, "3" NewsDetailsLuyanActivity, "0"
			// Index_guanggao_nodataActivity, and "4" ActivityDetailsActivity. Any other type does
			// nothing.
			if (cycleViewPager.isCycle()) {
				userUtils.userIsLogin(getActivity(), new DongmiUserUtils.OnUserLoginListenr(){
					@Override
					public void onLogined() {
						userUtils.userStatusIsOk(new DongmiUserUtils.OnStatusListener() {
							
							@Override
							public void onSucess() {
								// The bounds check guards against the pager reporting a position
								// that topnewsData no longer has, for example during a pull-down
								// when the list is cleared before reloading.
								if(topnewsData!= null && position >= 0 && position < topnewsData.size()){
									if("1".equals(topnewsData.get(position).getType())){
										Intent intent = new Intent(getActivity(),GuangGaoWaiLianActivity.class);
										intent.putExtra("title", topnewsData.get(position).getTitle());
										intent.putExtra("url", topnewsData.get(position).getHttp());
										startActivity(intent);
									}else if("2".equals(topnewsData.get(position).getType())){
										Intent intent = new Intent(getActivity(), Gk_LuyanGroup_Activity.class);
										intent.putExtra("anFlag", "details");
										intent.putExtra("luyanId", topnewsData.get(position).getDataid());
										getActivity().startActivity(intent);
									}else if("3".equals(topnewsData.get(position).getType())){
										Intent intent = new Intent(getActivity(), NewsDetailsLuyanActivity.class);
										intent.putExtra("newsId", topnewsData.get(position).getDataid());
										getActivity().startActivity(intent);
									}else if("0".equals(topnewsData.get(position).getType())){
										Intent intent = new Intent(getActivity(), Index_guanggao_nodataActivity.class);
										intent.putExtra("Dataid", topnewsData.get(position).getAid());
										intent.putExtra("title", topnewsData.get(position).getTitle());
										getActivity().startActivity(intent);
									}else if("4".equals(topnewsData.get(position).getType())){
										Intent intent2 = new Intent(getActivity(),ActivityDetailsActivity.class);
										intent2.putExtra("anFlag", "details");
										intent2.putExtra("activityId", topnewsData.get(position).getDataid());
										startActivity(intent2);
									}
								}
							}
						});
					}
					@Override
					public void onCancle() {
					}
					@Override
					public void onToLogin() {

					}
				});


			}
		}

		@Override
		public void onpage(int positon) {
			// Turns off the previously highlighted dot, then highlights the new one, updates the
			// caption and sets the counter. Positions at or past the end are clamped to the last
			// entry: with 3 entries, position 5 gives "3/3", while position 1 gives "2/3".
			ll_tabdetail_points.getChildAt(preRedPointIndex).setEnabled(false);
			if(topnewsData!= null && topnewsData.size() > 0){
				if(positon >= topnewsData.size()-1){
					int last = topnewsData.size() - 1;
					tv_tabdetail_photoinfo.setText(topnewsData.get(last).getTitle());
					ll_tabdetail_points.getChildAt(last).setEnabled(true);
					tv_lunbonNums.setText((last+1)+"/"+topnewsData.size());
					preRedPointIndex = last;
				}else{
					tv_tabdetail_photoinfo.setText(topnewsData.get(positon).getTitle());
					ll_tabdetail_points.getChildAt(positon).setEnabled(true);
					tv_lunbonNums.setText((positon+1)+"/"+topnewsData.size());
					preRedPointIndex = positon;
				}
			}
		}
	};
	/**
	 * Both lists are cleared before rebuilding, so each banner response fully replaces the pager's
	 * images.
	 */
	private void initLunbotu(List<TopnewsIndexBean> data) {
		infos.clear();
		minfos.clear();
		for (int i = 0; i < data.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl(data.get(i).getImgurl());
			info.setContent("图片-->" + i);
			infos.add(info);

			minfos.add("http://www.app-api.example"+data.get(i).getImgurl());
		}
		cycleViewPager.setCycle(true);
		ContextWrapper wp;
		// Falls back to the application context when the fragment is no longer attached to an
		// activity.
		if (getActivity() != null) {
            wp = getActivity();
        } else {
            wp = BaseApplication.getInstance();
        }
		cycleViewPager.setData(wp,minfos,mAdCycleViewListener);
		//设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(4000);
		//设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
		// The pager's own indicator is hidden; position is shown by the fragment's dot row and
		// counter, which onpage keeps in step.
		cycleViewPager.setIndicatorHide();
	}

}
