/*
 * Lays out the store screen, then fills five containers with the type, brand and three grid
 * fragments in one transaction.
 */
package com.obnovia.xunxin.cnt.jjsc.activity;

import android.os.Bundle;

import com.obnovia.xunxin.cnt.jjsc.view.BaseActivity;
import com.obnovia.xunxin.cnt.mall.ActiveFourGridFragment;
import com.obnovia.xunxin.cnt.mall.ActiveSevenGridFragment;
import com.obnovia.xunxin.cnt.mall.ActiveSixGridFragment;
import com.obnovia.xunxin.cnt.mall.BrandFragment;
import com.obnovia.xunxin.cnt.mall.R;
import com.obnovia.xunxin.cnt.mall.TypeFragment;

/**
 * The main screen of the store given as "store_id": its types, brands and promotion grids.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_main);
        // Only on a fresh start: after a recreate the fragment manager restores the fragments
        // itself, and adding them again would stack duplicates in each container.
        if (savedInstanceState == null) {
            // The transaction runs after setContentView, so the container ids exist in the layout.
            getFragmentManager().beginTransaction()
                    .add(R.id.fl_types, new TypeFragment())
                    .add(R.id.fl_brands, new BrandFragment())
                    .add(R.id.fl_active_four, new ActiveFourGridFragment())
                    .add(R.id.fl_active_six, new ActiveSixGridFragment())
                    .add(R.id.fl_active_seven, new ActiveSevenGridFragment())
                    .commit();
        }
    }
}
