/*
 * Keeps at most one loading dialog app-wide in a static field. show dismisses any previous dialog
 * before building and showing a new one, and hideProgress dismisses and forgets it. Callers need
 * no handle of their own, and progressIsHowing reports whether the current one is on screen.
 */
package com.zalbero.dongmibangshou.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvaro.activity.R;

/**
 * 全局唯一的加载提示框
 */
public class CustomProgress extends Dialog {
    /**
     * The one dialog currently owned by this class, or null after hideProgress.
     */
    private static CustomProgress dialog;

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        // Dismissing first means two quick show calls never leave an earlier dialog stranded on
        // screen.
        hideProgress();
        dialog = new CustomProgress(context, R.style.Custom_Progress);
        dialog.setContentView(R.layout.custom_progress);
        TextView text = (TextView) dialog.findViewById(R.id.custom_progress_message);
        // A null or empty message hides the text view, leaving the rest of the layout.
        if (TextUtils.isEmpty(message)) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public static void hideProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even if the dialog was already gone, so the next check sees no dialog.
            dialog = null;
        }
    }

    public static boolean progressIsHowing() {
        return dialog != null && dialog.isShowing();
    }
}
