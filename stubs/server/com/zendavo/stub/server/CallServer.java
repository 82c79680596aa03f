// Stand-in for the video-call signalling server and its contacts service (see the class comment).
package com.zendavo.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the video-call service the app reaches at http://HOST:18000/ (Constants.host()):
 * the signalling WebSocket /websocket/WBDPhone (MyWsManager; frames as VideoCallActivity and
 * MainActivity build and parse them) and the HTTP paths api/wan/bond/group/list (ListResponse,
 * values HeAES-encrypted), api/ppt/openRoomNumber (NumResponse) and api/phoneCall/records
 * (RecordResponse). Plain and in memory, on OkHttp's MockWebServer (a test dependency).
 *
 * No other app stands behind it: it plays the contacts itself. A CALL to a contact whose
 * {@code reply} is "1" is answered after {@link #answerDelayMs} (CALL reply, status "1"), "0" is
 * refused (status "0"), null never answers. {@link #ring} sends an incoming BECALL to the app,
 * {@link #hangUp} the peer's BEHANGUP. Calls are kept as records (outgoing type 1, incoming 2;
 * status 1 once answered, callTime from answer to hang-up); every frame the app sends is kept in {@link #frames}.
 */
public class CallServer {

    /** A callable contact: group (role) name, name, sn (the callee's user code), type 1..4. */
    public static class Contact {
        public String group, name, sn, type;
        public String reply;

        public Contact(String group, String name, String sn, String type, String reply) {
            this.group = group;
            this.name = name;
            this.sn = sn;
            this.type = type;
            this.reply = reply;
        }
    }

    /** A call record of the device deviceCode; type 1 outgoing, 2 incoming; status 1 answered. */
    public static class Record {
        public String id, deviceCode, nickName, createTime, callTime = "00:00";
        public int type, status;
        /** When the call was answered (ms), 0 before; callTime is set from it at the hang-up. */
        long answeredAt;
    }

    public final List<Contact> contacts = Collections.synchronizedList(new ArrayList<>());
    public final List<Record> records = Collections.synchronizedList(new ArrayList<>());
    /** Every text frame the app sent, in order. */
    public final List<String> frames = Collections.synchronizedList(new ArrayList<>());
    public long answerDelayMs = 1000;

    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, String> rooms = new LinkedHashMap<>();
    private volatile WebSocket client;
    private int nextId = 1;

    public CallServer() {
        contacts.add(new Contact("管理中心", "管理中心值班室", "M0001", "1", "1"));
        contacts.add(new Contact("管区门卫", "东门门卫", "E0001", "2", null));
        contacts.add(new Contact("秘书", "王秘书", "S0001", "3", "0"));
        contacts.add(new Contact("主任", "李主任", "D0001", "4", "1"));
    }

    public void start(int port) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request.getRequestUrl());
            }
        });
        try {
            server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        timer.shutdownNow();
        WebSocket ws = client;
        if (ws != null) {
            ws.close(1001, "server stopped");
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** Whether the app's socket has sent REGISTER. */
    public boolean registered() {
        return client != null;
    }

    /** An incoming call from callUser (name callName): BECALL to the app; returns the record id. */
    public String ring(String callUser, String callName) {
        Record r = record(deviceOf(), callName, 2);
        send(obj("code", 0, "type", "BECALL", "data", obj("callRoomId", room(callUser),
                "callUser", callUser, "recordId", r.id, "callName", callName)));
        return r.id;
    }

    /** The peer hangs up: BEHANGUP to the app. */
    public void hangUp(String recordId) {
        ended(find(recordId));
        send(obj("code", 0, "type", "BEHANGUP", "data", obj("recordId", recordId)));
    }

    /** The frames of one type the app sent. */
    public List<JsonObject> sent(String type) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (frames) {
            for (String f : frames) {
                JsonObject o = JsonParser.parseString(f).getAsJsonObject();
                if (o.has("type") && type.equals(o.get("type").getAsString())) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private MockResponse handle(HttpUrl url) {
        switch (url.encodedPath()) {
            case "/websocket/WBDPhone":
                return new MockResponse().withWebSocketUpgrade(new Signalling());
            case "/api/wan/bond/group/list":
                return json(obj("code", 1, "msg", "成功", "data", groups()));
            case "/api/ppt/openRoomNumber":
                return json(obj("code", 0, "msg", "成功", "data",
                        obj("time", now(), "roomNum", room(url.queryParameter("sn")))));
            case "/api/phoneCall/records":
                return json(records(url.queryParameter("deviceCode"),
                        Integer.parseInt(url.queryParameter("pageNum")), Integer.parseInt(url.queryParameter("pageSize"))));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private List<Object> groups() {
        Map<String, List<Object>> byGroup = new LinkedHashMap<>();
        synchronized (contacts) {
            for (Contact c : contacts) {
                byGroup.computeIfAbsent(c.group, g -> new ArrayList<>())
                        .add(obj("name", Aes.encrypt(c.name), "sn", Aes.encrypt(c.sn), "type", Aes.encrypt(c.type)));
            }
        }
        List<Object> out = new ArrayList<>();
        byGroup.forEach((g, children) -> out.add(obj("group", Aes.encrypt(g), "children", children)));
        return out;
    }

    /** Newest first, pageSize a page; list empty past the last page. */
    private Map<String, Object> records(String deviceCode, int page, int pageSize) {
        List<Record> mine = new ArrayList<>();
        synchronized (records) {
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).deviceCode.equals(deviceCode)) {
                    mine.add(records.get(i));
                }
            }
        }
        int pages = (mine.size() + pageSize - 1) / pageSize;
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(mine.size(), page * pageSize); i++) {
            Record r = mine.get(i);
            list.add(obj("type", r.type, "status", r.status, "callTime", r.callTime,
                    "createTime", r.createTime, "nickName", r.nickName));
        }
        return obj("code", 0, "msg", "成功", "data", obj("total", mine.size(), "pages", pages,
                "page", page, "pagesize", pageSize, "list", list));
    }

    // ---------------------------------------------------------------- signalling

    private final class Signalling extends WebSocketListener {
        private String deviceId;

        @Override
        public void onMessage(WebSocket ws, String text) {
            frames.add(text);
            JsonObject f = JsonParser.parseString(text).getAsJsonObject();
            String type = s(f, "type");
            if ("REGISTER".equals(type)) {
                deviceId = s(f, "deviceId");
                client = ws;
                ws.send(Json.write(obj("code", 0, "type", "REGISTER", "data", "token-" + deviceId)));
            } else if (!("token-" + deviceId).equals(s(f, "regToken"))) {
                ws.send(Json.write(obj("code", 401, "type", type, "msg", "未注册")));
            } else if ("CALL".equals(type)) {
                call(ws, f);
            } else if ("BECALL".equals(type)) {
                Record r = find(s(f, "recordId"));
                if (r != null && "1".equals(s(f, "status"))) {
                    answered(r);
                }
            } else if ("HANGUP".equals(type)) {
                ended(find(s(f, "recordId")));
            }
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            if (client == ws) {
                client = null;
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(code, reason);
            if (client == ws) {
                client = null;
            }
        }

        private void call(WebSocket ws, JsonObject f) {
            Contact callee = null;
            synchronized (contacts) {
                for (Contact c : contacts) {
                    if (c.sn.equals(s(f, "beCallUser"))) {
                        callee = c;
                    }
                }
            }
            Record r = record(deviceId, s(f, "beCallName"), 1);
            if (callee == null || callee.reply == null) {
                return;
            }
            String status = callee.reply;
            String calleeRoom = room(callee.sn);
            timer.schedule(() -> {
                if ("1".equals(status)) {
                    answered(r);
                }
                ws.send(Json.write(obj("code", 0, "type", "CALL", "data", obj("status", status,
                        "beCallRoomId", calleeRoom, "callRoomId", s(f, "callRoomId"), "recordId", r.id))));
            }, answerDelayMs, TimeUnit.MILLISECONDS);
        }
    }

    // ---------------------------------------------------------------- helpers

    private void send(Map<String, Object> frame) {
        WebSocket ws = client;
        if (ws == null) {
            throw new IllegalStateException("the app has not registered on the signalling socket");
        }
        ws.send(Json.write(frame));
    }

    private String deviceOf() {
        synchronized (frames) {
            for (int i = frames.size() - 1; i >= 0; i--) {
                JsonObject o = JsonParser.parseString(frames.get(i)).getAsJsonObject();
                if ("REGISTER".equals(s(o, "type"))) {
                    return s(o, "deviceId");
                }
            }
        }
        return "";
    }

    private synchronized Record record(String deviceCode, String nickName, int type) {
        Record r = new Record();
        r.id = String.valueOf(nextId++);
        r.deviceCode = deviceCode;
        r.nickName = nickName;
        r.type = type;
        r.createTime = now();
        records.add(r);
        return r;
    }

    private static void answered(Record r) {
        r.status = 1;
        r.answeredAt = System.currentTimeMillis();
    }

    /** The call ends: an answered call keeps how long it took, as mm:ss. */
    private static void ended(Record r) {
        if (r != null && r.answeredAt > 0) {
            long s = (System.currentTimeMillis() - r.answeredAt) / 1000;
            r.callTime = String.format("%02d:%02d", s / 60, s % 60);
            r.answeredAt = 0;
        }
    }

    private Record find(String id) {
        synchronized (records) {
            for (Record r : records) {
                if (r.id.equals(id)) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Each sn keeps one room number. */
    private synchronized String room(String sn) {
        return rooms.computeIfAbsent(sn == null ? "" : sn, k -> String.valueOf(600001 + rooms.size()));
    }

    private static String s(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(Json.write(body));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
