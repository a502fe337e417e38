/*
 * Stand-in for the game platform's servers (account, pay, log, update, Facebook sign-in and mapping): the hosts
 * under .example that the SDK and the game call, served on this machine (https on 127.0.0.1:443 for
 * api.game-platform.example and userapi.example, http on 127.0.0.1:80 for events.example,
 * errorcheck.example and portal.example). Answers are computed from the requests: accounts, tokens
 * and orders are kept in memory, signatures are checked, card charges answer unpaid.
 */
package com.welvaren.stub;

import com.dorlato.an.en4399.Config;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvaren.sdk.base.login.LoginManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * {@link #start()} once per JVM (tests and the start call it; a second call, also from another
 * class loader such as a second Robolectric sandbox, serves nothing new). Settings are system
 * properties read on each request: platform.version, platform.updateDesc, platform.force,
 * platform.patch, platform.apk, platform.errorcheck, platform.logack, facebook.data. The TLS key is the trust store's file.
 */
public final class PlatformServer {
    private static final String RUNNING = "platform.server.running";
    private static final String SERVER_KEY = "platform-stand-in-key";
    private static final String LOG_KEY = "YOUR_LOG_SIGN_KEY";
    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8",
            HTML = "text/html; charset=utf-8";
    private static PlatformServer instance;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>(); // by lower-case name
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();   // access_token -> account
    private final Map<String, Account> autoStrs = new ConcurrentHashMap<>(); // autoStr -> account
    private final Map<String, Account> facebook = new ConcurrentHashMap<>(); // Facebook id -> account
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(10000000);
    private final List<HttpServer> servers = new ArrayList<>();

    /** One platform account; a guest (tmp) becomes a named account on bind-register. */
    private static final class Account {
        final String suid;
        String name, pwd, source = "";
        boolean tmp;

        Account(String suid) {
            this.suid = suid;
        }
    }

    /** A request: its parameters (query and form body, last value wins) and the answer's status and type. */
    private static final class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final StringBuilder note = new StringBuilder();
        int status = 200;
        String type = JSON;

        Req(HttpExchange ex, String path) {
            this.ex = ex;
            this.path = path;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** Answers a request with a body; null means the handler has sent its answer through {@code r.ex} itself. */
    private interface Handler {
        String handle(Req r) throws IOException;
    }

    private PlatformServer() {
        // https (api.game-platform.example, userapi.example): keyed by path
        routes.put("/user/entry/login", this::login);
        routes.put("/user/entry/register", this::register);
        routes.put("/", r -> "reg".equals(r.p("_a")) ? register(r) : "login".equals(r.p("_a")) ? login(r)
                : obj("code", -1, "content", "Action " + r.p("_a") + " is not supported").toString());
        routes.put("/user/entry/direct_login", this::guest);
        routes.put("/service/user/auto_login", this::autoLogin);
        routes.put("/user/password/get_back_by_mail_result", this::mail);
        routes.put("/user/entry/login_fb", this::loginFb);
        routes.put("/service/verify/temp_key", this::tempKey);
        routes.put("/pay/mycard/ingame_get_order_id", this::myCardOrder);
        routes.put("/pay/mycard/ingame_pay", this::myCardPay);
        routes.put("/pay/gmol/pay", this::mol);
        routes.put("/pay/google/order", this::googleOrder);
        routes.put("/user/fb/record_business_token", r -> {
            r.note.append("fb_uid ").append(r.p("fb_uid")).append(" business_token ").append(r.p("business_token"));
            return obj("code", 0, "content", "ok").toString();
        });
        routes.put("/user/fb/map_to_plat_user", this::fbMap);
        routes.put("/service/version/get_info", this::version);
        // http: keyed by host + path
        for (String log : new String[] {"/", "/event.php", "/front_error.php", "/phone_send.php", "/phone_show.php",
                "/phone_click.php", "/phone_register.php"}) {
            routes.put("events.example" + log, this::log);
        }
        routes.put("errorcheck.example/plugin/error/check", r -> {
            r.type = TEXT;
            return System.getProperty("platform.errorcheck", "0");
        });
        routes.put("portal.example/", r -> page(r, "Game portal", "News, guides and support for the game."));
        routes.put("portal.example/mol", r -> page(r, "MOL Point payment",
                "Order " + r.p("order_id") + ": enter a MOL Point card to pay."));
        routes.put("portal.example/download/app.apk", this::download);
        routes.put("portal.example/download/app.patch", this::download);
    }

    /** Starts the servers unless this JVM already runs them; returns this class loader's instance. */
    public static synchronized PlatformServer start() {
        if (instance == null) {
            instance = new PlatformServer();
            if (System.getProperty(RUNNING) == null) { // another class loader's copy may already serve
                try {
                    instance.listen();
                } catch (Exception e) {
                    throw new IllegalStateException("platform stand-in cannot listen on 443/80", e);
                }
                System.setProperty(RUNNING, "true");
            }
        }
        return instance;
    }

    /** Stops the servers if this class loader started them. */
    public static synchronized void stop() {
        if (instance != null && !instance.servers.isEmpty()) {
            for (HttpServer s : instance.servers) {
                s.stop(0);
            }
            System.clearProperty(RUNNING);
        }
        instance = null;
    }

    private void listen() throws Exception {
        char[] pwd = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore", "stubs/platform.jks")), pwd);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pwd);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress lo = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> serve(ex, true));
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        http.createContext("/", ex -> serve(ex, false));
        ExecutorService pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "platform-stand-in");
            t.setDaemon(true);
            return t;
        });
        servers.add(https);
        servers.add(http);
        // started from a daemon thread, so the servers' dispatcher threads are daemons too
        Thread starter = new Thread(() -> servers.forEach(s -> {
            s.setExecutor(pool);
            s.start();
        }));
        starter.setDaemon(true);
        starter.start();
        starter.join();
        System.out.println("[platform] listening on 127.0.0.1:443 (https) and 127.0.0.1:80 (http)");
    }

    private void serve(HttpExchange ex, boolean secure) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Req r = new Req(ex, path);
            parse(ex.getRequestURI().getRawQuery(), r.params);
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ctype.equals("null") || ctype.contains("urlencoded")) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.params);
            }
            Handler h = routes.get(secure ? path : host + path);
            String body;
            if (h == null) {
                r.status = 404;
                r.type = TEXT;
                body = "not found";
            } else if (path.equals(System.getProperty("platform.down"))) { // platform.down: a path whose service is down
                r.status = 503;
                r.type = TEXT;
                body = "Service Unavailable";
            } else {
                body = h.handle(r);
            }
            StringBuilder line = new StringBuilder("[platform] ").append(ex.getRequestMethod()).append(' ')
                    .append(host).append(ex.getRequestURI().getPath());
            r.params.forEach((k, v) -> line.append(' ').append(k).append('=')
                    .append(v.length() > 100 ? v.substring(0, 60) + "...(" + v.length() + " chars)" : v));
            line.append(" -> ").append(r.status);
            if (r.note.length() == 0 && body != null && body.length() <= 120) {
                r.note.append(body);
            }
            if (r.note.length() > 0) {
                line.append(" | ").append(r.note);
            }
            System.out.println(line);
            if (body != null) {
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", r.type);
                ex.sendResponseHeaders(r.status, b.length == 0 ? -1 : b.length);
                ex.getResponseBody().write(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    // ---- accounts ----

    private String login(Req r) {
        Account a = accounts.get(r.p("user_name").toLowerCase());
        if (a == null || a.tmp || !a.pwd.equals(r.p("user_pwd"))) {
            return obj("code", 1001, "content", "Wrong account or password").toString();
        }
        if ("1".equals(r.p("need_bind"))) {
            r.note.append("bind guest ").append(r.p("game_user")).append(" (suid ").append(r.p("game_bind_suid"))
                    .append(") to ").append(a.name).append("; ");
        }
        return obj("code", 0, "content", user(a, r)).toString();
    }

    private synchronized String register(Req r) {
        String name = r.p("user_name"), pwd = r.p("user_pwd"), guest = r.p("tmp_user_name");
        if (name.isEmpty() || pwd.isEmpty()) {
            return obj("code", -1, "content", "Please enter an account name and a password").toString();
        }
        if (accounts.containsKey(name.toLowerCase())) {
            return obj("code", -1, "content", "The account name " + name + " is already taken").toString();
        }
        Account a;
        if (guest.isEmpty()) {
            a = new Account(String.valueOf(ids.incrementAndGet()));
        } else {
            a = accounts.get(guest.toLowerCase());
            if (a == null || !a.tmp) {
                return obj("code", -1, "content", "Guest account " + guest + " not found").toString();
            }
            accounts.remove(guest.toLowerCase());
            r.note.append("guest ").append(guest).append(" becomes ").append(name).append("; ");
        }
        a.name = name;
        a.pwd = pwd;
        a.tmp = false;
        accounts.put(name.toLowerCase(), a);
        return obj("code", 0, "content", user(a, r)).toString();
    }

    private String guest(Req r) {
        Account a = new Account(String.valueOf(ids.incrementAndGet()));
        a.name = "guest" + a.suid;
        a.pwd = UUID.randomUUID().toString();
        a.tmp = true;
        accounts.put(a.name, a);
        return obj("code", 0, "content", user(a, r)).toString();
    }

    /**
     * The Facebook sign-in once the player agrees, as facebook.json's "me": finds or makes the
     * platform account of that Facebook id, or binds the account that tmp_user_name names (a guest
     * keeps its suid), and redirects to the SDK's redirect URL with the user fields, or with error
     * and error_code when that account is unknown.
     */
    private synchronized String loginFb(Req r) throws IOException {
        JsonObject me = facebookData().getAsJsonObject("me");
        String fbId = me.get("id").getAsString(), guest = r.p("tmp_user_name");
        Account a = guest.isEmpty() ? facebook.get(fbId) : accounts.get(guest.toLowerCase());
        StringBuilder to = new StringBuilder(LoginManager.REDIRECT_URL).append('?');
        if (a == null && !guest.isEmpty()) {
            r.note.append("no account ").append(guest);
            to.append("error=account_not_found&error_code=1002");
        } else {
            if (a == null) {
                a = new Account(String.valueOf(ids.incrementAndGet()));
                a.name = "fb_" + fbId;
                a.pwd = UUID.randomUUID().toString();
                accounts.put(a.name, a);
            }
            r.note.append("facebook ").append(fbId).append(guest.isEmpty() ? "" : " binds " + guest).append("; ");
            a.tmp = false;
            a.source = "facebook";
            facebook.put(fbId, a);
            user(a, r).entrySet().forEach(e -> to.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue().getAsString(), StandardCharsets.UTF_8)).append('&'));
        }
        r.status = 302;
        r.ex.getResponseHeaders().set("Location", to.toString());
        return "";
    }

    private String autoLogin(Req r) {
        Account a = autoStrs.get(r.p("autoStr"));
        return a == null ? obj("code", 1001, "content", "Your login has expired, please log in again").toString()
                : obj("code", 0, "content", user(a, r)).toString();
    }

    /** The User JSON of a login: new access_token and autoStr, timestamp in unix seconds. */
    private JsonObject user(Account a, Req r) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String token = UUID.randomUUID().toString().replace("-", ""), auto = md5(token + SERVER_KEY);
        tokens.put(token, a);
        autoStrs.put(auto, a);
        r.note.append("user ").append(a.name).append(" suid ").append(a.suid).append(a.tmp ? " (guest)" : "");
        return obj("suid", a.suid, "username", a.name, "access_token", token, "autoStr", auto, "timestamp", ts,
                "expires_in", "86400", "signStr", md5(a.suid + ts + SERVER_KEY), "targetServerId", r.p("server_id"),
                "comeFrom", r.p("comeFrom"), "is_tmp_account", a.tmp ? "yes" : "no",
                "warn_tmp_user_bind_min_time", "30", "source", a.source);
    }

    private String mail(Req r) {
        Account a = accounts.get(r.p("email").toLowerCase());
        return a != null && !a.tmp
                ? obj("code", "0", "result", "A mail to reset the password of " + a.name + " was sent").toString()
                : obj("code", "1", "result", "There is no account " + r.p("email")).toString();
    }

    private String tempKey(Req r) {
        String did = r.p("did");
        return md5(did + Config.CLIENT_KEY).equalsIgnoreCase(r.p("sign"))
                ? obj("sykey", md5(did + SERVER_KEY)).toString() : obj("error", "sign does not match").toString();
    }

    // ---- logs ----

    /** events.example: checks flag = md5(data + time + key); "/" and the others answer JSON, event.php plain "1". */
    private String log(Req r) {
        String data = r.p("data");
        boolean ok = md5(data + r.p("time") + LOG_KEY).equals(r.p("flag"));
        r.note.append(ok ? "events: " + eventNames(r, data) : "flag does not match");
        ok = ok && !"0".equals(System.getProperty("platform.logack")); // platform.logack=0: take logs, acknowledge none
        if (r.path.equals("/event.php")) {
            r.type = TEXT;
            return ok ? "1" : "0";
        }
        return ok ? obj("code", "1").toString() : obj("code", "0", "content", "flag does not match").toString();
    }

    private static String eventNames(Req r, String data) {
        try {
            JsonObject d = JsonParser.parseString(data).getAsJsonObject();
            List<String> names = new ArrayList<>();
            if (d.has("data")) {
                d.getAsJsonObject("data").keySet().stream().filter(k -> !k.equals("common")).forEach(names::add);
            } else if (d.has("event")) {
                for (JsonElement e : JsonParser.parseString(d.get("event").getAsString()).getAsJsonArray()) {
                    names.add(e.getAsJsonObject().get("n").getAsString());
                }
            } else {
                names.add(r.path.substring(1).replace(".php", "")
                        + (d.has("errorInfo") ? " " + d.get("errorInfo").getAsString().replaceAll("(?s)^(.{80}).+", "$1...") : ""));
            }
            return String.join(", ", names);
        } catch (RuntimeException e) {
            return "unreadable data (" + e + ")";
        }
    }

    // ---- pay ----

    private String invalidToken(Req r) {
        r.status = 401;
        r.type = TEXT;
        r.note.append("unknown oauth_token");
        return "invalid_token";
    }

    private String myCardOrder(Req r) {
        if (!tokens.containsKey(r.p("oauth_token"))) {
            return invalidToken(r);
        }
        if (!r.params.containsKey("callback_info")) {
            return obj("code", "0", "content", obj("trade_type", "1")).toString();
        }
        String id = "MC" + ids.incrementAndGet();
        orders.put(id, new HashMap<>(r.params));
        r.note.append("order ").append(id);
        return obj("code", "0", "content", obj("trade_type", "1", "order_id", id)).toString();
    }

    private String myCardPay(Req r) {
        if (!tokens.containsKey(r.p("oauth_token"))) {
            return invalidToken(r);
        }
        String why = orders.containsKey(r.p("order_id"))
                ? "MyCard card " + r.p("card_id") + " is not valid: the payment was not made"
                : "Order " + r.p("order_id") + " not found: the payment was not made";
        r.note.append("unpaid: ").append(why);
        return obj("code", "1", "content", why).toString();
    }

    private String mol(Req r) {
        if (!tokens.containsKey(r.p("oauth_token"))) {
            return invalidToken(r);
        }
        String id = "MOL" + ids.incrementAndGet();
        orders.put(id, new HashMap<>(r.params));
        String url = "http://portal.example/mol?order_id=" + id + "&server_id="
                + URLEncoder.encode(r.p("server_id"), StandardCharsets.UTF_8);
        r.note.append("order ").append(id);
        return obj("code", "0", "result", url).toString();
    }

    private String googleOrder(Req r) {
        if (r.p("orderId").isEmpty() || r.p("productId").isEmpty()) {
            return obj("code", 1, "content", "orderId and productId are required").toString();
        }
        orders.put(r.p("orderId"), new HashMap<>(r.params));
        r.note.append("google order ").append(r.p("orderId")).append(" product ").append(r.p("productId"))
                .append(" callback_info ").append(r.p("callback_info")).append(" uid ").append(r.p("uid"))
                .append(" roleLevel ").append(r.p("roleLevel"));
        return obj("code", 0, "content", "ok").toString();
    }

    // ---- Facebook ----

    /** signature = md5(fb_app_id + fb_uid_list + client_id + timestamp + clientKey); users from facebook.json's platform_users. */
    private String fbMap(Req r) throws IOException {
        String list = r.p("fb_uid_list");
        if (!md5(r.p("fb_app_id") + list + r.p("client_id") + r.p("timestamp") + Config.CLIENT_KEY)
                .equalsIgnoreCase(r.p("signature"))) {
            r.note.append("signature does not match");
            return obj("code", -1, "error", "signature does not match").toString();
        }
        JsonObject all = facebookData();
        JsonObject users = all.has("platform_users") ? all.getAsJsonObject("platform_users") : new JsonObject();
        JsonObject result = new JsonObject();
        for (String id : list.split(";")) {
            if (!id.isEmpty()) {
                JsonObject u = users.has(id) ? users.getAsJsonObject(id) : new JsonObject();
                result.add(id, obj("user_id", u.has("user_id") ? u.get("user_id").getAsString() : "-1",
                        "user_name", u.has("user_name") ? u.get("user_name").getAsString() : ""));
            }
        }
        r.note.append("mapped ").append(result);
        return obj("result", result).toString();
    }

    /** The Facebook data file (facebook.data, by default stubs/facebook.json), empty when there is none. */
    private static JsonObject facebookData() throws IOException {
        File file = new File(System.getProperty("facebook.data", "stubs/facebook.json"));
        return file.isFile() ? JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject() : new JsonObject();
    }

    // ---- update ----

    /** The version answer; platform.version "broken" answers without versionCode. */
    private String version(Req r) {
        boolean patch = "1".equals(System.getProperty("platform.patch", "0"));
        if ("broken".equals(System.getProperty("platform.version"))) {
            return obj("code", -1, "content", "version information is not available").toString();
        }
        return obj("versionCode", System.getProperty("platform.version", "1.0"),
                "updateDesc", System.getProperty("platform.updateDesc", ""),
                "downloadUrl", "http://portal.example/download/" + (patch ? "app.patch" : "app.apk"),
                "apkUrl", "http://portal.example/download/app.apk",
                "forceUpdate", System.getProperty("platform.force", "0"), "hasPatch", patch ? "1" : "0").toString();
    }

    /**
     * app.apk: the new version's APK, made from the installed one (platform.apk, by default the APK
     * Robolectric installs) with "new version &lt;platform.version&gt;" appended; app.patch: the bsdiff
     * patch from the installed APK to it. Content-Length, and a "Range: bytes=start-end" request
     * answers 206 with that slice.
     */
    private String download(Req r) throws IOException {
        byte[] old = Files.readAllBytes(Paths.get(System.getProperty("platform.apk", "target/app.apk")));
        byte[] tail = ("new version " + System.getProperty("platform.version", "1.0")).getBytes(StandardCharsets.UTF_8);
        byte[] body = Arrays.copyOf(old, old.length + tail.length);
        System.arraycopy(tail, 0, body, old.length, tail.length);
        if (r.path.endsWith(".patch")) {
            ByteArrayOutputStream patch = new ByteArrayOutputStream();
            try {
                Diff.diff(old, body, patch);
            } catch (Exception e) {
                throw new IOException(e);
            }
            body = patch.toByteArray();
        }
        int from = 0, to = body.length - 1;
        String header = String.valueOf(r.ex.getRequestHeaders().getFirst("Range"));
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(header);
        if (range.find()) {
            from = Integer.parseInt(range.group(1));
            to = range.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(range.group(2)));
            r.status = from > to ? 416 : 206;
            r.ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        r.note.append(body.length).append(" bytes").append(r.status == 200 ? "" : ", sent " + from + "-" + to);
        r.ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        r.ex.sendResponseHeaders(r.status, from > to ? -1 : to - from + 1);
        if (from <= to) {
            r.ex.getResponseBody().write(body, from, to - from + 1);
        }
        return null;
    }

    // ---- helpers ----

    private static String page(Req r, String title, String text) {
        r.type = HTML;
        String t = text.replace("&", "&amp;").replace("<", "&lt;");
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + t + "</p></body></html>";
    }

    /** A JSON object from key, value pairs (String, Number or JsonElement values). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], String.valueOf(v));
            }
        }
        return o;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) {
                continue;
            }
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
