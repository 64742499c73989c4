/*
 * Builds the message tab: a title with search and add icons, and a MessageAdapter list inside a
 * pull-to-refresh scroll view. Pull gestures end at once without loading anything. When the
 * adapter reports a message click, onMessage builds a popup anchored to the clicked view, and
 * popBackground dims the window while the popup is open and restores the alpha when it is
 * dismissed.
 */
package com.zalbero.dongmibangshou.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvaro.activity.R;
import com.zalbero.dongmibangshou.activity.MessageCallActivity1;
import com.zalbero.dongmibangshou.activity.MessageSearchActivity;
import com.zalbero.dongmibangshou.adapter.MessageAdapter;
import com.zalbero.dongmibangshou.base.BaseFragment;
import com.zalbero.dongmibangshou.util.DensityUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class MessageFragment extends BaseFragment implements View.OnClickListener, MessageAdapter.OnMyClickListener {
    private static MessageFragment instance;

    private ListView mListview;
    private MessageAdapter adapter;
    private PopupWindow pw;
    private View popView;

    private PullToRefreshScrollView scrollView;

    /**
     * Lazily creates the instance under the class lock and returns the same object on later calls.
     */
    public static MessageFragment getInstance() {
        if (instance == null) {
            synchronized (MessageFragment.class) {
                instance = new MessageFragment();
            }
        }
        return instance;
    }

    @Override
    public View returnView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        return view;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("消  息");
        // Both right icons share this click listener; OnViewClick reacts only to the search icon's
        // id, and every other id reaches default and does nothing.
        setRightImage1(R.drawable.seachindex, this);
        setRightImage2(R.drawable.message_add, this);
        mListview = getView().findViewById(R.id.message_list);
        adapter = new MessageAdapter(getActivity());
        adapter.setOnMyClickListener(this);
        mListview.setAdapter(adapter);

        scrollView = getView().findViewById(R.id.myscroll_messagecmtluyan);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        initRefresh(scrollView);
        // Both callbacks just call onRefreshComplete, so a pull never triggers a load.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                scrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                scrollView.onRefreshComplete();
            }
        });
    }

    @Override
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.title_lay_right_img1://搜索
                startActivity(MessageSearchActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 弹起询问框
     */
    @Override
    public void onMessage(int position, View v) {
        // A new view and PopupWindow are built on every call, replacing pw and popView; the
        // 145x125 dp size is converted to pixels, and true makes the popup focusable.
        popView = getActivity().getLayoutInflater().inflate(R.layout.pop_message, null);
        int pw_word = DensityUtil.dip2px(getActivity(), 45);
        int pw_width = DensityUtil.dip2px(getActivity(), 145);
        int pw_height = DensityUtil.dip2px(getActivity(), 125);
        pw = new PopupWindow(popView, pw_width, pw_height, true);
        pw.setTouchable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // The offsets 260 and -30 are raw pixels, not dp.
        pw.showAsDropDown(v, 260, -30);
        popBackground();//背景半透明

        //未读
        LinearLayout layout = popView.findViewById(R.id.pop_message_noread);
        // The unread row opens MessageCallActivity1.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MessageCallActivity1.class);
            }
        });

    }

    /**
     * 弹出半透明背景emmm
     */
    private void popBackground() {
        // Replaces the background set in onMessage, lowers the window alpha to 0.9 with
        // FLAG_DIM_BEHIND, and registers a dismiss listener that sets alpha back to 1.
        ColorDrawable dw = new ColorDrawable(0000000000);
        pw.setBackgroundDrawable(dw);
        final WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
        wl.alpha = 0.9f;// 这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．
        this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(wl);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs at dismiss time and calls getActivity(), so the fragment must still be
                // attached when the popup closes.
                final WindowManager.LayoutParams wl = getActivity().getWindow().getAttributes();
                wl.alpha = 1f;// 这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(wl);
            }
        });
    }

}
