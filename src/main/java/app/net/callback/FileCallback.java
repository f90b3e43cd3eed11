/*
 * A base class rather than an interface, so callers override only the outcome they need.
 */
package app.net.callback;

/** The outcome of a download; both methods do nothing unless overridden. */
public class FileCallback<T> {

    public void onFailure(Throwable t, String strMsg) {
    }

    public void onSuccess(T t) {
    }
}
