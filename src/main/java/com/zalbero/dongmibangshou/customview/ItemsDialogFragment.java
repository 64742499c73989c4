package com.zalbero.dongmibangshou.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * 带标题的选项列表对话框, 点中一项时把它的序号交给 listener
 */
public class ItemsDialogFragment extends DialogFragment {
    private String title;
    private String[] items;
    private DialogInterface.OnClickListener listener;

    public void show(String title, String[] items, DialogInterface.OnClickListener listener,
                     FragmentManager fragmentManager) {
        this.title = title;
        this.items = items;
        this.listener = listener;
        show(fragmentManager, "ItemsDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (e.g. after a rotation): the items and the caller's listener are
        // gone, so the empty dialog is closed; a tap on the row opens it again.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setItems(items, listener)
                .create();
    }
}
