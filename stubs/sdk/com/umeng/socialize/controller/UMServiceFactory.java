// Stand-in for the Umeng sign-in SDK (not shipped here).
package com.umeng.socialize.controller;

public class UMServiceFactory {

    /**
     * The descriptor is ignored; every service shares one static set of grants.
     */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
