package aggregation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the aggregation server, a game's server that is not rebuilt here. It listens on the
 * loopback address and port of moleOther.json's molePro_url, knows the app_id and app_key of
 * gameSetting.json, and answers initialize, login, refresh_token and order/create from what each
 * request carries: a good signature and a token it issued give 200, anything else a 4xx.
 */
public class AggregationServer {

    /** Seconds a token lives: the system property aggregation.expires_in, else 7200. */
    public long expiresIn = Long.getLong("aggregation.expires_in", 7200);

    private final String appId;
    private final String appKey;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private HttpServer server;
    private String callbackUrl;

    public AggregationServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Reads app_id and app_key from assets/gameSetting.json and the address from
     * assets/moleOther.json, and starts listening there.
     */
    public static AggregationServer start(File assets) throws IOException, JSONException {
        JSONObject setting = new JSONObject(read(new File(assets, "gameSetting.json")));
        JSONObject other = new JSONObject(read(new File(assets, "moleOther.json")));
        AggregationServer server = new AggregationServer(setting.getString("app_id"), setting.getString("app_key"));
        server.listen(other.getString("molePro_url"));
        return server;
    }

    public void listen(String url) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        callbackUrl = url + "/api/pay/notify";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String token = parse(exchange.getRequestURI().getRawQuery()).get("token");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject reply;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/api/initialize":
                    reply = initialize(form);
                    break;
                case "/api/login":
                    reply = login(form);
                    break;
                case "/api/refresh_token":
                    reply = refresh(form, token, auth);
                    break;
                case "/api/order/create":
                    reply = createOrder(form, token, auth);
                    break;
                default:
                    send(exchange, 404, "{}");
                    return;
            }
        } catch (JSONException e) {
            reply = null;
        }
        if (reply == null) {
            send(exchange, 401, "{}");
        } else {
            send(exchange, 200, reply.toString());
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        System.out.println("AggregationServer " + exchange.getRequestURI().getPath() + " -> " + code);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JSONObject initialize(Map<String, String> form) {
        return signed(form, form.get("app_id") + "&" + form.get("version")) ? new JSONObject() : null;
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        String origin = form.get("app_id") + "&" + form.get("channel_id") + "&" + form.get("channel_token");
        return signed(form, origin) ? issueToken() : null;
    }

    private JSONObject refresh(Map<String, String> form, String token, String auth) throws JSONException {
        if (!signed(form, form.get("app_id")) || !issued(token, auth)) {
            return null;
        }
        tokens.remove(token);
        return issueToken();
    }

    private JSONObject createOrder(Map<String, String> form, String token, String auth) throws JSONException {
        String origin = form.get("amount") + "&" + form.get("app_id") + "&" + form.get("callback_info")
                + "&" + form.get("callback_url") + "&" + form.get("cp_order_id")
                + "&" + form.get("product_id") + "&" + form.get("product_name");
        if (!signed(form, origin) || !issued(token, auth)) {
            return null;
        }
        JSONObject order = new JSONObject();
        order.put("order_id", UUID.randomUUID().toString().replace("-", ""));
        order.put("amount", form.get("amount"));
        order.put("pro_callback_url", callbackUrl);
        return order;
    }

    private boolean signed(Map<String, String> form, String origin) {
        return appId.equals(form.get("app_id")) && hmacSha256(origin, appKey).equals(form.get("signature"));
    }

    private boolean issued(String token, String auth) {
        Long expiry = token == null ? null : tokens.get(token);
        return expiry != null && expiry > System.currentTimeMillis() / 1000 && ("Bearer " + token).equals(auth);
    }

    private JSONObject issueToken() throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, System.currentTimeMillis() / 1000 + expiresIn);
        JSONObject reply = new JSONObject();
        reply.put("access_token", token);
        reply.put("token_type", "Bearer");
        reply.put("expires_in", expiresIn);
        return reply;
    }

    static String hmacSha256(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
