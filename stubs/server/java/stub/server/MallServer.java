package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Replacement for the mall's backend, which can't be had here: a small HTTP server on this
 * machine that does the backend's work from the data files in stubs/server/data. The app posts
 * "index.php?act=X&op=Y" with form fields; each act is answered by one of the services below,
 * as {"code":200,"msg":"","datas":...} or, on failure, {"code":400,"msg":"..."} with the
 * failure's data beside them. Files in stubs/server/files are served under /files/.
 * Start it alone with `main` (port argument, 8080 by default), or in-process from tests.
 */
public class MallServer {

    /** Answers the actions of one act. */
    public interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    /** One posted action. */
    public static class Request {
        public final String act;
        public final String op;
        public final Map<String, String> form;
        /** The member whose session key came with the request; null without a session. */
        public final String memberId;

        Request(String act, String op, Map<String, String> form, String memberId) {
            this.act = act;
            this.op = op;
            this.form = form;
            this.memberId = memberId;
        }

        /** A form field; "" when it was not sent. */
        public String param(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }
    }

    public static final File DATA_DIR = new File("stubs/server/data");
    public static final File FILES_DIR = new File("stubs/server/files");

    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public MallServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/mobile/index.php", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(Executors.newFixedThreadPool(4));
        new LoginService(this);
        new CatalogService(this);
        new CartService(this);
        new AdService(this);
    }

    public static void main(String[] args) throws IOException {
        MallServer server = new MallServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("mall server at " + server.getAddress());
    }

    public MallServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** What AppConfig's mall.server is set to. */
    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Routes every op of the act to the handler. */
    public void on(String act, Handler handler) {
        handlers.put(act, handler);
    }

    /** Opens a session for the member and returns its key. */
    public String newSession(String memberId) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, memberId);
        return key;
    }

    public static JSONObject ok(Object datas) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "").put("datas", datas == null ? JSONObject.NULL : datas);
    }

    public static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("code", 400).put("msg", msg);
    }

    /** A data file of stubs/server/data, read anew on each call. */
    public static String load(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String act = query.containsKey("act") ? query.get("act") : "";
        String op = query.containsKey("op") ? query.get("op") : "";
        JSONObject reply;
        try {
            Handler handler = handlers.get(act);
            reply = handler == null ? fail("unknown act " + act)
                    : handler.handle(new Request(act, op, form, sessions.get(form.containsKey("key") ? form.get("key") : "")));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply = fail(String.valueOf(e));
            } catch (Exception impossible) {
                throw new IOException(impossible);
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        File f = new File(FILES_DIR, new File(exchange.getRequestURI().getPath()).getName());
        if (f.isFile()) {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }
}
