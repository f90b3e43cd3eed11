/*
 * Receives a finished API call: its action, the object that started it, and the reply.
 */
package app.net;

public interface ResponseListener {
    void onResponse(String action, Object caller, ApiResponse response);
}
