/*
 * Shows the current user's road shows, requested from get.activityList with status "0", in a
 * pull-to-refresh list, loading the first page only once the view exists and the page is visible.
 * returnView sets isInit, and whichever of onResume or setUserVisibleHint first sees the page
 * visible calls showData, which clears the flag and calls loadData. Pull-down resets pageIndex to
 * 1 and replaces the shared list; pull-up raises it and appends the next page. Tapping a row opens
 * MyReleaseProjectActivity with request code 33, and a returned result code 34 removes that row;
 * deleting asks for confirmation, then sends a delete request.
 */
package com.zalbero.dongmibangshou.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bean.ResponsErrnoBean;
import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.MyReleaseProjectActivity;
import com.zalbero.dongmibangshou.adapter.MyReleaseAllProjectAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.IndexFragmentListView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布 全部  未开始  碎片
 */
public class ReleaseAllprojectNotFragment extends BaseFragment implements View.OnClickListener ,MyReleaseAllProjectAdapter.MyReleaseAllProject {
    private IndexFragmentListView mListView;
    private List<RoadShowListBean> list=new ArrayList<>();
    private MyReleaseAllProjectAdapter adapter;
    private int pageIndex=1;
    private PullToRefreshScrollView pull;
    /**
     * One shared instance held in a static field, so every caller of getInstance gets the same
     * fragment for as long as the class stays loaded.
     */
    private static ReleaseAllprojectNotFragment notFragment=null;
    private Intent intent;
    /**
     * Set true in returnView, so each newly created view triggers exactly one automatic load
     * through showData.
     */
    private boolean isInit; //碎片是否加载
    private ImageView iv;

    /**
     * Lazily creates the shared instance on first call, checking again under the class lock so two
     * first calls do not build two fragments.
     */
    public static ReleaseAllprojectNotFragment getInstance(){
        if(notFragment==null){
            synchronized (ReleaseAllprojectNotFragment.class){
                if(notFragment==null){
                    notFragment=new ReleaseAllprojectNotFragment();
                }
            }
        }
        return notFragment;
    }

    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_release_all_project_not,null);
        isInit=true;
        pull= (PullToRefreshScrollView) view.findViewById(R.id.fragment_release_all_project_not_pull);
        this.mListView= (IndexFragmentListView) view.findViewById(R.id.fragment_release_all_project_not_listview);
        this.iv= (ImageView) view.findViewById(R.id.fragment_release_all_project_not_iv);
        return view;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        adapter=new MyReleaseAllProjectAdapter(getActivity(),list);
        this.mListView.setAdapter(this.adapter);
        this.adapter.setStatus("status");
        // Row taps and delete taps from the adapter come back to this fragment through the
        // MyReleaseAllProject callbacks below.
        adapter.setOnMyReleaseAllProjectClick(this);    //设置点击删除监听
        pull.setMode(PullToRefreshBase.Mode.BOTH);
        // Must run after returnView has assigned pull, since it registers the pull-down and
        // pull-up listeners on that view.
        refrensh();
        initRefresh(pull);
    }


    @Override
    public void OnViewClick(View v) {

    }
    //复写返回时的数据页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code; code 34 with index "1" and a
        // non-empty position removes that row, e.g. position "2" removes the third item.
        switch (resultCode){
            case 34:
                String position=data.getStringExtra("position");
                if("1".equals(data.getStringExtra("index"))&&position!=null&&!"".equals(position)){
                    int index=Integer.parseInt(position);
                    list.remove(index);
                    this.adapter.notifyDataSetChanged();
                    return;
                }
        }
    }
    //onResume()中查询是否第一次加载数据
    @Override
    public void onResume() {
        super.onResume();
        // Without this check a resumed but hidden pager page would load too; together with
        // setUserVisibleHint this covers both the resume-first and visible-first orders.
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
        // Clearing the flag first means later visibility changes do not reload; after this, new
        // requests come only from the pull gestures.
        if (isInit) {
            isInit = false;
            loadData();
        }
    }

    //请求网络获取数据
    private void loadData() {
        RequestParams requestParams=new RequestParams();
        requestParams.put("uid", BaseApplication.getInstance().getBaseSharePreference().readUserId());
        // Sent as a string; page 1 replaces the list in onSuccess and any higher page is appended.
        requestParams.put("page",  pageIndex +"");
        requestParams.put("type", "add");
        requestParams.put("status", "0");
        AsyncHttpUtil.post("http://www.api.example/api.php?m=get.activityList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                LogUtils.i("我的项目",content);
                // A null parse result leaves the current list and adapter untouched.
                List<RoadShowListBean> roadShowListBeans=FastJsonUtils.getObjectsList(content,RoadShowListBean.class);
                if(roadShowListBeans!=null){
                    if (pageIndex == 1) {
                        list.clear();
                        list.addAll(roadShowListBeans);
                    } else {
                        // Appends after the current items, e.g. 10 rows plus a page of 10 gives
                        // rows 0 to 19.
                        list.addAll(list.size(),roadShowListBeans);
                    }
                    // The adapter is handed the same list object the fragment keeps changing.
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    if(list!=null&&list.size()>0){
                            iv.setVisibility(View.GONE);
                    }
                }
                // An empty list after a response shows a toast and the placeholder image; a
                // non-empty one hid the image above.
                if(list!=null&&list.size()==0){
                    showToast("目前没有尚未发布的路演");
                    iv.setVisibility(View.VISIBLE);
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
    //加载更多 ，刷新
    public  void refrensh(){
        pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
                // loadData only sends the request, so onRefreshComplete ends the spinner right
                // away, before the response arrives.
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
                        // Requests the next page, e.g. from 1 to 2, and onSuccess then appends it.
                        pageIndex++;
                        loadData();
                        pull.onRefreshComplete();
                    }
                });

            }

        });
    }

    @Override
    public void onMyReleaseAllProjectDeleteClcik(final int position) {//点击删除
        //每次点击删除都弹出对话款提示删除
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确定要删除么?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                RequestParams requestParams=new RequestParams();
                requestParams.put("memberid", BaseApplication.getInstance().getBaseSharePreference().readUserId());   //登录用户id
                // The position captured at tap time picks the activity id here and is also the
                // index removed after a successful delete.
                requestParams.put("activityId",list.get(position).getActivityId());       //活动id
                AsyncHttpUtil.post("http://www.api.example/api.php?m=user.delActivity", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        ResponsErrnoBean responsBean=FastJsonUtils.parseObject(content,ResponsErrnoBean.class);
                        if(responsBean!=null&&responsBean.getErrno()!=null){
                            // Only errno "0" removes the row, refreshes the adapter and shows the
                            // server message; any other errno or an unparsable reply changes
                            // nothing.
                            if("0".equals(responsBean.getErrno())){
                                list.remove(position);
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                                showToast(responsBean.getErrmsg());
                            }
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onMyReleaseAllProjectClcik(int position) {
        intent=new Intent(getActivity(), MyReleaseProjectActivity.class);
        intent.putExtra("id",list.get(position).getActivityId());
        intent.putExtra("index","1");
        intent.putExtra("title",list.get(position).getTitle());
        // Passed as a string together with index "1", the values onActivityResult checks before it
        // removes the row.
        intent.putExtra("position",position+"");
        intent.putExtra("hxGroupid",list.get(position).getHxGroupid());
        // Request code 33; the removal path in onActivityResult keys on result code 34 only.
        startActivityForResult(intent,33);
    }
}
