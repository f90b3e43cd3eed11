/*
 * Runs once when the process starts. It keeps itself as the shared instance, gives its context to
 * the preference, location and cart holders, and resets the session. It then starts loading the
 * transition ad.
 */
package com.obnovia.xunxin.cnt.mall;

import android.app.Application;
import android.util.Log;

import app.api.action.ApiActions;
import app.api.action.TransitionAdTask;
import app.store.prefs.AppHolder;
import app.store.prefs.StorePrefs;
import base.kit.app.util.LogUtils;
import com.obnovia.srv.cntim.location.LocationService;
import com.obnovia.srv.cntim.session.SessionManager;

/**
 * The app's start: it hands its context to the parts that keep one and loads the transition ad.
 */
public class XunXinApplication extends Application {

    private static XunXinApplication instance;

    /** The login reply's "isone". */
    public static int isOne;

    public static XunXinApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until onCreate reaches this line.
        instance = this;
        AppHolder.getInstance().init(this);
        StorePrefs.setContext(this);
        LocationService.setContext(this);
        CartManager.setContext(this);
        SessionManager.reset();
        // This task is built with a null handler and 0, so unlike the tests' tasks it reports to
        // no handler; TransitionAdTaskTest makes it stale with TimeSource.sync.
        new TransitionAdTask(this, null, 0, ApiActions.TRANSITION_AD_GET_INFO).loadTransitionAd();
    }

    /** No analytics service here: the event is logged. */
    public static void trackEvent(int eventId, String key, String value) {
        LogUtils.log("event " + eventId + " " + key + " " + value, Log.INFO);
    }

    /** A new login: its session starts with the saved account's key. */
    public void onLogin() {
        SessionManager.reset();
    }
}
