/*
 * A single shared holder whose context is set by init and read by preferences and storage code.
 * Every method that uses the context needs init to have run first.
 */
package app.store.prefs;

import android.content.Context;
import android.content.Intent;

/**
 * Holds the application's context for code that has none of its own.
 */
public class AppHolder {

    private static final AppHolder instance = new AppHolder();
    private Context context;

    public static AppHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Sends the action to the app's receivers, with the extra under "extra". */
    public void sendBroadcast(String action, String extra) {
        Intent intent = new Intent(action);
        intent.putExtra("extra", extra);
        context.sendBroadcast(intent);
    }
}
