/*
 * Stand-in for the school's app store service that the app calls through the SDK's HTTP client:
 * the micro-service list, user info and product versions, categories, recommended apps and banners,
 * app detail, search, install applications and their status, the student's apps and uninstall
 * requests, plus one call for the parent's side (agree / refuse / expire an application).
 * JDK HttpServer + Gson on 127.0.0.1; the catalogue comes from a JSON file (property xh.catalogue),
 * applications and purchases live in memory, one copy per server instance.
 */
package com.xh.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppStoreServer {

    private static final String[] SERVICES = {"SA104009", "SA109001", "BSB301005", "BSB301006", "BSB301007", "BSB301008"};

    private final HttpServer server;
    private final JsonObject catalogue;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    /** 安装申请 {id, userId, packageName, status}，按创建顺序 */
    private final List<JsonObject> applies = new ArrayList<>();
    private int nextApplyId = 1;

    /** 非 2xx 应答：{code, msg} */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private AppStoreServer(JsonObject catalogue, int port) throws IOException {
        this.catalogue = catalogue;
        for (JsonElement u : catalogue.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("id").getAsString(), u.getAsJsonObject());
        }
        for (JsonElement a : catalogue.getAsJsonArray("apps")) {
            apps.put(a.getAsJsonObject().get("packageName").getAsString(), a.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** port 0 = 任意空闲端口 */
    public static AppStoreServer start(int port) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("xh.catalogue", "stubs/data/catalogue.json")))) {
            AppStoreServer s = new AppStoreServer(JsonParser.parseReader(r).getAsJsonObject(), port);
            s.server.start();
            return s;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("xh.server.port", "18080"));
        System.out.println(start(port).getAddress());
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            body = route(ex);
        } catch (RuntimeException e) {
            status = e instanceof Fail ? ((Fail) e).status : 400;
            JsonObject err = new JsonObject();
            err.addProperty("code", status * 100 + 1);
            err.addProperty("msg", e instanceof Fail ? e.getMessage() : "请求有误：" + e);
            body = err;
        }
        byte[] b = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private Object route(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String[] seg = path.split("/");
        if (path.matches("/api/v1/users/[^/]+")) {
            return obj("grade", user(seg[4]).get("grade"));
        }
        if (path.matches("/api/v1/pub/users/[^/]+/product/versions")) {
            JsonArray pvs = new JsonArray();
            for (JsonElement v : user(seg[5]).getAsJsonArray("productVersions")) {
                pvs.add(obj("versionCode", v));
            }
            return obj("pvs", pvs);
        }
        final String base = "/api/v1/pub/appStore/";
        switch (ex.getRequestMethod() + " " + path) {
            case "GET /api/v1/micro-services":
                JsonArray list = new JsonArray();
                for (String id : SERVICES) {
                    JsonObject s = obj("serviceId", id);
                    s.addProperty("address", "http://" + ex.getRequestHeaders().getFirst("Host"));
                    list.add(s);
                }
                return list;
            case "GET " + base + "categories":
                return catalogue.get("categories");
            case "GET /api/v2/pub/appStore/apps/recommended":
                return recommended(q);
            case "GET " + base + "apps": {
                JsonObject u = user(q.get("userId"));
                return appBean(app(q.get("packageName")), "true".equals(q.get("checkApply")) ? u : null);
            }
            case "GET " + base + "apps/search":
            case "GET " + base + "apps/search/typeahead":
                return search(q);
            case "POST " + base + "installation/apply":
                return apply(q.get("userId"), body(ex).get("packageName").getAsString());
            case "GET " + base + "installation/apply/status": {
                user(q.get("userId"));
                JsonObject a = latest(q.get("userId"), app(q.get("packageName")).get("packageName").getAsString());
                if (a == null) throw new Fail(404, "没有该应用的申请");
                return statusOf(a);
            }
            case "GET " + base + "installation/apply/cancel":
                return cancel(q.get("userId"), q.get("applyId"));
            case "GET " + base + "installation/useful/applies": {
                user(q.get("userId"));
                JsonArray out = new JsonArray();
                for (String p : q.getOrDefault("packageNames", "").split(",")) {
                    JsonObject a = latest(q.get("userId"), p.trim());
                    if (a != null) out.add(statusOf(a));
                }
                return out;
            }
            case "GET " + base + "users/apps":
                return myApps(q.get("userId"));
            case "PATCH " + base + "apps/uninstall": {
                JsonObject b = body(ex);
                JsonObject p = purchase(user(b.get("userId").getAsString()), b.get("packageName").getAsString());
                if (p == null) throw new Fail(404, "未购买该应用");
                p.addProperty("installationStatus", 3);
                p.addProperty("modifiedDate", System.currentTimeMillis());
                return p;
            }
            case "POST /api/v1/parent/applies/decide":
                return decide(q.get("userId"), q.get("packageName"), q.get("decision"));
            default:
                throw new Fail(404, "接口不存在：" + path);
        }
    }

    private JsonObject recommended(Map<String, String> q) {
        JsonObject u = user(q.get("userId"));
        int stage = Integer.parseInt(q.getOrDefault("stages", "0"));
        List<String> cats = Arrays.asList(q.getOrDefault("categoryIds", "").split(","));
        JsonArray out = new JsonArray();
        for (JsonObject a : apps.values()) {
            boolean inCats = cats.contains("");
            for (JsonElement c : a.getAsJsonArray("categoryIds")) {
                inCats |= cats.contains(c.getAsString());
            }
            if (onShelf(a) && forStage(a, stage) && inCats) out.add(appBean(a, u));
        }
        JsonArray banners = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            String scene = q.get("bannerScenes");
            if (forStage(b, stage) && (scene == null || scene.equals(b.get("scene").getAsString()))) {
                b.remove("stages");
                b.remove("scene");
                banners.add(b);
            }
        }
        JsonObject res = obj("apps", out);
        res.add("banners", banners);
        return res;
    }

    /** 搜索时 stages 是年级代码（11 小学、21 初中、31 高中） */
    private JsonArray search(Map<String, String> q) {
        int grade = Integer.parseInt(q.getOrDefault("stages", "0"));
        String key = q.getOrDefault("keywords", "").toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject a : apps.values()) {
            if (onShelf(a) && forStage(a, grade / 10) && a.get("appName").getAsString().toLowerCase().contains(key)) {
                out.add(appBean(a, null));
            }
        }
        return out;
    }

    private JsonObject apply(String userId, String packageName) {
        user(userId);
        app(packageName);
        JsonObject last = latest(userId, packageName);
        if (last != null && "APPLY".equals(last.get("status").getAsString())) {
            throw new Fail(409, "已申请，等待家长同意");
        }
        JsonObject a = obj("id", String.valueOf(nextApplyId++));
        a.addProperty("userId", userId);
        a.addProperty("packageName", packageName);
        a.addProperty("status", "APPLY");
        applies.add(a);
        return obj("id", a.get("id"));
    }

    private JsonObject cancel(String userId, String applyId) {
        user(userId);
        for (JsonObject a : applies) {
            if (a.get("id").getAsString().equals(applyId) && a.get("userId").getAsString().equals(userId)
                    && "APPLY".equals(a.get("status").getAsString())) {
                applies.remove(a);
                return obj("id", applyId);
            }
        }
        throw new Fail(404, "申请不存在");
    }

    /** 家长端：AGREE / REFUSE / EXPIRE 一条等待中的申请，AGREE 后成为已购应用（待安装） */
    private JsonObject decide(String userId, String packageName, String decision) {
        JsonObject u = user(userId);
        if (!Arrays.asList("AGREE", "REFUSE", "EXPIRE").contains(decision)) {
            throw new Fail(400, "decision 应为 AGREE、REFUSE 或 EXPIRE");
        }
        JsonObject a = latest(userId, packageName);
        if (a == null || !"APPLY".equals(a.get("status").getAsString())) {
            throw new Fail(404, "没有等待家长同意的申请");
        }
        a.addProperty("status", decision);
        if (decision.equals("AGREE")) {
            JsonObject p = purchase(u, packageName);
            if (p == null) {
                p = obj("packageName", packageName);
                u.getAsJsonArray("purchases").add(p);
            }
            long now = System.currentTimeMillis();
            p.addProperty("installationStatus", 1);
            p.addProperty("installationTime", now);
            p.addProperty("modifiedDate", now);
        }
        return a;
    }

    private JsonObject myApps(String userId) {
        JsonObject u = user(userId);
        JsonArray waiting = new JsonArray();
        for (JsonObject a : applies) {
            if (a.get("userId").getAsString().equals(userId) && "APPLY".equals(a.get("status").getAsString())) {
                JsonObject w = copy(app(a.get("packageName").getAsString()), new JsonObject(),
                        "appCode", "appName", "description", "recommend", "packageName", "icon");
                w.add("id", a.get("id"));
                w.add("parentId", u.get("parentId"));
                w.add("studentId", u.get("id"));
                w.addProperty("status", 1);
                waiting.add(w);
            }
        }
        JsonArray bought = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("purchases")) {
            String pkg = e.getAsJsonObject().get("packageName").getAsString();
            JsonObject p = copy(app(pkg), new JsonObject(), "id", "appName", "description", "recommend", "icon", "packageName", "shelfStatus");
            copy(e.getAsJsonObject(), p, "modifiedDate", "installationTime", "uninstallTime");
            p.addProperty("installationStatus", installStatus(u, pkg));
            bought.add(p);
        }
        JsonObject res = obj("applies", waiting);
        res.add("purchaseds", bought);
        return res;
    }

    /** 应用信息加上分类 [{categoryId, name}] 和该用户的 installationStatus（user 为 null 时 0） */
    private JsonObject appBean(JsonObject app, JsonObject user) {
        JsonObject o = app.deepCopy();
        JsonArray cats = new JsonArray();
        for (JsonElement id : o.remove("categoryIds").getAsJsonArray()) {
            for (JsonElement c : catalogue.getAsJsonArray("categories")) {
                if (c.getAsJsonObject().get("id").equals(id)) {
                    JsonObject cb = obj("categoryId", id);
                    cb.add("name", c.getAsJsonObject().get("name"));
                    cats.add(cb);
                }
            }
        }
        o.add("categories", cats);
        o.addProperty("installationStatus", user == null ? 0 : installStatus(user, o.get("packageName").getAsString()));
        return o;
    }

    /** 5 等待家长同意；否则已购应用的状态（1 待安装、3 待卸载、4 已卸载）；否则 0 */
    private int installStatus(JsonObject user, String pkg) {
        JsonObject a = latest(user.get("id").getAsString(), pkg);
        if (a != null && "APPLY".equals(a.get("status").getAsString())) return 5;
        JsonObject p = purchase(user, pkg);
        return p == null ? 0 : p.get("installationStatus").getAsInt();
    }

    private JsonObject latest(String userId, String pkg) {
        JsonObject last = null;
        for (JsonObject a : applies) {
            if (a.get("userId").getAsString().equals(userId) && a.get("packageName").getAsString().equals(pkg)) last = a;
        }
        return last;
    }

    private static JsonObject purchase(JsonObject user, String pkg) {
        for (JsonElement e : user.getAsJsonArray("purchases")) {
            if (e.getAsJsonObject().get("packageName").getAsString().equals(pkg)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject user(String id) {
        JsonObject u = id == null ? null : users.get(id);
        if (u == null) throw new Fail(404, "用户不存在：" + id);
        return u;
    }

    private JsonObject app(String packageName) {
        JsonObject a = packageName == null ? null : apps.get(packageName);
        if (a == null) throw new Fail(404, "应用不存在：" + packageName);
        return a;
    }

    /** 学段 0 表示全部；应用（或广告）的 applicableStages / stages 含该学段或 0 即匹配 */
    private static boolean forStage(JsonObject o, int stage) {
        JsonArray s = o.has("applicableStages") ? o.getAsJsonArray("applicableStages") : o.getAsJsonArray("stages");
        for (JsonElement e : s) {
            if (e.getAsInt() == stage || e.getAsInt() == 0) return true;
        }
        return stage == 0;
    }

    private static boolean onShelf(JsonObject app) {
        return "ON".equals(app.get("shelfStatus").getAsString());
    }

    private static JsonObject statusOf(JsonObject apply) {
        return copy(apply, new JsonObject(), "packageName", "status");
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) to.add(k, from.get(k));
        }
        return to;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : new Gson().toJsonTree(value));
        return o;
    }

    private static JsonObject body(HttpExchange ex) {
        return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }
}
