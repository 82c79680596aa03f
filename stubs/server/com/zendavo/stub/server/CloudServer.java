// Stand-in for the app's cloud API (see the class comment).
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
 * show it. Signs are not checked. An SMS code it "sends" is printed to stdout. Each login starts
 * unsynced: its first family_floor_room_device.do gets 10010 until update_data_version.do has
 * run, so a fresh install loads the family's floors, rooms and devices. For the device
 * screens it keeps keshi thermostats (keshi/air/*), LED favourite colours (color/*) and the lock
 * records (lock/*: alarm phone, fingerprint names, alarm and temporary-password history). For the
 * scenes it keeps Wi-Fi scenes (combinationscenario/*: create, update, delete, action; the gateway
 * stand-in lists them under 0xF1), light groups (group/control/ganinGroup) and the remotes on an
 * IR hub (telecontroller/read.do, create.do, delete.do) with their learned keys (study/infrared/*).
 * For adding devices it binds gateways (host_device/add_host, upd_host, del_host,
 * get_host_bind_list, timing) and adds devices named into rooms (classified_as_room.do) or by the
 * id of a Wi-Fi device put online (add_wifi_device.do). For group control it makes and deletes groups
 * (group/control/setGroup, delGroup) and lists their members (ganinGroupRelevance), which the
 * gateway stand-in files as it takes the app's group frames.
 *
 * Codes as the app reads them (utils/MsgType, RefreshTokenHelper): 1 ok, -2 access token not
 * current (the app refreshes), -3 refresh token unknown (forced logout), 10001 empty field,
 * 10003 registered already, 10004 not registered, 10006 wrong SMS code, 10007 wrong password,
 * 10010 family data changed (validationVersion → update_data_version), 10025 family not the
 * caller's. Cameras: 10015 Ezviz service not open, 10043 LeChange service not open, 10027 camera in the
 * family already.
 */
public class CloudServer {

    /** One user. The tokens change on each login and refresh. */
    public static class Account {
        public String usercode, phone, password, nick = "", sex = "0", head = "", sign = "", cid, thirdUid;
        /** the vendor push channel and token push/register.do took (push/logout.do clears them) */
        public String pushBrand, pushToken;
        public String access, refresh;
        /** false from each login until this client has loaded the family data (update_data_version.do). */
        public boolean synced;
        /** The current family; families lists every family the user belongs to. */
        public String familyId;
        public final List<String> families = new ArrayList<>();
        /** Watch ids this user authorized (user/watchOAuth.do). */
        public final List<String> watches = new ArrayList<>();
    }

    /** A family member; auth is the room-rights JSON the inviter chose (the admin has none). */
    public static class Member {
        public String id, phone, nickname, head = "", auth = "";
    }

    /** A family's home. Read its lists while holding the server's lock (synchronized (server)). */
    public static class Family {
        public String id, name, head = "", adminPhone;
        public int dataVersion = 1;
        public int unread;
        public final List<Floor> floors = new ArrayList<>();
        public final List<Host> hosts = new ArrayList<>();
        public final List<Device> devices = new ArrayList<>();
        public final List<Member> members = new ArrayList<>();
        /** Messages as {date, time, content}, newest last; message/list.do marks them read. */
        public final List<String[]> messages = new ArrayList<>();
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
        /** The "fileupload" part of a multipart body. */
        byte[] file;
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

    /** A change of the caller's current family, run by changing() once its data version is current. */
    private interface FamilyChange {
        Map<String, Object> apply(Req r, Family fam);
    }

    private final Map<String, Route> routes = new HashMap<>();
    /** Paths the app calls without an access token. */
    private final Set<String> open = new HashSet<>(Arrays.asList(
            "user/vcode.do", "user/regist.do", "user/login.do", "user/find_pwd.do", "user/refresh.do",
            "user/loginByThridPart.do", "user/bind_mobile.do", "message/gainUnReadCount.do",
            "device/device_details.do"));

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Family> families = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded head images by file name, served at file/NAME. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** Feedback as {type, content, radio, usercode}. */
    private final List<String[]> feedbacks = new ArrayList<>();
    /** Third-party profiles (uId → nick, head, sex) waiting for user/bind_mobile.do. */
    private final Map<String, String[]> pendingThird = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Air> airs = new HashMap<>();
    /** Air-box readings (device/device_details.do) by the device_id field the tile posts. */
    private final Map<String, Map<String, Object>> airBoxes = new HashMap<>();
    private String apkVersion, apkUrl;
    private final Map<String, List<String[]>> ledColors = new HashMap<>();
    private final Map<String, String> alarmPhones = new HashMap<>();
    /** lock address → fingerprint index → name */
    private final Map<String, Map<String, String>> fingerprintNames = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> lockAlarms = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> lockTemporary = new HashMap<>();
    /** IR hub long address → remotes {id, teleController, name, brand, type} (telecontroller/read.do). */
    private final Map<String, List<String[]>> remotes = new LinkedHashMap<>();
    /** family id → light groups {groupId, hostCode, groupNum, groupName, groupIco, groupType} (group/control/ganinGroup). */
    private final Map<String, List<String[]>> groups = new LinkedHashMap<>();
    /** family id → Wi-Fi scenes {familyId, id, name, ico, week, time, modelInfo JSON}; the gateway lists them (0xF1). */
    private final Map<String, List<String[]>> airScenes = new LinkedHashMap<>();
    private int nextId = 1000;
    private int nextUser = 10001;
    private HttpServer server;

    public CloudServer() {
        cameraRoutes();
        hostRoutes();
        infraredRoutes();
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
        routes.put("user/header.do", r -> upload(r, "user"));
        routes.put("family/family_header.do", r -> upload(r, "family"));
        routes.put("family/get_family_member.do", this::familyList);
        routes.put("family/in_family.do", this::inFamily);
        routes.put("family/upd_family.do", this::updFamily);
        routes.put("family/del_family.do", this::delFamily);
        routes.put("family/verify_user.do", this::verifyUser);
        routes.put("family/calling_card_verify_user.do", this::verifyCard);
        routes.put("family/invitation_family_member.do", this::invite);
        routes.put("family/upd_family_member.do", this::updMember);
        routes.put("family/del_family_member.do", this::delMember);
        routes.put("message/list.do", this::messageList);
        routes.put("feed/commit.do", r -> {
            feedbacks.add(new String[]{r.f("type"), r.f("content"), r.f("radio"), r.acct.usercode});
            return res(1, "提交成功");
        });
        routes.put("user/watchOAuth.do", r -> {
            if (r.f("watchId").isEmpty() || !r.acct.usercode.equals(r.f("userId"))) {
                return res(10019, "未找到授权信息");
            }
            r.acct.watches.add(r.f("watchId"));
            return res(1, "授权成功");
        });
        routes.put("push/register.do", r -> {
            r.acct.pushBrand = r.f("clientBrand");
            r.acct.pushToken = r.f("clientToken");
            return res(1, "成功");
        });
        routes.put("push/logout.do", r -> {
            r.acct.cid = null;
            r.acct.pushToken = null;
            return res(1, "成功");
        });
        routes.put("keshi/air/get/device/list", this::airDetail);
        routes.put("keshi/air/control", this::airControl);
        routes.put("floor_room/add_floor.do", r -> changing(r, this::addFloor));
        routes.put("floor_room/upd_floor.do", this::updFloor);
        routes.put("floor_room/del_floor.do", r -> changing(r, this::delFloor));
        routes.put("floor_room/add_room.do", r -> changing(r, this::addRoom));
        routes.put("floor_room/upd_room.do", r -> changing(r, this::updRoom));
        routes.put("floor_room/del_room.do", r -> changing(r, this::delRoom));
        routes.put("host_device/upd_device.do", r -> changing(r, this::updDevice));
        routes.put("host_device/del_device.do", r -> changing(r, this::delDevice));
        routes.put("host_device/deviceExchangeRoom.do", this::exchangeRoom);
        routes.put("device/device_details.do", this::airBox);
        routes.put("color/getColorByHiId.do", this::colors);
        routes.put("color/saveColor.do", this::saveColor);
        routes.put("color/removeColorById.do", this::removeColors);
        routes.put("lock/voiceNotice.do", this::voiceNotice);
        routes.put("lock/fingerprintRecords.do", r -> ok(fingerprintList(r.f("lockAddress"))));
        routes.put("lock/fingerprint.do", this::nameFingerprint);
        routes.put("lock/alarmRecords.do", r -> ok(days(lockAlarms.get(r.f("lockAddress")))));
        routes.put("lock/historyTemporaryAccredit.do", r -> ok(days(lockTemporary.get(r.f("lockAddress")))));
        routes.put("combinationscenario/create.do", this::createAirScene);
        routes.put("combinationscenario/update.do", this::updateAirScene);
        routes.put("combinationscenario/delete.do", r -> {
            String[] a = airScene(r.f("id"));
            return a != null && airScenes.get(a[0]).remove(a) ? ok(obj(), "删除成功") : res(10000, "情景不存在");
        });
        routes.put("combinationscenario/action.do", this::airSceneAction);
        routes.put("telecontroller/read.do", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] t : remotes.getOrDefault(r.f("infraredCode"), new ArrayList<>())) {
                out.add(obj("id", e(t[0]), "teleController", e(t[1]), "name", e(t[2]), "brand", e(t[3]), "type", e(t[4])));
            }
            return ok(out);
        });
        routes.put("group/control/ganinGroup", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] g : groups.getOrDefault(r.acct.familyId, new ArrayList<>())) {
                out.add(obj("groupId", e(g[0]), "hostCode", e(g[1]), "groupNum", e(g[2]), "groupName", e(g[3]),
                        "groupIco", e(g[4]), "groupType", e(g[5])));
            }
            return ok(out);
        });
        groupRoutes();
    }

    // ---------------------------------------------------------------- group control (groups, members)

    /**
     * host code + "|" + group number → members {hostCode, longAddress, shortAddress, type}, by base
     * long address; the gateway stand-in files them as it takes frame 0x07.
     */
    private final Map<String, Map<String, String[]>> groupMembers = new HashMap<>();

    /**
     * group/control/setGroup (a new group of the caller's family on a host; its number is the host's
     * first free one from 1), ganinGroupRelevance (a group's members), delGroup (the group and its
     * members go).
     */
    private void groupRoutes() {
        routes.put("group/control/setGroup", r -> {
            if (r.f("hostCode").isEmpty() || r.f("groupName").isEmpty() || r.f("groupIco").isEmpty()) {
                return res(10001, "参数不能为空");
            }
            Set<String> used = new HashSet<>();
            for (List<String[]> l : groups.values()) {
                for (String[] g : l) {
                    if (g[1].equals(r.f("hostCode"))) {
                        used.add(g[2]);
                    }
                }
            }
            int num = 1;
            while (used.contains(String.valueOf(num))) {
                num++;
            }
            String[] g = {String.valueOf(nextId++), r.f("hostCode"), String.valueOf(num), r.f("groupName"),
                    r.f("groupIco"), r.f("groupType")};
            groups.computeIfAbsent(r.acct.familyId, k -> new ArrayList<>()).add(g);
            return ok(obj("groupId", e(g[0]), "hostCode", e(g[1]), "groupNum", e(g[2]), "groupName", e(g[3]),
                    "groupIco", e(g[4]), "groupType", e(g[5])), "添加成功");
        });
        routes.put("group/control/ganinGroupRelevance", r -> {
            String[] g = group(r.acct.familyId, r.f("groupId"));
            if (g == null) {
                return res(10000, "组不存在");
            }
            List<Object> out = new ArrayList<>();
            for (String[] m : groupMembers.getOrDefault(g[1] + "|" + g[2], new LinkedHashMap<>()).values()) {
                out.add(obj("hostCode", e(m[0]), "longAddress", e(m[1]), "shortAddress", e(m[2]), "type", e(m[3])));
            }
            return ok(out);
        });
        routes.put("group/control/delGroup", r -> {
            String[] g = group(r.acct.familyId, r.f("groupId"));
            if (g == null) {
                return res(10000, "组不存在");
            }
            groups.get(r.acct.familyId).remove(g);
            groupMembers.remove(g[1] + "|" + g[2]);
            return res(1, "删除成功");
        });
    }

    private String[] group(String familyId, String groupId) {
        for (String[] g : groups.getOrDefault(familyId, new ArrayList<>())) {
            if (g[0].equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Adds (add true) or removes a device of a host, by its long address ("_n" ignored), in a group:
     * 1 done, 2 already in the group, 0 no such group, device or member.
     */
    public synchronized int groupMember(String hostCode, int groupNum, String longAddress, boolean add) {
        String key = hostCode + "|" + groupNum;
        boolean exists = false;
        for (List<String[]> l : groups.values()) {
            for (String[] g : l) {
                exists |= (g[1] + "|" + g[2]).equals(key);
            }
        }
        String base = longAddress.split("_")[0];
        Map<String, String[]> members = groupMembers.computeIfAbsent(key, k -> new LinkedHashMap<>());
        if (!exists) {
            return 0;
        }
        if (!add) {
            return members.remove(base) != null ? 1 : 0;
        }
        if (members.containsKey(base)) {
            return 2;
        }
        for (Device d : devicesOfHost(hostCode)) {
            if (d.deviceAddress != null && d.deviceAddress.split("_")[0].equals(base)) {
                members.put(base, new String[]{hostCode, d.deviceAddress, d.shortAddress, d.type});
                return 1;
            }
        }
        return 0;
    }

    /** The base long addresses of a group's members. */
    public synchronized List<String> groupMembers(String hostCode, int groupNum) {
        return new ArrayList<>(groupMembers.getOrDefault(hostCode + "|" + groupNum, new LinkedHashMap<>()).keySet());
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
    /** Codes of all gateways the families hold (the gateway stand-in answers the LAN scan with them). */
    public synchronized List<String> hostCodes() {
        List<String> codes = new ArrayList<>();
        for (Family f : families.values()) {
            for (Host h : f.hosts) {
                codes.add(h.code);
            }
        }
        return codes;
    }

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

    /** A message for a family's members; it counts as unread until message/list.do. */
    public synchronized void addMessage(String familyId, String date, String time, String content) {
        Family fam = need(familyId);
        fam.messages.add(new String[]{date, time, content});
        fam.unread++;
    }

    /** Feedback received, as {type, content, radio, usercode}. */
    public synchronized List<String[]> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** An uploaded file by the name in its url (…/file/NAME), or null. */
    public synchronized byte[] file(String url) {
        return files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    /** Readings device/device_details.do gives for an air box (its tile posts the short address as device_id). */
    public synchronized void setAirBox(String deviceId, double pm25, double temp, double humidity, double ch2o) {
        airBoxes.put(deviceId, obj("pm25", String.valueOf(pm25), "pm10", String.valueOf(pm25),
                "temp", String.valueOf(temp), "humidity", String.valueOf(humidity), "ch2o", String.valueOf(ch2o)));
    }

    /**
     * apk/update.do offers this version and download address from now on; url null: a package
     * this stand-in serves (file/nullewbd-VERSION.apk, a few placeholder bytes).
     */
    public synchronized void offerApk(String version, String url) {
        apkVersion = version;
        apkUrl = url;
        if (url == null) {
            String name = "nullewbd-" + version + ".apk";
            files.put(name, ("placeholder package " + version).getBytes(StandardCharsets.UTF_8));
            apkUrl = "http://127.0.0.1:" + port() + "/api/file/" + name;
        }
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
            byte[] file;
            synchronized (this) {
                file = rel.startsWith("file/") ? files.get(rel.substring(5)) : null;
            }
            if (file != null) {
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
                return;
            }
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
        } else if (type.startsWith("multipart/form-data")) {
            r.file = filePart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
        }
        // the sign header is plain MD5 text
        r.h.put("sign", ex.getRequestHeaders().getFirst("sign"));
        return r;
    }

    /** The bytes of the part named "fileupload" of a multipart body, or null. */
    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"fileupload\"")) {
                String data = part.substring(start + 4);
                data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
                return data.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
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
        if (apkVersion != null) {
            return ok(obj("version", e(apkVersion), "name", e("nullewbd-" + apkVersion + ".apk"), "size", e("1M"),
                    "log", e(""), "url", e(apkUrl)));
        }
        return ok(obj("version", e(v), "name", e(""), "size", e("0"), "log", e(""), "url", e("")));
    }

    /**
     * user/header.do and family/family_header.do: the image in part "fileupload", headers signed
     * MD5(access_token + code + nonce + timestamp + type + "123456") (-1 when not). The head url
     * comes back encrypted; user/header.do also makes it the user's head.
     */
    private Map<String, Object> upload(Req r, String kind) {
        String h = r.h.get("access_token") + r.h.get("code") + r.h.get("nonce") + r.h.get("timestamp") + r.h.get("type");
        if (!md5(h + "123456").equalsIgnoreCase(String.valueOf(r.h.get("sign")))) {
            return res(-1, "签名错误");
        }
        if (r.file == null || r.file.length == 0) {
            return res(10001, "参数为空");
        }
        String name = kind + "-" + id() + ".jpg";
        files.put(name, r.file);
        String url = "http://127.0.0.1:" + port() + "/api/file/" + name;
        if ("user".equals(kind)) {
            r.acct.head = url;
        }
        return ok(obj("head", e(url)), "上传成功");
    }

    /** The user's head url; a user without one is shown with the default head (file/head.jpg). */
    private String headOf(Account a) {
        if (!files.containsKey("head.jpg")) {
            files.put("head.jpg", "default head".getBytes(StandardCharsets.UTF_8));
        }
        return a.head.isEmpty() ? "http://127.0.0.1:" + port() + "/api/file/head.jpg" : a.head;
    }

    private static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- family paths

    /** Every family of the caller with its members; family_whether_operation "1" for its admin. */
    private Map<String, Object> familyList(Req r) {
        List<Object> out = new ArrayList<>();
        for (String id : r.acct.families) {
            Family fam = families.get(id);
            List<Object> members = new ArrayList<>();
            for (Member m : fam.members) {
                members.add(obj("member_nickname", e(m.nickname), "family_id", e(fam.id),
                        "member_id", e(m.id), "member_head", e(m.head)));
            }
            out.add(obj("family_head", e(fam.head), "family_admin", e(fam.adminPhone), "family_id", e(fam.id),
                    "family_nickname", e(fam.name), "family_data_version", e(String.valueOf(fam.dataVersion)),
                    "family_whether_operation", e(r.acct.phone.equals(fam.adminPhone) ? "1" : "0"),
                    "memberInfo", members));
        }
        return ok(out);
    }

    private Map<String, Object> inFamily(Req r) {
        Family fam = familyOf(r);
        if (fam == null) {
            return res(10025, "当前家庭不可操作");
        }
        r.acct.familyId = fam.id;
        return res(1, "切换成功");
    }

    /** The family of the family_id field if the caller is its admin. */
    private Family adminFamily(Req r) {
        Family fam = familyOf(r);
        return fam != null && r.acct.phone.equals(fam.adminPhone) ? fam : null;
    }

    private Map<String, Object> updFamily(Req r) {
        Family fam = adminFamily(r);
        if (fam == null) {
            return res(10009, "没有操作权限");
        }
        if (!r.f("nickname").isEmpty()) {
            fam.name = r.f("nickname");
        }
        if (!r.f("head").isEmpty()) {
            fam.head = r.f("head");
        }
        return res(1, "修改成功");
    }

    private Map<String, Object> delFamily(Req r) {
        Family fam = adminFamily(r);
        if (fam == null) {
            return res(10009, "没有操作权限");
        }
        for (Member m : new ArrayList<>(fam.members)) {
            leave(fam, m);
        }
        families.remove(fam.id);
        return res(1, "删除成功");
    }

    private Map<String, Object> verifyUser(Req r) {
        Account a = accountByPhone(r.f("memberphone"));
        return a == null ? res(10004, "账号未注册") : ok(obj("nickname", e(a.nick), "head", e(headOf(a))));
    }

    /** A user's card QR code holds the user's id (usercode). */
    private Map<String, Object> verifyCard(Req r) {
        for (Account a : accounts) {
            if (a.usercode.equals(r.f("card"))) {
                return ok(obj("nickname", e(a.nick), "phone", e(a.phone), "head", e(headOf(a))));
            }
        }
        return res(10029, "二维码已失效");
    }

    private Map<String, Object> invite(Req r) {
        Family fam = adminFamily(r);
        if (fam == null) {
            return res(10009, "没有操作权限");
        }
        Account a = accountByPhone(r.f("memberphone"));
        if (a == null) {
            return res(10004, "账号未注册");
        }
        if (a.families.contains(fam.id)) {
            return res(10003, "已是家庭成员");
        }
        Member m = join(fam, a, r.f("nickname").isEmpty() ? a.nick : r.f("nickname"));
        m.head = r.f("head");
        m.auth = r.f("auth");
        return res(1, "邀请成功");
    }

    private Map<String, Object> updMember(Req r) {
        Family fam = memberFamily(r);
        if (fam == null) {
            return res(10009, "没有操作权限");
        }
        member(fam, r.f("member_id")).nickname = r.f("nickname");
        return res(1, "修改成功");
    }

    private Map<String, Object> delMember(Req r) {
        Family fam = memberFamily(r);
        Member m = fam == null ? null : member(fam, r.f("member_id"));
        if (m == null || m.phone.equals(fam.adminPhone)) {
            return res(10009, "没有操作权限");
        }
        leave(fam, m);
        return res(1, "移除成功");
    }

    /** The family holding the member of the member_id field, if the caller is its admin. */
    private Family memberFamily(Req r) {
        for (Family fam : families.values()) {
            if (member(fam, r.f("member_id")) != null) {
                return r.acct.phone.equals(fam.adminPhone) ? fam : null;
            }
        }
        return null;
    }

    private static Member member(Family fam, String memberId) {
        for (Member m : fam.members) {
            if (m.id.equals(memberId)) {
                return m;
            }
        }
        return null;
    }

    private Member join(Family fam, Account a, String nickname) {
        Member m = new Member();
        m.id = id();
        m.phone = a.phone;
        m.nickname = nickname;
        m.head = a.head;
        fam.members.add(m);
        if (!a.families.contains(fam.id)) {
            a.families.add(fam.id);
        }
        return m;
    }

    /** The member leaves the family; a user whose current family it was moves to another. */
    private void leave(Family fam, Member m) {
        fam.members.remove(m);
        Account a = accountByPhone(m.phone);
        if (a != null) {
            a.families.remove(fam.id);
            if (fam.id.equals(a.familyId)) {
                a.familyId = a.families.isEmpty() ? null : a.families.get(0);
            }
        }
    }

    /** The messages of the caller's current family, grouped by date, newest first; all read then. */
    private Map<String, Object> messageList(Req r) {
        Family fam = r.acct.familyId == null ? null : families.get(r.acct.familyId);
        Map<String, List<Object>> byDate = new LinkedHashMap<>();
        for (int i = fam == null ? -1 : fam.messages.size() - 1; i >= 0; i--) {
            String[] msg = fam.messages.get(i);
            byDate.computeIfAbsent(msg[0], k -> new ArrayList<>()).add(obj("time", e(msg[1]), "content", e(msg[2])));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> d : byDate.entrySet()) {
            out.add(obj("date", e(d.getKey()), "contents", d.getValue()));
        }
        if (fam != null) {
            fam.unread = 0;
        }
        return ok(out);
    }

    private Map<String, Object> validationVersion(Req r) {
        Family fam = familyOf(r);
        if (fam == null) {
            return res(10025, "当前家庭不可操作");
        }
        return r.acct.synced && String.valueOf(fam.dataVersion).equals(r.f("data_version"))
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
        r.acct.synced = true;
        // UpdataDataEntity extends BaseEntity2: code, family_data_version, data (floors), msg (hosts).
        return obj("code", 1, "family_data_version", e(String.valueOf(fam.dataVersion)), "data", floors, "msg", hosts);
    }

    /** A new family (one floor, one room) the caller joins; it becomes current if there was none. */
    private Map<String, Object> createFamily(Req r) {
        Family fam = newFamily(r.f("nickname").isEmpty() ? "我的家" : r.f("nickname"), r.acct.phone);
        fam.head = r.f("head");
        join(fam, r.acct, r.acct.nick);
        if (r.acct.familyId == null) {
            r.acct.familyId = fam.id;
        }
        return res(1, "创建成功");
    }

    // ---------------------------------------------------------------- device paths

    /** keshi/air: the thermostat (5003/5004) named by deviceId, made on first use, switched off. */
    private Air air(String deviceId) {
        return airs.computeIfAbsent(deviceId, k -> new Air());
    }

    /** AirDetailEntity's fields are read as they come (not decrypted). */
    private Map<String, Object> airDetail(Req r) {
        Air a = air(r.f("deviceId"));
        return ok(obj("workMode", String.valueOf(a.workMode), "tempState", String.valueOf(a.temp),
                "windSpeed", String.valueOf(a.fan), "indoorTemp", String.valueOf(a.indoor), "switchState", a.on));
    }

    /** commands = {"deviceId":…,"commands":[{"code":k_close|hw_temp_set|work_mode|fan_mode,"value":n}]} */
    private Map<String, Object> airControl(Req r) {
        String cmds = r.f("commands");
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"deviceId\":\"([^\"]*)\"").matcher(cmds);
        if (!id.find()) {
            return res(10001, "参数为空");
        }
        Air a = air(id.group(1));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\":\"(\\w+)\",\"value\":(-?\\d+)").matcher(cmds);
        while (m.find()) {
            int v = Integer.parseInt(m.group(2));
            switch (m.group(1)) {
                case "k_close": a.on = v == 1; break;
                case "hw_temp_set": a.temp = v; break;
                case "work_mode": a.workMode = v; break;
                case "fan_mode": a.fan = v; break;
                default: return res(10001, "未知指令 " + m.group(1));
            }
        }
        return res(1, "成功");
    }

    /** A keshi thermostat's state (tests may set it through {@link #airState}). */
    public static class Air {
        public boolean on;
        public int temp = 26, workMode = 1, fan, indoor = 25;
    }

    public synchronized Air airState(String deviceId) {
        return air(deviceId);
    }

    /** LED favourite colours per dciHiId: {dciId, r, g, b}. */
    private Map<String, Object> colors(Req r) {
        List<Object> out = new ArrayList<>();
        for (String[] c : ledColors.getOrDefault(r.f("dciHiId"), new ArrayList<>())) {
            out.add(obj("dciId", e(c[0]), "dciRed", e(c[1]), "dciGreen", e(c[2]), "dciBlue", e(c[3]),
                    "dciHiId", e(r.f("dciHiId"))));
        }
        return ok(out);
    }

    /** The new colour goes first, as the app shows it; data is its id. */
    private Map<String, Object> saveColor(Req r) {
        String[] c = {id(), r.f("dciRed"), r.f("dciGreen"), r.f("dciBlue")};
        ledColors.computeIfAbsent(r.f("dciHiId"), k -> new ArrayList<>()).add(0, c);
        return ok(e(c[0]));
    }

    /** dciId is a comma-separated id list. */
    private Map<String, Object> removeColors(Req r) {
        List<String> ids = Arrays.asList(r.f("dciId").split(","));
        for (List<String[]> l : ledColors.values()) {
            l.removeIf(c -> ids.contains(c[0]));
        }
        return res(1, "删除成功");
    }

    /** Puts a favourite colour under a dciHiId (the LED's device id), as color/saveColor.do does. */
    public synchronized void addColor(String hiId, int red, int green, int blue) {
        ledColors.computeIfAbsent(hiId, k -> new ArrayList<>())
                .add(new String[]{id(), String.valueOf(red), String.valueOf(green), String.valueOf(blue)});
    }

    /** Sets the alarm phone when one comes, answers the stored one. */
    private Map<String, Object> voiceNotice(Req r) {
        String lock = r.f("lockAddress");
        if (!r.f("alarmPhone").isEmpty()) {
            alarmPhones.put(lock, r.f("alarmPhone"));
        }
        return ok(obj("alarmPhone", e(alarmPhones.getOrDefault(lock, ""))));
    }

    private List<Object> fingerprintList(String lock) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> f : fingerprintNames.getOrDefault(lock, new LinkedHashMap<>()).entrySet()) {
            out.add(obj("index", e(f.getKey()), "name", e(f.getValue())));
        }
        return out;
    }

    private Map<String, Object> nameFingerprint(Req r) {
        String lock = r.f("lockAddress");
        fingerprintNames.computeIfAbsent(lock, k -> new LinkedHashMap<>()).put(r.f("index"), r.f("name"));
        return ok(fingerprintList(lock));
    }

    /** Records grouped by day (newest first): [{date, contents:[…]}]. */
    private static List<Object> days(List<Map<String, Object>> records) {
        Map<String, List<Object>> byDate = new LinkedHashMap<>();
        List<Map<String, Object>> l = records == null ? new ArrayList<>() : new ArrayList<>(records);
        java.util.Collections.reverse(l);
        for (Map<String, Object> c : l) {
            Map<String, Object> row = new LinkedHashMap<>(c);
            byDate.computeIfAbsent((String) row.remove("date"), k -> new ArrayList<>()).add(row);
        }
        List<Object> out = new ArrayList<>();
        byDate.forEach((d, c) -> out.add(obj("date", e(d), "contents", c)));
        return out;
    }

    private static String[] now() {
        String t = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        return t.split(" ");
    }

    /** An alarm the lock raised (the gateway stand-in reports it), kept for lock/alarmRecords.do. */
    public synchronized void addLockAlarm(String lockAddress, String content) {
        String[] t = now();
        lockAlarms.computeIfAbsent(lockAddress, k -> new ArrayList<>())
                .add(obj("date", t[0], "time", e(t[1]), "content", e(content)));
    }

    /** A temporary password the lock took (seconds since 1970), kept for historyTemporaryAccredit. */
    public synchronized void addTemporaryAccredit(String lockAddress, String password, long start, long end) {
        String[] t = now();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        lockTemporary.computeIfAbsent(lockAddress, k -> new ArrayList<>())
                .add(obj("date", t[0], "time", e(t[1]), "accreditPwd", e(password),
                        "ltaStartingTime", e(f.format(new java.util.Date(start * 1000))),
                        "ltaValidTime", e(f.format(new java.util.Date(end * 1000)))));
    }

    // ---------------------------------------------------------------- floors, rooms, devices

    /**
     * Runs a change of the caller's family; the reply is 10025 when the family is not the caller's,
     * 10010 when the data_version sent is not the current one (the app reloads).
     */
    private Map<String, Object> changing(Req r, FamilyChange change) {
        Family fam = familyOf(r);
        if (fam == null) {
            return res(10025, "当前家庭不可操作");
        } else if (!String.valueOf(fam.dataVersion).equals(r.f("data_version"))) {
            return res(10010, "数据有更新");
        }
        return change.apply(r, fam);
    }

    /** The family's data version moves on; the reply's data carries it (encrypted). */
    private static Map<String, Object> changed(Family fam, Object... kv) {
        fam.dataVersion++;
        Map<String, Object> data = obj(kv);
        data.put("data_version", e(String.valueOf(fam.dataVersion)));
        return ok(data);
    }

    private Map<String, Object> addFloor(Req r, Family fam) {
        Floor fl = new Floor();
        fl.id = id();
        fl.name = r.f("floor_name");
        fam.floors.add(fl);
        return changed(fam, "floor_id", e(fl.id), "floor_name", e(fl.name));
    }

    /** UpdFloorEntity carries no data version, so a rename leaves the version where it is. */
    private Map<String, Object> updFloor(Req r) {
        Family fam = familyOf(r);
        Floor fl = fam == null ? null : floor(fam, r.f("floor_id"));
        if (fl == null) {
            return res(10025, "当前家庭不可操作");
        }
        fl.name = r.f("floor_name");
        return res(1, "修改成功");
    }

    private Map<String, Object> delFloor(Req r, Family fam) {
        Floor fl = floor(fam, r.f("floor_id"));
        if (fl == null) {
            return res(10001, "楼层不存在");
        }
        fam.floors.remove(fl);
        for (Room rm : fl.rooms) {
            fam.devices.removeIf(d -> rm.id.equals(d.roomId));
        }
        return changed(fam);
    }

    private Map<String, Object> addRoom(Req r, Family fam) {
        Floor fl = floor(fam, r.f("floor_id"));
        if (fl == null) {
            return res(10001, "楼层不存在");
        }
        Room rm = new Room();
        rm.id = id();
        rm.floorId = fl.id;
        rm.name = r.f("room_name");
        rm.ico = r.f("room_ico").isEmpty() ? "0" : r.f("room_ico");
        fl.rooms.add(rm);
        return changed(fam, "room_id", e(rm.id), "room_name", e(rm.name), "room_ico", e(rm.ico));
    }

    private Map<String, Object> updRoom(Req r, Family fam) {
        Room rm = room(fam, r.f("room_id"));
        if (rm == null) {
            return res(10001, "房间不存在");
        }
        rm.name = r.f("room_name");
        if (!r.f("room_ico").isEmpty()) {
            rm.ico = r.f("room_ico");
        }
        return changed(fam, "room_name", e(rm.name), "room_ico", e(rm.ico));
    }

    private Map<String, Object> delRoom(Req r, Family fam) {
        Room rm = room(fam, r.f("room_id"));
        if (rm == null) {
            return res(10001, "房间不存在");
        }
        floor(fam, rm.floorId).rooms.remove(rm);
        fam.devices.removeIf(d -> rm.id.equals(d.roomId));
        return changed(fam);
    }

    private Map<String, Object> updDevice(Req r, Family fam) {
        Device d = device(fam, r.f("device_id"));
        if (d == null) {
            return res(10001, "设备不存在");
        }
        d.nickname = r.f("device_name");
        return changed(fam);
    }

    private Map<String, Object> delDevice(Req r, Family fam) {
        Device d = device(fam, r.f("device_id"));
        if (d == null) {
            return res(10001, "设备不存在");
        }
        fam.devices.remove(d);
        return changed(fam);
    }

    /** NewRoomActivity moves a device (by id) to another room of the caller's current family. */
    private Map<String, Object> exchangeRoom(Req r) {
        Family fam = families.get(r.acct.familyId);
        Device d = fam == null ? null : device(fam, r.f("deviceId"));
        if (d == null || room(fam, r.f("roomId")) == null) {
            return res(10001, "设备或房间不存在");
        }
        d.roomId = r.f("roomId");
        fam.dataVersion++;
        return res(1, "成功");
    }

    // ---------------------------------------------------------------- gateways and device adding

    /** Wi-Fi devices the cloud knows (they came online by themselves): device id → device type. */
    private final Map<String, String> wifiDevices = new HashMap<>();

    private void hostRoutes() {
        routes.put("host_device/get_host_bind_list.do", this::hostList);
        routes.put("host_device/add_host.do", r -> changing(r, this::addHostRoute));
        routes.put("host_device/upd_host.do", r -> changing(r, this::updHost));
        routes.put("host_device/del_host.do", r -> changing(r, this::delHost));
        routes.put("host_device/timing.do", this::timing);
        routes.put("host_device/classified_as_room.do", r -> changing(r, this::classifyDevice));
        routes.put("host_device/add_wifi_device.do", r -> changing(r, this::addWifiDevice));
    }

    /** A Wi-Fi device with this id is online, so add_wifi_device.do can bind it. */
    public synchronized void addWifiDeviceOnline(String deviceId, String deviceType) {
        wifiDevices.put(deviceId, deviceType);
    }

    private static Host host(Family fam, String code) {
        for (Host h : fam.hosts) {
            if (h.code.equals(code)) {
                return h;
            }
        }
        return null;
    }

    /** The gateways of a family: host_id is the gateway number (host code), bind_id the binding. */
    private Map<String, Object> hostList(Req r) {
        Family fam = familyOf(r);
        if (fam == null) {
            return res(10025, "当前家庭不可操作");
        }
        List<Object> out = new ArrayList<>();
        for (Host h : fam.hosts) {
            int n = 0;
            for (Device d : fam.devices) {
                n += h.code.equals(d.hostCode) ? 1 : 0;
            }
            out.add(obj("host_id", e(h.code), "host_name", e(h.name), "bind_id", e(h.id), "device_count", e(String.valueOf(n))));
        }
        return ok(out);
    }

    /** Binds a gateway (field code: its number) to the family; a number bound anywhere already gets 10034. */
    private Map<String, Object> addHostRoute(Req r, Family fam) {
        for (Family f : families.values()) {
            if (host(f, r.f("code")) != null) {
                return res(10034, "该网关已经被添加");
            }
        }
        Host h = new Host();
        h.id = id();
        h.code = r.f("code");
        h.name = r.f("name");
        h.type = "1";
        fam.hosts.add(h);
        return changed(fam);
    }

    private Map<String, Object> updHost(Req r, Family fam) {
        Host h = host(fam, r.f("host_id"));
        if (h == null) {
            return res(10014, "主机不存在");
        }
        h.name = r.f("name");
        return changed(fam);
    }

    /** Unbinds a gateway; the devices behind it leave the family with it. */
    private Map<String, Object> delHost(Req r, Family fam) {
        Host h = host(fam, r.f("host_id"));
        if (h == null) {
            return res(10014, "主机不存在");
        }
        fam.hosts.remove(h);
        fam.devices.removeIf(d -> h.code.equals(d.hostCode));
        return changed(fam);
    }

    /** Sets a gateway's clock: any gateway of one of the caller's families. */
    private Map<String, Object> timing(Req r) {
        for (String id : r.acct.families) {
            if (host(families.get(id), r.f("hostCode")) != null) {
                return res(1, "授时成功");
            }
        }
        return res(10014, "主机不存在");
    }

    /** A found Zigbee device named and put into a room; one per gateway and device_address. */
    private Map<String, Object> classifyDevice(Req r, Family fam) {
        if (host(fam, r.f("host_code")) == null) {
            return res(10014, "主机不存在");
        }
        if (room(fam, r.f("room_id")) == null) {
            return res(10012, "房间不存在");
        }
        for (Device d : fam.devices) {
            if (r.f("host_code").equals(d.hostCode) && r.f("device_address").equals(d.deviceAddress)) {
                return res(10033, "该设备已经被添加");
            }
        }
        Device d = addDevice(fam.id, r.f("room_id"), r.f("host_code"), r.f("device_name"), r.f("device_type"),
                r.f("device_small_type"), r.f("short_address"), r.f("device_address"));
        // addDevice moved the data version on
        return ok(obj("host_code", e(d.hostCode), "nickname", e(d.nickname), "device_type", e(d.type),
                "device_id", e(d.id), "device_address", e(d.deviceAddress), "device_small_type", e(d.smallType),
                "short_address", e(d.shortAddress), "camera_pwd", e(d.cameraPwd),
                "data_version", e(String.valueOf(fam.dataVersion))));
    }

    /** Binds an online Wi-Fi device (device_id) into a room; its long-address slot holds that id. */
    private Map<String, Object> addWifiDevice(Req r, Family fam) {
        String type = wifiDevices.get(r.f("device_id"));
        if (type == null) {
            return res(10011, "设备不存在");
        }
        if (room(fam, r.f("room_id")) == null) {
            return res(10012, "房间不存在");
        }
        for (Device d : fam.devices) {
            if (r.f("device_id").equals(d.deviceAddress)) {
                return res(10033, "该设备已经被添加");
            }
        }
        Device d = addDevice(fam.id, r.f("room_id"), "", r.f("device_name"), type, "0", r.f("device_id"), r.f("device_id"));
        return ok(obj("device_type", e(d.type), "nickname", e(d.nickname), "device_address", e(d.deviceAddress),
                "camera_pwd", e(""), "host_code", e(""), "device_id", e(d.id),
                "data_version", e(String.valueOf(fam.dataVersion))));
    }

    // ---------------------------------------------------------------- cameras (camera/*)

    /** usercodes whose Ezviz / LeChange camera service is open (camera/open_*_service.do). */
    private final Set<String> ezOpen = new HashSet<>();
    private final Set<String> lcOpen = new HashSet<>();

    /**
     * Cameras: the Ezviz and LeChange services open with an SMS code to the account's phone (until
     * then gain_ez_token.do answers 10015, gain_lcopen_token.do 10043); add_camera.do puts a camera
     * (type 4 LeChange, 5 Ezviz, 6 P2P; device_address its serial, camera_pwd its code) into a room.
     * Cameras are renamed and deleted with host_device/upd_device.do and del_device.do.
     */
    private void cameraRoutes() {
        routes.put("camera/gain_ez_token.do", r -> ezOpen.contains(r.acct.usercode)
                ? ok(obj("ez_token", e(ezToken(r.acct)))) : res(10015, "未开通萤石服务"));
        routes.put("camera/gain_lcopen_token.do", r -> lcOpen.contains(r.acct.usercode)
                ? ok(obj("lc_token", e(lcToken(r.acct)))) : res(10043, "未开通乐橙服务"));
        routes.put("camera/sms_code.do", this::cameraSms);
        routes.put("camera/sms_lcopen_code.do", this::cameraSms);
        routes.put("camera/open_ez_service.do", r -> {
            if (!codeMatches(r.acct.phone, r.f("code"))) {
                return res(10006, "验证码错误");
            }
            ezOpen.add(r.acct.usercode);
            return ok(obj("ez_token", e(ezToken(r.acct))));
        });
        routes.put("camera/open_lc_service.do", r -> {
            if (!codeMatches(r.acct.phone, r.f("code"))) {
                return res(10006, "验证码错误");
            }
            lcOpen.add(r.acct.usercode);
            return ok(obj("lc_token", e(lcToken(r.acct))));
        });
        routes.put("camera/add_camera.do", r -> changing(r, this::addCamera));
    }

    /** Opens the Ezviz and LeChange camera services of this account, as the SMS code does. */
    public synchronized void openCameraServices(String phone) {
        Account a = accountByPhone(phone);
        ezOpen.add(a.usercode);
        lcOpen.add(a.usercode);
    }

    private Map<String, Object> cameraSms(Req r) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(r.acct.phone, code);
        System.out.println("SMS code for " + r.acct.phone + ": " + code);
        return res(1, "发送成功");
    }

    private Map<String, Object> addCamera(Req r, Family fam) {
        String serial = r.f("device_address");
        if (serial.isEmpty() || r.f("device_name").isEmpty()) {
            return res(10001, "参数为空");
        }
        for (Device d : fam.devices) {
            if (serial.equals(d.deviceAddress)) {
                return res(10027, "家庭已有该设备");
            }
        }
        Device d = new Device();
        d.id = id();
        d.roomId = room(fam, r.f("room_id")) != null ? r.f("room_id") : fam.floors.get(0).rooms.get(0).id;
        d.hostCode = "";
        d.nickname = r.f("device_name");
        d.type = r.f("type");
        d.smallType = "0";
        d.shortAddress = "";
        d.deviceAddress = serial;
        d.cameraPwd = r.f("camera_pwd");
        fam.devices.add(d);
        return changed(fam, "device_address", e(d.deviceAddress), "host_code", e(d.hostCode),
                "camera_pwd", e(d.cameraPwd), "device_id", e(d.id), "nickname", e(d.nickname),
                "device_type", e(d.type));
    }

    // ---------------------------------------------------------------- air box

    /** Plain JSON, raw OkHttp without a token (MyAdapter's air-box tile); code "1" with the readings. */
    private Map<String, Object> airBox(Req r) {
        Map<String, Object> data = airBoxes.get(r.f("device_id"));
        return data == null ? res(10001, "设备不在线") : obj("code", "1", "msg", "成功", "data", data);
    }

    private static Floor floor(Family fam, String id) {
        for (Floor fl : fam.floors) {
            if (fl.id.equals(id)) {
                return fl;
            }
        }
        return null;
    }

    private static Room room(Family fam, String id) {
        for (Floor fl : fam.floors) {
            for (Room rm : fl.rooms) {
                if (rm.id.equals(id)) {
                    return rm;
                }
            }
        }
        return null;
    }

    private static Device device(Family fam, String id) {
        for (Device d : fam.devices) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- model

    private Account newAccount(String phone, String password) {
        Account a = new Account();
        a.usercode = String.valueOf(nextUser++);
        a.phone = phone;
        a.password = password;
        a.nick = phone;
        Family fam = newFamily("我的家", phone);
        join(fam, a, phone);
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
        a.synced = false;
        return obj("id", e(a.usercode),
                "current_family_id", e(fam == null ? "" : fam.id),
                "current_family_admin", e(fam == null ? "" : fam.adminPhone),
                "current_family_data_version", e(fam == null ? "0" : String.valueOf(fam.dataVersion)),
                "access", e(a.access), "refresh", e(a.refresh),
                "ez_token", e(ezToken(a)), "lc_token", e(lcToken(a)));
    }

    // ---------------------------------------------------------------- Wi-Fi scenes (combinationscenario)

    /** Puts a remote (code set teleController, type 1-3 TV/box, 5 AC) on an IR hub. */
    public synchronized void addRemote(String infraredCode, String teleController, String name, String brand, String type) {
        remotes.computeIfAbsent(infraredCode, k -> new ArrayList<>()).add(new String[]{String.valueOf(nextId++),
                teleController, name, brand, type});
    }

    /** Puts a light group of a host into a family, as group control makes one. */
    public synchronized void addGroup(String familyId, String hostCode, int groupNum, String name, int icon, String type) {
        groups.computeIfAbsent(familyId, k -> new ArrayList<>()).add(new String[]{String.valueOf(nextId++), hostCode,
                String.valueOf(groupNum), name, String.valueOf(icon), type});
    }

    /** A family's Wi-Fi scenes as {id, ico, name, modelInfo}, in the order they were made. */
    public synchronized List<String[]> airScenes(String familyId) {
        List<String[]> out = new ArrayList<>();
        for (String[] a : airScenes.getOrDefault(familyId, new ArrayList<>())) {
            out.add(new String[]{a[1], a[3], a[2], a[6]});
        }
        return out;
    }

    public synchronized boolean hasAirScene(String id) {
        return airScene(id) != null;
    }

    private String[] airScene(String id) {
        for (List<String[]> l : airScenes.values()) {
            for (String[] a : l) {
                if (a[1].equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    private Map<String, Object> createAirScene(Req r) {
        Family fam = familyOf(r);
        if (fam == null) {
            return res(10000, "家庭不存在");
        }
        airScenes.computeIfAbsent(fam.id, k -> new ArrayList<>()).add(new String[]{fam.id, String.valueOf(nextId++),
                r.f("name"), r.f("ico"), r.f("week"), r.f("time"), r.f("modelInfo")});
        return ok(obj(), "添加成功");
    }

    private Map<String, Object> updateAirScene(Req r) {
        String[] a = airScene(r.f("id"));
        if (a == null) {
            return res(10000, "情景不存在");
        }
        String[] v = {r.f("name"), r.f("ico"), r.f("week"), r.f("time"), r.f("modelInfo")};
        System.arraycopy(v, 0, a, 2, v.length);
        return ok(obj(), "修改成功");
    }

    /** The scene and its actions; modelInfo is the app's JSON list of flat string objects. */
    private Map<String, Object> airSceneAction(Req r) {
        String[] a = airScene(r.f("id"));
        if (a == null) {
            return res(10000, "情景不存在");
        }
        List<Object> actions = new ArrayList<>();
        java.util.regex.Matcher o = java.util.regex.Pattern.compile("\\{([^{}]*)\\}").matcher(a[6]);
        while (o.find()) {
            Map<String, Object> act = new LinkedHashMap<>();
            java.util.regex.Matcher kv = java.util.regex.Pattern.compile("\"(\\w+)\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(o.group(1));
            while (kv.find()) {
                String key = "smaShortAddress".equals(kv.group(1)) ? "smaTelecontrollerId" : kv.group(1);
                act.put(key, e(unescape(kv.group(2))));
            }
            actions.add(act);
        }
        return ok(obj("smName", e(a[2]), "smIco", e(a[3]), "smWeek", e(a[4]), "smTime", e(a[5]), "action", actions));
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                if (n == 'u' && i + 4 < s.length()) {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- IR hub remotes and learned keys

    /** remote id (itId) → learned keys {siId, siName, siCodePack}; the code pack is the hub's slot for the key. */
    private final Map<String, List<String[]>> learnedKeys = new LinkedHashMap<>();
    private int nextCodePack = 1;

    private void infraredRoutes() {
        routes.put("telecontroller/create.do", r -> {
            String[] t = {String.valueOf(nextId++), r.f("teleController"), r.f("name"), r.f("brand"), r.f("type")};
            remotes.computeIfAbsent(r.f("infraredCode"), k -> new ArrayList<>()).add(t);
            return ok(obj("id", e(t[0]), "teleController", e(t[1]), "name", e(t[2]), "brand", e(t[3]), "type", e(t[4])), "创建成功");
        });
        routes.put("telecontroller/delete.do", r -> {
            for (List<String[]> l : remotes.values()) {
                if (l.removeIf(t -> t[0].equals(r.f("id")))) {
                    learnedKeys.remove(r.f("id"));
                    return ok(obj(), "删除成功");
                }
            }
            return res(10000, "遥控器不存在");
        });
        routes.put("study/infrared/already/learned/too", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] k : learnedKeys.getOrDefault(r.f("itId"), new ArrayList<>())) {
                out.add(obj("siId", e(k[0]), "siName", e(k[1]), "siCodePack", e(k[2])));
            }
            return ok(out);
        });
        routes.put("study/infrared/go/learned", r -> {
            if (r.f("itId").isEmpty() || r.f("siName").isEmpty()) {
                return res(10001, "参数为空");
            }
            learnedKeys.computeIfAbsent(r.f("itId"), k -> new ArrayList<>())
                    .add(new String[]{String.valueOf(nextId++), r.f("siName"), String.valueOf(nextCodePack++)});
            return res(1, "学习成功");
        });
        routes.put("study/infrared/go/delete", r -> {
            for (List<String[]> l : learnedKeys.values()) {
                if (l.removeIf(k -> k[0].equals(r.f("siId")))) {
                    return res(1, "删除成功");
                }
            }
            return res(10000, "按键不存在");
        });
    }

    /** Whether a learned key holds this code pack (the gateway stand-in sends it, frame 0x06). */
    public synchronized boolean hasLearnedKey(int codePack) {
        for (List<String[]> l : learnedKeys.values()) {
            for (String[] k : l) {
                if (k[2].equals(String.valueOf(codePack))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The remotes on an IR hub as {id, teleController, name, brand, type}. */
    public synchronized List<String[]> remotes(String infraredCode) {
        return new ArrayList<>(remotes.getOrDefault(infraredCode, new ArrayList<>()));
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
