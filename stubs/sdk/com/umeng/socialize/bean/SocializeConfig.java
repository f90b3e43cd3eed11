// Stand-in for the Umeng sign-in SDK (not shipped here).
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /** The handler of the platform with this request code; its client counts as installed once a test authorizes that platform. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            if (media.requestCode == requestCode) {
                // Installed here means a test authorized the platform, not that its app is on the
                // device.
                return new UMSsoHandler(UMSocialService.isAuthorized(media));
            }
        }
        return new UMSsoHandler(false);
    }
}
