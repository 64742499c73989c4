/*
 * Base class for the app's fragments. onCreateView returns the view built by returnView.
 * OnActCreate runs from onActivityCreated, when both the view and the host activity exist. Clicks
 * on views that use this fragment as listener arrive in OnViewClick. The other helpers match
 * BaseActivity's, but title-bar lookups search this fragment's own view and dialogs are built on
 * the host activity.
 */
package com.zalbero.dongmibangshou.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.customview.CustomProgress;
import com.zalbero.dongmibangshou.util.DialogUtil;

/**
 * Fragment 基类: 视图由 returnView 给出, 视图建好后调用 OnActCreate
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public abstract View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void OnActCreate(Bundle savedInstanceState);

    public abstract void OnViewClick(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return returnView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because this runs after onCreateView, getView() returns the view that returnView gave
        // and getActivity() is set.
        OnActCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        OnViewClick(v);
    }

    public void showToast(String msg) {
        // A fragment detached from its activity has no context for a toast, so the message is
        // dropped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void setTitle(String title) {
        // Reads getView(), so it works only after onCreateView has returned a view that contains
        // the shared title bar.
        TextView tv = (TextView) getView().findViewById(R.id.title_lay_title);
        tv.setText(title);
    }

    public void setRightImage1(int resId, View.OnClickListener listener) {
        setRightImage(R.id.title_lay_right_img1, resId, listener);
    }

    public void setRightImage2(int resId, View.OnClickListener listener) {
        setRightImage(R.id.title_lay_right_img2, resId, listener);
    }

    private void setRightImage(int id, int resId, View.OnClickListener listener) {
        // Uses the same lookup in this fragment's view as setTitle, so the same timing rule
        // applies.
        ImageView iv = (ImageView) getView().findViewById(id);
        iv.setImageResource(resId);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(listener);
    }

    /** 提示框的回调 */
    public interface MyCustomDialogListenerFragment {
        void ok();

        void no();

        void message();
    }

    /** 提示框: 文字和两个按钮; listener 可为 null; 最后一个参数各处都传 1000000, 不使用 */
    public void showCustomDialog(String msg, String ok, String no, final MyCustomDialogListenerFragment listener, int n) {
        // The dialog is built on the host activity. Both hooks check for null, and message() is
        // never called through this wrapper.
        DialogUtil.showCustomDialog(getActivity(), msg, ok, no, new DialogUtil.MyCustomDialogListener2() {
            @Override
            public void ok() {
                if (listener != null) {
                    listener.ok();
                }
            }

            @Override
            public void no() {
                if (listener != null) {
                    listener.no();
                }
            }
        });
    }

    public void startActivity(Class<?> cls) {
        // The intent is built from the host activity, because a Fragment is not a Context.
        startActivity(new Intent(getActivity(), cls));
    }

    public void showProgressDialog() {
        // Shows the same loading text as BaseActivity, on the host activity, through the same
        // static CustomProgress.
        CustomProgress.show(getActivity(), "加载中...", true, null);
    }

    public void disProgressDialog() {
        CustomProgress.hideProgress();
    }

    public boolean pdisShowing() {
        // Reports the shared CustomProgress state, so a dialog opened by the host activity also
        // counts.
        return CustomProgress.progressIsHowing();
    }

    /** 下拉刷新的提示文字 */
    public void initRefresh(PullToRefreshBase<?> refreshView) {
        // Unlike BaseActivity.initRefresh, this also sets the view to refresh from both ends.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout start = refreshView.getLoadingLayoutProxy(true, false);
        start.setPullLabel("下拉刷新");
        start.setRefreshingLabel("正在刷新...");
        start.setReleaseLabel("松开刷新");
        ILoadingLayout end = refreshView.getLoadingLayoutProxy(false, true);
        end.setPullLabel("上拉加载更多");
        end.setRefreshingLabel("正在加载...");
        end.setReleaseLabel("松开加载");
    }
}
