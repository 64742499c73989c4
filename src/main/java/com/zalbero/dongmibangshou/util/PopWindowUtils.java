/*
 * Builds a dropdown from pop_friends_more each time showPopWindow is called, closes it on any tap,
 * then passes the choice to one OnFriendschange listener. setIsAddBlack has to run before
 * showPopWindow so the blacklist entry shows the right text. The listener gets the same flag,
 * which tells it whether to add or remove. The window drops below the title-bar icon when that
 * view is attached, and otherwise sits at the top right of the window.
 */
package com.zalbero.dongmibangshou.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvaro.activity.R;

/**
 * 好友资料页标题栏 "更多" 菜单: 设置备注, 发送名片, 加入/解除黑名单, 投诉, 删除好友
 */
public class PopWindowUtils {
    private Activity activity;
    // true: 对方已在黑名单, 菜单显示 "解除黑名单"
    private boolean isAddBlack;

    public PopWindowUtils(Activity activity) {
        this.activity = activity;
    }

    public void setIsAddBlack(boolean isAddBlack) {
        this.isAddBlack = isAddBlack;
    }

    public void showPopWindow(final OnFriendschange listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_friends_more, null);
        // Focusable, so the window takes touches and the back key while open.
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOutsideTouchable(true);
        // A background drawable, here fully transparent, is what lets a PopupWindow close on a
        // touch outside it.
        pw.setBackgroundDrawable(new ColorDrawable(0));

        TextView black = (TextView) view.findViewById(R.id.pop_friends_black);
        black.setText(isAddBlack ? "解除黑名单" : "加入黑名单");

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before dispatch, so even a null listener closes the window.
                pw.dismiss();
                if (listener == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.pop_friends_setnick) {
                    listener.onSetNick();
                } else if (id == R.id.pop_friends_sendcard) {
                    listener.onSendCard();
                } else if (id == R.id.pop_friends_black) {
                    // Reads the field at tap time, which matches the shown text unless
                    // setIsAddBlack ran while the window was open.
                    listener.onAddBlack(isAddBlack);
                } else if (id == R.id.pop_friends_tousu) {
                    listener.onTousu();
                } else if (id == R.id.pop_friends_delete) {
                    listener.onDelete();
                }
            }
        };
        view.findViewById(R.id.pop_friends_setnick).setOnClickListener(click);
        view.findViewById(R.id.pop_friends_sendcard).setOnClickListener(click);
        black.setOnClickListener(click);
        view.findViewById(R.id.pop_friends_tousu).setOnClickListener(click);
        view.findViewById(R.id.pop_friends_delete).setOnClickListener(click);

        // 挂在标题栏右侧的 "更多" 图标下面
        View anchor = activity.findViewById(R.id.title_lay_right_img1);
        // showAsDropDown needs an anchor attached to a window; otherwise the window goes at the
        // decor view's top right with no offset.
        if (anchor != null && anchor.getWindowToken() != null) {
            pw.showAsDropDown(anchor);
        } else {
            pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, 0);
        }
    }

    public interface OnFriendschange {
        /** 投诉 */
        void onTousu();

        /** 发送名片 */
        void onSendCard();

        /** 加入或解除黑名单; isAddBlack 为 true 时对方已在黑名单 */
        void onAddBlack(boolean isAddBlack);

        /** 删除好友 */
        void onDelete();

        /** 设置备注 */
        void onSetNick();
    }
}
