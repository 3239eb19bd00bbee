// Stand-in for the doorbell cloud server: the /V1.0/ API the app calls, with in-memory state loaded
// from seed.json, plus the images, files and pages its answers point at. Runs in-process on 127.0.0.1.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves one HTTP context on a loopback port the system picks, handing each exchange to a
 * four-thread daemon pool. Paths under /V1.0/ are looked up in ROUTES, which fixes the method and
 * whether an access_token query parameter must map to an account. The synchronized api switch then
 * reads the GET query or JSON body, changes the shared State and answers JSON; a Fail becomes
 * error_code and error_message with status 200. Test hooks such as ring, claimTranid and reset
 * change the same State under the same lock, and load turns the seed's relative ages into epoch
 * seconds.
 */
public final class CloudServer {
    private static final Map<String, String> ERRORS = Map.ofEntries(
            Map.entry("1", "Please log in again"),
            Map.entry("10001", "Bad request"),
            Map.entry("20001", "Account already registered"),
            Map.entry("20002", "Account not found"),
            Map.entry("20003", "Wrong password"),
            Map.entry("20004", "Verification code is wrong or expired"),
            Map.entry("30001", "Device not found"),
            Map.entry("30002", "Device is bound to another account"),
            Map.entry("30003", "No permission for this device"),
            Map.entry("30004", "The doorbell has not reported yet"),
            Map.entry("40001", "Share account not found"),
            Map.entry("40002", "Already shared with this account"),
            Map.entry("40003", "No pending share for this device"),
            Map.entry("50201", "Visitor not found"),
            Map.entry("50202", "The visitor call has ended"),
            Map.entry("60001", "Message not found"),
            Map.entry("70001", "Feedback is empty"));
    /** Endpoint under /V1.0/ → its method, plus " T" when it needs an access token. */
    private static final Map<String, String> ROUTES = Map.ofEntries(
            Map.entry("software/update", "POST T"), Map.entry("other/verifycode", "POST"),
            Map.entry("user/register", "POST"), Map.entry("user/password/reset", "POST"),
            Map.entry("user/login", "POST"), Map.entry("user/logout", "POST T"),
            Map.entry("user/password/update", "POST T"), Map.entry("device/apply_bind", "POST T"),
            Map.entry("device/new_bind", "POST T"), Map.entry("device/bind", "POST T"),
            Map.entry("device/list", "GET T"), Map.entry("device/update", "POST T"),
            Map.entry("message/delete", "POST T"), Map.entry("device/detail", "POST T"),
            Map.entry("device/status", "POST T"), Map.entry("device/share", "POST T"),
            Map.entry("message/list", "GET T"), Map.entry("visitor_record/list", "GET T"),
            Map.entry("visitor_record/detail", "POST T"), Map.entry("visitor_call/handler", "POST T"),
            Map.entry("visitor_record/stat_list", "GET T"), Map.entry("alarm_record/list", "GET T"),
            Map.entry("feedback/add", "POST T"), Map.entry("push/update", "POST T"));
    private static final Set<String> IMAGE_KINDS = Set.of("avatar", "visitor", "alarm", "snapshot", "capture");
    private static final Comparator<Item> NEWEST =
            Comparator.comparingLong((Item i) -> i.time).thenComparingInt(i -> i.id).reversed();
    private static CloudServer shared;

    private final Path seedPath;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile boolean stopped;
    private State st;

    private CloudServer(Path seed) throws IOException {
        seedPath = seed;
        st = load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static CloudServer start(Path seed) {
        try {
            return new CloudServer(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One server per JVM (per Robolectric sandbox) for the tests; points doorbell.server at it. */
    public static synchronized CloudServer shared() {
        if (shared == null || shared.stopped) shared = start(Paths.get("stubs/server/seed.json"));
        System.setProperty("doorbell.server", shared.baseUrl());
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        stopped = true;
        http.stop(0);
        pool.shutdownNow();
    }

    /** Puts every account, device, record, message and setting back to the seed. */
    public synchronized void reset() {
        try {
            st = load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized String lastVerifyCode(String account) {
        return st.lastCodes.get(account);
    }

    /** What a doorbell does with the bind tranid it got over Wi-Fi provisioning. */
    public synchronized boolean claimTranid(String tranid, String deviceId) {
        Code c = st.codes.get(tranid);
        if (c == null || !c.action.equals("bind")) return false;
        if (c.device != null) return c.device.equals(deviceId);
        if (now() - c.time > 600) return false;
        if (findDevice(deviceId) == null) {
            Device d = new Device();
            d.device_id = deviceId;
            d.device_type = "1";
            d.device_name = "Doorbell";
            d.online = 1;
            d.battery = 4;
            d.wifi_signal = 4;
            d.bat_days = 180;
            d.version = "1.0.0";
            st.devices.add(d);
        }
        c.device = deviceId;
        return true;
    }

    /** A visitor rings: a new unread record with an open call; returns its visitor_id. */
    public synchronized int ring(String deviceId) {
        Visitor v = new Visitor();
        v.device_id = deviceId;
        v.call_result = 1;
        add(st.visitors, v, now());
        v.callUntil = v.time + 120;
        return v.id;
    }

    public synchronized void setOnline(String deviceId, boolean online) {
        device(deviceId).online = online ? 1 : 0;
    }

    public synchronized void setLatestVersion(int versionCode, String versionName) {
        st.software.version_code = versionCode;
        st.software.version_name = versionName;
    }

    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(st.feedback);
    }

    public synchronized Set<String> pushIds(String account) {
        Account a = account(account);
        return a == null ? Set.of() : new LinkedHashSet<>(a.pushes.keySet());
    }

    /** Lowercase hex MD5 of the UTF-8 bytes, as the app hashes "cynonex_" + password. */
    static String encrypt(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- seed ----

    /** Reads the seed into a fresh state, made current at once (the helpers used here work on st). */
    private State load() throws IOException {
        State s = gson.fromJson(Files.readString(seedPath), State.class);
        st = s;
        long now = now();
        for (Account a : s.accounts) a.password = encrypt("cynonex_" + a.password);
        for (Device d : s.devices) d.bound = d.owner == null ? 0 : now - d.bound_days_ago * 86400L;
        for (Map<String, String> share : s.shares) device(share.get("device_id")).sharers.add(share.get("account"));
        List<Msg> listed = s.messages;
        s.messages = new ArrayList<>();
        for (Msg m : listed) add(s.messages, m, now - m.minutes_ago * 60);
        s.messageIds = s.messages.size();
        for (Msg m : s.invitations) invite(device(m.device_id), m.account, now - m.minutes_ago * 60);
        List<Visitor> visitors = s.visitors;
        s.visitors = new ArrayList<>();
        for (Visitor v : visitors) {
            add(s.visitors, v, now - v.minutes_ago * 60);
            if (v.ringing) v.callUntil = now + 120;
        }
        List<Alarm> alarms = s.alarms;
        s.alarms = new ArrayList<>();
        for (Alarm a : alarms) add(s.alarms, a, now - a.minutes_ago * 60);
        return s;
    }

    /** Appends a record as the next id of its kind (visitors and alarms are never deleted). */
    private static <T extends Item> T add(List<T> list, T item, long time) {
        item.id = list.size() + 1;
        item.time = time;
        list.add(item);
        return item;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath(), outcome = "ok";
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = "application/json; charset=utf-8";
        byte[] out = null;
        int status = 200;
        try {
            String route = path.startsWith("/V1.0/") ? ROUTES.get(path.substring(6)) : null;
            if (route != null) {
                if (!route.split(" ")[0].equals(method)) {
                    status = 405;
                } else {
                    Map<String, Object> answer;
                    try {
                        answer = api(path.substring(6), method, route.endsWith(" T"), query(ex), body);
                    } catch (Fail f) {
                        answer = map("error_code", f.code, "error_message", ERRORS.get(f.code));
                        outcome = f.code;
                    }
                    out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                String[] part = path.split("/", 4);
                if (part.length == 4 && part[1].equals("img") && IMAGE_KINDS.contains(part[2]) && part[3].endsWith(".png")) {
                    type = "image/png";
                    out = png(320, 240, path.hashCode() & 0xffffff);
                } else if (part.length == 3 && part[1].equals("files") && !part[2].isEmpty()) {
                    type = "application/octet-stream";
                    Path file = seedPath.resolveSibling("files").resolve(part[2]);
                    out = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[65536];
                } else if (path.equals("/pages/faq.html") || path.equals("/pages/forum.html")) {
                    type = "text/html; charset=utf-8";
                    String title = path.contains("faq") ? "Frequently asked questions" : "Forum";
                    out = ("<html><head><title>" + title + "</title></head><body><h1>" + title
                            + "</h1><p>Nothing here yet.</p></body></html>").getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 404;
                }
                if (out != null && !method.equals("GET")) status = 405;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
        }
        if (status != 200) {
            out = null;
            outcome = String.valueOf(status);
        }
        System.out.println("[cloud] " + method + " " + path + " -> " + outcome);
        if (out != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    /** GET parameters arrive unencoded, each after an "&". */
    private static JsonObject query(HttpExchange ex) {
        JsonObject q = new JsonObject();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.addProperty(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return q;
    }

    // ---- the API ----

    private synchronized Map<String, Object> api(String name, String method, boolean auth, JsonObject q, String text) {
        Account me = null;
        if (auth) {
            me = account(st.tokens.get(opt(q, "access_token")));
            if (me == null) throw new Fail("1");
        }
        JsonObject b = method.equals("GET") ? q : body(text);
        long now = now();
        switch (name) {
            case "software/update": {
                Software s = st.software;
                if (num(b, "version") >= s.version_code) return map("version", "");
                return map("version", s.version_name, "size", s.size, "releasenotes", s.releasenotes,
                        "url", baseUrl() + "/files/" + s.file);
            }
            case "other/verifycode": {
                String account = str(b, "account"), action = str(b, "action");
                if (!action.equals("user_reg") && !action.equals("reset_pwd")) throw new Fail("10001");
                if (action.equals("user_reg") && account(account) != null) throw new Fail("20001");
                if (action.equals("reset_pwd") && account(account) == null) throw new Fail("20002");
                st.codes.values().removeIf(c -> account.equals(c.account) && action.equals(c.action));
                String code = String.format("%06d", random.nextInt(1_000_000));
                st.lastCodes.put(account, code);
                System.out.println("[cloud] verify code for " + account + " (" + action + "): " + code);
                return map("tranid", issue(account, action, code));
            }
            case "user/register": {
                String account = str(b, "account"), password = str(b, "password");
                Code c = verified(b, "user_reg");
                if (!c.account.equals(account)) throw new Fail("20004");
                if (account(account) != null) throw new Fail("20001");
                st.codes.values().remove(c);
                Account a = new Account();
                a.account = account;
                a.password = password;
                a.user_id = 1 + st.accounts.stream().mapToInt(x -> x.user_id).max().orElse(1000);
                a.sipnum = String.valueOf(a.user_id);
                a.sippwd = "sip" + a.user_id;
                st.accounts.add(a);
                return map();
            }
            case "user/password/reset": {
                String password = str(b, "password");
                Code c = verified(b, "reset_pwd");
                st.codes.values().remove(c);
                account(c.account).password = password;
                st.tokens.values().removeIf(c.account::equals);
                return map();
            }
            case "user/login": {
                Account a = account(str(b, "account"));
                String password = str(b, "password");
                if (a == null) throw new Fail("20002");
                if (!a.password.equals(password)) throw new Fail("20003");
                String token = hex();
                st.tokens.put(token, a.account);
                String base = baseUrl();
                return map("access_token", token, "account", a.account, "user_id", a.user_id, "sipnum", a.sipnum,
                        "sippwd", a.sippwd, "sipip", "127.0.0.1", "sipport", 5060,
                        "img_url", base + "/img/avatar/" + a.user_id + ".png",
                        "bbs_url", base + "/pages/forum.html", "question_url", base + "/pages/faq.html");
            }
            case "user/logout":
                st.tokens.remove(opt(q, "access_token"));
                return map();
            case "user/password/update": {
                String oldPwd = str(b, "old_pwd"), newPwd = str(b, "new_pwd");
                if (!me.password.equals(oldPwd)) throw new Fail("20003");
                me.password = newPwd;
                return map();
            }
            case "device/apply_bind":
                return map("tranid", issue(me.account, "bind", null));
            case "device/new_bind": {
                Code c = st.codes.get(str(b, "tranid"));
                if (c == null || !c.action.equals("bind") || !c.account.equals(me.account) || c.device == null)
                    throw new Fail("30004");
                Device d = device(c.device);
                if (d.owner != null && !d.owner.equals(me.account)) throw new Fail("30002");
                if (d.owner == null) own(d, me);
                return info(d, me);
            }
            case "device/bind": {
                String id = str(b, "device_id");
                int action = num(b, "bind_action");
                Device d = device(id);
                if (action == 1) {
                    if (d.owner != null && !d.owner.equals(me.account)) throw new Fail("30002");
                    if (d.owner == null) own(d, me);
                    return info(d, me);
                }
                if (action != 0) throw new Fail("10001");
                Map<String, Object> info = info(d, me);
                if (me.account.equals(d.owner)) {
                    d.owner = null;
                    d.sharers.clear();
                    for (Msg m : st.messages) if (m.type == 1 && m.ext.equals("2") && m.device_id.equals(id)) m.ext = "0";
                } else if (!d.sharers.remove(me.account)) {
                    throw new Fail("30003");
                }
                return info;
            }
            case "device/list": {
                List<Object> list = new ArrayList<>();
                for (Device d : st.devices.stream().sorted(Comparator.comparingLong(d -> d.bound)).toList())
                    if (me.account.equals(d.owner)) list.add(info(d, me));
                for (Device d : st.devices) if (d.sharers.contains(me.account)) list.add(info(d, me));
                return map("data_list", list);
            }
            case "device/update": {
                String id = str(b, "device_id"), deviceName = opt(b, "device_name");
                Device d = device(id);
                if (!me.account.equals(d.owner)) throw new Fail("30003");
                if (deviceName != null && (deviceName.isEmpty() || deviceName.length() > 32)) throw new Fail("10001");
                if (deviceName != null) d.device_name = deviceName;
                return map();
            }
            case "message/delete": {
                String id = opt(b, "message_id");
                String account = me.account;
                if (id == null) st.messages.removeIf(m -> m.account.equals(account));
                else if (!st.messages.removeIf(m -> m.account.equals(account) && String.valueOf(m.id).equals(id)))
                    throw new Fail("60001");
                return map();
            }
            case "device/detail":
                return info(visible(str(b, "device_id"), me), me);
            case "device/status": {
                Device d = visible(str(b, "device_id"), me);
                List<Visitor> records = st.visitors.stream().filter(v -> v.device_id.equals(d.device_id)).toList();
                return map("device_id", d.device_id, "online_status", d.online, "battery", d.battery,
                        "wifi_signal", d.wifi_signal, "wifi", d.wifi, "version", d.version, "bat_days", d.bat_days,
                        "used_days", (now - d.bound) / 86400 + 1, "visitor_total", records.size(),
                        "missed_visitor_total", records.stream().filter(v -> v.read == 0).count(),
                        "img_url", baseUrl() + "/img/snapshot/" + d.device_id + ".png", "img_time", now);
            }
            case "device/share": {
                int action = num(b, "share_action");
                String id = str(b, "device_id");
                String account = action == 2 ? me.account : str(b, "account");
                int result = action == 2 ? num(b, "result") : 0;
                if (action < 0 || action > 2) throw new Fail("10001");
                Device d = device(id);
                Msg invitation = st.messages.stream().filter(m -> m.type == 1 && m.ext.equals("2")
                        && m.device_id.equals(id) && m.account.equals(account)).findFirst().orElse(null);
                if (action == 2) {
                    if (invitation == null) throw new Fail("40003");
                    invitation.ext = result == 1 ? "1" : "0";
                    if (result == 1) {
                        d.sharers.add(account);
                        message(d.owner, 0, d, "Device share", account + " accepted " + d.device_name, now);
                    }
                    return map();
                }
                if (!me.account.equals(d.owner)) throw new Fail("30003");
                if (account(account) == null) throw new Fail("40001");
                if (action == 0) {
                    if (account.equals(d.owner) || d.sharers.contains(account) || invitation != null)
                        throw new Fail("40002");
                    invite(d, account, now);
                } else if (!d.sharers.remove(account)) {
                    if (invitation == null) throw new Fail("40003");
                    invitation.ext = "0";
                }
                return map();
            }
            case "message/list": {
                String account = me.account;
                return page(st.messages.stream().filter(m -> m.account.equals(account)), b.has("page") ? num(b, "page") : 0);
            }
            case "visitor_record/list":
            case "alarm_record/list": {
                String start = opt(b, "start_date"), end = opt(b, "end_date");
                Device d = visible(str(b, "device_id"), me);
                long from = start == null ? Long.MIN_VALUE : dayStart(start, 0);
                long to = end == null ? Long.MAX_VALUE : dayStart(end, 1);
                List<? extends Item> all = name.startsWith("visitor") ? st.visitors : st.alarms;
                return page(all.stream().filter(i -> i.device_id.equals(d.device_id) && i.time >= from && i.time < to),
                        b.has("page") ? num(b, "page") : 1);
            }
            case "visitor_record/detail": {
                Visitor v = visitor(num(b, "visitor_id"), me);
                v.read = 1;
                return v.json(baseUrl());
            }
            case "visitor_call/handler": {
                int id = num(b, "visitor_id"), action = num(b, "action");
                int sound = action == 2 ? num(b, "visitor_sound") : 1;
                Visitor v = visitor(id, me);
                if (action < 1 || action > 4 || sound < 1 || sound > 4) throw new Fail("10001");
                if (v.callUntil <= now) throw new Fail("50202");
                if (action == 2 || action == 3) v.call_result = 0;
                if (action == 4) {
                    v.call_result = 2;
                    v.callUntil = 0;
                }
                if (action == 2 || action == 4) return map();
                return map("img_url", baseUrl() + "/img/capture/" + id + "-" + ++v.captures + ".png");
            }
            case "visitor_record/stat_list": {
                Device d = visible(str(b, "device_id"), me);
                Map<String, String> day = new TreeMap<>(), week = new TreeMap<>(), month = new TreeMap<>();
                DateTimeFormatter yyMMdd = DateTimeFormatter.ofPattern("yyMMdd");
                for (Visitor v : st.visitors) {
                    if (!v.device_id.equals(d.device_id)) continue;
                    LocalDate date = Instant.ofEpochSecond(v.time).atZone(ZoneId.systemDefault()).toLocalDate();
                    count(day, date.format(yyMMdd));
                    count(week, date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).format(yyMMdd));
                    count(month, date.format(DateTimeFormatter.ofPattern("yyMM")));
                }
                return map("day", day, "week", week, "month", month);
            }
            case "feedback/add": {
                String message = opt(b, "message");
                if (message == null || message.isEmpty()) throw new Fail("70001");
                st.feedback.add(map("account", me.account, "message", message, "contact", opt(b, "contact"),
                        "version", opt(b, "version"), "phonemodel", opt(b, "phonemodel"), "time", now));
                return map();
            }
            case "push/update":
                me.pushes.put(str(b, "cid"), map("client_type", opt(b, "client_type"), "os", opt(b, "os")));
                return map();
            default:
                throw new IllegalStateException(name);
        }
    }

    // ---- helpers ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private String hex() {
        return String.format("%032x", new BigInteger(128, random));
    }

    private static JsonObject body(String text) {
        if (text.isBlank()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // not JSON: a bad request as below
        }
        throw new Fail("10001");
    }

    /** A string or number field; missing or of another kind → 10001. */
    private static String str(JsonObject b, String key) {
        String s = opt(b, key);
        if (s == null) throw new Fail("10001");
        return s;
    }

    private static String opt(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive() || ((JsonPrimitive) e).isBoolean()) throw new Fail("10001");
        return e.getAsString();
    }

    private static int num(JsonObject b, String key) {
        try {
            return Integer.parseInt(str(b, key).trim());
        } catch (NumberFormatException e) {
            throw new Fail("10001");
        }
    }

    /** Start of the given yyyyMMdd day plus some days, in the JVM's time zone, as seconds. */
    private static long dayStart(String date, int plusDays) {
        try {
            return LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE).plusDays(plusDays)
                    .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        } catch (RuntimeException e) {
            throw new Fail("10001");
        }
    }

    private static void count(Map<String, String> counts, String key) {
        counts.merge(key, "1", (a, one) -> String.valueOf(Integer.parseInt(a) + 1));
    }

    /** Newest first, 10 per page from page 1; page 0 is everything. */
    private Map<String, Object> page(java.util.stream.Stream<? extends Item> items, int page) {
        List<? extends Item> all = items.sorted(NEWEST).toList();
        List<? extends Item> part = page <= 0 ? all
                : all.subList(Math.min((page - 1) * 10, all.size()), Math.min(page * 10, all.size()));
        String base = baseUrl();
        return map("count", part.size(), "total", all.size(), "data_list", part.stream().map(i -> i.json(base)).toList());
    }

    private String issue(String account, String action, String code) {
        Code c = new Code();
        c.account = account;
        c.action = action;
        c.code = code;
        c.time = now();
        String tranid = hex();
        st.codes.put(tranid, c);
        return tranid;
    }

    /** The verify code a register or reset names: known, unused, same action, same code, under 10 min. */
    private Code verified(JsonObject b, String action) {
        String tranid = str(b, "tranid"), code = str(b, "verify_code");
        Code c = st.codes.get(tranid);
        if (c == null || !action.equals(c.action) || !code.equals(c.code) || now() - c.time > 600)
            throw new Fail("20004");
        return c;
    }

    private Account account(String account) {
        for (Account a : st.accounts) if (a.account.equals(account)) return a;
        return null;
    }

    private Device findDevice(String id) {
        for (Device d : st.devices) if (d.device_id.equals(id)) return d;
        return null;
    }

    private Device device(String id) {
        Device d = findDevice(id);
        if (d == null) throw new Fail("30001");
        return d;
    }

    /** A device the caller owns or that is shared with the caller. */
    private Device visible(String id, Account me) {
        Device d = device(id);
        if (!me.account.equals(d.owner) && !d.sharers.contains(me.account)) throw new Fail("30003");
        return d;
    }

    private Visitor visitor(int id, Account me) {
        for (Visitor v : st.visitors) {
            Device d = findDevice(v.device_id);
            if (v.id == id && d != null && (me.account.equals(d.owner) || d.sharers.contains(me.account))) return v;
        }
        throw new Fail("50201");
    }

    private void own(Device d, Account me) {
        d.owner = me.account;
        d.bound = now();
    }

    private static Map<String, Object> info(Device d, Account me) {
        return map("device_id", d.device_id, "device_name", d.device_name, "device_type", d.device_type,
                "device_sipnum", d.sipnum, "belong_status", me.account.equals(d.owner) ? 0 : 1);
    }

    private Msg message(String account, int type, Device d, String title, String content, long time) {
        Msg m = new Msg();
        m.account = account;
        m.type = type;
        m.device_id = d.device_id;
        m.device_type = d.device_type;
        m.title = title;
        m.content = content;
        m.time = time;
        m.id = ++st.messageIds;
        st.messages.add(m);
        return m;
    }

    private void invite(Device d, String account, long time) {
        message(account, 1, d, "Device share", d.owner + " shares " + d.device_name + " with you", time).ext = "2";
    }

    /** A 320x240 (or any size) PNG of one colour, RGB 8 bit, written with java.util.zip alone. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0}); // 8 bit, truecolour, deflate, no filter set, no interlace
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // ---- state (seed.json's shape plus what the calls add) ----

    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code) {
            super(code, null, false, false);
            this.code = code;
        }
    }

    private static final class State {
        Software software;
        List<Account> accounts;
        List<Device> devices;
        List<Map<String, String>> shares;
        List<Msg> invitations, messages;
        List<Visitor> visitors;
        List<Alarm> alarms;
        int messageIds;
        final Map<String, String> tokens = new HashMap<>(); // access token → account
        final Map<String, Code> codes = new HashMap<>(); // tranid → verify code or bind request
        final Map<String, String> lastCodes = new HashMap<>(); // account → latest verify code
        final List<Map<String, Object>> feedback = new ArrayList<>();
    }

    private static final class Software {
        int version_code;
        String version_name, size, releasenotes, file;
    }

    private static final class Account {
        String account, password, sipnum, sippwd;
        int user_id;
        final Map<String, Map<String, Object>> pushes = new LinkedHashMap<>(); // cid → client_type, os
    }

    private static final class Device {
        String device_id, device_type, device_name, owner, wifi = "", version = "", sipnum = "";
        int bound_days_ago, online, battery, wifi_signal, bat_days;
        long bound;
        final Set<String> sharers = new LinkedHashSet<>();
    }

    /** Bind tranids have action "bind" and, once a doorbell claimed them, its device id. */
    private static final class Code {
        String account, action, code, device;
        long time;
    }

    private abstract static class Item {
        int id;
        long minutes_ago, time;
        String device_id = "";

        abstract Map<String, Object> json(String base);
    }

    private static final class Visitor extends Item {
        int read, call_result, unlock, captures;
        boolean ringing;
        long callUntil;

        Map<String, Object> json(String base) {
            return map("visitor_id", id, "visitor_devid", device_id, "visitor_time", time,
                    "img_url", base + "/img/visitor/" + id + ".png", "read_status", read, "call_result", call_result,
                    "visitor_unlock", unlock, "unlock_mode", 0, "unlock_status", 0, "visitor_status", 0);
        }
    }

    private static final class Alarm extends Item {
        int sensor_type;

        Map<String, Object> json(String base) {
            return map("alarm_id", id, "alarm_time", time, "alarm_bmp", base + "/img/alarm/" + id + ".png",
                    "sensor_type", sensor_type);
        }
    }

    private static final class Msg extends Item {
        String account, device_type = "", ext = "0", title, content;
        int type;

        Map<String, Object> json(String base) {
            return map("message_id", id, "type", type, "device_type", device_type, "device_id", device_id,
                    "ext", ext, "title", title, "content", content, "time", time);
        }
    }
}
