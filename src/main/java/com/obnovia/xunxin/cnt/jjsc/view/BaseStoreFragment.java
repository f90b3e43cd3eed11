/*
 * Copies the store id when the page is attached and hands it on through newIntent and
 * createIntent, so a screen opened from the page gets the same store.
 */
package com.obnovia.xunxin.cnt.jjsc.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

/**
 * A page of a store: the store is the host screen's "store_id" extra.
 */
public class BaseStoreFragment extends Fragment {

    private String storeId;

    /** Kept from attach, so a load still running after the page is detached can read it. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity. A missing extra leaves storeId null, and newIntent then
        // passes null on.
        storeId = ((Activity) context).getIntent().getStringExtra("store_id");
    }

    /**
     * null before onAttach has run.
     */
    public String getStoreId() {
        return storeId;
    }

    /** An intent that carries this page's store under "store_id". */
    public Intent newIntent() {
        Intent intent = new Intent();
        intent.putExtra("store_id", getStoreId());
        return intent;
    }

    /**
     * Sets the target class on newIntent's intent, so the store extra is kept.
     */
    public Intent createIntent(Context context, Class<?> cls) {
        Intent intent = newIntent();
        intent.setClass(context, cls);
        return intent;
    }
}
