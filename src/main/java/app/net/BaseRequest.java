/*
 * Posts a URL-encoded form to the API server and wraps the reply in an ApiResponse. Subclasses
 * call post, which reads the token on the calling thread and runs call on a shared pool. The pool
 * task hands the result to sendResult, which wraps it in a Message for the handler. call itself
 * blocks and can be used directly from a background thread.
 */
package app.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.AppConfig;
import com.obnovia.srv.cntim.session.SessionManager;

/**
 * A request to the API server. It posts its action off the main thread, and the reply reaches the
 * handler's thread as a message whose what is the request's id, with the ApiResponse under
 * "result".
 */
public class BaseRequest {

    /**
     * Shared by all requests. A cached pool starts threads as needed, so concurrent posts run in
     * parallel and their replies may arrive in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    protected Context context;
    protected Handler handler;
    protected int id;
    protected String action;

    public BaseRequest(Context context, Handler handler, int id, String action) {
        this.context = context;
        this.handler = handler;
        this.id = id;
        this.action = action;
    }

    /** The session's token, sent with every request as "key". */
    public String getToken() {
        return SessionManager.getToken();
    }

    /** Posts the action in the background; its reply goes to sendResult. */
    protected void post(final String action, final Map<String, String> params, final String tag) {
        // Read before the hop to the pool, so the request carries the token that was current when
        // post was called.
        final String token = getToken();
        executor.execute(new Runnable() {
            public void run() {
                sendResult(new Bundle(), call(action, params, token, tag));
            }
        });
    }

    /** Hands the response to the handler; without a handler nothing is sent. */
    public void sendResult(Bundle data, ApiResponse response) {
        if (handler == null) {
            return;
        }
        data.putSerializable("result", response);
        // obtainMessage(id) sets the message's what to the request id, which is how the handler
        // tells replies apart.
        Message msg = handler.obtainMessage(id);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /** Posts the action with its form parameters on the calling thread and returns the reply. */
    public static ApiResponse call(String action, Map<String, String> params, String token, String tag) {
        Map<String, String> form = new LinkedHashMap<>();
        // "key" is put first so it leads the body. A params entry also named "key" would replace
        // it, since putAll overwrites.
        form.put("key", token == null ? "" : token);
        if (params != null) {
            form.putAll(params);
        }
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            // The action goes in the query string after "?", while the fields travel in the POST
            // body.
            HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.getApiServer() + "?" + action).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Codes of 400 and up are read from the error stream, so a server error still yields
            // its body as an ApiResponse.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            conn.disconnect();
            return new ApiResponse(bytes.toString("UTF-8"), tag);
        } catch (Exception e) {
            // Any exception, such as a connect timeout after 10 s or a read timeout after 20 s,
            // becomes a failure response whose message is the exception's text.
            return ApiResponse.failure(e.toString(), tag);
        }
    }
}
