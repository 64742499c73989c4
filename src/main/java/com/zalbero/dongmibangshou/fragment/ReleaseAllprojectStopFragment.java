/*
 * Lists the current user's road shows, requested from get.activityList with status "2", in a
 * pull-to-refresh list, loading once for each created view when the page first becomes visible
 * while attached to an activity. Pull-down reloads page 1 into the shared list, and pull-up asks
 * for the next page and appends it. loadData checks connectivity before sending, and both that
 * check and the failure handler step pageIndex back after a pull-up that failed or was never sent,
 * so the same page is requested again next time. Rows here offer no delete, and a tap only shows a
 * toast.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.adapter.MyReleaseAllProjectAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.IndexFragmentListView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 *  发布的 全部 已结束  碎片
 */
public class ReleaseAllprojectStopFragment extends BaseFragment implements View.OnClickListener,MyReleaseAllProjectAdapter.MyReleaseAllProject {
    private IndexFragmentListView mListView;
    private List<RoadShowListBean> list=new ArrayList<>();
    private MyReleaseAllProjectAdapter adapter;
    private int pageIndex=1;
    private PullToRefreshScrollView pull;
    /**
     * One shared instance held in a static field and handed out by getInstance.
     */
    private static ReleaseAllprojectStopFragment stopFragment=null;
    private boolean isInit; //碎片是否加载
    private Intent intent;

    /**
     * Creates the shared instance on first call, checking again under the class lock so concurrent
     * first calls build only one.
     */
    public static ReleaseAllprojectStopFragment getInstance(){
        if(stopFragment==null){
            synchronized (ReleaseAllprojectStopFragment.class){
                if(stopFragment==null){
                    stopFragment=new ReleaseAllprojectStopFragment();
                }
            }
        }
        return stopFragment;
    }

    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_release_all_project_stop,null);
        // Reset on each inflation, so a recreated view loads its first page again.
        isInit=true;
        pull= (PullToRefreshScrollView) view.findViewById(R.id.fragment_release_all_project_stop_pull);
        this.mListView= (IndexFragmentListView) view.findViewById(R.id.fragment_release_all_project_stop_listview);
        return view;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Built with the extra "stop" argument and the same list object that loadData fills.
        adapter=new MyReleaseAllProjectAdapter(getActivity(),list,"stop");
        this.mListView.setAdapter(this.adapter);
        adapter.setOnMyReleaseAllProjectClick(this);
        pull.setMode(PullToRefreshBase.Mode.BOTH);
        refrensh();
        initRefresh(pull);
    }
    //onResume()中查询是否第一次加载数据
    @Override
    public void onResume() {
        super.onResume();
        // Combined with setUserVisibleHint, this loads on whichever comes first, resume or
        // becoming visible.
        if(getUserVisibleHint()){
            showData();
        }
    }
    //判断该页面是否对用户可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            showData();
        }
    }
    //查询是否第一次加载数据
    private  void showData(){
        // Without an attached activity the flag stays set, so a later onResume or visibility
        // change can still perform the first load.
        if (isInit && getActivity() != null) {
            isInit = false;
            loadData();
        }
    }

    //请求网络获取数据
    private void loadData() {
        // Without Wi-Fi or mobile data no request is sent; a page number raised by a pull-up
        // is taken back.
        if(!NetworkUtil.isNetworkAvailable(getActivity())&&!NetworkUtil.isMobileAvailable(getActivity())){
            // For example, going offline during a pull-up from page 2 to 3 sets pageIndex back to
            // 2.
            if(pageIndex>1){
                pageIndex--;
            }
            showToast("您的网络不可用！");
            return;
        }
        RequestParams requestParams=new RequestParams();
        requestParams.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        requestParams.put("page", pageIndex+"");
        requestParams.put("type", "add");
        // Only rows with status "2" are requested here.
        requestParams.put("status", "2");
        AsyncHttpUtil.post("http://www.api.example/api.php?m=get.activityList", requestParams, new AsyncHttpResponseHandler() {
                               @Override
                               public void onSuccess(int statusCode, String content) {
                                   super.onSuccess(statusCode, content);
                                   List<RoadShowListBean> roadShowListBeans=FastJsonUtils.getObjectsList(content,RoadShowListBean.class);
                                   if(roadShowListBeans!=null){
                                       // Page 1 replaces the whole list; a later page is appended
                                       // after the current last item.
                                       if (pageIndex == 1) {
                                           list.clear();
                                           list.addAll(roadShowListBeans);
                                       } else {
                                           list.addAll(list.size(),roadShowListBeans);
                                       }
                                       adapter.setData(list);
                                       adapter.notifyDataSetChanged();
                                   }
                                   // Shown whenever the list is still empty after a reply,
                                   // including an empty first page.
                                   if(list!=null&&list.size()==0){
                                       showToast("没有更多数据了！");
                                   }
                               }

                               @Override
                               public void onFailure(Throwable error) {
                                   super.onFailure(error);
                                   // A failed page 3 sets pageIndex back to 2, so the next pull-up
                                   // asks for page 3 again.
                                   if(pageIndex>1){
                                       pageIndex--;
                                   }
                                   showToast("加载失败，请稍后重试！");
                               }

                               @Override
                               public void onFinish() {
                                   super.onFinish();
                               }
                           }

        );
    }
    //加载更多  刷新
    public  void refrensh(){
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
                // The request is only started here, so the spinner stops before the response
                // arrives.
                pull.post(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex = 1;
                        loadData();
                        pull.onRefreshComplete();
                    }
                });

            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
                pull.post(new Runnable() {

                    @Override
                    public void run() {
                        // Raised before loading; loadData and onFailure lower it again if that
                        // page is not fetched.
                        pageIndex++;
                        loadData();
                        pull.onRefreshComplete();
                    }
                });

            }

        });
    }

    @Override
    public void OnViewClick(View v) {

    }

    /**
     * No delete action is offered for rows in this list.
     */
    @Override
    public void onMyReleaseAllProjectDeleteClcik(int position) {

    }

    @Override
    public void onMyReleaseAllProjectClcik(int position) {
        // A tap only shows a toast and opens no detail screen.
        showToast("该路演已结束");
    }
}
