// Stand-in for the Umeng sign-in SDK (not shipped here).
package com.umeng.socialize.sso;

/**
 * A platform's sign-in handler.
 */
public class UMSsoHandler {

    private final boolean installed;

    public UMSsoHandler(boolean installed) {
        this.installed = installed;
    }

    /**
     * A flag fixed at construction, whereas Umeng checks the device for the platform's app.
     */
    public boolean isClientInstalled() {
        return installed;
    }

    /** Nothing to register with here. */
    public void addToSocialSDK() {
    }
}
