/*
 * Keeps the session token in a static field. It is "" until reset copies the saved account's key,
 * and later account changes show only after the next reset.
 */
package com.obnovia.srv.cntim.session;

import com.obnovia.srv.cntim.location.LocationService;

/**
 * The login session: requests read their token from here. reset starts a new session with the key
 * of the saved account.
 */
public class SessionManager {

    private static String token = "";

    public static void reset() {
        token = LocationService.getInstance().getKey();
    }

    public static String getToken() {
        return token;
    }
}
