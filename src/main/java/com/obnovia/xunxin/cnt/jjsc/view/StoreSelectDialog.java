/*
 * Builds the name array from the stores in list order, so a tapped row's index maps straight back
 * to its StoreOption. Shows a single-choice AlertDialog with no buttons.
 */
package com.obnovia.xunxin.cnt.jjsc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obnovia.xunxin.cnt.mall.R;

import java.util.List;

/**
 * Lists the stores by name, with the one at selected marked (-1: none). Tapping one closes the
 * dialog and hands that store to the listener. It shows itself.
 */
public class StoreSelectDialog {

    public interface OnStoreSelectedListener {
        void onStoreSelected(StoreOption store);
    }

    /**
     * selected must be -1 or a valid index into stores.
     */
    public StoreSelectDialog(Context context, final List<StoreOption> stores, int selected,
                             final OnStoreSelectedListener listener) {
        String[] names = new String[stores.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = stores.get(i).name;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.qxzmd)
                .setSingleChoiceItems(names, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Single-choice rows do not close the dialog by themselves, so it is
                        // dismissed before the listener runs; the back key closes it without any
                        // call.
                        dialog.dismiss();
                        listener.onStoreSelected(stores.get(which));
                    }
                })
                .show();
    }
}
