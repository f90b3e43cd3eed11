/*
 * Runs one API call for its action on a new thread and delivers the reply on the main thread.
 * start() binds a Handler to the main looper before the thread starts. The thread then calls
 * BaseRequest.call, and the posted Runnable passes the action, caller and response to the
 * listener.
 */
package app.api.action;

import android.os.Handler;
import android.os.Looper;

import app.net.ApiResponse;
import app.net.BaseRequest;
import app.net.ResponseListener;

/**
 * Asks the server for the ad info of its action in the background and hands the reply, with the
 * same action String, to the listener on the main thread.
 */
public class AdInfoRequest {

    private final String action;
    private final ResponseListener listener;
    private final Object caller;
    private final String token;

    /** cache and extra are not used by this request. */
    public AdInfoRequest(String action, ResponseListener listener, Object caller, String token, boolean cache, Object extra) {
        this.action = action;
        this.listener = listener;
        this.caller = caller;
        this.token = token;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                // No parameters and no tag go with the call, so the response's tag is null. A
                // network error still arrives as a failure ApiResponse, never as an exception.
                final ApiResponse response = BaseRequest.call(action, null, token, null);
                main.post(new Runnable() {
                    public void run() {
                        listener.onResponse(action, caller, response);
                    }
                });
            }
        }).start();
    }
}
