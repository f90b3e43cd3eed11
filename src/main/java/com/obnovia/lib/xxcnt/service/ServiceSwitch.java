/*
 * Reads a named on/off switch through the context held by AppHolder. It only reads, so other code
 * must write true under the same name to turn a service on.
 */
package com.obnovia.lib.xxcnt.service;

import android.content.Context;

import app.store.prefs.AppHolder;

/**
 * Switches of the app's services, kept in the app's private "service_switch" preferences under the
 * service's name. A switch is off until it is set to true there.
 */
public class ServiceSwitch {

    public static boolean isAllowed(String name) {
        return AppHolder.getInstance().getContext()
                .getSharedPreferences("service_switch", Context.MODE_PRIVATE).getBoolean(name, false);
    }
}
