// Stand-in for the Umeng sign-in SDK (not shipped here).
package com.umeng.socialize.bean;

/**
 * The platforms, with the request code of each one's sign-in handler.
 */
public enum SHARE_MEDIA {
    /**
     * Umeng's SHARE_MEDIA also lists other platforms, such as SINA and QZONE.
     */
    WEIXIN(10086), QQ(5658);

    public final int requestCode;

    SHARE_MEDIA(int requestCode) {
        this.requestCode = requestCode;
    }
}
