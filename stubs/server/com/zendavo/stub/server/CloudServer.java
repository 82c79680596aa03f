package com.zendavo.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's cloud API (ApiService → Constants.BASE_URL, http://HOST:8080/api/):
 * plain and in memory, on 127.0.0.1. It answers the paths the app calls in the JSON shapes of
 * net/response/*; values the app reads through HeAES.decrypt are sent encrypted (see {@link Aes}),
 * and the MyAES-encrypted headers and form fields are decrypted. What the app sends is kept
 * (accounts, tokens, families, floors, rooms, hosts, devices, data versions), so later calls
 * show it. Signs are not checked. An SMS code it "sends" is printed to stdout.
 *
 * Codes as the app reads them (utils/MsgType, RefreshTokenHelper): 1 ok, -2 access token not
 * current (the app refreshes), -3 refresh token unknown (forced logout), 10001 empty field,
 * 10003 registered already, 10004 not registered, 10006 wrong SMS code, 10007 wrong password,
 * 10010 family data changed (validationVersion → update_data_version), 10025 family not the
 * caller's.
 */
public class CloudServer {

    /** One user. The tokens change on each login and refresh. */
    public static class Account {
        public String usercode, phone, password, nick = "", sex = "0", head = "", sign = "", cid, thirdUid;
        public String access, refresh;
        /** The current family; families lists every family the user belongs to. */
        public String familyId;
        public final List<String> families = new ArrayList<>();
    }

    /** A family's home. Read its lists while holding the server's lock (synchronized (server)). */
    public static class Family {
        public String id, name, head = "", adminPhone;
        public int dataVersion = 1;
        public int unread;
        public final List<Floor> floors = new ArrayList<>();
        public final List<Host> hosts = new ArrayList<>();
        public final List<Device> devices = new ArrayList<>();
    }

    public static class Floor {
        public String id, name;
        public final List<Room> rooms = new ArrayList<>();
    }

    public static class Room {
        public String id, floorId, name, ico = "0";
    }

    public static class Host {
        public String id, code, name, type;
    }

    public static class Device {
        public String id, roomId, hostCode, nickname, type, smallType, shortAddress, deviceAddress, cameraPwd = "";
    }

    /** A request: decrypted headers and form/query fields, and the account its access token names. */
    private static final class Req {
        final String path;
        final Map<String, String> h = new HashMap<>();
        final Map<String, String> f = new HashMap<>();
        Account acct;

        Req(String path) {
            this.path = path;
        }

        String f(String name) {
            String v = f.get(name);
            return v == null ? "" : v.trim();
        }
    }

    private interface Route {
        Map<String, Object> handle(Req r);
    }

    private final Map<String, Route> routes = new HashMap<>();
    /** Paths the app calls without an access token. */
    private final Set<String> open = new HashSet<>(Arrays.asList(
            "user/vcode.do", "user/regist.do", "user/login.do", "user/find_pwd.do", "user/refresh.do",
            "user/loginByThridPart.do", "user/bind_mobile.do", "message/gainUnReadCount.do"));

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Family> families = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Third-party profiles (uId → nick, head, sex) waiting for user/bind_mobile.do. */
    private final Map<String, String[]> pendingThird = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;
    private int nextUser = 10001;
    private HttpServer server;

    public CloudServer() {
        routes.put("user/vcode.do", this::vcode);
        routes.put("user/regist.do", this::register);
        routes.put("user/login.do", this::login);
        routes.put("user/find_pwd.do", this::findPwd);
        routes.put("user/refresh.do", this::refresh);
        routes.put("user/loginByThridPart.do", this::shareLogin);
        routes.put("user/bind_mobile.do", this::bindMobile);
        routes.put("user/info.do", this::info);
        routes.put("user/update.do", this::updateUser);
        routes.put("camera/gain_ez_lc_token.do", r -> ok(obj("ez_token", e(ezToken(r.acct)), "lc_token", e(lcToken(r.acct)))));
        routes.put("message/gainUnReadCount.do", this::unread);
        routes.put("apk/update.do", this::apkUpdate);
        routes.put("floor_room/family_floor_room_device.do", this::validationVersion);
        routes.put("user/update_data_version.do", this::updateData);
        routes.put("family/create_family.do", this::createFamily);
        routes.put("push/register.do", r -> {
            r.acct.cid = r.f("clientToken");
            return res(1, "成功");
        });
        routes.put("push/logout.do", r -> {
            r.acct.cid = null;
            return res(1, "成功");
        });
    }

    // ---------------------------------------------------------------- life cycle

    /** Serves http://127.0.0.1:port/api/; port 0 picks a free port (see {@link #port()}). */
    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/api/", this::serve);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- hooks for tries and tests

    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** An account made as user/regist.do makes it (with its family), without an SMS code. */
    public synchronized Account addAccount(String phone, String password) {
        Account a = accountByPhone(phone);
        return a != null ? a : newAccount(phone, password);
    }

    public synchronized Account account(String phone) {
        return accountByPhone(phone);
    }

    /** The current family of the account with this phone, or null. */
    public synchronized String familyIdOf(String phone) {
        Account a = accountByPhone(phone);
        return a == null ? null : a.familyId;
    }

    public synchronized Family family(String familyId) {
        return families.get(familyId);
    }

    /** Puts a gateway into a family, as adding it through the app does; the data version moves on. */
    public synchronized Host addHost(String familyId, String hostCode, String hostName, String hostType) {
        Family fam = need(familyId);
        Host h = new Host();
        h.id = id();
        h.code = hostCode;
        h.name = hostName;
        h.type = hostType;
        fam.hosts.add(h);
        fam.dataVersion++;
        return h;
    }

    /**
     * Puts a device into a room of a family (roomId null: the first room); the data version moves
     * on. shortAddress and deviceAddress are the cloud's short_address and device_address.
     */
    public synchronized Device addDevice(String familyId, String roomId, String hostCode, String nickname,
                                         String deviceType, String smallType, String shortAddress, String deviceAddress) {
        Family fam = need(familyId);
        if (roomId == null) {
            roomId = fam.floors.get(0).rooms.get(0).id;
        }
        Device d = new Device();
        d.id = id();
        d.roomId = roomId;
        d.hostCode = hostCode;
        d.nickname = nickname;
        d.type = deviceType;
        d.smallType = smallType;
        d.shortAddress = shortAddress;
        d.deviceAddress = deviceAddress;
        fam.devices.add(d);
        fam.dataVersion++;
        return d;
    }

    /** A copy of the devices behind one gateway, in any family. */
    public synchronized List<Device> devicesOfHost(String hostCode) {
        List<Device> out = new ArrayList<>();
        for (Family fam : families.values()) {
            for (Device d : fam.devices) {
                if (hostCode.equals(d.hostCode)) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    /** The access token stops being current: the next call gets -2. */
    public synchronized void expireAccessToken(String phone) {
        accountByPhone(phone).access = "expired-" + UUID.randomUUID();
    }

    /** The refresh token is forgotten: the next user/refresh.do gets -3. */
    public synchronized void expireRefreshToken(String phone) {
        accountByPhone(phone).refresh = "expired-" + UUID.randomUUID();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String rel = ex.getRequestURI().getPath().substring("/api/".length());
            Route route = routes.get(rel);
            if (route == null) {
                System.err.println("cloud stand-in: no path " + rel);
                status = 404;
                body = Json.write(res(404, "no such path: " + rel));
            } else {
                Req r = parse(ex, rel);
                synchronized (this) {
                    r.acct = byAccess(r.h.get("access_token"));
                    body = Json.write(!open.contains(rel) && r.acct == null ? res(-2, "token 过期") : route.handle(r));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = Json.write(res(10000, "服务器异常: " + e));
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req parse(HttpExchange ex, String rel) throws IOException {
        Req r = new Req(rel);
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                r.h.put(e.getKey().toLowerCase(), Aes.decrypt(e.getValue().get(0)));
            }
        }
        form(ex.getRequestURI().getRawQuery(), r.f);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.f);
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, Aes.decrypt(v));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    // ---------------------------------------------------------------- user paths

    private Map<String, Object> vcode(Req r) {
        String tel = r.f("tel");
        if (tel.isEmpty()) {
            return res(10001, "参数为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        System.out.println("SMS code for " + tel + ": " + code);
        return res(1, "发送成功");
    }

    private Map<String, Object> register(Req r) {
        String phone = r.f("userPhone");
        String pass = r.f("userPass");
        if (phone.isEmpty() || pass.isEmpty()) {
            return res(10001, "参数为空");
        }
        if (accountByPhone(phone) != null) {
            return res(10003, "账号已注册");
        }
        if (!codeMatches(phone, r.f("code"))) {
            return res(10006, "验证码错误");
        }
        Account a = newAccount(phone, pass);
        a.cid = r.f.get("cId");
        issueTokens(a);
        return ok(session(a), "注册成功");
    }

    private Map<String, Object> login(Req r) {
        Account a = accountByPhone(r.f("userPhone"));
        if (a == null) {
            return res(10004, "账号未注册");
        }
        if (!a.password.equals(r.f.get("userPass"))) {
            return res(10007, "密码错误");
        }
        if (!r.f("cid").isEmpty()) {
            a.cid = r.f("cid");
        }
        issueTokens(a);
        return ok(session(a), "登录成功");
    }

    private Map<String, Object> findPwd(Req r) {
        String tel = r.f("tel");
        String pwd = r.f("pwd");
        if (tel.isEmpty() || pwd.isEmpty()) {
            return res(10001, "参数为空");
        }
        Account a = accountByPhone(tel);
        if (a == null) {
            return res(10004, "账号未注册");
        }
        if (!codeMatches(tel, r.f("code"))) {
            return res(10006, "验证码错误");
        }
        a.password = pwd;
        if (a.access == null) {
            issueTokens(a);
        }
        return ok(session(a), "密码已重置");
    }

    private Map<String, Object> refresh(Req r) {
        String token = r.f("refresh_token");
        Account a = null;
        for (Account x : accounts) {
            if (!token.isEmpty() && token.equals(x.refresh)) {
                a = x;
            }
        }
        if (a == null) {
            return res(-3, "登录已过期，请重新登录");
        }
        issueTokens(a);
        return ok(obj("access", e(a.access), "refresh", e(a.refresh)));
    }

    /** status "1" with a session for a bound third-party user; "0" for a new one (bind_mobile next). */
    private Map<String, Object> shareLogin(Req r) {
        String uid = r.f("uId");
        if (uid.isEmpty()) {
            return res(10018, "第三方登陆授权失败");
        }
        for (Account a : accounts) {
            if (uid.equals(a.thirdUid)) {
                issueTokens(a);
                Map<String, Object> data = session(a);
                data.put("status", e("1"));
                return ok(data);
            }
        }
        pendingThird.put(uid, new String[]{r.f("nick"), r.f("head"), r.f("sex")});
        return ok(obj("status", e("0")));
    }

    /** Binds a third-party id to the account of this phone (made new if there is none). */
    private Map<String, Object> bindMobile(Req r) {
        String uid = r.f("uId");
        String tel = r.f("tel");
        String pwd = r.f("pwd");
        if (uid.isEmpty() || tel.isEmpty() || pwd.isEmpty()) {
            return res(10001, "参数为空");
        }
        Account a = accountByPhone(tel);
        if (a != null && !a.password.equals(pwd)) {
            return res(10007, "密码错误");
        }
        if (a == null) {
            a = newAccount(tel, pwd);
            String[] profile = pendingThird.remove(uid);
            if (profile != null) {
                a.nick = profile[0];
                a.head = profile[1];
                a.sex = profile[2].isEmpty() ? "0" : profile[2];
            }
        }
        a.thirdUid = uid;
        issueTokens(a);
        return ok(session(a), "绑定成功");
    }

    private Map<String, Object> info(Req r) {
        Account a = r.acct;
        return ok(obj("head", e(a.head), "nick", e(a.nick), "phone", e(a.phone), "sex", e(a.sex), "sign", e(a.sign)));
    }

    /** user/update.do carries either the nickname (update) or the push client id (push). */
    private Map<String, Object> updateUser(Req r) {
        if (r.f.containsKey("nick")) {
            r.acct.nick = r.f("nick");
        }
        if (r.f.containsKey("sex") && !r.f("sex").isEmpty()) {
            r.acct.sex = r.f("sex");
        }
        if (r.f.containsKey("cId")) {
            r.acct.cid = r.f("cId");
        }
        return res(1, "修改成功");
    }

    /** MainActivity reads data even when the code is not 1, so data always comes. */
    private Map<String, Object> unread(Req r) {
        Family fam = r.acct == null ? null : families.get(r.f("family_id"));
        Map<String, Object> out = r.acct == null ? res(-2, "token 过期") : res(1, "成功");
        out.put("data", obj("unReadCount", e(String.valueOf(fam == null ? 0 : fam.unread))));
        return out;
    }

    /** No update: the newest version is the one the app says it has. */
    private Map<String, Object> apkUpdate(Req r) {
        String v = r.f("v").isEmpty() ? "0" : r.f("v");
        return ok(obj("version", e(v), "name", e(""), "size", e("0"), "log", e(""), "url", e("")));
    }

    // ---------------------------------------------------------------- family paths

    private Map<String, Object> validationVersion(Req r) {
        Family fam = familyOf(r);
        if (fam == null) {
            return res(10025, "当前家庭不可操作");
        }
        return String.valueOf(fam.dataVersion).equals(r.f("data_version"))
                ? res(1, "数据已是最新") : res(10010, "数据有更新");
    }

    private Map<String, Object> updateData(Req r) {
        Family fam = familyOf(r);
        if (fam == null) {
            return res(10025, "当前家庭不可操作");
        }
        List<Object> floors = new ArrayList<>();
        for (Floor fl : fam.floors) {
            List<Object> rooms = new ArrayList<>();
            for (Room rm : fl.rooms) {
                List<Object> devices = new ArrayList<>();
                for (Device d : fam.devices) {
                    if (rm.id.equals(d.roomId)) {
                        devices.add(obj("host_code", e(d.hostCode), "nickname", e(d.nickname),
                                "device_type", e(d.type), "device_small_type", e(d.smallType),
                                "short_address", e(d.shortAddress), "device_address", e(d.deviceAddress),
                                "device_id", e(d.id), "camera_pwd", e(d.cameraPwd)));
                    }
                }
                rooms.add(obj("floor_id", e(fl.id), "room_id", e(rm.id), "room_name", e(rm.name),
                        "room_ico", e(rm.ico), "deviceInfo", devices));
            }
            floors.add(obj("floor_id", e(fl.id), "floor_name", e(fl.name), "roomInfo", rooms));
        }
        List<Object> hosts = new ArrayList<>();
        for (Host h : fam.hosts) {
            hosts.add(obj("host_code", h.code, "host_name", h.name, "host_type", h.type));
        }
        // UpdataDataEntity extends BaseEntity2: code, family_data_version, data (floors), msg (hosts).
        return obj("code", 1, "family_data_version", e(String.valueOf(fam.dataVersion)), "data", floors, "msg", hosts);
    }

    /** A new family (one floor, one room) the caller joins; it becomes current if there was none. */
    private Map<String, Object> createFamily(Req r) {
        Family fam = newFamily(r.f("nickname").isEmpty() ? "我的家" : r.f("nickname"), r.acct.phone);
        fam.head = r.f("head");
        r.acct.families.add(fam.id);
        if (r.acct.familyId == null) {
            r.acct.familyId = fam.id;
        }
        return res(1, "创建成功");
    }

    // ---------------------------------------------------------------- model

    private Account newAccount(String phone, String password) {
        Account a = new Account();
        a.usercode = String.valueOf(nextUser++);
        a.phone = phone;
        a.password = password;
        a.nick = phone;
        Family fam = newFamily("我的家", phone);
        a.families.add(fam.id);
        a.familyId = fam.id;
        accounts.add(a);
        return a;
    }

    private Family newFamily(String name, String adminPhone) {
        Family fam = new Family();
        fam.id = id();
        fam.name = name;
        fam.adminPhone = adminPhone;
        Floor fl = new Floor();
        fl.id = id();
        fl.name = "1楼";
        Room rm = new Room();
        rm.id = id();
        rm.floorId = fl.id;
        rm.name = "客厅";
        fl.rooms.add(rm);
        fam.floors.add(fl);
        families.put(fam.id, fam);
        return fam;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private Family need(String familyId) {
        Family fam = families.get(familyId);
        if (fam == null) {
            throw new IllegalArgumentException("no family " + familyId);
        }
        return fam;
    }

    /** The family named by the family_id field, if the caller belongs to it. */
    private Family familyOf(Req r) {
        String id = r.f("family_id");
        return r.acct.families.contains(id) ? families.get(id) : null;
    }

    private Account accountByPhone(String phone) {
        for (Account a : accounts) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byAccess(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accounts) {
            if (token.equals(a.access)) {
                return a;
            }
        }
        return null;
    }

    private boolean codeMatches(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static void issueTokens(Account a) {
        a.access = "at-" + UUID.randomUUID().toString().replace("-", "");
        a.refresh = "rt-" + UUID.randomUUID().toString().replace("-", "");
    }

    private static String ezToken(Account a) {
        return "ez-" + a.usercode;
    }

    private static String lcToken(Account a) {
        return "lc-" + a.usercode;
    }

    /** The data of LoginEntity (also read as ShareLoginEntity and BindPhoneEntity), encrypted. */
    private Map<String, Object> session(Account a) {
        Family fam = a.familyId == null ? null : families.get(a.familyId);
        return obj("id", e(a.usercode),
                "current_family_id", e(fam == null ? "" : fam.id),
                "current_family_admin", e(fam == null ? "" : fam.adminPhone),
                "current_family_data_version", e(fam == null ? "0" : String.valueOf(fam.dataVersion)),
                "access", e(a.access), "refresh", e(a.refresh),
                "ez_token", e(ezToken(a)), "lc_token", e(lcToken(a)));
    }

    // ---------------------------------------------------------------- replies

    private static String e(String plain) {
        return Aes.encrypt(plain == null ? "" : plain);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> res(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static Map<String, Object> ok(Object data) {
        return ok(data, "成功");
    }

    private static Map<String, Object> ok(Object data, String msg) {
        Map<String, Object> m = res(1, msg);
        m.put("data", data);
        return m;
    }
}
