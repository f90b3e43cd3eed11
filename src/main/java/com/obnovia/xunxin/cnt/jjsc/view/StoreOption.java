/*
 * Reads a store's id and name from one JSON object once; optString gives "" for a missing key.
 */
package com.obnovia.xunxin.cnt.jjsc.view;

import org.json.JSONObject;

/**
 * One store a member may choose at login.
 */
public class StoreOption {

    public final String id;
    public final String name;

    public StoreOption(JSONObject json) {
        id = json.optString("store_id");
        name = json.optString("store_name");
    }
}
