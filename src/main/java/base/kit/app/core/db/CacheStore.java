/*
 * Stores strings in one shared preferences file under keys built as storeId_key, so store "12" and
 * key "ver" use "12_ver". Writes are synchronous, through commit.
 */
package base.kit.app.core.db;

import android.content.Context;
import android.content.SharedPreferences;

import app.store.prefs.AppHolder;

/**
 * Small values kept per store (such as the cart's version), in the private "cache" preferences.
 */
public class CacheStore {

    private static final CacheStore instance = new CacheStore();

    public static CacheStore getInstance() {
        return instance;
    }

    /** "" when nothing was put. */
    public String getValue(String storeId, String key) {
        return prefs().getString(storeId + "_" + key, "");
    }

    public void putValue(String storeId, String key, String value) {
        prefs().edit().putString(storeId + "_" + key, value).commit();
    }

    /**
     * Looked up on each call from AppHolder's context, so init must have run.
     */
    private SharedPreferences prefs() {
        return AppHolder.getInstance().getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }
}
