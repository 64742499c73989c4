/*
 * Loads a paged list of road-show activities from the server, with bodyType "3", and shows it in a
 * list inside a pull-to-refresh scroll view. pageNum and nimingListData are the shared state: a
 * pull down resets to page 1 and replaces the list, and a pull up moves to the next page and
 * appends to it. Each adapter callback first passes userUtils' login check and then a status
 * check. It then either opens Gk_LuyanGroup_Activity or flips the row's focus locally and posts
 * the change through goLike. A LOGINCODE result from the details screen reloads the list from page
 * 1.
 */
package com.zalbero.dongmibangshou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import bean.ResponsErrnoBean;
import bean.RoadShowListBean;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.Gk_LuyanGroup_Activity;
import com.zalbero.dongmibangshou.adapter.Fragment_niming_listAdapter;
import com.zalbero.dongmibangshou.base.BaseApplication;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.customview.ListViewForScrollView;
import com.zalbero.dongmibangshou.util.AsyncHttpUtil;
import com.zalbero.dongmibangshou.util.DongmiUserUtils;
import com.zalbero.dongmibangshou.util.FastJsonUtils;
import com.zalbero.dongmibangshou.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NimingluyanFragment extends BaseFragment implements Fragment_niming_listAdapter.onMyClickListener {
    /**
     * Shared instance handed out by getInstance; a new fragment is built only while this field is
     * null.
     */
    private static NimingluyanFragment instance;
    private ListViewForScrollView listView;
    private PullToRefreshScrollView scrollView;
    private boolean isLike = false;
    private Fragment_niming_listAdapter adapter;
    /**
     * Page number sent with each list request. It starts at 1, is raised by pull-up and is lowered
     * again when the request cannot be sent or fails, so the next pull-up asks for the same page
     * again.
     */
    private int pageNum = 1;
    /**
     * Backing list for the adapter; the positions passed to the click callbacks index into this
     * list.
     */
    private List<RoadShowListBean> nimingListData = new ArrayList<>();
    private Intent intent;
    /**
     * Request code for the details screen; onActivityResult matches against it.
     */
    private int REQUESTCODE = 10011;
    private DongmiUserUtils userUtils;
    /**
     * Result code from the details screen that triggers a full reload.
     */
    private int LOGINCODE = 10000;

    public static NimingluyanFragment getInstance() {
        if (instance == null) {
            synchronized (NimingluyanFragment.class) {
                instance = new NimingluyanFragment();
            }
        }
        return instance;
    }

    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_unlisted_luyan, container, false);
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView calls getView(), so it needs the inflated view that returnView produced.
        // userUtils is only needed later, by the click callbacks.
        initView();
        userUtils = new DongmiUserUtils( getActivity() );

    }

    private void initView() {

        listView = (ListViewForScrollView) getView().findViewById( R.id.pl_listView_unlisted_luyan );
        scrollView = (PullToRefreshScrollView) getView().findViewById( R.id.myscroll_unlisted_luyan );
        // The fragment is passed to the adapter's constructor and is also registered as its click
        // listener.
        adapter = new Fragment_niming_listAdapter( getActivity(), NimingluyanFragment.this );
        adapter.SetOnMyClickListener( NimingluyanFragment.this );

        listView.setAdapter( adapter );

        // BOTH turns on both gestures below: pull down for a fresh first page and pull up for the
        // next page.
        scrollView.setMode( PullToRefreshBase.Mode.BOTH );
        initRefresh( scrollView );
        scrollView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With pageNum at 1, onSuccess clears the list before adding the response, so this
                // replaces everything.
                pageNum = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page, for example 2 to 3, and onSuccess appends those rows.
                pageNum++;
                getData();
            }
        } );

        // First load when the view is built, starting from page 1 with an empty list.
        pageNum = 1;
        nimingListData.clear();
        getData();
    }

    private void getData() {

        // Stops here only when both checks report no connection. The pull-up increment is undone,
        // for example 3 back to 2. The refresh indicator is closed by hand because no request runs
        // whose onFinish would close it.
        if (!NetworkUtil.isNetworkAvailable( getActivity() ) && !NetworkUtil.isMobileAvailable( getActivity() )) {
            showToast( "您的网络不可用！" );
            if (pageNum > 1) pageNum--;
            scrollView.onRefreshComplete();
            return;
        }

        RequestParams params = new RequestParams();
        params.put( "uid", BaseApplication.getInstance().getBaseSharePreference().readUserId() );
        params.put( "page", pageNum + "" );
        params.put( "bodyType", "3" );

        AsyncHttpUtil.post( "http://www.app.example/api.php?m=get.activityList", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess( statusCode, content );
                // Parses the response as a JSON array of rows. A null result leaves the list
                // untouched, and onFinish still ends the refresh.
                List<RoadShowListBean> datass = FastJsonUtils.getObjectsList( content, RoadShowListBean.class );
                if (null != datass) {
                    // Page 1 replaces the whole list; later pages are appended after the existing
                    // rows.
                    if (pageNum == 1) {
                        nimingListData.clear();
                        nimingListData.addAll( datass );
                    } else {
                        nimingListData.addAll( datass );
                        // An empty later page while rows are already shown means the end of the
                        // data, so only a toast is shown.
                        if (datass.size() == 0 && null != nimingListData && nimingListData.size() != 0) {
                            showToast( "没有更多数据了！" );
                        }
                    }
                    // The adapter receives the fragment's own list object, and a redraw is then
                    // requested.
                    adapter.setData( nimingListData );
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure( error );
                // Undoes the pull-up increment so the failed page can be asked for again.
                if (pageNum > 1) pageNum--;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the refresh indicator always
                // stops here.
                scrollView.onRefreshComplete();
            }
        } );
    }

    /**
     * Passes the login check and then userStatusOnlyIsOk, a different check from the one the other
     * two handlers use. It then posts a request to add the user to the row's group and opens the
     * details screen. The screen opens at once and does not wait for the group-join response.
     */
    public void onItemClick(final int position) {
        userUtils.userIsLogin( this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {

                userUtils.userStatusOnlyIsOk( new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        // An empty list, for example before the first load finishes, shows a toast
                        // instead. Otherwise position is taken as a valid index.
                        if (nimingListData != null && nimingListData.size() > 0) {
                            RequestParams param = new RequestParams();
                            param.put( "hxGroupid", nimingListData.get( position ).getHxGroupid() );
                            param.put( "activityid", nimingListData.get( position ).getActivityId() );
                            // Joins with isGuests set to "0", using the stored user id and
                            // username as the member.
                            param.put( "isGuests", "0" );
                            param.put( "memberids", BaseApplication.getInstance().getBaseSharePreference().readUserId() );
                            param.put( "usernames", BaseApplication.getInstance().getBaseSharePreference().readUsername() );

                            AsyncHttpUtil.post( "http://www.app.example/api.php?m=add.groupUser", param, new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess( statusCode, content );

                                    ResponsErrnoBean errnoBean = FastJsonUtils.parseObject( content, ResponsErrnoBean.class );
                                    if (errnoBean != null) {
                                        if ("0".equals( errnoBean.getErrno() )) {

                                        }
                                    }
                                }
                            } );

                            // Opened for a result so that onActivityResult can reload the list
                            // when the screen returns LOGINCODE.
                            Intent intent = new Intent( getActivity(), Gk_LuyanGroup_Activity.class );
                            intent.putExtra( "anFlag", "details" );
                            intent.putExtra( "luyanId", nimingListData.get( position ).getActivityId() );
                            intent.putExtra( "luyanName", nimingListData.get( position ).getTitle() );
                            intent.putExtra( "isFouse", nimingListData.get( position ).getIsFocus() );
                            intent.putExtra( "luyanGroupID", nimingListData.get( position ).getHxGroupid() );
                            intent.putExtra( "isniming", "isniming" );
                            // islock carries the user status read from shared preferences.
                            intent.putExtra( "islock", BaseApplication.getInstance().getBaseSharePreference().readUeserStatus() );
                            startActivityForResult( intent, REQUESTCODE );
                        } else {
                            showToast( "网络状态不好，请检查网络并刷新数据后操作！" );
                        }
                    }
                } );

            }

            // The fragment does nothing itself when the user is sent to log in or cancels.
            @Override
            public void onToLogin() {

            }

            @Override
            public void onCancle() {

            }
        } );

    }

    @Override
    public void OnViewClick(View v) {

    }

    /**
     * Same login gate, but uses userStatusIsOk. It opens the same activity in "answer" mode with
     * chatType 2, and starts it without asking for a result, so returning from it never reloads
     * the list.
     */
    public void onItemanswerClick(final int position) {

        userUtils.userIsLogin( this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {

                userUtils.userStatusIsOk( new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        if (nimingListData != null && nimingListData.size() > 0) {
                            Intent intent = new Intent( getActivity(), Gk_LuyanGroup_Activity.class );
                            intent.putExtra( "anFlag", "answer" );
                            intent.putExtra( "luyanId", nimingListData.get( position ).getActivityId() );
                            intent.putExtra( "luyanName", nimingListData.get( position ).getTitle() );
                            intent.putExtra( "isFouse", nimingListData.get( position ).getIsFocus() );
                            intent.putExtra( "chatType", 2 );
                            intent.putExtra( "luyanGroupID", nimingListData.get( position ).getHxGroupid() );
                            intent.putExtra( "isniming", "isniming" );
                            startActivity( intent );
                        } else {
                            showToast( "网络状态不好，请检查网络并刷新数据后操作！" );
                        }
                    }
                } );

            }

            // No action here; what happens on the login path is left to userUtils.
            @Override
            public void onToLogin() {

            }

            @Override
            public void onCancle() {

            }
        } );

    }

    /**
     * Flips the row's focus state locally before the server call. For example, isFocus "0" with
     * focusNum "5" becomes "1" with "6", and "1" with "6" goes back to "0" with "5". The adapter
     * redraws, and goLike then receives the new isFocus.
     */
    @Override
    public void onLike(final int position) {

        userUtils.userIsLogin( this, new DongmiUserUtils.OnUserLoginListenr() {
            @Override
            public void onLogined() {

                userUtils.userStatusIsOk( new DongmiUserUtils.OnStatusListener() {
                    @Override
                    public void onSucess() {
                        if (nimingListData != null && nimingListData.size() > 0) {
                            // Any value other than "0" counts as focused and is flipped back to
                            // "0".
                            if ("0".equals( nimingListData.get( position ).getIsFocus() )) {
                                nimingListData.get( position ).setIsFocus( "1" );
                                // Integer.parseInt throws NumberFormatException if focusNum is not
                                // a whole number, so the row's count must always be numeric.
                                nimingListData.get( position ).setFocusNum( (Integer.parseInt( nimingListData.get( position ).getFocusNum() ) + 1) + "" );
                            } else {
                                nimingListData.get( position ).setIsFocus( "0" );
                                nimingListData.get( position ).setFocusNum( (Integer.parseInt( nimingListData.get( position ).getFocusNum() ) - 1) + "" );
                            }
                            adapter.notifyDataSetChanged();
                            goLike( nimingListData.get( position ).getActivityId(), position, nimingListData.get( position ).getIsFocus() );
                        } else {
                            showToast( "网络状态不好，请检查网络并刷新数据后操作！" );
                        }
                    }
                } );

            }

            @Override
            public void onToLogin() {

            }

            @Override
            public void onCancle() {

            }
        } );

    }

    /**
     * Posts the new focus state for activity sid. Nothing is reverted here, whether the device is
     * offline or the server returns an error, so the local toggle made by onLike stays visible.
     */
    private void goLike(String sid, final int position, String isFocus) {
        if (!NetworkUtil.isNetworkAvailable( getActivity() ) && !NetworkUtil.isMobileAvailable( getActivity() )) {
            showToast( "您的网络不可用！" );

            return;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put( "uid", BaseApplication.getInstance().getBaseSharePreference().readUserId() );
        // A null activity id is sent as an empty string.
        requestParams.put( "did", sid == null ? "" : sid );
        // status follows the new isFocus value: "0" sends "0", and any other value sends "1".
        if ("0".equals( isFocus )) {
            requestParams.put( "status", "0" );
        } else {
            requestParams.put( "status", "1" );
        }
        requestParams.put( "username", BaseApplication.getInstance().getBaseSharePreference().readUsername() );
        // Also sends the row's status and group id, read from the same position that onLike
        // changed.
        requestParams.put( "userStatus", nimingListData.get( position ).getStatus() );
        requestParams.put( "hxGroupid", nimingListData.get( position ).getHxGroupid() );

        AsyncHttpUtil.post( "http://www.app.example/api.php?m=user.activityFocus", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess( statusCode, content );
                ResponsErrnoBean mResponsErrnoBean = FastJsonUtils.parseObject( content, ResponsErrnoBean.class );
                if (null != mResponsErrnoBean) {
                    if ("0".equals( mResponsErrnoBean.getErrno() )) {
                        // The toast is picked from the row's isFocus at the time the response
                        // arrives.
                        if (("1").equals( nimingListData.get( position ).getIsFocus() )) {
                            showToast( "关注成功" );
                        } else {
                            showToast( "取消关注成功" );
                        }
                    } else {
                        // On a non-zero errno the server's own message is shown.
                        showToast( mResponsErrnoBean.getErrmsg() );
                    }
                }
            }
        } );

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // Only the details screen opened from onItemClick can return this pair of codes. The list
        // is cleared and reloaded from page 1.
        if (REQUESTCODE == requestCode && LOGINCODE == resultCode) {
            nimingListData.clear();
            pageNum = 1;
            getData();
        }

    }
}
