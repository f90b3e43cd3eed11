/*
 * Base for the screens. Each instance takes the LocationService singleton when it is created and
 * exposes the action bar as the title bar. It builds intents that carry a store id and adds a
 * spinner over the window on first request.
 */
package com.obnovia.xunxin.cnt.jjsc.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obnovia.srv.cntim.location.LocationService;

/**
 * The app's screens: the saved account, the title bar, and the store a screen is opened for.
 */
public class BaseActivity extends Activity {

    /**
     * Taken at construction, so LocationService.setContext must run before any screen is made; a
     * later setContext leaves this field on the old instance.
     */
    public LocationService account = LocationService.getInstance();

    private View waiting;

    public ActionBar getTitleBar() {
        return getActionBar();
    }

    /** An intent that carries the store the next screen is for under "store_id". */
    public Intent newStoreIntent(String storeId) {
        // The intent has no target, so the caller sets the class before starting it.
        Intent intent = new Intent();
        intent.putExtra("store_id", storeId);
        return intent;
    }

    /** A waiting spinner over the screen, hidden until it is made visible. */
    public View getXunxinWaiting() {
        // Built once and kept, so later calls return the same view. The decor view is a
        // FrameLayout, so the centered layout params put the spinner in the middle.
        if (waiting == null) {
            waiting = new ProgressBar(this);
            waiting.setVisibility(View.GONE);
            ((ViewGroup) getWindow().getDecorView()).addView(waiting,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return waiting;
    }
}
