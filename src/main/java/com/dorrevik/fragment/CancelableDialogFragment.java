/*
 * A DialogFragment that shows a Dialog built by the caller and forwards cancel events to an
 * optional listener.
 */
package com.dorrevik.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 带有额外响应cancel的dialog fragment
 */
public final class CancelableDialogFragment extends DialogFragment {

    private DialogInterface.OnCancelListener cancelListener;
    private Dialog dialog;

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is held only in this field and is not saved, so a fragment recreated by the
        // system has none and removes itself instead.
        if (dialog == null) {
            // 重建后没有原来的dialog：不再作为dialog显示，并移除自己
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        return dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    public final void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }
}
