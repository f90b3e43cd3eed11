/*
 * A singleton over one SharedPreferences file. setContext stores the context and drops any
 * instance, and getInstance builds a new one lazily from that context. Each instance holds an
 * editor that collects setter calls, and nothing reaches the file until save commits that editor.
 * reset swaps in a fresh editor, while the getters read only the saved preferences. Positions are
 * stored as strings and parsed back, while ids and modes are stored as ints.
 */
package com.obnovia.srv.cntim.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved account of the member on this device, with the device's last position. Setters are
 * kept until save() writes them to the private "account" preferences; getters read what is saved.
 */
public class LocationService {

    /**
     * Static, so the one context set at start serves every later instance; getInstance before
     * setContext throws a NullPointerException in the constructor.
     */
    private static Context context;
    /**
     * Cleared by setContext, so callers still holding an old instance keep its old preferences and
     * editor.
     */
    private static LocationService instance;

    private final SharedPreferences prefs;
    /**
     * Replaced by reset; the setters and save always use the current one.
     */
    private SharedPreferences.Editor editor;

    public static LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    /** Must run before the first getInstance; a new context starts a new instance. */
    public static void setContext(Context c) {
        context = c;
        instance = null;
    }

    private LocationService() {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void save() {
        // commit writes synchronously and returns whether it worked, but the result is dropped
        // here. The same editor is kept for the next batch of setters.
        editor.commit();
    }

    /** Drops what was set and not saved: the getters keep reading the saved account. */
    public void reset() {
        editor = prefs.edit();
    }

    public double getLatitude() {
        // With nothing saved, the "0" default reads as 0.0; setLatitude(31.5) stores "31.5", which
        // parses back to 31.5, and a non-numeric string would throw NumberFormatException.
        return Double.parseDouble(prefs.getString("latitude", "0"));
    }

    public double getLongitude() {
        return Double.parseDouble(prefs.getString("longitude", "0"));
    }

    public String getPhone() {
        return prefs.getString("tel", "");
    }

    /** The saved member's id. */
    public int getUserId() {
        // Written by setId; 0 when no account is saved.
        return prefs.getInt("id", 0);
    }

    public String getUserName() {
        return prefs.getString("username", "");
    }

    public String getKey() {
        // The key SessionManager.reset copies into the session token.
        return prefs.getString("key", "");
    }

    public String getStoreId() {
        return prefs.getString("store_id", "");
    }

    /** The id the push service gave this device; none is given here. */
    public String getClientId() {
        return prefs.getString("client_id", "");
    }

    /** 1: the member's screens open on the brand page. */
    public int getBrandMode() {
        // Defaults to 0; no setter in this class writes brand_mode.
        return prefs.getInt("brand_mode", 0);
    }

    /**
     * Each setter only queues a value on the current editor: the getters do not see it until save,
     * and reset drops it.
     */
    public void setLatitude(double v) { editor.putString("latitude", String.valueOf(v)); }
    public void setLongitude(double v) { editor.putString("longitude", String.valueOf(v)); }
    /**
     * setTel fills "tel", the key getPhone reads.
     */
    public void setTel(String v) { editor.putString("tel", v); }
    public void setUserName(String v) { editor.putString("username", v); }
    public void setPassword(String v) { editor.putString("password", v); }
    public void setKey(String v) { editor.putString("key", v); }
    public void setStoreId(String v) { editor.putString("store_id", v); }
    /**
     * setId fills "id", the key getUserId reads.
     */
    public void setId(int v) { editor.putInt("id", v); }
    public void setNickName(String v) { editor.putString("nickname", v); }
    public void setTrueName(String v) { editor.putString("truename", v); }
    public void setLoginType(int v) { editor.putInt("login_type", v); }
    public void setAvatar(String v) { editor.putString("avatar", v); }
    public void setGdTel(String v) { editor.putString("gdtel", v); }
    public void setBirthday(String v) { editor.putString("birthday", v); }
    public void setSex(int v) { editor.putInt("sex", v); }
    public void setChannelId(int v) { editor.putInt("channel_id", v); }
    public void setIsTest(int v) { editor.putInt("istest", v); }
    public void setWxOpenId(String v) { editor.putString("wx_openid", v); }
    public void setQqOpenId(String v) { editor.putString("qq_openid", v); }
    public void setBindTel(String v) { editor.putString("bindtel", v); }
    public void setRecommendId(int v) { editor.putInt("recommend_id", v); }
    public void setRecommendName(String v) { editor.putString("recommend_name", v); }
    public void setPlatform(int v) { editor.putInt("platform", v); }
    public void setFlagStoreId(int v) { editor.putInt("flagstore_id", v); }
    public void setSig(String v) { editor.putString("sig", v); }
    public void setRelation(String v) { editor.putString("relation", v); }
}
