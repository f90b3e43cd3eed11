/*
 * Inflates the brand layout and leaves the brand list to BrandFragment, which it places in
 * fl_brands.
 */
package com.obnovia.xunxin.cnt.mall;

import android.os.Bundle;

import com.obnovia.xunxin.cnt.jjsc.view.BaseActivity;

/**
 * The brand page of the store given as "store_id", the main screen in brand mode.
 */
public class BrandActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_brand);
        // A restored activity gets its fragment back from the saved state, so the fragment is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_brands, new BrandFragment()).commit();
        }
    }
}
