// Stand-in for the Umeng sign-in SDK (not shipped here).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * No platform client is installed on this machine, so nothing is authorized unless a test
 * calls authorize: then that platform's client counts as installed, its authorization completes
 * with the given values and its profile is the given map.
 */
public class UMSocialService {

    private static final Map<SHARE_MEDIA, Bundle> grants = new HashMap<SHARE_MEDIA, Bundle>();
    private static final Map<SHARE_MEDIA, Map<String, Object>> profiles = new HashMap<SHARE_MEDIA, Map<String, Object>>();

    public static void authorize(SHARE_MEDIA media, Bundle value, Map<String, Object> profile) {
        grants.put(media, value);
        profiles.put(media, profile);
    }

    public static void clearAuthorizations() {
        grants.clear();
        profiles.clear();
    }

    public static boolean isAuthorized(SHARE_MEDIA media) {
        return grants.containsKey(media);
    }

    public SocializeConfig getConfig() {
        return new SocializeConfig();
    }

    /** Without an authorization set for the platform the user is taken to have cancelled. */
    public void doOauthVerify(Context context, SHARE_MEDIA media, SocializeListeners.UMAuthListener listener) {
        // Calls back at once on this thread and never reaches onError; Umeng's call instead opens
        // the platform's sign-in.
        listener.onStart(media);
        if (grants.containsKey(media)) {
            listener.onComplete(grants.get(media), media);
        } else {
            listener.onCancel(media);
        }
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA media, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        Map<String, Object> profile = profiles.get(media);
        listener.onComplete(profile == null ? 401 : 200, profile);
    }
}
