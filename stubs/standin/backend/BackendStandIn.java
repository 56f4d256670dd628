// Stand-in for the app's REST backend: serves the Retrofit endpoints on 127.0.0.1 from a store seeded from seed.json.
package standin.backend;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NimStore;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Every answer is {"code", "message", "data"} with HTTP 200: code 0 is success, 401 an unknown
 * token, 400 bad input, 404 an unknown path. The store lives in memory: what one call writes, the
 * next one reads. Endpoints are registered in {@link #routes()}, one per Retrofit method.
 *
 * <p>Start by hand: {@code java -cp target/classes:$(cat target/cp.txt) standin.backend.BackendStandIn [port] [seed]}
 * (see README). Tests: {@code BackendStandIn.start(0, BackendStandIn.defaultSeed())} and
 * {@code System.setProperty("hs.backend.url", server.url())}.
 */
public class BackendStandIn {

    static final int OK = 0;
    static final int BAD_INPUT = 400;
    static final int TOKEN_INVALID = 401;
    static final int NOT_FOUND = 404;

    /** An answer with an error code. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as the handlers see it: the token, the query and form fields, the JSON body. */
    static class Request {
        String token;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json;
        /** The raw body and its Content-Type (a multipart upload is read from these). */
        byte[] body;
        String contentType;

        String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(BAD_INPUT, "缺少参数 " + name);
            }
            return value;
        }
    }

    interface Handler {
        JsonElement handle(Request request);
    }

    /** A web page that the app's WebViews load, answered as HTML. */
    interface Page {
        String handle(Request request);
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    final JsonObject store;
    /** "METHOD /path" to its handler; each area of the app registers its endpoints here (see routes()). */
    final Map<String, Handler> routes = new HashMap<>();
    /** Files served as they are at their path (uploads, generated images), beside the JSON routes. */
    final Map<String, byte[]> files = new HashMap<>();
    /** "METHOD /path" to its web page. */
    final Map<String, Page> pages = new HashMap<>();
    private HttpServer server;

    public BackendStandIn(JsonObject seed) {
        this.store = seed;
        // the app server's accounts and groups are the IM server's accounts and teams
        NimStore.get().seed(seed);
        routes();
    }

    public static Path defaultSeed() {
        return Paths.get("stubs/standin/backend/seed.json");
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static BackendStandIn start(int port, Path seed) throws IOException {
        JsonObject json;
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        BackendStandIn backend = new BackendStandIn(json);
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.setExecutor(Executors.newCachedThreadPool());
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's "hs.backend.url" setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The store as the calls so far left it, for a run to look at. */
    public JsonObject store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        BackendStandIn backend = start(port, seed);
        System.out.println("Backend stand-in on " + backend.url() + " (run the app with -Dhs.backend.url=" + backend.url() + ")");
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // APPApi: the config host's files, kept in the store under their paths below /mobile/
        JsonObject files = store.getAsJsonObject("config_files");
        for (String path : files.keySet()) {
            routes.put("GET /mobile/" + path, request -> files.get(path));
        }
        // LoginApi
        routes.put("POST /User/oneKeyLogin", this::quickLogin);
        // UserApi
        routes.put("GET /user/getInfo", request -> user(request));
        routes.put("POST /user/getInfo", request -> {
            String accid = request.require("yunxin_accid");
            for (JsonElement user : store.getAsJsonArray("users")) {
                if (accid.equals(string(user.getAsJsonObject(), "yunxin_accid"))) {
                    return user;
                }
            }
            throw new ApiError(BAD_INPUT, "用户不存在");
        });
        routes.put("POST /user/setInfo", this::setInfo);
        MeterRoutes.register(this);
        ArticleRoutes.register(this);
        ChatRoutes.register(this);
        HospitalRoutes.register(this);
        GroupRoutes.register(this);
        MedicineRoutes.register(this);
        MineRoutes.register(this);
        ChronicRoutes.register(this);
        StartRoutes.register(this);
    }

    /** The account of the request's token; an unknown token is answered with 401. */
    JsonObject user(Request request) {
        JsonElement id = request.token == null ? null : store.getAsJsonObject("tokens").get(request.token);
        if (id == null) {
            throw new ApiError(TOKEN_INVALID, "登录信息过期\n请重新登录");
        }
        return userById(id.getAsInt());
    }

    JsonObject userById(int id) {
        for (JsonElement user : store.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsInt() == id) {
                return user.getAsJsonObject();
            }
        }
        throw new ApiError(BAD_INPUT, "用户不存在");
    }

    /** The carrier's one-key token names a phone number; its account gets its access token. */
    private JsonElement quickLogin(Request request) {
        String carrierToken = request.require("token");
        request.require("access_token");
        JsonElement phone = store.getAsJsonObject("carrier_tokens").get(carrierToken);
        if (phone == null) {
            throw new ApiError(BAD_INPUT, "一键登录失败，请重试");
        }
        for (JsonElement element : store.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (phone.getAsString().equals(string(user, "phone"))) {
                JsonObject info = new JsonObject();
                info.addProperty("access_token", tokenOf(user.get("id").getAsInt()));
                info.add("user_info", user);
                return info;
            }
        }
        throw new ApiError(BAD_INPUT, "该手机号未注册");
    }

    private String tokenOf(int userId) {
        for (Map.Entry<String, JsonElement> entry : store.getAsJsonObject("tokens").entrySet()) {
            if (entry.getValue().getAsInt() == userId) {
                return entry.getKey();
            }
        }
        throw new ApiError(BAD_INPUT, "账号已停用");
    }

    /** Form fields replace the user's own fields; a JSON body {"sign": {...}} is merged into its sign. */
    private JsonElement setInfo(Request request) {
        JsonObject user = user(request);
        if (request.json != null) {
            JsonElement sign = request.json.get("sign");
            if (sign == null || !sign.isJsonObject()) {
                throw new ApiError(BAD_INPUT, "参数错误");
            }
            if (!user.has("sign") || !user.get("sign").isJsonObject()) {
                user.add("sign", new JsonObject());
            }
            for (Map.Entry<String, JsonElement> entry : sign.getAsJsonObject().entrySet()) {
                user.getAsJsonObject("sign").add(entry.getKey(), entry.getValue());
            }
            return user;
        }
        if (request.params.isEmpty()) {
            throw new ApiError(BAD_INPUT, "参数错误");
        }
        for (String name : request.params.keySet()) {
            if (name.equals("id") || name.equals("role") || !user.has(name) || user.get(name).isJsonObject()) {
                throw new ApiError(BAD_INPUT, "参数错误: " + name);
            }
        }
        for (Map.Entry<String, String> entry : request.params.entrySet()) {
            user.addProperty(entry.getKey(), entry.getValue());
        }
        return user;
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        byte[] file;
        synchronized (store) {
            file = files.get(exchange.getRequestURI().getPath());
        }
        if (file != null && exchange.getRequestMethod().equals("GET")) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Page page = pages.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        if (page != null) {
            servePage(exchange, page);
            return;
        }
        JsonObject answer = new JsonObject();
        Handler handler = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        try {
            if (handler == null) {
                throw new ApiError(NOT_FOUND, "接口不存在: " + exchange.getRequestURI().getPath());
            }
            Request request = read(exchange);
            JsonElement data;
            synchronized (store) {
                data = handler.handle(request);
                data = data == null ? JsonNull.INSTANCE : data.deepCopy();
            }
            answer.addProperty("code", OK);
            answer.addProperty("message", "success");
            answer.add("data", data);
        } catch (ApiError error) {
            answer.addProperty("code", error.code);
            answer.addProperty("message", error.getMessage());
            answer.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException error) {
            answer.addProperty("code", BAD_INPUT);
            answer.addProperty("message", "参数错误");
            answer.add("data", JsonNull.INSTANCE);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void servePage(HttpExchange exchange, Page page) throws IOException {
        int status = 200;
        String html;
        try {
            Request request = read(exchange);
            synchronized (store) {
                html = page.handle(request);
            }
        } catch (ApiError error) {
            status = error.code == NOT_FOUND ? 404 : 400;
            html = "<html><body>" + error.getMessage() + "</body></html>";
        }
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ")) {
            request.token = authorization.substring("Bearer ".length());
        }
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        try (InputStream in = exchange.getRequestBody()) {
            request.body = in.readAllBytes();
        }
        String body = new String(request.body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        request.contentType = type;
        if (type != null && type.startsWith("application/json")) {
            request.json = JsonParser.parseString(body).getAsJsonObject();
        } else if (type == null || !type.startsWith("multipart/")) {
            parseForm(body, request.params);
        }
        return request;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
