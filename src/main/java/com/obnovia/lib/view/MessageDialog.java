/*
 * Wraps a platform Dialog built from the message_dialog layout. The text views are looked up once
 * in the constructor, and buttons are wired on demand. Callers construct it, set the message,
 * detail and buttons, then call show. Buttons keep the layout's own visibility until a setter
 * makes them visible, and only the title is set in the constructor, hidden when empty.
 */
package com.obnovia.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obnovia.xunxin.cnt.mall.R;

/**
 * A dialog with a title, a message, a detail line and up to two buttons. The positive button only
 * calls its listener, which closes the dialog when it is done; the negative button closes the
 * dialog, then calls its listener. Type 1 is a question: only a button closes it.
 */
public class MessageDialog {

    public interface ButtonClickListener {
        void onBtnClicked();
    }

    private final Dialog dialog;
    private final TextView messageText;
    private final TextView detailText;

    public MessageDialog(Context context, String title, int type) {
        dialog = new Dialog(context);
        // The title feature must be dropped before setContentView, because the platform throws if
        // it is requested after the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_dialog);
        // Only type 1 ignores the back key; with any other type the user can cancel without
        // pressing a button, and no listener runs then.
        dialog.setCancelable(type != 1);
        TextView titleText = (TextView) dialog.findViewById(R.id.message_dialog_title);
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageText = (TextView) dialog.findViewById(R.id.message_dialog_message);
        detailText = (TextView) dialog.findViewById(R.id.message_dialog_detail);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /** A second, smaller line; hidden when empty. */
    public void setDetail(String detail) {
        detailText.setText(detail);
        detailText.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
    }

    /**
     * The listener must not be null and runs on every tap; the dialog stays open unless the
     * listener dismisses it. Calling this again replaces both the text and the click handler.
     */
    public void setPositiveButton(final ButtonClickListener listener, String text) {
        Button button = (Button) dialog.findViewById(R.id.message_dialog_positive);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnClicked();
            }
        });
    }

    public void setNegativeButton(final ButtonClickListener listener, String text) {
        Button button = (Button) dialog.findViewById(R.id.message_dialog_negative);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the listener need not close the dialog itself.
                dialog.dismiss();
                listener.onBtnClicked();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
