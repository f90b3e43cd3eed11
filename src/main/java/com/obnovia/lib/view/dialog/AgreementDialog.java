/*
 * Builds and shows an AlertDialog inside the constructor, so the object holds no state and has no
 * show call. The answer comes back only through the listener, true for the positive button and
 * false for the negative one.
 */
package com.obnovia.lib.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obnovia.xunxin.cnt.mall.R;

/**
 * Asks the user to agree to the user agreement and the privacy policy. It shows itself and can
 * only be closed by answering.
 */
public class AgreementDialog {

    public interface OnResultListener {
        void onResult(boolean agreed);
    }

    public AgreementDialog(Context context, final OnResultListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.yhxyhyszc)
                .setMessage(R.string.agreement_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.tongyi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after either button, so the listener does not
                        // have to dismiss it.
                        listener.onResult(true);
                    }
                })
                .setNegativeButton(R.string.butongyi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(false);
                    }
                })
                .show();
    }
}
