/*
 * Stand-in for the hospital's server: the JSON-over-HTTP backend the app talks to. It serves
 * POST <api url>*.jsonRequest calls routed by the X-Service-Id / X-Service-Method headers (body: the
 * JSON array of the method's arguments), the plain paths open/getAppToken, logon/login and the
 * multipart upload file/header, and GET files/<id> for stored images, uploads and the apk. Every
 * answer is the envelope {"code":"200","message":...,"details":...}; handlers work on an
 * in-memory store seeded from the JSON data files in stubs/data (one per area, their tables merged).
 * Loopback only.
 *
 * Alone:  java -cp <classes>:<fastjson.jar> com.lorsavio.stub.server.HospitalServer [port] [data.json]
 */
package com.lorsavio.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HospitalServer {

    public static final String DEFAULT_DATA = "stubs/data";

    private final AtomicInteger inFlight = new AtomicInteger();

    /** 成功 */
    public static final String CODE_OK = "200";
    /** 业务错误: the app shows the message of code "0" as is (showErrorToast) */
    public static final String CODE_BUSINESS = "0";
    /** 未知的服务/方法/路径 */
    public static final String CODE_NOT_FOUND = "404";
    /**
     * token 无效或过期: answered with http 401 (NetworkErrorUtil: "-8", not toasted) and the header
     * X-Auth-Failed-Code that HeaderInterceptor turns into the token-error broadcast
     */
    public static final String CODE_TOKEN = "401";

    /** One service method (or plain path): reads the call, works on the store, returns the details. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A failed call: answered with the envelope {code, message}. */
    public static class ServiceError extends RuntimeException {
        public final String code;
        /** extra top-level envelope fields of the failed answer (e.g. an upload's "body") */
        final JSONObject extra = new JSONObject();

        public ServiceError(String code, String message) {
            super(message);
            this.code = code;
        }

        public ServiceError with(String key, Object value) {
            extra.put(key, value);
            return this;
        }
    }

    /** Details plus extra top-level envelope fields (e.g. login's "properties"). */
    public static class Reply {
        final Object details;
        final JSONObject extra = new JSONObject();

        public Reply(Object details) {
            this.details = details;
        }

        public Reply with(String key, Object value) {
            extra.put(key, value);
            return this;
        }
    }

    /** An uploaded or seeded file. */
    public static class StoredFile {
        public final String id, name, contentType;
        public final byte[] bytes;

        StoredFile(String id, String name, String contentType, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A token issued by getAppToken (userId null) or by login (userId set). */
    static class Session {
        final String userId;
        final long expiresAt;

        Session(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    /** The request as a handler sees it. */
    public static class Call {
        public final HospitalServer server;
        public final String path, serviceId, method, token, regionCode;
        /** the parsed JSON body (array of arguments, or an object for the plain paths); null if none */
        public final Object body;
        /** multipart form fields and files (uploads only) */
        public final Map<String, String> fields = new HashMap<>();
        public final List<StoredFile> files = new ArrayList<>();
        Session session;

        Call(HospitalServer server, String path, String serviceId, String method, String token,
             String regionCode, Object body) {
            this.server = server;
            this.path = path;
            this.serviceId = serviceId;
            this.method = method;
            this.token = token;
            this.regionCode = regionCode;
            this.body = body;
        }

        public JSONObject data() {
            return server.data;
        }

        /** The arguments: the body array, or the body as the single argument. */
        public JSONArray args() {
            if (body instanceof JSONArray) return (JSONArray) body;
            JSONArray a = new JSONArray();
            if (body != null) a.add(body);
            return a;
        }

        public String str(int i) {
            JSONArray a = args();
            return i < a.size() ? a.getString(i) : null;
        }

        public JSONObject obj(int i) {
            JSONArray a = args();
            return i < a.size() ? a.getJSONObject(i) : null;
        }

        public JSONArray arr(int i) {
            JSONArray a = args();
            return i < a.size() ? a.getJSONArray(i) : null;
        }

        public JSONObject bodyObject() {
            return body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        }

        /** The logged-in account of this call; a missing, unknown or app-only token is a token error. */
        public JSONObject user() {
            if (session == null || session.userId == null) {
                throw new ServiceError(CODE_TOKEN, "未登录或登录已失效，请重新登录");
            }
            JSONObject account = server.find("accounts", "userId", session.userId);
            if (account == null) throw new ServiceError(CODE_TOKEN, "账号不存在，请重新登录");
            return account;
        }
    }

    final JSONObject data;
    private final Map<String, Handler> services = new HashMap<>();
    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, StoredFile> storedFiles = new ConcurrentHashMap<>();
    private long nextId = 1000;
    private HttpServer http;
    private ExecutorService executor;

    public HospitalServer(JSONObject data) {
        this.data = data;
        JSONArray seeded = table("files");
        for (int i = 0; i < seeded.size(); i++) {
            JSONObject f = seeded.getJSONObject(i);
            byte[] bytes = f.containsKey("base64") ? Base64.getDecoder().decode(f.getString("base64"))
                    : f.getString("text").getBytes(StandardCharsets.UTF_8);
            storedFiles.put(f.getString("id"), new StoredFile(f.getString("id"), f.getString("name"),
                    f.getString("contentType"), bytes));
            nextId = Math.max(nextId, parseLong(f.getString("id")) + 1);
        }
        data.remove("files");
        CoreServices.register(this);
        CommonServices.register(this);
        WiseServices.register(this);
        AccountServices.register(this);
        AppServices.register(this);
        AppointServices.register(this);
        RevisitServices.register(this);
        ConsultServices.register(this);
    }

    // ------------------------------------------------------------------ registry

    /** Adds the handler of one X-Service-Id / X-Service-Method pair. */
    public void register(String serviceId, String method, Handler handler) {
        services.put(serviceId + "/" + method, handler);
    }

    /** Adds the handler of a plain path under the api url, e.g. "open/getAppToken". */
    public void registerPath(String path, Handler handler) {
        paths.put(path, handler);
    }

    // ------------------------------------------------------------------ store helpers

    /** A named list of the store, created empty if the data file has none. */
    public JSONArray table(String name) {
        JSONArray t = data.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            data.put(name, t);
        }
        return t;
    }

    public JSONObject find(String table, String key, Object value) {
        List<JSONObject> all = findAll(table, key, value);
        return all.isEmpty() ? null : all.get(0);
    }

    public List<JSONObject> findAll(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray t = table(table);
        for (int i = 0; i < t.size(); i++) {
            JSONObject row = t.getJSONObject(i);
            if (value != null && String.valueOf(value).equals(row.getString(key))) out.add(row);
        }
        return out;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Stores bytes as a file served at getUrl() + "files/" + id; returns the id. */
    public String storeFile(String name, String contentType, byte[] bytes) {
        String id = newId();
        storedFiles.put(id, new StoredFile(id, name, contentType, bytes));
        return id;
    }

    public String fileUrl(String id) {
        return getUrl() + "files/" + id;
    }

    /** Issues a token for the account (userId) or for the app (userId null). */
    public String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long ttl = data.getLongValue("tokenTtlSeconds");
        sessions.put(token, new Session(userId, System.currentTimeMillis() + (ttl > 0 ? ttl : 7200) * 1000L));
        return token;
    }

    public void revokeToken(String token) {
        sessions.remove(token);
    }

    // ------------------------------------------------------------------ lifecycle

    public static HospitalServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    /** dataPath: one JSON data file, or a folder whose *.json files are merged table by table. */
    public static HospitalServer start(int port, String dataPath) throws IOException {
        File path = new File(dataPath);
        File[] files = path.isDirectory() ? path.listFiles((dir, name) -> name.endsWith(".json")) : new File[]{path};
        java.util.Arrays.sort(files);
        JSONObject data = new JSONObject(true);
        for (File file : files) {
            JSONObject part = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> table : part.entrySet()) {
                Object have = data.get(table.getKey());
                if (have instanceof JSONArray && table.getValue() instanceof JSONArray) {
                    ((JSONArray) have).addAll((JSONArray) table.getValue());
                } else {
                    data.put(table.getKey(), table.getValue());
                }
            }
        }
        HospitalServer server = new HospitalServer(data);
        server.listen(port);
        return server;
    }

    void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hospital-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HospitalServer server = start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("listening on " + server.getUrl());
    }

    // ------------------------------------------------------------------ http

    /** True while a request is being answered (the start runner waits for the network this way). */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    private void exchange(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("files/")) {
                StoredFile f = storedFiles.get(path.substring("files/".length()));
                if (f == null) {
                    send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.name + "\"");
                    send(ex, 200, f.contentType, f.bytes);
                }
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = contentType != null && contentType.startsWith("multipart/");
            Object body = null;
            if (!multipart && raw.length > 0) {
                try {
                    body = JSON.parse(new String(raw, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    answer(ex, 200, CODE_BUSINESS, "请求体不是有效的JSON: " + e.getMessage(), null, null);
                    return;
                }
            }
            Call call = new Call(this, path, ex.getRequestHeaders().getFirst("X-Service-Id"),
                    ex.getRequestHeaders().getFirst("X-Service-Method"),
                    ex.getRequestHeaders().getFirst("X-Access-Token"),
                    ex.getRequestHeaders().getFirst("X-RegionCode"), body);
            if (multipart) Multipart.parse(raw, contentType, call);
            Handler handler = paths.get(path);
            if (handler == null && path.endsWith(".jsonRequest")) {
                handler = services.get(call.serviceId + "/" + call.method);
                if (handler == null) {
                    answer(ex, 200, CODE_NOT_FOUND, "没有这个服务: " + call.serviceId + "/" + call.method, null, null);
                    return;
                }
            }
            if (handler == null) {
                answer(ex, 404, CODE_NOT_FOUND, "没有这个地址: /" + path, null, null);
                return;
            }
            Object result;
            synchronized (this) {
                if (call.token != null && !call.token.isEmpty()) {
                    Session s = sessions.get(call.token);
                    if (s == null || s.expiresAt < System.currentTimeMillis()) {
                        sessions.remove(call.token);
                        throw new ServiceError(CODE_TOKEN, s == null ? "token无效，请重新登录" : "token已过期，请重新登录");
                    }
                    call.session = s;
                }
                result = handler.handle(call);
            }
            Reply reply = result instanceof Reply ? (Reply) result : new Reply(result);
            answer(ex, 200, CODE_OK, "success", reply.details, reply.extra);
        } catch (ServiceError e) {
            boolean token = CODE_TOKEN.equals(e.code);
            if (token) ex.getResponseHeaders().set("X-Auth-Failed-Code", e.code);
            answer(ex, token ? 401 : 200, e.code, e.getMessage(), null, e.extra);
        } catch (Exception e) {
            e.printStackTrace();
            answer(ex, 500, "500", "服务器错误: " + e, null, null);
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, int status, String code, String message, Object details, JSONObject extra) throws IOException {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("details", details);
        if (extra != null) envelope.putAll(extra);
        send(ex, status, "application/json;charset=UTF-8", JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
