/*
 * Opens one SharedPreferences file per name and writes single string values in the background with
 * apply.
 */
package app.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnovia.srv.cntim.location.LocationService;

/**
 * Preferences kept under a name: "user" + id for one member's, "" for the app's.
 */
public class UserPrefs {

    private final SharedPreferences prefs;

    /** The app's preferences, the same as getInstance(""). */
    public static UserPrefs getInstance() {
        return getInstance("");
    }

    public static UserPrefs getInstance(String name) {
        // Each call makes a new wrapper. Android returns the same SharedPreferences object for the
        // same file name, so wrappers of one name share their data.
        return new UserPrefs(name);
    }

    private UserPrefs(String name) {
        // The file name is "user_prefs_" plus the name, so the name "user12" opens
        // "user_prefs_user12".
        prefs = AppHolder.getInstance().getContext()
                .getSharedPreferences("user_prefs_" + name, Context.MODE_PRIVATE);
    }

    /** The id of the member logged in on this device. */
    public int getUserId() {
        return LocationService.getInstance().getUserId();
    }

    /** The config's cntapp_recommend_show_ctrl: whether the recommender is shown. */
    public void setRecommendShowCtrl(String value) {
        prefs.edit().putString("recommend_show_ctrl", value).apply();
    }

    /** The stores a member may choose from, as the login reply's JSON text. */
    public void setSelectStoreList(String value) {
        prefs.edit().putString("select_store_list", value).apply();
    }
}
