package com.obnovia.xunxin.cnt.jjsc.view;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

/**
 * A page of a store: the store is the host screen's "store_id" extra.
 */
public class BaseStoreFragment extends Fragment {

    public String getStoreId() {
        return getActivity().getIntent().getStringExtra("store_id");
    }

    /** An intent that carries this page's store under "store_id". */
    public Intent newIntent() {
        Intent intent = new Intent();
        intent.putExtra("store_id", getStoreId());
        return intent;
    }

    public Intent createIntent(Context context, Class<?> cls) {
        Intent intent = newIntent();
        intent.setClass(context, cls);
        return intent;
    }
}
