// Stand-in for the Umeng sign-in SDK (not shipped here).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    /**
     * All arguments are ignored; the QQ client always counts as not installed.
     */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(false);
    }
}
